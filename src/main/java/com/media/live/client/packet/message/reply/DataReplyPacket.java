/*
 * Parses an incoming reply by copying the full body and decompressing it for getData.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class DataReplyPacket extends IncomingPacket {
    private byte[] data;
    public DataReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // Reads limit() bytes, so the body must begin at position 0 or get throws
        // BufferUnderflowException.
        data = new byte[payload.limit()];
        payload.get(data);
        data = decompress(data);
    }

    public byte[] getData() {
        return data;
    }
}
