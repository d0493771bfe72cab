/*
 * Connects the profile screen's layout to an activity's fields through Butter Knife. The
 * constructor looks up each view by id in the source view and stores it in the matching field of
 * the target. unbind nulls every one of those fields and then drops the target, so it can succeed
 * only once. Each field set in the constructor is cleared again in unbind, so a field added to one
 * list must be added to the other.
 */
package com.galneria.app.ui.activities.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.R;
import com.galneria.app.widget.MAvatarView;
import com.galneria.app.widget.MTitleBar;

import me.gujun.android.taggroup.TagGroup;

public class PersonalPageActivity_ViewBinding<T extends PersonalPageActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how unbind detects a second
   * call.
   */
  protected T target;

  /**
   * Annotated to run on the main thread, since it reads the view hierarchy and writes fields that
   * the activity uses from that thread.
   */
  @UiThread
  public PersonalPageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException if the id is absent from source or
    // the view has another type. The quoted field text only names the field in that error. A
    // layout without any of these ids fails the whole binding.
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'mBannerView'", SimpleDraweeView.class);
    target.mTvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'mTvFansCount'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", MAvatarView.class);
    target.mTvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'mTvNick'", TextView.class);
    target.mTvStatusCount = Utils.findRequiredViewAsType(source, R.id.tv_status_count, "field 'mTvStatusCount'", TextView.class);
    target.mBaseInfoContainer = Utils.findRequiredViewAsType(source, R.id.base_info_container, "field 'mBaseInfoContainer'", RelativeLayout.class);
    target.mVContainer = Utils.findRequiredViewAsType(source, R.id.v_container, "field 'mVContainer'", LinearLayout.class);
    target.mBtnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'mBtnFollow'", FrameLayout.class);
    target.mRvStatus = Utils.findRequiredViewAsType(source, R.id.rv_status, "field 'mRvStatus'", RecyclerView.class);
    // The four certificate labels and the verify-source label further down are separate fields, so
    // each can be filled or hidden on its own.
    target.mTvWechatCert = Utils.findRequiredViewAsType(source, R.id.tv_wechat_cert, "field 'mTvWechatCert'", TextView.class);
    target.mTvQQCert = Utils.findRequiredViewAsType(source, R.id.tv_qq_cert, "field 'mTvQQCert'", TextView.class);
    target.mTvPhoneCert = Utils.findRequiredViewAsType(source, R.id.tv_phone_cert, "field 'mTvPhoneCert'", TextView.class);
    target.mTvPhotoCert = Utils.findRequiredViewAsType(source, R.id.tv_photo_cert, "field 'mTvPhotoCert'", TextView.class);
    // Profile detail rows, from height through description and the tag group. They are bound here
    // only; what fills them lies with the activity.
    target.mTvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'mTvHeight'", TextView.class);
    target.mTvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'mTvWeight'", TextView.class);
    target.mTvMeasurements = Utils.findRequiredViewAsType(source, R.id.tv_measurements, "field 'mTvMeasurements'", TextView.class);
    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'mTvConstellation'", TextView.class);
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'mTvSchool'", TextView.class);
    target.mTvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'mTvJob'", TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'mTagGroup'", TagGroup.class);
    // Owner and visitor controls are both bound in every case. Choosing which of them to show is
    // left to the activity, not to this binding.
    target.mBtnEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'mBtnEdit'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mTvStatusNone = Utils.findRequiredViewAsType(source, R.id.tv_status_none, "field 'mTvStatusNone'", TextView.class);
    target.mBtnPostStatus = Utils.findRequiredViewAsType(source, R.id.btn_post_status, "field 'mBtnPostStatus'", TextView.class);
    target.mStatusNoneContainer = Utils.findRequiredViewAsType(source, R.id.status_none_container, "field 'mStatusNoneContainer'", RelativeLayout.class);
    target.mStatusListContainer = Utils.findRequiredViewAsType(source, R.id.status_list_container, "field 'mStatusListContainer'", LinearLayout.class);
    target.mTvVerifySource = Utils.findRequiredViewAsType(source, R.id.tv_verify_source, "field 'mTvVerifySource'", TextView.class);
    target.mTvRelationStatus = Utils.findRequiredViewAsType(source, R.id.tv_relation_status, "field 'mTvRelationStatus'", TextView.class);
    target.mFollowContainer = Utils.findRequiredViewAsType(source, R.id.follow_container, "field 'mFollowContainer'", FrameLayout.class);
    target.mTvFollowText = Utils.findRequiredViewAsType(source, R.id.tv_follow_text, "field 'mTvFollowText'", TextView.class);
    target.mBtnFans = Utils.findRequiredViewAsType(source, R.id.btn_fans, "field 'mBtnFans'", LinearLayout.class);
    target.mTvStatusText2 = Utils.findRequiredViewAsType(source, R.id.tv_status_text2, "field 'mTvStatusText2'", TextView.class);
    target.mTvStatusText1 = Utils.findRequiredViewAsType(source, R.id.tv_status_text1, "field 'mTvStatusText1'", TextView.class);
    // The three contact-buy buttons are bound as plain Buttons. Declaring any of these fields as a
    // different view type in the activity makes the cast check above throw.
    target.mBtnBuyWx = Utils.findRequiredViewAsType(source, R.id.btn_buy_wx, "field 'mBtnBuyWx'", Button.class);
    target.mBtnBuyQq = Utils.findRequiredViewAsType(source, R.id.btn_buy_qq, "field 'mBtnBuyQq'", Button.class);
    target.mBtnBuyPhone = Utils.findRequiredViewAsType(source, R.id.btn_buy_phone, "field 'mBtnBuyPhone'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local once, so the null check and every clearing step below act on
    // the same instance.
    T target = this.target;
    // A second unbind call fails loudly here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields releases the views, so the activity no longer holds its layout once
    // bindings are cleared.
    target.mBannerView = null;
    target.mTvFansCount = null;
    target.mAvatarView = null;
    target.mTvNick = null;
    target.mTvStatusCount = null;
    target.mBaseInfoContainer = null;
    target.mVContainer = null;
    target.mBtnFollow = null;
    target.mRvStatus = null;
    target.mTvWechatCert = null;
    target.mTvQQCert = null;
    target.mTvPhoneCert = null;
    target.mTvPhotoCert = null;
    target.mTvHeight = null;
    target.mTvWeight = null;
    target.mTvMeasurements = null;
    target.mTvArea = null;
    target.mTvBirthday = null;
    target.mTvConstellation = null;
    target.mTvSchool = null;
    target.mTvJob = null;
    target.mTvDescription = null;
    target.mTagGroup = null;
    target.mBtnEdit = null;
    target.mTitleBar = null;
    target.mTvStatusNone = null;
    target.mBtnPostStatus = null;
    target.mStatusNoneContainer = null;
    target.mStatusListContainer = null;
    target.mTvVerifySource = null;
    target.mTvRelationStatus = null;
    target.mFollowContainer = null;
    target.mTvFollowText = null;
    target.mBtnFans = null;
    target.mTvStatusText2 = null;
    target.mTvStatusText1 = null;
    target.mBtnBuyWx = null;
    target.mBtnBuyQq = null;
    target.mBtnBuyPhone = null;

    // Clearing the target last arms the guard above for any later unbind call.
    this.target = null;
  }
}
