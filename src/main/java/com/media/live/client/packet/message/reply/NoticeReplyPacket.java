/*
 * Parses an incoming notice reply: the full body is copied, then decompressed into data.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class NoticeReplyPacket extends IncomingPacket {

    public NoticeReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    public String describe() {
        return "Notice Reply Packet";
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // Reads limit() bytes, so the body has to start at position 0 or get throws
        // BufferUnderflowException.
        data = new byte[payload.limit()];
        payload.get(data);
        data = decompress(data);
    }
}
