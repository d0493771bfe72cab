/*
 * Shows a bridged web page about certification with an apply button below it. onCreate loads the
 * page, registers the "getUser" bridge handler, wires the buttons, fetches the current user's
 * profile and registers for EventBus events. The profile load caches the response, saves it to the
 * repository and account manager, sets the three-status flag that gates the apply button, and sets
 * the button from the certification status. A successful HOT_CERT_RESULT event switches the button
 * to the pending state, and onDestroy undoes the EventBus registration and subscriptions.
 */
package com.galneria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.PersonalRepository;
import com.galneria.app.data.UserInfoConverter;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.ForResultEvent;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.APIClient;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.widget.MTitleBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class HotCertInstructionsActivity extends BaseActivity {
    @BindView(R.id.btn_requirements)
    TextView mBtnRequirements;
    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.btn_apply)
    Button mBtnApply;
    @BindView(R.id.webView)
    BridgeWebView mWebView;

    CompositeSubscription mSubscriptions;
    PersonalRepository mPersonalRepository;

    /**
     * Stays null until loadData succeeds; until then getUser answers with only the user id.
     */
    UserResponse mUserResponse;
    UserInfo mUserInfo;
    /**
     * Stays false until the profile loads, so an early tap on apply only shows the toast.
     */
    private boolean mIsThreeStatuses = false;

    public static void start(Context context, String url) {
        Intent starter = new Intent(context, HotCertInstructionsActivity.class);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_cert_instructions);
        ButterKnife.bind(this);
        mPersonalRepository = DataManager.getInstance(getApplicationContext());
        mSubscriptions = new CompositeSubscription();

        // The timestamp gives each URL a unique v parameter so a cached copy is not reused. The
        // web host is joined directly to "static/", so it must end with a slash.
        mWebView.loadUrl(String.format("%sstatic/hotCert2/index.html?v=%s", APIClient.getWebHost(), System.currentTimeMillis()));
        mWebView.registerHandler("getUser", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // The reply is a JSON object string with userId always set, and avatar and
                // background added once the profile has loaded.
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", mPersonalRepository.getMyUserId());
                if (mUserResponse != null) {
                    map.put("avatar", mUserResponse.getAvatar());
                    map.put("background", mUserResponse.getBackground());
                }
                JSONObject jsonObject = new JSONObject(map);
                callBackFunction.onCallBack(jsonObject.toString());
            }
        });

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnRequirements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ApplyTipDialog(HotCertInstructionsActivity.this).show();
            }
        });
        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the step screen needs at least three statuses; otherwise only a toast is
                // shown.
                if (mIsThreeStatuses) {
                    startActivity(new Intent(HotCertInstructionsActivity.this, HotCertStepActivity.class));
                } else {
                    Toast.makeText(HotCertInstructionsActivity.this, "发满3次状态后才能申请哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loadData();
        EventBus.getDefault().register(this);
    }

    private void loadData() {
        mSubscriptions.add(mPersonalRepository
                .getUser(mPersonalRepository.getMyUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserResponse>() {
                    @Override
                    public void call(UserResponse userResponse) {
                        if (userResponse != null) {
                            mUserResponse = userResponse;
                            mPersonalRepository.saveMineInfo(userResponse);
                            mUserInfo = UserInfoConverter.convertUserInfo(userResponse);
                            AccountManager.getInstance(getApplicationContext()).setUserInformation(mUserInfo);

                            // For example, a status count of 2 gives false, so apply shows the
                            // toast, while 3 or more opens the step screen.
                            mIsThreeStatuses = userResponse.getStatusCount() >= 3;
                            // With no certification data the button keeps its layout defaults.
                            if (userResponse.getHot() != null) {
                                setupApplyUI(userResponse.getHot());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));

    }

    private void setupApplyUI(UserResponse.HotEntity hotEntity) {
        //0:可申请 1:审核中 2:审核通过
        switch (hotEntity.getStatus()) {
            case 0:
                mBtnApply.setText("申请身份认证");
                mBtnApply.setEnabled(true);
                break;
            case 1:
                mBtnApply.setText("审核申请中...");
                mBtnApply.setEnabled(false);
                break;
            case 2:
                mBtnApply.setText("身份认证已通过");
                mBtnApply.setEnabled(false);
                break;
        }
    }

    @Subscribe
    public void onForResultEvent(ForResultEvent event) {
        // Only a result with success true changes the button; other results leave it as it was.
        if (event.id == ForResultEvent.HOT_CERT_RESULT) {
            if (event.extra.getBoolean("success")) {
                mBtnApply.setText("审核申请中...");
                mBtnApply.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding on to, and posting to, the destroyed activity.
        EventBus.getDefault().unregister(this);
        mSubscriptions.unsubscribe();
    }
}
