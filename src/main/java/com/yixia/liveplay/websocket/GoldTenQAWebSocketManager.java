/*
 * Keeps a WebSocket open to a quiz message server for one room and forwards quiz messages to a
 * listener. The constructor connects at once, using the given URL or the default. On open, the
 * callback sends joinroom with the room id and sec data. Text frames that contain "uuid_" are
 * parsed into GoldTenMsgBean, set with from 0 and passed to the listener; other text and all
 * binary frames are only logged. release stops the socket and drops the context.
 */
package com.yixia.liveplay.websocket;

import android.content.Context;
import android.text.TextUtils;

import okio.ByteString;

import com.yixia.base.json.GsonFactory;
import com.yixia.libs.android.log.Logger;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.net.ResponseCallback;
import com.yixia.net.WebSocketManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.OkHttpClient;

import tv.garvoza.base.network.ApiRequest;

/**
 * Using WebSocket for the sessions
 */

public class GoldTenQAWebSocketManager {
    private Context context;
    private WebSocketManager webSocket;
    /**
     * Used only when the constructor receives an empty url.
     */
    private String serverUrl = "ws://qa.streaming.example/live";
    private String roomId;
    private String logTag = "GoldTenMsgManagerQAMessageWS";

    public GoldTenQAWebSocketManager(Context context, String roomId, String url) {
        this.context = context;
        this.roomId = roomId;
        if (!TextUtils.isEmpty(url)) {
            serverUrl = url;
        }
        Logger.logInfoWithTag(logTag, "wsQAWebsocketurl=" + serverUrl);
        // Field initializers, including socketListener, run before this body, so the callback
        // exists when connect attaches it. Messages that arrive before setListener is called are
        // dropped.
        connect(serverUrl);
    }

    public void release() {
        context = null;
        // Stopping and nulling webSocket makes a late onOpen skip sending joinroom.
        if (webSocket != null) {
            webSocket.stopConnect();
            webSocket = null;
        }
    }

    private OnGoldTenMsgListener listener;

    public void setListener(OnGoldTenMsgListener listener) {
        this.listener = listener;
    }

    private ResponseCallback socketListener = new ResponseCallback() {
        @Override
        public void onOpen(Response response) {
            // 连接成功
            Logger.logInfoWithTag(logTag, "message:secdata=***");
            // Sec data is read on each open, so a reconnect joins with the current value.
            String secData = ApiRequest.getSecData();
            String msg = String.format(Locale.CHINA, "joinroom(%s,%s)", roomId, secData);
            if (webSocket != null) {
                // The join is sent only while connected; if the send fails, the success log is
                // skipped.
                if (!webSocket.isConnected()) {
                    return;
                }
                if (!webSocket.sendMessage(msg)) {
                    return;
                }
                Logger.logInfoWithTag(logTag, "WSGoldTenQAController-->onOpen");
            }

        }

        @Override
        public void onMessage(String text) {
            Logger.logInfoWithTag(logTag, "WSGoldTenQAController-->onMessage1--- " + text);
            try {
                if (!TextUtils.isEmpty(text)) {
                    // Empty frames are ignored, and any exception from handling is logged instead
                    // of escaping the callback.
                    handleMessage(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logInfoWithTag(logTag, "WSGoldTenQAController-->onMessageException--- " + e
                        .toString());
            }
        }

        @Override
        public void onMessage(ByteString bytes) {
            Logger.logDebugWithTag("WSGoldTenQAController-->", "onMessage2");

        }

        @Override
        public void onReconnect() {
            Logger.logInfoWithTag(logTag, "WSGoldTenQAController-->onReconnect");
        }

        @Override
        public void onClosing(int code, String reason) {
            Logger.logInfoWithTag(logTag, "WSGoldTenQAController-->onClosing");
        }

        @Override
        public void onClosed(int code, String msg) {
            Logger.logInfoWithTag(logTag, "WSGoldTenQAController-->onClosed" + msg);
        }

        @Override
        public void onFailure(Throwable t, Response resp) {
            Logger.logInfoWithTag(logTag, "WSGoldTenQAController-->onFailure" +
                    t.toString());
        }
    };

    /**
     * Stops any existing socket before building a new one, so one callback never serves two
     * connections. The client pings every 15 seconds, turns off OkHttp's own retry on connection
     * failure and asks the manager to reconnect.
     */
    private void connect(String addr) {
        if (!TextUtils.isEmpty(addr)) {
            if (webSocket != null) {
                webSocket.stopConnect();
                webSocket = null;
            }
            webSocket = new WebSocketManager.Builder(context)
                    .client(new OkHttpClient()
                            .newBuilder()
                            .pingInterval(15L, TimeUnit.SECONDS).retryOnConnectionFailure(false).build())
                    .needReconnect(true)
                    .url(addr)
                    .build();
            webSocket.setStatusListener(socketListener);
            webSocket.startConnect();
        }
    }

    private void handleMessage(String text) {
        Logger.logInfoWithTag(logTag, "message=" + text);
        try {
            // Only frames containing "uuid_" are treated as quiz messages; parse errors are caught
            // and printed.
            if (text.contains("uuid_")) {
                GoldTenMsgBean gtmsgBean = GsonFactory
                        .getGson().fromJson(text, GoldTenMsgBean.class);
                gtmsgBean.setFrom(0);
                if (listener != null && gtmsgBean != null) {
                    listener.onGoldTenMsg(gtmsgBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnGoldTenMsgListener {
        void onGoldTenMsg(GoldTenMsgBean msgBean);
    }
}
