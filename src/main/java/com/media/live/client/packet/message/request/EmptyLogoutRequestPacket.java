/*
 * Builds an outgoing packet with code 0x0065 and an empty body; its length is the header, the
 * caller-given extra bytes and the trailer only.
 */
package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class EmptyLogoutRequestPacket extends OutgoingPacket {

    public EmptyLogoutRequestPacket() {
        super((short) 0x0065, false);
        this.extraLength = 4;
    }

    @Override
    public String describe() {
        return "Logout Packet";
    }

    /**
     * Writes nothing, matching computeLength, which adds no body bytes.
     */
    @Override
    protected void writeBody(ByteBuffer buffer) {

    }

    @Override
    public int computeLength(int extra) {
        return headerLength() + extra + trailerLength();
    }
}
