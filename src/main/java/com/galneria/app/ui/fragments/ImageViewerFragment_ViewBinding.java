/*
 * Binds the image viewer fragment's views from the inflated view by id: the zoomable image, the
 * pay button and its container, a video view and a progress bar. unbind nulls those five fields
 * and releases the fragment, after which the fragment must not touch them.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageViewerFragment_ViewBinding<T extends ImageViewerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ImageViewerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The image field is the zoom library's ImageViewTouch, so the view under image_view has to be
    // one or the lookup throws.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageViewTouch.class);
    target.mBtnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'mBtnPay'", Button.class);
    target.mPayContainer = Utils.findRequiredViewAsType(source, R.id.pay_container, "field 'mPayContainer'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.mBtnPay = null;
    target.mPayContainer = null;
    target.mVideoView = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
