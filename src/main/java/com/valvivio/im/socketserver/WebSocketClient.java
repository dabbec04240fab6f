/*
 * Wraps an OkHttp WebSocket for the IM connection, and the constructor connects at once. Every
 * OkHttp listener event and every send goes through post, which runs it on a cached thread pool
 * or, once close has shut that pool down, on the calling thread. On open, the client sends
 * authInfo as a gzip-compressed JSON ImRequest with command 2, then reports the open result.
 * Incoming text or gzip bytes are parsed as ImResponse; command 4 is reported as an exception with
 * code 10003, and anything else is passed on as raw text.
 */
package com.valvivio.im.socketserver;

import android.text.TextUtils;

import com.valvivio.im.protocol.BaseMessage;
import com.valvivio.im.protocol.ImRequest;
import com.valvivio.im.protocol.ImResponse;
import com.valvivio.im.util.GzipUtil;
import com.valvivio.im.util.JsonUtil;
import com.valvivio.im.util.SocketLog;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient {
    /**
     * Written into every auth request as the client version; it is public and static, so changing
     * it affects every instance.
     */
    public static int clientType = 101;
    private WebSocketCallback listener = null;
    private BaseMessage authInfo = null;

    private WebSocket webSocket = null;
    /**
     * Created per instance; close shuts it down and sets it to null, after which post runs work
     * inline on the caller's thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private Random random = new Random(System.currentTimeMillis());
    /**
     * Counts auth packets over the client's lifetime; reconnect does not reset it, and it only
     * appears in the server-logout description.
     */
    private int authCount = 0;

    /**
     * Nothing here sets this to false, so close shuts the pool down whenever it still exists.
     */
    private boolean ownsExecutor = true;

    /**
     * Bridges OkHttp's callbacks to WebSocketCallback. Each handler does nothing when no listener
     * is set; otherwise it moves the work onto post, so the user callback runs off the OkHttp
     * callback thread while the pool exists.
     */
    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, final Response response) {
            SocketLog.log("WebSocketClient.onOpen response=" + response);
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Auth is sent first. onOpen then reports the open response's code
                            // and text.
                            sendAuth();

                            String desc = "no response data [onOpen].";
                            // 10004 means no HTTP response was available; otherwise the response's
                            // own status code is passed, for example 101 for a normal WebSocket
                            // upgrade.
                            int code = 10004;
                            if (response != null) {
                                desc = response.toString();
                                code = response.code();
                            }
                            listener.onOpen(code, desc);
                        } catch (Exception e) {
                            SocketLog.logException(e);
                            if (listener != null) {
                                listener.onException(e, 10001, response.toString());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            SocketLog.log("WebSocketClient.onMessage bytes=" + bytes);
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Binary frames are treated as gzip-compressed JSON, the same format
                        // sendPacket writes.
                        String json = GzipUtil.decompress(bytes.toByteArray());
                        handleMessage(json);
                    }
                });
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);
            SocketLog.log("WebSocketClient.onMessage text=" + text);
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleMessage(text);
                    }
                });
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            super.onClosed(webSocket, code, reason);
            SocketLog.log("WebSocketClient.onClosed reason=" + reason);
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onClosed(code, reason);
                        } catch (Exception e) {
                            SocketLog.logException(e);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            super.onFailure(webSocket, t, response);
            SocketLog.log("WebSocketClient.onFailure response=" + response);
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String desc = "no response data [onFailure].";
                            int code = 10004;
                            if (response != null) {
                                desc = response.toString();
                                code = response.code();
                            }
                            // The throwable and the response code reach the listener; with no
                            // response, the code is 10004 and the description marks onFailure.
                            listener.onException(t, code, desc);
                        } catch (Exception e) {
                            SocketLog.logException(e);
                        }
                    }
                });
            }
        }
    }

    public WebSocketClient(String host, BaseMessage authInfo, WebSocketCallback listener) {
        this.listener = listener;
        this.authInfo = authInfo;
        connect(host);
    }

    /**
     * Drops empty text, and drops calls made before a socket exists or after close, without
     * notice. The send itself runs later through post, so failures reach the listener as code
     * 10002 rather than the caller.
     */
    public void sendText(final String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        if (webSocket == null)
            return;

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    webSocket.send(msg);
                    SocketLog.log("WebSocketClient.sendMessage msg=" + msg);
                } catch (Exception e) {
                    SocketLog.logException(e);
                    if (listener != null) {
                        listener.onException(e, 10002, "");
                    }
                }
            }
        });
    }

    /**
     * Serializes the request to JSON, gzips it and sends it as one binary frame; like sendText, it
     * ignores a null packet or a missing socket without notice.
     */
    public void sendPacket(final ImRequest packet) {
        if (packet == null)
            return;
        if (webSocket == null)
            return;

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteString bytes = ByteString.of(GzipUtil.compress(JsonUtil.toJson(packet)));
                    webSocket.send(bytes);
                    SocketLog.log("WebSocketClient.sendMessage msg=" + packet);
                } catch (Exception e) {
                    SocketLog.logException(e);
                    if (listener != null) {
                        listener.onException(e, 10002, "");
                    }
                }
            }
        });
    }

    /**
     * Sends a normal close with code 1000, then drops the socket and the pool. When webSocket is
     * already null, the call throws inside the try and is only logged, and the executor is left as
     * it was.
     */
    public void close() {
        SocketLog.log("WebSocketClient.onDestory");
        try {
            webSocket.close(1000, "ws closed by client");
            webSocket = null;

            // After this, post runs tasks on the calling thread, so later OkHttp events such as
            // onClosed reach the listener synchronously.
            if (ownsExecutor && this.executor != null) {
                this.executor.shutdown();
                this.executor = null;
            }
        } catch (Exception e) {
            SocketLog.logException(e);
        }
    }

    /**
     * close runs first, so after a successful close the new connection's events and sends run
     * inline through post rather than on a pool.
     */
    public void reconnect(String host, BaseMessage authInfo) {
        close();
        this.authInfo = authInfo;
        connect(host);
    }

    private void connect(String host) {
        // Ping interval in seconds: nextInt(29) gives 0 to 28, so the random value is 29 to 57. A
        // positive seqId in authInfo replaces it; for example, seqId 40 gives 40-second pings.
        int timeout = random.nextInt(29) + 29;
        if (authInfo != null && authInfo.getSeqId() > 0) {
            timeout = authInfo.getSeqId();
        }

        // A new OkHttpClient is built on each connect, so each connection has its own client and
        // ping interval.
        final OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(timeout, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder().url(host).build();

        // newWebSocket starts connecting asynchronously, but webSocket is assigned right away, so
        // sends can be queued before onOpen arrives.
        webSocket = client.newWebSocket(request, new SocketListener());
    }

    private void post(Runnable action) {

        if (executor == null) {
            action.run();
        } else {
            executor.execute(action);
        }
    }

    /**
     * Runs through post for both text and binary frames. Parsing only decides the routing; the
     * listener receives the original text, not the parsed object.
     */
    private void handleMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                ImResponse response = JsonUtil.fromJson(text, ImResponse.class);
                if (response != null) {
                    JsonUtil.toJson(response);
                    // Command 4 is treated as a logout by the server: it is reported as an
                    // exception with code 10003 and the auth count (for example "count 1" after
                    // one auth), and it is not forwarded to onMessage.
                    if (response.getCmdId() == 4) {
                        listener.onException(null, 10003, String.format("count %d", authCount));
                        SocketLog.log("WS_CODE_LOGOUT_BY_SERV");
                    } else {
                        listener.onMessage(text);
                    }

                } else {
                    SocketLog.log("response format error . str=" + text);
                }
            } catch (Exception e) {
                // Both parse errors and exceptions thrown by the listener end up here and are only
                // logged.
                SocketLog.logException(e);
            }
        } else {
            SocketLog.log("no response data [handleMsg].");
        }
    }

    /**
     * Builds an ImRequest with command 2, the static client version and authInfo's toString as the
     * body, and sends it like any other packet. authCount rises even if sendPacket dropped the
     * request; without authInfo, the listener gets code 10003 instead.
     */
    private void sendAuth() {
        if (authInfo != null) {
            ImRequest request = new ImRequest();
            request.setClientVersion(clientType);
            request.setCmdId(2);
            request.setBody(authInfo.toString());
            sendPacket(request);
            authCount++;
        } else {
            SocketLog.log("WebSocketClient.onOpen : no auth");
            listener.onException(null, 10003, "no auth data");
        }
    }
}
