/*
 * Parses an incoming login reply, choosing its layout from the inherited sequence value.
 */
package com.media.live.client.packet.message.reply;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;
import java.nio.ByteBuffer;

public class LoginReplyPacket extends IncomingPacket {

    public LoginReplyPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    public String describe() {
        return "Login Reply Packet";
    }

    private byte[] token;

    @Override
    protected void parseBody(ByteBuffer payload) throws PacketException {
        // Sequence 0x01 reads exactly 32 bytes into token and leaves any further bytes unread; any
        // other sequence copies the whole body, uncompressed, into the inherited body field.
        if (sequence == 0x01) {
            token = new byte[32];
            payload.get(token);
        } else {
            body = new byte[payload.limit()];
            payload.get(body);
        }
    }
}
