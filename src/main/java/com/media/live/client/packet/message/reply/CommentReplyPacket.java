/*
 * Parses an incoming comment reply: the whole body is copied, then decompressed, and getData hands
 * back the result.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class CommentReplyPacket extends IncomingPacket {

    public CommentReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    public String describe() {
        return "Comment Reply Packet";
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // limit() sizes the copy, so a body not starting at position 0 makes get throw
        // BufferUnderflowException.
        data = new byte[payload.limit()];
        payload.get(data);
        data = decompress(data);
    }

    public byte[] getData() {
        return data;
    }
}
