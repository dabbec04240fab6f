package com.yixia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yixia.net.Response;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The ad-config client sends the set parameters with its request, retries a dropped
 * connection and hands the body to the callback; an error status ends in onFailure.
 */
public class HttpClientImplTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void requestSendsParamsRetriesAndDelivers() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{}}"));
        server.start();
        HttpClient client = new HttpClientImpl(false);
        client.setParam("yxt_id", "u1");
        client.setParam("yxt_ver", "3");
        final StringBuilder calls = new StringBuilder();
        client.request("http://127.0.0.1:" + server.getPort() + "/config", 3, new ResponseCallback() {
            @Override
            public void onStart(Transfer t) {
                calls.append("start,");
            }

            @Override
            public void onSuccess(Transfer t, Response response) {
                calls.append("success:").append(new String(response.getData())).append(',');
            }

            @Override
            public void onFinish(Transfer t) {
                calls.append("finish");
            }
        }).get(10, TimeUnit.SECONDS);

        server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest second = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/config?yxt_id=u1&yxt_ver=3", second.getPath());
        assertEquals("start,success:{\"code\":200,\"data\":{}},finish", calls.toString());
    }

    @Test
    public void errorStatusEndsInFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        server.start();
        final int[] status = {0};
        RequestFactory.createDefault().get("http://127.0.0.1:" + server.getPort() + "/config", new ResponseCallback() {
            @Override
            public void onFailure(Transfer t, Response response) {
                status[0] = response.getStatus();
            }
        }).get(10, TimeUnit.SECONDS);
        assertEquals(503, status[0]);
    }

    @Test(expected = RequestException.class)
    public void refusesABadUrl() throws Exception {
        RequestFactory.getInstance().get("ftp://nowhere", null);
    }
}
