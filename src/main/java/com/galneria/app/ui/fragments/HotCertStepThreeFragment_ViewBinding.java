/*
 * Binds the single AspectRatioImageView of the HotCertStepThreeFragment layout to mArImageView on
 * construction, throwing if the id is missing or has another type. It clears the field in unbind,
 * which throws if called a second time.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.AspectRatioImageView;

public class HotCertStepThreeFragment_ViewBinding<T extends HotCertStepThreeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HotCertStepThreeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mArImageView = Utils.findRequiredViewAsType(source, R.id.ar_image_view, "field 'mArImageView'", AspectRatioImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mArImageView = null;

    this.target = null;
  }
}
