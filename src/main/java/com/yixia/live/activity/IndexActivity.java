/*
 * Hosts the app's main three-tab screen and the long-lived connections behind it. initData relies
 * on findView having set tabHost, bottomTabBar and webView. It adds the index, chat and mine tabs,
 * opens a WebSocket whose frames handleSocketMessage turns into EventBus posts, registers
 * private-chat listeners with LongLinkDispatcher, forwards deep links and checks for updates;
 * onDestroy undoes these. Socket types 103 and 105 look up a stored private message by uuid
 * through the content provider, then either mark its type or launch the game it describes. The
 * public static fields isAppRunning and socketUrl are shared state that other classes can read.
 */
package com.yixia.live.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

import com.anti.st.core.StatisticHelper;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.Encrypt;
import com.yixia.libs.android.lifecycle.LifecycleEvent;
import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.yixia.core.view.web.WebView;
import com.yixia.core.view.web.callback.JsMethodCallback;
import com.yixia.game.library.beans.GameBean;
import com.yixia.libs.android.cache.DataCache;
import com.yixia.libs.android.utils.StatisticUtils;
import com.yixia.live.bean.MatchSocketBean;
import com.yixia.live.fragment.ChatFragment;
import com.yixia.live.fragment.IndexFragment;
import com.yixia.live.fragment.MineFragment;
import com.yixia.live.share.GameShareConfig;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.live.event.MatchFailedEvent;
import com.yixia.live.event.PlayAgainEvent;
import com.yixia.live.value.ContentHolder;
import com.yixia.live.value.LabelHolder;
import com.yixia.live.event.RefuseEvent;
import com.yixia.live.event.OverAndLeaveEvent;
import com.yixia.live.value.TextHolder;
import com.yixia.live.value.TitleHolder;
import com.yixia.live.view.BottomTabBarAnim;
import com.yixia.live.view.CustomFragmentTabHost;
import com.yixia.liveshow.R;
import com.yixia.liveshow.controllers.activity.PrepareActivity;
import com.yixia.liveshow.controllers.activity.update.UpdateManager;
import com.yixia.liveshow.payload.ActivityPayload;
import com.yixia.liveshow.model.CheckVersionModel;
import com.yixia.liveshow.request.CheckVersionRequest;
import com.yixia.privatechat.bean.FinishChatBean;
import com.yixia.privatechat.database.IMPrivate;
import com.valvivio.framework.AppUrls;
import com.valvivio.im.ImMessageManager;
import com.valvivio.im.MsgServer;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.handler.PrivateChatReceiveHandler;
import com.valvivio.im.handler.PrivateChatResponseHandler;
import com.valvivio.im.socketserver.WebSocketCallback;
import com.valvivio.im.socketserver.WebSocketClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.api.PopShopTipsRequest2;
import tv.garvoza.play.bean.PopShopTipsBean;

public class IndexActivity extends BaseFragmentActivity {
    private long lastBackPressTime = 0;
    private BottomTabBarAnim bottomTabBar;
    private CustomFragmentTabHost tabHost;
    private WebView webView;
    private UpdateManager versionController;

