/*
 * Builds an outgoing login packet, code 0x0064, that keeps the given bytes raw and compresses them
 * only when the packet is sized or written.
 */
package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class EncryptedLoginRequestPacket extends OutgoingPacket {
    private byte[] data;

    public EncryptedLoginRequestPacket(byte[] data) {
        super((short) 0x0064, true);
        this.data = data;
    }

    @Override
    public String describe() {
        return "Login Packet";
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {
        buffer.put(compress(data));
    }

    @Override
    public int computeLength(int extra) {
        // Runs compress again rather than reusing the result from writeBody, so both calls must
        // yield the same length.
        return headerLength() + extra + trailerLength() + compress(data).length;
    }
}
