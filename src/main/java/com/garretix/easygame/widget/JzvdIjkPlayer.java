/*
 * Adapts IjkMediaPlayer to the JZ video player's media interface. prepare() builds and configures
 * a fresh player from currentDataSource, and the control methods forward to it. Each listener
 * method hands its event to a static helper on the main thread, which turns it into a call on the
 * current Jzvd. Video dimensions travel instead through fields on the shared JZMediaManager.
 * Playback begins inside onPrepared, without waiting for start().
 */
package com.garretix.easygame.widget;

import android.media.AudioManager;
import android.view.Surface;

import cn.jzvd.JZVideoPlayerManager;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Drives IjkMediaPlayer. Its callbacks are reposted through mainThreadHandler.post, and each posted handler checks
 * JZVideoPlayerManager.getCurrentJzvd() for null when it runs.
 */
public class JzvdIjkPlayer extends cn.jzvd.JZMediaInterface implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Holds the player built by the most recent prepare().
     */
    IjkMediaPlayer mediaPlayer;

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void prepare() {
        // prepare() creates a new player on each call. The listeners are attached before prepareAsync so
        // that onPrepared cannot be missed.
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);
        try {
            // The data source is passed in its string form, so whatever toString() yields must be
            // a location IjkMediaPlayer can open.
            mediaPlayer.setDataSource(this.currentDataSource.toString());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Asynchronous: preparation finishes later on the player's side and is announced
            // through onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On IOException the player stays unprepared and an error callback is posted.
            e.printStackTrace();
            // The failure is reported as unknown with an I/O extra and takes the same postError
            // path as errors raised by the player itself.
            cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(() -> postError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO));
        }
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(long time) {
        mediaPlayer.seekTo(time);
    }

    @Override
    public void release() {
        // Only release() checks for null; every other method needs prepare() to have run first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Playback starts as soon as preparation finishes, without waiting for JZ to call start().
        mediaPlayer.start();

        // postInfo calls onPrepared() on rendering start; for addresses containing "mp3" in any case,
        // it is also posted from here.
        if (this.currentDataSource.toString().toLowerCase().contains("mp3")) {
            cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(() -> postPrepared());
        }
    }

    /**
     * Reads the current Jzvd when the message runs, not when it was posted, so a player switched
     * in between receives the event; the same holds for the other post helpers.
     */
    private static void postPrepared() {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().onPrepared();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        // The size is taken from the player rather than the callback arguments, and written before
        // posting so the values are already in place when postVideoSize runs.
        cn.jzvd.JZMediaManager.instance().currentVideoWidth = iMediaPlayer.getVideoWidth();
        cn.jzvd.JZMediaManager.instance().currentVideoHeight = iMediaPlayer.getVideoHeight();
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(() -> postVideoSize());
    }

    private static void postVideoSize() {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(() -> postCompletion());
    }

    private static void postCompletion() {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            // The natural end of playback is reported to the view as an automatic completion.
            JZVideoPlayerManager.getCurrentJzvd().onAutoCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(() -> postError(what, extra));
        // Returning true marks the error as handled; under the MediaPlayer-style listener contract
        // the player then does not follow up with a completion callback.
        return true;
    }

    private static void postError(int what, int extra) {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().onError(what, extra);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(() -> postInfo(what, extra));
        // Every info code is forwarded regardless of this return value.
        return false;
    }

    private static void postInfo(int what, int extra) {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            // Rendering start goes to onPrepared(); every other info code goes to onInfo(what, extra).
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                JZVideoPlayerManager.getCurrentJzvd().onPrepared();
            } else {
                JZVideoPlayerManager.getCurrentJzvd().onInfo(what,extra);
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // percent is the buffered share of the media, 0 to 100, passed straight to the view's
        // buffer progress.
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(() -> postBufferingUpdate(percent));
    }

    private static void postBufferingUpdate(int percent) {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().setBufferProgress(percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        cn.jzvd.JZMediaManager.instance().mainThreadHandler.post(() -> postSeekComplete());
    }

    private static void postSeekComplete() {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().onSeekComplete();
        }
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
