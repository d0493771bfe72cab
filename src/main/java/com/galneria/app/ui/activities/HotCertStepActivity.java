/*
 * Drives a three-step certification form: a button moves the screen from step 0 to 1 to 2,
 * swapping in one of three fragments and sliding a triangle marker under the active step label. On
 * the last step, the same button first opens a single-image gallery picker. Once a photo path
 * comes back through onActivityResult, the button submits instead. Submission chains an image
 * upload, a user-info update and the certification request in one RxJava pipeline while a progress
 * dialog shows, then posts the outcome over EventBus. EventBus registration in onCreate is paired
 * with unregistering, cancelling the upload and dismissing the dialog in onDestroy.
 */
package com.galneria.app.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.PersonalRepository;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.DataValidEvent;
import com.galneria.app.data.event.ForResultEvent;
import com.galneria.app.data.model.PhotoEntry;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.ui.activities.post.GalleryActivity;
import com.galneria.app.ui.activities.post.GalleryConfig;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.fragments.HotCertStepOneFragment;
import com.galneria.app.ui.fragments.HotCertStepThreeFragment;
import com.galneria.app.ui.fragments.HotCertStepTwoFragment;
import com.galneria.app.utils.MFileNameUtils;
import com.galneria.app.utils.ViewUtils;
import com.galneria.app.widget.MAlertDialog;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.TriangleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 热门人物认证：认证页面
 */

public class HotCertStepActivity extends BaseActivity {

    /**
     * Request code passed to the gallery picker and matched in onActivityResult; results with any
     * other code leave the image unset.
     */
    public static final int REQUEST_CODE_HOT_CERT = 23;
    @BindView(R.id.title_bar) MTitleBar mTitleBar;
    @BindView(R.id.tv_step_one) TextView mTvStepOne;
    @BindView(R.id.tv_step_two) TextView mTvStepTwo;
    @BindView(R.id.tv_step_three) TextView mTvStepThree;
    @BindView(R.id.step_view) FrameLayout mStepView;
    @BindView(R.id.triangleView) TriangleView mTriangleView;
    @BindView(R.id.step_container) RelativeLayout mStepContainer;
    @BindView(R.id.fragment_layout) FrameLayout mFragmentLayout;
    @BindView(R.id.btn_action) Button mBtnAction;

