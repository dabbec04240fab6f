/*
 * Deletes local chat messages for friends whose relation row has no last-message text.
 * cleanMemberInfo reads those relation rows through the ContentResolver and hands each friendid to
 * deleteMemberFriend, which removes matching rows from the message table.
 */
package com.yixia.privatechat.biz;

import android.database.Cursor;

import com.yixia.privatechat.database.IMPrivate;

import tv.garvoza.base.util.ContextUtil;

public class MemberBiz extends DaoBiz {
    /**
     * Deletes every message row whose friendidmemberid equals the given id. The long is passed as a
     * string selection argument.
     */
    public static void deleteMemberFriend(long memberid) {
        ContextUtil.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI,
                "friendidmemberid = ? ",
                new String[]{"" + memberid});
    }

    /**
     * 对用户关系表中 lastdisplaytext 为空的好友，删除其相关消息
     */
    public static void cleanMemberInfo() {
        Cursor cursor = null;
        try {
            cursor = ContextUtil.getInstance().getContext().getContentResolver().query(IMPrivate.YxMemberRelation.CONTENT_URI,
                    null,
                    "lastdisplaytext is null", null, null);
            if (cursor != null) {
                // Walks the rows by index; an empty cursor skips the loop.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // Must run before MemberRelationBiz.cleanMemberInfoRelation, which deletes
                    // these same null-text rows and would leave this query empty.
                    deleteMemberFriend(cursor.getLong(cursor.getColumnIndex("friendid")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
