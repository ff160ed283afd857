/*
 * Turns a tag and a page into a request for the discover page and hands the answer to the attached
 * view. getCategoryList sends the same request, so tag lists and tag pages both arrive through
 * showDiscover.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.model.GameListContract;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.ContentApi;

import java.util.HashMap;
import java.util.Map;


/**
 * The category browser's data, from the discover page (1/app/discover): its tag_list, and with a
 * tag, that tag's games as category_list.
 */
public class CategoryPresenter extends BasePresenter<GameListContract.CategoryTabView> {
    private final ContentApi api = ApiClient.getInstance().createService(ContentApi.class);

    /** tag null asks for every tag's page. */
    public void requestDiscover(String tag, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);
        // Without a tag the key is left out of the request altogether, rather than sent empty.
        if (tag != null) {
            params.put("tag", tag);
        }
        api.getDiscoverFromUrl("1/app/discover", params)
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> {
                    // Runs after success, error or disposal alike, so the view's loading state
                    // ends in each case.
                    if (view != null) {
                        view.onLoadFinished();
                    }
                })
                .subscribe(new ViewObserver<BaseResponse<Discover>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Discover> response) throws Exception {
                        if (view != null) {
                            view.showDiscover(response.content);
                        }
                    }
                });
    }

    /**
     * Nothing here calls showGames; a tag's games come inside the Discover.
     */
    public void getCategoryList(String tag, int page, int pageSize) {
        requestDiscover(tag, page, pageSize);
    }
}
