package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.network.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.request.AppConfigRequest;

/**
 * The app's two HTTP stacks against the loopback API stand-in: a legacy JsonApiRequest, an
 * EncryptedRequest after the key exchange and the signed account requests are checked and
 * answered from the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class ApiStandInTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = LoopbackApplication.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void legacyRequestReachesTheStandInSignedAndGetsItsData() {
        final AtomicReference<Object[]> finished = new AtomicReference<>();
        new ApiConfigRequest(app) {
            @Override
            public void onFinish(boolean success, String msg, Object data) {
                finished.set(new Object[]{success, data});
            }
        }.requestConfig();
        waitFor(finished);

        assertEquals(true, finished.get()[0]);
        Map<?, ?> data = (Map<?, ?>) finished.get()[1];
        // the addresses are the stand-in's own, as the request reached it
        assertEquals(server.baseUrl() + "/res/group_faq.html", data.get("group_faq"));
        assertEquals(server.baseUrl() + "/res/group_faq.html", ApiConfigRequest.getGroupUrls(app).get("group_faq"));
        assertTrue(server.log().contains("POST /common/api/api_config -> 1"));
    }

    @Test
    public void legacyRequestWithATokenTheServerNeverIssuedLogsTheMemberOut() {
        MemberBean stale = new MemberBean();
        stale.setMemberid(10003);
        stale.setAccesstoken("token-of-another-server");
        MemberBean.login(stale);
        final AtomicReference<Object[]> finished = new AtomicReference<>();
        new ApiConfigRequest(app) {
            @Override
            public void onFinish(boolean success, String msg, Object data) {
                finished.set(new Object[]{success, msg});
            }
        }.requestConfig();
        waitFor(finished);

        assertEquals(false, finished.get()[0]);
        assertFalse(MemberBean.isLogin());
        assertTrue(server.log().contains("POST /common/api/api_config -> 4003"));
    }

    @Test
    public void encryptedRequestAfterKeyExchangeGetsTheDecryptedConfig() {
        assertTrue(KeyExchangeManager.getInstance().isReady());
        final AtomicReference<APPConfigBean> got = new AtomicReference<>();
        AppConfigRequest request = new AppConfigRequest();
        request.setListener(new BaseRequest.Callback<APPConfigBean>() {
            public void onComplete() {
            }

            public void onError(int code, String errMsg) {
                throw new AssertionError(code + " " + errMsg);
            }

            public void onSuccess(APPConfigBean data) {
                got.set(data);
            }
        });
        RequestManager.getInstance().execute(request);

        assertNotNull(got.get());
        assertEquals(300, got.get().getReadmsg_interval());
        assertEquals(server.baseUrl() + "/res/share.html", got.get().getShare_code_url());
        assertEquals(300, APPConfigBean.getInstance().getReadmsg_interval());
        assertTrue(server.log().contains("POST /common/api/config -> 1"));
    }

    @Test
    public void smsCodeLoginIsSignedAndLogsInTheMobilesMember() {
        Result<YXAccountBean> sent = new Result<>();
        AccountManager.getInstance().sendVoiceCode(new YXSmsBean("13800000003", "86", 0), sent);
        waitFor(sent.done);
        assertEquals("ok", sent.done.get());

        // the code as the phone's owner reads it; a wrong one is refused
        String code = server.state().smsCode("13800000003");
        Result<YXLoginBean> wrong = new Result<>();
        AccountManager.getInstance().loginWithSmsCode(
                new YXSmsCodeLoginBean(0, "13800000003", "86", code.equals("000000") ? "111111" : "000000"), wrong);
        waitFor(wrong.done);
        assertEquals("100102", wrong.done.get());

        Result<YXLoginBean> login = new Result<>();
        AccountManager.getInstance().loginWithSmsCode(new YXSmsCodeLoginBean(0, "13800000003", "86", code), login);
        waitFor(login.done);
        assertEquals("ok", login.done.get());
        assertEquals(10003, login.data.getMemberid());
        assertEquals(10003, server.state().memberOfToken(login.data.getAccesstoken()));
    }

    @Test
    public void theStartChainAndTheRequestsReachOnlyTheLoopbackStandIn() {
        // the start chain's key exchange went to the stand-in
        assertTrue(KeyExchangeManager.getInstance().isReady());
        assertTrue(server.log().contains("POST /rpcagent/hands/shake -> 10000"));
        assertEquals("[127.0.0.1]", LoopbackApplication.HOSTS_REACHED.toString());
    }

    /** Records a callback's outcome: "ok" or the error code. */
    private static class Result<T> implements BaseRequest.Callback<T> {
        final AtomicReference<String> done = new AtomicReference<>();
        T data;

        public void onComplete() {
        }

        public void onError(int code, String errMsg) {
            done.set(String.valueOf(code));
        }

        public void onSuccess(T value) {
            data = value;
            done.set("ok");
        }
    }

    private static void waitFor(AtomicReference<?> ref) {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer within 5 s", ref.get());
    }
}
