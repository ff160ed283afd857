/*
 * Lists wallet transaction entries for one of three categories, chosen by the position argument,
 * and loads them page by page through CoinsPresenter. newInstance stores the position, onCreate
 * maps it to a category, and requestData asks for the current page. onTransactionLoaded appends
 * rows for the current page and turns on load-more once the first page holds at least 20 items.
 * Each load-more increments page before requesting, and an empty result ends paging.
 */
package com.garretix.easygame.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.activity.WebViewActivity;
import com.garretix.easygame.adapter.TransactionAdapter;
import com.garretix.easygame.base.BaseMvpFragment;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.wallet.TaskInfo;
import com.garretix.easygame.bean.wallet.TransactionItem;
import com.garretix.easygame.bean.wallet.Wallet;
import com.garretix.easygame.bean.wallet.WalletTransaction;
import com.garretix.easygame.bean.wallet.WeChatBindResult;
import com.garretix.easygame.presenter.CoinsPresenter;
import com.garretix.easygame.presenter.PlayCoinsContract;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.utils.ClipboardUtils;

import java.util.List;

public class WalletTransactionFragment extends BaseMvpFragment<PlayCoinsContract.View2, CoinsPresenter> implements PlayCoinsContract.View2 {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    private TransactionAdapter transactionAdapter;
    private CoinsPresenter presenter;
    /**
     * Position passed to newInstance. It chooses the category, whether dividers are drawn, and is
     * also handed to TransactionAdapter.
     */
    private int argPos;
    /**
     * Last page requested. It starts at 1 and only increases through the load-more listener.
     */
    private int page = 1;
    /**
     * Stays "coin" when the fragment has no arguments.
     */
    private String category = "coin";

    @Override
    public BasePresenter createPresenter() {
        return createWalletPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recycler_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argPos = getArguments().getInt("arg_pos");
            // 0 maps to coin, 1 to prize, and any other value to transaction.
            category = argPos == 0? "coin" : argPos  == 1? "prize" : "transaction";
        }
    }

    public static WalletTransactionFragment newInstance(int position) {
        WalletTransactionFragment fragment = new WalletTransactionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_pos", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void requestData() {
        Log.d("WalletTransaction", "request data " +argPos);
        presenter.requestTransactions(category, page);
    }

    public CoinsPresenter createWalletPresenter(){
        presenter = new CoinsPresenter();
        return presenter;
    }

    @Override
    public void initView(View rootView) {
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        // Position 1 (prize) gets no line divider.
        if (argPos != 1) {
            mRvList.addItemDecoration(DividerFactory.createLineDivider(mContext));
        }
        transactionAdapter = new TransactionAdapter(null, argPos);
        transactionAdapter.bindToRecyclerView(mRvList);
        transactionAdapter.setEmptyView(R.layout.empty_view, mRvList);
        // A tap on tv_use_intro opens a web page, and any other child click copies the item's ext
        // value to the clipboard.
        transactionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_use_intro) {
                    WebViewActivity.start(getContext(), "https://games.example/invitation/jd_card.html");
                } else {
                    TransactionItem item = (TransactionItem) adapter.getItem(position);
                    ClipboardUtils.copy(mContext, item.getExt(), 0);
                }
            }
        });
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // The empty view is set up each time the fragment is shown, and tapping it reloads page 1.
        showEmptyView(transactionAdapter.getEmptyView(), R.string.empty_not_transaction, R.drawable.ic_empty, getResources().getColor(R.color.sub_dark_text_color));
        transactionAdapter.getEmptyView().setOnClickListener(view -> retryLoad(view));
    }

    /**
     * Always asks for page 1, and onTransactionLoaded appends that reply only while page is still
     * 1.
     */
    private void retryLoad(View view) {
        presenter.requestTransactions(category, 1);
    }

    @Override
    public void showWallet(Wallet wallet) {

    }

    @Override
    public void showWeChatBindResult(WeChatBindResult result) {

    }

    @Override
    public void showMessage(String message, int type, boolean isButton) {

    }

    @Override
    public void onTransactionLoaded(WalletTransaction transaction, int requestPage) {
        // A reply for any page other than the current one is dropped, so a late reply to an
        // earlier request adds no rows.
        if (requestPage == page) {
            appendItems(transaction.getObjList());
        }

        // A full first page of 20 rows turns paging on, while a first page of 15 rows never does.
        if (page < 2 && transactionAdapter.getItemCount() >= 20) {
            // enable paging once the first page is full
            transactionAdapter.setOnLoadMoreListener(() -> {
                page++;
                presenter.requestTransactions(category, page);
            }, mRvList);
        }
    }

    @Override
    public void showCount(int count) {

    }

    /**
     * A null or empty list marks the end of the data and stops taps on the end footer. Otherwise
     * the rows are added and the load-more spinner is cleared.
     */
    public void appendItems(List<TransactionItem> items) {
        if (items == null || items.size() <= 0) {
            transactionAdapter.loadMoreEnd();
            transactionAdapter.enableLoadMoreEndClick(false);
        } else {
            transactionAdapter.addData(items);
            transactionAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showTaskInfo(TaskInfo info) {

    }

}
