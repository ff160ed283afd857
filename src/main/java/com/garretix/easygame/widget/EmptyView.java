/*
 * Placeholder view that first shows a loading spinner and, once loading completes, an icon with
 * text. Each constructor inflates empty_view_layout, keeps its progress bar, icon and text views,
 * and adds the inflated view as a child. setLoadComplete switches between the two states. The
 * other setters change only the icon and text, so their changes show up only after
 * setLoadComplete(true).
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garretix.easygame.R;

public class EmptyView extends LinearLayout {

    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Assigned in initView from every constructor; the setters below assume it has run.
     */
    private LinearLayout emptyLayout;
    private ProgressBar loadingProgress;
    private ImageView emptyIcon;
    private TextView emptyText;

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a null parent the inflated root's layout parameters are dropped, so addView gives
        // it this LinearLayout's default parameters.
        View view = layoutInflater.inflate(R.layout.empty_view_layout, null);
        emptyLayout = (LinearLayout)view.findViewById(R.id.ll_empty_view);
        loadingProgress = (ProgressBar)view.findViewById(R.id.loading_progress);
        emptyIcon = (ImageView)view.findViewById(R.id.iv_empty_icon);
        emptyText = (TextView)view.findViewById(R.id.tv_empty_text);
        addView(view);
        // Every instance starts in the loading state.
        setLoadComplete(false);
    }

    /**
     * true hides the spinner and shows the icon and text; false does the reverse.
     */
    public void setLoadComplete(boolean isComplete) {
        loadingProgress.setVisibility(isComplete == true ? View.GONE : View.VISIBLE);
        emptyIcon.setVisibility(isComplete == true ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(isComplete == true ? View.VISIBLE : View.GONE);
    }

    public void setEmptyIcon(int imageId) {
        emptyIcon.setImageResource(imageId);
    }

    /**
     * Takes a string resource id; the overload below takes literal text.
     */
    public void setEmptyText(int textId) {
        emptyText.setText(textId);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setEmptyColor(int color) {
        emptyText.setTextColor(color);
    }
}
