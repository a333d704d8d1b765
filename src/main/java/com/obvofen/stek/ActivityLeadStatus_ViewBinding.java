/*
 * Fills the five view fields of ActivityLeadStatus from a view tree and sets them back to null on
 * unbind. The one-argument constructor searches the activity window's decor view.
 * findRequiredViewAsType fails when an id is missing or its view has another type, and it puts the
 * quoted field name in the error. unbind may run only once: it drops its target first, so a second
 * call throws IllegalStateException.
 */
package com.obvofen.stek;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityLeadStatus_ViewBinding implements Unbinder {
  private ActivityLeadStatus target;

  @UiThread
  public ActivityLeadStatus_ViewBinding(ActivityLeadStatus target) {
    // Uses the whole window as the root of the search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLeadStatus_ViewBinding(ActivityLeadStatus target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field '_mRecyclerView'", RecyclerView.class);
    target._spinner_status = Utils.findRequiredViewAsType(source, R.id.spinner_status, "field '_spinner_status'", Spinner.class);
    target._edit_remark = Utils.findRequiredViewAsType(source, R.id.edit_remark, "field '_edit_remark'", EditText.class);
    target._submit = Utils.findRequiredViewAsType(source, R.id.submit, "field '_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLeadStatus target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._mRecyclerView = null;
    target._spinner_status = null;
    target._edit_remark = null;
    target._submit = null;
  }
}
