/*
 * Callback invoked when fetching a channel key or joining a channel fails.
 */
package com.yixia.liveshow.agora;

public interface JoinFailListener {
    void onJoinFailed();
}
