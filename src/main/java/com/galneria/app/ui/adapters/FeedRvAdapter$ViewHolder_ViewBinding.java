/*
 * Fills a feed row holder's view fields from its inflated layout and later clears them. The
 * constructor looks up every view by id in the source view and stores each on the target. unbind
 * nulls the same fields and then the stored target, so a binding can be cleared once and a second
 * unbind throws.
 */
package com.galneria.app.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MAvatarView;

public class FeedRvAdapter$ViewHolder_ViewBinding<T extends FeedRvAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields this binding fills; it becomes null once unbind has run, which is how a
   * repeated unbind is caught.
   */
  protected T target;

  @UiThread
  public FeedRvAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", MAvatarView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.genderAgeContainer = Utils.findRequiredViewAsType(source, R.id.gender_age_container, "field 'genderAgeContainer'", LinearLayout.class);
    target.ivTopFlag = Utils.findRequiredViewAsType(source, R.id.iv_top_flag, "field 'ivTopFlag'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'headerContainer'", RelativeLayout.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, R.id.iv_video_play, "field 'ivVideoPlay'", ImageView.class);
    target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
    target.singleViewContainer = Utils.findRequiredViewAsType(source, R.id.single_view_container, "field 'singleViewContainer'", RelativeLayout.class);
    target.mainContentContainer = Utils.findRequiredViewAsType(source, R.id.main_content_container, "field 'mainContentContainer'", FrameLayout.class);
    target.tvPriceInformation = Utils.findRequiredViewAsType(source, R.id.tv_price_information, "field 'tvPriceInformation'", TextView.class);
    // viewDivider is a plain View field, so it is looked up without a type check.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.tvSeeCount = Utils.findRequiredViewAsType(source, R.id.tv_see_count, "field 'tvSeeCount'", TextView.class);
    target.ivLikeIcon = Utils.findRequiredViewAsType(source, R.id.iv_like_icon, "field 'ivLikeIcon'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.tvDownloadText = Utils.findRequiredViewAsType(source, R.id.tv_download_text, "field 'tvDownloadText'", TextView.class);
    target.tvDownloadCount = Utils.findRequiredViewAsType(source, R.id.tv_download_count, "field 'tvDownloadCount'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", RelativeLayout.class);
    target.nineGridView = Utils.findRequiredViewAsType(source, R.id.nine_grid_view, "field 'nineGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the holder's references to the row's views after unbinding.
    target.avatarView = null;
    target.tvNick = null;
    target.ivGender = null;
    target.tvAge = null;
    target.genderAgeContainer = null;
    target.ivTopFlag = null;
    target.tvTime = null;
    target.headerContainer = null;
    target.tvDescription = null;
    target.ivThumbnail = null;
    target.ivVideoPlay = null;
    target.tvVideoDuration = null;
    target.singleViewContainer = null;
    target.mainContentContainer = null;
    target.tvPriceInformation = null;
    target.viewDivider = null;
    target.tvSeeCount = null;
    target.ivLikeIcon = null;
    target.tvLikeCount = null;
    target.tvDownloadText = null;
    target.tvDownloadCount = null;
    target.ivMore = null;
    target.mBottomContainer = null;
    target.nineGridView = null;

    // Clearing target last marks the binding as used up for the check above.
    this.target = null;
  }
}
