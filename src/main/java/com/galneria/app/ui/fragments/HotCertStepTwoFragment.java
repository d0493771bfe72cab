/*
 * Collects three contact entries, Wechat, QQ and phone, into the VerifyEntity of the UserInfo
 * taken from the fragment arguments. onViewCreated fills the fields from that entity, posts an
 * initial validity result and then attaches one text listener per field. Each listener that
 * accepts an edit writes the value into the entity, attaches it to mUserInfo and reposts a
 * DataValidEvent. The posted flag is true when at least two of the three entries are non-empty.
 */
package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.galneria.app.R;
import com.galneria.app.data.event.DataValidEvent;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.utils.PhoneUtils;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class HotCertStepTwoFragment extends BaseFragment {

    @BindView(R.id.iv_wx_icon)
    ImageView mIvWxIcon;
    @BindView(R.id.et_wechat)
    EditText mEtWechat;
    @BindView(R.id.iv_qq_icon)
    ImageView mIvQqIcon;
    @BindView(R.id.et_qq)
    EditText mEtQQ;
    @BindView(R.id.iv_phone_icon)
    ImageView mIvPhoneIcon;
    @BindView(R.id.et_phone)
    EditText mEtPhone;

    /**
     * Filled in onCreate from the arguments and shared by the listeners and assertCertification,
     * which read it without null checks.
     */
    private UserInfo mUserInfo;

    /**
     * Stores the UserInfo under the key onCreate reads back, so it is restored if the system
     * recreates the fragment.
     */
    public static HotCertStepTwoFragment newInstance(UserInfo userInfo) {
        Bundle args = new Bundle();
        args.putParcelable("user_info", userInfo);
        HotCertStepTwoFragment fragment = new HotCertStepTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserInfo = getArguments().getParcelable("user_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_hot_cert_step_two, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(mUserInfo);
        // Posted before the listeners exist, so prefilled contact data already yields a validity
        // flag without any edit.
        EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertCertification()));
        setupClickableViews();
    }

    private void setupClickableViews() {
        RxTextView.afterTextChangeEvents(mEtWechat).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                // A new VerifyEntity is attached to mUserInfo only when text arrives or a stored
                // value is cleared; both repost validity.
                UserInfo.VerifyEntity verify = mUserInfo.getVerify();
                if (verify == null) {
                    verify = new UserInfo.VerifyEntity();
                }
                String wx = textViewAfterTextChangeEvent.editable().toString();
                if (!TextUtils.isEmpty(wx) || !TextUtils.isEmpty(verify.getWx())) {
                    // The raw text is stored as typed; an empty string here means a previously
                    // stored value is being cleared.
                    verify.setWx(textViewAfterTextChangeEvent.editable().toString());
                    mUserInfo.setVerify(verify);
                    EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertCertification()));
                }
            }
        });

        RxTextView.afterTextChangeEvents(mEtQQ).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                UserInfo.VerifyEntity verify = mUserInfo.getVerify();
                if (verify == null) {
                    verify = new UserInfo.VerifyEntity();
                }
                String qq = textViewAfterTextChangeEvent.editable().toString();
                if (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(verify.getQQ())) {
                    verify.setQQ(textViewAfterTextChangeEvent.editable().toString());
                    mUserInfo.setVerify(verify);
                    EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertCertification()));
                }
            }
        });

        RxTextView.afterTextChangeEvents(mEtPhone).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                UserInfo.VerifyEntity verify = mUserInfo.getVerify();
                if (verify == null) {
                    verify = new UserInfo.VerifyEntity();
                }
                String phone = textViewAfterTextChangeEvent.editable().toString();
                if (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(verify.getPhone())) {
                    // Unlike the other two, the phone is stored as the result of
                    // PhoneUtils.getNumberWithCountryCode rather than the raw text, while the
                    // emptiness test still looks at the raw text and at the stored value.
                    verify.setPhone(PhoneUtils.getNumberWithCountryCode(textViewAfterTextChangeEvent.editable().toString()));
                    mUserInfo.setVerify(verify);
                    EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertCertification()));
                }
            }
        });
    }

    /**
     * Reads getVerify without a null check, so the UserInfo must arrive with a VerifyEntity, even
     * though the listeners can create one later.
     */
    private void setupUI(UserInfo userInfo) {
        mEtWechat.setText(userInfo.getVerify().getWx());
        mEtQQ.setText(userInfo.getVerify().getQQ());
        mEtPhone.setText(userInfo.getVerify().getPhone());
    }

    /**
     * Scores one point per non-empty entry among wx, QQ and phone, and the step is valid at two or
     * more. Example: wx and phone set with QQ empty gives 2 and true; only QQ set gives 1 and
     * false.
     */
    private boolean assertCertification() {
        int i = 0;
        if (!TextUtils.isEmpty(mUserInfo.getVerify().getWx())) i++;
        if (!TextUtils.isEmpty(mUserInfo.getVerify().getQQ())) i++;
        if (!TextUtils.isEmpty(mUserInfo.getVerify().getPhone())) i++;
        if (i >= 2) return true;
        else return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
