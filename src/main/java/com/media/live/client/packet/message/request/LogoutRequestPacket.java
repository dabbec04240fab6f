package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

/**
 * Builds an outgoing logout packet, code 0x0067, with the given bytes as an uncompressed body,
 * passing false to the superclass as EmptyLogoutRequestPacket does.
 */
public class LogoutRequestPacket extends OutgoingPacket {
    private byte[] data;

    public LogoutRequestPacket(byte[] data) {
        super((short) 0x0067, false);
        this.data = data;
    }

    @Override
    public String describe() {
        return "Logout Packet";
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {
        buffer.put(data);
    }

    @Override
    public int computeLength(int extra) {
        // Counts the raw data length, which must equal what writeBody writes.
        return headerLength() + extra + trailerLength() + data.length;
    }
}
