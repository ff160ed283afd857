// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter):
// a multi-type adapter whose header items (isHeader) use the section head layout, span the whole
// row and are bound through convertHead.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.List;

/**
 * Header items get the section head layout, a full-row span and convertHead; other items take the
 * multi-item parent's type, layout and convert.
 */
public abstract class BaseSectionMultiItemQuickAdapter<T extends SectionMultiEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {
    static final int SECTION_HEADER_VIEW = 0x10000005;
    private final int sectionHeadResId;

    public BaseSectionMultiItemQuickAdapter(int sectionHeadResId, List<T> data) {
        super(data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    int viewTypeAt(int index) {
        return mData.get(index).isHeader ? SECTION_HEADER_VIEW : super.viewTypeAt(index);
    }

    @Override
    int layoutForType(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? sectionHeadResId : super.layoutForType(viewType);
    }

    @Override
    boolean isFullSpanType(int viewType) {
        return viewType == SECTION_HEADER_VIEW || super.isFullSpanType(viewType);
    }

    @Override
    void convertRow(K helper, T item) {
        if (item.isHeader) {
            convertHead(helper, item);
        } else {
            convert(helper, item);
        }
    }
}
