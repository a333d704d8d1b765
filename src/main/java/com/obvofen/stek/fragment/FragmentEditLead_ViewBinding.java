/*
 * Generated ButterKnife binder that connects each annotated view field of FragmentEditLead to the
 * view with the matching id in the inflated layout, then clears them again. The constructor looks
 * up every id in source and throws if a view is missing or has the wrong type, so the layout must
 * contain all thirteen ids. unbind nulls the fields so the views can be released. A second call to
 * unbind throws, because the target reference is already gone.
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

public class FragmentEditLead_ViewBinding implements Unbinder {
  private FragmentEditLead target;

  @UiThread
  public FragmentEditLead_ViewBinding(FragmentEditLead target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the lookup fails.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._txt_activity = Utils.findRequiredViewAsType(source, R.id.txt_activity, "field '_txt_activity'", TextView.class);
    target._txt_cluster = Utils.findRequiredViewAsType(source, R.id.txt_cluster, "field '_txt_cluster'", TextView.class);
    target._txt_course = Utils.findRequiredViewAsType(source, R.id.txt_course, "field '_txt_course'", TextView.class);
    target._spinner_cluster = Utils.findRequiredViewAsType(source, R.id.spinner_cluster, "field '_spinner_cluster'", Spinner.class);
    target._spinner_course = Utils.findRequiredViewAsType(source, R.id.spinner_course, "field '_spinner_course'", Spinner.class);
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
    FragmentEditLead target = this.target;
    // This guards against unbinding twice: the target is cleared right after the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any access to a view field in the fragment throws NullPointerException until it
    // is bound again.
    target._toolbar = null;
    target._txt_activity = null;
    target._txt_cluster = null;
    target._txt_course = null;
    target._spinner_cluster = null;
    target._spinner_course = null;
    target._edit_first_name = null;
    target._edit_last_name = null;
    target._edit_email = null;
    target._edit_mobile = null;
    target._edit_date = null;
    target._edit_remark = null;
    target._submit = null;
  }
}
