/*
 * Parses an incoming reply by copying its whole body and decompressing it; getData returns the
 * decompressed bytes.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class CommentReplyExtPacket extends IncomingPacket {
    public CommentReplyExtPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    public String describe() {
        return "Comment Reply Packet";
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // Sized from limit(), which equals the bytes left only when the body starts at position 0;
        // otherwise get throws BufferUnderflowException.
        data = new byte[payload.limit()];
        payload.get(data);
        data = decompress(data);
    }

    public byte[] getData() {
        return data;
    }
}
