/*
 * Keeps the relation table, one row per friend of the logged-in member, in step with the message
 * table through the app's ContentResolver. The updateLastText methods fetch a message from
 * MessageBiz and build a MsgJson summary, using localized placeholder text for audio, image and
 * gift messages. They store its JSON in lastdisplaytext. updateMemberFriend is the shared write
 * path: it updates the row keyed on friendid plus the current member id, and inserts one when
 * nothing matched. The remaining methods set relation flags, answer whether a chat exists with a
 * member, and purge rows whose text is null.
 */
package com.yixia.privatechat.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.bean.MsgJson;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.util.HashSet;
import java.util.Set;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;

public class MemberRelationBiz extends DaoBiz {
    /**
     * Static mutable set of Long member ids, shared by every user of this class within the
     * process.
     */
    public static Set<Long> blackSet = new HashSet<>();

    /**
     * 根据MessageID 更新用户关系表内的 字段 内部显示的是最后一条消息
     */
    public static void updateLastTextByMsgID(int messageid) {
        // A missing message leaves the relation row untouched.
        MsgBean item = MessageBiz.getOneMsg(messageid);
        if (null != item) {
            MsgJson msgJson = new MsgJson();
            msgJson.setReadstatus(item.getReadstatus());
            msgJson.setSendstatus(item.getSendstatus());
            msgJson.setMessagetype(item.getMessagetype());
            // The same type-to-text mapping is repeated in both updateLastTextByFriendID variants
            // below, so a new message type must be added in all three places.
            if (item.getMessagetype() == MsgTypeUtil.AUDIO) {
                msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
            } else if (item.getMessagetype() == MsgTypeUtil.IMAGE) {
                msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
            } else if (item.getMessagetype() == MsgTypeUtil.GIFT) {
                msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
            } else {
                // Any other type shows the stored message body itself.
                msgJson.setLastdisplaytext(item.getMessage());
            }
            // Uses the four-argument overload, so the unread count and updatetime stay as they
            // were, and addone is false.
            updateMemberFriend("" + item.getFriendidmemberid(), false, msgJson.toJson(), null);

        }
    }

    /**
     * 根据好友id 更新用户关系表内的 字段 内部显示的是最后一条消息
     */
    public static void updateLastTextByFriendID(long friendId) {
        // Reads the friend's newest message; null means no messages remain for that friend.
        MsgBean item = MessageBiz.getLastOneMsg(friendId);
        if (null == item) {
            // Writes an empty string rather than null, so the row survives the null-text delete in
            // cleanMemberInfoRelation. If there is no row yet, the upsert inserts one holding this
            // empty text.
            updateMemberFriend("" + friendId, false, "", null);
        } else {
            MsgJson msgJson = new MsgJson();
            msgJson.setReadstatus(item.getReadstatus());
            msgJson.setSendstatus(item.getSendstatus());
            msgJson.setMessagetype(item.getMessagetype());
            if (item.getMessagetype() == MsgTypeUtil.AUDIO) {
                msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
            } else if (item.getMessagetype() == MsgTypeUtil.IMAGE) {
                msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
            } else if (item.getMessagetype() == MsgTypeUtil.GIFT) {
                msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
            } else {
                msgJson.setLastdisplaytext(item.getMessage());
            }
            // Same write as updateLastTextByMsgID, but keyed on the given friend id rather than on
            // the message's friendidmemberid.
            updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
        }

    }

