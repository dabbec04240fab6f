/*
 * Keeps the local private-chat store in step with sent and received messages: it writes member,
 * relation and message rows through a content provider and hands outgoing messages to
 * TransactionDispatcher. Outgoing sends insert the local row first, turn the row id from the
 * returned Uri into the ack id, copy the current member's profile into a NetTransationBean and
 * dispatch it through sendToService. Incoming beans go through insertMsg, which upserts the
 * sender's member and relation rows and then routes by message type to an insert method that
 * stores the message as unread. Each typed insert first refreshes the conversation summary through
 * MemberRelationBiz, then inserts the row, and for unread messages rebuilds the summary from the
 * newest stored message. The methods are static and share only the context kept by ContextUtil,
 * which init sets, and the current member, read from MemberBean at call time.
 */
package com.yixia.privatechat.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.PreferenceHelper;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.GiftJson;
import com.valvivio.im.bean.ImageJson;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.bean.MsgJson;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.network.MemberInfoRequest;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.im.dispatch.TransactionDispatcher;
import com.valvivio.im.util.UmengReporter;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;

/**
 * Has no fields of its own, so nothing is cached between calls. The member id used for relation
 * and message rows is read from MemberBean on each call, so rows follow whichever member is
 * current at that moment.
 */
public class DaoBiz {

    /**
     * 私信模块初始化（PrivateChatBizProxy.initDao 反射调用）：设置各业务类使用的 Context
     */
    public static void init(Context context) {
        // ContextUtil keeps the application it was given last (a no-op when it is the same one)
        ContextUtil.init(context);
    }

    /**
     * Overload for callers without support-account data: passes a null sysaccountid, 0 for
     * issysaccount and focus -1, which tells updateMemberFriendTmpRelation to leave the focus
     * column as it is.
     */
    public static void insertUser(String Memberid, String nickname, @Nullable Integer relation, String avatar,
                                  int vtype, int level) {
        insertUser(Memberid, nickname, relation, avatar, vtype, level, null, 0, -1);
    }

    /**
     * Same as the overload above but lets the caller set focus; any value below 0 still leaves the
     * stored focus unchanged.
     */
    public static void insertUser(String Memberid, String nickname, @Nullable Integer relation, String avatar, int vtype, int level,int focus) {
        insertUser(Memberid, nickname, relation, avatar, vtype, level, null, 0, focus);
    }
    /**
     * 用户关系和用户信息都会更新
     *
     * @param Memberid      对方的Memberid
     * @param nickname      对方的昵称
     * @param avatar        对方的头像
     * @param vtype         对方的vip等级
     * @param level         对方的等级
     * @param relation      关系类型<p/>
     * @param sysAccountId  客服ID
     * @param isSysAccount  是否是客服
     */
    public static void insertUser(String Memberid, String nickname, @Nullable Integer relation, String avatar,
                                  int vtype, int level, String sysAccountId, int isSysAccount,int focus) {
        // Stamped into lastvisitortime, so every upsert moves the member's timestamp forward even
        // when no other field changed.
        long curTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("memberid", Memberid);
        values.put("nickname", nickname);
        values.put("avatar", avatar);
        values.put("vtype", vtype);
        values.put("level", level);
        values.put("lastvisitortime", curTime);
        values.put("sysaccountid", sysAccountId);
        values.put("issysaccount", isSysAccount);

        // Update-then-insert upsert keyed by memberid: a row is inserted only when the update
        // touched zero rows. If several rows already share the id, all of them are updated and
        // none is inserted. The values already hold memberid, so an inserted row is complete.
        if (ContextUtil.getInstance().getContext().getContentResolver()
                .update(IMPrivate.YxMember.CONTENT_URI, values, "memberid = ?",
                        new String[]{"" + Memberid}) == 0) {
            ContextUtil.getInstance().getContext().getContentResolver()
                    .insert(IMPrivate.YxMember.CONTENT_URI, values);
        }

        // Runs whether the member row was updated or inserted, so a relation row for the current
        // member exists after this call; tmprelation is passed as null and stays untouched.
        updateMemberFriendTmpRelation(Memberid, relation, null,focus);
    }

