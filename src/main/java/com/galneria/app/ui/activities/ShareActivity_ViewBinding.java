/*
 * Backs ButterKnife.bind for ShareActivity. The constructor finds the title bar and the three
 * share image views by id in the source view and stores them in the activity's annotated fields.
 * unbind nulls those four fields and then its own target.
 */
package com.galneria.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    // These ids must match the @BindView ids on ShareActivity's fields; the three image views are
    // the ones that get the share click listeners.
    target.mIvShareWechat = Utils.findRequiredViewAsType(source, R.id.iv_share_wechat, "field 'mIvShareWechat'", ImageView.class);
    target.mIvShareMoment = Utils.findRequiredViewAsType(source, R.id.iv_share_moment, "field 'mIvShareMoment'", ImageView.class);
    target.mIvShareWeibo = Utils.findRequiredViewAsType(source, R.id.iv_share_weibo, "field 'mIvShareWeibo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mIvShareWechat = null;
    target.mIvShareMoment = null;
    target.mIvShareWeibo = null;

    this.target = null;
  }
}
