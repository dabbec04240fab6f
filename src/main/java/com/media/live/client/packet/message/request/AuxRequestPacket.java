/*
 * Builds an outgoing packet with code 0x02bc whose body is the given bytes, sent uncompressed.
 */
package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class AuxRequestPacket extends OutgoingPacket {
    private byte[] data;

    public AuxRequestPacket(byte[] data) {
        super((short) 0x02bc, true);
        this.data = data;
    }


    @Override
    protected void writeBody(ByteBuffer buffer) {
        buffer.put(data);
    }

    @Override
    public int computeLength(int extra) {
        // Counts the same bytes writeBody puts. The array is held by reference, so changing it
        // before sending alters both the length and the body.
        return headerLength() + extra + trailerLength() + data.length;
    }
}
