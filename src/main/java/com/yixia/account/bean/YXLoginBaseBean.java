package com.yixia.account.bean;

import android.support.annotation.NonNull;

/**
 * Common part of the phone-number beans: the account type code, the mobile number and its
 * country calling code.
 */
public class YXLoginBaseBean {

    private int loginAccountType;

    private String mobile;

    private String country;

    public YXLoginBaseBean(int loginAccountType, @NonNull String mobile, @NonNull String country) {
        this.loginAccountType = loginAccountType;
        this.mobile = mobile;
        this.country = country;
    }

    public int getLoginAccountType() {
        return loginAccountType;
    }

    public void setLoginAccountType(int loginAccountType) {
        this.loginAccountType = loginAccountType;
    }

    /**
     * The account type sent as the "type" param.
     */
    public int getType() {
        return loginAccountType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
