/*
 * Integer codes returned by IAccount.getAccountType(); the private constructor prevents instances.
 */
package com.galneria.app.data.account;

public class AccountType {

    public final static int PHONE = 1;
    public final static int SNS = 2;

    private AccountType() {}

}
