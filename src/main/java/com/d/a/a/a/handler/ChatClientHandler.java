/*
 * Receives the typed packets that the decoder produces and routes each one by its code to a
 * ChatListener callback. Most codes are cast to one reply class and handed over whole. Code 500 is
 * unpacked into text, or into a parsed JSON notice that is answered with a ChatRequestPacket. Code
 * 600 is split by payload type: every type except 6 is acknowledged with a type-6 receipt, and
 * type 6 completes an entry in the ChatClient's request tracker.
 */
package com.d.a.a.a.handler;

import com.chat.client.sdk.log.ChatLogger;
import com.chat.client.sdk.packet.basic.FallbackIncomingPacket;
import com.d.a.a.packet.ValidatedPacket;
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
import com.media.live.client.packet.message.request.ChatRequestPacket;
import com.media.live.client.packet.message.request.TypedRequestPacket;
import com.chat.client.socket.ChatClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ChatClientHandler extends SimpleChannelInboundHandler<Object> {

    /**
     * This is the callback target for every dispatched packet, and it is used without null checks.
     */
    private ChatListener listener;

    /**
     * Only handleControl uses this, to reach the request tracker when a type-6 control payload
     * arrives.
     */
    private ChatClient connection;

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {

        // The cast holds for the objects PacketDecoder emits, because PacketFactory.parse returns
        // ValidatedPacket; any other message type would throw ClassCastException here.
        ValidatedPacket packet = (ValidatedPacket) msg;

        dispatch(ctx, packet);

    }

    public ChatClientHandler(ChatClient connection, ChatListener listener) {
        this.listener = listener;
        this.connection = connection;
    }

    /**
     * Packet分发
     *
     * @param ctx    上下文
     * @param packet 包
     */
    public void dispatch(ChannelHandlerContext ctx, ValidatedPacket packet) {
        // The factory builds fallback packets for unknown codes and for typed parses that failed,
        // so they are dropped here without a callback.
        if (packet != null && !(packet instanceof FallbackIncomingPacket)) {
            // Each case casts to the class that PacketFactory.parse creates for the same code, so
            // a new code there needs a matching case here. Code 10 (UnknownIncomingPacket) and any
            // unlisted code fall to default and are ignored.
            switch (packet.getCode()) {
                case 500:
                    handleText(ctx, packet);
                    break;
                case 600:
                    handleControl(ctx, packet);
                    break;


                case 20: {//文本消息
                    RawBodyReplyPacket rawBodyReplyPacket = (RawBodyReplyPacket) packet;
                    // The bytes are decoded with the platform default charset.
                    listener.onText(new String(rawBodyReplyPacket.getData()));
                    break;
                }
                case 700:

                    RawReplyPacket rawReplyPacket = (RawReplyPacket) packet;
                    listener.onKick(rawReplyPacket.getData());
                    break;
                case 205:
                    RawDataReplyPacket rawDataReplyPacket = (RawDataReplyPacket) packet;
                    listener.onUser(rawDataReplyPacket.getData());
                    break;


                case 300:
                    LiveInfoReplyPacket liveInfoReplyPacket = (LiveInfoReplyPacket) packet;
                    listener.onLiveInfoReply(liveInfoReplyPacket);
                    break;
                case 400:
                    CommentReplyExtPacket commentReplyExtPacket = (CommentReplyExtPacket) packet;
                    listener.onCommentReplyExt(commentReplyExtPacket);
                    break;

                case 800:
                    NoticeReplyExtPacket noticeReplyExtPacket = (NoticeReplyExtPacket) packet;
                    listener.onNoticeReplyExt(noticeReplyExtPacket);
                    break;
                case 900:
                    NoticeReplyPacket noticeReplyPacket = (NoticeReplyPacket) packet;
                    listener.onNoticeReply(noticeReplyPacket);
                    break;
                case 1000:
                    DataReplyPacket dataReplyPacket = (DataReplyPacket) packet;
                    listener.onDataReply(dataReplyPacket);
                    break;

                case 204:
                    GiftReplyPacket giftReplyPacket = (GiftReplyPacket) packet;
                    // The gift body is decoded only to print it to standard output; the listener
                    // still receives the whole packet.
                    String giftInfo = new String(giftReplyPacket.getData());
                    System.out.println("getGiftInfo====" + giftInfo);
                    listener.onGiftReply(giftReplyPacket);
                    break;
                case 200:
                    CommentReplyPacket commentReplyPacket = (CommentReplyPacket) packet;
                    listener.onCommentReply(commentReplyPacket);
                    break;

                case 1100:
                    DecodedReplyPacket decodedReplyPacket = (DecodedReplyPacket) packet;
                    listener.onDecodedReply(decodedReplyPacket);

                    break;
                case 102: //登陆
                    LoginReplyPacket loginReplyPacket = (LoginReplyPacket) packet;
                    listener.onLoginReply(loginReplyPacket);
                    break;

                case 103://退出请求
                    LogoutReplyPacket logoutReplyPacket = (LogoutReplyPacket) packet;
                    listener.onLogoutReply(logoutReplyPacket);
                    break;
                case 100://登陆房间
                    LoginLiveReplyPacket loginLiveReplyPacket = (LoginLiveReplyPacket) packet;

                    listener.onLoginLiveReply(loginLiveReplyPacket);
                    break;
                case 101://退出房间
                    LogoutLiveReplyPacket logoutLiveReplyPacket = (LogoutLiveReplyPacket) packet;
                    listener.onLogoutLiveReply(logoutLiveReplyPacket);
                    break;
                case 202://点赞
                    PraiseReplyPacket praiseReplyPacket = (PraiseReplyPacket) packet;
                    listener.onPraiseReply(praiseReplyPacket);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // The exception is only logged; the channel is not closed and the exception is not passed
        // further down the pipeline.
        ChatLogger.error("chat client connect exception:" + cause.getMessage());
    }

    private void handleText(ChannelHandlerContext ctx, ValidatedPacket packet) {
        ChatReplyPacket p = (ChatReplyPacket) packet;
        // A set flag means the content is passed on as text; otherwise it is parsed as a JSON
        // object and answered.
        if (p.getFlag()) {
            String json = new String(p.getContent());

            // The boolean passed on says only whether the sequence is nonzero: sequence 0 gives
            // false and sequence 3 gives true.
            if (p.getSequence() == 0) {
                listener.onTextFlagged(json, false);
            } else {
                listener.onTextFlagged(json, true);
            }
        } else {

            byte[] json = p.getContent();

            // Null content skips both the notice callback and the reply.
            if (json != null) {
                String text = new String(json);
                // Gson returns null for a missing member, so a body that lacks any of the three
                // fields read here makes getAsString throw. That exception reaches exceptionCaught
                // and is only logged, and no notice or reply is sent.
                JsonObject object = new JsonParser().parse(text).getAsJsonObject();
                String message = object.get("").getAsString();
                String id = object.get("time").getAsString();
                String from = object.get("from").getAsString();

                // The listener gets the raw JSON text, not the extracted fields.
                listener.onNotice(text);
                //回复消息
                ChatRequestPacket request = new ChatRequestPacket(from + message + id);
                // The answer built just above joins the from, message and time values with no
                // separator, so "a", "hi" and "9" give "ahi9". It is written and flushed back on
                // this channel.
                ctx.writeAndFlush(request);
            }

        }
    }

    private void handleControl(ChannelHandlerContext ctx, ValidatedPacket packet) {
        // The sender's timestamp is read once here and reused either to complete a tracked request
        // or to stamp the receipt.
        DirectorReplyPacket p = (DirectorReplyPacket) packet;
        byte[] payload = p.getPayload();
        byte type = p.getPayloadType();
        Long sendTime = p.getTimestamp();

        // Types 0 to 4 each go to their own callback. Type 5 and any other unlisted type reach no
        // callback but are still acknowledged below.
        switch (type) {
            case 0:
                listener.onBytes(payload);
                break;
            case 1:
                listener.onData(payload);
                break;
            case 2:
                listener.onHistory(payload);
                break;
            case 3:
                listener.onRoom(payload);
                break;
            case 4:
                listener.onGift(payload);
                break;

            // Type 6 passes the timestamp to the request tracker and returns before the receipt is
            // built, so acknowledgements are never acknowledged in turn.
            case 6:
                // Complete request
                connection.getRequestTracker().completeRequest(sendTime);
                return;
            default:
                break;
        }
        // The receipt is a type-6 request that carries the received timestamp. For example, a
        // type-2 payload with timestamp T calls onHistory and then writes a type-6 receipt stamped
        // T.
        TypedRequestPacket receipt = new TypedRequestPacket((byte) 6, "".getBytes());
        receipt.setTimestamp(sendTime);
        ctx.writeAndFlush(receipt);
    }


}
