/*
 * Parses an incoming chat reply: one marker byte, then message bytes, kept in content with flag
 * recording which marker arrived.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class ChatReplyPacket extends IncomingPacket {
    private byte[] content;

    public ChatReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    public byte[] getContent() {
        return content;
    }

    private boolean flag;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        byte deflate = payload.get();
        // Limit minus the marker byte, so a 10-byte body gives 9 content bytes. Marker 0x01 keeps
        // them as read; any other value, such as the 0x00 ChatRequestPacket writes, decompresses
        // them.
        content = new byte[payload.limit() - 1];
        payload.get(content);
        if (deflate == 0x01) {
            flag = true;
        } else {
            flag = false;
            content = decompress(content);
        }
    }

    @Override
    public String describe() {
        return "chat packet";
    }

    public boolean getFlag() {
        return flag;
    }
}
