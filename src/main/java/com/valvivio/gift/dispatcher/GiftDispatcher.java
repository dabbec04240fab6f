/*
 * Routes gift messages to the listeners registered for a room id, through one lazily created
 * shared instance. Listeners are kept per room id in a map guarded by the instance lock.
 * addListener and removeListener change that map, and dispatchGift reads it. sendGiftMessage
 * copies a RoomGiftBean's request, stamps it with the given room and the logged-in member's
 * details, and hands the result to dispatchGift like any other gift.
 */
package com.valvivio.gift.dispatcher;

import android.text.TextUtils;

import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.listener.GiftListener;
import com.yzb.msg.bo.GiftMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

/**
 * 礼物消息分发器，是一个单例类（singleton），
 */
public class GiftDispatcher {
    private static GiftDispatcher instance;

    // 礼物的监听器
    private Map<String, List<GiftListener>> listeners;

    /**
     * 获取类实例
     *
     * @return GiftDispatcher
     */
    public static synchronized GiftDispatcher getInstance() {
        if (instance == null) {
            instance = new GiftDispatcher();
        }
        return instance;
    }

    private GiftDispatcher() {
        listeners = new HashMap<>();
    }

    /**
     * 添加一个监听器
     *
     * @param listener GiftListener
     */
    public synchronized void addListener(String scid, GiftListener listener) {
        // A room's list is created on the first add. The same listener object is added only once
        // per room, compared by identity rather than equals.
        List<GiftListener> listeners = this.listeners.get(scid);
        if (listeners == null) {
            listeners = new ArrayList<>();
            this.listeners.put(scid, listeners);
        }

        for (GiftListener l : listeners) {
            if (l == listener) {
                return;
            }
        }

        listeners.add(listener);
    }

    /**
     * 移除一个监听器
     *
     * @param listener GiftListener
     */
    public synchronized void removeListener(String scid, GiftListener listener) {
        List<GiftListener> listeners = this.listeners.get(scid);
        if (listeners != null) {
            Iterator<GiftListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                GiftListener l = iterator.next();
                if (l == listener) {
                    iterator.remove();
                }
            }

            // An emptied list is dropped from the map, so the next addListener for that room
            // starts a new list.
            if (listeners.size() == 0) {
                this.listeners.remove(scid);
            }
        }
    }

    /**
     * 主动发送礼物消息
     *
     * @param scid         String 房间ID
     * @param roomGiftBean RoomGiftBean
     */
    public void sendGiftMessage(String scid, RoomGiftBean roomGiftBean) {
        /*
         * 没有礼物数据或是SenseTime礼物时，忽略该消息
         */
        if (roomGiftBean.getGiftBean() == null || roomGiftBean.getGiftBean().isSenseTimeGift())
            return;
        /*
         * 组建礼物消息请求的参数，房间ID与用户信息替换为当前房间和当前登录用户的
         */
        GiftMessage.GiftMessageRequest.Builder requestBuilder = roomGiftBean.getMsgRequest().toBuilder();
        // The copied builder keeps the original request's other fields. Only the member id, room,
        // nickname, avatar, level, ytypevt, gender and group fields are overwritten below.
        requestBuilder.setMemberid(String.valueOf(MemberBean.getInstance().getMemberid()));

        requestBuilder.setScid(scid);

        MemberBean memberBean = MemberBean.getInstance();
        String newnickname = memberBean.getNickname();
        // Nicknames over 8 characters are cut to their first 5 characters plus "...", so
        // "abcdefghi" becomes "abcde..."; names of 8 or fewer characters pass unchanged.
        if (newnickname.length() > 8) {
            newnickname = newnickname.substring(0, 5) + "...";
        }

        requestBuilder.setNickname(newnickname);
        requestBuilder.setAvatar(MemberBean.getInstance().getAvatar());
        requestBuilder.setLevel(MemberBean.getInstance().getLevel());
        requestBuilder.setYtypevt(MemberBean.getInstance().getYtypevt());
        requestBuilder.setSenderGender(MemberBean.getInstance().getSex());

        // Group data is sent only when the member has a group. An empty group name is not set on
        // the request, but the group level always is.
        if (roomGiftBean.getGiftBean() != null && memberBean.getGroup() != null) {
            if (!TextUtils.isEmpty(memberBean.getGroup().getGroupName())) {
                requestBuilder.setGroupName(memberBean.getGroup().getGroupName());
            }

            requestBuilder.setGroupLevel(memberBean.getGroup().getGroupLevel());

            // 同步修改本地礼物数据中的团信息
            roomGiftBean.getGiftBean().setGroup_name(memberBean.getGroup().getGroupName());
            roomGiftBean.getGiftBean().setGroup_level(memberBean.getGroup().getGroupLevel());
        }

        // A new RoomGiftBean wraps the rebuilt request and reuses the original GiftBean, whose
        // group fields may have just been updated.
        RoomGiftBean currRoomGiftBean = new RoomGiftBean(requestBuilder);
        currRoomGiftBean.setGiftBean(roomGiftBean.getGiftBean());
        dispatchGift(currRoomGiftBean);
    }

    /**
     * 向监听器分发一个礼物消息
     *
     * @param msgGiftBean RoomGiftBean
     */
    public void dispatchGift(RoomGiftBean msgGiftBean) {
        List<GiftListener> listeners;
        synchronized (this) {
            // Listeners are looked up by the room id that the bean itself reports.
            List<GiftListener> current = this.listeners.get(msgGiftBean.getScid());
            // The list is copied under the lock, and the callbacks run after the lock is released.
            // A listener can therefore add or remove listeners during onRoomGift without changing
            // the list being iterated, and other threads are not kept waiting on the lock.
            listeners = current == null ? null : new ArrayList<>(current);
        }
        if (listeners != null) {
            for (GiftListener l : listeners) {
                l.onRoomGift(msgGiftBean);
            }
        }
    }
}
