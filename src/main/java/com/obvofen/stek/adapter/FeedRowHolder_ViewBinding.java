/*
 * Links a FeedRowHolder's eight view fields to the views inside a row layout and later clears
 * them. The constructor finds each id under the source view and casts it to the field's type; it
 * fails if a view is missing or is of another class. unbind nulls the same fields and drops the
 * target, so it can succeed only once per binding.
 */
package com.obvofen.stek.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvofen.stek.R;

public class FeedRowHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private FeedRowHolder target;

  @UiThread
  public FeedRowHolder_ViewBinding(FeedRowHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the id is absent or the view has the
    // wrong class.
    target._clint_name = Utils.findRequiredViewAsType(source, R.id.txt_clint_name, "field '_clint_name'", TextView.class);
    target._txt_status = Utils.findRequiredViewAsType(source, R.id.txt_status, "field '_txt_status'", TextView.class);
    target._txt_timestamp = Utils.findRequiredViewAsType(source, R.id.txt_timestamp, "field '_txt_timestamp'", TextView.class);
    target._txt_icon_text = Utils.findRequiredViewAsType(source, R.id.txt_icon_text, "field '_txt_icon_text'", TextView.class);
    target._icon_profile = Utils.findRequiredViewAsType(source, R.id.icon_profile, "field '_icon_profile'", ImageView.class);
    target._relative_click = Utils.findRequiredViewAsType(source, R.id.relative_click, "field '_relative_click'", RelativeLayout.class);
    target._message_container = Utils.findRequiredViewAsType(source, R.id.message_container, "field '_message_container'", LinearLayout.class);
    target._txt_followup_date = Utils.findRequiredViewAsType(source, R.id.txt_followup_date, "field '_txt_followup_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedRowHolder target = this.target;
    // A second unbind throws here, so a holder's fields are never cleared twice through the same
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._clint_name = null;
    target._txt_status = null;
    target._txt_timestamp = null;
    target._txt_icon_text = null;
    target._icon_profile = null;
    target._relative_click = null;
    target._message_container = null;
    target._txt_followup_date = null;
  }
}
