/*
 * Builds an outgoing live-info packet, code 0x012c, whose body is the given bytes compressed once
 * at construction.
 */
package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class LiveInfoRequestPacket extends OutgoingPacket {
    private byte[] data;

    public LiveInfoRequestPacket(byte[] data) {
        super((short) 0x012c, true);
        this.data = compress(data);
    }

    @Override
    public String describe() {
        return "LiveInfo Packet";
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {
        buffer.put(data);
    }

    @Override
    public int computeLength(int extra) {
        // Uses the compressed length, matching what writeBody writes, so the size stays correct.
        return headerLength() + extra + trailerLength() + data.length;
    }
}
