package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class TypedRequestPacket extends OutgoingPacket {
    private byte payloadType;
    private byte[] payload;

    /**
     * Constructs a new instance of TypedRequestPacket.
     *
     * @param payloadType the type byte.
     * @param payload the payload to be sent.
     */
    public TypedRequestPacket(byte payloadType, byte[] payload) {
        super((short) 0x0258, true);
        this.payloadType = payloadType;
        this.payload = payload;
    }

    @Override
    public int computeLength(int extra) {
        // One byte for payloadType before the payload: a 10-byte payload gives an 11-byte body. A null
        // payload throws NullPointerException here.
        return headerLength() + extra + trailerLength() + 1 + payload.length;
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {
        buffer.put(payloadType);
        buffer.put(payload);
    }
}
