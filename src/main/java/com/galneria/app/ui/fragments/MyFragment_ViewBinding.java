/*
 * Connects the profile fragment's views to its fields and funnels eight of them into one click
 * handler. The constructor looks up seventeen fields by id. For each clickable id it also keeps
 * the found View in a private field and sets a debouncing listener that calls the fragment's
 * onClick. unbind then nulls the seventeen fields, removes all eight listeners through the kept
 * views and drops the fragment. The fields are usable only between those two calls, and unbind may
 * run once.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MAvatarView;
import com.galneria.app.widget.MCellView;
import com.galneria.app.widget.MProgressBar;
import com.galneria.app.widget.MTitleBar;

/**
 * Binds the MyFragment views by id, and routes clicks on the eight ids of its @OnClick to onClick.
 * btn_balance and cf_bar have no field; they are only looked up for the click.
 */
public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  protected T target;

  /**
   * There is one reference per clickable id, kept even where the fragment has no field for it, so
   * unbind can remove every listener.
   */
  private View viewMyPageBar;
  private View viewBtnBalance;
  private View viewPurchasedBar;
  private View viewCfBar;
  private View viewLikesBar;
  private View viewFollowsBar;
  private View viewFeedbackBar;
  private View viewInviteBar;

  @UiThread
  public MyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // These first four fields, like the seven display fields further down, get no listener from
    // this binding.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", MAvatarView.class);
    target.mTvAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_account_balance, "field 'mTvAccountBalance'", TextView.class);
    target.mBtnPostStatus = Utils.findRequiredViewAsType(source, R.id.btn_post_status, "field 'mBtnPostStatus'", LinearLayout.class);
    // Clickable views are first found as plain Views and only then cast, so the same View can get
    // both the field and the listener. A missing id or wrong class throws, and any fields assigned
    // before that stay set on the fragment.
    view = Utils.findRequiredView(source, R.id.purchased_bar, "field 'mPurchasedBar' and method 'onClick'");
    target.mPurchasedBar = Utils.castView(view, R.id.purchased_bar, "field 'mPurchasedBar'", MCellView.class);
    viewPurchasedBar = view;
    // The debouncing listener ignores further clicks until a runnable it posts to the view has
    // run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same onClick, which must branch on the clicked view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.likes_bar, "field 'mLikesBar' and method 'onClick'");
    target.mLikesBar = Utils.castView(view, R.id.likes_bar, "field 'mLikesBar'", MCellView.class);
    viewLikesBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.follows_bar, "field 'mFollowsBar' and method 'onClick'");
    target.mFollowsBar = Utils.castView(view, R.id.follows_bar, "field 'mFollowsBar'", MCellView.class);
    viewFollowsBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_bar, "field 'mFeedbackBar' and method 'onClick'");
    target.mFeedbackBar = Utils.castView(view, R.id.feedback_bar, "field 'mFeedbackBar'", MCellView.class);
    viewFeedbackBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_bar, "field 'mInviteBar' and method 'onClick'");
    target.mInviteBar = Utils.castView(view, R.id.invite_bar, "field 'mInviteBar'", MCellView.class);
    viewInviteBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These are seven more display-only fields, again with no listener.
    target.mPostContainer = Utils.findRequiredViewAsType(source, R.id.post_container, "field 'mPostContainer'", LinearLayout.class);
    target.mProgressBarPost = Utils.findRequiredViewAsType(source, R.id.progress_bar_post, "field 'mProgressBarPost'", MProgressBar.class);
    target.mTvPostHint = Utils.findRequiredViewAsType(source, R.id.tv_post_hint, "field 'mTvPostHint'", TextView.class);
    target.mViewHotCert = Utils.findRequiredViewAsType(source, R.id.view_hot_cert, "field 'mViewHotCert'", RelativeLayout.class);
    target.mViewSpace = Utils.findRequiredViewAsType(source, R.id.view_space, "field 'mViewSpace'", Space.class);
    target.mIvHotCert = Utils.findRequiredViewAsType(source, R.id.iv_hot_cert, "field 'mIvHotCert'", ImageView.class);
    target.mIvHotCertClose = Utils.findRequiredViewAsType(source, R.id.iv_hot_cert_close, "field 'mIvHotCertClose'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.my_page_bar, "field 'mMyPageBar' and method 'onClick'");
    target.mMyPageBar = Utils.castView(view, R.id.my_page_bar, "field 'mMyPageBar'", RelativeLayout.class);
    viewMyPageBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The error description names just the method, as there is no field to cast into.
    view = Utils.findRequiredView(source, R.id.btn_balance, "method 'onClick'");
    viewBtnBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cf_bar, "method 'onClick'");
    viewCfBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The seventeen nulls mirror the constructor's assignments one to one, so adding a field there
    // needs a matching line here.
    target.mTitleBar = null;
    target.mAvatarView = null;
    target.mTvAccountBalance = null;
    target.mBtnPostStatus = null;
    target.mPurchasedBar = null;
    target.mLikesBar = null;
    target.mFollowsBar = null;
    target.mFeedbackBar = null;
    target.mInviteBar = null;
    target.mPostContainer = null;
    target.mProgressBarPost = null;
    target.mTvPostHint = null;
    target.mViewHotCert = null;
    target.mViewSpace = null;
    target.mIvHotCert = null;
    target.mIvHotCertClose = null;
    target.mMyPageBar = null;

    // Removing each listener matters because the anonymous listener captures target, so a view
    // that kept it would keep the fragment reachable after unbind. This includes btn_balance and
    // cf_bar, which are reachable only through the kept views.
    viewMyPageBar.setOnClickListener(null);
    viewMyPageBar = null;
    viewBtnBalance.setOnClickListener(null);
    viewBtnBalance = null;
    viewPurchasedBar.setOnClickListener(null);
    viewPurchasedBar = null;
    viewCfBar.setOnClickListener(null);
    viewCfBar = null;
    viewLikesBar.setOnClickListener(null);
    viewLikesBar = null;
    viewFollowsBar.setOnClickListener(null);
    viewFollowsBar = null;
    viewFeedbackBar.setOnClickListener(null);
    viewFeedbackBar = null;
    viewInviteBar.setOnClickListener(null);
    viewInviteBar = null;

    // Nulling target last is what makes the check above fire on a repeated call.
    this.target = null;
  }
}
