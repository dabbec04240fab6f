/*
 * Parses an incoming gift reply by copying the whole body and decompressing it; getData returns
 * the result.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class GiftReplyPacket extends IncomingPacket  {

    public GiftReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    public String describe() {
        return "Gift Reply Packet";
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // Sized from limit(), so reading needs the body to start at position 0, or get throws
        // BufferUnderflowException.
        data = new byte[payload.limit()];
        payload.get(data);
        data = decompress(data);
    }

    public byte[] getData() {
        return data;
    }
}
