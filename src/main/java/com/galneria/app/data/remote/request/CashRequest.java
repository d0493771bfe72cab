package com.galneria.app.data.remote.request;

/**
 * Withdrawal: amount and the account type it goes to. Sent AES-encrypted.
 */
public class CashRequest {

    private int amount;
    private String accountType;

    public CashRequest(int amount, String accountType) {
        this.amount = amount;
        this.accountType = accountType;
    }

    public int getAmount() {
        return amount;
    }

    public String getAccountType() {
        return accountType;
    }
}
