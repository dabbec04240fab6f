/*
 * Callback contract that ChatClientHandler drives. Whole reply packets are handed over for most
 * message codes, while text, JSON notices and raw byte payloads arrive already unpacked.
 */
package com.d.a.a.a.handler;

import com.media.live.client.packet.message.reply.CommentReplyExtPacket;
import com.media.live.client.packet.message.reply.CommentReplyPacket;
import com.media.live.client.packet.message.reply.DataReplyPacket;
import com.media.live.client.packet.message.reply.DecodedReplyPacket;
import com.media.live.client.packet.message.reply.GiftReplyPacket;
import com.media.live.client.packet.message.reply.LiveInfoReplyPacket;
import com.media.live.client.packet.message.reply.LoginLiveReplyPacket;
import com.media.live.client.packet.message.reply.LoginReplyPacket;
import com.media.live.client.packet.message.reply.LogoutLiveReplyPacket;
import com.media.live.client.packet.message.reply.LogoutReplyPacket;
import com.media.live.client.packet.message.reply.NoticeReplyExtPacket;
import com.media.live.client.packet.message.reply.NoticeReplyPacket;
import com.media.live.client.packet.message.reply.PraiseReplyPacket;

/**
 * ChatListener 为信息监听器
 */
public interface ChatListener {
    /**
     * 返回状态
     *
     * @param status 状态
     */
    void onCode(int status);


    /**
     * Receives code 900 packets.
     */
    void onNoticeReply(NoticeReplyPacket noticeReplyPacket);

    /**
     * Receives code 200 packets.
     */
    void onCommentReply(CommentReplyPacket commentReplyPacket);

    /**
     * Receives code 204 packets, after the handler has printed their body.
     */
    void onGiftReply(GiftReplyPacket giftReplyPacket);

    /**
     * Receives code 1100 packets.
     */
    void onDecodedReply(DecodedReplyPacket decodedReplyPacket);

    /**
     * Receives code 1000 packets.
     */
    void onDataReply(DataReplyPacket dataReplyPacket);

    /**
     * Receives code 300 packets.
     */
    void onLiveInfoReply(LiveInfoReplyPacket liveInfoReplyPacket);

    /**
     * 登录
     *
     * @param loginReplyPacket 登录包
     */
    void onLoginReply(LoginReplyPacket loginReplyPacket);

    /**
     * 登陆房间
     *
     * @param loginLiveReplyPacket 登陆 包
     */
    void onLoginLiveReply(LoginLiveReplyPacket loginLiveReplyPacket);

    /**
     * 退出登录
     *
     * @param logoutReplyPacket 退出登录包
     */
    void onLogoutReply(LogoutReplyPacket logoutReplyPacket);

    /**
     * 退出房间
     *
     * @param logoutLiveReplyPacket
     */
    void onLogoutLiveReply(LogoutLiveReplyPacket logoutLiveReplyPacket);


    /**
     * @param commentReplyExtPacket
     */
    void onCommentReplyExt(CommentReplyExtPacket commentReplyExtPacket);

    /**
     * @param noticeReplyExtPacket
     */
    void onNoticeReplyExt(NoticeReplyExtPacket noticeReplyExtPacket);


    /**
     * 点赞
     *
     * @param praiseReplyPacket
     */
    void onPraiseReply(PraiseReplyPacket praiseReplyPacket);

    /**
     * 文字信息
     *
     * @param text 消息
     */
    void onText(String text);

    /**
     * @param result 文字
     * @param mode   序号是否非零
     */
    void onTextFlagged(String result, boolean mode);

    /**
     * 字节信息
     *
     * @param data byte数组
     */
    void onBytes(byte[] data);

    /**
     * Receives the raw JSON text of an unflagged code 500 packet, before the handler sends its
     * answer.
     */
    void onNotice(String json);


    /**
     * Payload of a code 600 packet with payload type 1; like types 0, 2, 3 and 4, it is
     * acknowledged after this returns.
     */
    void onData(byte[] data);

    /**
     * Code 600 payload type 2.
     */
    void onHistory(byte[] data);

    /**
     * Code 600 payload type 3.
     */
    void onRoom(byte[] data);

    /**
     * Code 600 payload type 4. This is separate from onGiftReply, which gets whole code 204
     * packets.
     */
    void onGift(byte[] data);


    /**
     * Raw data of a code 700 packet.
     */
    void onKick(byte[] data);

    /**
     * Raw data of a code 205 packet.
     */
    void onUser(byte[] data);
}
