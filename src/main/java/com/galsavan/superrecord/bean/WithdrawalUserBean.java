package com.galsavan.superrecord.bean;

/** Name and account of the last withdrawal (v6/getLastWithdrawal). */
public class WithdrawalUserBean {
    private String name;
    private String account;

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }
}
