/*
 * SurfaceView subclass that the SDK uses as the video surface. It can be built in code or inflated
 * from XML through the three standard constructors. Its session, render-mode, mirror and timing
 * fields all start at neutral defaults and are not read or written in the code here. It also
 * declares two callback interfaces for listeners and screenshots.
 */
package com.garretix.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.garretix.sdk.QCPAgent;
import com.garretix.sdk.b.SdkSession;
import com.garretix.sdk.d.RendererTags;

public class QCStreamView extends SurfaceView {
    private static String TAG = "QCStreamView";
    private String sessionId = "";
    private int renderMode = 0;
    private boolean mirrored = false;
    private boolean started = false;
    private String packName = "";
    private Listener listener = null;
    private SdkSession videoHelper = null;
    private RendererTags rendererTags = null;
    private QCPAgent agent = null;
    private long lastFrameTime = 0;


    public QCStreamView(Context context) {
        super(context);
    }

    public QCStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr lets a theme attribute supply default styling before XML attributes override
     * it.
     */
    public QCStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface Listener {
    }

    /**
     * Receives the path of the saved screenshot, or null and the error.
     */
    public interface ScreenShotCallback {
        void onScreenShot(String path, Throwable error);
    }

}
