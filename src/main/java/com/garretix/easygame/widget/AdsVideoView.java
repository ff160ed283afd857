/*
 * A VideoView that plays one ad video from a URL and reports completion and errors to the
 * PlaybackListener set through setmCallBack. The view registers itself as its own completion and
 * error listener, so a listener set later replaces it. Pausing records the position and releases
 * the player, and resuming prepares the stored URL again and seeks back. Playback also stops when
 * the view leaves the window.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.garretix.sdk.common.Logger;

public class AdsVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = AdsVideoView.class.getSimpleName();

    private int position = 0;
    private String url;
    private PlaybackListener callback;
    private boolean completed;

    public AdsVideoView(Context context) {
        super(context);
        init();
    }

    public AdsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnErrorListener(this);
        setOnCompletionListener(this);
        setZOrderMediaOverlay(true);
    }

    public void setURL(String url) {
        this.url = url;
        // An empty or null URL is stored, but nothing is loaded or started.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        setVideoPath(url);
        if(!isPlaying()) {
            start();
            Logger.debug(TAG, "start setURL: " + url);
        }
    }

    public void setmCallBack(PlaybackListener callBack) {
        this.callback = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With -1 as the size, an UNSPECIFIED spec yields -1; any other spec yields the spec's
        // size.
        int defaultW = getDefaultSize(-1,  widthMeasureSpec);
        int defaultH = getDefaultSize(-1,  heightMeasureSpec);

        //设置视频16:9
        int video_play_height = 16*defaultW/9;


        // Height is 16/9 of the width, capped by the available height: width 900 and height 1200
        // give min(1600, 1200) = 1200.
        setMeasuredDimension(defaultW, Math.min(video_play_height, defaultH));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        stopPlayback();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug(TAG, "onError what: " + what + ", extra: " + extra);
        if(callback != null) {
            callback.onPlaybackError(what, extra);
        }
        // Returning false leaves the error unhandled, so VideoView goes on with its own error
        // handling.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer thisMediaPlayer) {
        Logger.debug(TAG, "onCompletion");
        // Only ever set to true, so isCompleted stays true once playback has finished.
        completed = true;
        if(callback != null) {
            callback.onPlaybackCompleted();
        }
    }

    public void pausePlayback() {
        position = getCurrentPosition();

        stopPlayback();
    }

    public void resumePlayback() {
        // A pause at position zero leaves nothing to resume.
        if(position > 0) {
            // pausePlayback released the player, so it is prepared again from the stored url.
            setVideoPath(url);
            start();
            seekTo(position);

            position = 0;
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public interface PlaybackListener {
        void onPlaybackCompleted();
        void onPlaybackError(int errCode, int extra);
    }
}
