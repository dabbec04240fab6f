/*
 * Holds the connection settings and session state that a HeartbeatProfile consumer reads: a host,
 * fallback addresses, ports, the current MarsTask, a logged-in flag and an IM token. Callers fill
 * it through the setters, and the interface getters hand the same field values back; arrays are
 * stored and returned by reference, so later changes to a passed array show through here.
 */
package com.valvivio.im.mars;

import com.yixia.mars.HeartbeatProfile;
import com.yixia.mars.MarsTask;

import java.util.Arrays;

public class MarsServiceProfile implements HeartbeatProfile {
    /**
     * Host, backup list and token start empty rather than null, so their getters return non-null
     * values until a setter stores null.
     */
    private String host = "";
    private String[] backupIps = new String[0];
    private int[] port;
    private MarsTask task;
    private boolean loggedIn;
    private String imToken = "";

    public MarsServiceProfile() {

    }

    @Override
    public String getImToken() {
        return imToken;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String[] getBackupIps() {
        return backupIps;
    }

    @Override
    public int[] getPorts() {
        // With no ports set, a single port 0 is created lazily and kept, so later calls return
        // that same one-element array.
        if (port == null) {
            port = new int[1];
            port[0] = 0;
        }
        return port;
    }

    @Override
    public MarsTask getTask() {
        return task;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPorts(int[] port) {
        this.port = port;
    }

    public void setTask(MarsTask task) {
        this.task = task;
    }

    public void setLoggedIn(boolean hasLogin) {
        this.loggedIn = hasLogin;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public void setBackupIps(String[] backupIps) {
        this.backupIps = backupIps;
    }

    @Override
    public String toString() {
        // Reads the port field directly rather than through getPorts, so a profile with no ports
        // set prints port=null.
        return "YZBMarsServiceProfile{" +
                "host='" + host + '\'' +
                ", port=" + Arrays.toString(port) +
                ", backupIp=" + Arrays.toString(backupIps) +
                ", iMarsTask=" + task +
                ", hasLogin=" + loggedIn +
                ", imToken='" + imToken + '\'' +
                '}';
    }

}
