/*
 * Shows a fullscreen splash screen, then opens MainActivity after SPLASH_TIME milliseconds and
 * finishes itself. While it waits, it copies the bundled data assets to internal storage until one
 * copy succeeds. It also fetches server information and stores the decrypted keys, the clock
 * offset, the audit flag and any app-update notice, and it shows a cached launch image while
 * fetching the next one. All background work is held in mSubscriptions and cancelled in onDestroy.
 * The delayed start is held in mHandler, posted on each resume and removed on each pause.
 */
package com.galneria.app.ui.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.event.AppUpdateEvent;
import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.remote.response.BannerResponse;
import com.galneria.app.data.remote.response.ServerInfoResponse;
import com.galneria.app.data.security.RSA;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.MFileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LauncherActivity extends BaseActivity {
    /**
     * Delay in milliseconds between each resume and the opening of MainActivity.
     */
    public static final int SPLASH_TIME = 1500;

    ImageView mImageView;

    private PreferencesHelper mPreferencesHelper;
    private CompositeSubscription mSubscriptions;
    private CommonRepository mCommonRepository;
    /**
     * Set when onCreate has already loaded the launch image, so the server-information callback
     * does not load it a second time.
     */
    private boolean mIsLaunchAdLoaded = false;
    /** Holds the delayed start, so that leaving the screen removes it. */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        mImageView = findViewById(R.id.iv_launcher);
        mSubscriptions = new CompositeSubscription();
        mPreferencesHelper = PreferencesHelper.getInstance(getApplicationContext());
        mCommonRepository = DataManager.getInstance(getApplicationContext());
        initDataFiles();
        // A stored auth key lets the launch image load at once. Without one, the image is loaded
        // from the server-information callback, after that callback has stored any keys it
        // received.
        if (!TextUtils.isEmpty(mPreferencesHelper.getAuthKey())) {
            loadLauncherAd();
            mIsLaunchAdLoaded = true;
        }
        loadSystemInformation();
    }

    /**
     * Copies the assets only while the preference says no copy has succeeded yet. The copy runs on
     * an io thread and its result is stored on the main thread, so a failed copy stores false and
     * is tried again on the next launch.
     */
    private void initDataFiles() {
        boolean copied = mPreferencesHelper.getDataCopied();
        if (!copied) {
            Subscription subscription = Observable.just(null)
                    .map(new Func1<Object, Boolean>() {
                        @Override
                        public Boolean call(Object o) {
                            return copyFileFromAsset();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean success) {
                            mPreferencesHelper.putDataCopied(success);
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume posts a delayed start, which onPause removes; the immediate path is not
        // used here.
        startHomeActivity(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending callback, so leaving before SPLASH_TIME cancels the
        // start; the next onResume posts a fresh, full delay.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscriptions != null) {
            // Cancels the asset copy and any pending server requests; an unsubscribed copy never
            // reaches the callback that stores its result.
            mSubscriptions.unsubscribe();
        }
    }

    /**
     * Copies each entry of the "data" asset folder into the internal data directory under the same
     * name, overwriting existing files. The first IOException stops the loop and returns false,
     * and files copied before it stay in place. A null listing returns true with nothing copied.
     */
    private boolean copyFileFromAsset() {
        AssetManager assetManager = getAssets();
        boolean success;
        try {
            String[] files = assetManager.list("data");
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    FileUtils.copyInputStreamToFile(assetManager.open("data/" + files[i]),
                            new File(MFileUtils.getInternalDataDirectory(), files[i]));
                }
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    private void loadSystemInformation() {
        // Taken before the request is sent; the stored offset is the server time minus this value,
        // so a server time of 1,000,500 against a local 1,000,000 stores 500.
        final long localTime = System.currentTimeMillis();
        // Results are handled on a new thread rather than the main thread, which is why the launch
        // image below is loaded through runOnUiThread.
        Subscription subscription = mCommonRepository.getServerInformation()
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<ServerInfoResponse>() {
                    @Override
                    public void call(ServerInfoResponse serverInfo) {
                        if (serverInfo != null) {
                            if (!TextUtils.isEmpty(serverInfo.getKey())) {
                                RSA rsa = new RSA();
                                // The key field is decrypted with the private key read from a raw
                                // resource. The plain text must be JSON holding both "aesKey" and
                                // "authKey". Unless both are present, getString throws before
                                // either key is stored, and any earlier keys stay unchanged.
                                rsa.initPrivateKey(getResources().openRawResource(R.raw.pkcs8_private_key));
                                String secret = rsa.decrypt(serverInfo.getKey());
                                try {
                                    JSONObject jsonObject = new JSONObject(secret);
                                    String aesKey = jsonObject.getString("aesKey");
                                    String authKey = jsonObject.getString("authKey");
                                    mPreferencesHelper.putAESKey(aesKey);
                                    mPreferencesHelper.putAuthKey(authKey);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A server time of zero counts as absent, so the previous offset is
                            // kept.
                            if (serverInfo.getTime() != 0) {
                                long diff = serverInfo.getTime() - localTime;
                                mPreferencesHelper.putTimeDiff(diff);
                            }
                            mPreferencesHelper.putAudit(serverInfo.isAudit());
                            ServerInfoResponse.AppEntity app = serverInfo.getApp();
                            if (app != null) {
                                // Posted sticky so that a subscriber registering after this
                                // callback still receives the update notice.
                                EventBus.getDefault().postSticky(new AppUpdateEvent(
                                        app.getVersion(), app.getDesc(), app.getUrl(), app.isForce()
                                ));
                            }
                            if (!mIsLaunchAdLoaded) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadLauncherAd();
                                    }
                                });
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Shows the image URL cached by an earlier launch, then fetches the next URL and only stores
     * it, so a newly fetched image first appears on the following launch. Without a cached URL the
     * view is hidden. A response without an image keeps the cached URL.
     */
    private void loadLauncherAd() {
        String imageUrl = mPreferencesHelper.getLauncherAd();
        if (!TextUtils.isEmpty(imageUrl)) {
            mImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl).into(mImageView);
        } else {
            mImageView.setVisibility(View.GONE);
        }
        Subscription subscription = mCommonRepository.getLauncherInformation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BannerResponse>() {
                    @Override
                    public void call(BannerResponse bannerResponse) {
                        if (bannerResponse != null && !TextUtils.isEmpty(bannerResponse.getImage())) {
                            mPreferencesHelper.putLauncherAd(bannerResponse.getImage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * The false path posts onto mHandler so that onPause can cancel it; true starts at once.
     */
    private void startHomeActivity(boolean immediately) {
        if (immediately) {
            startHomeActivityInternal();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startHomeActivityInternal();
                }
            }, SPLASH_TIME);
        }
    }

    private void startHomeActivityInternal() {
        startActivity(new Intent(this, MainActivity.class)
                .putExtra("from_launcher", true));
        // Finishing removes the splash from the back stack, so pressing back from MainActivity
        // does not return here.
        finish();
    }
}
