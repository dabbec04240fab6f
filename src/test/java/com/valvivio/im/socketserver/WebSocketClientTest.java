package com.valvivio.im.socketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.socket.MatchSocketServer;

/** Match and game notices over the WebSocket client, against the loopback socket stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebSocketClientTest {

    private MatchSocketServer server;
    private WebSocketClient first;
    private WebSocketClient second;

    @Before
    public void setUp() throws Exception {
        server = new MatchSocketServer();
        server.start(0);
    }

    @After
    public void tearDown() {
        if (first != null) {
            first.close();
        }
        if (second != null) {
            second.close();
        }
        server.stop();
    }

    /** What IndexActivity.initSocket does: join the room once the socket is open. */
    private WebSocketClient join(final BlockingQueue<String> messages, final BlockingQueue<Integer> errors) {
        final WebSocketClient[] holder = new WebSocketClient[1];
        holder[0] = new WebSocketClient(server.url(), null, new WebSocketCallback() {
            @Override
            public void onOpen(int code, String desc) {
                holder[0].sendText("joinroom(temp,secdata)");
            }

            @Override
            public void onMessage(String content) {
                messages.add(content);
            }

            @Override
            public void onException(Throwable throwable, int code, String desc) {
                errors.add(code);
            }

            @Override
            public void onClosed(int code, String reason) {
            }
        });
        return holder[0];
    }

    @Test
    public void twoPlayersInARoomGetTheRoomsNotices() throws Exception {
        BlockingQueue<String> a = new LinkedBlockingQueue<>();
        BlockingQueue<String> b = new LinkedBlockingQueue<>();
        BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
        first = join(a, errors);
        second = join(b, errors);
        assertNotNull(server.received.poll(10, TimeUnit.SECONDS));
        assertNotNull(server.received.poll(10, TimeUnit.SECONDS));
        // no auth data was given, as IndexActivity does
        assertEquals(Integer.valueOf(10003), errors.poll(1, TimeUnit.SECONDS));

        // joining pairs nobody: the first notice either gets is the room's
        assertEquals(2, server.pushToRoom("temp", 104, 5, 7));
        for (BlockingQueue<String> notices : java.util.Arrays.asList(a, b)) {
            String leave = notices.poll(10, TimeUnit.SECONDS);
            assertEquals(104, new JsonParser().parse(leave).getAsJsonObject().getAsJsonObject("message").get("type_").getAsInt());
        }

        // a server logout is reported, not forwarded
        server.logoutRoom("temp");
        assertTrue(errors.poll(10, TimeUnit.SECONDS) == 10003);
    }
}
