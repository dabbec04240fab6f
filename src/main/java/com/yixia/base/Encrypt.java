package com.yixia.base;

import com.yixia.base.bean.HttpEncryptionBean;

/**
 * 加密类
 */
public class Encrypt {

    static {
        // Loads the native library behind every native method here. A load failure throws when the
        // class is first initialized.
        System.loadLibrary("yixia");
    }

    public synchronized native HttpEncryptionBean getInfo(String url, String method, String type,
                                            String publicStr, String astrixAreDouring,
                                            String privateStr, String[][] customHeader);
    public native String getSafeKey();
    public native String getSecData(String url, boolean isForPrivacy);

    /**
     * Same as getSecData with an empty URL.
     */
    public String getDefaultSecData(boolean isForPrivacy) {
        return getSecData("", isForPrivacy);
    }

    public native String getSignatureForGift(String plainText);
}