    private CommonRepository mCommonRepository;
    private PersonalRepository mPersonalRepository;
    private AccountManager mAccountManager;
    private List<Fragment> mFragments;
    private String mImagePath;
    private ProgressDialog mProgressDialog;
    /**
     * Index of the fragment currently shown, 0 to 2; only setupStepViewUI writes it, and the
     * action button reads it to decide what a click does.
     */
    private int mStep;
    /**
     * Kept apart from mFragments so that onActivityResult can hand it the chosen image path.
     */
    private HotCertStepThreeFragment threeFragment;
    /**
     * Set once an image comes back from the gallery, and not cleared afterwards; from then on, a
     * step-2 click submits instead of opening the picker.
     */
    private boolean mIsSelectedImage = false;
    // 认证所需资料
    private UserInfo mUserInfo;
    /**
     * Held so that onDestroy can cancel an upload that is still running.
     */
    private Subscription mUploadSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_cert_step);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        mFragments = new ArrayList<>();

        // Both repositories come from the same DataManager.getInstance call, so they are one
        // object seen through two types: the common one uploads the file, and the personal one
        // handles the profile and certification calls.
        mCommonRepository = DataManager.getInstance(getApplicationContext());
        mPersonalRepository = DataManager.getInstance(getApplicationContext());
        mAccountManager = AccountManager.getInstance(getApplicationContext());

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The same UserInfo instance goes to the first two fragments and later to
        // updateUserInformation, so this object is what gets submitted with the application.
        mUserInfo = mAccountManager.getUserInformation();
        mFragments.add(HotCertStepOneFragment.newInstance(mUserInfo));
        mFragments.add(HotCertStepTwoFragment.newInstance(mUserInfo));
        threeFragment = new HotCertStepThreeFragment();
        mFragments.add(threeFragment);

        // Shows step 0 first; this also commits the first fragment and sets mStep.
        setupStepViewUI(0);

        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps 0 and 1 only advance; step 2 opens the picker until an image is chosen,
                // then submits. Example: clicking three times, picking a photo, then clicking
                // again gives 0 to 1, 1 to 2, the gallery opens, and then submitApply runs.
                switch (mStep) {
                    case 0:
                        setupStepViewUI(1);
                        break;
                    case 1:
                        setupStepViewUI(2);
                        break;
                    case 2:
                        if (!mIsSelectedImage) {
                            GalleryActivity.start(HotCertStepActivity.this, new GalleryConfig.Builder()
                                    .withMediaType(GalleryConfig.MediaType.IMAGE)
                                    .withSelectMode(GalleryConfig.SelectMode.SINGLE)
                                    .build(), REQUEST_CODE_HOT_CERT);
                        } else {
                            submitApply();
                        }
                        break;
                }
            }
        });

        // Registered here and unregistered in onDestroy, so onDataValidEvent only receives events
        // during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_HOT_CERT &&
                resultCode == Activity.RESULT_OK) {
            // The picker returns its selection under the "photos" extra; in single-select mode,
            // the first entry is the chosen image.
            ArrayList<PhotoEntry> photoEntries = data.getParcelableArrayListExtra("photos");
            mImagePath = photoEntries.get(0).path;
            threeFragment.setImagePath(mImagePath);
            mIsSelectedImage = true;
            // The button now reads Submit, and mIsSelectedImage makes the next step-2 click call
            // submitApply.
            mBtnAction.setText("提交");
        }
    }

    // 更新步骤 UI（动画）
    private void setupStepViewUI(@IntRange(from = 0, to = 2) int step) {
        // Each case shows one label in black, greys the other two and slides the marker to 9, 118
        // or 227 dp, which are 109 dp apart; step 1 moves it from 9 to 118 dp. mFragments holds
        // three entries, so only 0 to 2 are valid for get below.
        int colorDefault = Color.parseColor("#CAD9E9");
        switch (step) {
            case 0:
                mTvStepOne.setTextColor(Color.BLACK);
                mTvStepTwo.setTextColor(colorDefault);
                mTvStepThree.setTextColor(colorDefault);
                mTriangleView.animate().translationX(ViewUtils.dp2px(9)).start();
                mBtnAction.setText("下一步");
                break;
            case 1:
                mTvStepOne.setTextColor(colorDefault);
                mTvStepTwo.setTextColor(Color.BLACK);
                mTvStepThree.setTextColor(colorDefault);
                mTriangleView.animate().translationX(ViewUtils.dp2px(118)).start();
                mBtnAction.setText("下一步");
                break;
            case 2:
                mTvStepOne.setTextColor(colorDefault);
                mTvStepTwo.setTextColor(colorDefault);
                mTvStepThree.setTextColor(Color.BLACK);
                mTriangleView.animate().translationX(ViewUtils.dp2px(227)).start();
                mBtnAction.setText("上传我的举牌照");
                break;
        }
        // replace swaps out whichever step fragment was there, so only one step fragment is
        // attached at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, mFragments.get(step))
                .commit();
        mStep = step;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataValidEvent(DataValidEvent event) {
        // Only USER_INFO validity events are handled here; they enable or disable the action
        // button whatever the current step is.
        if (event.dataType == DataValidEvent.USER_INFO) {
            mBtnAction.setEnabled(event.valid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops pipeline callbacks from touching the dialog and views after the
        // activity is gone.
        if (mUploadSubscription != null) {
            mUploadSubscription.unsubscribe();
        }
        dismissProgressDialog();
    }

    private void submitApply() {
        MLog.d("-----User Info-----", mUserInfo.toString());
        // The dialog is shown before the upload starts; whichever of the pipeline's three
        // callbacks runs dismisses it.
        showUploadingDialog();
        uploadImage(mImagePath);
    }

    private void uploadImage(String path) {
        // The file name is built from the current user id with a .jpg suffix and reused as the
        // hotCert argument, so the certification request names the uploaded file.
        final String imageName = MFileNameUtils.createImageFileName(mAccountManager.getUserId(), ".jpg");
        // The pipeline turns the path into a File, uploads it under imageName, updates the user
        // info when the upload returns true, then requests certification. A false upload result
        // becomes an empty Observable, so onNext never runs and only the completion callback
        // closes the dialog, with no message shown.
        mUploadSubscription = Observable.just(path).map(new Func1<String, File>() {
            @Override
            public File call(String s) {
                return new File(s);
            }
        }).flatMap(new Func1<File, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(File file) {
                return mCommonRepository.uploadSingleFile2QiNiu(1, file, imageName);
            }
        }).flatMap(new Func1<Boolean, Observable<SuccessResponse>>() {
            @Override
            public Observable<SuccessResponse> call(Boolean aBoolean) {
                return aBoolean ? mPersonalRepository.updateUserInformation(mUserInfo) : Observable.<SuccessResponse>empty();
            }
        }).flatMap(new Func1<SuccessResponse, Observable<SuccessResponse>>() {
            @Override
            public Observable<SuccessResponse> call(SuccessResponse successResponse) {
                return successResponse != null ? mPersonalRepository.hotCert(imageName) : Observable.<SuccessResponse>empty();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        // observeOn puts this on the main thread, so the dialog, button and toasts
                        // can be touched here.
                        dismissProgressDialog();
                        // A response whose isSuccess is false only closes the dialog; no alert is
                        // shown and no result event is posted.
                        if (successResponse.isSuccess()) {
                            MAlertDialog alertDialog = new MAlertDialog(HotCertStepActivity.this);
                            alertDialog.setAlertTitle("上传成功")
                                    .setAlertMessage("认证申请已发布成功\n工作人员会在48小时内处理")
                                    .setOnConfirmClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    })
                                    .show();
                            // Disabling the button keeps the request from being sent again while
                            // the success alert is up; confirming the alert finishes the activity.
                            mBtnAction.setEnabled(false);
                            mBtnAction.setText("审核申请中...");
                            // 通知申请成功
                            notifyApplyResult(true);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // The failure event is posted before any toast. An APIException shows a
                        // toast only for the code HotCertingError; any other exception type gets
                        // the generic retry toast.
                        notifyApplyResult(false);
                        if (throwable instanceof APIException) {
                            APIException apiException = (APIException) throwable;
                            if (apiException.code().equals("HotCertingError")) {
                                Toast.makeText(HotCertStepActivity.this, "正在认证或已经通过", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(HotCertStepActivity.this, "发送认证申请失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        dismissProgressDialog();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Posts HOT_CERT_RESULT with a Bundle holding the boolean "success" to every EventBus
     * subscriber of ForResultEvent.
     */
    private void notifyApplyResult(boolean success) {
        Bundle data = new Bundle();
        data.putBoolean("success", success);
        EventBus.getDefault().post(new ForResultEvent(ForResultEvent.HOT_CERT_RESULT, data));
    }

    private void showUploadingDialog() {
        // The dialog is created lazily, because dismissProgressDialog drops the reference.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("上传中...");
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Only a visible dialog is dismissed and dropped, so a repeat call, or a call when nothing
        // was shown, does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
