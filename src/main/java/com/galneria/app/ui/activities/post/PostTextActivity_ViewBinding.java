/*
 * Butter Knife view binding for PostTextActivity: the constructor looks up five views in source by
 * id and stores them in the activity's fields, and unbind clears them again. The binding must be
 * built after the activity's layout is in place, and it can be unbound only once.
 */
package com.galneria.app.ui.activities.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class PostTextActivity_ViewBinding<T extends PostTextActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PostTextActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mBtnPost = Utils.findRequiredViewAsType(source, R.id.btn_post, "field 'mBtnPost'", TextView.class);
    target.mEditTextView = Utils.findRequiredViewAsType(source, R.id.edit_text_view, "field 'mEditTextView'", EditText.class);
    target.mBtnAt = Utils.findRequiredViewAsType(source, R.id.btn_at, "field 'mBtnAt'", TextView.class);
    target.mTvCounter = Utils.findRequiredViewAsType(source, R.id.tv_counter, "field 'mTvCounter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mBtnPost = null;
    target.mEditTextView = null;
    target.mBtnAt = null;
    target.mTvCounter = null;

    this.target = null;
  }
}
