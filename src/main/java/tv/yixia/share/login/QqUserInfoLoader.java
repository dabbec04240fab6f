/*
 * Loads a QQ user's avatar, nickname and sex on a background thread and delivers them as a new
 * MemberBean through onMemberLoaded, on the thread that created the instance. loadUserInfo builds
 * the query map and starts the thread. fetchUserInfo performs the request, parses the reply into
 * the member field and then always posts to handler, whose callback reads member.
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

public abstract class QqUserInfoLoader {
    private MemberBean member;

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
        params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
        params.put("openid", openId);
        params.put("format", "json");
        new Thread() {
            @Override
            public void run() {
                fetchUserInfo(params);
            }
        }.start();
    }

    private void fetchUserInfo(Map<String, String> params) {
        try {
            InputStream input = new HttpHelper().openStream("https://graph.qq.com/user/get_user_info", params);
            String content;
            try {
                content = new String(new NetUtil().readAll(input));
            } finally {
                input.close();
            }
            JSONObject root = new JSONObject(content);
            // An error reply (ret other than 0, e.g. an expired token) leaves member null.
            if (root.optInt("ret") == 0) {
                // optInt yields 0 when ret is absent, so a reply lacking ret also builds a member.
                member = new MemberBean();
                member.setAvatar(root.optString("figureurl_qq_1"));
                member.setNickname(root.optString("nickname"));
                // Only the exact value 男 maps to 1; any other gender, including a missing field,
                // maps to 2.
                member.setSex("男".equals(root.optString("gender")) ? 1 : 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted on every path, so onMemberLoaded runs once per load. After an exception or error
        // reply it receives null, unless an earlier load on this instance already set member.
        handler.sendEmptyMessage(0);
    }

    public abstract void onMemberLoaded(MemberBean member);
}
