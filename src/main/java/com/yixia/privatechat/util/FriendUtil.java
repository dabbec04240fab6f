/*
 * Turns an incoming friend-application payload into an EventBus AddFriendsMessageEvent that
 * carries the meet type and the applicant id read from message.f_.
 */
package com.yixia.privatechat.util;

import android.text.TextUtils;

import com.yixia.privatechat.bean.AddFriendsMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendUtil {

    public static void otherApplyAddFriend(String data, int meetType) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                if (obj != null && obj.has("message")) {
                    JSONObject object = obj.getJSONObject("message");
                    // optLong yields 0 when f_ is missing or not a number, and 0 suppresses the
                    // event; e.g. {"message":{"f_":42}} posts an event for id 42.
                    long f_ = object.optLong("f_", 0);
                    if (f_ != 0) {
                        EventBus.getDefault().post(new AddFriendsMessageEvent(meetType, f_));
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
