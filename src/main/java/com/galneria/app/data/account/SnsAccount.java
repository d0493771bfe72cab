/*
 * Account signed in through a third-party service: it keeps the user id, open type, open id and
 * user info, reports AccountType.SNS, and lets only the user info be replaced.
 */
package com.galneria.app.data.account;

import com.galneria.app.data.model.UserInfo;

public class SnsAccount implements IAccount {

    private String userId;
    private String openType;
    private String openId;
    private UserInfo userInfo;

    public SnsAccount(String userId, String openType, String openId, UserInfo userInfo) {
        this.userId = userId;
        this.openType = openType;
        this.openId = openId;
        this.userInfo = userInfo;
    }

    /**
     * Open type and open id are set once in the constructor and have no setters.
     */
    public String getOpenType() {
        return openType;
    }

    public String getOpenId() {
        return openId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public int getAccountType() {
        return AccountType.SNS;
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
