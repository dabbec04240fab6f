/*
 * Exposes the chat database to the rest of the app as a ContentProvider. A UriMatcher maps five
 * single-segment paths: three tables and two views. All five can be queried, but insert, update
 * and delete act only on the three tables. After a write, change notifications go to the two view
 * URIs, since the UI lists observe those. Notifications are sent either immediately or through a
 * main-thread Handler that merges writes arriving within DELAY_TIME into one refresh. Callers
 * steer behaviour with two pseudo-keys in ContentValues, which are stripped before SQLite sees the
 * values: UPDATE_SCREEN_NOW forces an immediate refresh, and UNREADADDONE increments the unread
 * count on relation updates.
 */
package com.yixia.privatechat.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.BaseColumns;

import com.yixia.privatechat.util.DbUtils;

import tv.garvoza.base.bean.MemberBean;

/**
 * 内容提供器
 */
public class IMPrivate extends ContentProvider {

    /**
     * Match codes for mUriMatcher. Only the first three are handled by insert, update and delete;
     * the view codes are reachable only in query and getType.
     */
    private static final int ALL_MEMBER_LIST = 1;
    private static final int ALL_MESSAGE_LIST = 2;
    private static final int ALL_RELATION_LIST = 3;
    private static final int ALL_MEMBER_VIEW_LIST = 4;
    private static final int ALL_MESSAGE_VIEW_LIST = 5;
    private static final int SQL = 5;

    public static final String AUTHORITY = "com.liveshow.provider.chat.game";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    /**
     * 更新关系时，未读消息数加一
     */
    public static final String UNREADADDONE = "addone";
    /**
     * 及时刷新当前页
     */
    public static final String UPDATE_SCREEN_NOW = "update_screen_now";
    /**
     * Message what codes for handler. 0 refreshes observers of the relation view, and 1 refreshes
     * observers of the message view.
     */
    public static int UPDATE_FRIEND_LIST = 0;
    public static int UPDATE_MESSAGE_LIST = 1;
    /**
     * Delay in milliseconds before a merged refresh fires; writes arriving meanwhile add no
     * further message.
     */
    public static int DELAY_TIME = 1000;

    /**
     * MIME prefixes used by getType. The dir prefix is used for the three tables and the item
     * prefix for the two views.
     */
    private final String vndOne;
    private final String vndMultiple;


    public IMPrivate() {
        vndOne = "vnd.android.cursor.item/vnd.im.";
        vndMultiple = "vnd.android.cursor.dir/vnd.im.";
    }


    private static final UriMatcher mUriMatcher;

    static {
        // With NO_MATCH, an unknown path matches to -1 and falls through every switch. query and
        // insert then return null, update and delete return 0, and getType throws. Paths are
        // single segments, so an id-suffixed URI, like the one insert returns, does not match.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY, YxMember.TABLE, ALL_MEMBER_LIST);
        mUriMatcher.addURI(AUTHORITY, YxMessage.TABLE, ALL_MESSAGE_LIST);
        mUriMatcher.addURI(AUTHORITY, YxMemberRelation.TABLE, ALL_RELATION_LIST);
        mUriMatcher.addURI(AUTHORITY, YxMemberRealtionView.TABLE, ALL_MEMBER_VIEW_LIST);
        mUriMatcher.addURI(AUTHORITY, YxMessageView.TABLE, ALL_MESSAGE_VIEW_LIST);
    }

    DataBaseHelper dataBaseHelper;

