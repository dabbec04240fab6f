/*
 * Carries the fields for registration. It adds a password and an SMS code to the account type,
 * country and mobile kept by the base bean.
 */
package com.yixia.account.bean;

import android.support.annotation.NonNull;

public class YXRegistBean extends YXLoginBaseBean {
    @NonNull
    private String password;

    @NonNull
    private String smsCode;

    public YXRegistBean(int loginAccountType, @NonNull String country, @NonNull String mobile, @NonNull String password,
                        @NonNull String smsCode) {
        super(loginAccountType, country, mobile);

        this.password = password;
        this.smsCode = smsCode;
    }

    @NonNull
    public String getPassword() {
        return password;
    }

    public void setPassword(@NonNull String password) {
        this.password = password;
    }

    @NonNull
    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(@NonNull String smsCode) {
        this.smsCode = smsCode;
    }
}
