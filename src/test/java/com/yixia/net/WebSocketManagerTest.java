package com.yixia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The WebSocket client connects, sends and receives text, and calls its listener on the main
 * looper; a server close ends in onFailure (closed).
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void talksToTheServerAndCallsBackOnTheMainLooper() throws Exception {
        final List<String> events = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                webSocket.send("echo:" + text);
                webSocket.close(1000, "bye");
            }
        }));
        server.start();

        WebSocketManager manager = new WebSocketManager.Builder(RuntimeEnvironment.getApplication())
                .client(new OkHttpClient())
                .needReconnect(false)
                .url("ws://127.0.0.1:" + server.getPort() + "/ws")
                .build();
        manager.setStatusListener(new ResponseCallback() {
            @Override
            public void onOpen(Response response) {
                threads.add(Thread.currentThread());
                events.add("open");
            }

            @Override
            public void onMessage(String data) {
                events.add(data);
            }

            @Override
            public void onClosed(int code, String msg) {
                events.add("closed:" + code);
            }
        });
        manager.startConnect();
        waitFor(events, "open");
        assertTrue(manager.isConnected());
        assertTrue(manager.sendMessage("hi"));
        waitFor(events, "closed:1000");

        assertEquals("open", events.get(0));
        assertTrue(events.toString(), events.contains("echo:hi"));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertFalse(manager.isConnected());
        manager.stopConnect();
    }

    private static void waitFor(List<String> events, String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains(event));
    }
}
