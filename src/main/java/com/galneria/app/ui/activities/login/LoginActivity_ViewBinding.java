/*
 * Binds fourteen views of the login screen onto LoginActivity fields by id: the title bar, the
 * phone and password fields, the login and action buttons, the hint and action texts, the
 * containers and the three sign-in service icons. Lookups happen once, in the constructor on the
 * UI thread. unbind sets every one of those fields back to null.
 */
package com.galneria.app.ui.activities.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already used up.
   */
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    // The three sign-in service icons are bound as plain ImageViews, and this binding sets no
    // click handling on them.
    target.mWechatLoginView = Utils.findRequiredViewAsType(source, R.id.wechat_login_view, "field 'mWechatLoginView'", ImageView.class);
    target.mWeiboLoginView = Utils.findRequiredViewAsType(source, R.id.weibo_login_view, "field 'mWeiboLoginView'", ImageView.class);
    target.mQQLoginView = Utils.findRequiredViewAsType(source, R.id.qq_login_view, "field 'mQQLoginView'", ImageView.class);
    target.mSnsLoginContainer = Utils.findRequiredViewAsType(source, R.id.sns_login_container, "field 'mSnsLoginContainer'", LinearLayout.class);
    target.mSecondLoginContainer = Utils.findRequiredViewAsType(source, R.id.second_login_container, "field 'mSecondLoginContainer'", LinearLayout.class);
    target.mLoginContainer = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'mLoginContainer'", LinearLayout.class);
    target.mPhoneFormView = Utils.findRequiredViewAsType(source, R.id.phone_form_view, "field 'mPhoneFormView'", EditText.class);
    target.mPassFormView = Utils.findRequiredViewAsType(source, R.id.pass_form_view, "field 'mPassFormView'", EditText.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mBtnAction'", Button.class);
    // The field mBackgroundView takes the view whose id is content_container, a RelativeLayout.
    // The field name and the id differ, so renaming one needs care with the other.
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mBackgroundView'", RelativeLayout.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mTvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'mTvAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails at once instead of nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mBtnLogin = null;
    target.mWechatLoginView = null;
    target.mWeiboLoginView = null;
    target.mQQLoginView = null;
    target.mSnsLoginContainer = null;
    target.mSecondLoginContainer = null;
    target.mLoginContainer = null;
    target.mPhoneFormView = null;
    target.mPassFormView = null;
    target.mBtnAction = null;
    target.mBackgroundView = null;
    target.mTvHint = null;
    target.mTvAction = null;

    this.target = null;
  }
}
