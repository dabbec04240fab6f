/*
 * Builds an outgoing chat packet, code 0x01f4, whose body is a marker byte followed by bytes: 0x01
 * before a raw text message, and 0x00 before a payload compressed once at construction.
 */
package com.media.live.client.packet.message.request;

import com.d.a.a.packet.OutgoingPacket;
import java.nio.ByteBuffer;

public class ChatRequestPacket extends OutgoingPacket {
    private byte[] payload;
    private String message;

    public ChatRequestPacket(byte[] payload) {
        super((short) 0x01f4, true);
        this.payload = compress(payload);
    }

    public ChatRequestPacket(String message) {
        super((short) 0x01f4, true);
        this.message = message;
    }

    @Override
    public int computeLength(int extra) {
        // The marker adds one byte, so "hi" gives a 3-byte body. Passing a null String leaves both
        // fields null and throws NullPointerException.
        return message != null
                ? (headerLength() + extra + trailerLength() + message.getBytes().length + 1)
                : (headerLength() + extra + trailerLength() + payload.length + 1);
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {
        if(message != null) {
            buffer.put((byte) 0x01);
            buffer.put(message.getBytes());
        }
        else {
            buffer.put((byte) 0x00);
            buffer.put(payload);
        }
    }

    @Override
    public String describe() {
        return "chat packet";
    }
}
