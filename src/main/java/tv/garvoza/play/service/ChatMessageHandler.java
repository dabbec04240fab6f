/*
 * Receives live-room reply packets from the chat client through the ChatListener callbacks and
 * decodes each packet's bytes as JSON with Gson or JSONObject. Most paths drop packets that belong
 * to another room, then forward the resulting beans to an IReceiveMsgAidl receiver. setReceiver
 * and setCurrentScid should be called before packets arrive: each forwarding path checks the
 * receiver for null, and setCurrentScid also loads the gift map that onGiftReply reads. Nearly
 * every handler catches any exception and prints its stack trace, so one malformed packet does not
 * stop later ones. Several callbacks are left empty.
 */
package tv.garvoza.play.service;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.d.a.a.a.handler.ChatListener;
import com.media.live.client.packet.message.reply.CommentReplyExtPacket;
import com.media.live.client.packet.message.reply.CommentReplyPacket;
import com.media.live.client.packet.message.reply.DataReplyPacket;
import com.media.live.client.packet.message.reply.DecodedReplyPacket;
import com.media.live.client.packet.message.reply.GiftReplyPacket;
import com.media.live.client.packet.message.reply.LiveInfoReplyPacket;
import com.media.live.client.packet.message.reply.LoginLiveReplyPacket;
import com.media.live.client.packet.message.reply.LoginReplyPacket;
import com.media.live.client.packet.message.reply.LogoutLiveReplyPacket;
import com.media.live.client.packet.message.reply.LogoutReplyPacket;
import com.media.live.client.packet.message.reply.NoticeReplyExtPacket;
import com.media.live.client.packet.message.reply.NoticeReplyPacket;
import com.media.live.client.packet.message.reply.PraiseReplyPacket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.GsonFactory;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.im.IReceiveMsgAidl;
import com.valvivio.im.bean.InteractionInfo;
import com.valvivio.im.bean.LiveRoomInfoBean;
import com.valvivio.im.bean.MsgBean;
import com.valvivio.im.bean.RedGiftBean;
import com.valvivio.im.bean.TurnMicChatBean;
import com.valvivio.im.bean.UserBean;
import com.valvivio.im.bean.WeekStartRankBean;
import com.valvivio.im.bean.event.EventChatBean;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;

@SuppressWarnings("unchecked")
public class ChatMessageHandler implements ChatListener {

    /**
     * Target for every decoded event; null until setReceiver is called, and each forwarding path
     * skips the call while it is null.
     */
    private IReceiveMsgAidl receiver;
    private static final Gson gson = GsonFactory.getGson();
    /**
     * Room id that incoming packets are matched against by isOtherLive, onLoginLiveReply and
     * onDataReply; set by setCurrentScid.
     */
    private String currentScid = "";
    private Context context;
    /**
     * Map from gift id to GiftBean, loaded by setCurrentScid; onGiftReply looks up and changes
     * beans in it in place.
     */
    private SparseArray<GiftBean> giftCache = null;
    private long memberId = MemberBean.getInstance().getMemberid();

    /**
     * The context is kept so setCurrentScid can open the GiftDatabase later.
     */
    public ChatMessageHandler(Context context) {
        this.context = context;
    }

    public void setReceiver(IReceiveMsgAidl receiver) {
        this.receiver = receiver;
    }

    /**
     * Switching rooms also reloads the gift map, so gift replies that follow use the current map.
     */
    public void setCurrentScid(String currentScid) {
        this.currentScid = currentScid;
        this.giftCache = GiftDatabase.getInstance(context).getGiftMap();
    }

    @Override
    public void onLoginReply(LoginReplyPacket loginReplyPacket) {
        // NO IMPLEMENTS
    }

    @Override
    public void onLogoutReply(LogoutReplyPacket logoutReplyPacket) {
        // NO IMPLEMENTS
    }

