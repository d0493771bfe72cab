/*
 * Connects a ProfileEditorActivity to the views of its inflated layout and later lets go of them.
 * The constructor looks up each view by resource id under the given source view, checks it against
 * the field's declared type and stores it straight into the activity's package-visible fields.
 * unbind nulls those same fields and then drops the stored target. The target field is the only
 * state the two methods share, so they must run in that order, and unbind can run only once.
 */
package com.galneria.app.ui.activities.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MAvatarView;
import com.galneria.app.widget.MTitleBar;

/**
 * Generic in T so that a binding typed for a subclass of ProfileEditorActivity can fill the same
 * inherited fields.
 */
public class ProfileEditorActivity_ViewBinding<T extends ProfileEditorActivity> implements Unbinder {
  /**
   * Holds the bound activity from construction until unbind. It is null afterwards, which is what
   * unbind tests to reject a second call. It is protected so a subclass binding can reach it.
   */
  protected T target;

  /**
   * Must run on the UI thread because it touches views. Every lookup is required: if an id is
   * missing under source, or the view found is not of the given class, the library throws an
   * IllegalStateException that names the field from the quoted description. A layout edit that
   * drops or retypes one of these views therefore fails here at bind time, not later as a null
   * field.
   */
  @UiThread
  public ProfileEditorActivity_ViewBinding(T target, View source) {
    // Stored before any lookup so that unbind can later reach the same activity whose fields are
    // filled below.
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", MTitleBar.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", MAvatarView.class);
    target.mAvatarBar = Utils.findRequiredViewAsType(source, R.id.avatar_bar, "field 'mAvatarBar'", RelativeLayout.class);
    target.mTvNickText = Utils.findRequiredViewAsType(source, R.id.tv_nick_text, "field 'mTvNickText'", TextView.class);
    target.mEtNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'mEtNick'", EditText.class);
    target.mTvGenderText = Utils.findRequiredViewAsType(source, R.id.tv_gender_text, "field 'mTvGenderText'", TextView.class);
    target.mTvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mTvGender'", TextView.class);
    target.mTvBirthdayText = Utils.findRequiredViewAsType(source, R.id.tv_birthday_text, "field 'mTvBirthdayText'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvAreaText = Utils.findRequiredViewAsType(source, R.id.tv_area_text, "field 'mTvAreaText'", TextView.class);
    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
    target.mIvWxIcon = Utils.findRequiredViewAsType(source, R.id.iv_wx_icon, "field 'mIvWxIcon'", ImageView.class);
    target.mEtWechat = Utils.findRequiredViewAsType(source, R.id.et_wechat, "field 'mEtWechat'", EditText.class);
    target.mIvQqIcon = Utils.findRequiredViewAsType(source, R.id.iv_qq_icon, "field 'mIvQqIcon'", ImageView.class);
    target.mEtQQ = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'mEtQQ'", EditText.class);
    target.mIvPhoneIcon = Utils.findRequiredViewAsType(source, R.id.iv_phone_icon, "field 'mIvPhoneIcon'", ImageView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mTvHeightText = Utils.findRequiredViewAsType(source, R.id.tv_height_text, "field 'mTvHeightText'", TextView.class);
    target.mTvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'mTvHeight'", TextView.class);
    target.mTvWeightText = Utils.findRequiredViewAsType(source, R.id.tv_weight_text, "field 'mTvWeightText'", TextView.class);
    target.mTvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'mTvWeight'", TextView.class);
    target.mTvMeasurementsText = Utils.findRequiredViewAsType(source, R.id.tv_measurements_text, "field 'mTvMeasurementsText'", TextView.class);
    // Three separate EditText fields, mEtB, mEtH and mEtW, sit under the single measurements label
    // bound just above. Each needs its own id in the layout.
    target.mEtB = Utils.findRequiredViewAsType(source, R.id.et_b, "field 'mEtB'", EditText.class);
    target.mEtH = Utils.findRequiredViewAsType(source, R.id.et_h, "field 'mEtH'", EditText.class);
    target.mEtW = Utils.findRequiredViewAsType(source, R.id.et_w, "field 'mEtW'", EditText.class);
    target.mTvSchoolText = Utils.findRequiredViewAsType(source, R.id.tv_school_text, "field 'mTvSchoolText'", TextView.class);
    target.mEtSchool = Utils.findRequiredViewAsType(source, R.id.et_school, "field 'mEtSchool'", EditText.class);
    target.mTvJobText = Utils.findRequiredViewAsType(source, R.id.tv_job_text, "field 'mTvJobText'", TextView.class);
    target.mEtJob = Utils.findRequiredViewAsType(source, R.id.et_job, "field 'mEtJob'", EditText.class);
    target.mTvDescriptionText = Utils.findRequiredViewAsType(source, R.id.tv_description_text, "field 'mTvDescriptionText'", TextView.class);
    target.mEtDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'mEtDescription'", EditText.class);
    // The row containers are looked up after the fields inside them. The order of these lookups
    // does not matter, since each one searches source on its own and none reads a field set
    // earlier.
    target.mGenderBar = Utils.findRequiredViewAsType(source, R.id.gender_bar, "field 'mGenderBar'", RelativeLayout.class);
    target.mBirthdayBar = Utils.findRequiredViewAsType(source, R.id.birthday_bar, "field 'mBirthdayBar'", RelativeLayout.class);
    target.mAreaBar = Utils.findRequiredViewAsType(source, R.id.area_bar, "field 'mAreaBar'", RelativeLayout.class);
    target.mHeightBar = Utils.findRequiredViewAsType(source, R.id.height_bar, "field 'mHeightBar'", RelativeLayout.class);
    target.mWeightBar = Utils.findRequiredViewAsType(source, R.id.weight_bar, "field 'mWeightBar'", RelativeLayout.class);
    // The three price buttons close the list. All forty fields assigned here are cleared one for
    // one in unbind, so a field added to one list must be added to the other.
    target.mBtnWxPrice = Utils.findRequiredViewAsType(source, R.id.btn_wx_price, "field 'mBtnWxPrice'", Button.class);
    target.mBtnQQPrice = Utils.findRequiredViewAsType(source, R.id.btn_qq_price, "field 'mBtnQQPrice'", Button.class);
    target.mBtnPhonePrice = Utils.findRequiredViewAsType(source, R.id.btn_phone_price, "field 'mBtnPhonePrice'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the guard and every assignment below act on one reference.
    T target = this.target;
    // A second call, or a call on a binding whose target was never kept, stops here before
    // touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are null the activity no longer points into the view tree. Any activity code that
    // reads one of these fields after unbind gets null.
    target.mTitleBar = null;
    target.mBtnSave = null;
    target.mAvatarView = null;
    target.mAvatarBar = null;
    target.mTvNickText = null;
    target.mEtNick = null;
    target.mTvGenderText = null;
    target.mTvGender = null;
    target.mTvBirthdayText = null;
    target.mTvBirthday = null;
    target.mTvAreaText = null;
    target.mTvArea = null;
    target.mIvWxIcon = null;
    target.mEtWechat = null;
    target.mIvQqIcon = null;
    target.mEtQQ = null;
    target.mIvPhoneIcon = null;
    target.mEtPhone = null;
    target.mTvHeightText = null;
    target.mTvHeight = null;
    target.mTvWeightText = null;
    target.mTvWeight = null;
    target.mTvMeasurementsText = null;
    target.mEtB = null;
    target.mEtH = null;
    target.mEtW = null;
    target.mTvSchoolText = null;
    target.mEtSchool = null;
    target.mTvJobText = null;
    target.mEtJob = null;
    target.mTvDescriptionText = null;
    target.mEtDescription = null;
    target.mGenderBar = null;
    target.mBirthdayBar = null;
    target.mAreaBar = null;
    target.mHeightBar = null;
    target.mWeightBar = null;
    target.mBtnWxPrice = null;
    target.mBtnQQPrice = null;
    target.mBtnPhonePrice = null;

    // Cleared last, after every field, so that a repeat call hits the guard above.
    this.target = null;
  }
}
