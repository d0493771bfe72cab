/*
 * Writes seven views of a FundingItemOrderActivity into its fields from the source view by id: the
 * list, the title bar, the thumbnail and four text views. unbind clears them in the same order
 * before dropping the target. Each lookup checks that the id is present and that the view has the
 * expected type.
 */
package com.galneria.app.ui.activities.cf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MTitleBar;

public class FundingItemOrderActivity_ViewBinding<T extends FundingItemOrderActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FundingItemOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups are independent of each other, so binding the list before the title bar has no
    // effect on the result.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mIvThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'mIvThumbnail'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'mTvItemTitle'", TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once; this guard turns a repeat call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mTitleBar = null;
    target.mIvThumbnail = null;
    target.mTvTitle = null;
    target.mTvItemTitle = null;
    target.mTvDescription = null;
    target.mTvOrderNumber = null;

    this.target = null;
  }
}
