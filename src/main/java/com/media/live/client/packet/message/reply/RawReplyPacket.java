package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

/**
 * Parses an incoming reply whose whole body is kept as raw, undecompressed bytes for getData.
 */
public class RawReplyPacket extends IncomingPacket {
    public RawReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // Sized from limit(), so a nonzero starting position makes get throw
        // BufferUnderflowException.
        data = new byte[payload.limit()];
        payload.get(data);
    }

    public byte[] getData() {
        return data;
    }
}
