/*
 * Binds the moment screen's two tab labels, indicator view and pager from an inflated view onto
 * the target fragment's fields, and clears them again on unbind. Each lookup requires its view to
 * exist with the expected type, and a second unbind throws IllegalStateException because the
 * target reference has already been set to null.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class MomentFragment_ViewBinding<T extends MomentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MomentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The string names the field in the message raised when the view is missing or has another
    // type.
    target.mTabTimeline = Utils.findRequiredViewAsType(source, R.id.tab_timeline, "field 'mTabTimeline'", TextView.class);
    target.mTabFollows = Utils.findRequiredViewAsType(source, R.id.tab_follows, "field 'mTabFollows'", TextView.class);
    target.mViewIndicator = Utils.findRequiredView(source, R.id.view_indicator, "field 'mViewIndicator'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_moment, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabTimeline = null;
    target.mTabFollows = null;
    target.mViewIndicator = null;
    target.mViewPager = null;

    this.target = null;
  }
}
