/*
 * Shows the game description as a list header above the comments. When the detail has subjects, it
 * also places a horizontal subject strip above that header, with a footer that opens
 * SubjectMoreActivity. initData builds the comment adapter and the description header, and
 * loadData fills the subject adapter and adds the strip. updateDetail swaps in a new detail and
 * refreshes both the subjects and the description text.
 */
package com.garretix.easygame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretix.easygame.R;
import com.garretix.easygame.activity.SubjectMoreActivity;
import com.garretix.easygame.adapter.CommentAdapter;
import com.garretix.easygame.adapter.SubjectMoreAdapter;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.util.DividerFactory;

public class IntroFragment extends DetailBaseFragment {

    private RecyclerView horizontalList;
    TextView descriptionView;
    private SubjectMoreAdapter subjectAdapter;
    private CommentAdapter commentAdapter;

    @Override
    public void initData() {
        // Removes the first item decoration already set on mRvList, so the list must have at least
        // one when this runs.
        mRvList.removeItemDecorationAt(0);
        View header = LayoutInflater.from(activity).inflate(R.layout.rv_header_game_detail, mRvList, false);
        descriptionView = (TextView) header.findViewById(R.id.tv_detail_des);
        if (detail != null)
            descriptionView.setText(detail.about);

        // The comment adapter starts with null data and is bound before the header is added, so
        // the description shows even when there are no comments yet.
        commentAdapter = new CommentAdapter(null);
        commentAdapter.bindToRecyclerView(mRvList);
        commentAdapter.addHeaderView(header);
        // The subject adapter is only built here; it is bound to a view in loadData, and only once
        // at least one subject exists.
        subjectAdapter = new SubjectMoreAdapter(R.layout.rv_find_image_item, detail != null ? detail.subjects : null, true);
    }

    @Override
    public void loadData() {
        if (detail != null && subjectAdapter != null) {
            // setNewData replaces the subjects on every call. The strip below is added only when
            // there are items and the adapter has no footer yet, so the footer also shows the
            // strip was already added, and repeated calls do not insert it twice.
            subjectAdapter.setNewData(detail.subjects);

            // add subject footer
            if (subjectAdapter.getItemCount() > 0 && subjectAdapter.getFooterLayout() == null) {
                // add hor recycleView for subject list
                horizontalList = (RecyclerView) LayoutInflater.from(activity).inflate(R.layout.common_hor_recycler_view, mRvList, false);
                horizontalList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                horizontalList.addItemDecoration(DividerFactory.createHorizontalRectDivider(activity));
                subjectAdapter.bindToRecyclerView(horizontalList);
                // Index 0 puts the subject strip above the description header added in initData.
                commentAdapter.addHeaderView(horizontalList, 0);

                // footer for subject
                View subjectFooter = LayoutInflater.from(activity).inflate(R.layout.rv_footer_subject, horizontalList, false);
                // The footer is laid out horizontally so it sits in the same row, after the
                // subject items.
                subjectAdapter.addFooterView(subjectFooter, 0, LinearLayout.HORIZONTAL);

                subjectFooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), SubjectMoreActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    public static IntroFragment newInstance(Detail detail) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        // The detail goes into the arguments as a Parcelable under "arg_detail", so it stays with
        // the fragment's arguments when the fragment is recreated.
        args.putParcelable("arg_detail", detail);
        fragment.setArguments(args);
        return fragment;
    }

    public void updateDetail(Detail detail) {
        this.detail = detail;
        loadData();
        // descriptionView stays null until initData runs. An earlier update only stores the
        // detail, and its loadData call does nothing while subjectAdapter is null.
        if (descriptionView != null && this.detail != null) {
            descriptionView.setText(this.detail.about);
        }
    }
}
