/*
 * Shows a game's description, with a horizontal row of related subjects above it. A CommentAdapter
 * with no rows serves only as a host for these header views. initData builds the description
 * header and both adapters. loadData runs again on every setDetail and fills the subject adapter.
 * On the first non-empty fill it inserts the subject row as the topmost header, with a footer that
 * opens SubjectMoreActivity.
 */
package com.garretix.easygame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretix.easygame.R;
import com.garretix.easygame.activity.SubjectMoreActivity;
import com.garretix.easygame.adapter.CommentAdapter;
import com.garretix.easygame.adapter.SubjectMoreAdapter;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.util.DividerFactory;

public class GameDetailFragment extends DetailBaseFragment
{

    private RecyclerView subjectRecycler;
    private SubjectMoreAdapter subjectAdapter;
    TextView aboutText;
    private CommentAdapter commentAdapter;

    @Override
    public void initData()
    {
        mRvList.scrollToPosition(0);
        //加载头部信息
        View headerView = LayoutInflater.from(activity).inflate(R.layout.rv_header_game_detail, mRvList, false);
        aboutText = headerView.findViewById(R.id.tv_detail_des);
        if (detail != null)
        {
            aboutText.setText(detail.about);
        }

        // The adapter starts with no data; its headers carry all the visible content.
        commentAdapter = new CommentAdapter(null);
        commentAdapter.bindToRecyclerView(mRvList);
        commentAdapter.addHeaderView(headerView);
        // Created with the current subjects, or with null when no detail is set yet.
        subjectAdapter = new SubjectMoreAdapter(R.layout.rv_find_image_item, detail != null ? detail.subjects : null, true);
    }

    @Override
    public void loadData()
    {
        // Does nothing until initData has created the subject adapter.
        if (detail != null && subjectAdapter != null)
        {
            subjectAdapter.setNewData(detail.subjects);
            // A footer is added only together with the subject row, so its presence marks the row
            // as already built and later calls skip this block; an empty subject list builds no
            // row.
            if (subjectAdapter.getItemCount() > 0 && subjectAdapter.getFooterLayout() == null) {
                //添加相关游戏
                subjectRecycler = (RecyclerView) LayoutInflater.from(activity).inflate(R.layout.common_hor_recycler_view, mRvList, false);
                subjectRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                subjectRecycler.addItemDecoration(DividerFactory.createHorizontalRectDivider(activity));
                subjectAdapter.bindToRecyclerView(subjectRecycler);
                // Index 0 puts the subject row above the description header.
                commentAdapter.addHeaderView(subjectRecycler, 0);
                //添加脚部信息
                View footer = LayoutInflater.from(activity).inflate(R.layout.rv_footer_subject, subjectRecycler, false);
                // Added as the first footer of the subject row, laid out horizontally so it
                // follows the last subject.
                subjectAdapter.addFooterView(footer, 0, LinearLayoutManager.HORIZONTAL);
                footer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(v.getContext(), SubjectMoreActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    public static GameDetailFragment newInstance(Detail detail)
    {
        GameDetailFragment fragment = new GameDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg_detail", detail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refills the subjects and refreshes the description text; the text update is skipped before
     * initData has created aboutText.
     */
    public void setDetail(Detail detail)
    {
        this.detail = detail;
        loadData();
        if (aboutText != null && this.detail != null)
        {
            aboutText.setText(this.detail.about);
        }
    }
}
