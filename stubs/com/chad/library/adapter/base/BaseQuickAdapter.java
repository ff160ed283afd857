// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
// which no registry serves. Written from this app's callers: a RecyclerView adapter over a list that
// binds rows through convert(), routes item, long and child clicks, and shows an empty view, a header
// and a footer row, and a load-more row (RequestLoadMoreListener, loadMoreComplete/End).
// Positions given to listeners, getItem, setData and remove are indexes into getData().
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();
    static final int HEADER_VIEW = 0x10000001, FOOTER_VIEW = 0x10000002, LOADING_VIEW = 0x10000003, EMPTY_VIEW = 0x10000004;
    private static final int LOAD_IDLE = 0, LOAD_LOADING = 1, LOAD_END = 2;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private View mEmptyView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private SpanSizeLookup mSpanSizeLookup;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable, mLoadMoreEndClick;
    private int mLoadStatus = LOAD_IDLE;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    // ---- hooks for the multi-type adapters ----
    int viewTypeAt(int index) {
        return 0;
    }

    int layoutForType(int viewType) {
        return mLayoutResId;
    }

    boolean isFullSpanType(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == LOADING_VIEW || viewType == EMPTY_VIEW;
    }

    void convertRow(K helper, T item) {
        convert(helper, item);
    }

    // ---- data ----
    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLoadStatus = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        addData(mData.size(), Collections.singletonList(data));
    }

    public void addData(int position, T data) {
        addData(position, Collections.singletonList(data));
    }

    public void addData(Collection<? extends T> newData) {
        addData(mData.size(), newData);
    }

    private void addData(int position, Collection<? extends T> newData) {
        boolean wasEmpty = getEmptyViewCount() == 1;
        mData.addAll(position, newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
        }
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        mData.remove(position);
        if (getEmptyViewCount() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    // ---- header, footer, empty view ----
    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    public int getEmptyViewCount() {
        return mEmptyView != null && mData.isEmpty() ? 1 : 0;
    }

    private static LinearLayout rowLayout(View child) {
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) mHeaderLayout = rowLayout(header);
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    /** Adds a header view at index among the header views. */
    public void addHeaderView(View header, int index) {
        if (mHeaderLayout == null) mHeaderLayout = rowLayout(header);
        mHeaderLayout.addView(header, index);
        notifyDataSetChanged();
    }

    /** Adds a footer view at index; orientation lays out the footer row (horizontal for a horizontal list). */
    public void addFooterView(View footer, int index, int orientation) {
        if (mFooterLayout == null) {
            mFooterLayout = rowLayout(footer);
            mFooterLayout.setOrientation(orientation);
            if (orientation == LinearLayout.HORIZONTAL) {
                mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mFooterLayout.addView(footer, index);
        notifyDataSetChanged();
    }

    /** The row holding the footer views, null before the first footer is added. */
    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    /** Replaces the first header view, or adds it when there is none. */
    public void setHeaderView(View header) {
        if (mHeaderLayout != null && mHeaderLayout.getChildCount() > 0) mHeaderLayout.removeViewAt(0);
        if (mHeaderLayout == null) mHeaderLayout = rowLayout(header);
        mHeaderLayout.addView(header, 0);
        notifyDataSetChanged();
    }

    /** Replaces the first footer view, or adds it when there is none. */
    public void setFooterView(View footer) {
        if (mFooterLayout != null && mFooterLayout.getChildCount() > 0) mFooterLayout.removeViewAt(0);
        if (mFooterLayout == null) mFooterLayout = rowLayout(footer);
        mFooterLayout.addView(footer, 0);
        notifyDataSetChanged();
    }

    /** Inflates the view shown instead of the rows while the list is empty. */
    public void setEmptyView(int layoutResId, ViewGroup parent) {
        mEmptyView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        notifyDataSetChanged();
    }

    /** As setEmptyView(layoutResId, parent), with the RecyclerView given to bindToRecyclerView. */
    public void setEmptyView(int layoutResId) {
        setEmptyView(layoutResId, mRecyclerView);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    // ---- RecyclerView ----
    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        recyclerView.setAdapter(this);
    }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mContext == null) mContext = recyclerView.getContext();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFullSpanType(getItemViewType(position))) return manager.getSpanCount();
                    return mSpanSizeLookup == null ? 1 : mSpanSizeLookup.getSpanSize(manager, position - getHeaderLayoutCount());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) return 1;
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) return EMPTY_VIEW;
        int index = position - getHeaderLayoutCount();
        if (index < 0) return HEADER_VIEW;
        if (index < mData.size()) return viewTypeAt(index);
        return index - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are always built as a plain BaseViewHolder in this stub, unlike the library, which
        // builds the adapter's own BaseViewHolder subclass K by reflection when one is given.
        mContext = parent.getContext();
        final BaseViewHolder holder;
        if (viewType == HEADER_VIEW) {
            holder = new BaseViewHolder(mHeaderLayout);
        } else if (viewType == FOOTER_VIEW) {
            holder = new BaseViewHolder(mFooterLayout);
        } else if (viewType == EMPTY_VIEW) {
            holder = new BaseViewHolder(mEmptyView);
        } else if (viewType == LOADING_VIEW) {
            // The load-more row here is a TextView with fixed texts, unlike the library, which
            // inflates a LoadMoreView layout (SimpleLoadMoreView by default).
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(v -> {
                if (mLoadStatus == LOAD_END && mLoadMoreEndClick) {
                    mLoadStatus = LOAD_IDLE;
                    notifyItemChanged(getItemCount() - 1);
                }
            });
            holder = new BaseViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(layoutForType(viewType), parent, false);
            holder = new BaseViewHolder(view);
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            });
            view.setOnLongClickListener(v -> mOnItemLongClickListener != null
                    && mOnItemLongClickListener.onItemLongClick(this, v, holder.getLayoutPosition() - getHeaderLayoutCount()));
        }
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder((K) holder, position, payloads);
    }

    /** Binds one row: data rows through convert(), the load-more row by asking for the next page. */
    public void onBindViewHolder(K holder, int position, List<Object> payloads) {
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            ((TextView) holder.itemView).setText(mLoadStatus == LOAD_END ? "没有更多了" : "正在加载…");
            if (mLoadStatus == LOAD_IDLE) {
                mLoadStatus = LOAD_LOADING;
                holder.itemView.post(() -> {
                    if (mLoadMoreListener != null) mLoadMoreListener.onLoadMoreRequested();
                });
            }
        } else if (type != HEADER_VIEW && type != FOOTER_VIEW && type != EMPTY_VIEW) {
            convertRow(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    // ---- load more ----
    private int getLoadMoreViewCount() {
        return mLoadMoreEnable && mLoadMoreListener != null && !mData.isEmpty() ? 1 : 0;
    }

    private void loadMoreChanged(int oldCount) {
        if (oldCount == getLoadMoreViewCount() && oldCount == 1) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int old = getLoadMoreViewCount();
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoadStatus = LOAD_IDLE;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        loadMoreChanged(old);
    }

    public void setEnableLoadMore(boolean enable) {
        int old = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        loadMoreChanged(old);
    }

    /** With true, a click on the "no more" row asks for the next page again. */
    public void enableLoadMoreEndClick(boolean enable) {
        mLoadMoreEndClick = enable;
    }

    /** The page asked for has arrived: the load-more row may ask for the next one. */
    public void loadMoreComplete() {
        int old = getLoadMoreViewCount();
        mLoadStatus = LOAD_IDLE;
        loadMoreChanged(old);
    }

    /** There are no more pages: the load-more row says so and asks for nothing. */
    public void loadMoreEnd() {
        int old = getLoadMoreViewCount();
        mLoadStatus = LOAD_END;
        loadMoreChanged(old);
    }

    // ---- listeners ----
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }
}
