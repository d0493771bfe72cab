/*
 * Binds the title bar of the personal statuses screen onto the target's mTitleBar and clears it in
 * unbind, which throws if called twice.
 */
package com.galneria.app.ui.activities.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class PersonalStatusesActivity_ViewBinding<T extends PersonalStatusesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PersonalStatusesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup: a layout without title_bar as an MTitleBar makes binding fail with the
    // quoted field text.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;

    this.target = null;
  }
}
