/*
 * A lazily loaded base fragment that shows a vertical RecyclerView with plain dividers and reads a
 * Detail and a game id from its arguments in onCreate. Subclasses fill the list in initData, which
 * initView calls once the layout manager and divider are in place. A scroll listener tracks
 * whether the list moved down and calls the registered ActionCallback when scrolling stops at the
 * top with no downward move since the last stop there.
 */
package com.garretix.easygame.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.LazyFragment;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.widget.ActionCallback;

public abstract class DetailBaseFragment extends LazyFragment {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    Detail detail;
    String gameId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, detail and gameId stay null, and initData runs with them unset.
        if(getArguments() != null) {
            detail = getArguments().getParcelable("arg_detail");
            gameId = getArguments().getString("arg_gameid");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created for these list fragments.
        return null;
    }

    @Override
    public void initView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(DividerFactory.createPlainDivider(activity));
        // initData runs after the layout manager and divider are set, so subclasses attach
        // adapters to a ready list; detail and gameId may still be null here.
        initData();
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0: scroll idle
                if(newState == 0) {
                    // Notify the listener when the list rests at the top without having been scrolled down
                    if (!mRvList.canScrollVertically(-1)) {
                        if(!scrolled && loadMoreListener != null) {
                            loadMoreListener.onAction();
                        }
                        // Example: scroll down (sets scrolled), then back to the top: this idle
                        // stop only clears the flag. A later drag that starts at the top and never
                        // moves down then reaches the listener.
                        scrolled = false;
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy > 0) {
                    scrolled = true;
                }
            }
        });
    }

    /**
     * Set by any downward onScrolled and cleared only when the list comes to rest at the top.
     */
    boolean scrolled;
    /**
     * Stays null until setLoadMoreListener is called, and then top-of-list stops notify nobody.
     */
    ActionCallback loadMoreListener;
    public void setLoadMoreListener(ActionCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called once from initView to fill mRvList; implementations must cope with a null detail or
     * gameId.
     */
    public abstract void initData();

    @Override
    public int getLayoutId() {
        return R.layout.common_recycler_view;
    }
}
