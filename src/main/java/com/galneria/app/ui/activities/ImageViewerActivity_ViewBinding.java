/*
 * Connects ImageViewerActivity to its layout: the constructor finds the pager, indicator, title
 * bar, like icon, count and container, share-tip container and download button in source by id and
 * stores each, type-checked, in the activity's fields. unbind sets those fields back to null. The
 * fields are assigned directly, so they must be reachable from this package.
 */
package com.galneria.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class ImageViewerActivity_ViewBinding<T extends ImageViewerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ImageViewerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type; the quoted field name
    // identifies the binding that failed.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mTvIndicator'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mIvLikeIcon = Utils.findRequiredViewAsType(source, R.id.iv_like_icon, "field 'mIvLikeIcon'", ImageView.class);
    target.mTvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'mTvLikeCount'", TextView.class);
    target.mLikeContainer = Utils.findRequiredViewAsType(source, R.id.like_container, "field 'mLikeContainer'", LinearLayout.class);
    target.mShareTipContainer = Utils.findRequiredViewAsType(source, R.id.share_tip_container, "field 'mShareTipContainer'", FrameLayout.class);
    target.mBtnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'mBtnDownload'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so calling it a second time throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTvIndicator = null;
    target.mTitleBar = null;
    target.mIvLikeIcon = null;
    target.mTvLikeCount = null;
    target.mLikeContainer = null;
    target.mShareTipContainer = null;
    target.mBtnDownload = null;

    this.target = null;
  }
}
