package com.d.a.a.a.codec;

import com.chat.client.sdk.log.ChatLogger;
import com.d.a.a.packet.PacketFactory;

import io.netty.b.f;
import io.netty.c.a.g;
import io.netty.channel.m;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 远程推送消息处理类
 */

public class PacketDecoder extends g<f> {
    @Override
    protected void a(m ctx, f msg, List<Object> out) throws Exception {

        try {
            ByteBuffer txbuffer = ByteBuffer.allocate(msg.p());
            msg.a(0, txbuffer);
            txbuffer.flip();
            PacketFactory factory = new PacketFactory();

            if (factory.matches(txbuffer)) {
                out.add(factory.parse(txbuffer, txbuffer.limit() - txbuffer.position()));
            }
            txbuffer.clear();

        } catch (Exception e) {

            ChatLogger.error(e.getMessage());

        }
    }
}
