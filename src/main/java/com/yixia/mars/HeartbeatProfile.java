package com.yixia.mars;

/**
 * Connection settings of the long link as MarsService and MarsCallback read them: the server
 * address, the IM token, and the identify (auth) task with its logged-in state.
 */
public interface HeartbeatProfile {
    String getHost();

    int[] getPorts();

    String[] getBackupIps();

    String getImToken();

    /**
     * The identify task: its payload is sent right after connecting, and its onResponse gets the
     * server's answer.
     */
    MarsTask getTask();

    boolean isLoggedIn();
}
