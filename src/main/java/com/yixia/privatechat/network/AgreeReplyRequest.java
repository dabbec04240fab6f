/*
 * Sends an agree-to-friend-application request and, once the server reports success, follows up
 * from the client side. start records the friend id and posts friendid and is_im, and
 * onRequestResult turns the raw JSON into responseBean with Gson. onFinish then reads that bean
 * and, only for result 1, pushes a text message carrying the current member's profile and a
 * localized tip, and fires a notification through j. The friend id passes from start to onFinish
 * through mFriend, so start must run first.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.R;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.framework.AppUrls;
import com.valvivio.im.d.j;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.util.ResourceUtil;

public abstract class AgreeReplyRequest extends JsonApiRequest<ResponseDataBean<String>> {
    /**
     * Friend id kept from start for onFinish's follow-up calls; it is 0 until start runs.
     */
    private long mFriend;

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api_friend/agree_apply");
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the nested generic type, so Gson can build
        // ResponseBean<ResponseDataBean<String>> instead of raw maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<String>>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public AgreeReplyRequest start(long friend, int is_im) {
        mFriend = friend;
        Map<String, String> map = new HashMap<>();
        map.put("friendid", String.valueOf(friend));
        map.put("is_im", String.valueOf(is_im));
        startRequest(map);
        return this;
    }

    @Override
    public void onFinish(boolean success, String errorMsg, ResponseDataBean<String> data) {
        // The success, errorMsg and data arguments are not consulted; only a parsed bean with
        // result 1 triggers the message and notification, so a null parse or any other code does
        // nothing.
        if (responseBean != null && responseBean.getResult() == 1) {
            sendMessageToServer(mFriend);
            sendNotifi(mFriend + "");
        }
    }

    public void sendMessageToServer(long tostr) {
        MemberBean memberBean = MemberBean.getInstance();
        NetTransationBean netTransationBean = new NetTransationBean();
        // Numeric ids become strings by concatenation, e.g. 1234 becomes "1234"; in this method
        // the sender is the logged-in member from MemberBean.
        netTransationBean.setTo(tostr + "");
        netTransationBean.setFrom(memberBean.getMemberid() + "");
        netTransationBean.setNickname(memberBean.getNickname());
        netTransationBean.setAvatar(memberBean.getAvatar());
        netTransationBean.setYtypevt(memberBean.getYtypevt());
        netTransationBean.setLevel(memberBean.getLevel());
        netTransationBean.setType(MsgTypeUtil.TEXT);
        String message = ResourceUtil.getString(R.string.chat_add_friend_tips);
        netTransationBean.setMessage(message);
        netTransationBean.setAckId("99999");
        netTransationBean.setMeetType(2);
        DaoBiz.sendToService(netTransationBean);
    }

    private void sendNotifi(String friendid) {
        new j() {
            @Override
            public void onFinish(boolean success, String errorCode, String data) {
            }
        }.start(friendid, MemberBean.getInstance().getNickname() + ResourceUtil.getString(R.string.chat_agree_friend), 202, "");
    }
}
