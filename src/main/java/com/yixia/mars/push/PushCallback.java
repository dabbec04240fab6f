package com.yixia.mars.push;

import com.yixia.mars.HeartbeatProfile;

import java.io.ByteArrayOutputStream;

/**
 * Receives what the long link pushes, and writes the heartbeat body when the link asks for one.
 */
public interface PushCallback {
    void onPush(int cmdId, byte[] data);

    void onHeartBeat(ByteArrayOutputStream baos, HeartbeatProfile profile);
}
