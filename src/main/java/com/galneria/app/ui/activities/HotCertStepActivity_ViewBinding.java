/*
 * Connects HotCertStepActivity to its layout: the constructor finds each bound view in source by
 * id and stores it, type-checked, in the matching activity field, and unbind sets those fields
 * back to null. The fields are assigned directly from this class, so the activity must not declare
 * them private.
 */
package com.galneria.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.TriangleView;

public class HotCertStepActivity_ViewBinding<T extends HotCertStepActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HotCertStepActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has a different type; the
    // quoted field name identifies which binding failed.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mTvStepOne = Utils.findRequiredViewAsType(source, R.id.tv_step_one, "field 'mTvStepOne'", TextView.class);
    target.mTvStepTwo = Utils.findRequiredViewAsType(source, R.id.tv_step_two, "field 'mTvStepTwo'", TextView.class);
    target.mTvStepThree = Utils.findRequiredViewAsType(source, R.id.tv_step_three, "field 'mTvStepThree'", TextView.class);
    target.mStepView = Utils.findRequiredViewAsType(source, R.id.step_view, "field 'mStepView'", FrameLayout.class);
    target.mTriangleView = Utils.findRequiredViewAsType(source, R.id.triangleView, "field 'mTriangleView'", TriangleView.class);
    target.mStepContainer = Utils.findRequiredViewAsType(source, R.id.step_container, "field 'mStepContainer'", RelativeLayout.class);
    target.mFragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'mFragmentLayout'", FrameLayout.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mBtnAction'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once; target is nulled at the end, so a second unbind call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTvStepOne = null;
    target.mTvStepTwo = null;
    target.mTvStepThree = null;
    target.mStepView = null;
    target.mTriangleView = null;
    target.mStepContainer = null;
    target.mFragmentLayout = null;
    target.mBtnAction = null;

    this.target = null;
  }
}
