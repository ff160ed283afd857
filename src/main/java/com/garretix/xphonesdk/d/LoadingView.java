/*
 * Full-screen loading overlay placed into a container the caller supplies. The constructor
 * inflates the layout and prepares a pulsing alpha animation on the logo. show adds the view,
 * starts the animation and steps a status text through six fixed messages every 800 ms on a
 * Handler. hide cancels both and removes the view. A tag on the root view lets show and hide tell
 * whether it is already attached.
 */
package com.garretix.xphonesdk.d;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garretix.xphonesdk.R;

import java.util.ArrayList;
import java.util.List;

public class LoadingView {

    private View rootView;

    private ViewGroup container;

    private View logoView;

    private TextView statusText;

    private ObjectAnimator logoAnimator;

    private Handler handler;



    /**
     * Index of the next message; hide never resets it, so a second show does not restart the
     * sequence from the first message.
     */
    private int messageIndex = 0;

    private List<String> messages = new ArrayList<>();

    /**
     * Shows the next message, then reposts itself 800 ms later.
     */
    private Runnable messageRotator = new Runnable() {
        @Override
        public void run() {
            advanceMessage();
            handler.postDelayed(this, 800);
        }
    };

    /**
     * Once every message has been shown, the text stays on the last one.
     */
    private void advanceMessage() {
        if (messageIndex < messages.size()) {
            statusText.setText(messages.get(messageIndex));
            messageIndex++;
        } else {
            handler.removeCallbacks(messageRotator);
        }
    }

    public LoadingView(ViewGroup container) {
        this.messages.add("正在获取信息");
        this.messages.add("游戏启动中");
        this.messages.add("请保持网络畅通");
        this.messages.add("为您加载数据");
        this.messages.add("请耐心等待");
        this.messages.add("玩命加载中");

        this.rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.x_loading_play_activity, container, false);

        this.logoView = this.rootView.findViewById(R.id.img_logo);

        this.statusText = (TextView) this.rootView.findViewById(R.id.txt_status);

        this.container = container;

        // Keyframes fade the logo out and back in over 3000 ms, repeating without end until hide
        // cancels the animation.
        this.logoAnimator = ObjectAnimator.ofFloat(this.logoView, "alpha", new float[]{1.0f, 0.0f, 1.0f});
        this.logoAnimator.setDuration(3000).setRepeatMode(ObjectAnimator.REVERSE);
        this.logoAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // The no-argument Handler binds to the constructing thread's looper and fails on a thread
        // without one.
        this.handler = new Handler();
    }

    public void show() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The container itself is stretched to fill its parent before the overlay is added.
        this.container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Removing an earlier copy first keeps addView from throwing on a view that already has a
        // parent when show is called twice.
        if(this.container.findViewWithTag("LOADING_VIEW_TAD") != null){
            this.container.removeView(rootView);
        }
        this.rootView.setTag("LOADING_VIEW_TAD");
        this.container.addView(this.rootView, params);
        this.logoAnimator.start();
        this.handler.post(this.messageRotator);
    }

    public void hide() {
        // Stops the fade and drops pending message posts before removing the view.
        this.logoAnimator.cancel();
        this.handler.removeCallbacks(this.messageRotator);
        if(this.container.findViewWithTag("LOADING_VIEW_TAD") != null){
            this.container.removeView(this.rootView);
        }
    }
}
