/*
 * Connects the view fields of ActivityLeadDetails to the views of its layout, in the form
 * ButterKnife.bind looks up by the class name plus _ViewBinding. The constructor resolves each id
 * in the given root and assigns the view to the matching field; unbind later clears every field
 * and the target. The activity must call setContentView first, because the lookups search the tree
 * that is already inflated.
 */
package com.obvofen.stek;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityLeadDetails_ViewBinding implements Unbinder {
  private ActivityLeadDetails target;

  @UiThread
  public ActivityLeadDetails_ViewBinding(ActivityLeadDetails target) {
    // Uses the window's decor view as the root, so any view in the activity's layout, including
    // the toolbar, can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLeadDetails_ViewBinding(ActivityLeadDetails target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and puts
    // the quoted field name in the message.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field '_txt_name'", TextView.class);
    target._txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field '_txt_email'", TextView.class);
    target._txt_mobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field '_txt_mobile'", TextView.class);
    target._txt_activity = Utils.findRequiredViewAsType(source, R.id.txt_activity, "field '_txt_activity'", TextView.class);
    target._txt_cluster = Utils.findRequiredViewAsType(source, R.id.txt_cluster, "field '_txt_cluster'", TextView.class);
    target._txt_course = Utils.findRequiredViewAsType(source, R.id.txt_course, "field '_txt_course'", TextView.class);
    target._txt_current_status = Utils.findRequiredViewAsType(source, R.id.txt_current_status, "field '_txt_current_status'", TextView.class);
    target._txt_date = Utils.findRequiredViewAsType(source, R.id.txt_date, "field '_txt_date'", TextView.class);
    target._txt_remark = Utils.findRequiredViewAsType(source, R.id.txt_remark, "field '_txt_remark'", TextView.class);
    target._fab = Utils.findRequiredViewAsType(source, R.id.fab, "field '_fab'", FloatingActionButton.class);
    target._call_layout = Utils.findRequiredViewAsType(source, R.id.call_layout, "field '_call_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLeadDetails target = this.target;
    // A second unbind is rejected. Because target is cleared first, the field nulling below runs
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._txt_name = null;
    target._txt_email = null;
    target._txt_mobile = null;
    target._txt_activity = null;
    target._txt_cluster = null;
    target._txt_course = null;
    target._txt_current_status = null;
    target._txt_date = null;
    target._txt_remark = null;
    target._fab = null;
    target._call_layout = null;
  }
}
