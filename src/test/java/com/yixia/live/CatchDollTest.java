package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.google.gson.JsonObject;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.core.view.web.WebView;
import com.yixia.live.activity.CatchDollActivity;
import com.yixia.liveshow.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.AppHosts;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;

/**
 * H6 (the catch-doll page): the page address comes from config h5wawa and is opened with the
 * member's open key; the page's popCoin opens the pay sheet, and the recharge event (279) hands
 * the page the new balance through its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CatchDollTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
        }
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        CacheStore.init(RuntimeEnvironment.getApplication());
        AppHosts.pointAt(server, RuntimeEnvironment.getApplication());
        KeyExchangeManager.getInstance().isReady();
        JsonObject login = server.state().login(MEMBER);
        String token = login.get("accesstoken").getAsString();
        MemberBean member = new MemberBean();
        member.setMemberid(MEMBER);
        member.setAccesstoken(token);
        MemberBean.login(member);
        YiXiaSDK.setMemberAndToken(String.valueOf(MEMBER), token);
    }

    @AfterClass
    public static void tearDown() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void pageOpensWithTheOpenKeyAndHearsTheRecharge() throws Exception {
        server.state().addToWallet(MEMBER, "popcoin", 70);
        CatchDollActivity activity = Robolectric.buildActivity(CatchDollActivity.class).setup().get();
        final WebView webView = (WebView) activity.findViewById(R.id.web_view);

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(webView).getLastLoadedUrl();
                return url != null && url.contains("/res/wawa.html?openkey=");
            }
        }));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("&isgoback=0"));

        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        client.onJsPrompt(webView, "", "{\"method\":\"postMessage\",\"types\":[\"object\"],\"args\":[{\"name\":\"popCoin\","
                + "\"params\":{\"popCoinCallBack\":\"coins\"}}]}", "", result);
        assertEquals("tv.garvoza.play.activity.LiveSyceePayHalfActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        EventBus.getDefault().post(new EventBusBean(279, "70"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "javascript:coins({popCoin:70})".equals(shadowOf(webView).getLastLoadedUrl());
            }
        }));
    }
}
