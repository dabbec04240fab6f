package tv.garvoza.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.server.ApiServer;
import standin.server.AppHosts;
import tv.garvoza.base.bean.WalletBean;

/**
 * A legacy signed call (JsonApiRequest) posts its form with _secdata to the API stand-in,
 * decodes the reply and hands it to onFinish on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonApiRequestTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        AppHosts.pointAt(server, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static class ConfigRequest extends JsonApiRequest<Object> {
        boolean finished;
        boolean success;
        String path = "/common/api/api_config";

        @Override
        public void onRequestResult(String result) {
        }

        @Override
        public void onFinish(boolean result, String msg, Object obj) {
            finished = true;
            success = result;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    private static void await(ConfigRequest request) throws InterruptedException {
        for (int i = 0; i < 200 && !request.finished; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signedCallReachesTheServerAndFinishesOnTheMainLooper() throws Exception {
        ConfigRequest request = new ConfigRequest();
        Map<String, String> params = new HashMap<>();
        request.startRequest(params);
        await(request);

        assertTrue(request.finished);
        assertTrue(request.success);
        assertEquals(1, request.responseBean.getResult());
        assertNotNull(request.responseBean.getData());
        // the caller's map carries the security data that was sent
        assertTrue(params.containsKey("_secdata"));

        // a route the server doesn't know ends as a failure, still on the main looper
        ConfigRequest unknown = new ConfigRequest();
        unknown.path = "/no/such/route";
        unknown.startRequest(new HashMap<String, String>());
        await(unknown);
        assertTrue(unknown.finished);
        assertFalse(unknown.success);
        assertTrue(unknown.responseBean.getResult() != 1);
    }

    @Test
    public void giftSignedCallCarriesAPaySignatureTheServerAccepts() throws Exception {
        ConfigRequest request = new ConfigRequest();
        Map<String, String> params = new HashMap<>();
        params.put("giftid", "12");
        params.put("amount", "3");
        params.put("note", "");
        request.startRequestForGift(params);
        await(request);

        assertTrue(request.finished);
        assertTrue(request.success);
        assertEquals("2", params.get("v"));
        assertNotNull(params.get("payparams"));
    }

    private static class WalletRequest extends JsonApiRequest<WalletBean> {
        @Override
        public void onRequestResult(String result) {
        }

        @Override
        public void onFinish(boolean result, String msg, WalletBean obj) {
        }

        @Override
        public String getPath() {
            return "/wallet/api/get_simple_wallet";
        }
    }

    @Test
    public void replyDataIsReadAsTheRequestsType() {
        WalletRequest request = new WalletRequest() {
        };
        request.processResult("{\"result\":1,\"msg\":\"\",\"data\":{\"goldcoin\":5,\"popcoin\":2}}");
        assertTrue(request.responseBean.isSuccess());
        assertEquals(5L, request.responseBean.getData().getGoldcoin());
        assertEquals(2L, request.responseBean.getData().getPopcoin());
    }
}
