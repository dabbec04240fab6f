package com.chat.client.sdk.packet.basic;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * 未知 code 或解析失败的包：保留原始包体
 */
public class FallbackIncomingPacket extends IncomingPacket {

    private byte[] data;

    public FallbackIncomingPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    protected void parseBody(ByteBuffer b) throws PacketException {
        data = new byte[b.remaining()];
        b.get(data);
    }

    public byte[] getData() {
        return data;
    }
}
