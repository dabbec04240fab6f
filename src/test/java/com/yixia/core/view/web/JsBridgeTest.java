package com.yixia.core.view.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.yixia.core.view.web.callback.JsMethodCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Web views and JS bridge: the page gets the injected YXLiveObject while it loads, and its
 * YXLiveObject.postMessage({name, params}) call, which arrives as a prompt, reaches the handler
 * the screen registered under that name; an unknown name or method reaches nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void promptCallFromThePageReachesTheRegisteredHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        final JSONObject[] received = new JSONObject[1];
        webView.register("gameOver", new JsMethodCallback() {
            @Override
            public void handle(JSONObject params) {
                received[0] = params;
            }
        });
        WebChromeClient client = shadowOf(webView).getWebChromeClient();

        client.onProgressChanged(webView, 60);
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:(function(b)"));
        assertTrue(script.contains("b.YXLiveObject=a;"));
        assertTrue(script.contains("a.postMessage="));

        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        String call = "{\"method\":\"postMessage\",\"types\":[\"object\"],"
                + "\"args\":[{\"name\":\"gameOver\",\"params\":{\"request_id\":\"r1\"}}]}";
        assertTrue(client.onJsPrompt(webView, "http://game.example/", call, "", result));
        assertEquals("r1", received[0].getString("request_id"));
        assertTrue(result.getStringResult().startsWith("{\"code\": 200"));

        received[0] = null;
        JsPromptResult unknown = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        client.onJsPrompt(webView, "http://game.example/",
                "{\"method\":\"nothing\",\"types\":[],\"args\":[]}", "", unknown);
        assertTrue(unknown.getStringResult().startsWith("{\"code\": 500"));
        client.onJsPrompt(webView, "http://game.example/", call.replace("gameOver", "other"), "", unknown);
        assertNull(received[0]);
    }
}
