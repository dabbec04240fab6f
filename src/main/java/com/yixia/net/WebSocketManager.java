package com.yixia.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A WebSocket client over OkHttp. Every callback of the status listener runs on the main looper:
 * onOpen when open, onMessage for text/binary frames, onClosing when the server starts
 * closing, onClosed when closed, onFailure on a connection failure, onReconnect before each
 * reconnect attempt. With needReconnect, a connection that fails or is closed by the server is
 * opened again after a growing delay (2 s a try, at most 30 s) while the network is up.
 */
public class WebSocketManager {

    private static final int NORMAL_CLOSE = 1000;
    private static final long RECONNECT_STEP_MS = 2000L;
    private static final long RECONNECT_MAX_MS = 30000L;

    private final Context context;
    private final OkHttpClient client;
    private final String url;
    private final boolean needReconnect;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebSocket webSocket;
    private ResponseCallback listener;
    private boolean connected;
    private boolean manualClose;
    private int reconnectCount;

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onReconnect();
            }
            connect();
        }
    };

    private WebSocketManager(Builder builder) {
        this.context = builder.context;
        this.client = builder.client != null ? builder.client : new OkHttpClient();
        this.url = builder.url;
        this.needReconnect = builder.needReconnect;
    }

    public void setStatusListener(ResponseCallback listener) {
        this.listener = listener;
    }

    public synchronized boolean isConnected() {
        return webSocket != null && connected;
    }

    public synchronized void startConnect() {
        manualClose = false;
        connect();
    }

    public synchronized void stopConnect() {
        manualClose = true;
        mainHandler.removeCallbacks(reconnectRunnable);
        reconnectCount = 0;
        if (webSocket != null) {
            webSocket.close(NORMAL_CLOSE, "normal close");
            webSocket = null;
        }
        connected = false;
    }

    /** Sends a text frame; false when not connected or the frame can't be queued. */
    public synchronized boolean sendMessage(String message) {
        return webSocket != null && connected && webSocket.send(message);
    }

    private synchronized void connect() {
        if (webSocket != null) {
            webSocket.cancel();
        }
        connected = false;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), socketListener);
    }

    private synchronized void tryReconnect() {
        connected = false;
        webSocket = null;
        if (!needReconnect || manualClose || !isNetworkConnected()) {
            return;
        }
        reconnectCount++;
        long delay = Math.min(reconnectCount * RECONNECT_STEP_MS, RECONNECT_MAX_MS);
        mainHandler.removeCallbacks(reconnectRunnable);
        mainHandler.postDelayed(reconnectRunnable, delay);
    }

    @SuppressLint("MissingPermission")
    private boolean isNetworkConnected() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(final WebSocket ws, final Response response) {
            synchronized (WebSocketManager.this) {
                if (ws != webSocket) {
                    return;
                }
                connected = true;
                reconnectCount = 0;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOpen(response);
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket ws, final String text) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMessage(text);
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket ws, final ByteString bytes) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMessage(bytes);
                    }
                }
            });
        }

        @Override
        public void onClosing(WebSocket ws, final int code, final String reason) {
            ws.close(code, reason);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClosing(code, reason);
                    }
                }
            });
        }

        @Override
        public void onClosed(WebSocket ws, final int code, final String reason) {
            synchronized (WebSocketManager.this) {
                if (ws == webSocket) {
                    tryReconnect();
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClosed(code, reason);
                    }
                }
            });
        }

        @Override
        public void onFailure(WebSocket ws, final Throwable t, final Response response) {
            synchronized (WebSocketManager.this) {
                if (ws == webSocket) {
                    tryReconnect();
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(t, response);
                    }
                }
            });
        }
    };

    public static final class Builder {
        private final Context context;
        private OkHttpClient client;
        private boolean needReconnect = true;
        private String url;

        public Builder(Context context) {
            this.context = context != null ? context.getApplicationContext() : null;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public WebSocketManager build() {
            return new WebSocketManager(this);
        }
    }
}
