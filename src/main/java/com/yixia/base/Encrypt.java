package com.yixia.base;

import com.yixia.base.bean.HttpEncryptionBean;

import standin.nativelib.LibYixia;

/**
 * 加密类
 * The native library "yixia" behind it is not available here: its functions are stood in for
 * by standin.nativelib.LibYixia (stubs/), which the loopback API stand-in agrees with.
 */
public class Encrypt {

    static {
        // The native library "yixia" is not available here: its functions are stood in for by
        // standin.nativelib.LibYixia (stubs/), which the methods below call.
        LibYixia.load();
    }

    public synchronized HttpEncryptionBean getInfo(String service, String method, String version,
                                            String flavor, String deviceJson,
                                            String headersJson, String[][] params) {
        String[] r = LibYixia.getInfo(service, method, version, flavor, deviceJson, headersJson, params);
        return r == null ? new HttpEncryptionBean() : new HttpEncryptionBean(1, r[0], r[1], r[2], r[3], r[4]);
    }
    public String getSafeKey() { return LibYixia.getSafeKey(); }
    public String getSecData(String url, boolean isForPrivacy) { return LibYixia.getSecData(url, isForPrivacy); }

    /**
     * Same as getSecData with an empty URL.
     */
    public String getDefaultSecData(boolean isForPrivacy) {
        return getSecData("", isForPrivacy);
    }

    public String getSignatureForGift(String plainText) { return LibYixia.getSignatureForGift(plainText); }
}
