/*
 * Looks up the title bar and the frame layout that holds a fragment in the source view, and stores
 * them in a FeedActivity's fields. unbind nulls both and then its own target, so a later unbind
 * throws.
 */
package com.galneria.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class FeedActivity_ViewBinding<T extends FeedActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FeedActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    // The frame must be in the layout with this id, or binding fails before the activity can use
    // it.
    target.mFragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'mFragmentLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mFragmentLayout = null;

    this.target = null;
  }
}
