package com.yixia.alicertification.bean;

/**
 * The parameters of one Zhima certification: the business number, the merchant and the
 * certification info that goes back to the server for decryption.
 */
public class ZhiMaAuthenBean {
    private String biz_no;
    private String merchant_id;
    private String certinfo;

    public String getBiz_no() {
        return biz_no;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getCertinfo() {
        return certinfo;
    }
}
