/*
 * Parses an incoming live-info reply: the whole body is copied and decompressed, then exposed
 * through getData.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class LiveInfoReplyPacket extends IncomingPacket {

    public LiveInfoReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    public String describe() {
        return "LiveInfo Reply Packet";
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // limit() gives the size, which matches the bytes left only when the position starts at 0.
        data = new byte[payload.limit()];
        payload.get(data);
        data = decompress(data);
    }

    public byte[] getData() {
        return data;
    }
}
