/*
 * Builds an outgoing praise packet, code 0x00c8, compressing the given bytes once at construction
 * and sending them as the body.
 */
package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class PraiseRequestPacket extends OutgoingPacket {

    private byte[] data;

    public PraiseRequestPacket(byte[] data) {
        super((short) 0x00c8, true);
        this.data = compress(data);
    }

    @Override
    public String describe() {
        return "Praise Packet";
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {
        buffer.put(data);
    }

    @Override
    public int computeLength(int extra) {
        // Counts the compressed length, the same bytes writeBody puts.
        return headerLength() + extra + trailerLength() + data.length;
    }
}
