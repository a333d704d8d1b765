/*
 * Fills the username, password and login button fields of ActivityLogin from a view tree, failing
 * on a missing or mistyped view, and sets them back to null on unbind. The binding keeps its
 * target only until unbind, which may be called once; a second call throws IllegalStateException.
 */
package com.obvofen.stek;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityLogin_ViewBinding implements Unbinder {
  private ActivityLogin target;

  @UiThread
  public ActivityLogin_ViewBinding(ActivityLogin target) {
    // Searches from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLogin_ViewBinding(ActivityLogin target, View source) {
    this.target = target;

    target._edit_username = Utils.findRequiredViewAsType(source, R.id.edit_username, "field '_edit_username'", EditText.class);
    target._edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field '_edit_password'", EditText.class);
    target._btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field '_btn_login'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._edit_username = null;
    target._edit_password = null;
    target._btn_login = null;
  }
}
