/*
 * Turns each outgoing RandomizedPacket into a Netty buffer. The packet writes its header, body,
 * tail and length into a heap ByteBuffer, which is flipped and wrapped as the single output
 * message. Exceptions are logged and add nothing to the output.
 */
package com.d.a.a.a.codec;

import com.chat.client.sdk.log.ChatLogger;
import com.d.a.a.packet.RandomizedPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

public class PacketEncoder extends MessageToMessageEncoder<RandomizedPacket> {

    public static ByteBuf[] getEmptyFrames() {
        ByteBuf[] frames = new ByteBuf[1];
        frames[0] = Unpooled.wrappedBuffer(new byte[]{});
        return frames;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, RandomizedPacket msg, List<Object> out) throws Exception {
        if (msg == null) {
            return;
        }
        try {
            // The buffer is sized by the packet's own computeLength with a body length of zero.
            ByteBuffer buffer = ByteBuffer.allocate(msg.computeLength(0));
            // 清空
            buffer.clear();

            msg.write(buffer);
            // Flip sets the limit to the bytes written, so the wrapped buffer holds just the
            // frame.
            buffer.flip();

            out.add(Unpooled.wrappedBuffer(buffer));

            buffer.clear();

        } catch (Exception e) {
            ChatLogger.error(e.getMessage());
        }


    }


}
