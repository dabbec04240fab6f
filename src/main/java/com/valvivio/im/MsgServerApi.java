package com.valvivio.im;

/**
 * Implemented by ImManager and reached only through MsgServer. MsgServer gates most calls on
 * isRunning(). MsgServer.stop calls stop, not release, so release must be called separately.
 */
public interface MsgServerApi {
    /**
     * 初始化
     */
    void start();

    /**
     * 停止
     */
    void stop();

    /**
     * 释放
     */
    void release();

    /**
     * 断开并重启MsgServer（总是返回true）
     */
    boolean restart();

    /**
     * SDK是否已启动
     */
    boolean isRunning();

    /**
     * 获取sessionId
     */
    String getSessionId();

    /**
     * 告知服务器，客户端主动登出
     */
    void logoutByClient();

    /**
     * 把用户id注册到服务器，以便收离线消息
     *
     * @param sessionId
     * @param userId
     */
    void setRoom2Info(final String sessionId, final long userId);

    /**
     * 连接到服务器的指定直播间
     *
     * @param scId
     * @param userId
     */
    void getConnectionInfo(String scId, long userId);

    /**
     * 离开直播间
     *
     * @param sessionId
     */
    void leaveRoom(final String sessionId);

    /**
     * 判断是否同意连麦
     *
     * @param sessionId
     * @param from
     * @param to
     * @param type
     * @param agree
     */
    void passMic(String sessionId, long from, long to, int type, boolean agree);

    /**
     * 点赞
     *
     * @param sessionId
     * @param praises
     */
    void addPraise(String sessionId, int praises);

    /**
     * 私信
     *
     * @param from
     * @param to
     * @param ackId
     * @param message
     * @param type
     */
    void sendPrivateLetter(long from, long to, int ackId, String message, int type);

    /**
     * 确认接收私信
     *
     * @param sessionId
     * @param memberId
     * @param ackId
     */
    void ackPrivateLetter(String sessionId, String memberId, String ackId);

    /**
     * 同步私信
     */
    void syncPrivateLetter();

}
