/*
 * Binds the four views that TransactionRecordActivity marks with BindView. The constructor,
 * reached through ButterKnife.bind(this), looks up each id in the source view and stores it in the
 * matching field. A missing view, or one of the wrong class, makes the lookup throw with the field
 * name in its message. unbind sets the same fields back to null.
 */
package com.galneria.app.ui.activities.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

public class TransactionRecordActivity_ViewBinding<T extends TransactionRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TransactionRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvLollipopCount = Utils.findRequiredViewAsType(source, R.id.tv_lollipop_count, "field 'mTvLollipopCount'", TextView.class);
    target.mRvRecords = Utils.findRequiredViewAsType(source, R.id.rv_records, "field 'mRvRecords'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvLollipopCount = null;
    target.mRvRecords = null;
    target.mTitleBar = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}
