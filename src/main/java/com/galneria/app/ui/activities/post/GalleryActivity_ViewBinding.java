/*
 * Binds the title bar, photo grid, album button and done button of a GalleryActivity to their
 * views in its layout, and sets them back to null on unbind so the views are no longer held; a
 * second unbind throws IllegalStateException.
 */
package com.galneria.app.ui.activities.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class GalleryActivity_ViewBinding<T extends GalleryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GalleryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the field, if the id is missing or the view has another
    // type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mRvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'mRvPhotos'", RecyclerView.class);
    target.mBtnAlbum = Utils.findRequiredViewAsType(source, R.id.btn_album, "field 'mBtnAlbum'", TextView.class);
    target.mBtnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'mBtnDone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mRvPhotos = null;
    target.mBtnAlbum = null;
    target.mBtnDone = null;

    // Dropping the target is what makes a second unbind throw.
    this.target = null;
  }
}
