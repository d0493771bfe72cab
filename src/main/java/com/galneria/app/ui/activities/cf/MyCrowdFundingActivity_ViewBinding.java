/*
 * Binds a MyCrowdFundingActivity's title bar, tab layout, view pager and edit control from the
 * source view by id. unbind nulls the four fields and then the target. Binding must come before
 * any use of the fields, and unbind can run only once.
 */
package com.galneria.app.ui.activities.cf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class MyCrowdFundingActivity_ViewBinding<T extends MyCrowdFundingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyCrowdFundingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // The edit control is typed as TextView although its field name says button, so the layout may
    // use a TextView or a Button for btn_edit.
    target.mBtnEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'mBtnEdit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mBtnEdit = null;

    this.target = null;
  }
}
