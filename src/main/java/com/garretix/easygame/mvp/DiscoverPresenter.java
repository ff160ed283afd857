/*
 * Drives the discover screen's network loads. Each public method builds a ContentApi request,
 * applies the shared scheduler transformer, and subscribes either the shared observer field or its
 * own BaseObserver. The shared observer tells replies apart by the runtime type of their content
 * and caches Discover and TagDetail results in DiscoverCache before handing them to the view. The
 * game-feed loads also store the list in GameCache and, as JSON, in preferences. doFinally hooks
 * close the view's loading state, and each view call is guarded by a null check because view can
 * be null.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameList;
import com.garretix.easygame.bean.TagDetail;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiConfig;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.BaseObserver;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.util.StatsUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class DiscoverPresenter extends DiscoverContract.PresenterBase {

    /**
     * One ContentApi service, created when the presenter is built and used by every request it
     * makes.
     */
    ContentApi api = ApiClient.getInstance().createService(ContentApi.class);

    /**
     * Fetches the game feed. The map step stores content.game_list in GameCache and the whole
     * content as JSON in preferences. It then passes the response on unchanged, so the shared
     * observer shows it through its GameList branch.
     */
    public void loadGameList() {
        api.getFeeds(ApiParams.timesupParams())
                .map(new Function<BaseResponse<GameList>, Object>() {
                    @Override
                    public BaseResponse apply(BaseResponse<GameList> gameListBaseResponse) throws Exception {
                        // A null content would end the stream with an error here, before anything
                        // is cached or shown.
                        GameCache.getInstance().setGames(gameListBaseResponse.content.game_list);
                        PreferenceUtils.saveGameList(new com.google.gson.GsonBuilder().create().toJson(gameListBaseResponse.content));
                        return gameListBaseResponse;
                    }
                })
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissLoadingAfterGameList())
                .subscribe(observer);
    }

    /**
     * The other dismiss helpers repeat this null-checked onLoadFinished. The feedback and like
     * helpers call hideLoading instead, and the paging and detail helpers call both.
     */
    private void dismissLoadingAfterGameList() throws Exception {
        if (view != null) {
            view.onLoadFinished();
        }
    }

    /**
     * Same request and caching as loadGameList, but with the caching step on io and no doFinally, so a
     * refresh never calls onLoadFinished.
     */
    public void refreshGameList() {
        api.getFeeds(ApiParams.timesupParams())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<BaseResponse<GameList>, Object>() {
                    @Override
                    public BaseResponse apply(BaseResponse<GameList> gameListBaseResponse) throws Exception {
                        GameCache.getInstance().setGames(gameListBaseResponse.content.game_list);
                        PreferenceUtils.saveGameList(new com.google.gson.GsonBuilder().create().toJson(gameListBaseResponse.content));
                        return gameListBaseResponse;
                    }
                })
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(observer);
    }

    /**
     * Sends the keyword to getGameDetail and lets the shared observer route the result by content
     * type, for example to showDetail when the content is a Detail.
     */
    public void searchGames(String keyword) {
        api.getGameDetail(keyword)
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissLoadingAfterSearch())
                .subscribe(observer);
    }

    private void dismissLoadingAfterSearch() throws Exception {
        if (view != null) {
            view.onLoadFinished();
        }
    }

    /**
     * Asks for page 1 with a page size of 100 and type 8. On success the shared observer caches
     * the Discover in DiscoverCache before calling showDiscover.
     */
    public void loadDiscover() {
        // LAN builds request the discover page from the local server by absolute URL
        boolean isPreview = ApiConfig.baseUrl.contains("192.168");
        final Map<String, Object> params = new HashMap<>();
        params.put("page_size", 100);
        params.put("page", 1);
        params.put("type", 8);
        api.getDiscoverFromUrl(isPreview ? "http://192.168.1.11:8186/1/app/discover" : "1/app/discover", params)
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissLoadingAfterDiscover())
                .subscribe(observer);
    }

    private void dismissLoadingAfterDiscover() throws Exception {
        if (view != null) {
            view.onLoadFinished();
        }
    }

    /**
     * Both branches report to the shared observer. A TagDetail reply updates DiscoverCache and is
     * passed to both showGames and onData. For type 2 the id is not part of the request and only
     * feeds the stats event below.
     */
    public void loadTagGames(int type, String id) {
        // type 2 loads the hot list, 0 a tag, any other value a subject
        if (type == 2) {
            api.getHot(DeviceUtil.currentTimeSeconds())
                    .compose(SchedulerTransformer.schedulerTransformer())
                    .doFinally(() -> dismissLoadingAfterTag())
                    .subscribe(observer);
        } else {
            api.getTagDetail(type == 0 ? "tag" : "subject", id)
                    .compose(SchedulerTransformer.schedulerTransformer())
                    .doFinally(() -> dismissLoadingAfterSubject())
                    .subscribe(observer);
        }

        // The event is logged as soon as the request is started, whatever its result. Type 1 takes
        // the subject request above but is the only value not counted.
        if (type != 1) {
            StatsUtils.onEventWithValue(AppContext.getContext(), "tag_click", id);
        }
    }

    private void dismissLoadingAfterTag() throws Exception {
        if (view != null) {
            view.onLoadFinished();
        }
    }

    private void dismissLoadingAfterSubject() throws Exception {
        if (view != null) {
            view.onLoadFinished();
        }
    }

    /**
     * The subjects reply reaches the view through the shared observer. Unless its content is a
     * Discover, GameList, TagDetail or Detail, it arrives through the final onData branch.
     */
    public void loadCategories() {
        api.getSubjects()
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissLoadingAfterCategories())
                .subscribe(observer);

    }

    private void dismissLoadingAfterCategories() throws Exception {
        if (view != null) {
            view.onLoadFinished();
        }
    }

    /**
     * Posts a comment built from topic, content and contact, using its own observer. A response
     * error sends errcode with errmsg to handleEvent, and success reports onData(true). This flow
     * ends with hideLoading rather than onLoadFinished.
     */
    public void submitFeedback(String topic, String content, String contact) {
        api.postComment(ApiParams.newComment(topic, content, contact))
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissLoadingAfterFeedback())
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onResponseError(BaseResponse<Object> objectBaseResponse) throws Exception {
                        super.onResponseError(objectBaseResponse);
                        if (view != null) {
                            view.handleEvent(objectBaseResponse.errcode, objectBaseResponse.errmsg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Object> objectBaseResponse) throws Exception {
                        if (view != null) {
                            view.onData(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netError) throws Exception {
                        if (view != null) {
                            view.onError(e, netError);
                        }
                    }
                });


    }

    private void dismissLoadingAfterFeedback() throws Exception {
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * liked picks the add or delete endpoint, and success reports onData(liked), giving the view
     * the new state. Both error paths follow their own report with handleEvent(601). The
     * response-error path pairs errcode with content rather than errmsg.
     */
    public void setLike(String gameId, boolean liked) {
        api.postToUrl(liked ? "0/userdata/like/add" : "0/userdata/like/del", ApiParams.gameUserParams(gameId))
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissLoadingAfterLike())
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onResponseError(BaseResponse<Object> objectBaseResponse) throws Exception {
                        super.onResponseError(objectBaseResponse);
                        if (view != null) {
                            view.handleEvent(objectBaseResponse.errcode, objectBaseResponse.content);
                            view.handleEvent(601);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Object> o) throws Exception {
                        if (view != null) {
                            view.onData(liked);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netError) throws Exception {
                        if (view != null) {
                            view.onError(e, netError);
                            view.handleEvent(601);
                        }
                    }
                });
    }

    private void dismissLoadingAfterLike() throws Exception {
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Requests a user's game list of the given type. skipGames and nextPageSize are passed through
     * as given, along with the user id from TokenManager and the value of
     * DeviceUtil.currentTimeSeconds. A successful reply goes straight to showGames, and the
     * finally step calls both hideLoading and onLoadFinished.
     */
    public void loadGamesPage(String type, int skipGames, int nextPageSize) {
        api.getUserGameList(type, TokenManager.getInstance().getUserId(), skipGames, nextPageSize, DeviceUtil.currentTimeSeconds())
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissLoadingAfterGamesPage())
                .subscribe(new BaseObserver<BaseResponse<GameList>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onResponseError(BaseResponse<GameList> gameListBaseResponse) throws Exception {
                        super.onResponseError(gameListBaseResponse);
                        if (view != null) {
                            view.handleEvent(gameListBaseResponse.errcode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<GameList> gameListBaseResponse) throws Exception {
                        if (view != null) {
                            view.showGames(gameListBaseResponse.content.game_list);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netError) throws Exception {
                        if (view != null) {
                            view.onError(e, netError);
                        }
                    }
                });
    }


    private void dismissLoadingAfterGamesPage() throws Exception {
        if (view != null) {
            view.hideLoading();
            view.onLoadFinished();
        }
    }

    /**
     * The caller builds the whole query map. A Detail reply reaches the view through onData, not
     * through showDetail as in the shared observer. The response-error path sends content along
     * with errcode.
     */
    public void loadDetail(Map<String, Object> params) {
        api.getCommentList(params)
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> dismissLoadingAfterDetail())
                .subscribe(new BaseObserver<BaseResponse<Detail>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onResponseError(BaseResponse<Detail> detailBaseResponse) throws Exception {
                        super.onResponseError(detailBaseResponse);
                        if (view != null) {
                            view.handleEvent(detailBaseResponse.errcode, detailBaseResponse.content);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Detail> detailBaseResponse) throws Exception {
                        if (view != null) {
                            view.onData(detailBaseResponse.content);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netError) throws Exception {
                        if (view != null) {
                            view.onError(e, netError);
                        }
                    }
                });
    }

    private void dismissLoadingAfterDetail() throws Exception {
        if (view != null) {
            view.hideLoading();
            view.onLoadFinished();
        }
    }

    /**
     * Shared by every load that does not bring its own observer. Field initializers run during
     * construction, so it exists before any load method is called. Because one instance is reused,
     * its onSubscribe passes each new subscription to addDisposable in turn.
     */
    BaseObserver observer = new BaseObserver() {

        @Override
        public void onSubscribe(Disposable disposable) {
            super.onSubscribe(disposable);
            addDisposable(disposable);
        }

        @Override
        protected void onResponseError(BaseResponse o) throws Exception {
            super.onResponseError(o);
            if (view != null) {
                view.handleEvent(o.errcode, o.errmsg);
            }
        }

        @Override
        protected void onSuccess(BaseResponse baseResponse) throws Exception {
            // The branches test content's class in order. Content of none of the four types,
            // including null content, since instanceof is false for null, falls through to onData.
            if (baseResponse.content instanceof Discover) {
                DiscoverCache.getInstance().setDiscover((Discover) baseResponse.content);
                if (view != null) {
                    view.showDiscover((Discover) baseResponse.content);
                }
            } else if (baseResponse.content instanceof GameList) {
                if (view != null) {
                    view.showGames(((GameList) baseResponse.content).game_list);
                }
            } else if (baseResponse.content instanceof TagDetail) {
                // The cache updates, here and for Discover above, sit outside the view check, so
                // they happen even when view is null.
                DiscoverCache.getInstance().updateTag((TagDetail) baseResponse.content);
                if (view != null) {
                    view.showGames(((TagDetail) baseResponse.content).gameList);
                    view.onData(baseResponse.content);
                }
            } else if (baseResponse.content instanceof Detail) {
                if (view != null) {
                    view.showDetail((Detail) baseResponse.content);
                }
            } else {
                if (view != null) {
                    view.onData(baseResponse.content);
                }
            }
        }


        @Override
        protected void onFailure(Throwable e, boolean netError) throws Exception {
            if (view != null) {
                view.onError(e, netError);
            }
        }
    };
}
