package com.yixia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.LoopbackApplication;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.bean.MemberBeanConverter;

/** Device-id and social login, account detail, push-token sync and logout; SMS login (AccountManager). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobsTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the test JVM's loopback API stand-in (one for all tests, so the session key stays valid)
        server = LoopbackApplication.server();
    }

    @Before
    public void pointApp() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.init(app);
        CacheStore.init(app);
        AppHosts.pointAt(server, app);
        KeyExchangeManager.getInstance().isReady();
        MemberBean.logout();
        DeviceBean.getInstance().setAccessToken("");
    }

    /** Collects one callback; the app delivers it on the main thread. */
    static class Result<T> implements BaseRequest.Callback<T> {
        T data;
        int code;
        String msg;
        boolean complete;

        @Override
        public void onComplete() {
            complete = true;
        }

        @Override
        public void onError(int code, String errMsg) {
            this.code = code;
            this.msg = errMsg;
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            this.code = 10000;
        }

        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!complete && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            assertTrue("no callback", complete);
            return this;
        }
    }

    @Test
    public void deviceLoginThenDetailDeviceSyncAndLogout() throws Exception {
        DeviceBean.getInstance().setDeviceId("acc-test-device");
        Result<YXLoginBean> login = new Result<>();
        AccountManager.getInstance().loginWithTicket(null, login);
        assertEquals(login.await().msg, 10000, login.code);
        assertTrue(login.data.getMemberid() > 0);
        MemberBean.login(MemberBeanConverter.update(MemberBeanConverter.covert(login.data), login.data));

        Result<YXAccountDetailBean> detail = new Result<>();
        AccountManager.getInstance().getAccountDetail(login.data.getMemberid(), detail);
        assertEquals(detail.await().msg, 10000, detail.code);
        assertEquals(login.data.getMemberid(), detail.data.getMemberid());
        assertNotNull(detail.data.getNickname());

        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("xmpush", "token-1");
        Result<YXAccountBean> sync = new Result<>();
        AccountManager.getInstance().modifyAccount(tokens, sync);
        assertEquals(sync.await().msg, 10000, sync.code);
        JsonObject member = server.state().member(login.data.getMemberid());
        assertEquals("token-1", member.getAsJsonObject("device_tokens").get("xmpush").getAsString());

        Result<YXAccountBean> logout = new Result<>();
        AccountManager.getInstance().logout(logout);
        assertEquals(logout.await().msg, 10000, logout.code);
        assertEquals(0, server.state().memberOfToken(login.data.getAccesstoken()));
    }

    @Test
    public void socialLoginKeepsOneMemberPerOpenAccount() throws Exception {
        YXSocialBean weibo = new YXSocialBean("wb-open-1", "wb-open-1", "wbnick", "", "tok", "", "", "", 0L, 0L, 2, false, 0L);
        Result<YXLoginBean> first = new Result<>();
        AccountManager.getInstance().loginWithSocial(weibo, first);
        assertEquals(first.await().msg, 10000, first.code);
        assertEquals("wbnick", server.state().member(first.data.getMemberid()).get("nickname").getAsString());

        Result<YXLoginBean> again = new Result<>();
        AccountManager.getInstance().loginWithSocial(weibo, again);
        assertEquals(again.await().msg, 10000, again.code);
        assertEquals(first.data.getMemberid(), again.data.getMemberid());

        // the same open id on another platform (QQ) is another account
        Result<YXLoginBean> qq = new Result<>();
        AccountManager.getInstance().registerWithSocial(weibo, qq);
        assertEquals(qq.await().msg, 10000, qq.code);
        assertTrue(qq.data.getMemberid() != first.data.getMemberid());
    }

    @Test
    public void smsLoginUsesTheCodeSentToThePhone() throws Exception {
        Result<YXAccountBean> sent = new Result<>();
        AccountManager.getInstance().sendVoiceCode(new YXSmsBean("13900001111", "86", 31), sent);
        assertEquals(sent.await().msg, 10000, sent.code);

        Result<YXLoginBean> wrong = new Result<>();
        AccountManager.getInstance().loginWithSmsCode(new YXSmsCodeLoginBean(31, "13900001111", "86", "000000x"), wrong);
        assertEquals(100102, wrong.await().code);

        String code = server.state().smsCode("13900001111");
        Result<YXLoginBean> login = new Result<>();
        AccountManager.getInstance().loginWithSmsCode(new YXSmsCodeLoginBean(31, "13900001111", "86", code), login);
        assertEquals(login.await().msg, 10000, login.code);
        assertEquals("13900001111", server.state().member(login.data.getMemberid()).get("mobile").getAsString());
    }
}
