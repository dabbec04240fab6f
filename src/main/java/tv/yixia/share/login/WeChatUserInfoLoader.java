/*
 * Loads a WeChat user's avatar, nickname and sex from the userinfo endpoint on a background
 * thread, and delivers them as a new MemberBean through onMemberLoaded. loadUserInfo starts the
 * thread, and fetchUserInfo fills the member field. The message posted to handler, which is bound
 * to the creating thread's Looper, then hands that field to the callback.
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

public abstract class WeChatUserInfoLoader {
    private MemberBean member;

    /**
     * Bound to the Looper of the thread constructing the loader, so onMemberLoaded runs there
     * rather than on the fetch thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onMemberLoaded(member);
            return false;
        }
    });

    public void loadUserInfo(String accessToken, String openId) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        new Thread() {
            @Override
            public void run() {
                fetchUserInfo(params);
            }
        }.start();
    }

    private void fetchUserInfo(Map<String, String> params) {
        try {
            InputStream input = new HttpHelper().openStream("https://api.weixin.qq.com/sns/userinfo", params);
            String content;
            try {
                content = new String(new NetUtil().readAll(input));
            } finally {
                input.close();
            }
            JSONObject root = new JSONObject(content);
            // An error reply (errcode other than 0, e.g. an expired token) leaves member null.
            if (root.optInt("errcode") == 0) {
                // optInt yields 0 when errcode is absent, so an ordinary profile reply without
                // errcode counts as success.
                member = new MemberBean();
                member.setAvatar(root.optString("headimgurl"));
                member.setNickname(root.optString("nickname"));
                // The numeric sex is stored as given, and a missing field becomes 0. The QQ and
                // Weibo loaders instead always choose 1 or 2.
                member.setSex(root.optInt("sex"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent whether or not the fetch succeeded, so the callback runs once per load and may
        // receive null or an earlier load's member.
        handler.sendEmptyMessage(0);
    }

    public abstract void onMemberLoaded(MemberBean member);
}
