/*
 * Builds an outgoing packet with code 0x0014 and no body; writeBody writes nothing, so
 * computeLength counts only the header, the extra bytes and the trailer.
 */
package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class EmptyRequestPacket extends OutgoingPacket {
    public EmptyRequestPacket(byte[] data) {
        super((short) 0x0014, true);
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {

    }

    @Override
    public int computeLength(int extra) {
        return headerLength() + extra + trailerLength();
    }
}
