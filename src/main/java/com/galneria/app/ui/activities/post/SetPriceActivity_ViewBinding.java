/*
 * Butter Knife binding for SetPriceActivity: the constructor looks up each annotated view id in
 * the source view and stores it in the matching activity field, and unbind clears them again.
 */
package com.galneria.app.ui.activities.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

/**
 * The generic bound lets the same binding serve SetPriceActivity and its subclasses.
 */
public class SetPriceActivity_ViewBinding<T extends SetPriceActivity> implements Unbinder {
  /**
   * Held only so unbind can reach the activity; it is set to null once unbinding finishes.
   */
  protected T target;

  /**
   * Runs on the UI thread. Each lookup is required: if an id is missing or the view has another
   * type, the lookup fails at once with the quoted field name in the message, instead of leaving a
   * null field.
   */
  @UiThread
  public SetPriceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Only the views annotated with @BindView in the activity are assigned, covering every such
    // field.
    target.mBtnPost = Utils.findRequiredViewAsType(source, R.id.btn_post, "field 'mBtnPost'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mUnlockEditTextView = Utils.findRequiredViewAsType(source, R.id.unlock_edit_text_view, "field 'mUnlockEditTextView'", EditText.class);
    target.mUnlockPriceContainer = Utils.findRequiredViewAsType(source, R.id.unlock_price_container, "field 'mUnlockPriceContainer'", LinearLayout.class);
    target.mTvUnlockAmountHint = Utils.findRequiredViewAsType(source, R.id.tv_unlock_amount_hint, "field 'mTvUnlockAmountHint'", TextView.class);
    target.mUnlockStatusContainer = Utils.findRequiredViewAsType(source, R.id.unlock_status_container, "field 'mUnlockStatusContainer'", LinearLayout.class);
    target.mCbDownload = Utils.findRequiredViewAsType(source, R.id.cb_download, "field 'mCbDownload'", CheckBox.class);
    target.mDownloadEditTextView = Utils.findRequiredViewAsType(source, R.id.download_edit_text_view, "field 'mDownloadEditTextView'", EditText.class);
    target.mDownloadPriceContainer = Utils.findRequiredViewAsType(source, R.id.download_price_container, "field 'mDownloadPriceContainer'", LinearLayout.class);
    target.mTvDownloadAmountHint = Utils.findRequiredViewAsType(source, R.id.tv_download_amount_hint, "field 'mTvDownloadAmountHint'", TextView.class);
    target.mDownloadStatusContainer = Utils.findRequiredViewAsType(source, R.id.download_status_container, "field 'mDownloadStatusContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, which catches double unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field bound in the constructor is set back to null so the activity holds no stale
    // views.
    target.mBtnPost = null;
    target.mTitleBar = null;
    target.mUnlockEditTextView = null;
    target.mUnlockPriceContainer = null;
    target.mTvUnlockAmountHint = null;
    target.mUnlockStatusContainer = null;
    target.mCbDownload = null;
    target.mDownloadEditTextView = null;
    target.mDownloadPriceContainer = null;
    target.mTvDownloadAmountHint = null;
    target.mDownloadStatusContainer = null;

    this.target = null;
  }
}
