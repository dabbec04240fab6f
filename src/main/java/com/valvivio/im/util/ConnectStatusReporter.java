package com.valvivio.im.util;

import java.util.HashMap;

/**
 * Keeps the long link's last state (1 connected, 2 connecting, 0 failed, -1 other) and reports
 * each change as a statistics event.
 */
public class ConnectStatusReporter {
    private static ConnectStatusReporter instance;
    private volatile int status = -1;

    public static synchronized ConnectStatusReporter getInstance() {
        if (instance == null) {
            instance = new ConnectStatusReporter();
        }
        return instance;
    }

    public void reportStatus(int status) {
        if (this.status == status) {
            return;
        }
        this.status = status;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "ConnectStatus");
        map.put("data", String.valueOf(status));
        StatisticsUtil.reportEvent(map);
    }

    public int getStatus() {
        return status;
    }
}
