/*
 * Binds and releases the four views of a PostImageThumbnailRvAdapter view holder: the constructor
 * looks each one up in the item view and stores it on the holder, and unbind sets those fields
 * back to null.
 */
package com.galneria.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class PostImageThumbnailRvAdapter$ViewHolder_ViewBinding<T extends PostImageThumbnailRvAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PostImageThumbnailRvAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout, and the quoted text names the field
    // in that error.
    target.imageThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_image_thumbnail, "field 'imageThumbnail'", ImageView.class);
    target.viewShadow = Utils.findRequiredView(source, R.id.view_shadow, "field 'viewShadow'");
    target.ivVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_video_icon, "field 'ivVideoIcon'", ImageView.class);
    target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageThumbnail = null;
    target.viewShadow = null;
    target.ivVideoIcon = null;
    target.tvVideoDuration = null;

    this.target = null;
  }
}
