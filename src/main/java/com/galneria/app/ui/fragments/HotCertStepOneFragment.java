/*
 * Collects the first step of a profile form into one UserInfo taken from the fragment arguments:
 * height and weight through number-picker dialogs, three body measurements, school, job and a
 * description. onViewCreated fills the views from that UserInfo, posts an initial validity result,
 * then attaches click handlers and text listeners. Each accepted edit updates the shared mUserInfo
 * and reposts a DataValidEvent whose flag comes from assertInformation, which counts how many of
 * six parts are filled. Measurement entries of 200 or more are refused with a toast and leave the
 * stored value and the last posted flag unchanged.
 */
package com.galneria.app.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.galneria.app.R;
import com.galneria.app.data.event.DataValidEvent;
import com.galneria.app.data.model.MeasurEntity;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.ui.base.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class HotCertStepOneFragment extends BaseFragment {

    @BindView(R.id.tv_height_text)
    TextView mTvHeightText;
    @BindView(R.id.tv_height)
    TextView mTvHeight;
    @BindView(R.id.height_bar)
    RelativeLayout mHeightBar;
    @BindView(R.id.tv_weight_text)
    TextView mTvWeightText;
    @BindView(R.id.tv_weight)
    TextView mTvWeight;
    @BindView(R.id.weight_bar)
    RelativeLayout mWeightBar;
    @BindView(R.id.tv_measurements_text)
    TextView mTvMeasurementsText;
    @BindView(R.id.et_b)
    EditText mEtB;
    @BindView(R.id.et_w)
    EditText mEtW;
    @BindView(R.id.et_h)
    EditText mEtH;
    @BindView(R.id.tv_school_text)
    TextView mTvSchoolText;
    @BindView(R.id.et_school)
    EditText mEtSchool;
    @BindView(R.id.tv_job_text)
    TextView mTvJobText;
    @BindView(R.id.et_job)
    EditText mEtJob;
    @BindView(R.id.tv_description_text)
    TextView mTvDescriptionText;
    @BindView(R.id.et_description)
    EditText mEtDescription;

    /**
     * Set once in onCreate from the arguments and then read and changed by every listener and
     * dialog; the other methods use it without a null check, so the fragment depends on being
     * created through newInstance.
     */
    private UserInfo mUserInfo;

    /**
     * Puts the UserInfo in the arguments under the key that onCreate reads back, so it is still
     * there when the system recreates the fragment.
     */
    public static HotCertStepOneFragment newInstance(UserInfo userInfo) {
        Bundle args = new Bundle();
        args.putParcelable("user_info", userInfo);
        HotCertStepOneFragment fragment = new HotCertStepOneFragment();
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
                inflater.inflate(R.layout.fragment_hot_cert_step_one, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(mUserInfo);
        // Sent once here because the listeners are only attached on the next line, so this reports
        // the state of the prefilled data before any edit.
        EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertInformation()));
        setupClickableViews();
    }

    private void setupClickableViews() {
        mHeightBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored height of zero or less means none was chosen, so the picker opens at
                // 170 instead; the value handed on must lie inside the 50 to 250 range used by
                // showHeightDialog.
                int height = mUserInfo.getHeight();
                if (height <= 0) {
                    height = 170;
                }
                showHeightDialog(height);
            }
        });

        mWeightBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fallback for weight: zero or less opens the picker at 50, which sits inside
                // the 30 to 300 range of showWeightDialog.
                int weight = mUserInfo.getWeight();
                if (weight <= 0) {
                    weight = 50;
                }
                showWeightDialog(weight);
            }
        });

        RxTextView.afterTextChangeEvents(mEtB).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                MeasurEntity measur = mUserInfo.getMeasur();
                if (measur == null) {
                    measur = new MeasurEntity();
                }
                // Empty text stores nothing, so the previous value stays in mUserInfo, but
                // validity is still reposted; a non-empty entry is parsed as an int and must pass
                // isBeyondMaxBWH before it is stored.
                String b = textViewAfterTextChangeEvent.editable().toString();
                if (!TextUtils.isEmpty(b)) {
                    // Example: typing 205 shows the toast and returns before setB and before the
                    // post, so the old value and the last posted flag stand; typing 85 is stored
                    // and reposted.
                    if (isBeyondMaxBWH(Integer.parseInt(b))) {
                        Toast.makeText(getActivity(), "已超过三围上限。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    measur.setB(Integer.parseInt(b));
                }
                EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertInformation()));
            }
        });

        RxTextView.afterTextChangeEvents(mEtW).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                MeasurEntity measur = mUserInfo.getMeasur();
                if (measur == null) {
                    measur = new MeasurEntity();
                }
                // Same handling as the B listener above, writing through setW.
                String w = textViewAfterTextChangeEvent.editable().toString();
                if (!TextUtils.isEmpty(w)) {
                    if (isBeyondMaxBWH(Integer.parseInt(w))) {
                        Toast.makeText(getActivity(), "已超过三围上限。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    measur.setW(Integer.parseInt(w));
                }
                EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertInformation()));
            }
        });

        RxTextView.afterTextChangeEvents(mEtH).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                MeasurEntity measur = mUserInfo.getMeasur();
                if (measur == null) {
                    measur = new MeasurEntity();
                }
                // Same handling as the B listener above, writing through setH.
                String h = textViewAfterTextChangeEvent.editable().toString();
                if (!TextUtils.isEmpty(h)) {
                    if (isBeyondMaxBWH(Integer.parseInt(h))) {
                        Toast.makeText(getActivity(), "已超过三围上限。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    measur.setH(Integer.parseInt(h));
                }
                EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertInformation()));
            }
        });

        // Empty text clears a stored school and posts, so a cleared field no longer counts as
        // filled. The job and description listeners below follow the same rule.
        RxTextView.afterTextChangeEvents(mEtSchool).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                String school = textViewAfterTextChangeEvent.editable().toString();
                if (!TextUtils.isEmpty(school) || !TextUtils.isEmpty(mUserInfo.getSchool())) {
                    mUserInfo.setSchool(school);
                    EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertInformation()));
                }
            }
        });

        RxTextView.afterTextChangeEvents(mEtJob).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                String job = textViewAfterTextChangeEvent.editable().toString();
                if (!TextUtils.isEmpty(job) || !TextUtils.isEmpty(mUserInfo.getJob())) {
                    mUserInfo.setJob(job);
                    EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertInformation()));
                }
            }
        });

        RxTextView.afterTextChangeEvents(mEtDescription).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                String desc = textViewAfterTextChangeEvent.editable().toString();
                if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(mUserInfo.getDesc())) {
                    mUserInfo.setDesc(desc);
                    EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertInformation()));
                }
            }
        });
    }

    private void showHeightDialog(int defaultValue) {
        // A fresh picker layout is inflated for each dialog, so no picker state carries over
        // between openings; the parent is null because the dialog takes the view through setView.
        View pickerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_number_picker_dialog, null);
        final NumberPickerView numberPickerView = pickerView.findViewById(R.id.number_picker);

        // The picker lists 50 to 250, so the default must fall in that span; otherwise setValue
        // receives an index outside 0 to 200.
        setNumberPickerValues(numberPickerView, 50, 250, defaultValue);

        new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog)
                .setTitle("选择你的身高")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selected string is both shown with a cm suffix and parsed into the
                        // stored height, so the shown and stored values match; cancelling skips
                        // all of this and leaves mUserInfo unchanged.
                        mTvHeight.setText(String.format("%scm", numberPickerView.getContentByCurrValue()));
                        mUserInfo.setHeight(Integer.parseInt(numberPickerView.getContentByCurrValue()));
                        EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertInformation()));
                    }
                })
                .setView(pickerView)
                .show();
    }

    private void showWeightDialog(int defaultValue) {
        View pickerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_number_picker_dialog, null);
        final NumberPickerView numberPickerView = pickerView.findViewById(R.id.number_picker);

        // The weight picker spans 30 to 300, giving 271 entries at indices 0 to 270.
        setNumberPickerValues(numberPickerView, 30, 300, defaultValue);

        new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog)
                .setTitle("选择你的体重")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTvWeight.setText(String.format("%skg", numberPickerView.getContentByCurrValue()));
                        mUserInfo.setWeight(Integer.parseInt(numberPickerView.getContentByCurrValue()));
                        EventBus.getDefault().post(new DataValidEvent(DataValidEvent.USER_INFO, assertInformation()));
                    }
                })
                .setView(pickerView)
                .show();
    }

    /**
     * Builds the labels min to max as strings and maps them to picker indices 0 to max - min,
     * selecting defaultValue - min. Example: min 50, max 250, default 170 gives 201 labels and
     * selects index 120, whose label is "170". defaultValue has to lie within min to max.
     */
    private void setNumberPickerValues(NumberPickerView numberPickerView, int min, int max, int defaultValue) {
        ArrayList<String> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(String.valueOf(i));
        }
        String[] displayedValues = new String[values.size()];
        displayedValues = values.toArray(displayedValues);
        numberPickerView.setDisplayedValues(displayedValues);
        numberPickerView.setMinValue(0);
        numberPickerView.setMaxValue(max - min);
        numberPickerView.setValue(defaultValue - min);
    }

    /**
     * True for any value of 200 or more, so 199 is the largest accepted measurement; there is no
     * lower bound here, and zero or negative values are left to assertInformation, which treats
     * them as unset.
     */
    private boolean isBeyondMaxBWH(int value) {
        if (value >= 200) {
            return true;
        }
        return false;
    }

    private void setupUI(UserInfo userInfo) {
        // A height or weight of zero is shown as "0cm" or "0kg", unlike the measurements below,
        // which show empty text for values of zero or less. getMeasur must not return null here.
        mTvHeight.setText(String.format("%scm", userInfo.getHeight()));
        mTvWeight.setText(String.format("%skg", userInfo.getWeight()));
        mEtB.setText(userInfo.getMeasur().getB() <= 0 ? "" : String.valueOf(userInfo.getMeasur().getB()));
        mEtW.setText(userInfo.getMeasur().getW() <= 0 ? "" : String.valueOf(userInfo.getMeasur().getW()));
        mEtH.setText(userInfo.getMeasur().getH() <= 0 ? "" : String.valueOf(userInfo.getMeasur().getH()));
        mEtSchool.setText(userInfo.getSchool());
        mEtJob.setText(userInfo.getJob());
        mEtDescription.setText(userInfo.getDesc());
    }

    /**
     * Counts six filled parts: height above zero, weight above zero, all three measurements above
     * zero (one part together), and non-empty school, job and description; four or more makes the
     * step valid. Example: height, weight and school set with H still zero gives 3 and false;
     * adding a job gives 4 and true. Like setupUI, it requires getMeasur to be non-null.
     */
    private boolean assertInformation() {
        int i = 0;
        if (mUserInfo.getHeight() > 0) i++;
        if (mUserInfo.getWeight() > 0) i++;
        if (mUserInfo.getMeasur().getB() > 0 && mUserInfo.getMeasur().getW() > 0 && mUserInfo.getMeasur().getH() > 0) i++;
        if (!TextUtils.isEmpty(mUserInfo.getSchool())) i++;
        if (!TextUtils.isEmpty(mUserInfo.getJob())) i++;
        if (!TextUtils.isEmpty(mUserInfo.getDesc())) i++;
        if (i >= 4) return true;
        else return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
