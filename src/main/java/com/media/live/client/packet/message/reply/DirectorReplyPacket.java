/*
 * Parses an incoming reply made of one type byte followed by an uncompressed payload, returned
 * separately by getPayloadType and getPayload.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class DirectorReplyPacket extends IncomingPacket {
    private byte payloadType;
    private byte[] payload;

    public DirectorReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    public byte getPayloadType() {
        return payloadType;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    protected void parseBody(ByteBuffer buffer) throws PacketException {
        // Nothing is decompressed here. The payload is limit minus the type byte, so a 5-byte body
        // gives a type and 4 payload bytes, and an empty body throws BufferUnderflowException.
        payloadType = buffer.get();
        payload = new byte[buffer.limit() - 1];
        buffer.get(payload);
    }

    @Override
    public String describe() {
        return "DirectorReplyPacket";
    }
}
