/*
 * Screen where the signed-in user edits their profile and sends it to the server. onCreate takes
 * the profile stored by AccountManager, or fetches it when that is null or equals UserInfo.EMPTY,
 * and setupUI copies it into the views. From then on the text watchers and picker dialogs write
 * edits straight into the shared mUserInfo field, and Save validates that object, sends it,
 * re-reads the user, stores the result in AccountManager, posts a DataChangeEvent and finishes. A
 * new avatar goes through the gallery or the camera, then UCrop, then an upload whose file name is
 * put into mUserInfo. Contact prices bypass Save and go to the server as soon as their dialog is
 * confirmed.
 */
package com.galneria.app.ui.activities.personal;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.yalantis.ucrop.UCrop;
import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.PersonalRepository;
import com.galneria.app.data.UserInfoConverter;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.DataChangeEvent;
import com.galneria.app.data.model.AreaEntity;
import com.galneria.app.data.model.MeasurEntity;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.APIErrorHandler;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.MFileNameUtils;
import com.galneria.app.utils.MFileUtils;
import com.galneria.app.utils.PhoneUtils;
import com.galneria.app.utils.ToastUtils;
import com.galneria.app.widget.InputCallback;
import com.galneria.app.widget.MAvatarView;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.citypicker.CityDataParser;
import com.galneria.app.widget.citypicker.CityEntity;
import com.galneria.app.widget.citypicker.CityPicker;
import com.galneria.app.widget.citypicker.ProvinceEntity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps one mutable UserInfo for the whole edit session. Every listener reads or writes that
 * object on the main thread, and only saveUserInfo sends it as a whole.
 */
