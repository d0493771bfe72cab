/*
 * Holds the current account in memory, built from values stored in PreferencesHelper. update()
 * reads the stored user id, open type, open id, phone and user info and wraps them in an
 * SnsAccount or a PhoneAccount. The getters read from that object. setUserInformation writes to
 * both preferences and that object. logout() drops only the in-memory object, so isLogin() stays
 * false until update() runs again.
 */
package com.galneria.app.data.account;

import android.content.Context;
import android.text.TextUtils;

import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.model.UserInfo;

public final class AccountManager {

    private IAccount mAccount;

    private static volatile AccountManager sInstance;
    private PreferencesHelper mPreferencesHelper;

    private AccountManager(Context context) {
        mPreferencesHelper = PreferencesHelper.getInstance(context);
        if (mAccount == null) {
            update();
        }
    }

    /**
     * Uses double-checked locking on the volatile field, and only the call that creates the
     * instance uses the context.
     */
    public static AccountManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing when no account is held, for example after logout(); otherwise it persists the
     * info first, then updates the in-memory copy.
     */
    public void setUserInformation(UserInfo userInfo) {
        if (mAccount != null) {
            mPreferencesHelper.putUserInfo(userInfo);
            mAccount.setUserInformation(userInfo);
        }
    }

    public UserInfo getUserInformation(){
        return mAccount != null ? mAccount.getUserInformation() : null ;
    }

    public void update(){
        String userid = mPreferencesHelper.getUserId();
        String openType = mPreferencesHelper.getOpenType();
        String openId = mPreferencesHelper.getOpenId();
        String phone = mPreferencesHelper.getPhone();
        UserInfo userInfo = mPreferencesHelper.getUserInfo();

        // SNS is chosen only when both open fields are non-empty; an open id with an empty open
        // type falls back to a PhoneAccount.
        if(!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openType)){
            mAccount = new SnsAccount(userid, openType, openId, userInfo);
        }else {
            mAccount = new PhoneAccount(userid, phone, userInfo);
        }
    }

    /**
     * For an SNS account, the phone comes from its user info instead.
     */
    public String getPhone() {
        return mAccount != null
                ? mAccount instanceof PhoneAccount
                ? ((PhoneAccount) mAccount).getPhone()
                : mAccount.getUserInformation().getPhone()
                : null;
    }

    public String getUserId(){
        return mAccount != null ? mAccount.getUserId() : null;
    }

    public boolean isLogin(){
        return mAccount != null && !TextUtils.isEmpty(mAccount.getUserId());
    }

    public void logout() {
        mAccount = null;
    }

}