    /**
     * Parses the data as a JSON array of UserBean and reports each user as entering, walking from
     * the last entry to the first. isOnly is true when the array holds exactly one user and is
     * passed on to onUserEnter. If a user names another room in both scid and current_live, and
     * both are non-empty, the method returns: that user and every earlier entry are not reported,
     * while later entries already were. Example: for [A, B, C] with B in another room, C is
     * reported, B ends the loop and A is skipped.
     */
    @Override
    public void onLoginLiveReply(LoginLiveReplyPacket loginLiveReplyPacket) {
        String data = new String(loginLiveReplyPacket.getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                // The anonymous TypeToken subclass keeps the generic type List<UserBean>, so Gson
                // builds UserBean elements rather than maps.
                Type type = new TypeToken<List<UserBean>>() {
                }.getType();
                List<UserBean> userList = gson.fromJson(data, type);
                if (userList != null) {
                    boolean isOnly = userList.size() == 1;
                    for (int i = userList.size() - 1; i >= 0; i--) {
                        UserBean bean = userList.get(i);
                        if (!TextUtils.isEmpty(bean.getScid()) && !currentScid.equals(bean.getScid())
                                && !TextUtils.isEmpty(bean.getCurrentLive()) && !currentScid.equals(bean.getCurrentLive())) {
                            return;
                        }
                        if (receiver != null) {
                            notifyUser(bean, 1, isOnly);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the data as a single UserBean and reports it as leaving through notifyUser with 0.
     * No scid comparison is made on this path.
     */
    @Override
    public void onLogoutLiveReply(LogoutLiveReplyPacket logoutLiveReplyPacket) {
        // Only status 1 (carried in the reply's sequence field) is handled.
        if (logoutLiveReplyPacket.getSequence() == 1) {
            String data = new String(logoutLiveReplyPacket.getData());
            if (!TextUtils.isEmpty(data)) {
                try {
                    UserBean bean = gson.fromJson(data, UserBean.class);
                    if (bean != null) {
                        notifyUser(bean, 0, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onText(String s) {
        // NO IMPLEMENTS
    }

    /**
     * Room info is forwarded only when the data is non-empty and isOtherLive does not mark it as
     * another room's.
     */
    @Override
    public void onLiveInfoReply(LiveInfoReplyPacket liveInfoReplyPacket) {
        String data = new String(liveInfoReplyPacket.getData());
        if (!TextUtils.isEmpty(data) && !isOtherLive(data)) {
            try {
                LiveRoomInfoBean liveRoomInfoBean = gson.fromJson(data, LiveRoomInfoBean.class);
                if (receiver != null && liveRoomInfoBean != null) {
                    receiver.onLiveRoomInfo(liveRoomInfoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain comments become a MsgBean tagged with msgType 1 through notifyMsg.
     */
    @Override
    public void onCommentReply(CommentReplyPacket commentReplyPacket) {
        String data = new String(commentReplyPacket.getData());
        if (!TextUtils.isEmpty(data) && !isOtherLive(data)) {
            notifyMsg(data, 1);
        }
    }

    /**
     * There is no empty check here. isOtherLive treats unparsable data as the current room, and
     * handlePraise then forwards nothing when Gson yields null or throws.
     */
    @Override
    public void onPraiseReply(PraiseReplyPacket praiseReplyPacket) {
        String data = new String(praiseReplyPacket.getData());
        if (!isOtherLive(data)) {
            handlePraise(data);
        }
    }

    /**
     * A packet with type 7 is forwarded as a RedGiftBean. Any other gift is skipped when its
     * memberid equals the logged-in member's id, so the user's own gifts are not reported back.
     * For the rest, the cached GiftBean for that gift id takes the packet's group level and name
     * and is attached to the IMGiftBean before forwarding.
     */
    @Override
    public void onGiftReply(GiftReplyPacket giftReplyPacket) {
        try {
            String data = new String(giftReplyPacket.getData());
            // Non-JSON data throws here, before the room check, and the catch block ends the call.
            JSONObject object = new JSONObject(data);
            if (!isOtherLive(data)) {
                if (object.optInt("type") == 7) {
                    if (receiver != null) {
                        receiver.onRedGift(gson.fromJson(data, RedGiftBean.class));
                    }
                } else {
                    // optInt yields 0 when memberid is missing, so such a gift is compared as sent
                    // by member 0.
                    if (object.optInt("memberid") != MemberBean.getInstance().getMemberid()) {
                        IMGiftBean bean = gson.fromJson(data, IMGiftBean.class);
                        if (bean != null) {
                            JSONObject giftJson = new JSONObject(data);
                            // The cached bean is changed in place; both group fields are set for
                            // each gift. A missing or empty group_name clears the name.
                            GiftBean giftBean = giftCache.get(bean.getGiftid());
                            giftBean.setGroup_level(giftJson.optInt("group_level", 0));
                            if (!TextUtils.isEmpty(giftJson.optString("group_name", null))) {
                                giftBean.setGroup_name(giftJson.optString("group_name", null));
                            } else {
                                giftBean.setGroup_name(null);
                            }
                            // The shared cached bean is attached, not a copy, so the receiver sees
                            // the same object the cache holds.
                            bean.setGiftBean(giftBean);
                            if (receiver != null) {
                                receiver.onGift(bean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCode(int i) {
        // NO IMPLEMENTS
    }

    /**
     * Handled in two passes. Type 27 posts a WeekStartRankBean, parsed from the weekStarPackageVO
     * field, on the EventBus and returns. Any other type, or a failed first parse, falls through:
     * the data is read as a string map and copied into a MsgBean with msgType 3.
     */
    @Override
    public void onCommentReplyExt(CommentReplyExtPacket commentReplyExtPacket) {
        String data = new String(commentReplyExtPacket.getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int mtype = json.optInt("type", 0);
                if (mtype == 27) {
                    // A missing field yields "", which Gson parses to null.
                    String jsonStr = json.optString("weekStarPackageVO", "");
                    Type type = new TypeToken<WeekStartRankBean>() {
                    }.getType();
                    WeekStartRankBean returnData = gson.fromJson(jsonStr, type);
                    EventBus.getDefault().post(returnData);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                // Values are read as strings, so the numeric fields below are parsed with Integer
                // and Float.
                Map<String, String> map = (Map<String, String>) gson.fromJson(data, type);
                if (map != null && receiver != null) {
                    MsgBean bean = new MsgBean();
                    bean.setMsgType(3);
                    bean.setContent(map.get("message"));
                    String level = map.get("level");
                    if(!TextUtils.isEmpty(level)) {
                        bean.setLevel(Integer.valueOf(level));
                    }
                    // type is parsed without a guard: a missing or non-numeric type throws into
                    // the outer catch, and the message is not delivered.
                    bean.setMtype(Integer.valueOf(map.get("type")));
                    bean.setNickname(map.get("nickname"));
                    bean.setScid(map.get("scid"));
                    bean.setBg_color(map.get("bg_color"));
                    // A malformed bg_alpha is swallowed by this inner catch so the remaining
                    // fields are still copied; for example "0.5" becomes 0.5f.
                    try {
                        if (!TextUtils.isEmpty(map.get("bg_alpha")))
                            bean.setBg_alpha(Float.valueOf(map.get("bg_alpha")));
                    } catch (Exception e) { }
                    bean.setPreffix(map.get("preffix"));
                    bean.setSuffix(map.get("suffix"));
                    bean.setPreffix_color(map.get("preffix_color"));
                    bean.setSuffix_color(map.get("suffix_color"));
                    bean.setMessage_color(map.get("message_color"));
                    bean.setButton(map.get("button"));
                    bean.setCount(map.get("count"));
                    bean.setUrl(map.get("url"));
                    bean.setExtra_h5(map.get("extra_h5"));
                    // Each optional numeric field is parsed only when present and non-empty. A
                    // present but non-numeric value throws into the outer catch and drops the
                    // whole message.
                    if (!TextUtils.isEmpty(map.get("sec")))
                        bean.setSec(Integer.valueOf(map.get("sec")));
                    if (!TextUtils.isEmpty(map.get("giftid")))
                        bean.setGiftid(Integer.parseInt(map.get("giftid")));
                    if (!TextUtils.isEmpty(map.get("group_level")))
                        bean.setGroup_level(Integer.parseInt(map.get("group_level")));
                    if (!TextUtils.isEmpty(map.get("group_name")))
                        bean.setGroup_name(map.get("group_name"));
                    if (!TextUtils.isEmpty(map.get("ext_pic")))
                        bean.setExtPic(map.get("ext_pic"));
                    if (!TextUtils.isEmpty(map.get("ext_pic_long")))
                        bean.setExtPicHeight(map.get("ext_pic_long"));
                    if (!TextUtils.isEmpty(map.get("ext_pic_wide")))
                        bean.setExtPicWidth(map.get("ext_pic_wide"));
                    if (!TextUtils.isEmpty(map.get("shadow_color")))
                        bean.setShadowColor(map.get("shadow_color"));
                    if (!TextUtils.isEmpty(map.get("num")))
                        bean.setNum(Integer.valueOf(map.get("num")));
                    // For type 19 with a logged-in member, a boolean flag is stored under the
                    // member id followed by "award" (member 123 gives key "123award") and an
                    // EventChatBean is posted. The message is still forwarded below.
                    if (bean.getMtype() == 19 && MemberBean.isLogin()) {
                        PreferenceHelper.getInstance().putBoolean(MemberBean.getInstance().getMemberid() + "award", true);
                        EventBus.getDefault().post(new EventChatBean(bean));
                    }
                    if (bean.getMtype() == 31) {

                    }
                    if (bean.getMtype() == 29) {

                    }
                    // Every non-27 message that parsed this far reaches the receiver here.
                    receiver.onMessage(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the data parses and currentScid matches neither scid nor
     * current_live, with absent fields read as "". A parse failure returns false, so callers treat
     * unparsable data as the current room. Example: currentScid "abc", scid "xyz" and no
     * current_live gives true.
     */
    private boolean isOtherLive(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (!currentScid.equals(json.optString("scid", ""))
                    && !currentScid.equals(json.optString("current_live", ""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * loginOrLogout 0 calls onUserLeave and any other value calls onUserEnter. The receiver's
     * boolean is returned, or false when the receiver is null or the call throws. Both this method
     * and notifyMsg lock on the handler, so their receiver calls never overlap.
     */
    private synchronized boolean notifyUser(UserBean userBean, int loginOrLogout, boolean isOnly) {
        boolean enter = false;
        try {
            if (receiver != null) {
                if (loginOrLogout == 0) {
                    enter = receiver.onUserLeave(userBean);
                } else {
                    enter = receiver.onUserEnter(userBean, isOnly);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enter;
    }

    /**
     * Parses a MsgBean and tags it with the given msgType (1 for comments) before forwarding.
     */
    private synchronized void notifyMsg(String data, int type) {
        try {
            MsgBean bean = gson.fromJson(data, MsgBean.class);
            bean.setMsgType(type);
            if (receiver != null) {
                receiver.onMessage(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "praises" entry as an integer; a missing or non-numeric value throws into the
     * catch, and no count is forwarded.
     */
    private void handlePraise(String data) {
        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> map = (Map<String, String>) gson.fromJson(data, type);
            if (map != null) {
                int praises = Integer.valueOf(map.get("praises"));
                if (receiver != null) {
                    receiver.onPraises(praises);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextFlagged(String s, boolean b) {
        // NO IMPLEMENTS
    }

    @Override
    public void onNotice(String s) {
        // NO IMPLEMENTS
    }

    @Override
    public void onBytes(byte[] bytes) {
        // NO IMPLEMENTS
    }

    @Override
    public void onData(byte[] bytes) {
        // NO IMPLEMENTS
    }

    @Override
    public void onHistory(byte[] bytes) {
        // NO IMPLEMENTS
    }

    @Override
    public void onRoom(byte[] bytes) {
        // NO IMPLEMENTS
    }

    @Override
    public void onGift(byte[] bytes) {
        // NO IMPLEMENTS
    }

    @Override
    public void onKick(byte[] bytes) {
        // NO IMPLEMENTS
    }

    @Override
    public void onNoticeReplyExt(NoticeReplyExtPacket noticeReplyExtPacket) {
        // NO IMPLEMENTS
    }

    @Override
    public void onNoticeReply(NoticeReplyPacket noticeReplyPacket) {
        // NO IMPLEMENTS
    }

    @Override
    public void onDecodedReply(DecodedReplyPacket decodedReplyPacket) {
        // NO IMPLEMENTS
    }

    /**
     * Interaction info is forwarded only when its scid equals currentScid exactly; current_live is
     * not considered here, unlike in isOtherLive.
     */
    @Override
    public void onDataReply(DataReplyPacket dataReplyPacket) {
        String data = new String(dataReplyPacket.getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                InteractionInfo info = gson.fromJson(data, InteractionInfo.class);
                if (receiver != null && info != null) {
                    if (currentScid.equals(info.getScid())) {
                        receiver.onInteraction(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the raw bytes as a TurnMicChatBean and forwards it without any room filtering.
     */
    @Override
    public void onUser(byte[] data) {
        try {
            // A plain Gson instance is used here, so the GsonFactory settings do not apply. Only
            // parse errors and RemoteException are caught and logged.
            Gson gs = new Gson();
            TurnMicChatBean bean = gs.fromJson(new String(data), new TypeToken<TurnMicChatBean>() {
            }.getType());
            if (receiver != null && bean != null) {
                receiver.onTurnMicChat(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
