/*
 * Builds an outgoing gift packet, code 0x00cc, compressing the given bytes once in the constructor
 * and writing them unchanged as the body.
 */
package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class GiftRequestPacket extends OutgoingPacket {

    private byte[] data;

    public GiftRequestPacket(byte[] data) {
        super((short) 0x00cc, true);
        this.data = compress(data);
    }

    @Override
    public String describe() {
        return "Gift Packet";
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
