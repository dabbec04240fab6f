/*
 * Forwards IM calls to the shared MsgServer, filling in the current member id or message defaults
 * first. It keeps one instance bound to a particular MsgServer object and replaces itself whenever
 * MsgServer's singleton has changed, so callers reach a started server; stop tears down both
 * singletons.
 */
package com.valvivio.im;

import com.yixia.base.json.GsonFactory;
import com.valvivio.framework.member.MemberStore;
import com.valvivio.im.bean.MoreMikeLiveRequestBean;

import tv.garvoza.base.bean.NetTransationBean;

/**
 * 长连接管理类
 */
public class ImMessageManager {

    private static ImMessageManager instance;
    private MsgServer msgServer;

    private ImMessageManager() {
        msgServer = MsgServer.getInstance();

        msgServer.start();
    }


    public static synchronized ImMessageManager getInstance() {
        synchronized (ImMessageManager.class) {
            // After MsgServer.stop clears its singleton, MsgServer.getInstance() returns a new
            // object, the identity check fails, and a new manager is built whose constructor
            // starts that server.
            if (instance == null || instance.msgServer != MsgServer.getInstance())
                instance = new ImMessageManager();

            return instance;
        }
    }

    public boolean stop() {
        msgServer.stop();
        instance = null;
        return true;
    }

    public boolean restart() {
        return msgServer.restart();
    }


    public void leaveRoom(String scid) {
        msgServer.leaveRoom(scid);
    }

    public void addPraise(String scid, int num) {
        msgServer.addPraise(scid, num);
    }

    public void sendMikeRequest(MoreMikeLiveRequestBean bean) {
        String scid = bean.getScid();
        long from, to;
        int type;
        boolean isAgree;

        // The sender is always the logged-in member; the bean supplies only room, target, type and
        // agreement.
        from = MemberStore.getMember().getId();
        to = bean.getTo();
        type = bean.getType();
        isAgree = bean.isAgree();

        msgServer.passMic(scid, from, to, type, isAgree);
    }

    public void ackPrivateLetter(String lastMessageId, String from, String lastPrivateMessageId) {
        msgServer.ackPrivateLetter(lastMessageId, from, lastPrivateMessageId);
    }

    /**
     * 发送消息封装（只需要bean 外部不用知道如何发送 统一由这里发送）
     */
    public boolean sendMessage(NetTransationBean netTransationBean) {
        // from, to and ackId must be numeric strings; Long.valueOf and Integer.valueOf throw
        // NumberFormatException otherwise, before anything is sent.
        long from = Long.valueOf(netTransationBean.getFrom());
        long to = Long.valueOf(netTransationBean.getTo());
        int ackId = Integer.valueOf(netTransationBean.getAckId());
        int type = netTransationBean.getType();

        // 类型7的消息需设置message_filter为5
        if (type == 7) {
            // Set on the caller's bean before serialization so the JSON payload carries the
            // filter.
            netTransationBean.setMessage_filter(5);
        }

        msgServer.sendPrivateLetter(from, to, ackId, GsonFactory.getGson().toJson(netTransationBean), type);
        // Returns true even when MsgServer was not running and only logged the send.
        return true;
    }


}
