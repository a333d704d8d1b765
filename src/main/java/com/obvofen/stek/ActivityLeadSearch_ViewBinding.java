/*
 * Binds the message text, list and toolbar views of ActivityLeadSearch by id for ButterKnife.bind,
 * and throws if any of them is missing or has the wrong type. unbind nulls those three fields and
 * rejects a second call.
 */
package com.obvofen.stek;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityLeadSearch_ViewBinding implements Unbinder {
  private ActivityLeadSearch target;

  @UiThread
  public ActivityLeadSearch_ViewBinding(ActivityLeadSearch target) {
    // Searches the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLeadSearch_ViewBinding(ActivityLeadSearch target, View source) {
    this.target = target;

    target._error_msg = Utils.findRequiredViewAsType(source, R.id.error_msg, "field '_error_msg'", TextView.class);
    target._mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field '_mRecyclerView'", RecyclerView.class);
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLeadSearch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._error_msg = null;
    target._mRecyclerView = null;
    target._toolbar = null;
  }
}
