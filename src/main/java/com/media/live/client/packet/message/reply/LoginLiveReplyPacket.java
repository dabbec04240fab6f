/*
 * Parses an incoming reply by copying its entire body and decompressing it, with getData returning
 * the decompressed bytes.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class LoginLiveReplyPacket extends IncomingPacket {

    public LoginLiveReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    public String describe() {
        return "LoginLive Reply Packet";
    }

    private byte[] data;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // Sized from limit(), so a body not starting at position 0 makes get throw
        // BufferUnderflowException.
        data = new byte[payload.limit()];
        payload.get(data);
        data = decompress(data);
    }

    public byte[] getData() {
        return data;
    }
}
