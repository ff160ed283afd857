/*
 * Inflates ctrl_play_loading into itself with attachToRoot true, so the layout's views become this
 * view's own children. getLoadImageView returns the iv_loading_img image, and setText writes
 * tv_loading_text through ViewUtils; both look the view up by id on each call.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.garretix.easygame.R;
import com.garretix.easygame.common.ViewUtils;

/**
 * 启动游戏的时候等待图片
 */

public class PlayLoadingView extends BaseItemCtrl {

    public PlayLoadingView(Context context) {
        this(context, null);
    }

    public PlayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ctrl_play_loading, this, true);
    }

    public ImageView getLoadImageView() {
        return findViewById(R.id.iv_loading_img);
    }

    public void setText(String text) {
        ViewUtils.setViewText(this, R.id.tv_loading_text, text);
    }
}
