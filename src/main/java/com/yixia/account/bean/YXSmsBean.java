package com.yixia.account.bean;

import android.support.annotation.NonNull;

/**
 * Target of a verification SMS: mobile, country code and account type.
 */
public class YXSmsBean extends YXLoginBaseBean {

    public YXSmsBean(@NonNull String mobile, @NonNull String country, int loginAccountType) {
        super(loginAccountType, mobile, country);
    }
}
