package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.valvivio.im.ImTestSupport;
import com.yixia.core.view.web.WebView;
import com.yixia.live.activity.CatchDollActivity;
import com.yixia.liveshow.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import tv.garvoza.base.bean.event.EventBusBean;

/**
 * The catch-doll page: the page address comes from config h5wawa and is opened with the
 * member's open key; the page's popCoin opens the pay sheet, and the recharge event (279) hands
 * the page the new balance through its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CatchDollTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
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
