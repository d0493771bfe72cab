/*
 * Wraps the Umeng social SDK so that a WeChat, QQ or Weibo login yields an RxJava Observable of
 * one AuthorizedSnsInfo. Each retrieve method does nothing until it is subscribed. WeChat and
 * Weibo first run the OAuth verify step and request the user profile only inside its completion
 * callback, while QQ requests the profile directly. A per-platform mapper turns the profile map
 * into AuthorizedSnsInfo by picking that platform's id key and reducing gender to 1 or 2. The
 * subscriber then gets that value followed by completion, and SDK errors are passed on through
 * onError; deleteOauth revokes a platform's authorization and only logs the outcome.
 */
package com.galneria.app.data.remote;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.model.AuthorizedSnsInfo;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public final class SnsAuthHelper {

    private static final String TAG = "SnsAuthHelper";
    /**
     * Obtained once from the Activity in the constructor and shared by every login, profile and
     * revoke call of this helper.
     */
    private final UMShareAPI mShareAPI;
    /**
     * Passed as the context to every SDK call, so the helper keeps this Activity reachable for as
     * long as the helper itself lives.
     */
    private final Activity mActivity;

    public SnsAuthHelper(Activity activity) {
        mActivity = activity;
        mShareAPI = UMShareAPI.get(mActivity);
    }

    /**
     * Each subscription starts a fresh authorization; the map delivered by the verify step is not
     * used, only the one from the later profile request.
     */
    public Observable<AuthorizedSnsInfo> retrieveWxInfo() {
        return Observable.create(new Observable.OnSubscribe<AuthorizedSnsInfo>() {
            @Override
            public void call(final Subscriber<? super AuthorizedSnsInfo> subscriber) {
                mShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        MLog.d(TAG, "LoginWeixin verify complete...");
                        // The profile request is nested inside the verify callback so it starts
                        // only after authorization has completed.
                        mShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN,
                                new UMAuthListener() {
                                    @Override
                                    public void onComplete(SHARE_MEDIA platform, int action,
                                                           Map<String, String> data) {
                                        if (data != null) {
                                            MLog.i(TAG, "Weixin获取到的平台数据" + data.keySet().toString());
                                            // On this path the subscriber receives a single item
                                            // and then completion.
                                            subscriber.onNext(getWxUserInfo(data));
                                            subscriber.onCompleted();
                                        } else {
                                            MLog.e(TAG, "Weixin获取数据发生错误：" + action);
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, int action,
                                                        Throwable t) {
                                        // Failures from either stage reach the subscriber through
                                        // the same onError, so it cannot tell a verify failure
                                        // from a profile failure.
                                        subscriber.onError(t);
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform, int action) {

                                    }
                                });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        MLog.d(TAG, "LoginWx error" + t.getMessage());
                        subscriber.onError(t);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });
            }
        });
    }

    /**
     * Unlike WeChat and Weibo, QQ skips the separate doOauthVerify step and asks the SDK for the
     * profile straight away.
     */
    public Observable<AuthorizedSnsInfo> retrieveQQInfo() {
        return Observable.create(new Observable.OnSubscribe<AuthorizedSnsInfo>() {
            @Override
            public void call(final Subscriber<? super AuthorizedSnsInfo> subscriber) {
                mShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action,
                                           Map<String, String> data) {
                        if (data != null) {
                            MLog.d(TAG, "LoginQQ verify complete...");
                            MLog.i(TAG, "QQ获取到的平台数据" + data.keySet().toString());
                            subscriber.onNext(getQQUserEntity(data));
                            subscriber.onCompleted();
                        } else {
                            MLog.e(TAG, "QQ获取数据发生错误：" + action);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        MLog.d(TAG, "LoginQQ error" + t.getMessage());
                        subscriber.onError(t);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });
            }
        });
    }

    public Observable<AuthorizedSnsInfo> retrieveWbInfo() {
        return Observable.create(new Observable.OnSubscribe<AuthorizedSnsInfo>() {
            @Override
            public void call(final Subscriber<? super AuthorizedSnsInfo> subscriber) {
                // SINA is the SDK's identifier for Weibo; the same verify-then-profile nesting as
                // WeChat follows.
                mShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.SINA, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action,
                                           Map<String, String> data) {
                        MLog.d(TAG, "LoginWeibo verify complete...");
                        MLog.i(TAG, "Weibo获取到的授权信息" + data.keySet().toString());
                        mShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.SINA,
                                new UMAuthListener() {
                                    @Override
                                    public void onComplete(SHARE_MEDIA platform, int action,
                                                           Map<String, String> data) {
                                        if (data != null) {
                                            MLog.i(TAG, "Weibo获取到的平台数据" + data.keySet().toString());
                                            subscriber.onNext(getWbUserInfo(data));
                                            subscriber.onCompleted();
                                        } else {
                                            MLog.e(TAG, "Weibo获取数据发生错误：" + action);
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, int action,
                                                        Throwable t) {
                                        subscriber.onError(t);
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform, int action) {

                                    }
                                });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        MLog.d(TAG, "LoginWeibo error" + t.getMessage());
                        subscriber.onError(t);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });
            }
        });
    }

    /**
     * WeChat supplies openid as the user id and gender as a number in text form, so "1" becomes 1;
     * a value that is not a decimal integer makes Integer.parseInt throw NumberFormatException
     * inside the SDK callback.
     */
    private AuthorizedSnsInfo getWxUserInfo(Map<String, String> data) {

        String openType = "wx";
        String openId = data.get("openid");
        String avatar = data.get("profile_image_url");
        String nick = data.get("screen_name");
        int gender = Integer.parseInt(data.get("gender"));

        // The last constructor argument is null for all three platforms in this class.
        return new AuthorizedSnsInfo(openType,
                openId,
                avatar,
                nick,
                gender,
                null);
    }

    /**
     * Weibo identifies users by uid rather than openid and reports gender as a letter.
     */
    private AuthorizedSnsInfo getWbUserInfo(Map<String, String> data) {
        String openType = "wb";
        String openId = data.get("uid");
        String nick = data.get("screen_name");
        // 1 = male, 2 = female or not given
        int gender = 2;
        // Example: "m" gives 1, "f" gives 2, and any other letter keeps the default 2; a map
        // without a gender entry makes this line throw NullPointerException.
        if (data.get("gender").equals("m")) {
            gender = 1;
        } else if (data.get("gender").equals("f")) {
            gender = 2;
        }
        String avatar = data.get("profile_image_url");
        return new AuthorizedSnsInfo(openType,
                openId,
                avatar,
                nick,
                gender,
                null);
    }

    /**
     * QQ reports gender as Chinese words, so the checks compare against those literal strings
     * instead of letters or numbers.
     */
    private AuthorizedSnsInfo getQQUserEntity(Map<String, String> data) {
        String openType = "qq";
        String openId = data.get("openid");
        String nick = data.get("screen_name");
        // 1 = male, 2 = female or not given
        int gender = 2;
        // Example: 男 gives 1 and every other value, 女 included, leaves 2; a missing gender entry
        // throws NullPointerException here.
        if (data.get("gender").equals("男")) {
            gender = 1;
        } else if (data.get("gender").equals("女")) {
            gender = 2;
        }
        String avatar = data.get("profile_image_url");
        return new AuthorizedSnsInfo(openType,
                openId,
                avatar,
                nick,
                gender,
                null);
    }

    /**
     * The hosting Activity must forward its onActivityResult here so the SDK receives the results
     * of the platform screens it launched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Revokes this app's authorization on the given platform; success is only logged, failure only
     * printed, and the caller receives no result either way.
     */
    public void deleteOauth(SHARE_MEDIA type) {
        mShareAPI.deleteOauth(mActivity, type, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                MLog.d(TAG, "取消授权成功.");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });

    }
}
