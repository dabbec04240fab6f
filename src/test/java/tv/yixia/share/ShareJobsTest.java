package tv.yixia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.LoopbackApplication;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.AccRoutes;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.network.HttpHelper;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.share.login.BindMemberRequest;
import tv.yixia.share.login.QqUserInfoLoader;
import tv.yixia.share.login.WeChatUserInfoLoader;
import tv.yixia.share.login.WeiboUserInfoLoader;
import tv.yixia.share.oauth.QQAuthActivity;
import tv.yixia.share.oauth.WBAuthActivity;
import tv.yixia.share.oauth.WBForceAuthActivity;
import tv.yixia.share.util.BitmapUtil;
import tv.yixia.share.util.ShareUtil;

/** Share to WeChat / QQ, Weibo authorisation and binding, QQ OAuth with union id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareJobsTest {

    static ApiServer server;
    static AccRoutes routes;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // the test JVM's loopback API stand-in (one for all tests, so the session key stays valid)
        server = LoopbackApplication.server();
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof AccRoutes) {
                routes = (AccRoutes) area;
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.init(app);
        CacheStore.init(app);
        ApiRequest.init(app);
        AppHosts.pointAt(server, app);
        // the login of the seed's first new member, as the account code stores it
        JsonObject member = server.state().createMember(new JsonObject());
        long id = member.get("memberid").getAsLong();
        JsonObject login = server.state().login(id);
        MemberBean bean = new MemberBean();
        bean.setMemberid(id);
        bean.setAccesstoken(login.get("accesstoken").getAsString());
        MemberBean.login(bean);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void weiboAuthorisationIsBoundToTheAccount() throws Exception {
        install("com.sina.weibo");
        Intent start = new Intent(app, WBAuthActivity.class).putExtra("isBind", true);
        WBAuthActivity activity = Robolectric.buildActivity(WBAuthActivity.class, start).create().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent sso = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", sso.getComponent().getPackageName());
        // the app's local broadcast that an attached LiveShareView listens for
        final Intent[] bindBroadcast = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bindBroadcast[0] = intent;
            }
        }, new IntentFilter("com.yixia.live.bindweibo"));

        // the Weibo client answers with a token
        Intent answer = new Intent().putExtra("access_token", "wb-token").putExtra("uid", "wb-uid")
                .putExtra("refresh_token", "wb-refresh").putExtra("expires_in", "3600");
        shadow.receiveResult(sso, Activity.RESULT_OK, answer);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("wb-token", result.getStringExtra("token"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wb-token", bindBroadcast[0].getStringExtra("token"));

        // what ShareHFiveActivity does with the result: bind it to the member
        final boolean[] done = new boolean[2];
        new BindMemberRequest() {
            @Override
            public void onFinish(boolean result, String msg, MemberBean obj) {
                done[0] = true;
                done[1] = result;
            }
        }.requestBind(MemberBean.getInstance().getMemberid() + "", result.getStringExtra("openid"),
                result.getStringExtra("token"), result.getStringExtra("refreshtoken"), result.getStringExtra("refreshtime"));
        assertTrue(waitFor(() -> done[0]));
        assertTrue(done[1]);
        assertEquals(1, MemberBean.getInstance().getCheck_weibo());
        assertEquals("wb-token", MemberBean.getInstance().getWeibo_token());
        assertTrue(MemberBean.getInstance().getWeibo_expiretime() * 1000L > System.currentTimeMillis());
    }

    @Test
    public void forcedWeiboAuthorisationKeepsTheToken() {
        install("com.sina.weibo");
        WBForceAuthActivity activity = Robolectric.buildActivity(WBForceAuthActivity.class).create().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent sso = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(sso, Activity.RESULT_OK, new Intent().putExtra("access_token", "forced")
                .putExtra("uid", "u1").putExtra("expires_in", "60"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("forced", shadow.getResultIntent().getStringExtra("token"));
    }

    @Test
    public void weiboAuthorisationWithoutTheClientReturnsNothing() {
        WBAuthActivity activity = Robolectric.buildActivity(WBAuthActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void qqLoginReturnsTokenOpenIdAndUnionId() throws Exception {
        install("com.tencent.mobileqq");
        QQAuthActivity activity = Robolectric.buildActivity(QQAuthActivity.class).create().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_LOGIN, login.requestCode);

        Intent answer = new Intent().putExtra("key_response", "{\"access_token\":\"qq-tok\",\"openid\":\"qq-oid\"}");
        shadow.receiveResult(login.intent, Activity.RESULT_OK, answer);
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("qq-oid", shadow.getResultIntent().getStringExtra("openid"));
        assertEquals("qq-union-qq-tok", shadow.getResultIntent().getStringExtra("unionId"));
    }

    @Test
    public void shareWhenLiveToggleAndWeiboPost() throws Exception {
        // a member whose Weibo is bound and unexpired
        MemberBean member = MemberBean.getInstance();
        member.setCheck_weibo(1);
        member.setWeibo_token("bound-token");
        member.setWeibo_expiretime(System.currentTimeMillis() / 1000 + 3600);
        MemberBean.login(member);
        server.state().member(member.getMemberid()).addProperty("weibo_token", "bound-token");

        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        tv.yixia.share.view.LiveShareView view = new tv.yixia.share.view.LiveShareView(host);
        assertTrue(view.getButton().isSelected());
        view.getButton().performClick();
        assertTrue(!view.getButton().isSelected());

        tv.yixia.share.api.WeiboShareRequest.apiHost = server.baseUrl();
        tv.yixia.share.view.LiveShareView.sendWeiboShare("live now", host, false, "");
        final String posted = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2927);
        assertTrue(waitFor(() -> posted.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("live now", routes.weiboStatus("bound-token"));
    }

    /** A configured play link with the {scid} placeholder gets the room's scid. */
    @Test
    public void sharedPlayLinkCarriesTheRoomScid() throws Exception {
        String prefix = "/scid-config/";
        server.routes().sdk(prefix + server.hostPort() + "/common/api/config", call -> {
            JsonObject config = server.state().config("app_config");
            config.addProperty("live_play_url", "{base}/res/play.html?scid={scid}");
            return Reply.ok(new com.google.gson.JsonParser().parse(call.expand(config.toString()))).code(1);
        });
        server.routes().sdk(prefix + server.hostPort() + "/rpcagent/hands/shake", server.routes().find("/rpcagent/hands/shake").handler);
        com.yixia.base.network.ApiConfig.baseUrl = server.baseUrl() + prefix;
        tv.yixia.share.view.LiveShareView view = new tv.yixia.share.view.LiveShareView(Robolectric.buildActivity(Activity.class).create().get());
        tv.garvoza.base.bean.LiveBean live = new tv.garvoza.base.bean.LiveBean();
        live.setScid("room-10001");
        view.setLiveBean(live);
        tv.yixia.share.view.LiveShareView.playUrl = null;
        view.retryShareSetup();
        assertTrue(waitFor(() -> tv.yixia.share.view.LiveShareView.playUrl != null));
        assertEquals(server.baseUrl() + "/res/play.html?scid=room-10001", tv.yixia.share.view.LiveShareView.playUrl);
    }

    @Test
    public void weiboShareAuthorisesOnceThenPosts() throws Exception {
        install("com.sina.weibo");
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        ShareUtil shareUtil = new ShareUtil(host);
        shareUtil.setScidAndType("scid-wb", 0);
        shareUtil.checkShareToWeibo("watch", null, "http://share.example/2", 1, 0L, false, "", 0);
        // no stored token: single sign-on first
        ShadowActivity.IntentForResult sso = shadowOf(host).getNextStartedActivityForResult();
        shareUtil.getSsoHandler().authorizeCallBack(sso.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "share-token").putExtra("uid", "u2").putExtra("expires_in", "600"));
        // then the message goes to the Weibo client and the share is reported
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("watch", sent.getStringExtra("_weibo_message_text"));
        assertTrue(waitFor(() -> {
            JsonArray reports = routes.shareReports();
            return reports.size() > 0 && "scid-wb".equals(reports.get(reports.size() - 1).getAsJsonObject().get("scid").getAsString());
        }));
        // the token is kept: the next share needs no sign-on
        shareUtil.checkShareToWeibo("again", null, "http://share.example/2", 1, 0L, false, "", 0);
        assertEquals("again", shadowOf(host).getNextStartedActivity().getStringExtra("_weibo_message_text"));
    }

    /** A share started on one screen is sent from that screen after sign-on, though another screen began a share meanwhile. */
    @Test
    public void weiboShareIsSentFromTheScreenThatStartedIt() throws Exception {
        install("com.sina.weibo");
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        OtherScreen second = Robolectric.buildActivity(OtherScreen.class).create().get();
        ShareUtil shareUtil = new ShareUtil(first);
        shareUtil.checkShareToWeibo("first", null, "http://share.example/3", 1, 0L, false, "", 0);
        ShadowActivity.IntentForResult sso = shadowOf(first).getNextStartedActivityForResult();
        new ShareUtil(second).checkShareToWeibo("second", null, "http://share.example/3", 1, 0L, false, "", 0);
        shareUtil.getSsoHandler().authorizeCallBack(sso.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "share-token").putExtra("uid", "u3").putExtra("expires_in", "600"));
        assertNull(second.sent);
        assertEquals("first", shadowOf(first).getNextStartedActivity().getStringExtra("_weibo_message_text"));
    }

    /** A screen that keeps what it is asked to start. */
    public static class OtherScreen extends Activity {
        Intent sent;

        @Override
        public void startActivity(Intent intent) {
            sent = intent;
        }
    }

    /** A failed Weibo sign-on doesn't block the next share: it signs on again and posts. */
    @Test
    public void weiboShareSignsOnAgainAfterAFailedSignOn() throws Exception {
        install("com.sina.weibo");
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        ShareUtil shareUtil = new ShareUtil(host);
        shareUtil.setScidAndType("scid-wb", 0);
        shareUtil.checkShareToWeibo("watch", null, "http://share.example/2", 1, 0L, false, "", 0);
        ShadowActivity.IntentForResult sso = shadowOf(host).getNextStartedActivityForResult();
        shareUtil.getSsoHandler().authorizeCallBack(sso.requestCode, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        shareUtil.checkShareToWeibo("again", null, "http://share.example/2", 1, 0L, false, "", 0);
        sso = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(sso);
        shareUtil.getSsoHandler().authorizeCallBack(sso.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "share-token").putExtra("uid", "u2").putExtra("expires_in", "600"));
        assertEquals("again", shadowOf(host).getNextStartedActivity().getStringExtra("_weibo_message_text"));
    }

    @Test
    public void thirdPartyProfilesAreRead() throws Exception {
        final MemberBean[] loaded = new MemberBean[3];
        new QqUserInfoLoader() {
            @Override
            public void onMemberLoaded(MemberBean member) {
                loaded[0] = member;
            }
        }.loadUserInfo("tok", "oid");
        new WeiboUserInfoLoader() {
            @Override
            public void onMemberLoaded(MemberBean member) {
                loaded[1] = member;
            }
        }.loadUserInfo("tok", "uid9");
        new WeChatUserInfoLoader() {
            @Override
            public void onMemberLoaded(MemberBean member) {
                loaded[2] = member;
            }
        }.loadUserInfo("tok", "wx9");
        assertTrue(waitFor(() -> loaded[0] != null && loaded[1] != null && loaded[2] != null));
        assertEquals("qq_oid", loaded[0].getNickname());
        assertEquals(1, loaded[0].getSex());
        assertEquals("weibo_uid9", loaded[1].getNickname());
        assertEquals("wx_wx9", loaded[2].getNickname());
        assertEquals(1, loaded[2].getSex());
    }

    /** QQ's profile API answers an expired token with an error: the loader gives no member. */
    @Test
    public void qqProfileErrorGivesNoMember() throws Exception {
        server.routes().raw("/expired-share-qq/user/get_user_info", call -> Reply.raw(
                "{\"ret\":100014,\"msg\":\"token is expired\"}".getBytes(StandardCharsets.UTF_8), "application/json"));
        // setUp points the QQ host back at the stand-in for the next test
        HttpHelper.setOriginOverride("https://graph.qq.com", server.baseUrl() + "/expired-share-qq");
        final MemberBean[] loaded = new MemberBean[1];
        final boolean[] done = new boolean[1];
        new QqUserInfoLoader() {
            @Override
            public void onMemberLoaded(MemberBean member) {
                loaded[0] = member;
                done[0] = true;
            }
        }.loadUserInfo("expired", "oid");
        assertTrue(waitFor(() -> done[0]));
        assertNull(loaded[0]);
    }

    /** A picture still over the limit at quality zero comes back at that quality. */
    @Test
    public void thumbnailOverTheLimitAtLowestQualityIsKept() {
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(7);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                photo.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        assertNotNull(BitmapUtil.compressToSize(photo, 100, 1));
    }

    @Test
    public void qqShareIsReportedAndWeChatNeedsItsClient() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        ShareUtil shareUtil = new ShareUtil(host);

        shareUtil.sendVideoToWeiXin(false, null, "http://share.example/1", "title", "text");
        assertEquals(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_227), ShadowToast.getTextOfLatestToast());

        // without QQ the SDK reports an error
        shareUtil.doShareToQQForText("t", "s", "http://share.example/1", "http://share.example/1.png");
        assertEquals(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2862), ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq");
        shareUtil.setScidAndType("scid-7", 0);
        shareUtil.doShareToQQForText("t", "s", "http://share.example/1", "http://share.example/1.png");
        ShadowActivity.IntentForResult share = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_QQ_SHARE, share.requestCode);
        // the host's onActivityResult passes the client's answer to the SDK
        Tencent.onActivityResultData(share.requestCode, Activity.RESULT_OK, new Intent().putExtra("key_response", "{}"), new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        });
        assertEquals(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_223), ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> {
            JsonArray reports = routes.shareReports();
            return reports.size() > 0 && "scid-7".equals(reports.get(reports.size() - 1).getAsJsonObject().get("scid").getAsString());
        }));
        JsonArray reports = routes.shareReports();
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("3", report.get("sharetype").getAsString());
        assertNotNull(report.get("type"));
    }
}
