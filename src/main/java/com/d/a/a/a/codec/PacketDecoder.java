/*
 * Copies each inbound Netty buffer into a heap ByteBuffer, has a new PacketFactory check the frame
 * shape and parse it into a typed reply packet, and passes that packet to the next inbound
 * handler. A frame that fails the check produces nothing, and any exception is only logged.
 */
package com.d.a.a.a.codec;

import com.chat.client.sdk.log.ChatLogger;
import com.d.a.a.packet.PacketFactory;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 远程推送消息处理类
 */

public class PacketDecoder extends MessageToMessageDecoder<ByteBuf> {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {

        try {
            ByteBuffer txbuffer = ByteBuffer.allocate(msg.readableBytes());
            msg.getBytes(0, txbuffer);
            txbuffer.flip();
            PacketFactory factory = new PacketFactory();

            if (factory.matches(txbuffer)) {
                // The whole remaining byte count is passed as the packet length, so IncomingPacket
                // sizes the body as that count minus 17.
                out.add(factory.parse(txbuffer, txbuffer.limit() - txbuffer.position()));
            }
            txbuffer.clear();

        } catch (Exception e) {

            ChatLogger.error(e.getMessage());

        }
    }
}
