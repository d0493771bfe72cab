/*
 * Wires the feed's more-action dialog. Six tappable views, three share icons and three text
 * actions, are found by id, cast into the fragment's fields and given click listeners that all
 * call the fragment's single onClick. Three dividers are bound without clicks. Each tappable view
 * is also kept in a private field here, because unbind must still reach it after the fragment's
 * fields are nulled, to take its listener off.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class FeedMoreActionDialogFragment_ViewBinding<T extends FeedMoreActionDialogFragment> implements Unbinder {
  protected T target;

  /**
   * These six references are owned by the binding and live only between the constructor and
   * unbind.
   */
  private View viewIvShareWechat;
  private View viewIvShareMoment;
  private View viewIvShareWeibo;
  private View viewTvReport;
  private View viewTvTop;
  private View viewTvDelete;

  @UiThread
  public FeedMoreActionDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are split, unlike a plain field binding, because the found View itself also
    // needs the listener. The description names both the field and the method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.iv_share_wechat, "field 'mIvShareWechat' and method 'onClick'");
    target.mIvShareWechat = Utils.castView(view, R.id.iv_share_wechat, "field 'mIvShareWechat'", ImageView.class);
    viewIvShareWechat = view;
    // ButterKnife's debouncing listener ignores further clicks until a runnable it posts to the
    // view has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same onClick gets all six taps, so the fragment has to tell them apart by the passed
        // view, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_moment, "field 'mIvShareMoment' and method 'onClick'");
    target.mIvShareMoment = Utils.castView(view, R.id.iv_share_moment, "field 'mIvShareMoment'", ImageView.class);
    viewIvShareMoment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_weibo, "field 'mIvShareWeibo' and method 'onClick'");
    target.mIvShareWeibo = Utils.castView(view, R.id.iv_share_weibo, "field 'mIvShareWeibo'", ImageView.class);
    viewIvShareWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_report, "field 'mTvReport' and method 'onClick'");
    target.mTvReport = Utils.castView(view, R.id.tv_report, "field 'mTvReport'", TextView.class);
    viewTvReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top, "field 'mTvTop' and method 'onClick'");
    target.mTvTop = Utils.castView(view, R.id.tv_top, "field 'mTvTop'", TextView.class);
    viewTvTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onClick'");
    target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Dividers are taken as plain Views, with no cast and no listener.
    target.mViewDivider1 = Utils.findRequiredView(source, R.id.view_divider1, "field 'mViewDivider1'");
    target.mViewDivider2 = Utils.findRequiredView(source, R.id.view_divider2, "field 'mViewDivider2'");
    target.mViewDivider3 = Utils.findRequiredView(source, R.id.view_divider3, "field 'mViewDivider3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvShareWechat = null;
    target.mIvShareMoment = null;
    target.mIvShareWeibo = null;
    target.mTvReport = null;
    target.mTvTop = null;
    target.mTvDelete = null;
    target.mViewDivider1 = null;
    target.mViewDivider2 = null;
    target.mViewDivider3 = null;

    // Each listener is removed because the anonymous class captures target; a view still holding
    // it would keep the fragment reachable.
    viewIvShareWechat.setOnClickListener(null);
    viewIvShareWechat = null;
    viewIvShareMoment.setOnClickListener(null);
    viewIvShareMoment = null;
    viewIvShareWeibo.setOnClickListener(null);
    viewIvShareWeibo = null;
    viewTvReport.setOnClickListener(null);
    viewTvReport = null;
    viewTvTop.setOnClickListener(null);
    viewTvTop = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;

    this.target = null;
  }
}
