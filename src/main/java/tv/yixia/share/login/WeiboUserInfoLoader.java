/*
 * Loads a Weibo user's large avatar, screen name and sex on a background thread, and delivers them
 * as a new MemberBean through onMemberLoaded. loadUserInfo sends the app key as source together
 * with the token and uid. fetchUserInfo parses the reply into the member field and always posts to
 * handler, which passes that field to the callback on the creating thread.
 */
package tv.yixia.share.login;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.HttpHelper;
import tv.garvoza.base.network.NetUtil;

public abstract class WeiboUserInfoLoader {
    private MemberBean member;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onMemberLoaded(member);
            return false;
        }
    });

    public void loadUserInfo(String accessToken, String uid) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("source", "YOUR_WEIBO_APP_KEY");
        params.put("access_token", accessToken);
        params.put("uid", uid);
        new Thread() {
            @Override
            public void run() {
                fetchUserInfo(params);
            }
        }.start();
    }

    private void fetchUserInfo(Map<String, String> params) {
        try {
            InputStream input = new HttpHelper().openStream("https://api.weibo.com/2/users/show.json", params);
            String content;
            try {
                content = new String(new NetUtil().readAll(input));
            } finally {
                input.close();
            }
            JSONObject root = new JSONObject(content);
            // An error reply (error_code other than 0, e.g. an expired token) leaves member null.
            if (root.optInt("error_code") == 0) {
                // optInt yields 0 when error_code is absent, so a normal profile reply builds a
                // member.
                member = new MemberBean();
                member.setAvatar(root.optString("avatar_large"));
                member.setNickname(root.optString("name"));
                // Only gender m maps to 1; any other value, including a missing one, maps to 2.
                member.setSex("m".equals(root.optString("gender")) ? 1 : 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted on every path, so the callback fires once per load, with null after a failure
        // unless an earlier load set member.
        handler.sendEmptyMessage(0);
    }

    public abstract void onMemberLoaded(MemberBean member);
}
