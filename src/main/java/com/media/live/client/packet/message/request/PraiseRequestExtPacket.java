/*
 * Builds an outgoing praise packet, code 0x00ca, whose body is the given bytes compressed once in
 * the constructor.
 */
package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class PraiseRequestExtPacket extends OutgoingPacket {

    private byte[] data;

    public PraiseRequestExtPacket(byte[] data) {
        super((short) 0x00ca, true);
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
        // Adds the compressed length, matching the bytes that writeBody puts.
        return headerLength() + extra + trailerLength() + data.length;
    }
}
