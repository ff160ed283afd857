/*
 * A compound view showing a circular icon, a state badge and a circular progress ring for a
 * download. setIcon loads the icon, setProgress forwards to the ring, and setDownloadState swaps
 * the badge image and ring colour for an integer code. The last code is kept in state, so repeated
 * calls with 4099, 4100, 4104 or 4105 are skipped, while any other code is applied every time.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garretix.easygame.R;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.widget.GlideRequestHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class DownloadTipView  extends RelativeLayout {
    final String TAG = "DownloadTipView";
    private CircleImageView icon;
    private AppCompatImageView stateIcon;
    private CircularProgressBar progressBar;
    private Context context;
    private int state;

    public DownloadTipView(Context context) {
        super(context);
        init(context);
    }

    public DownloadTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Attaches the inflated layout to this view, so the returned view is this layout and the
        // lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.download_tip_view_layout, this, true);

        icon = (CircleImageView) view.findViewById(R.id.iv_icon);
        stateIcon = (AppCompatImageView) view.findViewById(R.id.iv_state);
        progressBar = (CircularProgressBar) view.findViewById(R.id.progress);
        // The ring width comes from the dp_3 dimen, in pixels.
        progressBar.setProgressBarWidth(this.context.getResources().getDimensionPixelOffset(R.dimen.dp_3));
        progressBar.setOrientation(0);
    }

    public void setIcon(String url) {
        ImageLoader.loadUrlImage(context, url, R.drawable.ic_game_logo_default, icon);
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    public void setDownloadState(int stateCode) {
        switch (stateCode) {
            case 4099:
                // state still holds the previous code here, since it is updated only after the
                // switch; it starts at 0, so the first call always applies.
                if (state != 4099) {
                    // The badge comes from an asset file, with memory and disk caching both turned
                    // off for this load.
                    GlideRequestHelper.with(this)
                            .load("file:///android_asset/ic_tip_state_download.webp")
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(stateIcon);
                    progressBar.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    Logger.debug(TAG, "updateState: stateCode = PROGRESS");
                }
                break;
            case 4100:
                if (state != 4100) {
                    updateState(stateCode, R.drawable.ic_tip_state_pause, "PAUSE");
                }
                break;
            case 4104:
                if (state != 4104) {
                    updateState(stateCode, R.drawable.ic_tip_state_finished, "FINISH");
                }
                break;
            case 4105:
                if (state != 4105) {
                    updateState(stateCode, R.drawable.ic_tip_state_error, "ERROR");
                }
                break;
            default:
                // Unlisted codes use the pause badge and the accent ring.
                updateState(stateCode, R.drawable.ic_tip_state_pause, "DEFAULT");
                break;
        }

        state = stateCode;
    }

    private void updateState(int stateCode, int stateIcon, String name) {
        Logger.debug(TAG, "updateState: stateCode = " + name);
        // Clearing first cancels any pending asset load into the badge, so it cannot later replace
        // the resource set next.
        GlideRequestHelper.with(this)
                .clear(this.stateIcon);
        this.stateIcon.setImageResource(stateIcon);

        int color;
        // 4104 gives the finish colour, 4105 the error colour, and any other code the accent
        // colour.
        if (4104 == stateCode) {
            color = R.color.download_tip_finish_state;
        } else if (4105 == stateCode) {
            color = R.color.download_tip_error_state;
        } else {
            color = R.color.colorAccent;
        }
        progressBar.setColor(ContextCompat.getColor(getContext(), color));
    }
}
