/*
 * Keeps a WebSocket open to a room's message server and turns frames into listener calls.
 * Construction connects at once to the given URL or the default. Once the socket is open, the
 * callback sends joinroom with the room id and current sec data. Text and binary frames are both
 * reduced to a string and parsed as a TextMessage, whose status picks the listener method. release
 * stops the socket and drops the context; messages arriving before setListener is called are
 * dropped.
 */
package com.yixia.liveplay.websocket;

import android.content.Context;
import android.text.TextUtils;

import okio.ByteString;

import com.yixia.base.json.GsonFactory;
import com.yixia.libs.android.utils.ByteUtils;
import com.yixia.libs.android.utils.DebugLog;
import com.yixia.liveplay.bean.DisplayMsgBean;
import com.yixia.liveplay.bean.TextMessage;
import com.yixia.net.ResponseCallback;
import com.yixia.net.WebSocketManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.OkHttpClient;

import tv.garvoza.base.network.ApiRequest;

/**
 * 基于websocket控制层
 */

public class WebSocketMessageController {
    private Context context;
    private WebSocketManager webSocket;
    /**
     * Default used only when the constructor gets an empty url.
     */
    private String serverUrl = "ws://msg.streaming.example/live";
    private String roomId;
    private String logTag = "WSMessageController";

    public WebSocketMessageController(Context context, String roomId, String url) {
        this.context = context;
        this.roomId = roomId;
        if (!TextUtils.isEmpty(url)) {
            serverUrl = url;
        }
        // socketListener is a field initializer, so it is already set when connect attaches it.
        connect(serverUrl);
    }

    public void release() {
        context = null;
        if (webSocket != null) {
            // Nulling webSocket makes a late onOpen skip the join message.
            webSocket.stopConnect();
            webSocket = null;
        }
    }

    private OnMessageListener listener;

    public void setListener(OnMessageListener listener) {
        this.listener = listener;
    }

    private ResponseCallback socketListener = new ResponseCallback() {
        @Override
        public void onOpen(Response response) {
            // 连接成功
            DebugLog.logWithTag("WSMessageController-->", "onOpen");

            DebugLog.log("message:secdata=***");
            // Read on every open, so a reconnect joins with the current sec data.
            String secData = ApiRequest.getSecData();
            String msg = String.format(Locale.CHINA, "joinroom(%s,%s)", roomId, secData);
            if (webSocket != null) {
                // The join is sent only while connected; a failed send skips the second log line.
                if (!webSocket.isConnected()) {
                    return;
                }
                if (!webSocket.sendMessage(msg)) {
                    return;
                }
                DebugLog.logWithTag("WSMessageController-->", "onOpen");
            }

        }

        @Override
        public void onMessage(String text) {
            DebugLog.logWithTag("WSMessageController-->", "onMessage String");
            try {
                if (!TextUtils.isEmpty(text)) {
                    // Parse errors thrown by dispatchMessage are caught here and printed.
                    dispatchMessage(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(ByteString bytes) {
            DebugLog.logWithTag("WSMessageController-->", "onMessage ByteString");
            // Null or empty binary frames are dropped before conversion.
            if (bytes == null || bytes.size() == 0) {
                return;
            }

            try {
                byte[] array = bytes.toByteArray();
                if (array != null) {
                    // Once converted to a string, binary frames go through the same dispatch as
                    // text frames; an empty result is skipped.
                    String text = ByteUtils.bytesToString(array);
                    if (!TextUtils.isEmpty(text)) {
                        dispatchMessage(text);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReconnect() {
            DebugLog.logWithTag("WSMessageController-->", "onReconnect");
        }

        @Override
        public void onClosing(int code, String reason) {
            DebugLog.logWithTag("WSMessageController-->", "onClosing");
        }

        @Override
        public void onClosed(int code, String msg) {
            DebugLog.logWithTag("WSMessageController-->", "onClosed");
        }

        @Override
        public void onFailure(Throwable t, Response resp) {
            DebugLog.logWithTag("WSMessageController-->", "onFailure");
        }
    };

    /**
     * Uses the same connection setup: it stops any earlier socket, pings every 15 seconds,
     * disables OkHttp's own connection retry and lets the manager reconnect.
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

    private void dispatchMessage(String text) {
        // Throws on malformed JSON, and both callers catch it.
        TextMessage message = GsonFactory
                .getGson().fromJson(text, TextMessage.class);
        if (listener != null && message != null) {
            // Status "10000" is wrapped as a TEXT DisplayMsgBean for onDisplayMessage. Status
            // "10001" goes to onTextMessage unchanged, and any other status is dropped.
            if ("10000".equals(message.getStatus())) {
                DisplayMsgBean msgBean = new DisplayMsgBean(message, DisplayMsgBean.MsgType.TEXT);
                listener.onDisplayMessage(msgBean);
            }

            if ("10001".equals(message.getStatus())) {
                listener.onTextMessage(message);
            }
        }
    }

    /**
     * Receives the two kinds of room message that dispatchMessage recognises.
     */
    public interface OnMessageListener {
        void onDisplayMessage(DisplayMsgBean bean);

        void onTextMessage(TextMessage textMessage);
    }
}
