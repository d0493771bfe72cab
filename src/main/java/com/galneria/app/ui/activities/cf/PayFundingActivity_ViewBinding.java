/*
 * Fills eight fields of a PayFundingActivity from the source view: the title bar, title and
 * description texts, an image container, time, price, price hint and pay button. unbind clears all
 * eight and then the target, so the activity drops its view references.
 */
package com.galneria.app.ui.activities.cf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.LollipopTextView;
import com.galneria.app.widget.MTitleBar;

public class PayFundingActivity_ViewBinding<T extends PayFundingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PayFundingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
    // The image container must be a LinearLayout in the layout; any other container type fails the
    // type check.
    target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'mImageContainer'", LinearLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    // The price view is the app's LollipopTextView, not a plain TextView, so the layout must
    // declare that class for tv_price.
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", LollipopTextView.class);
    target.mTvPriceHint = Utils.findRequiredViewAsType(source, R.id.tv_price_hint, "field 'mTvPriceHint'", TextView.class);
    target.mBtnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'mBtnPay'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws when an earlier unbind has already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTvTitle = null;
    target.mTvDescription = null;
    target.mImageContainer = null;
    target.mTvTime = null;
    target.mTvPrice = null;
    target.mTvPriceHint = null;
    target.mBtnPay = null;

    this.target = null;
  }
}
