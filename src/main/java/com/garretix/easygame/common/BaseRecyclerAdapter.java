/*
 * Generic RecyclerView adapter base: a subclass supplies createItemViewHolder() and onBindItem(),
 * and RecyclerView's create and bind calls are routed through buildViewHolder() and bindItem().
 * buildViewHolder() records the parent's Context before creating the holder, so inflateView()
 * works inside createItemViewHolder(). It then gives the item full-width layout params and
 * attaches any click listeners. In infinite mode getItemCount() reports Integer.MAX_VALUE and
 * bindItem() wraps the position onto the data list with a modulo, and setData() swaps the list and
 * triggers a full refresh.
 */
package com.garretix.easygame.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 这个adapter是通用的，用于继承
 * 使用方法：
 *          创建BaseRecyclerAdapter的子类，创建BaseViewHolder的子类对应这个Adapter。
 *          重写onBindItem了就可以直接使用了。
 * @param <T> 用于adapter对应的数据model
 * @param <K> 用于adapter对应的viewHolder类
 */
public abstract class BaseRecyclerAdapter<T,K extends BaseViewHolder2> extends RecyclerView.Adapter{
    /**
     * Holds the list given to the constructor or setData(); it is null only if the constructor got
     * null, and then getItemCount() reports 0.
     */
    private List<T> data;
    /**
     * Set from the parent view each time a holder is built and null until the first
     * buildViewHolder() call, so inflateView() must not run before that.
     */
    public Context context;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * When true the list is shown as an endless loop; it is fixed at construction.
     */
    private boolean infinite;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: the holder comes from buildViewHolder(), which returns the subclass's K.
        bindItem((K) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public OnItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public BaseRecyclerAdapter(List<T> data, boolean infinite){
        this.data = data;
        this.infinite=infinite;
    }

    public K buildViewHolder(ViewGroup parent, int viewType){
        context = parent.getContext();

        K holder = createItemViewHolder();

        setupItemListeners(holder);

        return holder;
    }
    /**
     * Maps the adapter position to a data index. With infinite on, positions wrap: with 5 items,
     * position 12 binds data.get(12 % 5), which is item 2, while onBindItem still receives 12. An
     * empty list binds nothing, which matters in infinite mode where the count is
     * Integer.MAX_VALUE even for an empty list.
     */
    public void bindItem(K holder, int position){
        if (data.size() == 0) {
            return;
        }
        onBindItem(holder,data.get(infinite ? position % data.size() : position), position);
    }
    public abstract K createItemViewHolder();

    /**
     * Description: 在这里绑定每一个item的数据
     * @param holder
     * @param data
     * @param position
     */
    public abstract void onBindItem(K holder, T data, int position);

    @Override
    public int getItemCount() {
        // Null data shows no rows whatever the mode; otherwise infinite mode reports
        // Integer.MAX_VALUE so scrolling effectively never ends.
        return data == null ? 0 : (infinite ? Integer.MAX_VALUE : data.size());
    }

    /**
     * 加载子布局文件
     */
    public View inflateView(int layoutId){
        // Inflating with a null parent drops the layout's root params; setupItemListeners() then
        // replaces them with MATCH_PARENT width and WRAP_CONTENT height.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Listeners are attached only if they are already set when this holder is built. The reported
     * position is getLayoutPosition(), which in infinite mode is the raw position, so a listener
     * must apply the modulo itself to find the data item.
     */
    private void setupItemListeners(final K holder) {
        if (holder == null) return;
        View itemView = holder.itemView;
        if (itemView == null) return;

        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getItemClickListener() != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItemClickListener().onItemClick(BaseRecyclerAdapter.this, v, holder.getLayoutPosition());
                }
            });
        }
        if (getItemLongClickListener() != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return getItemLongClickListener().onItemLongClick(BaseRecyclerAdapter.this, v,  holder.getLayoutPosition());
                }
            });
        }
    }

    /**
     * @Description: 设置刷新数据
     */
    public void setData(List<T> data){
        if (this.data == null) {
            this.data = new ArrayList<T>();
        }
        this.data = data != null ? data : new ArrayList<T>();

        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public boolean isInfinite() {
        return infinite;
    }
}
