package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class TypedRequestPacket extends OutgoingPacket {
    private byte type2;
    private byte[] payload;

    /**
     * Constructs a new instance of TypedRequestPacket.
     *
     * @param type2 the type byte.
     * @param payload the payload to be sent.
     */
    public TypedRequestPacket(byte type2, byte[] payload) {
        super((short) 0x0258, true);
        this.type2 = type2;
        this.payload = payload;
    }

    @Override
    public int computeLength(int extra) {
        // One byte for type2 before the payload: a 10-byte payload gives an 11-byte body. A null
        // payload throws NullPointerException here.
        return headerLength() + extra + trailerLength() + 1 + payload.length;
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {
        buffer.put(type2);
        buffer.put(payload);
    }
}