public class ProfileEditorActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult, and to UCrop's start for the crop step, and
     * matched again in onActivityResult. The three values only need to differ from one another.
     */
    public static final int REQUEST_CODE_GALLERY = 12;
    public static final int REQUEST_CODE_CAMERA = 13;
    public static final int REQUEST_CODE_CROP = 14;

    /**
     * ButterKnife.bind in onCreate fills these view fields, so they stay null until that call and
     * nothing may touch them before it.
     */
    @BindView(R.id.title_bar) MTitleBar mTitleBar;
    @BindView(R.id.btn_save) TextView mBtnSave;
    @BindView(R.id.et_nick) EditText mEtNick;
    @BindView(R.id.tv_height) TextView mTvHeight;
    @BindView(R.id.tv_weight) TextView mTvWeight;
    @BindView(R.id.height_bar) RelativeLayout mHeightBar;
    @BindView(R.id.weight_bar) RelativeLayout mWeightBar;
    @BindView(R.id.et_b) EditText mEtB;
    @BindView(R.id.et_w) EditText mEtW;
    @BindView(R.id.et_h) EditText mEtH;
    @BindView(R.id.tv_gender) TextView mTvGender;
    @BindView(R.id.tv_birthday) TextView mTvBirthday;
    @BindView(R.id.tv_area) TextView mTvArea;
    @BindView(R.id.et_school) EditText mEtSchool;
    @BindView(R.id.et_job) EditText mEtJob;
    @BindView(R.id.et_description) EditText mEtDescription;
    @BindView(R.id.et_wechat) EditText mEtWechat;
    @BindView(R.id.et_qq) EditText mEtQQ;
    @BindView(R.id.et_phone) EditText mEtPhone;
    @BindView(R.id.avatar_view) MAvatarView mAvatarView;
    @BindView(R.id.avatar_bar) RelativeLayout mAvatarBar;
    @BindView(R.id.gender_bar) RelativeLayout mGenderBar;
    @BindView(R.id.birthday_bar) RelativeLayout mBirthdayBar;
    @BindView(R.id.area_bar) RelativeLayout mAreaBar;
    /**
     * One price button per contact channel. setupUI decides whether each is shown and what it
     * reads, and a click opens a SetPriceDialog for that channel.
     */
    @BindView(R.id.btn_wx_price) Button mBtnWxPrice;
    @BindView(R.id.iv_wx_icon) ImageView mIvWxIcon;
    @BindView(R.id.btn_qq_price) Button mBtnQQPrice;
    @BindView(R.id.iv_qq_icon) ImageView mIvQqIcon;
    @BindView(R.id.btn_phone_price) Button mBtnPhonePrice;
    @BindView(R.id.iv_phone_icon) ImageView mIvPhoneIcon;

    @BindView(R.id.tv_nick_text) TextView mTvNickText;
    @BindView(R.id.tv_height_text) TextView mTvHeightText;
    @BindView(R.id.tv_weight_text) TextView mTvWeightText;
    @BindView(R.id.tv_measurements_text) TextView mTvMeasurementsText;
    @BindView(R.id.tv_gender_text) TextView mTvGenderText;
    @BindView(R.id.tv_birthday_text) TextView mTvBirthdayText;
    @BindView(R.id.tv_area_text) TextView mTvAreaText;
    @BindView(R.id.tv_school_text) TextView mTvSchoolText;
    @BindView(R.id.tv_job_text) TextView mTvJobText;
    @BindView(R.id.tv_description_text) TextView mTvDescriptionText;

    /**
     * Working copy of the profile. It is set in onCreate or when the network fetch returns,
     * changed in place by the watchers and dialogs, and sent as a whole by saveUserInfo.
     */
    private UserInfo mUserInfo;
    private AccountManager mAccountManager;
    // 两个Repository
    private PersonalRepository mPersonalRepository;
    /**
     * Both repositories come from DataManager.getInstance, each held through its own interface
     * type.
     */
    private CommonRepository mCommonRepository;

    // 日期格式化, 用于改变
    private final DateTimeFormatter mDataFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
    // 日期格式化, 用于显示
    private final DateTimeFormatter mShowFormatter = DateTimeFormat.forPattern("yyyy.MM.dd");
    /**
     * Start date for the birthday picker when no birth is stored. withDate replaces only year,
     * month and day, so the current time of day stays in the value, but the picker reads only the
     * date parts.
     */
    private final DateTime mDefaultDateTime = new DateTime().withDate(1996, 1, 1);

    /**
     * The saving and avatar-upload dialogs share this field. dismissProgressDialog sets it back to
     * null, so the next show builds a new dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Launcher that needs only a Context, since the screen reads the profile itself and takes no
     * extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ProfileEditorActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_editor);
        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // layout that call inflated.
        ButterKnife.bind(this);

        // 初始化对象
        mCommonRepository = DataManager.getInstance(getApplicationContext());
        // The repositories and the account manager are obtained before any load, since both load
        // paths below go through them.
        mPersonalRepository = DataManager.getInstance(getApplicationContext());
        mAccountManager = AccountManager.getInstance(getApplicationContext());

        // 磁盘中UserInfo
        mUserInfo = loadUserInfoFromDisk();

        // When the stored profile is null or EMPTY there is nothing to show yet, so the views are
        // filled only when the fetch returns. Otherwise they are filled at once from the stored
        // copy.
        if (mUserInfo == null || mUserInfo.equals(UserInfo.EMPTY)) {
            loadUserInfoFromNetWork();
        } else {
            setupUI(mUserInfo);
        }

        // The watchers and dialogs attached here write into mUserInfo, so they rely on it having
        // been set by the time the user starts editing.
        setupClickableViews();

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow in the title bar leaves the same way as the system back key.
                // Unsaved edits are dropped, because only Save sends mUserInfo.
                onBackPressed();
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save stays disabled while the request chain runs. A refused input and both the
                // success and the error callbacks enable it again.
                mBtnSave.setEnabled(false);
                onUMengEvent("info_edit");
                // saveUserInfo validates first and may return early. Each early return enables the
                // button again, as the comment above describes.
                saveUserInfo();
            }
        });
    }

    private void showSavingProgressDialog() {
        // Builds the dialog only when none is held. It may be the one showUploadingDialog made, so
        // the message is set again on every call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("保存中...");
        mProgressDialog.show();
    }

    private void saveUserInfo() {
        // 1.检查昵称是否为空
        if (TextUtils.isEmpty(mUserInfo.getNick())) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            mBtnSave.setEnabled(true);
            return;
        }
        // 2.检查昵称长度
        if (mUserInfo.getNick().length() > 20 || mUserInfo.getNick().length() < 2) {
            Toast.makeText(this, "昵称的长度必须为2-20个字符", Toast.LENGTH_SHORT).show();
            mBtnSave.setEnabled(true);
            return;
        }
        // 3.检查手机号格式
        if (TextUtils.isEmpty(mUserInfo.getVerify().getPhone())) {
            UserInfo.VerifyEntity verify = mUserInfo.getVerify();
            verify.setPhone("");
            mUserInfo.setVerify(verify);
        } else if (!PhoneUtils.isValidNumber(mUserInfo.getVerify().getPhone())) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            mBtnSave.setEnabled(true);
            return;
        } else {
            UserInfo.VerifyEntity verify = mUserInfo.getVerify();
            verify.setPhone(PhoneUtils.getNumberWithCountryCode(verify.getPhone()));
            mUserInfo.setVerify(verify);
        }

        // TextUtils.isEmpty is also true for null, so these three steps turn a null school, job or
        // description into an empty string before the request.
        if (TextUtils.isEmpty(mUserInfo.getSchool())) {
            mUserInfo.setSchool("");
        }

        if (TextUtils.isEmpty(mUserInfo.getJob())) {
            mUserInfo.setJob("");
        }

        if (TextUtils.isEmpty(mUserInfo.getDesc())) {
            mUserInfo.setDesc("");
        }

        // The progress dialog appears only after every check has passed, so none of the early
        // returns above leaves it showing.
        showSavingProgressDialog();
        // The update response only decides whether to fetch the user again. The UserResponse from
        // getUser, not the local mUserInfo, is what reaches the subscriber and is stored.
        mPersonalRepository
                .updateUserInformation(mUserInfo)
                .flatMap(new Func1<SuccessResponse, Observable<UserResponse>>() {
                    @Override
                    public Observable<UserResponse> call(SuccessResponse successResponse) {
                        if (successResponse != null) {
                            return mPersonalRepository
                                    .getUser(mPersonalRepository.getMyUserId());
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserResponse>() {
                    @Override
                    public void call(UserResponse userResponse) {
                        if (userResponse != null) {
                            mBtnSave.setEnabled(true);
                            dismissProgressDialog();
                            // The fresh server copy replaces the stored profile, so the next
                            // onCreate, and other readers of AccountManager, see the saved values.
                            UserInfo user = UserInfoConverter.convertUserInfo(userResponse);
                            AccountManager
                                    .getInstance(getApplicationContext())
                                    .setUserInformation(user);
                            // The converted user travels in the bundle under the key "user_info".
                            // The event also carries DataChangeEvent.USER_INFO_DATA as its kind
                            // and this activity's toString as its first argument.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("user_info", user);
                            EventBus.getDefault().post(new DataChangeEvent(
                                    ProfileEditorActivity.this.toString(),
                                    DataChangeEvent.USER_INFO_DATA,
                                    bundle
                            ));
                            ToastUtils.showYellowToast(ProfileEditorActivity.this, "更新成功");
                            // The screen closes only on success. On error it stays open with the
                            // edits still in mUserInfo, so the user can press Save again.
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // On failure the button is enabled again and the progress dialog closed.
                        // Nothing else is shown here beyond the printed stack trace.
                        mBtnSave.setEnabled(true);
                        dismissProgressDialog();
                        throwable.printStackTrace();
                    }
                });
    }

    private void loadUserInfoFromNetWork() {
        // Fetches the current user by getMyUserId and converts the response. It stores the result
        // in AccountManager first, then assigns mUserInfo and fills the views, all on the main
        // thread.
        mPersonalRepository
                .getUser(mPersonalRepository.getMyUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserResponse>() {
                    @Override
                    public void call(UserResponse userResponse) {
                        if (userResponse != null) {
                            UserInfo userInfo = UserInfoConverter.convertUserInfo(userResponse);
                            AccountManager
                                    .getInstance(getApplicationContext())
                                    .setUserInformation(userInfo);
                            mUserInfo = userInfo;
                            setupUI(mUserInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // Without a profile there is nothing to edit, and Save would send an empty one.
                        APIErrorHandler.handle(throwable, ProfileEditorActivity.this);
                        finish();
                    }
                });
    }

    /**
     * 从磁盘中取出UserInfo
     */
    private UserInfo loadUserInfoFromDisk() {
        // Returns AccountManager's stored copy as it is. onCreate treats null and UserInfo.EMPTY
        // as "not loaded".
        return mAccountManager.getUserInformation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, capture or crop leaves everything
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The camera was given an output file through EXTRA_OUTPUT, so its result is
                    // read from that file path and the returned Intent is not used.
                    handleCameraResult();
                    break;
                case REQUEST_CODE_GALLERY:
                    handleGalleryResult(data);
                    break;
                case REQUEST_CODE_CROP:
                    handleCropResult(data);
                    break;
            }
        }
    }

    /**
     * 根据UserInfo设置UI
     *
     * @param userInfo
     */
    public void setupUI(UserInfo userInfo) {
        // Copies each shown field out of userInfo. It only writes views and does not change
        // mUserInfo.
        mAvatarView.setImageURI(userInfo.getAvatarUrl());
        mEtNick.setText(userInfo.getNick());
        // Gender 1 shows the first label. Any other value, including 0, shows the second.
        mTvGender.setText(userInfo.getGender() == 1 ? "男" : "女");
        // Stored as yyyy-MM-dd and shown as yyyy.MM.dd through getFormatDotBirth, which returns ""
        // when there is no date.
        mTvBirthday.setText(getFormatDotBirth(userInfo.getBirth()));
        // getAreaString walks the whole province list, so the lookup runs on a new thread. Only
        // the final setText is posted back to the main thread.
        Observable.just(userInfo.getArea())
                .map(new Func1<AreaEntity, String>() {
                    @Override
                    public String call(AreaEntity areaEntity) {
                        return getAreaString(areaEntity);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String area) {
                        mTvArea.setText(area);
                    }
                });
        mEtWechat.setText(userInfo.getVerify().getWx());
        mEtQQ.setText(userInfo.getVerify().getQQ());
        mEtPhone.setText(userInfo.getVerify().getPhone());
        // All three buttons start visible. They are all hidden unless getUserIsHot is true, and
        // then each is hidden again if its contact is empty. So the WeChat button shows only for a
        // hot user who has a WeChat id.
        mBtnWxPrice.setVisibility(View.VISIBLE);
        mBtnQQPrice.setVisibility(View.VISIBLE);
        mBtnPhonePrice.setVisibility(View.VISIBLE);
        if (!mCommonRepository.getUserIsHot()) {
            mBtnWxPrice.setVisibility(View.GONE);
            mBtnQQPrice.setVisibility(View.GONE);
            mBtnPhonePrice.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(userInfo.getVerify().getWx())) {
            mBtnWxPrice.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(userInfo.getVerify().getQQ())) {
            mBtnQQPrice.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(userInfo.getVerify().getPhone())) {
            mBtnPhonePrice.setVisibility(View.GONE);
        }
        // A price of zero or less shows the "set price" placeholder. A price such as 30 is
        // formatted into the label together with its unit text.
        if (userInfo.getVerify().getWxPrice() <= 0) {
            mBtnWxPrice.setText("设置价格");
        } else {
            mBtnWxPrice.setText(String.format("%s棒棒糖", userInfo.getVerify().getWxPrice()));
        }
        mBtnWxPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is tagged with its channel key. The confirmed text is parsed with
                // Integer.parseInt and sent at once through setContactPrice, without waiting for
                // Save.
                new SetPriceDialog(ProfileEditorActivity.this, "wx")
                        .setOnConfirmClickListener(new InputCallback() {
                            @Override
                            public void onInput(String value) {
                                setContactPrice("wx", Integer.parseInt(value));
                            }
                        })
                        .show();
            }
        });
        mBtnQQPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetPriceDialog(ProfileEditorActivity.this, "qq")
                        .setOnConfirmClickListener(new InputCallback() {
                            @Override
                            public void onInput(String value) {
                                setContactPrice("qq", Integer.parseInt(value));
                            }
                        })
                        .show();
            }
        });
        mBtnPhonePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetPriceDialog(ProfileEditorActivity.this, "phone")
                        .setOnConfirmClickListener(new InputCallback() {
                            @Override
                            public void onInput(String value) {
                                setContactPrice("phone", Integer.parseInt(value));
                            }
                        })
                        .show();
            }
        });
        if (userInfo.getVerify().getQQPrice() <= 0) {
            mBtnQQPrice.setText("设置价格");
        } else {
            mBtnQQPrice.setText(String.format("%s棒棒糖", userInfo.getVerify().getQQPrice()));
        }
        if (userInfo.getVerify().getPhonePrice() <= 0) {
            mBtnPhonePrice.setText("设置价格");
        } else {
            mBtnPhonePrice.setText(String.format("%s棒棒糖", userInfo.getVerify().getPhonePrice()));
        }
        // Height and weight are always formatted with their unit, so a stored 170 shows as "170cm"
        // and a stored 0 as "0cm".
        mTvHeight.setText(String.format("%scm", userInfo.getHeight()));
        mTvWeight.setText(String.format("%skg", userInfo.getWeight()));
        // Measurements of zero or less leave the field empty. The measurement watchers read an
        // empty field back as 0, so saving unchanged keeps the same values.
        mEtB.setText(userInfo.getMeasur().getB() <= 0 ? "" : String.valueOf(
                userInfo.getMeasur().getB()));
        mEtW.setText(userInfo.getMeasur().getW() <= 0 ? "" : String.valueOf(
                userInfo.getMeasur().getW()));
        mEtH.setText(userInfo.getMeasur().getH() <= 0 ? "" : String.valueOf(
                userInfo.getMeasur().getH()));
        mEtSchool.setText(userInfo.getSchool());
        mEtJob.setText(userInfo.getJob());
        mEtDescription.setText(userInfo.getDesc());
    }

    /**
     * 设置价格
     *
     * @param type
     * @param price
     */
    private void setContactPrice(final String type, final int price) {
        // Sends one channel's price on its own request. Only a response whose isSuccess is true
        // updates the button and mUserInfo. A failure is only printed, and the old label stays.
        mPersonalRepository.updateVerifyPrice(type, price)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess()) {
                            onSetContactPrice(type, price);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 设置价格成功
     *
     * @param type
     * @param price
     */
    private void onSetContactPrice(String type, int price) {
        ToastUtils.showYellowToast(this, "价格设置成功");
        // The type keys "wx", "qq" and "phone" must match those passed to SetPriceDialog in
        // setupUI. Any other key only shows the toast.
        if (type.equals("wx")) {
            mBtnWxPrice.setText(String.format("%s棒棒糖", price));
            // Writing the price into mUserInfo keeps the local copy in step with the server, so a
            // later Save sends the new price and not the one loaded at start.
            mUserInfo.getVerify().setWxPrice(price);
        } else if (type.equals("qq")) {
            mBtnQQPrice.setText(String.format("%s棒棒糖", price));
            mUserInfo.getVerify().setQQPrice(price);
        } else if (type.equals("phone")) {
            mBtnPhonePrice.setText(String.format("%s棒棒糖", price));
            mUserInfo.getVerify().setPhonePrice(price);
        }
    }

    /**
     * 设置可点击View
     */
    private void setupClickableViews() {
        // 设置头像
        mAvatarBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();
            }
        });

        // 设置昵称
        RxTextView.afterTextChangeEvents(mEtNick).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                // The nick is copied after every edit. saveUserInfo later checks this stored value
                // for emptiness and length.
                mUserInfo.setNick(textViewAfterTextChangeEvent.editable().toString());
            }
        });

        // 设置性别
        mGenderBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });

        // 设置生日
        mBirthdayBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime d;
                // The picker opens on the stored birth parsed with the yyyy-MM-dd formatter, or on
                // the default 1996-01-01 when none is stored.
                if (TextUtils.isEmpty(mUserInfo.getBirth())) {
                    d = mDefaultDateTime;
                } else {
                    d = DateTime.parse(mUserInfo.getBirth(), mDataFormatter);
                }
                showBirthdayDialog(d);
            }
        });

        // 设置省市
        mAreaBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaDialog();
            }
        });

        // 设置微信号
        RxTextView.afterTextChangeEvents(mEtWechat).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                // The WeChat, QQ and phone watchers all follow one pattern. They create a
                // VerifyEntity when mUserInfo has none, write the field ("" for an empty box) and
                // set the entity back on mUserInfo.
                UserInfo.VerifyEntity verify = mUserInfo.getVerify();
                if (verify == null) {
                    verify = new UserInfo.VerifyEntity();
                }
                String value = textViewAfterTextChangeEvent.editable().toString();
                if (TextUtils.isEmpty(value)) {
                    verify.setWx("");
                } else {
                    verify.setWx(textViewAfterTextChangeEvent.editable().toString());
                }
                mUserInfo.setVerify(verify);
            }
        });

        // 设置QQ号
        RxTextView.afterTextChangeEvents(mEtQQ).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                UserInfo.VerifyEntity verify = mUserInfo.getVerify();
                if (verify == null) {
                    verify = new UserInfo.VerifyEntity();
                }
                String value = textViewAfterTextChangeEvent.editable().toString();
                if (TextUtils.isEmpty(value)) {
                    verify.setQQ("");
                } else {
                    verify.setQQ(textViewAfterTextChangeEvent.editable().toString());
                }
                mUserInfo.setVerify(verify);
            }
        });

        // 手机号
        RxTextView.afterTextChangeEvents(mEtPhone).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                UserInfo.VerifyEntity verify = mUserInfo.getVerify();
                if (verify == null) {
                    verify = new UserInfo.VerifyEntity();
                }
                String value = textViewAfterTextChangeEvent.editable().toString();
                if (TextUtils.isEmpty(value)) {
                    verify.setPhone("");
                } else {
                    // The phone is stored in country-code form after each edit. saveUserInfo then
                    // runs its validity check on this stored form, not on the raw text in the box.
                    verify.setPhone(PhoneUtils.getNumberWithCountryCode(textViewAfterTextChangeEvent.editable().toString()));
                }
                mUserInfo.setVerify(verify);
            }
        });

        // 设置身高
        mHeightBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height = mUserInfo.getHeight();
                // Without a stored height the picker starts at 170. A missing weight below starts
                // at 50. Both fall inside the picker ranges set in showHeightDialog and
                // showWeightDialog.
                if (height <= 0) {
                    height = 170;
                }
                showHeightDialog(height);
            }
        });

        // 设置体重
        mWeightBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int weight = mUserInfo.getWeight();
                if (weight <= 0) {
                    weight = 50;
                }
                showWeightDialog(weight);
            }
        });

        // Bust, waist and hip share one rule. An empty box stores 0, a value of 200 or more shows
        // a toast and keeps the previous value, and anything smaller is stored. For example, 199
        // is kept and 200 is refused.
        RxTextView.afterTextChangeEvents(mEtB).subscribe(
                new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        MeasurEntity measurEntity = mUserInfo.getMeasur();
                        if (measurEntity == null) {
                            measurEntity = new MeasurEntity();
                        }
                        String value = textViewAfterTextChangeEvent.editable().toString();
                        if (TextUtils.isEmpty(value)) {
                            measurEntity.setB(0);
                        } else {
                            // The text goes through Integer.parseInt, so the value compared
                            // against the limit is the whole number typed into the box.
                            if (isBeyondMaxBWH(Integer.parseInt(value))) {
                                Toast.makeText(ProfileEditorActivity.this, "已超过三围上限。", Toast.LENGTH_SHORT).show();
                            } else {
                                measurEntity.setB(Integer.parseInt(value));
                            }
                        }
                    }
                }
        );
        RxTextView.afterTextChangeEvents(mEtW).subscribe(
                new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        MeasurEntity measurEntity = mUserInfo.getMeasur();
                        if (measurEntity == null) {
                            measurEntity = new MeasurEntity();
                        }
                        String value = textViewAfterTextChangeEvent.editable().toString();
                        if (TextUtils.isEmpty(value)) {
                            measurEntity.setW(0);
                        } else {
                            if (isBeyondMaxBWH(Integer.parseInt(value))) {
                                Toast.makeText(ProfileEditorActivity.this, "已超过三围上限。", Toast.LENGTH_SHORT).show();
                            } else {
                                measurEntity.setW(Integer.parseInt(value));
                            }
                        }
                    }
                }
        );
        RxTextView.afterTextChangeEvents(mEtH).subscribe(
                new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        MeasurEntity measurEntity = mUserInfo.getMeasur();
                        if (measurEntity == null) {
                            measurEntity = new MeasurEntity();
                        }
                        String value = textViewAfterTextChangeEvent.editable().toString();
                        if (TextUtils.isEmpty(value)) {
                            measurEntity.setH(0);
                        } else {
                            if (isBeyondMaxBWH(Integer.parseInt(value))) {
                                Toast.makeText(ProfileEditorActivity.this, "已超过三围上限。", Toast.LENGTH_SHORT).show();
                            } else {
                                measurEntity.setH(Integer.parseInt(value));
                            }
                        }
                    }
                }
        );
        // 设置学校
        RxTextView.afterTextChangeEvents(mEtSchool).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                // School, job and description are copied as typed. saveUserInfo only turns null
                // into "" for them, so spaces are sent unchanged.
                mUserInfo.setSchool(textViewAfterTextChangeEvent.editable().toString());
            }
        });

        // 设置职业
        RxTextView.afterTextChangeEvents(mEtJob).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                mUserInfo.setJob(textViewAfterTextChangeEvent.editable().toString());
            }
        });

        RxTextView.afterTextChangeEvents(mEtDescription).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                mUserInfo.setDesc(textViewAfterTextChangeEvent.editable().toString());
            }
        });
    }

    /**
     * 显示修改头像的Dialog
     */
    private void showAvatarDialog() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(new String[]{"图库", "拍照",}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item index follows the array order: 0 opens the gallery and 1 opens
                        // the camera. Both paths end in startCropActivity.
                        switch (which) {
                            case 0:
                                startGalleryActivity();
                                break;
                            case 1:
                                startCameraActivity();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    private void startGalleryActivity() {
        // Asks for a pick from external image storage, restricted to image MIME types. The result
        // comes back under REQUEST_CODE_GALLERY.
        Intent intentToGallery = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );
        intentToGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentToGallery, REQUEST_CODE_GALLERY);
    }

    private void handleGalleryResult(Intent data) {
        // A null result Intent skips cropping. Otherwise its content URI becomes the crop source.
        if (data != null) {
            Uri uri = data.getData();
            startCropActivity(uri);
        }
    }

    private void startCameraActivity() {
        Intent intentToCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture always goes to one fixed file in the image cache directory. An old file is
        // deleted first, so the file present after RESULT_OK comes from this capture.
        File imgFile = new File(MFileUtils.getImageCacheDirectory(), "tmp_avatar.jpg");
        if (imgFile.exists()) {
            imgFile.delete();
        }
        intentToCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        intentToCamera.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intentToCamera, REQUEST_CODE_CAMERA);
    }

    private void handleCameraResult() {
        // Rebuilds the same path used in startCameraActivity. The two file names must stay equal,
        // or the crop would read a different file.
        Uri cameraUri = Uri.fromFile(new File(MFileUtils.getImageCacheDirectory(), "tmp_avatar.jpg"));
        startCropActivity(cameraUri);
    }

    private void startCropActivity(Uri sourceUri) {
        // The crop always writes to one fixed file in the image cache directory, so each crop
        // replaces the previous one. uploadAvatar reads it back through the file URI's path.
        Uri destinationUri = Uri.fromFile(new File(MFileUtils.getImageCacheDirectory(), "tmp_crop.jpg"));
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setToolbarWidgetColor(Color.BLACK);
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // The crop box is fixed at 3:4 and the output is limited to 1080 by 1080 pixels. With the
        // bottom controls hidden, the user cannot change the ratio, and the JPEG output matches
        // the .jpg upload name.
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(3, 4)
                .withMaxResultSize(1080, 1080)
                .withOptions(options)
                .start(ProfileEditorActivity.this, REQUEST_CODE_CROP);

    }

    private void handleCropResult(Intent data) {
        // UCrop.getOutput reads the result URI from the returned Intent. The avatar view switches
        // to the default drawable first and then to the cropped file.
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            mAvatarView.setImageDrawable(R.drawable.img_default_avatar);
            mAvatarView.setImageURI(resultUri);
        }
        showUploadingDialog();
        uploadAvatar(resultUri);
    }

    private void uploadAvatar(Uri resultUri) {
        // The file name is made before the upload. It serves as the upload's name and, once the
        // upload succeeds, as the avatar value in mUserInfo.
        final String fileName = MFileNameUtils.createImageFileName(null, ".jpg");

        Observable.just(resultUri)
                .map(new Func1<Uri, File>() {
                    @Override
                    public File call(Uri uri) {
                        // The destination given to UCrop was a file URI, so its path is a usable
                        // local file path.
                        return new File(uri.getPath());
                    }
                })
                .flatMap(new Func1<File, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(File file) {
                        // The repository call passes the fixed argument 2 along with the file and
                        // the name. It emits whether the upload succeeded.
                        return mCommonRepository.uploadSingleFile2QiNiu(2,
                                file, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // The dialog closes whatever the outcome. Only a true result stores the
                        // new name in mUserInfo, and the server learns of the avatar only when
                        // Save sends the profile.
                        dismissProgressDialog();
                        if (success) {
                            mUserInfo.setAvatar(fileName);
                            onUMengEvent("changeAvatar");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        dismissProgressDialog();
                    }
                });
    }

    private void showUploadingDialog() {
        // Shares mProgressDialog with showSavingProgressDialog, reusing a held dialog and only
        // changing its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("上传头像中...");
        mProgressDialog.show();
    }

    /**
     * 显示修改性别的Dialog
     */
    private void showGenderDialog() {
        new AlertDialog.Builder(this)
                .setTitle("选择你的性别")
                .setItems(new String[]{"男", "女",}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first item stores gender 1 and the second stores 2, the same values
                        // setupUI maps back to the two labels.
                        switch (which) {
                            case 0:
                                mTvGender.setText("男");
                                mUserInfo.setGender(1);
                                break;
                            case 1:
                                mTvGender.setText("女");
                                mUserInfo.setGender(2);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * 显示选择生日的Dialog
     *
     * @param dateTime
     */
    private void showBirthdayDialog(DateTime dateTime) {
        DateTime nowDate = DateTime.now();
        // The picker month is 0-based and Joda's is 1-based, hence the -1 here and the +1 in the
        // callback. A stored 1996-01-01 opens the picker at month index 0.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Joda receives month + 1, so a picked January (index 0) becomes month 1. The
                // current time of day carried by new DateTime() is dropped when formatting, since
                // both patterns hold only date fields.
                DateTime choosedDateTime = new DateTime().withDate(year, month + 1, dayOfMonth);

                mUserInfo.setBirth(choosedDateTime.toString(mDataFormatter));
                mTvBirthday.setText(choosedDateTime.toString(mShowFormatter));
            }
        }, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        // Today is the latest date the picker allows, so a future birthday cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(nowDate.getMillis());
        datePickerDialog.show();
    }

    /**
     * 显示选择地区的Dialog
     */
    private void showAreaDialog() {
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.view_city_picker_dialog, null);
        final CityPicker cityPicker = view.findViewById(R.id.city_picker);
        new AlertDialog
                .Builder(this)
                .setTitle("选择你的地区")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The label is rebuilt from the picker's names. mUserInfo stores only the
                        // numeric province and city ids parsed from the picker.
                        mTvArea.setText(String.format("%s，%s",
                                cityPicker.getSelectedProvinceName(),
                                cityPicker.getSelectedCityName()));
                        AreaEntity areaEntity = mUserInfo.getArea();
                        if (areaEntity == null) {
                            // An AreaEntity is created when mUserInfo has none, and set back after
                            // both ids are written.
                            areaEntity = new AreaEntity();
                        }
                        areaEntity.setProvince(Integer.parseInt(cityPicker.getSelectedProvinceId()));
                        areaEntity.setCity(Integer.parseInt(cityPicker.getSelectedCityId()));
                        mUserInfo.setArea(areaEntity);
                    }
                })
                .setView(view)
                .show();
    }

    /**
     * 显示选择身高的Dialog
     *
     * @param defaultValue
     */
    private void showHeightDialog(int defaultValue) {
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.view_number_picker_dialog, null);
        final NumberPickerView numberPickerView = view.findViewById(R.id.number_picker);
        // The height picker lists 50 to 250 and starts at defaultValue, which the caller keeps
        // inside that range.
        setNumberPickerValues(numberPickerView, 50, 250, defaultValue);
        new AlertDialog
                .Builder(this, R.style.AppTheme_AlertDialog)
                .setTitle("选择你的身高")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // getContentByCurrValue returns the displayed string, such as "170", so
                        // Integer.parseInt gives back the height in the same units.
                        mTvHeight.setText(String.format("%scm", numberPickerView.getContentByCurrValue()));
                        mUserInfo.setHeight(Integer.parseInt(numberPickerView.getContentByCurrValue()));
                    }
                })
                .setView(view)
                .show();
    }

    /**
     * 显示选择体重的Dialog
     *
     * @param defaultValue
     */
    private void showWeightDialog(int defaultValue) {
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.view_number_picker_dialog, null);
        final NumberPickerView numberPickerView = view.findViewById(R.id.number_picker);
        // The weight picker lists 30 to 300, and the default 50 from the weight bar falls inside
        // it.
        setNumberPickerValues(numberPickerView, 30, 300, defaultValue);
        new AlertDialog
                .Builder(this, R.style.AppTheme_AlertDialog)
                .setTitle("选择你的体重")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        mTvWeight.setText(String.format("%skg", numberPickerView.getContentByCurrValue()));
                        mUserInfo.setWeight(Integer.parseInt(numberPickerView.getContentByCurrValue()));
                    }
                })
                .setView(view)
                .show();
    }

    /**
     * 关闭Dialog
     */
    private void dismissProgressDialog() {
        // Dismisses only a dialog that is showing, then drops the reference so the next show
        // builds a new one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Turns an AreaEntity's numeric province and city ids into "province,city" by matching them
     * against CityDataParser's list. Each entry's id is a string that is parsed before comparing.
     */
    public String getAreaString(AreaEntity areaEntity) {
        String province = null;
        String city = null;
        ArrayList<ProvinceEntity> provinceEntities = CityDataParser.getProvinces();
        if (provinceEntities != null) {
            for (final ProvinceEntity provinceEntity : provinceEntities) {
                // The province loop stops at the first province whose id matches, whether or not
                // one of its cities matched.
                if (areaEntity.getProvince() == Integer.parseInt(provinceEntity.getId())) {
                    province = provinceEntity.getName();
                    for (CityEntity cityEntity : provinceEntity.getCitys()) {
                        if (areaEntity.getCity() == Integer.parseInt(cityEntity.getId())) {
                            city = cityEntity.getName();
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // Joined with an ASCII comma. showAreaDialog writes its own label with a full-width comma.
        return String.format("%s,%s", province, city);
    }

    /**
     * 格式化出生日期
     *
     * @param dateString
     * @return
     */
    public String getFormatDotBirth(String dateString) {
        // Returns "" for a null or empty date, so setupUI shows a blank birthday.
        if (TextUtils.isEmpty(dateString)) return "";
        // Parses with the stored yyyy-MM-dd pattern and prints with the dotted one, so
        // "1996-01-01" becomes "1996.01.01".
        DateTime dateTime = DateTime.parse(dateString, mDataFormatter);
        return dateTime.toString(mShowFormatter);
    }

    /**
     * 设置NumberPicker的Values
     *
     * @param numberPickerView
     * @param min
     * @param max
     */
    private void setNumberPickerValues(NumberPickerView numberPickerView, int min, int max, int defaultValue) {
        // Lists every whole number from min to max as text. The picker then works on indexes 0 to
        // max - min, so the chosen index plus min is the shown value. For height 50..250 with
        // default 170 there are 201 entries, the max index is 200 and the start index is 120,
        // which displays "170".
        ArrayList<String> list = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            list.add(String.valueOf(i));
        }
        String[] displayValues = new String[list.size()];
        displayValues = list.toArray(displayValues);
        numberPickerView.setDisplayedValues(displayValues);
        numberPickerView.setMinValue(0);
        numberPickerView.setMaxValue(max - min);
        numberPickerView.setValue(defaultValue - min);
    }

    /**
     * 三围是否超过上限值
     *
     * @param value
     * @return
     */
    private boolean isBeyondMaxBWH(int value) {
        // The limit is inclusive: 199 passes and 200 counts as beyond it.
        return value >= 200;
    }

    /**
     * Dialog that reads one contact price as text and returns it through an InputCallback. The
     * channel type only picks the hint wording.
     */
    static class SetPriceDialog extends AppCompatDialog {

        /**
         * Holds "wx", "qq" or "phone" as passed by setupUI. onCreate compares it with equals, so a
         * null type would fail there.
         */
        private String type;
        private TextView textView;
        private EditText inputFormView;
        private Button btnConfirm;
        private InputCallback listener;

        public SetPriceDialog(Context context, String type) {
            // The views are not built here. They are found in onCreate, which runs when the dialog
            // is first shown.
            super(context);
            this.type = type;
        }

        public SetPriceDialog setOnConfirmClickListener(InputCallback listener) {
            // Returns this so setupUI can chain the listener and show in one expression.
            this.listener = listener;
            return this;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The views are found here, after setContentView. The fields stay null until the
            // dialog is shown.
            setContentView(R.layout.view_set_contact_price_dialog);
            textView = findViewById(R.id.tv_contact_hint);
            inputFormView = findViewById(R.id.edit_text_view);
            btnConfirm = findViewById(R.id.btn_ok);
            // Fills the hint with the channel's display name. Any other type leaves the hint as
            // the layout defines it.
            if (type.equals("wx")) {
                textView.setText(String.format("设置%s的出售价格", "微信号"));
            } else if (type.equals("qq")) {
                textView.setText(String.format("设置%s的出售价格", "QQ号"));
            } else if (type.equals("phone")) {
                textView.setText(String.format("设置%s的出售价格", "手机号"));
            }
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = inputFormView.getText().toString();
                    // Empty input shakes the box sideways through the listed offsets (25, then -25
                    // and so on, down to 0) over 700 ms and keeps the dialog open. No callback
                    // runs.
                    if (TextUtils.isEmpty(text)) {
                        ObjectAnimator.ofFloat(
                                inputFormView,
                                "translationX",
                                0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                                .setDuration(700)
                                .start();
                        return;
                    }
                    // Non-empty text goes to the listener as typed, and the dialog then closes.
                    // Without a listener it just closes.
                    if (listener != null) {
                        listener.onInput(text);
                    }
                    dismiss();
                }
            });
        }
    }

}
