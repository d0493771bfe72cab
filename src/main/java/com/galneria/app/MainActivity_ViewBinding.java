/*
 * Copies MainActivity's four tab TextViews out of a given root view into its fields, and clears
 * them again on unbind. ButterKnife.bind in MainActivity.onCreate fills them before the tab array
 * is built.
 */
package com.galneria.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a view that is missing from source, or is not a TextView, makes it
    // throw with the field named in the message.
    target.mTabDiscover = Utils.findRequiredViewAsType(source, R.id.tab_discover, "field 'mTabDiscover'", TextView.class);
    target.mTabMoment = Utils.findRequiredViewAsType(source, R.id.tab_moment, "field 'mTabMoment'", TextView.class);
    target.mTabMessage = Utils.findRequiredViewAsType(source, R.id.tab_message, "field 'mTabMessage'", TextView.class);
    target.mTabMine = Utils.findRequiredViewAsType(source, R.id.tab_mine, "field 'mTabMine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabDiscover = null;
    target.mTabMoment = null;
    target.mTabMessage = null;
    target.mTabMine = null;

    this.target = null;
  }
}