    /**
     * 根据朋友的Memberid 更新朋友的临时关系类型 tmprelation，如果朋友关系不存在则插入朋友关系
     */
    public static void updateMemberFriendTmpRelation(String friendid, @Nullable Integer relation, @Nullable Integer tmprelation,int focus) {
        // 更新本地朋友关系
        ContentValues values = new ContentValues();
        // friendid is put into the values so the insert branch below writes it; on the update
        // branch it only rewrites the value that was matched.
        values.put("friendid", friendid);
        // A null relation or tmprelation leaves that column out of the values, so an update keeps
        // the stored value and an insert leaves it to the provider's default.
        if (relation != null) {
            values.put("relation", relation);
        }
        if (tmprelation != null) {
            values.put("tmprelation", tmprelation);
        }
        // focus uses negative values as a no-change marker: focus 0 writes 0, focus 2 writes 2,
        // and -1 writes nothing.
        if(focus > -1){
            values.put("focus", focus);
        }
        // updatetime is refreshed on every call, even one that carries no relation, tmprelation or
        // focus change.
        values.put("updatetime", System.currentTimeMillis());

        // Matches on both the friend and the current member id, so relation rows owned by other
        // logged-in members are left alone; zero matched rows leads to the insert.
        if (ContextUtil.getInstance().getContext().getContentResolver()
                .update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                        "friendid = ? AND memberid=?",
                        new String[]{"" + friendid, "" + MemberBean.getInstance().getMemberid()}) == 0) {
            // memberid is added only for the insert, because on the update path the where clause
            // already pins it to the current member.
            values.put("memberid", MemberBean.getInstance().getMemberid());
            ContextUtil.getInstance().getContext().getContentResolver()
                    .insert(IMPrivate.YxMemberRelation.CONTENT_URI, values);
        }
    }

    /**
     * Sends a text message: insertText stores it first with the offset-adjusted clock and no
     * warning, so the local row exists before anything goes out.
     */
    public static Uri insertTextandSendService(long friendidmemberid, String message, int readstatus,
                                               long sendmemberid, int sendstatus) {
        Uri uri = insertText("" + friendidmemberid, message, readstatus, "" + sendmemberid, sendstatus, null, null);
        // The new row id doubles as the ack id. getMsgID returns 0 when the insert gave no Uri or
        // the last path segment is not a number; then nothing is dispatched, but the Uri is still
        // returned and may be null.
        int ackId = getMsgID(uri);
        if (ackId != 0) {
            // The outgoing bean carries the sender's nickname, avatar, vtype and level as read
            // from MemberBean at send time; sendToService adds the sender id.
            final MemberBean cacheManager = MemberBean
                    .getInstance();
            NetTransationBean mNetTransationBean = new NetTransationBean();
            mNetTransationBean.setAckId(ackId + "");
            mNetTransationBean.setTo(friendidmemberid + "");
            mNetTransationBean.setNickname(cacheManager.getNickname());
            mNetTransationBean.setAvatar(cacheManager
                    .getAvatar());
            mNetTransationBean.setYtypevt(cacheManager.getYtypevt());
            mNetTransationBean.setLevel(cacheManager.getLevel());
            // Text sends put the content only in the message field; the type decides which bean
            // fields insertMsg reads when such a bean is received.
            mNetTransationBean.setType(MsgTypeUtil.TEXT);
            mNetTransationBean.setMessage(message);
            sendToService(mNetTransationBean);
        }

        return uri;
    }
    /**
     * Game counterpart of insertTextandSendService: stores the message through insertGame and
     * sends type GAME with the raw message text.
     */
    public static Uri insertGameMessageandSendService(long friendidmemberid, String message, int readstatus,
                                               long sendmemberid, int sendstatus) {
        Uri uri = insertGame("" + friendidmemberid, message, readstatus, "" + sendmemberid, sendstatus, null, null);
        int ackId = getMsgID(uri);
        if (ackId != 0) {
            final MemberBean cacheManager = MemberBean
                    .getInstance();
            NetTransationBean mNetTransationBean = new NetTransationBean();
            mNetTransationBean.setAckId(ackId + "");
            mNetTransationBean.setTo(friendidmemberid + "");
            mNetTransationBean.setNickname(cacheManager.getNickname());
            mNetTransationBean.setAvatar(cacheManager
                    .getAvatar());
            mNetTransationBean.setYtypevt(cacheManager.getYtypevt());
            mNetTransationBean.setLevel(cacheManager.getLevel());
            mNetTransationBean.setType(MsgTypeUtil.GAME);
            mNetTransationBean.setMessage(message);
            sendToService(mNetTransationBean);
        }
        return uri;
    }

    /**
     * Stores a game message through insertGameForFailed without dispatching anything, so no ack id
     * is produced; only the sendstatus given by the caller marks the row's state.
     */
    public static Uri failGameMessageandSendService(long friendidmemberid, String message, int readstatus,
                                               long sendmemberid, int sendstatus) {
        Uri uri = insertGameForFailed("" + friendidmemberid, message, readstatus, "" + sendmemberid, sendstatus, null, null);

        return uri;
    }
    /**
     * 插入消息（游戏）
     *
     * @param createTime 毫秒
     */
    public static Uri insertGameForFailed(String friendidmemberid, String message, int readstatus,
                                                String sendmemberid, int sendstatus, @Nullable Long createTime, String warning) {

        // A null createTime becomes the local clock minus the long stored under "improvementTime",
        // which is 0 when absent. With a clock of 10,000 ms and a stored 300, the row gets 9,700.
        // Callers such as insertMsg pass the bean's time instead.
        if (createTime == null) {
            createTime = System.currentTimeMillis()
                    - PreferenceHelper.getInstance().getLong(
                    "improvementTime", 0L);
        }
        // 更新各表状态
        MsgJson msgJson = new MsgJson();
        // Summary JSON for the conversation list, holding this message's read status, send status,
        // display text and type.
        msgJson.setReadstatus(readstatus);
        msgJson.setSendstatus(sendstatus);
        msgJson.setLastdisplaytext(message);
        msgJson.setMessagetype(MsgTypeUtil.GAME);
        // The summary is written before the row is inserted, and the second argument is true only
        // for unread messages. When the message turns out not to be the newest, the step after the
        // insert replaces this summary.
        MemberRelationBiz.updateMemberFriend(friendidmemberid,
                readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);

        // 往本地插入数据
        ContentValues values = new ContentValues();
        // The row stores the friend's id, type, content, statuses and time. loginmemberid ties it
        // to the member logged in now, and deleteMemberFriend filters on that column when it
        // removes a conversation's messages.
        values.put("friendidmemberid", friendidmemberid);// 朋友Memberid
        values.put("messagetype", MsgTypeUtil.GAME);
        values.put("message", message);// 内容
        values.put("readstatus", readstatus);// 阅读状态
        values.put("sendmemberid", sendmemberid);// 发送者Memberid
        values.put("sendstatus", sendstatus);// 发送状态
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());// 自己Memberid
        values.put("createtime", createTime);// 创建消息的时间
        values.put("warning", warning);
        // Rows that are not unread get update_screen_now 0; unread rows omit the column and take
        // whatever the provider assigns.
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        // ContentResolver.insert returns the new row's Uri, or null when the provider does not
        // insert; the Uri is returned unchanged to the caller.
        Uri bsuri = ContextUtil.getInstance().getContext().getContentResolver()
                .insert(IMPrivate.YxMessage.CONTENT_URI, values);
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {// 如果是未读消息，则更新mamberFriend表
            // Looks up the friend's newest stored message after the insert. A friend id that is
            // not a decimal long throws NumberFormatException here, after the row has already been
            // stored.
            MsgBean msg = MessageBiz
                    .getLastOneMsg(Long.parseLong(friendidmemberid));
            // A newest message with a different createtime means the row just stored is older than
            // one already present, so the summary written above is replaced. Example: inserting a
            // message stamped 1,000 while a row stamped 2,000 exists rebuilds the summary from the
            // 2,000 row; a message stamped 3,000 finds itself newest and stops here.
            if (msg != null && msg.getCreatetime() != createTime) {//更新mamberFriend表，如果表中的消息和当前插入消息相同，则不更新。
                MsgJson lastMsgJson = new MsgJson();
                lastMsgJson.setReadstatus(msg.getReadstatus());
                lastMsgJson.setSendstatus(msg.getSendstatus());
                lastMsgJson.setMessagetype(msg.getMessagetype());
                // Audio, image and gift messages hold JSON in the message column, so the summary
                // shows a fixed localized string for each of them. Every other type shows the
                // stored message text.
                if (msg.getMessagetype() ==  MsgTypeUtil.AUDIO) { // 根据最后所取数据的类型，更新最后一条文字
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.IMAGE) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.GIFT) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else{
                    lastMsgJson.setLastdisplaytext(msg.getMessage());
                }

                // Writes the rebuilt summary with false as the second argument, rather than the
                // unread flag used before the insert.
                MemberRelationBiz.updateMemberFriend("" + friendidmemberid,
                        false, lastMsgJson.toJson(), null);
            }

        }
        return bsuri;
    }


    /**
     * 插入消息（游戏）
     *
     * @param createTime 毫秒
     */
    public static Uri insertGame(String friendidmemberid, String message, int readstatus,
                                        String sendmemberid, int sendstatus, @Nullable Long createTime, String warning) {

        // Same default as insertGameForFailed: with a clock of 50,000 ms and no stored offset, the
        // row is stamped 50,000.
        if (createTime == null) {
            createTime = System.currentTimeMillis()
                    - PreferenceHelper.getInstance().getLong(
                    "improvementTime", 0L);
        }
        // 更新各表状态
        MsgJson msgJson = new MsgJson();
        msgJson.setReadstatus(readstatus);
        msgJson.setSendstatus(sendstatus);
        // The game text itself becomes the conversation's display text, as in insertGameForFailed.
        msgJson.setLastdisplaytext(message);
        msgJson.setMessagetype(MsgTypeUtil.GAME);
        MemberRelationBiz.updateMemberFriend(friendidmemberid,
                readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);

        // 往本地插入数据
        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendidmemberid);// 朋友Memberid
        values.put("messagetype", MsgTypeUtil.GAME);
        values.put("message", message);// 内容
        values.put("readstatus", readstatus);// 阅读状态
        values.put("sendmemberid", sendmemberid);// 发送者Memberid
        values.put("sendstatus", sendstatus);// 发送状态
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());// 自己Memberid
        values.put("createtime", createTime);// 创建消息的时间
        // warning is stored as given, null included; insertMsg passes the bean's warning here.
        values.put("warning", warning);
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri bsuri = ContextUtil.getInstance().getContext().getContentResolver()
                .insert(IMPrivate.YxMessage.CONTENT_URI, values);
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {// 如果是未读消息，则更新mamberFriend表
            MsgBean msg = MessageBiz
                    .getLastOneMsg(Long.parseLong(friendidmemberid));
            // Skips the rebuild when the newest stored message carries this call's createtime,
            // which is the case for a message that is newer than everything already stored.
            if (msg != null && msg.getCreatetime() != createTime) {//更新mamberFriend表，如果表中的消息和当前插入消息相同，则不更新。
                MsgJson lastMsgJson = new MsgJson();
                lastMsgJson.setReadstatus(msg.getReadstatus());
                lastMsgJson.setSendstatus(msg.getSendstatus());
                lastMsgJson.setMessagetype(msg.getMessagetype());
                if (msg.getMessagetype() ==  MsgTypeUtil.AUDIO) { // 根据最后所取数据的类型，更新最后一条文字
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.IMAGE) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.GIFT) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else{
                    lastMsgJson.setLastdisplaytext(msg.getMessage());
                }

                MemberRelationBiz.updateMemberFriend("" + friendidmemberid,
                        false, lastMsgJson.toJson(), null);
            }

        }
        return bsuri;
    }


    /**
     * 插入消息（文本）
     *
     * @param createTime       毫秒
     */
    public static Uri insertText(String friendidmemberid, String message, int readstatus,
                                        String sendmemberid, int sendstatus, @Nullable Long createTime, String warning) {

        // The offset lookup runs only when createTime is null; local sends through
        // insertTextandSendService always pass null and take this branch.
        if (createTime == null) {
            createTime = System.currentTimeMillis()
                    - PreferenceHelper.getInstance().getLong(
                    "improvementTime", 0L);
        }
        // 更新各表状态
        MsgJson msgJson = new MsgJson();
        msgJson.setReadstatus(readstatus);
        msgJson.setSendstatus(sendstatus);
        msgJson.setLastdisplaytext(message);
        // Type TEXT keeps the raw message as the summary text, while the audio, image and gift
        // inserts use fixed localized strings.
        msgJson.setMessagetype(MsgTypeUtil.TEXT);
        MemberRelationBiz.updateMemberFriend(friendidmemberid,
                readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);

        // 往本地插入数据
        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendidmemberid);// 朋友Memberid
        values.put("messagetype", MsgTypeUtil.TEXT);
        values.put("message", message);// 内容
        values.put("readstatus", readstatus);// 阅读状态
        values.put("sendmemberid", sendmemberid);// 发送者Memberid
        values.put("sendstatus", sendstatus);// 发送状态
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());// 自己Memberid
        values.put("createtime", createTime);// 创建消息的时间
        // warning comes from the received bean on the incoming path and is null on local sends.
        values.put("warning", warning);
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri bsuri = ContextUtil.getInstance().getContext().getContentResolver()
                .insert(IMPrivate.YxMessage.CONTENT_URI, values);
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {// 如果是未读消息，则更新mamberFriend表
            MsgBean msg = MessageBiz
                    .getLastOneMsg(Long.parseLong(friendidmemberid));
            if (msg != null && msg.getCreatetime() != createTime) {//更新mamberFriend表，如果表中的消息和当前插入消息相同，则不更新。
                MsgJson lastMsgJson = new MsgJson();
                lastMsgJson.setReadstatus(msg.getReadstatus());
                lastMsgJson.setSendstatus(msg.getSendstatus());
                lastMsgJson.setMessagetype(msg.getMessagetype());
                // A newest message of type AUDIO, IMAGE or GIFT gets its localized label; text,
                // game, jump and others show the message column as stored.
                if (msg.getMessagetype() ==  MsgTypeUtil.AUDIO) { // 根据最后所取数据的类型，更新最后一条文字
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.IMAGE) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.GIFT) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else{
                    lastMsgJson.setLastdisplaytext(msg.getMessage());
                }

                MemberRelationBiz.updateMemberFriend("" + friendidmemberid,
                        false, lastMsgJson.toJson(), null);
            }

        }
        return bsuri;
    }

    /**
     * 跳转网页 消息
     *
     * @param createTime       毫秒
     */
    public static Uri insertJump(String friendidmemberid, String message, int readstatus,
                                        String sendmemberid, int sendstatus, @Nullable Long createTime, String ackId) {

        if (createTime == null) {
            createTime = System.currentTimeMillis()
                    - PreferenceHelper.getInstance().getLong(
                    "improvementTime", 0L);
        }
        // 更新各表状态
        MsgJson msgJson = new MsgJson();
        msgJson.setReadstatus(readstatus);
        msgJson.setSendstatus(sendstatus);
        msgJson.setLastdisplaytext(message);
        msgJson.setMessagetype(MsgTypeUtil.JUMP);
        // content and jumpUrl start empty, so a message that is not a JSON object leaves both as
        // empty strings after the parse error is printed.
        String content = "", jumpUrl = "";
        try {
            // The message must be a JSON object. optString gives "" for a missing "contents" or
            // "link_data" key, so {"contents":"hi"} stores display text hi and an empty jump link.
            JSONObject object = new JSONObject(message);
            content = object.optString("contents");
            jumpUrl = object.optString("link_data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces the raw JSON set as display text a few lines earlier, so the summary shows only
        // the parsed contents.
        msgJson.setLastdisplaytext(content);
        MemberRelationBiz.updateMemberFriend(friendidmemberid, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);
        // 往本地插入数据
        ContentValues values = new ContentValues();
        // ackid holds the id supplied by the caller, which on the incoming path is the bean's ack
        // id; the other inserts leave this column out.
        values.put("ackid", ackId);
        values.put("friendidmemberid", friendidmemberid);// 朋友Memberid
        values.put("messagetype", MsgTypeUtil.JUMP);
        // Only the parsed contents go into the message column; the link is kept apart in the jump
        // column.
        values.put("message", content);// 内容
        values.put("readstatus", readstatus);// 阅读状态
        values.put("sendmemberid", sendmemberid);// 发送者Memberid
        values.put("sendstatus", sendstatus);// 发送状态
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());// 自己Memberid
        values.put("createtime", createTime);// 创建消息的时间
        values.put("jump", jumpUrl);
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri bsuri = ContextUtil.getInstance().getContext().getContentResolver()
                .insert(IMPrivate.YxMessage.CONTENT_URI, values);
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {// 如果是未读消息，则更新mamberFriend表
            MsgBean msg = MessageBiz
                    .getLastOneMsg(Long.parseLong(friendidmemberid));
            if (msg != null && msg.getCreatetime() != createTime) {//更新mamberFriend表，如果表中的消息和当前插入消息相同，则不更新。
                MsgJson lastMsgJson = new MsgJson();
                lastMsgJson.setReadstatus(msg.getReadstatus());
                lastMsgJson.setSendstatus(msg.getSendstatus());
                lastMsgJson.setMessagetype(msg.getMessagetype());
                if (msg.getMessagetype() ==  MsgTypeUtil.AUDIO) { // 根据最后所取数据的类型，更新最后一条文字
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.IMAGE) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.GIFT) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.JUMP) {
                    lastMsgJson.setLastdisplaytext(content);
                }else{
                    lastMsgJson.setLastdisplaytext(msg.getMessage());
                }

                MemberRelationBiz.updateMemberFriend("" + friendidmemberid,
                        false, lastMsgJson.toJson(), null);
            }

        }
        return bsuri;
    }

    /**
     * 发送图片
     */
    public static Uri insertPicAndSendService(long friendidmemberid, String imageUrl,
                                              String thumbImageUrl, int w, int h, int readstatus, String sendmemberid, int sendstatus) {
        // Stores the picture with no createTime, so the offset-adjusted clock is used, and then
        // sends only if a row id came back.
        Uri bsuri = insertPic("" + friendidmemberid, imageUrl, thumbImageUrl, w, h, readstatus, sendmemberid, sendstatus, null);

        int ackId = getMsgID(bsuri);
        if (ackId != 0) {
            final MemberBean cacheManager = MemberBean
                    .getInstance();
            NetTransationBean mNetTransationBean = new NetTransationBean();
            mNetTransationBean.setAckId(ackId + "");
            mNetTransationBean.setTo(friendidmemberid + "");
            mNetTransationBean.setNickname(cacheManager.getNickname());
            mNetTransationBean.setAvatar(cacheManager
                    .getAvatar());
            mNetTransationBean.setYtypevt(cacheManager.getYtypevt());
            mNetTransationBean.setLevel(cacheManager.getLevel());
            mNetTransationBean.setType(MsgTypeUtil.IMAGE);
            // The outgoing bean carries the full image URL and its size; the thumbnail URL is kept
            // only in the local row.
            mNetTransationBean.setImage_url(imageUrl);
            mNetTransationBean.setPic_width(w);
            mNetTransationBean.setPic_height(h);
            sendToService(mNetTransationBean);
        }
        return bsuri;
    }

    public static Uri insertPic(String friendidmemberid, String imageUrl,
                                String thumbImageUrl, int w, int h, int readstatus, String sendmemberid,
                                int sendstatus, @Nullable Long createTime) {
        if (createTime == null) {
            createTime = System.currentTimeMillis()
                    - PreferenceHelper.getInstance().getLong(
                    "improvementTime", 0L);
        }
        // 更新各表状态
        MsgJson msgJson = new MsgJson();
        msgJson.setReadstatus(readstatus);
        msgJson.setSendstatus(sendstatus);
        // The summary text written before the insert comes from its own localized resource; the
        // rebuild below picks an image's text from the IMAGE branch's resource.
        msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2731));
        msgJson.setMessagetype(MsgTypeUtil.IMAGE);
        MemberRelationBiz.updateMemberFriend(friendidmemberid,
                readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);
        // 往本地插入数据
        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendidmemberid);// 朋友Memberid
        values.put("messagetype", MsgTypeUtil.IMAGE);
        // The message column holds the ImageJson serialisation of both URLs and the size, not
        // plain text.
        ImageJson imagejson = new ImageJson();
        imagejson.setImageUrl(imageUrl);
        imagejson.setThumbImageUrl(thumbImageUrl);
        imagejson.setWidth(w);
        imagejson.setHeight(h);
        values.put("message", imagejson.toJson());// 图片部分
        values.put("sendmemberid", sendmemberid);// 发送者Memberid
        values.put("readstatus", readstatus);// 阅读状态
        values.put("sendstatus", sendstatus);// 发送状态
        values.put("createtime", createTime);// 创建消息的时间
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri bsuri = ContextUtil.getInstance().getContext().getContentResolver()
                .insert(IMPrivate.YxMessage.CONTENT_URI, values);
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {// 如果是未读消息，则更新mamberFriend表
            MsgBean msg = MessageBiz
                    .getLastOneMsg(Long.parseLong(friendidmemberid));
            if (msg != null && msg.getCreatetime() != createTime) {//更新mamberFriend表，如果表中的消息和当前插入消息相同，则不更新。
                MsgJson lastMsgJson = new MsgJson();
                lastMsgJson.setReadstatus(msg.getReadstatus());
                lastMsgJson.setSendstatus(msg.getSendstatus());
                lastMsgJson.setMessagetype(msg.getMessagetype());
                if (msg.getMessagetype() ==  MsgTypeUtil.AUDIO) { // 根据最后所取数据的类型，更新最后一条文字
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.IMAGE) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.GIFT) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else{
                    lastMsgJson.setLastdisplaytext(msg.getMessage());
                }

                MemberRelationBiz.updateMemberFriend("" + friendidmemberid,
                        false, lastMsgJson.toJson(), null);
            }

        }
        return bsuri;
    }

    /**
     * 插入语音
     *
     * @param recoderpath      语音地址
     * @param second           时长
     * @param sendmemberid     发送者
     * @param readstatus       读取状态
     * @param sendstatus       发送状态
     */

    public static Uri insertAudioAndSendService(long friendidmemberid, String recoderpath, int second,
                                                String sendmemberid, int readstatus, int sendstatus) {
        // Stores the recording first, then sends the recording URL and its length in seconds under
        // the ack id taken from the new row.
        Uri bsuri = insertAudio("" + friendidmemberid, recoderpath, second, sendmemberid, readstatus, sendstatus, null);
        int ackId = getMsgID(bsuri);
        if (ackId != 0) {
            final MemberBean cacheManager = MemberBean
                    .getInstance();
            NetTransationBean mNetTransationBean = new NetTransationBean();
            mNetTransationBean.setAckId(ackId + "");
            mNetTransationBean.setTo(friendidmemberid + "");
            mNetTransationBean.setNickname(cacheManager.getNickname());
            mNetTransationBean.setAvatar(cacheManager
                    .getAvatar());
            mNetTransationBean.setYtypevt(cacheManager.getYtypevt());
            mNetTransationBean.setLevel(cacheManager.getLevel());
            mNetTransationBean.setType(MsgTypeUtil.AUDIO);
            // recoderpath is sent as the recording URL unchanged, the same value the local
            // AudioJson keeps.
            mNetTransationBean.setRecoder_url(recoderpath);
            mNetTransationBean.setRecoder_time(second);
            sendToService(mNetTransationBean);
        }
        return bsuri;
    }

    public static Uri insertAudio(String friendidmemberid, String recoderpath, int second,
                                  String sendmemberid, int readstatus, int sendstatus, @Nullable Long createTime) {
        if (createTime == null) {
            createTime = System.currentTimeMillis()
                    - PreferenceHelper.getInstance().getLong(
                    "improvementTime", 0L);
        }
        // 更新各表状态
        MsgJson msgJson = new MsgJson();
        msgJson.setReadstatus(readstatus);
        msgJson.setSendstatus(sendstatus);
        // Audio summaries use a fixed localized string instead of the path or the duration.
        msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
        msgJson.setMessagetype(MsgTypeUtil.AUDIO);
        MemberRelationBiz.updateMemberFriend(friendidmemberid,
                readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);
        // 往本地插入数据
        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendidmemberid);// 朋友Memberid
        values.put("messagetype", MsgTypeUtil.AUDIO);
        // AudioJson keeps URL and seconds together as JSON in the message column; insertMsg fills
        // both from the bean's recoder fields.
        AudioJson audiojson = new AudioJson();
        audiojson.setRecoderURL(recoderpath);
        audiojson.setSeconds(second);
        values.put("message", audiojson.toJson());// 语音部分
        values.put("sendmemberid", sendmemberid);// 发送者Memberid
        values.put("readstatus", readstatus);// 阅读状态
        values.put("sendstatus", sendstatus);// 发送状态
        values.put("createtime", createTime);// 创建消息的时间
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri bsuri = ContextUtil.getInstance().getContext().getContentResolver()
                .insert(IMPrivate.YxMessage.CONTENT_URI, values);
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {// 如果是未读消息，则更新mamberFriend表
            MsgBean msg = MessageBiz
                    .getLastOneMsg(Long.parseLong(friendidmemberid));
            if (msg != null && msg.getCreatetime() != createTime) {//更新mamberFriend表，如果表中的消息和当前插入消息相同，则不更新。
                MsgJson lastMsgJson = new MsgJson();
                lastMsgJson.setReadstatus(msg.getReadstatus());
                lastMsgJson.setSendstatus(msg.getSendstatus());
                lastMsgJson.setMessagetype(msg.getMessagetype());
                if (msg.getMessagetype() ==  MsgTypeUtil.AUDIO) { // 根据最后所取数据的类型，更新最后一条文字
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.IMAGE) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (msg.getMessagetype() ==  MsgTypeUtil.GIFT) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else{
                    lastMsgJson.setLastdisplaytext(msg.getMessage());
                }

                MemberRelationBiz.updateMemberFriend("" + friendidmemberid,
                        false, lastMsgJson.toJson(), null);
            }

        }
        return bsuri;
    }

    public static Uri insertGiftAndSendService(long friendidmemberid, int giftid,
                                               String cover, int amount, String name, final String msg,int readstatus,
                                               long sendmemberid, int sendstatus
    ) {
        // The gift note msg goes only into the local GiftJson; the outgoing bean carries gift id,
        // name, amount and cover.
        Uri bsuri = insertGift("" + friendidmemberid, giftid, cover, amount, name, msg, readstatus, "" + sendmemberid, sendstatus, null);
        int ackId = getMsgID(bsuri);
        if (ackId != 0) {
            final MemberBean cacheManager = MemberBean
                    .getInstance();
            NetTransationBean mNetTransationBean = new NetTransationBean();
            mNetTransationBean.setAckId(ackId + "");
            mNetTransationBean.setTo(friendidmemberid + "");
            mNetTransationBean.setNickname(cacheManager.getNickname());
            mNetTransationBean.setAvatar(cacheManager
                    .getAvatar());
            mNetTransationBean.setYtypevt(cacheManager.getYtypevt());
            mNetTransationBean.setLevel(cacheManager.getLevel());
            mNetTransationBean.setType(MsgTypeUtil.GIFT);
            mNetTransationBean.setGiftid(giftid);
            mNetTransationBean.setName(name);
            mNetTransationBean.setAmount(amount);
            mNetTransationBean.setCover(cover);
            sendToService(mNetTransationBean);
        }
        return bsuri;

    }


    /**
     * @param msg 赠送留言
     */
    public static Uri insertGift(String friendidmemberid, int giftid, String cover, int amount,
                                        String name, String msg, int readstatus, String sendmemberid, int sendstatus, @Nullable Long createTime
    ) {
        if (createTime == null) {
            createTime = System.currentTimeMillis()
                    - PreferenceHelper.getInstance().getLong(
                    "improvementTime", 0L);
        }
        // 更新各表状态
        MsgJson msgJson = new MsgJson();
        msgJson.setReadstatus(readstatus);
        msgJson.setSendstatus(sendstatus);
        // Gift summaries use a fixed localized string, the same resource the newest-message
        // rebuild uses for gifts.
        msgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
        msgJson.setMessagetype(MsgTypeUtil.GIFT);
        MemberRelationBiz.updateMemberFriend(friendidmemberid,
                readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ, msgJson.toJson(), null);
        // 往本地插入数据
        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendidmemberid);// 朋友Memberid
        values.put("messagetype", MsgTypeUtil.GIFT);
        // GiftJson bundles id, icon, count, name and note into the message column; received gifts
        // get an empty note from insertMsg.
        GiftJson giftJson = new GiftJson();
        giftJson.setGiftId(giftid);
        giftJson.setGiftIcon(cover);
        giftJson.setGiftNumber(amount);
        giftJson.setGiftName(name);
        giftJson.setMsg(msg);
        values.put("message", giftJson.toJson());// 礼物部分
        values.put("readstatus", readstatus);// 阅读状态
        values.put("sendmemberid", sendmemberid);// 发送者Memberid
        values.put("sendstatus", sendstatus);// 发送状态
        values.put("createtime", createTime);// 创建消息的时间
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri bsuri = ContextUtil.getInstance().getContext().getContentResolver()
                .insert(IMPrivate.YxMessage.CONTENT_URI, values);
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {// 如果是未读消息，则更新mamberFriend表
            MsgBean lastMsg = MessageBiz
                    .getLastOneMsg(Long.parseLong(friendidmemberid));
            // Same newest-message check as the other inserts.
            if (lastMsg != null && lastMsg.getCreatetime() != createTime) {//更新mamberFriend表，如果表中的消息和当前插入消息相同，则不更新。
                // The rebuilt summary copies read status, send status and type from the newest
                // stored message.
                MsgJson lastMsgJson = new MsgJson();
                lastMsgJson.setReadstatus(lastMsg.getReadstatus());
                lastMsgJson.setSendstatus(lastMsg.getSendstatus());
                lastMsgJson.setMessagetype(lastMsg.getMessagetype());
                if (lastMsg.getMessagetype() ==  MsgTypeUtil.AUDIO) { // 根据最后所取数据的类型，更新最后一条文字
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (lastMsg.getMessagetype() ==  MsgTypeUtil.IMAGE) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (lastMsg.getMessagetype() ==  MsgTypeUtil.GIFT) {
                    lastMsgJson.setLastdisplaytext(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else{
                    lastMsgJson.setLastdisplaytext(lastMsg.getMessage());
                }

                MemberRelationBiz.updateMemberFriend("" + friendidmemberid,
                        false, lastMsgJson.toJson(), null);
            }

        }
        return bsuri;
    }

    /**
     * The current member id is set as sender here, just before sendWithAck hands the bean to
     * TransactionDispatcher; the send methods above do not set from themselves.
     */
    public static void sendToService(NetTransationBean mNetTransationBean) {
        mNetTransationBean.setFrom(MemberBean.getInstance().getMemberid() + "");
        TransactionDispatcher.getInstance().sendWithAck(mNetTransationBean);
    }

    /**
     * 得到user基本信息
     */
    public static UserBean getUser(long Memberid) {

        // Stays null when the cursor is null or has no rows, so callers must handle a missing
        // member.
        UserBean u = null;
        Cursor cursor = null;
        try {
            cursor = ContextUtil.getInstance().getContext().getContentResolver()
                    .query(IMPrivate.YxMember.CONTENT_URI, null, "memberid = ?",
                            new String[]{"" + Memberid}, null);

            if (cursor != null && cursor.getCount() > 0) {
                u = new UserBean();
                // Only the first matching row is read; any further rows with the same memberid are
                // ignored.
                cursor.moveToPosition(0);
                u.setUserID(cursor.getLong(cursor.getColumnIndex("memberid")));
                u.setUserName(cursor.getString(cursor
                        .getColumnIndex("nickname")));
                u.setUserHeadUrl(cursor
                        .getString(cursor.getColumnIndex("avatar")));
                u.setRelationShip(cursor.getInt(cursor
                        .getColumnIndex("lastvisitortime")));
                u.setVip(cursor.getInt(cursor.getColumnIndex("vtype")));
                u.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            }
            return u;
        } catch (Exception e) {
            // Any failure while reading columns is printed, and the partly filled bean, or null,
            // is returned instead of the exception.
            e.printStackTrace();
            return u;
        } finally {
            // The finally block closes the cursor on every path, the returns inside try and catch
            // included.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 从插入返回的Uri中取出消息id
    public static int getMsgID(Uri bsuri) {
        // 0 is the failure value, and the send methods treat it as no row and skip dispatching.
        int mid = 0;
        try {
            String strHasread = bsuri.toString();
            // Takes the text after the last slash and parses it as an int, so a Uri ending in /57
            // yields 57. A null Uri, a non-numeric tail, or a row id above Integer.MAX_VALUE
            // throws, is printed, and leaves 0.
            mid = Integer.parseInt(strHasread.substring(
                    strHasread.lastIndexOf("/") + 1, strHasread.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mid;
    }


    /**
     * 设置新消息条数
     */
    public static void setUnReadNumberView(TextView tvUnReadNumber, int unRead) {
        // Made visible first, so the branches below only have to hide it in the empty case.
        tvUnReadNumber.setVisibility(View.VISIBLE);
        // Counts above 99 show "..." instead of a number: 150 shows "...", 7 shows "7", and 0 or
        // any negative count hides the view.
        if (unRead > 99) {
            tvUnReadNumber.setText("...");
        } else if (unRead > 0) {
            String number = unRead + "";
            tvUnReadNumber.setText(number);
        } else {
            tvUnReadNumber.setVisibility(View.GONE);
        }
    }

    public static void insertMsg(NetTransationBean mNetTransationBean) {
        // The profile check must run before insertUser: insertUser creates the member row, and the
        // check fetches remote data only when no row exists yet.
        getMemberInfoIfMust(mNetTransationBean.getFrom());
        // An isFollower of -1 becomes a null relation, so the stored relation is kept; focus -1
        // keeps the stored focus.
        insertUser(mNetTransationBean.getFrom(), mNetTransationBean
                        .getNickname(),
                mNetTransationBean.getIsFollower() == -1 ? null : Integer.valueOf(mNetTransationBean.getIsFollower()), mNetTransationBean
                        .getAvatar(), mNetTransationBean.getYtypevt(),
                mNetTransationBean.getLevel(), mNetTransationBean.getSys_account_id(), mNetTransationBean.getIsSysAccount(), -1);
        // Each handled type is stored unread with send status success, the sender's id as both
        // friend and sender, and the bean's time. A type with no branch stores nothing beyond the
        // member update.
        if (mNetTransationBean.getType() == MsgTypeUtil.TEXT) {
            DaoBiz.insertText(mNetTransationBean.getFrom(),
                    mNetTransationBean.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, mNetTransationBean.getFrom(),
                    MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime(), mNetTransationBean.getWarning());
        } else if (mNetTransationBean.getType() == MsgTypeUtil.AUDIO) {
            // Audio, image and gift arrivals also record an analytics event through UmengReporter
            // before the message is stored.
            UmengReporter.reportToUmeng(ContextUtil.getInstance().getContext(), "IMAchieve", "IMAchieveVoice");
            DaoBiz.insertAudio(mNetTransationBean.getFrom(),
                    mNetTransationBean.getRecoder_url(), mNetTransationBean.getRecoder_time(), mNetTransationBean.getFrom(), MsgTypeUtil.MSG_RECEIVER_UN_READ, MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime());
        } else if (mNetTransationBean.getType() == MsgTypeUtil.IMAGE) {
            UmengReporter.reportToUmeng(ContextUtil.getInstance().getContext(), "IMAchieve", "IMAchievePicture");
            DaoBiz.insertPic(mNetTransationBean.getFrom(), mNetTransationBean
                            .getImage_url(), mNetTransationBean.getThumb_image_url(),
                    mNetTransationBean.getPic_width(), mNetTransationBean
                            .getPic_height(), MsgTypeUtil.MSG_RECEIVER_UN_READ, mNetTransationBean.getFrom(),
                    MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime());
        } else if (mNetTransationBean.getType() == MsgTypeUtil.GIFT) {
            UmengReporter.reportToUmeng(ContextUtil.getInstance().getContext(), "IMAchieve", "IMAchieveGift");
            DaoBiz.insertGift(mNetTransationBean.getFrom(), mNetTransationBean
                            .getGiftid(), mNetTransationBean.getCover(),
                    mNetTransationBean.getAmount(), mNetTransationBean
                            .getName(), "", MsgTypeUtil.MSG_RECEIVER_UN_READ, mNetTransationBean.getFrom(),
                    MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime());
        } else if (mNetTransationBean.getType() == MsgTypeUtil.JUMP) {
            // Jump messages pass the bean's ack id, which insertJump stores in the ackid column.
            DaoBiz.insertJump(mNetTransationBean.getFrom(),
                    mNetTransationBean.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, mNetTransationBean.getFrom(),
                    MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime(), mNetTransationBean.getAckId());
        } else if (mNetTransationBean.getType() == MsgTypeUtil.GAME) {
            DaoBiz.insertGame(mNetTransationBean.getFrom(),
                    mNetTransationBean.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, mNetTransationBean.getFrom(),
                    MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime(), mNetTransationBean.getWarning());
        } else if (mNetTransationBean.getType() == MsgTypeUtil.USEROUT) {
            // Offline notices go through insertUserOut, which leaves the conversation summary
            // untouched.
            DaoBiz.insertUserOut(mNetTransationBean.getFrom(), mNetTransationBean.getTime());
        }
    }

    /**
     * 对方下线的提示行（UserOutUtil）：已读、不计入未读数，也不改会话的最后一条
     */
    public static Uri insertUserOut(String friendidmemberid, long createTime) {
        // Writes the notice row directly, without the summary step the other inserts run first, so
        // the conversation list keeps its previous last message.
        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendidmemberid);
        values.put("messagetype", MsgTypeUtil.USEROUT);
        values.put("message", "");
        // Marked already read with an empty message, so the row never takes part in the unread
        // handling of the other inserts.
        values.put("readstatus", MsgTypeUtil.MSG_RECEIVER_ALREADY_READ);
        values.put("sendmemberid", friendidmemberid);
        values.put("sendstatus", MsgTypeUtil.MSG_SEND_SUCCESS);
        values.put("createtime", createTime);
        // Sets the IMPrivate.UPDATE_SCREEN_NOW column to 0 for this already-read row.
        values.put(IMPrivate.UPDATE_SCREEN_NOW, 0);
        return ContextUtil.getInstance().getContext().getContentResolver()
                .insert(IMPrivate.YxMessage.CONTENT_URI, values);
    }


    public static void insertMsg(Object object) {
        // Accepts a plain Object and casts it; anything other than a NetTransationBean throws
        // ClassCastException before anything is stored.
        NetTransationBean mNetTransationBean = (NetTransationBean) object;

        // This overload does no remote profile lookup for an unknown sender and records no
        // analytics events, unlike the typed overload.
        insertUser(mNetTransationBean.getFrom(), mNetTransationBean
                        .getNickname(),
                mNetTransationBean.getIsFollower() == -1 ? null : Integer.valueOf(mNetTransationBean.getIsFollower()), mNetTransationBean
                        .getAvatar(), mNetTransationBean.getYtypevt(),
                mNetTransationBean.getLevel(), mNetTransationBean.getSys_account_id(), mNetTransationBean.getIsSysAccount(), -1);
        // Handles text, audio, image, gift and game only; jump and offline-notice beans stop after
        // the member update.
        if (mNetTransationBean.getType() == MsgTypeUtil.TEXT) {
            DaoBiz.insertText(mNetTransationBean.getFrom(),
                    mNetTransationBean.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, mNetTransationBean.getFrom(),
                    MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime(), mNetTransationBean.getWarning());
        } else if (mNetTransationBean.getType() == MsgTypeUtil.AUDIO) {
            DaoBiz.insertAudio(mNetTransationBean.getFrom(),
                    mNetTransationBean.getRecoder_url(), mNetTransationBean.getRecoder_time(), mNetTransationBean.getFrom(), MsgTypeUtil.MSG_RECEIVER_UN_READ, MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime());
        } else if (mNetTransationBean.getType() == MsgTypeUtil.IMAGE) {
            DaoBiz.insertPic(mNetTransationBean.getFrom(), mNetTransationBean
                            .getImage_url(), mNetTransationBean.getThumb_image_url(),
                    mNetTransationBean.getPic_width(), mNetTransationBean
                            .getPic_height(), MsgTypeUtil.MSG_RECEIVER_UN_READ, mNetTransationBean.getFrom(),
                    MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime());
        } else if (mNetTransationBean.getType() == MsgTypeUtil.GIFT) {
            DaoBiz.insertGift(mNetTransationBean.getFrom(), mNetTransationBean
                            .getGiftid(), mNetTransationBean.getCover(),
                    mNetTransationBean.getAmount(), mNetTransationBean
                            .getName(), "", MsgTypeUtil.MSG_RECEIVER_UN_READ, mNetTransationBean.getFrom(),
                    MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime());
        }  else if (mNetTransationBean.getType() == MsgTypeUtil.GAME) {
            DaoBiz.insertGame(mNetTransationBean.getFrom(),
                    mNetTransationBean.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, mNetTransationBean.getFrom(),
                    MsgTypeUtil.MSG_SEND_SUCCESS, mNetTransationBean.getTime(), mNetTransationBean.getWarning());
        }
    }

    /**
     * 删除朋友和关系
     */

    public static void deleteMemberFriendAndRelation(long friendidMemberid) {
        // Removal is delegated: the relation goes through MemberRelationBiz first, then the
        // friend's entry through MemberBiz.
        MemberRelationBiz.deleteMemberRelation(friendidMemberid);
        MemberBiz.deleteMemberFriend(friendidMemberid);
    }

    public static void deleteMemberFriend(long loginMemberid, long friendMemberid) {
        // Deletes the friend's member row and relation rows by friend id alone, then deletes only
        // the messages whose loginmemberid is loginMemberid.
        ContextUtil.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMember.CONTENT_URI,
                "memberid =?", new String[]{friendMemberid + ""});
        ContextUtil.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMemberRelation.CONTENT_URI,
                "friendid =?", new String[]{"" + friendMemberid});
        ContextUtil.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI,
                "friendidmemberid =? AND loginmemberid =?", new String[]{"" + friendMemberid,
                        "" + loginMemberid});
    }

    public static void clearMore(long memberid) {
        // Clears both stores by delegating, member info first and relation info second.
        MemberBiz.cleanMemberInfo();
        MemberRelationBiz.cleanMemberInfoRelation();
    }

    /**
     * Overload without support-account data: passes null and 0 for those two columns.
     */
    public static void insertUserNotMust(String Memberid, String nickname, @Nullable Integer relation, String avatar, int vtype, int level,int focus) {
        insertUserNotMust(Memberid, nickname, relation, avatar, vtype, level, null, 0, focus);
    }

    public static void insertUserNotMust(String Memberid, String nickname, @Nullable Integer relation, String avatar, int vtype, int level,
                                         String sysAccountId, int isSysAccount,int focus) {
        long curTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("memberid", Memberid);
        values.put("nickname", nickname);
        values.put("avatar", avatar);
        values.put("vtype", vtype);
        values.put("level", level);
        values.put("lastvisitortime", curTime);
        values.put("sysaccountid", sysAccountId);
        values.put("issysaccount", isSysAccount);

        // Only updates, so no member row is ever created here. The relation step runs only when
        // exactly one row was updated; a missing member or duplicate rows leave the relation
        // untouched.
        if (ContextUtil.getInstance().getContext().getContentResolver()
                .update(IMPrivate.YxMember.CONTENT_URI, values, "memberid = ?",
                        new String[]{"" + Memberid}) == 1) {

            // Calls the update-only relation helper, so no relation row is created either.
            updateMemberFriendTmpRelationNotMust(Memberid, relation, null,focus);
        }
    }



    /**
     * 根据朋友的Memberid 更新朋友的临时关系类型 tmprelation
     */
    public static void updateMemberFriendTmpRelationNotMust(String friendid, @Nullable Integer relation, @Nullable Integer tmprelation,int focus) {
        // 更新本地朋友关系
        ContentValues values = new ContentValues();
        // Same value rules as updateMemberFriendTmpRelation: a null relation or tmprelation and a
        // negative focus leave those columns unchanged.
        values.put("friendid", friendid);
        if (relation != null) {
            values.put("relation", relation);
        }
        if (tmprelation != null) {
            values.put("tmprelation", tmprelation);
        }
        if(focus > -1){
            values.put("focus", focus);
        }
        values.put("updatetime", System.currentTimeMillis());
        // Update only: when no relation row exists for this friend and the current member, nothing
        // is written, and the row count is ignored.
        ContextUtil.getInstance().getContext().getContentResolver()
                .update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                        "friendid = ? AND memberid=?",
                        new String[]{"" + friendid, "" + MemberBean.getInstance().getMemberid()});
    }

    private static void getMemberInfoIfMust(String Memberid) {
        // 如果用户信息不存在,需要获取用户信息
        if (!TextUtils.isEmpty(Memberid)) {
            // The member table is queried only for a non-empty id; an empty or null id returns
            // without any lookup.
            Cursor cursor = ContextUtil.getInstance().getContext().getContentResolver()
                    .query(IMPrivate.YxMember.CONTENT_URI, null,
                            "memberid = ?",
                            new String[]{Memberid}, null);
            // A null cursor ends the check without a fetch.
            if (cursor == null) {
                return;
            }
            // The count is read and the cursor closed before any profile request is started.
            int count = cursor.getCount();
            cursor.close();
            if (count == 0) {
                // Long.valueOf throws NumberFormatException for an id that is not a decimal long,
                // and the exception reaches insertMsg before the message is stored.
                getMemberInfo(Long.valueOf(Memberid));
            }
        }
    }


    private static void getMemberInfo(long otherMemberID) {
        // The request is started for the id and its result is delivered to onFinish; insertMsg
        // goes on with the bean's own profile data either way.
        new MemberInfoRequest() {
            @Override
            public void onFinish(boolean resultState, String modelString, MemberBean memberBean) {
                // A failed request is dropped with no retry, and the member row stays as insertMsg
                // wrote it.
                if (resultState) {
                    updateUserData(memberBean);
                }
            }
        }.start(String.valueOf(otherMemberID));
    }

    /**
     * Maps the fetched isfocus to a relation: 1 or 2 gives RELATION_FRIENDS, any other value
     * RELATION_NOATTENTON, and the raw value is also written as focus. For isfocus 2 the row gets
     * the friends relation and focus 2; for 0 it gets the no-attention relation and focus 0.
     */
    private static void updateUserData(MemberBean mb) {
        // 更新朋友数据库
        insertUser("" + mb.getMemberid(), mb.getNickname(), (mb
                        .getIsfocus() == 1 || mb
                        .getIsfocus() == 2) ? MsgTypeUtil.RELATION_FRIENDS
                        : MsgTypeUtil.RELATION_NOATTENTON, mb.getAvatar(),
                mb.getYtypevt(), mb.getLevel(), mb.getIsfocus());
    }
}
