/*
 * Records a user-out entry in the local message store when an incoming notification comes from the
 * expected user. userOut parses data, checks that message.f_ equals userId, then parses the nested
 * msg_ string as a JSON object of its own. It copies fromID and toID into a NetTransationBean
 * along with the given profile fields, then passes the bean to DaoBiz.insertMsg.
 */
package com.yixia.privatechat.util;

import android.text.TextUtils;

import com.yixia.privatechat.biz.DaoBiz;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.NetTransationBean;

public class UserOutUtil {
    /**
     * Stores a user-out message when the notification in data was sent by userId.
     */
    public static void userOut(String data, String userId, String nickName, String avatar, int level, int ytypevt) {
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(userId)) {
            try {
                JSONObject obj = new JSONObject(data);
                if (obj != null && obj.has("message")) {
                    JSONObject object = obj.getJSONObject("message");
                    String f_ = object.optString("f_", "");
                    // f_ is compared as text, so "05" does not match userId "5"; empty or "0"
                    // values stop here.
                    if (!TextUtils.isEmpty(f_) && !"0".equals(f_)) {
                        if (f_.equals(userId)) {
                            //更新下线状态
                            String msg = object.optString("msg_", "");
                            if (!TextUtils.isEmpty(msg)) {
                                // msg_ holds JSON encoded as a string; if it is not a JSON object
                                // the constructor throws, and the catch leaves nothing stored.
                                JSONObject msgObj = new JSONObject(msg);
                                if (msgObj != null) {
                                    String formId = msgObj.optString("fromID", "");
                                    String toId = msgObj.optString("toID", "");
                                    // Both ids are needed; e.g. msg_ {"fromID":"5","toID":"9"}
                                    // stores a message from 5 to 9 with the caller's nickname and
                                    // avatar.
                                    if (!TextUtils.isEmpty(formId) && !TextUtils.isEmpty(toId)) {
                                        NetTransationBean netTransationBean = new NetTransationBean();
                                        netTransationBean.setTo(toId);
                                        netTransationBean.setFrom(formId);
                                        netTransationBean.setNickname(nickName);
                                        netTransationBean.setAvatar(avatar);
                                        netTransationBean.setYtypevt(ytypevt);
                                        netTransationBean.setLevel(level);
                                        netTransationBean.setType(MsgTypeUtil.USEROUT);
                                        // The timestamp is the local clock at receipt and the text
                                        // is empty, so the entry is marked only by its USEROUT
                                        // type.
                                        netTransationBean.setTime(System.currentTimeMillis());
                                        netTransationBean.setMessage("");
                                        DaoBiz.insertMsg(netTransationBean);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