    /**
     * 根据好友id 更新用户关系表内的 字段 内部显示的是最后一条消息
     *
     * @param readStatus 作为未读消息数量写入
     */
    public static void updateLastTextByFriendID(long friendId, int readStatus) {

        MsgBean item = MessageBiz.getLastOneMsg(friendId);

        // Unlike the one-argument variant, an empty history first checks the current row, so no
        // row is inserted for a friend that has none.
        if (null == item) {
            Cursor cursor = null;
            String lastDisplayText = null;
            try {
                cursor = ContextUtil.getInstance().getContext().getContentResolver().query
                        (IMPrivate.YxMemberRelation.CONTENT_URI,
                                null,
                                "friendid=? AND memberid=?",
                                new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid()},
                                null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToPosition(0);
                        // Stays null when no row matches or the column holds null.
                        lastDisplayText = cursor.getString(cursor.getColumnIndex("lastdisplaytext"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Only a row that already has text is blanked to the empty string; rows with null text
            // keep it, so cleanup can still remove them.
            if (lastDisplayText != null) {
                updateMemberFriend("" + friendId, false, "", null);
            }
        } else {
            MsgJson msgJson = new MsgJson();
            msgJson.setReadstatus(item.getReadstatus());
            msgJson.setSendstatus(item.getSendstatus());
            msgJson.setMessagetype(item.getMessagetype());
            if (item.getMessagetype() == MsgTypeUtil.AUDIO) {
                msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
            } else if (item.getMessagetype() == MsgTypeUtil.IMAGE) {
                msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
            } else if (item.getMessagetype() == MsgTypeUtil.GIFT) {
                msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
            } else {
                msgJson.setLastdisplaytext(item.getMessage());
            }
            // The overload with lastMsgTime is used here, so the message's createtime also becomes
            // the row's updatetime.
            updateMemberFriend("" + friendId, false, msgJson.toJson(), readStatus, item.getCreatetime());

        }

    }

    /**
     * 根据好友id 更新用户关系表内的 字段 内部显示的是最后一条消息
     *
     * @param readStatus 更改readstatus
     * @param count      未读消息数量
     */
    public static void updateLastTextByFriendID(long friendId, int readStatus, @Nullable Integer count) {
        // Does not consult the message table: it rewrites only the readstatus inside the stored
        // JSON and, when count is given, the unread count.
        String lastDisplayText = null;
        Cursor cursor = null;
        try {
            cursor = ContextUtil.getInstance().getContext().getContentResolver().query
                    (IMPrivate.YxMemberRelation.CONTENT_URI,
                            null,
                            "friendid=? AND memberid=?",
                            new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid()},
                            null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    lastDisplayText = cursor.getString(cursor.getColumnIndex("lastdisplaytext"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // Null or empty text skips the update. If MsgJson.toBean cannot parse the text it
            // returns null, the next call throws, and the catch leaves the row unchanged.
            if (lastDisplayText != null && !lastDisplayText.equals("")) {
                MsgJson item = MsgJson.toBean(lastDisplayText);
                item.setReadstatus(readStatus);

                ContentValues values = new ContentValues();
                // Re-serializing keeps the parsed type, send status and text; Gson drops any JSON
                // keys that MsgJson has no field for.
                values.put("lastdisplaytext", item.toJson());
                if (count != null) {
                    values.put("unreadmessagecount", count);
                }
                ContextUtil.getInstance().getContext().getContentResolver()
                        .update(IMPrivate.YxMemberRelation.CONTENT_URI,
                                values, "friendid = ? AND memberid=?",
                                new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The memberid parameter is matched against friendid, limited to the logged-in member's rows;
     * no row is created when none matches.
     */
    public static void updateMemberFriendTmpRelation(int memberid, int tmpRelation) {
        ContentValues values = new ContentValues();
        values.put("tmprelation", tmpRelation);
        ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                "friendid = ? AND memberid =?",
                new String[]{"" + memberid, "" + MemberBean.getInstance().getMemberid()});
    }

    /**
     * Sets relation only and leaves tmprelation as it is, unlike updateAttentionAndTmprelation.
     */
    public static void updateAttention(long memberid, int attention) {
        ContentValues values = new ContentValues();
        values.put("relation", attention);
        ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                "friendid = ? AND memberid =?",
                new String[]{"" + memberid, "" + MemberBean.getInstance().getMemberid()});
    }

    /**
     * true 是关注或者有历史聊天   false没有聊天历史
     */
    public static boolean queryChatWithId(long memberId) {
        // The message view is queried before the relation check so both answers are at hand;
        // whenever the cursor is non-null, every path closes it.
        Cursor cursor = ContextUtil.getInstance().getContext().getContentResolver().query
                (IMPrivate.YxMessageView.CONTENT_URI,
                        null,
                        "friendidmemberid =? AND loginmemberid=?",
                        new String[]{"" + memberId, "" + MemberBean.getInstance().getMemberid()},
                        null);
        boolean isFocous = queryRelationWithId(memberId);
        // Without a cursor, the answer falls back to the relation check alone.
        if (cursor == null) {
            return isFocous;
        }
        // Example: no qualifying relation row but three messages in the view gives true; no
        // relation and zero messages gives false.
        if (isFocous) {
            cursor.close();
            return true;
        } else {
            if (cursor.getCount() == 0) {
                cursor.close();
                return false;
            } else {
                cursor.close();
                return true;
            }
        }
    }

    /**
     * true 是好友关系（或临时好友关系）且有最后一条消息
     */
    public static boolean queryRelationWithId(long memberId) {
        // Matches rows of two kinds: a friend whose tmprelation is RELATION_NOTHING, or a row
        // whose tmprelation is RELATION_FRIENDS. Either way the row must belong to the logged-in
        // member, have non-null lastdisplaytext and carry the given friendid. SQLite accepts == as
        // equality.
        Cursor cursor = ContextUtil.getInstance().getContext().getContentResolver().query
                (IMPrivate.YxMemberRealtionView.CONTENT_URI,
                        null,
                        "((relation =? AND tmprelation =?) OR tmprelation ==?) AND memberid =? AND lastdisplaytext is not null AND friendid=?",
                        new String[]{"" + MsgTypeUtil.RELATION_FRIENDS, "" + MsgTypeUtil.RELATION_NOTHING, "" + MsgTypeUtil.RELATION_FRIENDS, "" + MemberBean.getInstance().getMemberid(), "" + memberId},
                        null);
        // A null cursor counts as no relation.
        if (cursor == null) {
            return false;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * 更新关注关系
     */
    public static void updateAttentionAndTmprelation(long friendId, int relation) {
        // Both columns receive the same value in one update; no row is created when none matches.
        ContentValues values = new ContentValues();
        values.put("relation", relation);
        values.put("tmprelation", relation);
        ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                "friendid = ? AND memberid =?",
                new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid()});
    }

    /**
     * 更新用户好友表
     *
     * @param friendId       需要更新的好友id
     * @param addone         是否增加未读消息数量
     * @param lastDisplay    最后一条消息的展示内容
     * @param unReadMsgCount 具体的未读消息数量 提供此参数则会更新数据库 不提供则不变
     */
    public static void updateMemberFriend(final String friendId, final boolean addone, @Nullable final String lastDisplay, @Nullable final Integer unReadMsgCount) {
        // Upsert: update first, and insert only when no row for this friend and member was
        // changed.
        ContentValues values = new ContentValues();
        // friendid goes into the values so an insert carries it; an update just rewrites the same
        // value.
        values.put("friendid", friendId);
        if (addone) {
            // A marker key with an empty value, handed to the provider. The javadoc says it stands
            // for raising the unread count, which this method does not compute itself.
            values.put("addone", "");
        }
        // A null argument leaves lastdisplaytext unchanged, while an empty string overwrites it.
        if (lastDisplay != null) {
            values.put("lastdisplaytext", lastDisplay);
        }
        if (unReadMsgCount != null) {
            values.put("unreadmessagecount", unReadMsgCount);
        }
        // index is the number of rows the update changed.
        int index = ContextUtil.getInstance().getContext().getContentResolver()
                .update(IMPrivate.YxMemberRelation.CONTENT_URI,
                        values, "friendid = ? AND memberid=?",
                        new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid()});

        if (index == 0) {
            // memberid is added only for the insert, where it ties the new row to the logged-in
            // member.
            values.put("memberid", MemberBean.getInstance().getMemberid());
            ContextUtil.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMemberRelation.CONTENT_URI, values);
        }
    }

    /**
     * 更新用户好友表
     *
     * @param friendId       需要更新的好友id
     * @param addone         是否增加未读消息数量
     * @param lastDisplay    最后一条消息的展示内容
     * @param unReadMsgCount 具体的未读消息数量 提供此参数则会更新数据库 不提供则不变
     * @param lastMsgTime    最后一条消息的时间
     */
    public static void updateMemberFriend(final String friendId, final boolean addone,
                                          @Nullable final String lastDisplay, @Nullable final Integer unReadMsgCount, @Nullable Long lastMsgTime) {
        // Same upsert as the overload above, plus updatetime when lastMsgTime is given.
        ContentValues values = new ContentValues();
        values.put("friendid", friendId);
        if (addone) {
            values.put("addone", "");
        }
        if (lastDisplay != null) {
            values.put("lastdisplaytext", lastDisplay);
        }
        if (unReadMsgCount != null) {
            values.put("unreadmessagecount", unReadMsgCount);
        }
        if (lastMsgTime != null) {
            values.put("updatetime", lastMsgTime);
        }

        int index = ContextUtil.getInstance().getContext().getContentResolver()
                .update(IMPrivate.YxMemberRelation.CONTENT_URI,
                        values, "friendid = ? AND memberid=?",
                        new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid()});

        if (index == 0) {
            values.put("memberid", MemberBean.getInstance().getMemberid());
            ContextUtil.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMemberRelation.CONTENT_URI, values);
        }
    }

    // 删除用户关系表中该用户的数据
    public static void deleteMemberRelation(long memberid) {
        // The only caller passes a friend id, so rows are matched on the friendid column.
        ContextUtil.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMemberRelation.CONTENT_URI,
                "friendid =?",
                new String[]{"" + memberid});
    }

    /**
     * 清除用户关系表中为空的数据，并重置临时关系
     */
    public static void cleanMemberInfoRelation() {
        // Removes null-text rows for every member, then resets tmprelation on all remaining rows.
        // MemberBiz.cleanMemberInfo must run first if these friends' messages are to be deleted,
        // since it finds those friends through these rows.
        ContextUtil.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMemberRelation.CONTENT_URI,
                "lastdisplaytext is null",
                null);
        ContentValues values = new ContentValues();
        values.put("tmprelation", MsgTypeUtil.RELATION_NOTHING);
        // A null selection makes the update apply to every row in the table.
        ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                null,
                null);
    }

}
