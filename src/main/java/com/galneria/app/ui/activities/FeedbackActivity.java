/*
 * Collects a feedback text and sends it through the shared CommonRepository from DataManager.
 * onCreate finds the views, gets the repository, creates a CompositeSubscription and routes the
 * submit button to submit. submit trims the text, refuses empty input, disables the button and
 * subscribes to createFeedback, with results delivered on the main thread. If the response reports
 * success, a toast shows and the screen finishes; on failure the button is enabled again and a
 * toast chosen by error type shows. onDestroy unsubscribes everything that is still held.
 */
package com.galneria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.ToastUtils;
import com.galneria.app.widget.MTitleBar;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Sends the text the user writes as feedback, and closes once the server has it.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText mEtFeedback;
    private Button mBtnSubmit;

    private CommonRepository mCommonRepository;
    /**
     * Holds each running request, so onDestroy can cancel them all in one call.
     */
    private CompositeSubscription mSubscriptions;

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedbackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        MTitleBar titleBar = findViewById(R.id.title_bar);
        mEtFeedback = findViewById(R.id.et_feedback);
        mBtnSubmit = findViewById(R.id.btn_submit);

        mCommonRepository = DataManager.getInstance(getApplicationContext());
        mSubscriptions = new CompositeSubscription();

        titleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming first means input of only spaces counts as empty; for example "   " becomes ""
        // and gets the empty-text toast.
        String text = mEtFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while the request runs, so one text is not sent twice.
        mBtnSubmit.setEnabled(false);
        // observeOn moves both callbacks to the main thread, where changing the button and showing
        // toasts is allowed.
        mSubscriptions.add(mCommonRepository.createFeedback(text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        // The button is enabled again before the result is checked. If isSuccess
                        // is false, the screen stays open with no message and the text can be sent
                        // again.
                        mBtnSubmit.setEnabled(true);
                        if (successResponse.isSuccess()) {
                            ToastUtils.showYellowToast(FeedbackActivity.this, getString(R.string.feedback_success));
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        mBtnSubmit.setEnabled(true);
                        // An IOException counts as a network error. An APIException carries the
                        // server's own message, which is shown as it is. Anything else gets the
                        // generic failure string.
                        if (throwable instanceof IOException) {
                            Toast.makeText(FeedbackActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        } else if (throwable instanceof APIException) {
                            Toast.makeText(FeedbackActivity.this, ((APIException) throwable).message(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FeedbackActivity.this, R.string.feedback_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels a pending request, so its callbacks cannot call finish or show
        // toasts for the destroyed screen.
        mSubscriptions.unsubscribe();
    }
}
