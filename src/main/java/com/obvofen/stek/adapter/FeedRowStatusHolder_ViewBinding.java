/*
 * Assigns a FeedRowStatusHolder's three text views from a row view and later nulls them. Each
 * lookup fails if its id is missing or the view is not a TextView. unbind clears the target first,
 * so a second call throws IllegalStateException.
 */
package com.obvofen.stek.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvofen.stek.R;

public class FeedRowStatusHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private FeedRowStatusHolder target;

  @UiThread
  public FeedRowStatusHolder_ViewBinding(FeedRowStatusHolder target, View source) {
    this.target = target;

    target._txt_remark = Utils.findRequiredViewAsType(source, R.id.txt_remark, "field '_txt_remark'", TextView.class);
    target._txt_status = Utils.findRequiredViewAsType(source, R.id.txt_status, "field '_txt_status'", TextView.class);
    target._txt_timestamp = Utils.findRequiredViewAsType(source, R.id.txt_timestamp, "field '_txt_timestamp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedRowStatusHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._txt_remark = null;
    target._txt_status = null;
    target._txt_timestamp = null;
  }
}
