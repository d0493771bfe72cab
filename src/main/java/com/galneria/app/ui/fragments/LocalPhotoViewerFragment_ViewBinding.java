/*
 * Finds the local photo viewer's subsampling image view, a SurfaceView and the app's MProgressBar
 * in the inflated view and stores them in the fragment. unbind nulls the three fields and the
 * fragment reference.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galneria.app.R;
import com.galneria.app.widget.MProgressBar;

public class LocalPhotoViewerFragment_ViewBinding<T extends LocalPhotoViewerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LocalPhotoViewerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", SubsamplingScaleImageView.class);
    // The field mVideoView is typed SurfaceView, so the view under video_view must be one.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", SurfaceView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", MProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.mVideoView = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
