/*
 * Links a CrowdFundingCardsActivity's title bar, view pager, my-funding button and loading layout
 * to the views with those ids in the source view. unbind releases the four fields and then the
 * target. A missing id or a wrong type fails while binding, and a second unbind throws.
 */
package com.galneria.app.ui.activities.cf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

public class CrowdFundingCardsActivity_ViewBinding<T extends CrowdFundingCardsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CrowdFundingCardsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mBtnMyFunding = Utils.findRequiredViewAsType(source, R.id.btn_my_funding, "field 'mBtnMyFunding'", Button.class);
    // The type check requires the layout to declare the app's LoadingLayout class for the
    // loading_layout id.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mViewPager = null;
    target.mBtnMyFunding = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}
