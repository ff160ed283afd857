/*
 * A view that combines a round logo with a circular progress ring. initAttributes inflates
 * progress_icon_float_btn into this view and looks up both parts, and the setters pass the logo
 * URL, progress and ring color to them.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.garretix.easygame.R;
import com.garretix.easygame.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProgressIconFloatBtn extends BaseItemCtrl {

    CircularProgressBar progressBar;
    CircleImageView logoView;
    Context context;


    public ProgressIconFloatBtn(Context context) {
        super(context, null);
        this.context = context;
    }

    public ProgressIconFloatBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {

        // Uses its context parameter, not the field, which is assigned only after super returns.
        View view = LayoutInflater.from(context).inflate(R.layout.progress_icon_float_btn, this, true);
        logoView = (CircleImageView) view.findViewById(R.id.logo);

        progressBar = (CircularProgressBar) view.findViewById(R.id.progress);

    }


    public void setIcon(String iconUrl) {
        // Passes ic_game_logo_default as the default image for this URL.
        ImageLoader.loadUrlImage(context, iconUrl, R.drawable.ic_game_logo_default, logoView);
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressBarColor(int color) {
        progressBar.setColor(color);
    }
}
