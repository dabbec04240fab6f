package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

/**
 * Builds an outgoing login packet, code 0x0066, whose body is the given bytes sent as is, unlike
 * the compressed EncryptedLoginRequestPacket.
 */
public class LoginRequestPacket extends OutgoingPacket {
    private byte[] data;

    public LoginRequestPacket(byte[] data) {
        super((short) 0x0066, true);
        this.data = data;
    }

    @Override
    public String describe() {
        return "Login Packet";
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {
        buffer.put(data);
    }

    @Override
    public int computeLength(int extra) {
        // Adds the raw data length, the same bytes writeBody puts.
        return headerLength() + extra + trailerLength() + data.length;
    }
}
