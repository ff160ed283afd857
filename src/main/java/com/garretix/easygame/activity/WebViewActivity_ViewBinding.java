/*
 * Binds WebViewActivity's ProgressWebView field to the view with id web_view, failing if that view
 * is missing or of another type, and clears the field on unbind.
 */
package com.garretix.easygame.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretix.easygame.R;
import com.garretix.easygame.widget.ProgressWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", ProgressWebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