    public static int unreadCount = 0;
    public static int msgCount = 0;
    /**
     * Set true in initData and false in onDestroy; the DataCache key IS_APP_RUNNING mirrors it as
     * "1" or an empty string.
     */
    public static boolean isAppRunning = false;
    private WebSocketClient socketClient;
    /** The match socket's address: a setting (a run on this machine points it at the loopback stand-in). */
    public static String socketUrl = "wss://socket.service.example";
    private ImmersionBar immersionBar;
    private PrivateChatReceiveHandler imMessageListener;
    private PrivateChatResponseHandler imEventListener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only obtains the singleton, forcing it to exist; the returned instance is not kept.
        ImMessageManager.getInstance();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_index;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        tabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before the addTab calls in initData, because the tab host needs the
        // fragment manager and the content container.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        bottomTabBar = (BottomTabBarAnim) findViewById(R.id.view_bottom_tab_bar);
        webView = (WebView) findViewById(R.id.web_view);
        initStatusBar();
    }

    @Override
    protected void initData() {
        bottomTabBar.setActivity(this);
        // refreshChatFragment later looks up the chat fragment by the same "ChatFragment" string
        // used here as the tab tag.
        tabHost.addTab(tabHost.newTabSpec("IndexFragment").setIndicator("IndexFragment"), IndexFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("ChatFragment").setIndicator("ChatFragment"), ChatFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("MineFragment").setIndicator("MineFragment"), MineFragment.class, null);

        isAppRunning = true;
        // The socket is created before listeners and deep-link handling; reconnectSocket does
        // nothing if this step never ran.
        initSocket();
        //初始化IM监听事件
        registerImListeners();
        //刷新一次消息聊天列表
        refreshChatFragment();
        handleDeepLink();
        StatisticHelper.register(this, StatisticUtils.getStatisticKey());
        //检查更新
        checkVersion();

        // Cleared again in both finish and onDestroy.
        DataCache.getInstance().putData("IS_APP_RUNNING", "1");
    }

    /**
     * Only a successful, non-null result creates the UpdateManager, which onDestroy later uses to
     * cancel a download in progress.
     */
    private void checkVersion() {
        new CheckVersionRequest() {

            @Override
            public void onFinish(boolean success, String error, CheckVersionModel result) {
                if (success && result != null) {
                    versionController = new UpdateManager();
                    versionController.showUpdateDialog(context, result);
                }
            }
        }.checkVersion();

    }

    @Override
    protected void setListener() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Each tab change slides the new content in from the right edge, using
                // createSlideAnimation.
                tabHost.getCurrentView().setAnimation(createSlideAnimation());
            }
        });

        bottomTabBar.setOnItemClickListener(new BottomTabBarAnim.OnTabSelectedListener() {

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onTabSelected(int index) {
                // Bar indices are 1-based while tab indices are 0-based, so 1 maps to 0, 2 to 1
                // (chat) and 3 to 2; any other index is ignored. Choosing chat also reloads it and
                // sets the message tip visible.
                if (index == 1) {
                    tabHost.setCurrentTab(0);
                } else if (index == 2) {
                    refreshChatFragment();
                    bottomTabBar.setMsgTipsVisible(true);
                    tabHost.setCurrentTab(1);
                } else if (index == 3) {
                    tabHost.setCurrentTab(2);
                }
            }

        });

        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Lets a loaded page hide the overlay web view by calling the closeCurrentPage JS method.
        webView.register("closeCurrentPage", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                setWebViewVisibility(View.GONE);
            }
        });
    }

    /**
     * Used together with setWebViewVisibility to show a page in the overlay web view; onPause
     * hides the view again.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setWebViewVisibility(int visibility) {
        webView.setVisibility(visibility);
    }

    private void refreshChatFragment() {
        // If no fragment with that tag exists yet, nothing is reloaded.
        ChatFragment fragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("ChatFragment");
        if (fragment != null) {
            fragment.reload();
        }
    }

    @Override
    public void onClick(View v) {

    }

    public Animation createSlideAnimation() {
        // Moves from one full parent width to the right (x goes from 1.0 to 0.0 of the parent)
        // with no vertical change, over 400 ms, speeding up toward the end.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

        animation.setDuration(400);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the tab bar and hides a visible overlay web view, so the view is not shown
        // again when the user returns.
        bottomTabBar.onDetach();
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomTabBar.onAttach();
        // Runs on each resume, so the IM connection is restarted and logged in again if it dropped
        // while paused.
        ensureImLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        // Tears down what initData set up: the IM manager, the socket, the dispatcher listeners,
        // any pending download and the statistics registration.
        ImMessageManager.getInstance().stop();
        isAppRunning = false;
        closeSocket();
        unregisterImListeners();
        if (versionController != null) {
            versionController.cancelDownload();
        }
        StatisticHelper.unregister(this);
        DataCache.getInstance().putData("IS_APP_RUNNING", "");
    }

    private void ensureImLogin() {
        MsgServer msgServer = MsgServer.getInstance();
        // Starts the message server only when it is not running. An empty session id means there
        // is no login yet, so connection info is scheduled with the "OUTSIDE" tag and private
        // letters are synced.
        if (!msgServer.isStarted()) {
            msgServer.start();
        }
        if (TextUtils.isEmpty(msgServer.getSessionId())) {
            msgServer.scheduleConnectionInfo("OUTSIDE");
            msgServer.syncPrivateLetter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityPayload activityPayload) {
        if (activityPayload != null) {
            // Registers statistics for another activity when its create payload arrives and
            // unregisters it on its destroy payload, so each one is tracked while alive.
            if ("ACTIVITY_CREATE".equals(activityPayload.getTitle())) {
                StatisticHelper.register(activityPayload.getActivity(), StatisticUtils.getStatisticKey());
            } else if ("ACTIVITY_DESTROY".equals(activityPayload.getTitle())) {
                StatisticHelper.unregister(activityPayload.getActivity());
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(EventBusBean event) {
        // Only event id 4003 is handled: this activity stops listening and opens PrepareActivity
        // before the base handler runs. Other ids bypass the base handler entirely.
        if (event.getId() == 4003) {
            EventBus.getDefault().unregister(this);
            startActivity(new Intent(context, PrepareActivity.class));
            super.onEventMainThread(event);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(SystemEventBean event) {
        // On logout, unregistering first stops further events from reaching this closing screen;
        // the toast and PrepareActivity come before the base handler. Other actions go straight to
        // the base handler.
        if (event.getAction() == SystemEventBean.Action.LOGOUT) {
            EventBus.getDefault().unregister(this);
            ToastUtil.show(this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1986));
            startActivity(new Intent(context, PrepareActivity.class));
            super.onEventMainThread(event);
        } else {
            super.onEventMainThread(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStatusChanged(LifecycleEvent input) {
        // Pop-shop tips are fetched on every lifecycle change; only a return to the foreground
        // also reconnects the socket and requests the share config.
        if (input.getState() != LifecycleEvent.Stage.FOREGROUND) {
            fetchPopShopTips();
        } else if (input.getState() == LifecycleEvent.Stage.FOREGROUND) {
            reconnectSocket();
            fetchPopShopTips();
            GameShareConfig.getInstance().requestShareConfig();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResponseBean.Message message) {
        // A positive total shows the message tip unless tab index 2, the mine tab, is current.
        if (message != null && message.getTotal() > 0) {
            if (tabHost != null && tabHost.getCurrentTab() != 2) {
                bottomTabBar.setMsgTipsVisible(true);
            }
        }
    }

    private void reconnectSocket() {
        // Does nothing before initSocket has created the client or after closeSocket has cleared
        // it. The scheme check repeats initSocket's choice: a test scheme uses the test address,
        // one containing chkb uses the stage address, and any other keeps socketUrl as it was.
        if (socketClient != null) {
            if (AppUrls.scheme.contains("test")) {
                socketUrl = "wss://test-socket.service.example";
            } else if (AppUrls.scheme.contains("chkb")) {
                socketUrl = "wss://stage-socket.service.example";
            }
            socketClient.reconnect(socketUrl, null);
        }
    }

    private void fetchPopShopTips() {
        new PopShopTipsRequest2() {
            @Override
            public void onFinish(boolean success, String error, PopShopTipsBean result) {
                // Stores the game UI part as JSON under "gameVcUi"; a failure or a missing part
                // leaves the previously stored value untouched.
                if (success && result != null && result.getGameVcUi() != null) {
                    if (success) {
                        String data = new Gson().toJson(result.getGameVcUi());
                        PreferenceHelper.getInstance().putString("gameVcUi", data);
                    }
                }
            }
        }.loadGameVcUiConfig();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // A second back press within 2000 ms exits. E.g. presses at t=10000 and t=11500 differ by
        // 1500 and exit; a press at t=12500 instead differs by 2500, so it only shows the toast
        // again and restarts the window.
        if (currentTime - lastBackPressTime < 2000L) {
            super.onBackPressed();
        } else {
            lastBackPressTime = currentTime;
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2602));
        }
    }

    /**
     * 初始化状态栏样式
     */
    private void initStatusBar() {
        // Transparent status and navigation bars with fitsSystemWindows keep the content out from
        // under the bars; the instance is kept so onDestroy can destroy it.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(com.yixia.mars.R.color.transparent);
        immersionBar.fitsSystemWindows(true);
        immersionBar.navigationBarColor(com.yixia.mars.R.color.transparent);
        immersionBar.init();
    }


    private void initSocket() {
        if (AppUrls.scheme.contains("test")) {
            socketUrl = "wss://test-socket.service.example";
        } else if (AppUrls.scheme.contains("chkb")) {
            socketUrl = "wss://stage-socket.service.example";
        }

        // The join command is built once and captured by the callback, so each onOpen sends the
        // same text, of the form joinroom(temp,<secdata>).
        String secdata = new Encrypt().getDefaultSecData(true);
        String joinCommand = String.format("%s(%s,%s)", "joinroom", "temp", secdata);
        socketClient = new WebSocketClient(socketUrl, null, new WebSocketCallback() {

            @Override
            public void onOpen(int code, String desc) {
                Log.d("SocketLog", "onOpen");
                socketClient.sendText(joinCommand);
            }

            @Override
            public void onMessage(String msg) {
                // Empty frames are dropped; everything else goes to handleSocketMessage.
                if (!TextUtils.isEmpty(msg)) {
                    handleSocketMessage(msg);
                    Log.d("SocketLog", "onMessage" + msg);
                }
            }

            @Override
            public void onClosed(int code, String reason) {
                Log.d("SocketLog", "onClosed");
            }

            @Override
            public void onException(Throwable e, int code, String reason) {
                Log.d("SocketLog", "onFailure");
            }

        });
    }

    /**
     * Nulling the field makes reconnectSocket do nothing afterwards.
     */
    private void closeSocket() {
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    /**
     * Parses the frame as a MatchSocketBean and routes it by message type. 100 posts the match id
     * in a ContentHolder; 106 and 107 post the game id in a TextHolder or TitleHolder; 103 and 105
     * go to the uuid-based handlers; 101, 102 and 104 post plain events. Unknown types are
     * ignored, and malformed JSON or any other exception is only logged.
     */
    public void handleSocketMessage(String text) {
        try {
            Gson gson = new Gson();
            MatchSocketBean bean = gson.fromJson(text, MatchSocketBean.class);
            if (bean != null && bean.getMessage() != null) {
                int type = bean.getMessage().getType_();
                bean.getMessage().getTime_();
                int matchID = bean.getMessage().getMatchid_();
                int gameId = bean.getMessage().getGameid_();
                Log.d("SocketLog", "handleJsonMsg" + type + ":L" + matchID);

                switch (type) {
                    case 100:
                        EventBus.getDefault().post(new ContentHolder(String.valueOf(matchID)));
                        break;
                    case 101:
                        EventBus.getDefault().post(new MatchFailedEvent());
                        break;
                    case 102:
                        EventBus.getDefault().post(new PlayAgainEvent());
                        break;
                    case 103:
                        handleMatchEnd(bean);
                        break;
                    case 104:
                        EventBus.getDefault().post(new OverAndLeaveEvent());
                        break;
                    case 105:
                        handleChatNotice(bean);
                        break;
                    case 106:
                        EventBus.getDefault().post(new TextHolder(String.valueOf(gameId)));
                        break;
                    case 107:
                        EventBus.getDefault().post(new TitleHolder(String.valueOf(gameId)));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared here as well as in onDestroy, so the flag drops as soon as the screen starts
        // finishing.
        DataCache.getInstance().putData("IS_APP_RUNNING", "");
    }

    private void registerImListeners() {
        ImMessageManager.getInstance();
        // Handlers are created once and reused; listener ids 500 and 2800100 must match the ones
        // in unregisterImListeners.
        if (imMessageListener == null) {
            imMessageListener = new PrivateChatReceiveHandler();
        }
        if (imEventListener == null) {
            imEventListener = new PrivateChatResponseHandler();
        }
        LongLinkDispatcher.getInstance().addListener(500, imMessageListener);
        LongLinkDispatcher.getInstance().addListener(2800100, imEventListener);
    }

    private void unregisterImListeners() {
        if (imMessageListener != null) {
            LongLinkDispatcher.getInstance().removeListener(500, imMessageListener);
        }
        if (imEventListener != null) {
            LongLinkDispatcher.getInstance().removeListener(2800100, imEventListener);
        }
    }

    /**
     * Without a uuid, only the match id is posted in a LabelHolder. With one, the running chat is
     * told to finish through FinishChatBean and the game stored in the matching message is opened.
     */
    private void handleChatNotice(MatchSocketBean bean) {
        if (TextUtils.isEmpty(bean.getMessage().getUuid_())) {
            EventBus.getDefault().post(new LabelHolder(String.valueOf(bean.getMessage().getMatchid_())));
        } else {
            EventBus.getDefault().post(new FinishChatBean());
            showOfflineMessage(bean.getMessage().getUuid_(), String.valueOf(bean.getMessage().getMatchid_()));
        }
    }

    /**
     * Without a uuid a RefuseEvent is posted; with one, the stored message is marked with type 3.
     */
    private void handleMatchEnd(MatchSocketBean bean) {
        if (TextUtils.isEmpty(bean.getMessage().getUuid_())) {
            EventBus.getDefault().post(new RefuseEvent());
        } else {
            loadOfflineMessage(bean.getMessage().getUuid_());
        }
    }

    private void loadOfflineMessage(String uuid) {
        Cursor cursor = queryMessageCursor(uuid);
        // Acts only when exactly one stored message matches; zero or several matches just close
        // the cursor. The cursor is closed before parsing, so bad JSON cannot leave it open.
        if (cursor != null && !cursor.isClosed() && cursor.getCount() == 1) {
            String message = cursor.getString(cursor.getColumnIndex("message"));
            cursor.close();
            if (!TextUtils.isEmpty(message)) {
                try {
                    updateMessageType(uuid, new JSONObject(message), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }


    public void showOfflineMessage(String uuid, String matchid) {
        Cursor cursor = queryMessageCursor(uuid);
        if (cursor != null && !cursor.isClosed() && cursor.getCount() == 1) {
            String message = cursor.getString(cursor.getColumnIndex("message"));
            // The friendidmemberid column is passed on as secUid for the game launch.
            String secUid = cursor.getString(cursor.getColumnIndex("friendidmemberid"));
            cursor.close();
            if (!TextUtils.isEmpty(message)) {
                openGameFromMessage(uuid, message, matchid, secUid);
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Maps the message's game_* JSON keys onto a GameBean; game_name fills both name and title,
     * and missing keys become empty strings. It then launches the game and marks the message type
     * 2. A parse failure launches nothing.
     */
    private void openGameFromMessage(String uuid, String message, String matchid, String secUid) {
        JSONObject obj;
        try {
            GameBean bean = new GameBean();
            obj = new JSONObject(message);
            bean.setGid(obj.optString("game_gid", ""));
            bean.setCover(obj.optString("game_img", ""));
            bean.setName(obj.optString("game_name", ""));
            bean.setTitle(obj.optString("game_name", ""));
            bean.setGurl(obj.optString("game_url", ""));
            bean.setLand(obj.optString("game_land", ""));
            bean.setGtype(obj.optString("game_type", ""));
            bean.setGameAppid(obj.optString("game_appid", ""));
            LaunchHelper.startGameWithOptions(context, bean, matchid, false, false, uuid, secUid);
            updateMessageType(uuid, obj, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Cursor queryMessageCursor(String uuid) {
        // Matches rows whose message text contains uuid anywhere (LIKE '%uuid%'); the cursor is
        // moved to the first row so callers can read it directly.
        Cursor cursor = ContextUtil.getInstance().getContext().getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI,
                null, "message like ?", new String[]{"%" + uuid + "%"}, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Writes type into the JSON and modifies obj in place. It then stores the JSON back with
     * update_screen_now set to 0 on every row whose message contains uuid, using the same LIKE
     * filter as queryMessageCursor.
     */
    public void updateMessageType(String uuid, JSONObject obj, int type) {
        ContentValues values;
        try {
            obj.put("type", type);
            values = new ContentValues();
            values.put("message", obj.toString());
            values.put("update_screen_now", 0);
            ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, values, "message like ?", new String[]{"%" + uuid + "%"});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理Deep Link跳转
     */
    private void handleDeepLink() {
        Uri data = getIntent().getData();
        // Only a link with a non-empty type query parameter is forwarded, with its full data Uri,
        // to ArouseActivity.
        if (data != null && data.getQueryParameter("type") != null && !"".equals(data.getQueryParameter("type"))) {
            Intent intent = new Intent(this, ArouseActivity.class);
            intent.setData(data);
            startActivity(intent);
        }
    }
}
