/*
 * Connects CrowdFundingDetailActivity's @BindView fields to their views. The constructor looks up
 * each view in source by resource id, checks its type and stores it in the matching field of
 * target. unbind clears every one of those fields and then the target itself.
 * ButterKnife.bind(this) in the activity's onCreate reaches this constructor with the activity's
 * window view as source, so every field is set before loadData runs.
 */
package com.galneria.app.ui.activities.cf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.galneria.app.R;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.LollipopTextView;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.NumberProgressBar;

public class CrowdFundingDetailActivity_ViewBinding<T extends CrowdFundingDetailActivity> implements Unbinder {
  /**
   * The bound activity, kept until unbind. Its being null marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public CrowdFundingDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each field is assigned the view whose id matches the one in its @BindView annotation, cast
    // to the field's declared type, e.g. R.id.title_bar to MTitleBar.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
    target.mTvFundingTitle = Utils.findRequiredViewAsType(source, R.id.tv_funding_title, "field 'mTvFundingTitle'", TextView.class);
    target.mExpandableText = Utils.findRequiredViewAsType(source, R.id.expandable_text, "field 'mExpandableText'", TextView.class);
    target.mExpandCollapse = Utils.findRequiredViewAsType(source, R.id.expand_collapse, "field 'mExpandCollapse'", ImageButton.class);
    target.mExpandTextView = Utils.findRequiredViewAsType(source, R.id.expand_text_view, "field 'mExpandTextView'", ExpandableTextView.class);
    target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
    target.mNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'mNumberProgressBar'", NumberProgressBar.class);
    target.mTvHasFinished = Utils.findRequiredViewAsType(source, R.id.tv_has_finished, "field 'mTvHasFinished'", LollipopTextView.class);
    target.mTvJoinCount = Utils.findRequiredViewAsType(source, R.id.tv_join_count, "field 'mTvJoinCount'", TextView.class);
    target.mTvTargetLollipop = Utils.findRequiredViewAsType(source, R.id.tv_target_lollipop, "field 'mTvTargetLollipop'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTvCountDownSuffix = Utils.findRequiredViewAsType(source, R.id.tv_count_down_suffix, "field 'mTvCountDownSuffix'", TextView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    target.mBtnSupport = Utils.findRequiredViewAsType(source, R.id.btn_support, "field 'mBtnSupport'", Button.class);
    target.mTvFundingStatus = Utils.findRequiredViewAsType(source, R.id.tv_funding_status, "field 'mTvFundingStatus'", TextView.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind. After the first call, this.target is null, so no field could
    // be cleared again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mIvBanner = null;
    target.mTvFundingTitle = null;
    target.mExpandableText = null;
    target.mExpandCollapse = null;
    target.mExpandTextView = null;
    target.mTvCountDown = null;
    target.mNumberProgressBar = null;
    target.mTvHasFinished = null;
    target.mTvJoinCount = null;
    target.mTvTargetLollipop = null;
    target.mTabLayout = null;
    target.mAppBarLayout = null;
    target.mViewPager = null;
    target.mTvCountDownSuffix = null;
    target.mLoadingLayout = null;
    target.mBtnSupport = null;
    target.mTvFundingStatus = null;
    target.mCoordinatorLayout = null;

    // Dropped last, after all the fields are cleared, so the binding object itself no longer
    // refers to the activity.
    this.target = null;
  }
}
