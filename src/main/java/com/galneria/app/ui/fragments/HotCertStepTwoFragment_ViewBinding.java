/*
 * Binds the six views of the contact-details step (an icon and a text field each for WeChat, QQ
 * and phone) into the target fragment's fields. Clears those fields again on unbind.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class HotCertStepTwoFragment_ViewBinding<T extends HotCertStepTwoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HotCertStepTwoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted field name goes into that error message.
    target.mIvWxIcon = Utils.findRequiredViewAsType(source, R.id.iv_wx_icon, "field 'mIvWxIcon'", ImageView.class);
    target.mEtWechat = Utils.findRequiredViewAsType(source, R.id.et_wechat, "field 'mEtWechat'", EditText.class);
    target.mIvQqIcon = Utils.findRequiredViewAsType(source, R.id.iv_qq_icon, "field 'mIvQqIcon'", ImageView.class);
    target.mEtQQ = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'mEtQQ'", EditText.class);
    target.mIvPhoneIcon = Utils.findRequiredViewAsType(source, R.id.iv_phone_icon, "field 'mIvPhoneIcon'", ImageView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind works once only, because the target is cleared below and a second call stops here
    // with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvWxIcon = null;
    target.mEtWechat = null;
    target.mIvQqIcon = null;
    target.mEtQQ = null;
    target.mIvPhoneIcon = null;
    target.mEtPhone = null;

    this.target = null;
  }
}
