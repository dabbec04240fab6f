package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

/**
 * Parses an incoming reply by copying the full body unchanged, without decompressing, and exposing
 * it through getData.
 */
public class RawDataReplyPacket extends IncomingPacket  {
    public RawDataReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // Reads limit() bytes, which fit only when the buffer position starts at 0.
        data = new byte[payload.limit()];
        payload.get(data);
    }

    public byte[] getData() {
        return data;
    }
}
