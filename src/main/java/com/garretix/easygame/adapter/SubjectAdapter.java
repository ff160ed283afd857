/*
 * Writes each SubjectItem's name into tv_name. Its protected constructor passes layout id 0 to the
 * base class, so only subclasses or code in the same package can create it.
 */
package com.garretix.easygame.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.SubjectItem;

public class SubjectAdapter extends BaseQuickAdapter<SubjectItem,BaseViewHolder> {

    protected void bindSubject(BaseViewHolder holder,SubjectItem item){
        holder.setText(R.id.tv_name,item.name);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectItem item) {
        bindSubject(helper,item);
    }

    protected SubjectAdapter() {
        super(0);
    }
}
