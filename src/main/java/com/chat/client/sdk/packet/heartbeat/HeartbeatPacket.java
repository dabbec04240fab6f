package com.chat.client.sdk.packet.heartbeat;

import com.d.a.a.packet.OutgoingPacket;

import java.nio.ByteBuffer;

/**
 * 心跳包：一个字节的包体，时间戳位置写入 sdkCode
 */
public class HeartbeatPacket extends OutgoingPacket {

    private byte flag;

    public HeartbeatPacket(byte flag) {
        super((short) 0x000A, false);
        this.flag = flag;
    }

    @Override
    public int computeLength(int extra) {
        return headerLength() + extra + trailerLength() + 1;
    }

    @Override
    protected void writeBody(ByteBuffer buffer) {
        buffer.put(flag);
    }

    @Override
    public String describe() {
        return "Heartbeat Packet";
    }
}
