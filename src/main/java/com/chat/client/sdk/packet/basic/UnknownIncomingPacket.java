package com.chat.client.sdk.packet.basic;

import com.d.a.a.packet.IncomingPacket;
import com.d.a.a.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * 服务端的心跳回复（code 10），包体不解析
 */
public class UnknownIncomingPacket extends IncomingPacket {

    public UnknownIncomingPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    protected void parseBody(ByteBuffer b) throws PacketException {
    }
}
