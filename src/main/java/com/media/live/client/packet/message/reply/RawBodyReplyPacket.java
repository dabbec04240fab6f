package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

/**
 * Parses an incoming reply by copying its whole body as is, with no decompression, for getData to
 * return.
 */
public class RawBodyReplyPacket extends IncomingPacket {
    public RawBodyReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // limit() sizes the copy, so the body must begin at position 0 or get throws
        // BufferUnderflowException.
        data = new byte[payload.limit()];
        payload.get(data);
    }

    public byte[] getData() {
        return data;
    }
}
