/*
 * Sets a VideoViewerActivity's video view and progress bar from the source view by id. unbind
 * clears both and the target, and it throws if called a second time.
 */
package com.galneria.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class VideoViewerActivity_ViewBinding<T extends VideoViewerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VideoViewerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The video view's id is videoView, written in a different style from the other ids; the
    // layout must use it exactly as written.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoView = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
