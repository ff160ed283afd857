package com.garretix.easygame.widget;

import android.media.AudioManager;
import android.view.Surface;

import cn.jzvd.f;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Drives IjkMediaPlayer. Its callbacks are reposted through k.post, and each posted handler checks
 * f.c() for null when it runs.
 */
public class JzvdIjkPlayer extends cn.jzvd.a_2 implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {

    IjkMediaPlayer mediaPlayer;

    @Override
    public void a() {
        mediaPlayer.start();
    }

    @Override
    public void b() {
        // b() creates a new player on each call. The listeners are attached before prepareAsync so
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
            mediaPlayer.setDataSource(this.a.toString());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On IOException the player stays unprepared and no callback follows.
            e.printStackTrace();
        }
    }

    @Override
    public void c() {
        mediaPlayer.pause();
    }

    @Override
    public void a(long time) {
        mediaPlayer.seekTo(time);
    }

    @Override
    public void d() {
        // Only d() checks for null; every other method needs b() to have run first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public long e() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long f() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void a(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void a(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Playback starts as soon as preparation finishes.
        mediaPlayer.start();

        // postInfo calls f.c().e() on rendering start; for addresses containing "mp3" in any case,
        // it is also posted from here.
        if (this.a.toString().toLowerCase().contains("mp3")) {
            cn.jzvd.b_2.a().k.post(() -> postPrepared());
        }
    }

    private static void postPrepared() {
        if (f.c() != null) {
            f.c().e();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        // The size is read from the player, not from the callback's width and height arguments.
        cn.jzvd.b_2.a().g = iMediaPlayer.getVideoWidth();
        cn.jzvd.b_2.a().h = iMediaPlayer.getVideoHeight();
        cn.jzvd.b_2.a().k.post(() -> postVideoSize());
    }

    private static void postVideoSize() {
        if (f.c() != null) {
            f.c().t();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        cn.jzvd.b_2.a().k.post(() -> postCompletion());
    }

    private static void postCompletion() {
        if (f.c() != null) {
            f.c().m();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        cn.jzvd.b_2.a().k.post(() -> postError(what, extra));
        // Returning true reports the error as handled to the player.
        return true;
    }

    private static void postError(int what, int extra) {
        if (f.c() != null) {
            f.c().b(what, extra);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        cn.jzvd.b_2.a().k.post(() -> postInfo(what, extra));
        return false;
    }

    private static void postInfo(int what, int extra) {
        if (f.c() != null) {
            // Rendering start goes to e(); every other info code goes to a(what, extra).
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                f.c().e();
            } else {
                f.c().a(what,extra);
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        cn.jzvd.b_2.a().k.post(() -> postBufferingUpdate(percent));
    }

    private static void postBufferingUpdate(int percent) {
        if (f.c() != null) {
            f.c().setBufferProgress(percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        cn.jzvd.b_2.a().k.post(() -> postSeekComplete());
    }

    private static void postSeekComplete() {
        if (f.c() != null) {
            f.c().C();
        }
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
