/*
 * Parses an incoming notice reply by copying the whole body and decompressing it into data.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class NoticeReplyExtPacket  extends IncomingPacket {
    public NoticeReplyExtPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    public String describe() {
        return "Notice Reply Packet";
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // The limit() size matches the bytes left only when the position is 0; otherwise get
        // throws BufferUnderflowException.
        data = new byte[payload.limit()];
        payload.get(data);
        data = decompress(data);
    }
}
