/*
 * Shows subject cards with a rounded cover picture and, unless the adapter was built in compact
 * mode, a title and a game count. The adapter registers itself as its own item-click listener.
 * Tapping a card opens SubjectInfoActivity2 with the subject's id and name as extras.
 */
package com.garretix.easygame.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.activity.SubjectInfoActivity2;
import com.garretix.easygame.bean.SubjectItem;
import com.garretix.easygame.util.ImageLoader;

import java.util.List;

public class SubjectMoreAdapter extends BaseQuickAdapter<SubjectItem,BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Only the three-argument constructor sets this flag. The one-argument constructor leaves it
     * false, so its cards show a title and count.
     */
    private boolean compact;

    public SubjectMoreAdapter(List<SubjectItem> data) {
        super(R.layout.rv_subject_more_item, data);
        setOnItemClickListener(this);
    }

    public SubjectMoreAdapter(int layoutResId, List<SubjectItem> data,boolean compact) {
        super(layoutResId, data);
        this.compact = compact;
        setOnItemClickListener(this);
    }

    protected void bindItem(BaseViewHolder holder,SubjectItem item){
        //compact为紧凑型：item不需设标题和游戏数
        if(!compact){
            holder.setText(R.id.tv_title,item.name)
                    .setText(R.id.tv_count,item.list_size+"款");
        }
        // The picture is loaded in both modes, with a light loading shape as the placeholder.
        ImageLoader.loadRoundedUrlImage(mContext,item.picture,10,R.drawable.shape_loading_light_bg,
                (ImageView) holder.getView(R.id.item_icon));
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectItem item) {
        bindItem(helper,item);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, SubjectInfoActivity2.class);
        intent.putExtra("id",((SubjectItem)adapter.getItem(position)).subject_id);
        intent.putExtra("title",((SubjectItem)adapter.getItem(position)).name);
        mContext.startActivity(intent);
    }


}