    @Override
    public boolean onCreate() {
        // Only constructs the helper. The file is opened, and onCreate or onUpgrade run, on the
        // first getReadableDatabase or getWritableDatabase call. A constructor never yields null,
        // so this returns true.
        dataBaseHelper = new DataBaseHelper(getContext());
        return dataBaseHelper != null;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (mUriMatcher.match(uri)) {
            case ALL_MEMBER_LIST:
                type = vndMultiple + YxMember.TABLE;
                break;
            case ALL_MESSAGE_LIST:
                type = vndMultiple + YxMessage.TABLE;
                break;
            case ALL_RELATION_LIST:
                type = vndMultiple + YxMemberRelation.TABLE;
                break;
            case ALL_MEMBER_VIEW_LIST:
                type = vndOne + YxMemberRealtionView.TABLE;
                break;
            case ALL_MESSAGE_VIEW_LIST:
                type = vndOne + YxMessageView.TABLE;
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        // This guard and the next return null instead of throwing. The open check bails out only
        // when db is non-null and closed.
        if (dataBaseHelper == null) {
            return cursor;
        }
        // 数据库
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

        if (db != null && !db.isOpen()) {
            return cursor;
        }

        try {
            switch (mUriMatcher.match(uri)) {
                case ALL_MEMBER_LIST:
                    cursor = db.query(YxMember.TABLE, projection, selection, selectionArgs, null,
                            null, sortOrder);
                    // The cursor observes exactly the queried URI. The handler and delete notify
                    // only the two view URIs, so cursors queried through a view URI refresh on
                    // writes, while cursors on table URIs are not reached by those notifications.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    break;
                case ALL_MESSAGE_LIST:
                    cursor = db.query(YxMessage.TABLE, projection, selection, selectionArgs, null,
                            null, sortOrder);
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    break;
                case ALL_RELATION_LIST:
                    cursor = db.query(YxMemberRelation.TABLE, projection, selection, selectionArgs, null,
                            null, sortOrder);
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    break;
                case ALL_MEMBER_VIEW_LIST:
                    cursor = db.query(YxMemberRealtionView.TABLE, projection, selection, selectionArgs, null,
                            null, sortOrder);
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    break;
                case ALL_MESSAGE_VIEW_LIST:
                    cursor = db.query(YxMessageView.TABLE, projection, selection, selectionArgs, null,
                            null, sortOrder);
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    break;
            }
        } catch (Exception e) {
            // A failed query is logged and the caller receives null, so callers must null-check.
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }


    /**
     * 通知好友列表或消息列表刷新
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main looper. Because writes queue these messages with a delay and skip
            // queuing when one is pending, a burst of writes produces one notifyChange. For
            // example, inserts at 0, 200 and 700 ms give one refresh at about 1000 ms.
            if (msg.what == UPDATE_FRIEND_LIST) {
                getContext().getContentResolver().notifyChange(YxMemberRealtionView.CONTENT_URI,
                        null);
            } else if (msg.what == UPDATE_MESSAGE_LIST) {
                getContext().getContentResolver().notifyChange(YxMessageView.CONTENT_URI, null);
            }
        }
    };

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertUri = null;
        if (dataBaseHelper == null) {
            return insertUri;
        }

        // 数据库
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        if (db != null && !db.isOpen()) {
            return insertUri;
        }
        try {
            switch (mUriMatcher.match(uri)) {
                case ALL_MEMBER_LIST:
                    long rowId = -1;
                    boolean updatescreen = false;
                    // The pseudo-key is removed because yx_member has no such column.
                    // SQLiteDatabase.insert would otherwise fail and return -1. In this branch the
                    // notification is queued with the delay in either case.
                    if (values != null && values.containsKey(UPDATE_SCREEN_NOW)) {
                        values.remove(UPDATE_SCREEN_NOW);
                        updatescreen = true;
                    }
                    rowId = db.insert(YxMember.TABLE, null, values);
                    // insert returns -1 on failure, including a primary-key conflict. In that case
                    // no URI is built and no refresh is queued.
                    if (rowId > 0) {
                        // 获得新插入记录的网址
                        insertUri = ContentUris.withAppendedId(YxMember.CONTENT_URI, rowId);
                    }
                    if (rowId > 0 && !handler.hasMessages(UPDATE_FRIEND_LIST)) {
                        // 通知更新UI
                        handler.sendEmptyMessageDelayed(UPDATE_FRIEND_LIST, DELAY_TIME);
                    }
                    break;
                case ALL_MESSAGE_LIST:
                    rowId = -1;
                    updatescreen = false;
                    if (values != null && values.containsKey(UPDATE_SCREEN_NOW)) {
                        values.remove(UPDATE_SCREEN_NOW);
                        updatescreen = true;
                    }
                    // Stamps the current login member id, overwriting any caller value. values
                    // must be non-null on this path.
                    values.put(YxMessage.LOGINMEMBERID, MemberBean.getInstance().getMemberid());
                    rowId = db.insert(YxMessage.TABLE, null, values);
                    if (rowId > 0) {
                        // 获得新插入记录的网址
                        insertUri = ContentUris.withAppendedId(YxMessage.CONTENT_URI, rowId);
                    }
                    if (rowId > 0) {
                        // An immediate request cancels any pending delayed refresh and notifies
                        // now, so the list is not refreshed twice. For example, an unflagged
                        // insert at 0 ms queues a refresh for 1000 ms; a flagged insert at 300 ms
                        // removes it and notifies at 300 ms.
                        if (updatescreen) {
                            handler.removeMessages(UPDATE_MESSAGE_LIST);
                            handler.sendEmptyMessage(UPDATE_MESSAGE_LIST);
                        } else if (!handler.hasMessages(UPDATE_MESSAGE_LIST)) {
                            // 采用聚合更新界面
                            handler.sendEmptyMessageDelayed(UPDATE_MESSAGE_LIST, DELAY_TIME);
                        }
                    }
                    break;
                case ALL_RELATION_LIST:
                    rowId = -1;
                    if (values != null && values.containsKey(UPDATE_SCREEN_NOW)) {
                        values.remove(UPDATE_SCREEN_NOW);
                    }
                    // The table's key is (memberid, friendid), so the id in the returned URI is
                    // SQLite's implicit rowid, not either member id. Inserting an existing pair
                    // conflicts, returns -1 and yields null; such rows are changed through update.
                    rowId = db.insert(YxMemberRelation.TABLE, null, values);
                    if (rowId > 0) {
                        insertUri = ContentUris.withAppendedId(YxMemberRelation.CONTENT_URI, rowId);
                    }
                    if (rowId > 0 && !handler.hasMessages(UPDATE_FRIEND_LIST)) {
                        handler.sendEmptyMessageDelayed(UPDATE_FRIEND_LIST, DELAY_TIME);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int updateOrDeleteCount = 0;

        if (dataBaseHelper == null) {
            return updateOrDeleteCount;
        }

        // 数据库
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        if (db != null && !db.isOpen()) {
            return updateOrDeleteCount;
        }

        try {
            switch (mUriMatcher.match(uri)) {
                case ALL_MEMBER_LIST:
                    // Deletes notify at once without the handler. Removing members notifies the
                    // relation view, because that view joins each relation to its friend's member
                    // row.
                    updateOrDeleteCount = db.delete(YxMember.TABLE, selection, selectionArgs);
                    if (updateOrDeleteCount > 0) {
                        getContext().getContentResolver().notifyChange(YxMemberRealtionView.CONTENT_URI,
                                null);
                    }
                    break;
                case ALL_MESSAGE_LIST:
                    // Messages are deleted only when yx_message has the warning column; otherwise
                    // nothing is removed and 0 is returned.
                    if (DbUtils.getInstance().isFieldExist(db, YxMessage.TABLE, "warning")) {
                        updateOrDeleteCount = db
                                .delete(YxMessage.TABLE, selection, selectionArgs);
                        if (updateOrDeleteCount > 0) {
                            getContext().getContentResolver().notifyChange(
                                    YxMessageView.CONTENT_URI, null);
                        }
                    }
                    break;
                case ALL_RELATION_LIST:
                    updateOrDeleteCount = db
                            .delete(YxMemberRelation.TABLE, selection, selectionArgs);
                    if (updateOrDeleteCount > 0) {
                        getContext().getContentResolver().notifyChange(YxMemberRealtionView.CONTENT_URI,
                                null);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure is logged and reported as 0 rows affected.
            e.printStackTrace();
            updateOrDeleteCount = 0;
        }

        return updateOrDeleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateOrDeleteCount = 0;

        if (dataBaseHelper == null) {
            return updateOrDeleteCount;
        }

        // 数据库
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        if (db != null && !db.isOpen()) {
            return updateOrDeleteCount;
        }

        try {
            boolean update = false;
            switch (mUriMatcher.match(uri)) {
                case ALL_MEMBER_LIST:
                    update = false;
                    // Same stripping as in insert. Here the flag picks between an immediate and a
                    // merged friend-list refresh.
                    if (values != null && values.containsKey(UPDATE_SCREEN_NOW)) {
                        values.remove(UPDATE_SCREEN_NOW);
                        update = true;
                    }
                    updateOrDeleteCount = db
                            .update(YxMember.TABLE, values, selection, selectionArgs);
                    // values.get returns null both for a missing key and for a null value. So
                    // member updates refresh the friend list only when a non-null lastvisitortime
                    // is written and at least one row changed; other member edits notify no one.
                    if (values.get(YxMember.LASTVISITORTIME) != null && updateOrDeleteCount > 0) { // 如果存在这个字段，就刷新FriendList
                        if (update) {
                            handler.removeMessages(UPDATE_FRIEND_LIST);
                            handler.sendEmptyMessage(UPDATE_FRIEND_LIST);
                        } else if (!handler.hasMessages(UPDATE_FRIEND_LIST)) {
                            // 采用聚合更新界面
                            handler.sendEmptyMessageDelayed(UPDATE_FRIEND_LIST, DELAY_TIME);
                        }
                    }
                    break;
                case ALL_MESSAGE_LIST:
                    update = false;
                    if (values != null && values.containsKey(UPDATE_SCREEN_NOW)) {
                        values.remove(UPDATE_SCREEN_NOW);
                        update = true;
                    }
                    updateOrDeleteCount = db.update(YxMessage.TABLE, values, selection,
                            selectionArgs);
                    if (updateOrDeleteCount > 0) {
                        if (update) {
                            handler.removeMessages(UPDATE_MESSAGE_LIST);
                            handler.sendEmptyMessage(UPDATE_MESSAGE_LIST);
                        } else if (!handler.hasMessages(UPDATE_MESSAGE_LIST)) {
                            // 采用聚合更新界面
                            handler.sendEmptyMessageDelayed(UPDATE_MESSAGE_LIST, DELAY_TIME);
                        }
                    }
                    break;
                case ALL_RELATION_LIST:
                    update = false;
                    if (values != null && values.containsKey(UPDATE_SCREEN_NOW)) {
                        values.remove(UPDATE_SCREEN_NOW);
                        update = true;
                    }
                    boolean addOne = false;
                    // UNREADADDONE is stripped like the screen flag; it only selects the extra
                    // increment below.
                    if (values != null && values.containsKey(UNREADADDONE)) {
                        values.remove(UNREADADDONE);
                        addOne = true;
                    }
                    updateOrDeleteCount = db.update(YxMemberRelation.TABLE, values, selection,
                            selectionArgs);
                    if (updateOrDeleteCount > 0) {
                        // The increment runs only if the main update changed a row. It targets
                        // every relation row whose friendid equals the FRIENDID in values,
                        // regardless of selection. If values carry no FRIENDID, the bound null
                        // matches no row. For example, values {friendid=42, lastdisplaytext=hi,
                        // addone} with selection memberid=7 AND friendid=42 sets the text, then
                        // raises unreadmessagecount on all rows with friendid 42.
                        if (addOne) {
                            try {
                                db.execSQL("UPDATE yx_member_relation SET "
                                        + "unreadmessagecount=(unreadmessagecount+1) WHERE friendid = ?",
                                        new Object[]{values.get(YxMemberRelation.FRIENDID)});
                            } catch (Exception e) {
                                // A failed increment is logged, and the count from the main update
                                // is still returned.
                                e.printStackTrace();
                            }
                        }
                        if (update) {
                            handler.removeMessages(UPDATE_FRIEND_LIST);
                            handler.sendEmptyMessage(UPDATE_FRIEND_LIST);
                        } else if (!handler.hasMessages(UPDATE_FRIEND_LIST)) {
                            // 采用聚合更新界面
                            handler.sendEmptyMessageDelayed(UPDATE_FRIEND_LIST, DELAY_TIME);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception anywhere in the branch reports 0, even if the main update had already
            // been applied.
            updateOrDeleteCount = 0;
        }
        return updateOrDeleteCount;
    }

    /**
     * 成员信息数据表
     */
    public static class YxMember implements BaseColumns {
        /**
         * Resolves to the base URI plus yx_member, matching the path registered for
         * ALL_MEMBER_LIST.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(IMPrivate.CONTENT_URI,
                "yx_member");
        public static final String TABLE = "yx_member";

        /**
         * Column names as declared in the yx_member CREATE string.
         */
        public static final String MEMBERID = "memberid";
        public static final String NICKNAME = "nickname";
        public static final String AVATAR = "avatar";
        public static final String SEX = "sex";
        public static final String LEVEL = "level";
        public static final String VTYPE = "vtype";
        public static final String SYSACCOUNTID = "sysaccountid";
        public static final String ISSYSACCOUNT = "issysaccount";
        public static final String LASTVISITORTIME = "lastvisitortime";
    }

    /**
     * 成员关系数据表
     */
    public static class YxMemberRelation implements BaseColumns {
        /**
         * Path for ALL_RELATION_LIST; insert, update and delete on it notify the relation view
         * URI.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(IMPrivate.CONTENT_URI,
                "yx_member_relation");
        public static final String TABLE = "yx_member_relation";

        /**
         * Column names of yx_member_relation. The meettype column has no constant here.
         */
        public static final String MEMBERID = "memberid";
        public static final String FRIENDID = "friendid";
        public static final String TMPRELATION = "tmprelation";
        public static final String RELATION = "relation";
        public static final String UPDATETIME = "updatetime";
        public static final String UNREADMESSAGECOUNT = "unreadmessagecount";
        public static final String LASTDISPLAYTEXT = "lastdisplaytext";
        public static final String FOCUS = "focus";
    }

    /**
     * 消息数据表
     */
    public static class YxMessage implements BaseColumns {
        /**
         * Path for ALL_MESSAGE_LIST; writes through it notify YxMessageView.CONTENT_URI.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(IMPrivate.CONTENT_URI,
                "yx_message");
        public static final String TABLE = "yx_message";
        /**
         * 消息唯一id
         */
        public static final String MESSAGEID = "messageid";
        /**
         * Column names of yx_message. LOGINMEMBERID is overwritten by insert.
         */
        public static final String SENDMEMBERID = "sendmemberid";
        public static final String FRIENDIDMEMBERID = "friendidmemberid";
        public static final String LOGINMEMBERID = "loginmemberid";
        public static final String SENDSTATUS = "sendstatus";
        public static final String READSTATUS = "readstatus";
        public static final String MESSAGETYPE = "messagetype";
        public static final String MESSAGE = "message";
        public static final String PROGRESS = "progress";
        public static final String WARNING = "warning";
        public static final String CREATETIME = "createtime";
        public static final String JUMP = "jump";
        public static final String ACKID = "ackid";
    }

    /**
     * 成员与成员关系连接视图
     */
    public static class YxMemberRealtionView implements BaseColumns {
        /**
         * Observers of this URI receive every friend-list refresh, whether sent immediately or
         * through the handler.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(IMPrivate.CONTENT_URI,
                "yx_member_realtion_view");
        /**
         * Spelled as the view in DataBaseHelper; matcher path, query target and view name must
         * agree.
         */
        public static final String TABLE = "yx_member_realtion_view";

        public static final String MEMBERID = "memberid";
        public static final String FRIENDID = "friendid";
        public static final String RELATION = "relation";
        public static final String TMPRELATION = "tmprelation";
        public static final String UPDATETIME = "updatetime";
        public static final String NICKNAME = "nickname";
        public static final String AVATAR = "avatar";
        public static final String SEX = "sex";
        public static final String LEVEL = "level";
        public static final String UNREADMESSAGECOUNT = "unreadmessagecount";
        public static final String LASTDISPLAYTEXT = "lastdisplaytext";
        public static final String VTYPE = "vtype";
        public static final String FOCUS = "focus";
        public static final String SYSACCOUNTID = "sysaccountid";
        public static final String ISSYSACCOUNT = "issysaccount";
    }

    /**
     * 消息与成员连接视图
     */
    public static class YxMessageView implements BaseColumns {
        /**
         * Observers of this URI receive every message-list refresh, whether sent immediately or
         * through the handler.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(IMPrivate.CONTENT_URI,
                "yx_message_view");
        public static final String TABLE = "yx_message_view";

        /**
         * Columns selected by the current yx_message_view; jump and ackid exist only from version
         * 3 on.
         */
        public static final String MESSAGEID = "messageid";
        public static final String SENDMEMBERID = "sendmemberid";
        public static final String FRIENDIDMEMBERID = "friendidmemberid";
        public static final String LOGINMEMBERID = "loginmemberid";
        public static final String SENDSTATUS = "sendstatus";
        public static final String READSTATUS = "readstatus";
        public static final String MESSAGETYPE = "messagetype";
        public static final String MESSAGE = "message";
        public static final String PROGRESS = "progress";
        public static final String CREATETIME = "createtime";
        public static final String NICKNAME = "nickname";
        public static final String AVATAR = "avatar";
        public static final String SEX = "sex";
        public static final String LEVEL = "level";
        public static final String WARNING = "warning";
        public static final String VTYPE = "vtype";
        public static final String JUMP = "jump";
        public static final String ACKID = "ackid";
        public static final String SYSACCOUNTID = "sysaccountid";
        public static final String ISSYSACCOUNT = "issysaccount";

    }
}
