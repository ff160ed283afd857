package com.garretix.easygame.presenter;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.download.model.DownloadItem;

import java.util.List;

/**
 * The download list screen and what DownloadPresenter tells it.
 */
public interface DownloadContract {

    interface DownloadView extends BaseView {
        BasePresenter getPresenter();

        /** The list is empty. */
        void showEmptyView();

        void showDownloadList(List<DownloadItem> result);

        /** Result of DownloadPresenter.validateItem for the row at position. */
        void onValidResult(DownloadItem item, int position, boolean valid);

        void onItemsRemoved(List<DownloadItem> result);
    }
}
