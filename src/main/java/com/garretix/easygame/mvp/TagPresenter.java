/*
 * Loads hot search tags and search results over SearchApi through one reused TagObserver, which
 * tells the two apart by content type. Tag follows are reported with a plain pair of consumers.
 * The observer's checked flag is set before each search, so showGames can tell the view which mode
 * produced the list.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.GameList;
import com.garretix.easygame.bean.ListString;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.BaseObserver;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.SearchApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TagPresenter extends TagContract.TagPresenterBase {

    TagObserver observer = new TagObserver();
    private SearchApi api = ApiClient.getInstance().createService(SearchApi.class);

    public void loadTags() {
        api.getHotSearch()
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissTagLoading())
                .subscribe(observer);
    }

    private void dismissTagLoading() throws Exception {
        if (view != null) {
            view.onLoadFinished();
        }
    }

    /**
     * Plain tag lookup: page 0, with searchTag false.
     */
    public void loadGames(String tag) {
        loadGames(tag, 0, false);
    }

    public void loadGames(String query, int page, boolean searchTag) {
        // Set before subscribing, so the flag is in place when onSuccess reads it.
        observer.checked = searchTag;
        // searchTag is sent as the integer 1 or 0.
        api.searchGames(query, page, searchTag ? 1 : 0)
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissGameLoading())
                .subscribe(observer);
    }

    private void dismissGameLoading() throws Exception {
        if (view != null) {
            view.onLoadFinished();
        }
    }

    /**
     * Returns the Disposable for the caller to hold, because this subscription is not passed to
     * addDisposable. It returns null if building or subscribing the request throws. onFollowed is
     * called only when the reply's isSuccess is true; errors only print their stack trace.
     */
    public Disposable followTag(final String tag, int follow) {
        try {
            return api.reportSearch(ApiParams.searchReportBody(tag, follow))
                    .compose(SchedulerTransformer.schedulerTransformer())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse baseResponse) {
                            if (baseResponse.isSuccess() && view != null) {
                                view.onFollowed(tag);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Content that is neither a ListString nor a GameList produces no view call.
     */
    public class TagObserver extends BaseObserver {
        public boolean checked;

        @Override
        public void onSubscribe(Disposable disposable) {
            super.onSubscribe(disposable);
            addDisposable(disposable);
        }

        @Override
        protected void onResponseError(BaseResponse baseResponse) throws Exception {
            super.onResponseError(baseResponse);
            if (view != null) {
                view.handleEvent(baseResponse.errcode);
            }
        }

        @Override
        protected void onSuccess(BaseResponse baseResponse) throws Exception {
            if (view != null) {
                if (baseResponse.content instanceof ListString) {
                    view.showTags(((ListString) baseResponse.content).list);
                } else if (baseResponse.content instanceof GameList) {
                    view.showGames(((GameList) baseResponse.content).game_list, checked);
                }
            }
        }

        @Override
        protected void onFailure(Throwable e, boolean netError) throws Exception {
            if (view != null) {
                view.onError(e, netError);
            }
        }
    }
}
