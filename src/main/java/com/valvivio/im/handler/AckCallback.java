/*
 * Callback that receives one acknowledgement id, as a long, on each call.
 */
package com.valvivio.im.handler;

public interface AckCallback {
    void onAck(long ackId);
}
