/*
 * Fills eight view fields of the crowdfunding card fragment from its inflated view by id. The
 * constructor does every lookup at once, and unbind clears the same eight fields afterwards. The
 * fragment can use the fields only between these two calls; unbind leaves them null and may run
 * just once.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.R;
import com.galneria.app.widget.LollipopTextView;
import com.galneria.app.widget.NumberProgressBar;

public class CrowdFundingCardFragment_ViewBinding<T extends CrowdFundingCardFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CrowdFundingCardFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing from the layout
    // or the view is not of the given class. A layout change must therefore keep these ids and
    // types.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.mDraweeView = Utils.findRequiredViewAsType(source, R.id.drawee_view, "field 'mDraweeView'", SimpleDraweeView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
    target.mNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'mNumberProgressBar'", NumberProgressBar.class);
    // The finished label is typed as the app's LollipopTextView, not a plain TextView, and the
    // view under tv_has_finished must be one.
    target.mTvHasFinished = Utils.findRequiredViewAsType(source, R.id.tv_has_finished, "field 'mTvHasFinished'", LollipopTextView.class);
    target.mTvJoinCount = Utils.findRequiredViewAsType(source, R.id.tv_join_count, "field 'mTvJoinCount'", TextView.class);
    target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCardView = null;
    target.mDraweeView = null;
    target.mTvTitle = null;
    target.mTvDescription = null;
    target.mNumberProgressBar = null;
    target.mTvHasFinished = null;
    target.mTvJoinCount = null;
    target.mTvCountDown = null;

    this.target = null;
  }
}
