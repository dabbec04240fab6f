package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.google.gson.Gson;
import com.valvivio.im.ImTestSupport;
import com.yixia.agora.AgoraManager;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.core.view.web.WebView;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.activity.FunGameWebViewActivity;
import com.yixia.live.activity.GamePKEndActivity;
import com.yixia.live.activity.ShareHFiveActivity;
import com.yixia.live.activity.WebActivity;
import com.yixia.liveshow.agora.RtcWorkerThread;
import com.yixia.liveshow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.yixia.share.oauth.WBAuthActivity;

/**
 * The generic web page with the JS bridge: the page is loaded; its ExchangePopcoin call
 * updates the local wallet and posts event 279 (what the coin balances wait for); its
 * popCoinChange call opens the pop-coin pay sheet, and coming back from it runs the page's
 * callback. The older H5 game host loads its game for the member, joins the game's voice channel,
 * turns the other voices off and on from its corner icon, and the page's gameOver opens the PK result.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    private final EventBusBean[] posted = new EventBusBean[1];

    @Subscribe
    public void onEvent(EventBusBean event) {
        posted[0] = event;
    }

    @Before
    public void setUp() {
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
    }

    static void call(WebView webView, String name, String params) {
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        client.onJsPrompt(webView, "", "{\"method\":\"postMessage\",\"types\":[\"object\"],\"args\":[{\"name\":\""
                + name + "\",\"params\":" + params + "}]}", "", result);
    }

    @Test
    public void pageCallsReachTheWalletAndThePaySheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "http://127.0.0.1/res/coin_shop.html");
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity activity = controller.get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/res/coin_shop.html", shadowOf(webView).getLastLoadedUrl());
        // a page that fails to load shows the retry word in its place; a tap loads it again
        android.view.ViewGroup retry = (android.view.ViewGroup) activity.findViewById(R.id.no_network);
        assertEquals(android.view.View.GONE, retry.getVisibility());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "", "http://127.0.0.1/res/coin_shop.html");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/res/coin_shop.html");
        assertEquals(activity.getString(R.string.liveshow_load_failed), ((android.widget.TextView) retry.getChildAt(0)).getText().toString());
        assertTrue(retry.isShown());
        retry.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        EventBus.getDefault().register(this);
        try {
            call(webView, "ExchangePopcoin", "{\"goldcoin\":\"90\",\"popcoin\":\"120\"}");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(279, posted[0].getId());
        assertEquals(120L, WalletBean.localPopWallet);
        assertEquals(90L, WalletBean.localWallet);

        call(webView, "popCoinChange", "{\"callback\":\"coinsChanged\"}");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals("tv.garvoza.play.activity.LiveSyceePayHalfActivity", pay.intent.getComponent().getClassName());
        shadow.receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().equals("javascript:coinsChanged()"));

        // The close button shows only when the page asks for it, and closes the page.
        android.view.View close = activity.findViewById(R.id.close_img);
        assertEquals(android.view.View.GONE, close.getVisibility());
        call(webView, "showClose", "{}");
        assertEquals(android.view.View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    /** The page's share of a picture to Weibo, by a member with no Weibo bound, asks to bind it first. */
    @Test
    public void weiboShareFromThePageAsksToBindWeibo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "http://127.0.0.1/res/coin_shop.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        call((WebView) activity.findViewById(R.id.web_view), "share", "{\"type\":0,\"img\":\"http://127.0.0.1/res/pk.png\",\"to\":0}");
        Intent share = shadowOf(activity).getNextStartedActivity();
        ShareHFiveActivity sheet = Robolectric.buildActivity(ShareHFiveActivity.class, share).setup().get();
        android.app.AlertDialog bind = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(bind.isShowing());
        bind.findViewById(R.id.send).performClick();
        assertEquals(WBAuthActivity.class.getName(),
                shadowOf(sheet).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A link within the page's site stays in the page; a link to another site opens in the browser. */
    @Test
    public void linkToAnotherSiteOpensInTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "http://127.0.0.1/res/coin_shop.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/res/rules.html");
        assertEquals("http://127.0.0.1/res/rules.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.other.example/story");
        assertEquals("http://127.0.0.1/res/rules.html", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.other.example/story", browser.getDataString());
    }

    @Test
    public void olderGamePageJoinsTheVoiceChannelTogglesVoiceAndEndsInThePkResult() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunGameWebViewActivity.class);
        intent.putExtra("land", "0");
        intent.putExtra("bean", new Gson().fromJson("{\"gid\":\"3\",\"title\":\"PK Game\",\"gtype\":\"3\"}", GameBean.class));
        intent.putExtra("url", "http://127.0.0.1/res/game.html");
        intent.putExtra("different", 1);
        FunGameWebViewActivity activity = Robolectric.buildActivity(FunGameWebViewActivity.class, intent).setup().get();
        assertTrue(shadowOf(activity.gameView.webView).getLastLoadedUrl().contains("&memberid=10002"));
        final RtcWorkerThread rtc = AgoraManager.getInstance().getRtcWorkerThread();
        assertTrue(ImTestSupport.waitFor(() -> "test1".equals(rtc.getChannelState().channelName)));

        // a voice game's corner icon turns the other players' voices off and on, and is remembered
        boolean open = AgoraManager.getInstance().getAudioState(activity);
        activity.findViewById(R.id.share_icon).performClick();
        assertEquals(!open, AgoraManager.getInstance().getAudioState(activity));
        assertEquals(open, rtc.getRtcEngine().isRemoteAudioMuted());

        call(activity.gameView.webView, "gameOver", "{}");
        assertEquals(GamePKEndActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
