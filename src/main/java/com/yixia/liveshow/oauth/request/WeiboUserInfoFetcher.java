/*
 * Fetches a Weibo user's name, large avatar and gender for a token and uid, and delivers them to
 * onUserInfo on the thread that created the fetcher. fetchUserInfo builds the parameters and
 * starts a worker thread. requestUserInfo performs the blocking request and fills userInfo only
 * when the reply carries no error code. It then signals handler, so onUserInfo runs once per
 * fetch, with null after any failure.
 */
package com.yixia.liveshow.oauth.request;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.network.HttpHelper;
import tv.garvoza.base.network.NetUtil;
import tv.garvoza.base.bean.MemberBean;

public abstract class WeiboUserInfoFetcher {

    private MemberBean userInfo;

    /**
     * Uses the constructing thread's looper, so the fetcher must be built on a thread that has
     * one.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            onUserInfo(userInfo);
            return false;
        }

    });

    public void fetchUserInfo(final String token, String openid) {
        final Map<String, String> params = new HashMap<>();
        params.put("source", "");
        params.put("access_token", token);
        params.put("uid", openid);

        new Thread() {
            @Override
            public void run() {
                requestUserInfo(params);
            }
        }.start();
    }

    private void requestUserInfo(Map<String, String> params) {
        try {
            InputStream in = new HttpHelper().openStream("https://api.weibo.com/2/users/show.json", params);

            String data;
            try {
                data = new String(new NetUtil().readAll(in));
            } finally {
                in.close();
            }

            JSONObject obj = new JSONObject(data);

            // An error reply (error_code other than 0, e.g. an expired token) leaves userInfo null.
            if (obj.optInt("error_code") == 0) {
                // optInt returns 0 when error_code is absent, which is how a normal profile reply
                // passes this check.
                this.userInfo = new MemberBean();
                userInfo.setAvatar(obj.optString("avatar_large"));
                userInfo.setNickname(obj.optString("name"));
                // Gender "f" maps to 2. Any other value, including an absent one read as an empty
                // string, maps to 1.
                userInfo.setSex(obj.optString("gender").equals("f") ? 2 : 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.sendEmptyMessage(0);
    }

    public abstract void onUserInfo(MemberBean userInfo);

}
