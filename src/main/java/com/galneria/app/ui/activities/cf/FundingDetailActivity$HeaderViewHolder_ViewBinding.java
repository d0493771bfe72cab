/*
 * Binds the twelve header views of FundingDetailActivity.HeaderViewHolder from the inflated header
 * layout, and releases them on unbind. ButterKnife.bind, called from the holder's constructor,
 * finds this class by the holder's binary name plus "_ViewBinding" and runs the constructor. So
 * the holder's fields are set before the activity's load callback and countdown timer write the
 * banner, title, digest, status, countdown and progress into them. unbind clears every field and
 * the stored target, and a second call throws.
 */
package com.galneria.app.ui.activities.cf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.galneria.app.R;
import com.galneria.app.widget.LollipopTextView;
import com.galneria.app.widget.NumberProgressBar;

public class FundingDetailActivity$HeaderViewHolder_ViewBinding<T extends FundingDetailActivity.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FundingDetailActivity$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run against source, the root of the inflated header, not the activity window. A
    // missing id or wrong view class fails while the holder is being built, not at first use.
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    target.tvFundingTitle = Utils.findRequiredViewAsType(source, R.id.tv_funding_title, "field 'tvFundingTitle'", TextView.class);
    // The id expandable_text is bound as a plain TextView, while expand_text_view is bound as
    // ExpandableTextView. The class passed to each lookup must fit the holder field's declared
    // type, or the assignment will not compile.
    target.expandableTextView = Utils.findRequiredViewAsType(source, R.id.expandable_text, "field 'expandableTextView'", TextView.class);
    target.expandCollapse = Utils.findRequiredViewAsType(source, R.id.expand_collapse, "field 'expandCollapse'", ImageButton.class);
    target.expandTextView = Utils.findRequiredViewAsType(source, R.id.expand_text_view, "field 'expandTextView'", ExpandableTextView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
    target.numberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'numberProgressBar'", NumberProgressBar.class);
    target.tvHasFinished = Utils.findRequiredViewAsType(source, R.id.tv_has_finished, "field 'tvHasFinished'", LollipopTextView.class);
    target.tvJoinCount = Utils.findRequiredViewAsType(source, R.id.tv_join_count, "field 'tvJoinCount'", TextView.class);
    target.tvTargetLollipop = Utils.findRequiredViewAsType(source, R.id.tv_target_lollipop, "field 'tvTargetLollipop'", TextView.class);
    target.tvCountDownSuffix = Utils.findRequiredViewAsType(source, R.id.tv_count_down_suffix, "field 'tvCountDownSuffix'", TextView.class);
    target.tvFundingStatus = Utils.findRequiredViewAsType(source, R.id.tv_funding_status, "field 'tvFundingStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind is meant for one call per binding. After it, the holder keeps only null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBanner = null;
    target.tvFundingTitle = null;
    target.expandableTextView = null;
    target.expandCollapse = null;
    target.expandTextView = null;
    target.tvCountDown = null;
    target.numberProgressBar = null;
    target.tvHasFinished = null;
    target.tvJoinCount = null;
    target.tvTargetLollipop = null;
    target.tvCountDownSuffix = null;
    target.tvFundingStatus = null;

    this.target = null;
  }
}
