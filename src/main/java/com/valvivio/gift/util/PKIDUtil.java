package com.valvivio.gift.util;

/**
 * State of the PK (anchor battle) the viewer is watching: the member the gifts go to, the PK id
 * and the online status sent with pay orders. Nothing is set until a PK starts; onDestory clears it.
 */
public class PKIDUtil {
    private static PKIDUtil instance;

    private long memberId;
    private long pid;
    private int onlineStatus;

    public static synchronized PKIDUtil getInstance() {
        if (instance == null) {
            instance = new PKIDUtil();
        }
        return instance;
    }

    public long onGetMemberId() {
        return memberId;
    }

    public long onGetPid() {
        return pid;
    }

    public int onGetOnlineStatus() {
        return onlineStatus;
    }

    public void onDestory() {
        synchronized (PKIDUtil.class) {
            memberId = 0;
            pid = 0;
            onlineStatus = 0;
            instance = null;
        }
    }
}
