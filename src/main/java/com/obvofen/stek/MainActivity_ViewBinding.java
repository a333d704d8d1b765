/*
 * Binds MainActivity's five view fields to the views with matching ids and clears them again. The
 * one-argument constructor looks the views up in the window's decor view, and each lookup throws
 * if the id is missing or the view has the wrong type. unbind nulls the fields and may run only
 * once.
 */
package com.obvofen.stek;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target._error_msg = Utils.findRequiredViewAsType(source, R.id.error_msg, "field '_error_msg'", TextView.class);
    target._mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field '_mRecyclerView'", RecyclerView.class);
    target._fab = Utils.findRequiredViewAsType(source, R.id.fab, "field '_fab'", FloatingActionButton.class);
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field '_swipe_refresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this binding holds no reference to
    // the activity afterwards.
    this.target = null;

    target._error_msg = null;
    target._mRecyclerView = null;
    target._fab = null;
    target._toolbar = null;
    target._swipe_refresh_layout = null;
  }
}
