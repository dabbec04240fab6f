/*
 * Creates and migrates the SQLite file behind the chat content provider. It holds three tables
 * (members, member relations and messages) and two joined views over them. SQLiteOpenHelper calls
 * onCreate on a fresh file, which runs the CREATE strings held in the instance fields. It calls
 * onUpgrade when the stored version is below VERSION, and onUpgrade either runs stepwise ALTER
 * steps or rebuilds everything through onDowngrade. Each upgrade step adds columns first and then
 * drops and recreates the views, because a view's column list is fixed when it is created.
 */
package com.yixia.privatechat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yixia.privatechat.database.IMPrivate.YxMember;
import com.yixia.privatechat.database.IMPrivate.YxMemberRelation;
import com.yixia.privatechat.database.IMPrivate.YxMessage;
import com.yixia.privatechat.util.DbUtils;

/**
 * Opens ValviVioIM.db at VERSION. A new install runs onCreate. An install at version 3 is rebuilt
 * empty. Versions 1 and 2 are altered in place.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, with the stored version
     * as oldVersion. A new step belongs in onUpgrade as another oldVersion < N block.
     */
    private static final int VERSION = 5;
    private static final String DB_NAME = "ValviVioIM.db";

    Context context;


    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Reached on a file with no schema, and from onDowngrade after everything is dropped. The
        // CREATE strings already hold every column the upgrade steps add, such as focus, meettype,
        // jump and ackid, so a fresh database starts at the final layout with no ALTERs.
        db.execSQL(yx_member);
        db.execSQL(yx_member_relation);
        db.execSQL(yx_message);
        db.execSQL(yx_member_realtion_view);
        db.execSQL(yx_message_view);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //降级处理
        if (oldVersion == 3) {
            onDowngrade(db, oldVersion, newVersion);
        } else {
            //升级处理
            if (oldVersion < 2) {
                updateTwo(db);
            }
            if (oldVersion < 3) {
                updateThree(db);
            }
            if (oldVersion < 5) {
                updateFive(db);
            }
        }

    }

    /**
     * 数据库升级到5：关系表加 meettype，关系视图带 focus 与 meettype
     */
    private void updateFive(SQLiteDatabase db) {
        // Each ALTER is guarded by a column check, so a table that already has the column skips it
        // instead of failing with a duplicate-column error. Both columns must exist before the
        // view below is recreated, because that view selects focus and meettype.
        if (!DbUtils.getInstance().isFieldExist(db, YxMemberRelation.TABLE, "focus")) {
            db.execSQL("ALTER TABLE yx_member_relation ADD focus integer DEFAULT -1 ");
        }
        if (!DbUtils.getInstance().isFieldExist(db, YxMemberRelation.TABLE, "meettype")) {
            db.execSQL("ALTER TABLE yx_member_relation ADD meettype integer DEFAULT 0 ");
        }
        // IF EXISTS lets this succeed whichever earlier relation view is present. It is then
        // replaced with the full onCreate definition.
        db.execSQL("DROP VIEW IF EXISTS yx_member_realtion_view");
        db.execSQL(yx_member_realtion_view);
    }

    /**
     * 数据库升级到2
     */
    private void updateTwo(SQLiteDatabase db) {
        // DROP VIEW below has no IF EXISTS, so yx_message_view must already exist here. The
        // version-2 view omits jump and ackid, which the table does not have yet at this step;
        // updateThree replaces the view once they are added.
        if (!DbUtils.getInstance().isFieldExist(db, YxMessage.TABLE, yx_message_warning)) {
            db.execSQL("ALTER TABLE yx_message ADD warning text ");
        }
        db.execSQL("DROP VIEW yx_message_view");
        db.execSQL(yx_message_view_two);
    }

    /**
     * 数据库升级到3
     */
    private void updateThree(SQLiteDatabase db) {
        // The same guarded ALTERs let this step run after updateTwo or on its own from version 2
        // without adding a column twice.
        if (!DbUtils.getInstance().isFieldExist(db, YxMessage.TABLE, yx_message_warning)) {
            db.execSQL("ALTER TABLE yx_message ADD warning text ");
        }
        if (!DbUtils.getInstance().isFieldExist(db, YxMessage.TABLE, yx_message_jump)) {
            db.execSQL("ALTER TABLE yx_message ADD jump TEXT ");
        }
        if (!DbUtils.getInstance().isFieldExist(db, YxMessage.TABLE, YxMessage.ACKID)) {
            db.execSQL("ALTER TABLE yx_message ADD ackid TEXT ");
        }

        // These member columns are added before the views are rebuilt because both new views
        // select sysaccountid and issysaccount.
        if (!DbUtils.getInstance().isFieldExist(db, "yx_member", "sysaccountid")) {
            db.execSQL("ALTER TABLE yx_member ADD sysaccountid TEXT ");
        }
        if (!DbUtils.getInstance().isFieldExist(db, "yx_member", "issysaccount")) {
            db.execSQL("ALTER TABLE yx_member ADD issysaccount TEXT ");
        }

        // Both views are dropped first because the CREATE VIEW strings lack IF NOT EXISTS. The
        // relation view is rebuilt without focus here; updateFive later adds focus and meettype to
        // it.
        db.execSQL("DROP VIEW yx_message_view");
        db.execSQL("DROP VIEW yx_member_realtion_view");

        db.execSQL(yx_message_view);
        db.execSQL(yx_member_realtion_view_three);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Views go first, then tables, then onCreate recreates all five objects empty. The plain
        // DROP VIEW statements require both views to exist. Because onUpgrade also routes version
        // 3 here, this is the full-reset path.
        db.execSQL("DROP VIEW yx_message_view");
        db.execSQL("DROP VIEW yx_member_realtion_view");

        db.execSQL("DROP TABLE IF EXISTS " + YxMessage.TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + YxMember.TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + YxMemberRelation.TABLE);
        onCreate(db);
    }

    /**
     * 成员信息表
     */
    private String yx_member = "CREATE TABLE 'yx_member' ( "
            + "'memberid' LONG NOT NULL PRIMARY KEY, "
            + "'nickname' TEXT DEFAULT 0, "
            + "'sex' integer DEFAULT 0, "
            + "'avatar' TEXT, "
            + "'level' integer DEFAULT 0, "
            + "'vtype' integer DEFAULT 0, "
            + "'sysaccountid' TEXT,"
            + "'issysaccount' integer DEFAULT 0,"
            + "'lastvisitortime' integer DEFAULT 0);\n";

    /**
     * 成员关系表
     */
    private String yx_member_relation = "CREATE TABLE 'yx_member_relation' ( "
            + "'memberid' LONG NOT NULL DEFAULT 0, "
            + "'friendid' LONG NOT NULL DEFAULT 0, "
            + "'relation' LONG DEFAULT 0,"
            + "'tmprelation' integer DEFAULT -1, "
            + "'updatetime' integer, "
            + "'focus' integer DEFAULT -1, "
            + "'meettype' integer DEFAULT 0, "
            + "'unreadmessagecount' integer DEFAULT 0, "
            + "'lastdisplaytext' TEXT,"
            + "PRIMARY KEY('memberid','friendid'));\n";


    /**
     * Column names passed to isFieldExist in updateTwo and updateThree.
     */
    private String yx_message_warning = "warning";
    private String yx_message_jump = "jump";
    /**
     * 消息表
     */
    private String yx_message = "CREATE TABLE 'yx_message' ( "
            + "'messageid' integer primary key autoincrement, "
            + "'sendmemberid' LONG, "
            + "'friendidmemberid' LONG, "
            + "'loginmemberid' LONG, "
            + "'sendstatus' integer, "
            + "'readstatus' integer DEFAULT 0, "
            + "'messagetype' integer, "
            + "'message' TEXT, "
            + "'warning' TEXT, "
            + "'progress' integer, "
            + "'jump' TEXT,"
            + "'ackid' TEXT, "
            + "'createtime' LONG);\n";
    /**
     * 成员与关系表连接视图
     */
    private String yx_member_realtion_view = "CREATE VIEW 'yx_member_realtion_view' AS SELECT "
            + "yx_member_relation.memberid, "
            + "yx_member_relation.friendid, "
            + "yx_member_relation.relation, "
            + "yx_member_relation.tmprelation, "
            + "yx_member_relation.updatetime, "
            + "yx_member_relation.unreadmessagecount, "
            + "yx_member_relation.lastdisplaytext, "
            + "yx_member_relation.focus, "
            + "yx_member_relation.meettype, "
            + "yx_member.nickname, "
            + "yx_member.sex, "
            + "yx_member.avatar, "
            + "yx_member.level, "
            + "yx_member.vtype, "
            + "yx_member.sysaccountid, "
            + "yx_member.issysaccount "
            + "FROM yx_member_relation, yx_member "
            + "WHERE yx_member.memberid =yx_member_relation.friendid;\n";

    /**
     * Pairs each message with the yx_member row of its friendidmemberid. The unqualified memberid
     * resolves to yx_member, because yx_message has no such column. This is an inner join, so
     * messages whose friend has no member row are absent from the view.
     */
    private String yx_message_view = "CREATE VIEW 'yx_message_view' AS SELECT "
            + "yx_message.messageid, "
            + "yx_message.sendmemberid, "
            + "yx_message.friendidmemberid, "
            + "yx_message.loginmemberid, "
            + "yx_message.sendstatus, "
            + "yx_message.readstatus, "
            + "yx_message.messagetype, "
            + "yx_message.message, "
            + "yx_message.warning, "
            + "yx_message.jump, "
            + "yx_message.progress, "
            + "yx_message.createtime, "
            + "yx_message.ackid, "
            + "yx_member.nickname, "
            + "yx_member.sex, "
            + "yx_member.avatar, "
            + "yx_member.level, "
            + "yx_member.sysaccountid, "
            + "yx_member.issysaccount, "
            + "yx_member.vtype "
            + "FROM yx_message, yx_member "
            + "WHERE memberid = yx_message.friendidmemberid;\n";

    /**
     * Message view as it stood at version 2, without jump and ackid. Only updateTwo creates it.
     */
    private String yx_message_view_two = "CREATE VIEW 'yx_message_view' AS SELECT "
            + "yx_message.messageid, "
            + "yx_message.sendmemberid, "
            + "yx_message.friendidmemberid, "
            + "yx_message.loginmemberid, "
            + "yx_message.sendstatus, "
            + "yx_message.readstatus, "
            + "yx_message.messagetype, "
            + "yx_message.message, "
            + "yx_message.warning, "
            + "yx_message.progress, "
            + "yx_message.createtime, "
            + "yx_member.nickname, "
            + "yx_member.sex, "
            + "yx_member.avatar, "
            + "yx_member.level, "
            + "yx_member.vtype "
            + "FROM yx_message, yx_member "
            + "WHERE memberid = yx_message.friendidmemberid;\n";

    /**
     * 升级到3时重建的成员与关系表连接视图（不含focus）
     */
    private String yx_member_realtion_view_three = "CREATE VIEW 'yx_member_realtion_view' AS SELECT "
            + "yx_member_relation.memberid, "
            + "yx_member_relation.friendid, "
            + "yx_member_relation.relation, "
            + "yx_member_relation.tmprelation, "
            + "yx_member_relation.updatetime, "
            + "yx_member_relation.unreadmessagecount, "
            + "yx_member_relation.lastdisplaytext, "
            + "yx_member.nickname, "
            + "yx_member.sex, "
            + "yx_member.avatar, "
            + "yx_member.level, "
            + "yx_member.vtype, "
            + "yx_member.sysaccountid, "
            + "yx_member.issysaccount "
            + "FROM yx_member_relation, yx_member "
            + "WHERE yx_member.memberid =yx_member_relation.friendid;\n";


}
