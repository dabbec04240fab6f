/*
 * Checks whether a ByteBuffer, from its position, holds a complete frame, and turns that frame
 * into a typed reply packet chosen by its code. matches must run first on the same instance,
 * because it records the start offset that readCode and the fallback path use. Codes without a
 * class of their own, and typed parses that throw PacketException, yield a FallbackIncomingPacket.
 */
package com.d.a.a.packet;

import com.chat.client.sdk.packet.basic.FallbackIncomingPacket;
import com.chat.client.sdk.packet.basic.UnknownIncomingPacket;
import com.media.live.client.packet.message.reply.ChatReplyPacket;
import com.media.live.client.packet.message.reply.CommentReplyExtPacket;
import com.media.live.client.packet.message.reply.CommentReplyPacket;
import com.media.live.client.packet.message.reply.DataReplyPacket;
import com.media.live.client.packet.message.reply.DecodedReplyPacket;
import com.media.live.client.packet.message.reply.DirectorReplyPacket;
import com.media.live.client.packet.message.reply.GiftReplyPacket;
import com.media.live.client.packet.message.reply.LiveInfoReplyPacket;
import com.media.live.client.packet.message.reply.LoginLiveReplyPacket;
import com.media.live.client.packet.message.reply.LoginReplyPacket;
import com.media.live.client.packet.message.reply.LogoutLiveReplyPacket;
import com.media.live.client.packet.message.reply.LogoutReplyPacket;
import com.media.live.client.packet.message.reply.NoticeReplyExtPacket;
import com.media.live.client.packet.message.reply.NoticeReplyPacket;
import com.media.live.client.packet.message.reply.PraiseReplyPacket;
import com.media.live.client.packet.message.reply.RawBodyReplyPacket;
import com.media.live.client.packet.message.reply.RawDataReplyPacket;
import com.media.live.client.packet.message.reply.RawReplyPacket;

import java.nio.ByteBuffer;

/**
 * 包构建类
 */
public class PacketFactory {

    /**
     * Frame start recorded by matches; parse reads the code relative to it and rewinds to it on
     * failure.
     */
    private int start = 0;
    /**
     * Length field read by matches; parse does not use it and relies on its length argument
     * instead.
     */
    private int length = 0;

    public boolean matches(ByteBuffer b) {

        boolean flag = false;

        start = b.position();
        int remaining = b.limit() - b.position();

        // At least the two length bytes must be present. Every read below is absolute, so the
        // position is left unchanged for parse.
        if (remaining >= 2) {
            length = (int) b.getChar(start);
            // The length counts the whole frame, including its own two bytes, and must fit in what
            // is available. For example, length 20 passes with 25 bytes remaining, while length 30
            // fails.
            if (length > 0 && length <= remaining) {
                // Only the low four bits of the family byte are compared, so 0x22 from getFamily
                // still matches 2.
                short family = (short) (b.get(start + 2) & (byte) 0xF);
                if (family == 2) {
                    // The last byte of the frame, at start + length - 1, must be the 3 that
                    // writeTail emits.
                    byte tail = b.get(start + length - 1);
                    if (tail == 3) {
                        flag = true;
                    }
                }
            }
        }
        return flag;

    }

    private short readCode(ByteBuffer b) {
        // The code sits after the 2-byte length and the 1-byte family. The absolute read keeps the
        // position at the frame start for the constructors.
        return b.getShort(start + 3);

    }

    /**
     * The parse packet method.
     * The buffer should first have passed {@link #matches(ByteBuffer)}.
     */
    public ValidatedPacket parse(ByteBuffer b, int packetLength) throws PacketException {

        IncomingPacket packet;

        try {

            // Each code maps to one reply class, and ChatClientHandler.dispatch casts by the same
            // codes, so both switches must change together.
            switch (readCode(b)) {
                case 1100:
                    // Every constructor reads from the buffer's current position, which must still
                    // be the frame start.
                    packet = new DecodedReplyPacket(b, packetLength);
                    break;
                case 102:
                    packet = new LoginReplyPacket(b, packetLength);
                    break;
                case 100:
                    packet = new LoginLiveReplyPacket(b, packetLength);
                    break;
                case 200:
                    packet = new CommentReplyPacket(b, packetLength);
                    break;
                case 400:
                    packet = new CommentReplyExtPacket(b, packetLength);
                    break;
                case 202:
                    packet = new PraiseReplyPacket(b, packetLength);
                    break;
                case 300:
                    packet = new LiveInfoReplyPacket(b, packetLength);
                    break;
                case 101:
                    packet = new LogoutLiveReplyPacket(b, packetLength);
                    break;
                case 103:
                    packet = new LogoutReplyPacket(b, packetLength);
                    break;
                case 204:
                    packet = new GiftReplyPacket(b, packetLength);
                    break;
                case 20:
                    packet = new RawBodyReplyPacket(b, packetLength);
                    break;

                case 205:
                    packet = new RawDataReplyPacket(b, packetLength);
                    break;
                case 700:
                    packet = new RawReplyPacket(b, packetLength);
                    break;

                case 600:
                    packet = new DirectorReplyPacket(b, packetLength);
                    break;
                case 500:
                    packet = new ChatReplyPacket(b, packetLength);
                    break;
                case 1000:
                    packet = new DataReplyPacket(b, packetLength);
                    break;
                case 900:
                    packet = new NoticeReplyPacket(b, packetLength);
                    break;
                case 800:
                    packet = new NoticeReplyExtPacket(b, packetLength);
                    break;
                case 10:
                    packet = new UnknownIncomingPacket(b, packetLength);
                    break;
                default: // Fallback Type
                    // Unlisted codes are still parsed, as fallback packets that dispatch ignores.
                    packet = new FallbackIncomingPacket(b, packetLength);
            }
        } catch (PacketException pe) {
            // Reset the buffer and read the packet as a generic packet
            b.position(start);
            // A PacketException from this fallback parse is not caught and propagates out of
            // parse.
            packet = new FallbackIncomingPacket(b, packetLength);
        }
        return packet;
    }

}
