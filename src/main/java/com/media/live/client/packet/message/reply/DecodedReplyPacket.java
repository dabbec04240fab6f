/*
 * Parses an incoming reply whose body is copied whole and decompressed; getData returns the
 * decompressed bytes.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class DecodedReplyPacket extends IncomingPacket {
    public DecodedReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // The copy holds limit() bytes, which fit only when the buffer position starts at 0.
        data = new byte[payload.limit()];
        payload.get(data);
        data = decompress(data);
    }

    public byte[] getData() {
        return data;
    }
}
