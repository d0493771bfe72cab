/*
 * Binds a LocalImageViewerActivity's title bar, HackyViewPager, page indicator text and replace
 * button from the source view by id. unbind nulls those four fields and then the target. Binding
 * must come before use, and unbind may run only once.
 */
package com.galneria.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.common.viewpager.HackyViewPager;
import com.galneria.app.widget.MTitleBar;

public class LocalImageViewerActivity_ViewBinding<T extends LocalImageViewerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LocalImageViewerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    // The view_pager id must name a HackyViewPager in the layout; a plain ViewPager there fails
    // the type check at bind time.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackyViewPager.class);
    target.mTvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mTvIndicator'", TextView.class);
    target.mBtnReplace = Utils.findRequiredViewAsType(source, R.id.btn_replace, "field 'mBtnReplace'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if unbind already ran, because the previous call nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mViewPager = null;
    target.mTvIndicator = null;
    target.mBtnReplace = null;

    this.target = null;
  }
}
