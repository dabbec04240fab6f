/*
 * Sits between the IM facade and the ImManager implementation, holding one process-wide instance
 * that stop discards. Room joins can be debounced: scheduleConnectionInfoDelayed keeps the last
 * posted Runnable and cancels it on each new call, so only the latest request fires after 800 ms,
 * and its started check is made when it runs. ackPrivateLetter substitutes the current member id
 * for a missing or non-positive sender.
 */
package com.valvivio.im;

import android.text.TextUtils;

import com.valvivio.im.util.thread.ThreadDispatcher;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil;

/**
 * Singleton wrapper over MsgServerApi. Every operation except start, stop, release, restart
 * and isStarted checks isStarted() first. When not started it only logs and does nothing.
 */
public class MsgServer {

    private static MsgServer instance;

    private MsgServerApi server;

    /**
     * Last Runnable posted by scheduleConnectionInfoDelayed, kept so a newer call can cancel it.
     */
    private Runnable pendingConnection;

    private MsgServer() {
        // Fetched once per MsgServer; after stop, the next getInstance builds a new object that
        // fetches ImManager.getInstance() again.
        server = ImManager.getInstance();
    }

    public static synchronized MsgServer getInstance() {
        synchronized (MsgServer.class) {
            if (instance == null)
                instance = new MsgServer();

            return instance;
        }
    }

    /**
     * Synchronized so two threads cannot both see not-running and call server.start twice on this
     * instance.
     */
    public synchronized void start() {
        if (!isStarted()) {
            server.start();
        }
        LogUtil.log("CoolinZ", "MsgServer.start isStarted=" + isStarted());
    }

    /**
     * Clears the singleton, so the next getInstance() makes a new MsgServer. ImMessageManager
     * notices the change on its next getInstance() and starts the new one.
     */
    public boolean stop() {
        server.stop();
        instance = null;
        return true;
    }

    public void scheduleConnectionInfo(final String scId) {
        // Passes -1 as the member id, which getConnectionInfo forwards unchanged.
        scheduleConnectionInfoDelayed(scId, -1);
    }

    public void scheduleConnectionInfoDelayed(final String scId, final long jid) {
        ThreadDispatcher.getHandler(false).removeCallbacks(pendingConnection);
        // Example: calls at 0 ms and 500 ms leave only the second Runnable, which runs near 1300
        // ms; the first is removed before it fires.
        ThreadDispatcher.getHandler(false).postDelayed(pendingConnection = new Runnable() {
            @Override
            public void run() {
                getConnectionInfo(scId, jid);
            }
        }, 800);
    }

    public void release() {
        server.release();
    }

    public boolean restart() {
        return server.restart();
    }

    public boolean isStarted() {
        // Started means the underlying implementation reports running; nothing is cached here.
        return server.isRunning();
    }

    public String getSessionId() {
        // Empty string, not null, when the server is not running.
        return isStarted() ? server.getSessionId() : "";
    }

    public void logoutByClient() {
        if (isStarted()) {
            server.logoutByClient();
        } else {
            LogUtil.log("CoolinZ", "MsgServer.logoutByClient isStarted=false");
        }
    }

    /**
     * 把用户id注册到服务器，以便收离线消息
     *
     * @param sessionId
     * @param memberId
     */
    public void setRoom2Info(final String sessionId, final long memberId) {
        if (isStarted()) {
            server.setRoom2Info(sessionId, memberId);
        } else {
            LogUtil.log("CoolinZ", "MsgServer.setRoom2Info isStarted=false");
        }
    }

    /**
     * 连接到服务器的指定房间
     *
     * @param sessionId
     * @param memberId
     */
    public void getConnectionInfo(final String sessionId, final long memberId) {
        if (isStarted()) {
            server.getConnectionInfo(sessionId, memberId);
        } else {
            LogUtil.log("CoolinZ", "MsgServer.getConnectionInfo isStarted=false");
        }
    }

    public void leaveRoom(final String sessionId) {
        if (isStarted()) {
            server.leaveRoom(sessionId);
        } else {
            LogUtil.log("CoolinZ", "MsgServer.leaveRoom isStarted=false");
        }
    }

    public void passMic(final String sessionId, final long from, final long to, final int protocolType, final boolean auditstatus) {
        if (isStarted()) {
            server.passMic(sessionId, from, to, protocolType, auditstatus);
        } else {
            LogUtil.log("CoolinZ", "MsgServer.passMic isStarted=false");
        }
    }

    public void addPraise(final String sessionId, final int num) {
        if (isStarted()) {
            server.addPraise(sessionId, num);
        } else {
            LogUtil.log("CoolinZ", "MsgServer.addPraise isStarted=false");
        }
    }

    public void sendPrivateLetter(long skId, long rkId, int ackId, String message, int sendType) {
        if (isStarted()) {
            server.sendPrivateLetter(skId, rkId, ackId, message, sendType);
        } else {
            LogUtil.log("CoolinZ", "MsgServer.sendPrivateLetter isStarted=false");
        }
    }

    public void ackPrivateLetter(final String sessionId, final String from, final String ackid) {
        if (isStarted()) {
            String fromId = from;
            // An empty or null sender falls back to the current member id.
            if (TextUtils.isEmpty(fromId)) {
                fromId = String.valueOf(MemberBean.getInstance().getMemberid());
            } else {
                try {
                    // A numeric sender below 1, such as "0" or "-3", also falls back; a
                    // non-numeric one like "abc" throws, is printed, and is sent unchanged.
                    long id = Long.valueOf(fromId);
                    if (id < 1) {
                        fromId = String.valueOf(MemberBean.getInstance().getMemberid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            server.ackPrivateLetter(sessionId, fromId, ackid);
        } else {
            LogUtil.log("CoolinZ", "MsgServer.ackPrivateLetterTask isStarted=false");
        }
    }

    public void syncPrivateLetter() {
        if (isStarted()) {
            server.syncPrivateLetter();
        } else {
            LogUtil.log("CoolinZ", "MsgServer.syncPrivateLetter isStarted=false");
        }
    }

}
