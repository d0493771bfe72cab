/*
 * Binds the four annotated view fields of the activity from a source view by id and type, and
 * unbind sets them back to null. ButterKnife's required lookup throws if a view is missing or has
 * the wrong type.
 */
package com.galneria.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class HotCertInstructionsActivity_ViewBinding<T extends HotCertInstructionsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HotCertInstructionsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBtnRequirements = Utils.findRequiredViewAsType(source, R.id.btn_requirements, "field 'mBtnRequirements'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mBtnApply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'mBtnApply'", Button.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnRequirements = null;
    target.mTitleBar = null;
    target.mBtnApply = null;
    target.mWebView = null;

    // Dropping the target reference lets the activity be collected after unbinding.
    this.target = null;
  }
}
