package com.d.a.a.a.codec;

import com.chat.client.sdk.log.ChatLogger;
import com.d.a.a.packet.RandomizedPacket;

import io.netty.b.aa;
import io.netty.c.a.h;
import io.netty.channel.m;

import java.nio.ByteBuffer;
import java.util.List;

public class PacketEncoder extends h<RandomizedPacket> {

    public static io.netty.b.f[] getEmptyFrames() {
        io.netty.b.f[] frames = new io.netty.b.f[1];
        frames[0] = aa.a(new byte[]{});
        return frames;
    }

    @Override
    protected void a(m ctx, RandomizedPacket msg, List<Object> out) throws Exception {
        if (msg == null) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.allocate(msg.computeLength(0));
            // 清空
            buffer.clear();

            msg.write(buffer);
            buffer.flip();

            out.add(aa.a(buffer));
            out.add(getEmptyFrames()[0]);

            buffer.clear();

        } catch (Exception e) {
            ChatLogger.error(e.getMessage());
        }


    }


}
