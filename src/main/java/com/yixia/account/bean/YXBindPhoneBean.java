package com.yixia.account.bean;

/**
 * Data of the bind / change phone steps. The two-argument form carries only country and SMS code
 * (the old-number validation step sends no mobile).
 */
public class YXBindPhoneBean extends YXLoginBaseBean {

    private String smsCode;

    public YXBindPhoneBean(String mobile, String country, String smsCode, int loginAccountType) {
        super(loginAccountType, mobile, country);
        this.smsCode = smsCode;
    }

    public YXBindPhoneBean(String country, String smsCode) {
        super(0, null, country);
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
