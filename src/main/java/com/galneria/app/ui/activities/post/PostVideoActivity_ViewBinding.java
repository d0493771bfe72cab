/*
 * Wires the views of PostVideoActivity's layout into its fields and clears them again. The
 * constructor looks up each id in the given root view, casts it to the field's type and assigns it
 * to the target. unbind sets every field back to null and drops the target, so it can succeed only
 * once.
 */
package com.galneria.app.ui.activities.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class PostVideoActivity_ViewBinding<T extends PostVideoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PostVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type. The quoted
    // field name goes into that error message.
    target.mBtnPost = Utils.findRequiredViewAsType(source, R.id.btn_post, "field 'mBtnPost'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mIvVideoThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_video_thumbnail, "field 'mIvVideoThumbnail'", SimpleDraweeView.class);
    target.mTvAts = Utils.findRequiredViewAsType(source, R.id.tv_ats, "field 'mTvAts'", TextView.class);
    target.mEditTextView = Utils.findRequiredViewAsType(source, R.id.edit_text_view, "field 'mEditTextView'", EditText.class);
    target.mBtnAt = Utils.findRequiredViewAsType(source, R.id.btn_at, "field 'mBtnAt'", TextView.class);
    target.mTvCounter = Utils.findRequiredViewAsType(source, R.id.tv_counter, "field 'mTvCounter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnPost = null;
    target.mTitleBar = null;
    target.mIvVideoThumbnail = null;
    target.mTvAts = null;
    target.mEditTextView = null;
    target.mBtnAt = null;
    target.mTvCounter = null;

    this.target = null;
  }
}
