package com.yixia.account.bean;

import android.support.annotation.NonNull;

/**
 * Login data for SMS-code sign-in.
 */
public class YXSmsCodeLoginBean extends YXLoginBaseBean {

    private String smsCode;

    public YXSmsCodeLoginBean(int loginAccountType, @NonNull String mobile, @NonNull String country, String smsCode) {
        super(loginAccountType, mobile, country);
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
