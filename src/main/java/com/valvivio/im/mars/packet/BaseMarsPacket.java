/*
 * Abstract MarsTask base with no state, extended by packets such as AuthRequestPacket.
 */
package com.valvivio.im.mars.packet;

import com.yixia.mars.MarsTask;

public abstract class BaseMarsPacket implements MarsTask {
    public BaseMarsPacket() {

    }
}
