/*
 * Each of the six clickable rows is first looked up as a plain View, then cast into its field,
 * kept in a private view field and given a listener. The other eight views are only cast into
 * fields. unbind must run once after binding: it nulls the fourteen target fields, removes the six
 * listeners through the kept views and then drops target.
 */
package com.galneria.app.ui.activities.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.DisclosureBar;
import com.galneria.app.widget.MTitleBar;

/**
 * Binds the SettingsActivity views by id, and routes clicks on the six ids of its @OnClick to
 * onClick. unbind drops those listeners with the views.
 */
public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here, not read back from target, because unbind nulls the target
   * fields before it clears the listeners.
   */
  private View viewEditBar;
  private View viewBindBar;
  private View viewCacheBar;
  private View viewAboutBar;
  private View viewExplainBar;
  private View viewBtnLoginOut;

  @UiThread
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for each clickable row and holds the raw View until it is cast and
    // stored.
    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    // The lookup text names both the field and onClick, so a Butterknife error for a missing
    // edit_bar points at both uses.
    view = Utils.findRequiredView(source, R.id.edit_bar, "field 'mEditBar' and method 'onClick'");
    target.mEditBar = Utils.castView(view, R.id.edit_bar, "field 'mEditBar'", DisclosureBar.class);
    viewEditBar = view;
    // Each row gets its own DebouncingOnClickListener, which forwards the clicked view to the
    // single target.onClick. That method has to tell the rows apart by view id, and rapid repeat
    // taps are held back by Butterknife's debouncing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the final constructor parameter captured by the listener. It keeps
        // pointing at the activity after unbind nulls this.target, which is why unbind also
        // removes the listeners.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_bar, "field 'mBindBar' and method 'onClick'");
    target.mBindBar = Utils.castView(view, R.id.bind_bar, "field 'mBindBar'", DisclosureBar.class);
    viewBindBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cache_bar, "field 'mCacheBar' and method 'onClick'");
    target.mCacheBar = Utils.castView(view, R.id.cache_bar, "field 'mCacheBar'", DisclosureBar.class);
    viewCacheBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_bar, "field 'mAboutBar' and method 'onClick'");
    target.mAboutBar = Utils.castView(view, R.id.about_bar, "field 'mAboutBar'", DisclosureBar.class);
    viewAboutBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.explain_bar, "field 'mExplainBar' and method 'onClick'");
    target.mExplainBar = Utils.castView(view, R.id.explain_bar, "field 'mExplainBar'", DisclosureBar.class);
    viewExplainBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_out, "field 'mBtnLoginOut' and method 'onClick'");
    target.mBtnLoginOut = Utils.castView(view, R.id.btn_login_out, "field 'mBtnLoginOut'", Button.class);
    viewBtnLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The push and compress bars, their switches, the cache text and the progress bar get no
    // listener from this binding.
    target.mTvBindHint = Utils.findRequiredViewAsType(source, R.id.tv_bind_hint, "field 'mTvBindHint'", TextView.class);
    target.mTvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'mTvCache'", TextView.class);
    target.mPushBar = Utils.findRequiredViewAsType(source, R.id.push_bar, "field 'mPushBar'", DisclosureBar.class);
    target.mSwitchPush = Utils.findRequiredViewAsType(source, R.id.switch_push, "field 'mSwitchPush'", SwitchCompat.class);
    target.mCompressBar = Utils.findRequiredViewAsType(source, R.id.compress_bar, "field 'mCompressBar'", DisclosureBar.class);
    target.mSwitchCompress = Utils.findRequiredViewAsType(source, R.id.switch_compress, "field 'mSwitchCompress'", SwitchCompat.class);
    target.mProgressBarCache = Utils.findRequiredViewAsType(source, R.id.progress_bar_cache, "field 'mProgressBarCache'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mEditBar = null;
    target.mBindBar = null;
    target.mCacheBar = null;
    target.mAboutBar = null;
    target.mExplainBar = null;
    target.mBtnLoginOut = null;
    target.mTvBindHint = null;
    target.mTvCache = null;
    target.mPushBar = null;
    target.mSwitchPush = null;
    target.mCompressBar = null;
    target.mSwitchCompress = null;
    target.mProgressBarCache = null;

    // Removing each listener drops the anonymous class that holds the activity, and then the kept
    // view is released.
    viewEditBar.setOnClickListener(null);
    viewEditBar = null;
    viewBindBar.setOnClickListener(null);
    viewBindBar = null;
    viewCacheBar.setOnClickListener(null);
    viewCacheBar = null;
    viewAboutBar.setOnClickListener(null);
    viewAboutBar = null;
    viewExplainBar.setOnClickListener(null);
    viewExplainBar = null;
    viewBtnLoginOut.setOnClickListener(null);
    viewBtnLoginOut = null;

    this.target = null;
  }
}
