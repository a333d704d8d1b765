/*
 * Attaches FragmentAddLead's annotated view fields to the views of an inflated layout, and later
 * detaches them. The constructor looks up each field's view by id in the given root and assigns it
 * directly to the target's package-visible field. unbind sets those same fields back to null.
 */
package com.obvofen.stek.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvofen.stek.R;

public class FragmentAddLead_ViewBinding implements Unbinder {
  private FragmentAddLead target;

  @UiThread
  public FragmentAddLead_ViewBinding(FragmentAddLead target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field from its description text, when the id is
    // absent or the view is of another type, so a layout lacking any of these twelve views fails
    // at bind time.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._spinner_activity = Utils.findRequiredViewAsType(source, R.id.spinner_activity, "field '_spinner_activity'", Spinner.class);
    target._spinner_cluster = Utils.findRequiredViewAsType(source, R.id.spinner_cluster, "field '_spinner_cluster'", Spinner.class);
    target._spinner_course = Utils.findRequiredViewAsType(source, R.id.spinner_course, "field '_spinner_course'", Spinner.class);
    target._spinner_status = Utils.findRequiredViewAsType(source, R.id.spinner_status, "field '_spinner_status'", Spinner.class);
    target._edit_first_name = Utils.findRequiredViewAsType(source, R.id.edit_first_name, "field '_edit_first_name'", TextView.class);
    target._edit_last_name = Utils.findRequiredViewAsType(source, R.id.edit_last_name, "field '_edit_last_name'", TextView.class);
    target._edit_email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field '_edit_email'", TextView.class);
    target._edit_mobile = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field '_edit_mobile'", TextView.class);
    target._edit_date = Utils.findRequiredViewAsType(source, R.id.edit_date, "field '_edit_date'", TextView.class);
    target._edit_remark = Utils.findRequiredViewAsType(source, R.id.edit_remark, "field '_edit_remark'", TextView.class);
    target._submit = Utils.findRequiredViewAsType(source, R.id.submit, "field '_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAddLead target = this.target;
    // target is cleared before the fields are, so a second unbind call hits this check and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is reset so the fragment no longer holds references to the detached views.
    target._toolbar = null;
    target._spinner_activity = null;
    target._spinner_cluster = null;
    target._spinner_course = null;
    target._spinner_status = null;
    target._edit_first_name = null;
    target._edit_last_name = null;
    target._edit_email = null;
    target._edit_mobile = null;
    target._edit_date = null;
    target._edit_remark = null;
    target._submit = null;
  }
}
