/*
 * Binds AboutActivity's three text views and wires its click and long-click handlers to the views
 * in the attached layout, then undoes all of it in unbind. The root frame, the icon and the
 * check-update button each get a debouncing click listener that passes the clicked view to
 * checkUpdate, which tells them apart by id. The icon also gets a long-click listener that
 * forwards to longClick. Each wired view is kept in a field so unbind can remove exactly the
 * listeners set here.
 */
package com.garretix.easygame.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View view2131296601;

  private View view2131296500;

  private View view2131296371;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout mismatch fails at bind time.
    target.mTvCopyRight = Utils.findRequiredViewAsType(source, R.id.tv_copy_right, "field 'mTvCopyRight'", TextView.class);
    target.mTvSessionInfo = Utils.findRequiredViewAsType(source, R.id.tv_session_info, "field 'mTvSessionInfo'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_root_frame, "method 'checkUpdate'");
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_icon, "method 'checkUpdate' and method 'longClick'");
    view2131296500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate(p0);
      }
    });
    // The listener returns longClick's result, so that method decides whether the long press is
    // consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.longClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update, "method 'checkUpdate'");
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCopyRight = null;
    target.mTvSessionInfo = null;
    target.mTvVersion = null;

    // Listeners are removed so the views no longer call into the activity once it is unbound.
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
    view2131296500.setOnClickListener(null);
    view2131296500.setOnLongClickListener(null);
    view2131296500 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
  }
}
