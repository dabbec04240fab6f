package com.yixia.alicertification.bean;

/**
 * The decrypted result of a Zhima certification: flag 1 or 2 means passed.
 */
public class DecryptVerifyBean {
    private int flag;

    public int getFlag() {
        return flag;
    }
}
