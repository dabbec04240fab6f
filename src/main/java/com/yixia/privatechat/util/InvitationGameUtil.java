/*
 * Sends a game invitation to a friend through private chat. invitation builds a match id and
 * starts a MatchGameRequest; when the server succeeds with a tick of at least 1, the callback
 * packs the game details into a JSON invite. sendMessageToIM then passes that JSON to
 * sendMessageToService, which stores and sends it through DaoBiz unless the level check blocks it,
 * and to getMemberInfo, which fetches the friend's profile and stores it as a local user. All of
 * this work happens inside asynchronous request callbacks, and nothing is returned to the caller.
 */
package com.yixia.privatechat.util;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.bean.ToMatchBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.network.MatchGameRequest;
import com.yixia.privatechat.network.MemberInfoRequest;
import com.yixia.privatechat.presenter.ChatListNewPersenter;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;

/**
 * @描述:邀请玩游戏
 */
public class InvitationGameUtil {

    /**
     * @param context
     * @param friendid :好友的id
     * @param imgString
     * @param nameString
     * @param appId ：游戏的appId;
     * @param type ：游戏类型;
     * @param url :游戏的链接;
     * @param gid
     */
    public static void invitation(final Context context, final long friendid, String imgString, String nameString, String appId, String type, String url, String gid, String land, String amount) {
        // The match id is the current member id followed by the millisecond time, so member 42 at
        // time 5000 gives "425000". The same id goes to the server request and becomes the
        // invite's uuid.
        final String matchid = MemberBean.getInstance().getMemberid() + "" + System.currentTimeMillis();
        // These final copies exist so that the anonymous callback below can read the parameters.
        final String cover = imgString;
        final String name = nameString;
        final String game_appid = appId;
        final String game_type = type;
        final String game_url = url;
        final String Gid = gid;
        final String game_land = land;

        // The result comes back in onFinish. The start arguments are the app id, "1", the friend
        // id as a string, the match id and the amount.
        new MatchGameRequest() {
            @Override
            public void onFinish(boolean isSuccess, String data, ToMatchBean matchBean) {
                if (isSuccess) {
                    if (matchBean != null) {
                        // Only a tick of 1 or more produces an invite, and that tick is sent as
                        // waittime. A success with a null bean or a tick of 0 ends without any
                        // message or toast.
                        if (matchBean.getTick() >= 1) {
                            //邀请玩游戏
                            try {
                                JSONObject inviteJson = new JSONObject();
                                inviteJson.put("type", 0);
                                inviteJson.put("uuid", matchid);
                                inviteJson.put("timestamp", System.currentTimeMillis());
                                inviteJson.put("waittime", matchBean.getTick());
                                inviteJson.put("game_img", cover);
                                inviteJson.put("game_name", name);
                                inviteJson.put("game_appid", game_appid);
                                inviteJson.put("game_type", game_type);
                                inviteJson.put("game_url", game_url);
                                inviteJson.put("game_gid", Gid);
                                inviteJson.put("game_land", game_land);
                                sendMessageToIM(inviteJson.toString(), friendid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // On failure, the data string returned by the request is shown to the user as
                    // a toast.
                    ToastUtil.show(context, data);
                }
            }
        }.start(game_appid, "1", friendid + "", matchid, amount);
    }

    /**
     * 发送邀请消息
     */

    private static void sendMessageToIM(String data, long friendid) {
        // getMemberInfo runs even when the level check inside sendMessageToService stops the
        // message, so the friend's profile is still fetched and stored.
        if (!TextUtils.isEmpty(data)) {
            /**保存到本地数据库并发送给好友**/
            sendMessageToService(data, friendid);
            /**获取好友信息并保存到本地数据库**/
            getMemberInfo(friendid);
        }
    }

    /**
     * ////////////////////////////////////////////////发送给好友///////////////////////////////////////////////////////////////////
     */
    private static void sendMessageToService(String data, long id) {
        // checkLevelLimit returns true, and shows its own toast, when the member is under the
        // configured level. Only a false result lets the invite be stored and sent.
        boolean level = checkLevelLimit();
        if (!level) {
            ChatListNewPersenter.isWillScrollEnd = true;
            // The invite is stored with the receiver state already read, the current member as
            // sender, and the send state sending.
            DaoBiz.insertGameMessageandSendService(id, data, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, MemberBean.getInstance().getMemberid(), MsgTypeUtil.MSG_SENDING);
        }
    }

    private static boolean checkLevelLimit() {
        // The level check uses the context from ContextUtil rather than a caller's context, so its
        // toast is shown with that context.
        return LevelLimit.levelLimit(ContextUtil.getInstance().getContext());
    }

    /**
     * //////////////////////////////////////////////////根据好友id获取好友信息/////////////////////////////////////////////////////////////////
     */
    public static void getMemberInfo(long id) {
        new MemberInfoRequest() {
            @Override
            public void onFinish(boolean isSuccess, String data, MemberBean member) {
                if (isSuccess) {
                    // An isfocus of 1 or 2 is stored as RELATION_FRIENDS, and any other value is
                    // stored as RELATION_NOATTENTON. This means a value of 2 is kept as 1, not as
                    // the mutual-follow code.
                    if (member.getIsfocus() == 1 || member.getIsfocus() == 2) {
                        DaoBiz.insertUser(member.getMemberid() + "", member.getNickname(), MsgTypeUtil.RELATION_FRIENDS, member.getAvatar(), member.getYtypevt(), member.getLevel());
                    } else {
                        DaoBiz.insertUser(member.getMemberid() + "", member.getNickname(), MsgTypeUtil.RELATION_NOATTENTON, member.getAvatar(), member.getYtypevt(), member.getLevel());
                    }
                }
            }
        }.start(id, 0);
    }
}
