package com.yixia.privatechat.biz;

import android.content.ContentValues;
import android.database.Cursor;

import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;

/**
 * 消息表的查询与状态更新。PrivateChatBizProxy 通过反射调用其中的 public static 方法。
 */
public class MessageBiz extends DaoBiz {

    /**
     * 每个会话在本地最多保留的消息条数
     */
    public static int MAX_MESSAGE_COUNT = 500;

    /**
     * 与好友的最后一条消息（按创建时间），没有则返回 null
     */
    public static MsgBean getLastOneMsg(long friendId) {
        return queryOne(IMPrivate.YxMessage.CONTENT_URI,
                "friendidmemberid = ? AND loginmemberid = ?",
                new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid()},
                "createtime DESC, messageid DESC");
    }

    /**
     * 根据消息id取一条消息，没有则返回 null
     */
    public static MsgBean getOneMsg(int messageid) {
        return queryOne(IMPrivate.YxMessage.CONTENT_URI, "messageid = ?",
                new String[]{"" + messageid}, null);
    }

    private static MsgBean queryOne(android.net.Uri uri, String selection, String[] args, String order) {
        Cursor cursor = null;
        try {
            cursor = ContextUtil.getInstance().getContext().getContentResolver()
                    .query(uri, null, selection, args, order);
            if (cursor != null && cursor.moveToFirst()) {
                MsgBean msg = new MsgBean();
                msg.setMessageid(cursor.getInt(cursor.getColumnIndex("messageid")));
                msg.setSendmemberid(cursor.getInt(cursor.getColumnIndex("sendmemberid")));
                msg.setFriendidmemberid(cursor.getInt(cursor.getColumnIndex("friendidmemberid")));
                msg.setLoginmemberid(cursor.getInt(cursor.getColumnIndex("loginmemberid")));
                msg.setSendstatus(cursor.getInt(cursor.getColumnIndex("sendstatus")));
                msg.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus")));
                msg.setMessagetype(cursor.getInt(cursor.getColumnIndex("messagetype")));
                msg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                msg.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
                msg.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
                return msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 把与好友的未读消息置为 readState，并清零会话的未读数
     */
    public static void updateALLMsgReadState(long friendId, int readState) {
        ContentValues values = new ContentValues();
        values.put("readstatus", readState);
        ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, values,
                "friendidmemberid = ? AND loginmemberid = ? AND readstatus = ?",
                new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid(),
                        "" + MsgTypeUtil.MSG_RECEIVER_UN_READ});
        MemberRelationBiz.updateLastTextByFriendID(friendId, readState, 0);
    }

    /**
     * 只保留与好友最新的 MAX_MESSAGE_COUNT 条消息
     */
    public static void cleanMoreMessage(long friendId) {
        String login = "" + MemberBean.getInstance().getMemberid();
        ContextUtil.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI,
                "friendidmemberid = ? AND loginmemberid = ? AND messageid NOT IN (SELECT messageid FROM "
                        + IMPrivate.YxMessage.TABLE
                        + " WHERE friendidmemberid = ? AND loginmemberid = ? ORDER BY createtime DESC, messageid DESC LIMIT ?)",
                new String[]{"" + friendId, login, "" + friendId, login, "" + MAX_MESSAGE_COUNT});
    }

    /**
     * 发送回执：按消息id（即 ackId）更新发送状态，并刷新会话的最后一条
     */
    public static void updateMsgSendState(int msgID, int state) {
        ContentValues values = new ContentValues();
        values.put("sendstatus", state);
        values.put(IMPrivate.UPDATE_SCREEN_NOW, 0);
        int count = ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI,
                values, "messageid = ?", new String[]{"" + msgID});
        if (count > 0) {
            MemberRelationBiz.updateLastTextByMsgID(msgID);
        }
    }

    /**
     * 按好友与消息id更新发送状态
     */
    public static void updateMsgSendState(long friendId, int msgID, int state) {
        ContentValues values = new ContentValues();
        values.put("sendstatus", state);
        values.put(IMPrivate.UPDATE_SCREEN_NOW, 0);
        int count = ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI,
                values, "messageid = ? AND friendidmemberid = ?", new String[]{"" + msgID, "" + friendId});
        if (count > 0) {
            MemberRelationBiz.updateLastTextByFriendID(friendId);
        }
    }

    /**
     * 上传进度与发送状态
     */
    public static void setSendMsgState(long friendId, int msgID, int progress, int sendState) {
        setSendMsgState(friendId, msgID, progress, sendState, null);
    }

    /**
     * 上传进度、发送状态，以及（非空时）消息内容；返回更新的行数
     */
    public static int setSendMsgState(long friendId, int msgID, int progress, int sendState, String text) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        values.put("sendstatus", sendState);
        if (text != null) {
            values.put("message", text);
        }
        return ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI,
                values, "messageid = ? AND friendidmemberid = ?", new String[]{"" + msgID, "" + friendId});
    }

    /**
     * 好友（关注）会话的未读总数
     */
    public static int getAttentionUnReadMsgCount() {
        return sumUnread("((relation =? AND tmprelation =?) OR tmprelation ==?) AND memberid =? AND lastdisplaytext is not null",
                new String[]{"" + MsgTypeUtil.RELATION_FRIENDS, "" + MsgTypeUtil.RELATION_NOTHING,
                        "" + MsgTypeUtil.RELATION_FRIENDS, "" + MemberBean.getInstance().getMemberid()});
    }

    /**
     * 陌生人会话的未读总数
     */
    public static int getNoAttentionUnReadMsgCount() {
        return sumUnread("(tmprelation=? OR (relation =? AND tmprelation =?)) AND memberid =? AND lastdisplaytext is not null",
                new String[]{"" + MsgTypeUtil.RELATION_NOATTENTON, "" + MsgTypeUtil.RELATION_NOATTENTON,
                        "" + MsgTypeUtil.RELATION_NOTHING, "" + MemberBean.getInstance().getMemberid()});
    }

    private static int sumUnread(String selection, String[] args) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = ContextUtil.getInstance().getContext().getContentResolver().query(
                    IMPrivate.YxMemberRealtionView.CONTENT_URI, new String[]{"unreadmessagecount"},
                    selection, args, null);
            while (cursor != null && cursor.moveToNext()) {
                count += cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
