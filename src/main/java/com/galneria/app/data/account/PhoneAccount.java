/*
 * Account signed in by phone: it keeps the given user id, phone and user info, reports
 * AccountType.PHONE, and lets only the user info be replaced.
 */
package com.galneria.app.data.account;

import com.galneria.app.data.model.UserInfo;

public class PhoneAccount implements IAccount {

    private String userId;
    private String phone;
    private UserInfo userInfo;

    public PhoneAccount(String userId, String phone, UserInfo userInfo) {
        this.userId = userId;
        this.phone = phone;
        this.userInfo = userInfo;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Not part of IAccount; AccountManager.getPhone() casts to reach it.
     */
    public String getPhone() {
        return phone;
    }

    @Override
    public int getAccountType() {
        return AccountType.PHONE;
    }

    @Override
    public UserInfo getUserInformation() {
        return userInfo;
    }

    @Override
    public void setUserInformation(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
