/*
 * Carries the fields for a password login. It adds a password, and optionally a code and codesign,
 * to the account type, country and mobile that the base bean holds.
 */
package com.yixia.account.bean;

import android.support.annotation.NonNull;

public class YXPasswordLoginBean extends YXLoginBaseBean {
    private String password;

    private String code;

    private String codesign;

    public YXPasswordLoginBean(int loginAccountType, @NonNull String country, @NonNull String mobile, String password) {
        super(loginAccountType, country, mobile);
        this.password = password;
    }

    /**
     * The six-argument form fills code and codesign as well. The four-argument form leaves both
     * null, though the setters can fill them in later.
     */
    public YXPasswordLoginBean(int loginAccountType, @NonNull String country, @NonNull String mobile, String password, String code, String codesign) {
        super(loginAccountType, country, mobile);
        this.password = password;
        this.code = code;
        this.codesign = codesign;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodesign() {
        return codesign;
    }

    public void setCodesign(String codesign) {
        this.codesign = codesign;
    }
}
