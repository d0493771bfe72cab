/*
 * Account contract that AccountManager holds, for either phone or SNS sign-in.
 */
package com.galneria.app.data.account;

import com.galneria.app.data.model.UserInfo;

public interface IAccount {

    String getUserId();

    int getAccountType();

    UserInfo getUserInformation();

    void setUserInformation(UserInfo userInfo);

}
