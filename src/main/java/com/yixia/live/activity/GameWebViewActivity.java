/*
 * Hosts an H5 game in the base activity's web view, configured from intent extras, and lets the
 * page call native code through named JavaScript handlers. onCreate fixes the orientation, keeps
 * the screen on and styles the system bars. initData reads the extras; for game type "3" it builds
 * a voice channel name, shows a loading view, adds match parameters to the URL and joins an Agora
 * channel, then registers handlers and loads the page. The microphoneMuted flag, together with
 * per-user flags held in AgoraManager, is shared by the title-bar toggles, the RTC listener and
 * the status JSON sent to the page. Game type "3" also asks before exiting and leaves the voice
 * channel when the page is closed.
 */
package com.yixia.live.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.agora.AgoraManager;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.core.view.web.callback.JsMethodCallback;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.view.FoundLoadingView;
import com.yixia.liveshow.R;
import com.yixia.liveshow.agora.AgoraEventListener;
import com.yixia.liveshow.agora.ChannelState;
import com.yixia.liveshow.agora.RtcWorkerThread;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.cardgame.bean.OpenKeyBean;
import tv.garvoza.cardgame.request.OpenKeyRequest;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.api.LiveGameHistoryRequest;
import tv.garvoza.play.bean.LiveGameHistoryBean;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.LiveGameHistoryDialog;

import com.valvivio.framework.AppUrls;
import com.valvivio.gift.request.WalletRequest;

/**
 * Game type "2" loads the URL with secdata added. Every other type, "3" included, first fetches an
 * open key and loads the URL with it.
 */
public class GameWebViewActivity extends YZBWebActivity {

    /**
     * Starts as the "url" extra. For type "3", initData adds matchID, has_enemy and time before
     * any load. It is also the fallback share link in openShare.
     */
    private String gameUrl;
    private String otherUserId;
    /**
     * Set only for type "3". It is passed to joinChannel.
     */
    private String channelName;
    private FrameLayout historyContainer;

    private boolean engineReady;
    /**
     * True means both the local microphone and all remote streams are muted. It starts as the
     * inverse of the audio state stored in AgoraManager.
     */
    private boolean microphoneMuted;
    private GameBean gameBean;
    private String landFlag;
    private String matchId;
    /**
     * Read from the "robot" extra. It is sent to the page as has_enemy and is stored as the first
     * flag of every remote user who joins.
     */
    private boolean hasEnemy;
    private ImmersionBar statusBarHelper;
    private RelativeLayout loadingContainer;

    private String backIconUrl;
    private String shareIconUrl;
    public SimpleDraweeView backIconView;
    public SimpleDraweeView shareIconView;

    /**
     * 1 hides the header and shows the floating back and share icons. 0, the default, keeps the
     * header with its own buttons.
     */
    private int differentMode;

    private boolean needH5Title;
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "1" selects landscape; any other value selects portrait.
        landFlag = getIntent().getStringExtra("land");
        if (landFlag.equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setupStatusBar();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_th_five_webview;
    }

    @Override
    protected void findView() {
        super.findView();
        backIconView = (SimpleDraweeView) findViewById(R.id.back_icon);
        shareIconView = (SimpleDraweeView) findViewById(R.id.share_icon);
        historyContainer = (FrameLayout) findViewById(R.id.add_history);
        loadingContainer = (RelativeLayout) findViewById(R.id.layout_found_succeed);
    }

    @Override
    protected void initData() {
        gameBean = (GameBean) getIntent().getSerializableExtra("bean");
        otherUserId = getIntent().getStringExtra("otherUserId");
        matchId = getIntent().getStringExtra("matchid");
        hasEnemy = getIntent().getBooleanExtra("robot", false);
        gameUrl = getIntent().getStringExtra("url");
        backIconUrl = getIntent().getStringExtra("backicon");
        shareIconUrl = getIntent().getStringExtra("shareicon");
        //0 普通H5   1 特定的H5
        differentMode = getIntent().getIntExtra("different", 0);
        needH5Title = getIntent().getBooleanExtra("need_h5_title", false);
        uuid = getIntent().getStringExtra("uuid");

        if (gameBean.getGtype().equals("3")) {
            // Stays 0 when otherUserId does not parse as a long. The exception is only printed.
            long otherMemberId = 0;
            try {
                otherMemberId = Long.parseLong(otherUserId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Puts the larger member id first so both players build the same name. For example,
            // with other 500 and self 300 this gives "yxchat_500_300", and the player with id 500
            // builds the same string from the other side.
            channelName = otherMemberId > MemberBean.getInstance().getMemberid() ? "yxchat_" + otherMemberId + "_" + MemberBean.getInstance().getMemberid() : "yxchat_" + MemberBean.getInstance().getMemberid() + "_" + otherMemberId;

            showLoadingView();

            // Uses "&" when the URL already has a query and "?" otherwise. For example, "game"
            // with match m1 and robot false becomes "game?matchID=m1&has_enemy=false&time=" plus
            // the current milliseconds, so each build gives a distinct URL.
            if (gameUrl.contains("?")) {
                gameUrl = String.format("%s%s%s%s", gameUrl, "&matchID=" + matchId, "&has_enemy=" + hasEnemy, "&time=" + System.currentTimeMillis());
            } else {
                gameUrl = String.format("%s%s%s%s", gameUrl, "?matchID=" + matchId, "&has_enemy=" + hasEnemy, "&time=" + System.currentTimeMillis());
            }

            // The voice engine is started and joined before the JS handlers are registered and the
            // page is loaded.
            initVoiceEngine();
        }
        registerJsHandlers();
        initWebBridge();
        setupTitleBar();
    }

    /**
     * Builds the title controls from differentMode and the current mute state, so it must run
     * after initVoiceEngine has set microphoneMuted.
     */
    private void setupTitleBar() {
        // In mode 1 the share icon stands in for the microphone toggle on type "3". onClick routes
        // its taps by game type.
        if (differentMode == 1) {
            headerView.setVisibility(View.GONE);
            backIconView.setVisibility(View.VISIBLE);

            if (backIconUrl != null) {
                backIconView.setImageURI(Uri.parse(backIconUrl));
            }
            if (gameBean.getGtype().equals("3")) {
                shareIconView.setVisibility(View.VISIBLE);
                if (microphoneMuted) {
                    shareIconView.setImageResource(R.drawable.match_game_voice_close_h5);
                } else {
                    shareIconView.setImageResource(R.drawable.match_game_voice_open_h5);
                }
            }

        } else {
            backIconView.setVisibility(View.GONE);
            shareIconView.setVisibility(View.GONE);
            headerView.setLeftButton(tv.yixia.share.R.drawable.btn_back);


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            // Pushes the header down by 32 dp, converted to pixels for this screen. The close
            // image gets the same offset so the two stay aligned.
            params.setMargins(0, DensityUtil.dip2px(context, 32), 0, 0);
            headerView.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) closeImage.getLayoutParams();
            params1.setMargins(0, DensityUtil.dip2px(context, 32), 0, 0);
            closeImage.setLayoutParams(params1);

            headerView.setLeftButton(tv.yixia.share.R.drawable.btn_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameWebViewActivity.this.onBackPressed();
                }
            });

            if (gameBean.getGtype().equals("3")) {
                if (microphoneMuted) {
                    // Both branches install the same toggle; only the starting icon differs.
                    // Passing false selects the "selft" drawables in toggleMicrophone.
                    headerView.setRightButton(R.drawable.match_game_voice_close_selft, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleMicrophone(v, false);
                        }
                    });
                } else {
                    headerView.setRightButton(R.drawable.match_game_voice_open_selft, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleMicrophone(v, false);
                        }
                    });
                }
            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                //返回按钮点击
                GameWebViewActivity.this.onBackPressed();
                break;
            case R.id.share_icon:
                //分享按钮点击
                if (gameBean.getGtype().equals("3")) {
                    toggleMicrophone(v, true);
                } else {
                    openShare();
                }

                break;
        }
    }

    private void initVoiceEngine() {
        // With engineReady false, the stored audio state is set to off first, so microphoneMuted
        // then reads back as true.
        if (!engineReady) {
            AgoraManager.getInstance().setAudioState(this, false);
        }
        microphoneMuted = !AgoraManager.getInstance().getAudioState(this);

        // The listener is installed before joining so that onJoinChannelSuccess and later user
        // events reach it. The member id is narrowed from long to int for the join.
        AgoraManager.getInstance().start();
        rtcListener = new RtcEventListener();
        AgoraManager.getInstance().setEventListener(rtcListener);

        AgoraManager.getInstance().joinChannel(channelName, (int) MemberBean.getInstance().getMemberid());

        // Makes the hardware volume keys adjust the voice-call stream while this activity is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    void initWebBridge() {

        // Adds a history dialog to historyContainer. Its dismiss listener removes it again, so
        // repeated calls do not leave old dialogs stacked; the container itself stays visible.
        webView.register("awardList", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                final LiveGameHistoryDialog historyDialog = new LiveGameHistoryDialog(context);
                historyDialog.setDialogListener(new BaseDialogView.DialogListener() {
                    @Override
                    public void onDismiss() {
                        historyContainer.removeView(historyDialog);
                    }
                });
                historyContainer.setVisibility(View.VISIBLE);
                historyContainer.addView(historyDialog);
                historyDialog.loadData();
                historyDialog.show();
            }
        });

        // Expects "url" (a path appended to the game host), "urlParams" (copied into a string map)
        // and "callback" (a JS function name that is called with the raw response).
        webView.register("requestMethod", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                String url = data.optString("url");
                JSONObject callbackData = data.optJSONObject("urlParams");
                String callback = data.optString("callback");

                Map params = new HashMap<>();
                copyJsonToMap(params, callbackData);
                requestGameData(url, callback, params);
            }
        });


        // Stores the callback name and opens the pay screen. The balance reaches the page later,
        // through notifyPopCoinBalance, when event 279 arrives.
        webView.register("popCoin", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                popCoinCallback = data.optString("popCoinCallBack");
                Intent intent = new Intent(context, LiveSyceePayHalfActivity.class);
                context.startActivity(intent);
            }
        });

        webView.register("getPlayerStatus", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                refreshPlayerStatus();
            }
        });

        // After a 500 ms delay, opens the PK end screen with the match extras and closes this page
        // with true. That keeps the voice channel joined.
        webView.register("gameOver", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                final String requestId = data.optString("request_id");
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(GameWebViewActivity.this, GamePKEndActivity.class);
                        intent.putExtra("bean", gameBean);
                        intent.putExtra("matchid", matchId);
                        intent.putExtra("robot", hasEnemy);
                        intent.putExtra("request_id", requestId);
                        intent.putExtra("uuid", uuid);
                        startActivity(intent);
                        closePage(true);
                    }
                }, 500);
            }
        });

        // Both share message names feed the same fillShareInfo.
        webView.register("setcatchdollsharemsg", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                fillShareInfo(data);
            }
        });

        webView.register("shareMsg", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                fillShareInfo(data);
            }
        });

        webView.register("goShopping", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                openPopCoinShop();
            }
        });

        webView.register("jumpType", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                Uri uri = Uri.parse(String.format("liveshow://jump?type=%s&dataStr=%s", data.optString("t"), data.optString("d")));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        webView.register("closeCurrentPage", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                closePage(false);
            }
        });

        // Removes the loading view that showLoadingView added for type "3".
        webView.register("gameStart", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                loadingContainer.removeAllViews();
            }
        });

        // Only type "2" loads directly. All other types, including "3" with its match parameters,
        // go through loadGameWithOpenKey.
        if (gameBean.getGtype().equals("2")) {
            String url;
            if (gameUrl.contains("?")) {
                // Appends secdata with "&" or "?", depending on whether the URL already has a
                // query.
                url = String.format("%s&secdata=%s", gameUrl, AsyncRequest.getSecData());
            } else {
                url = String.format("%s?secdata=%s", gameUrl, AsyncRequest.getSecData());
            }
            if (webView != null && !TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } else {
            loadGameWithOpenKey();
        }
    }

    /**
     * Finishes first. It leaves the voice channel only for type "3" and only when not called from
     * the game-over handler.
     */
    public void closePage(boolean isFromGamePK) {
        super.finish();
        if (gameBean.getGtype().equals("3") && !isFromGamePK) {
            leaveVoiceChannel();
            Log.d("chao", "webView LeaveChannel");
        }
    }

    /**
     * Null until the page calls popCoin. notifyPopCoinBalance uses it as the JS function name.
     */
    private String popCoinCallback;

    private void fillShareInfo(JSONObject data) {
        // Once a non-empty link has been accepted, isShare is "1" and later share messages are
        // ignored. The first valid message wins.
        if (!TextUtils.isEmpty(isShare) && isShare.equals("1")) {
            return;
        }
        if (data == null) {
            return;
        }
        // One "description" value fills the text of all five share targets.
        shareInfo.put("cover", data.optString("image"));
        shareInfo.put("share_url", data.optString("link"));
        shareInfo.put("weibo_other", data.optString("description"));
        shareInfo.put("weixin_other", data.optString("description"));
        shareInfo.put("weixinCircle_other", data.optString("description"));
        shareInfo.put("qq_other", data.optString("description"));
        shareInfo.put("qZone_other", data.optString("description"));

        // isShare becomes "1" only when the link is non-empty. In that case the share button is
        // shown, either as the floating icon or as the header's right button.
        isShare = TextUtils.isEmpty(shareInfo.get("share_url")) ? "0" : "1";
        if (!TextUtils.isEmpty(isShare) && isShare.equals("1")) {
            if (differentMode == 1) {
                shareIconView.setVisibility(View.VISIBLE);
                if (shareIconUrl != null) {
                    shareIconView.setImageURI(Uri.parse(shareIconUrl));
                }
            } else {

                headerView.setRightButton(tv.garvoza.play.R.drawable.share_h5, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openShare();
                    }
                });
            }

        }
    }

    @Override
    protected void openShare() {

        Intent intent = new Intent(context, ShareHFiveActivity.class);
        intent.putExtra("cover", shareInfo.get("cover"));
        intent.putExtra("title", TextUtils.isEmpty(shareInfo.get("weixin_other")) ? webView.getTitle() : shareInfo.get("weixin_other"));
        intent.putExtra("share_url", TextUtils.isEmpty(shareInfo.get("share_url")) ? gameUrl : shareInfo.get("share_url"));
        intent.putExtra("weibo_other", TextUtils.isEmpty(shareInfo.get("weibo_other")) ? webView.getTitle() : shareInfo.get("weibo_other"));
        intent.putExtra("weixin_other", TextUtils.isEmpty(shareInfo.get("weixin_other")) ? webView.getTitle() : shareInfo.get("weixin_other"));
        intent.putExtra("weixinCircle_other", TextUtils.isEmpty(shareInfo.get("weixinCircle_other")) ? webView.getTitle() : shareInfo.get("weixinCircle_other"));
        intent.putExtra("qq_other", TextUtils.isEmpty(shareInfo.get("qq_other")) ? webView.getTitle() : shareInfo.get("qq_other"));
        intent.putExtra("qZone_other", TextUtils.isEmpty(shareInfo.get("qZone_other")) ? webView.getTitle() : shareInfo.get("qZone_other"));
        startActivity(intent);
    }


    /**
     * Builds an object keyed by member id, where each value is {"microphoneOpen": 0 or 1}, and
     * passes it to gameApp.updatePlayerStatus in the page.
     */
    private void refreshPlayerStatus() {
        JSONObject playerStatus = new JSONObject();
        try {
            JSONObject selfStatus = new JSONObject();
            // The own entry is 1 unless muted. Remote flags use the same rule: true becomes 0. For
            // example, self 300 unmuted and remote 500 flagged true give
            // {"300":{"microphoneOpen":1},"500":{"microphoneOpen":0}}.
            selfStatus.put("microphoneOpen", microphoneMuted ? 0 : 1);
            playerStatus.put(String.valueOf(MemberBean.getInstance().getMemberid()), selfStatus);

            if (!AgoraManager.getInstance().flags.isEmpty()) {
                Iterator ite = AgoraManager.getInstance().flags.entrySet().iterator();
                while (ite.hasNext()) {
                    JSONObject status = new JSONObject();
                    Map.Entry<Integer, Boolean> entry = (Map.Entry) ite.next();
                    Integer key = entry.getKey();
                    boolean value = entry.getValue();
                    status.put("microphoneOpen", value ? 0 : 1);
                    playerStatus.put(String.valueOf(key), status);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (webView != null) {
            webView.loadUrl("javascript:gameApp.updatePlayerStatus(" + playerStatus.toString() + ")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status bar helper is released here. The loading container is cleared so it drops its
        // view.
        if (statusBarHelper != null) {
            statusBarHelper.destroy();
        }
        loadingContainer.removeAllViews();
    }

    @Override
    public void onBackPressed() {
        // Web history is unwound first. Only at the first page does the type "3" confirmation or
        // the normal back handling apply.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (gameBean.getGtype().equals("3")) {

                // A new confirmation is built on each press. Confirming tells the page onCloseGame
                // and then closes the page, leaving the channel; cancelling only dismisses the
                // dialog.
                alertDialog = new AlertDialog.Builder(context)
                        .setMessage(ResourceUtil.getString(R.string.GameEndA_exit))
                        .setPositiveButton(ResourceUtil.getString(tv.yixia.login.R.string.YXLOCALIZABLESTRING_68), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                webView.loadUrl("javascript:onCloseGame()");
                                closePage(false);
                            }
                        })
                        .setNegativeButton(ResourceUtil.getString(com.valvivio.im.R.string.YXLOCALIZABLESTRING_10), null)
                        .create();
                alertDialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }


    /**
     * Resolves the engine through AgoraManager's RTC worker thread on every call.
     */
    protected RtcEngine getRtcEngine() {
        return AgoraManager.getInstance().getRtcWorkerThread().getRtcEngine();
    }

    protected final RtcWorkerThread getVoiceManager() {
        return AgoraManager.getInstance().getRtcWorkerThread();
    }

    protected final ChannelState getChannelHelper() {
        return AgoraManager.getInstance().getRtcWorkerThread().getChannelState();
    }

    /**
     * Leaves the channel name held by the worker's channel state, not the channelName field.
     */
    private void leaveVoiceChannel() {
        getVoiceManager().leaveChannel(getChannelHelper().channelName);
    }

    /**
     * 切换麦克风静音状态并更新按钮图标
     */
    public void toggleMicrophone(View v, boolean isTitleBar) {
        // Flips the flag and applies it to both local and all remote audio. It stores the inverse
        // as the audio state (true means on), pushes the new status to the page and updates the
        // icon. v must be an ImageView.
        RtcEngine engine = getRtcEngine();

        microphoneMuted = !microphoneMuted;
        engine.muteAllRemoteAudioStreams(microphoneMuted);
        engine.muteLocalAudioStream(microphoneMuted);

        AgoraManager.getInstance().setAudioState(this, !microphoneMuted);

        refreshPlayerStatus();

        ImageView mViewToggleMicrophone = (ImageView) v;

        if (microphoneMuted) {
            if (isTitleBar) {
                mViewToggleMicrophone.setImageResource(R.drawable.match_game_voice_close_h5);
            } else {
                mViewToggleMicrophone.setImageResource(R.drawable.match_game_voice_close_selft);
            }
        } else {
            if (isTitleBar) {
                mViewToggleMicrophone.setImageResource(R.drawable.match_game_voice_open_h5);
            } else {
                mViewToggleMicrophone.setImageResource(R.drawable.match_game_voice_open_selft);
            }
        }
    }

    /**
     * Fills loadingContainer with a loading view whose back button runs onBackPressed, so the type
     * "3" exit confirmation still applies. The gameStart handler clears it.
     */
    private void showLoadingView() {
        FoundLoadingView foundLoadingView = new FoundLoadingView(context);
        foundLoadingView.setFoundLoadingListener(new FoundLoadingView.FoundLoadingListener() {
            @Override
            public void onBackClick() {
                GameWebViewActivity.this.onBackPressed();
            }
        });
        loadingContainer.removeAllViews();
        loadingContainer.addView(foundLoadingView);

    }

    private void setupStatusBar() {
        // Makes the status and navigation bars transparent and fits content to the system windows.
        // In mode 1 it also hides both bars; init applies all of these settings.
        statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.statusBarColor(com.yixia.mars.R.color.transparent);
        statusBarHelper.fitsSystemWindows(true);
        statusBarHelper.navigationBarColor(com.yixia.mars.R.color.transparent);
        //隐藏状态栏和导航栏
        if (differentMode == 1) {
            statusBarHelper.hideBar(BarHide.FLAG_HIDE_BAR);
        }
        statusBarHelper.init();
    }

    //统一接口,适用于通用游戏
    public void requestGameData(final String url, final String callback, final Map params) {

        new LiveGameHistoryRequest() {

            @Override
            public void onFinish(boolean isSuccess, String erroCode, LiveGameHistoryBean response) {
                onHistoryResult(isSuccess, erroCode, response);
            }

            @Override
            public String getPath() {
                // The full address comes from getRequestUrl instead.
                return null;
            }

            @Override
            public void onRequestResult(String responseJson) {
                // Keeps both the parsed bean and the raw text; only the raw text goes back to the
                // page.
                Type type = new TypeToken<ResponseBean<LiveGameHistoryBean>>() {
                }.getType();
                responseBean = gson.fromJson(responseJson, type);
                resultJson = responseJson;
            }

            // Stays null if onRequestResult never ran, in which case the callback is called with
            // the text null.
            private String resultJson;

            @Override
            public String getRequestUrl() {
                return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, url);
            }

            public void onHistoryResult(boolean isSuccess, String errorCode, LiveGameHistoryBean response) {
                if (isSuccess) {
                    if (!TextUtils.isEmpty(callback)) {
                        webView.loadUrl("javascript:" + callback + "(" + resultJson + ")");
                    }
                } else if (!TextUtils.isEmpty(callback)) {
                    webView.loadUrl("javascript:" + callback + "(" + resultJson + ")");
                }
            }
        }.withParams(params);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        if (bean.getId() == 279) {
            notifyPopCoinBalance();
        }
    }

    public void loadGameWithOpenKey() {
        new OpenKeyRequest() {

            @Override
            public void onFinish(boolean isSuccess, String erroCode, OpenKeyBean response) {
                onOpenKeyResult(isSuccess, erroCode, response);
            }

            public void onOpenKeyResult(boolean isSuccess, String erroCode, OpenKeyBean response) {
                // Loads only when the request succeeded with a non-empty key and gameUrl is
                // non-empty. Otherwise nothing loads and no message is shown.
                if (isSuccess && response != null && !TextUtils.isEmpty(response.getOpenkey()) && !TextUtils.isEmpty(gameUrl)) {
                    String openKey = response.getOpenkey();
                    String url;

                    if (gameUrl.contains("?")) {
                        // For example, "game?matchID=m1&…" becomes "…&openkey=K&isgoback=0".
                        // isgoback is 1 when the need_h5_title extra was true.
                        url = String.format("%s%s%s%s", gameUrl, "&openkey=", openKey, "&isgoback=" + (needH5Title ? "1" : "0"));
                    } else {
                        url = String.format("%s%s%s%s", gameUrl, "?openkey=", openKey, "&isgoback=" + (needH5Title ? "1" : "0"));
                    }

                    if (webView != null && !TextUtils.isEmpty(url)) {
                        webView.loadUrl(url);
                    }
                }
            }

        }.loadOpenKey(TextUtils.isEmpty(gameBean.getGameAppid()) ? "0" : gameBean.getGameAppid());
    }

    private void openPopCoinShop() {
        // Reads the shop URL saved under "popCoinShop". If it is absent or empty, nothing opens.
        String mPopCoinShopUrl = PreferenceHelper.getInstance().getString("popCoinShop", "");
        if (TextUtils.isEmpty(mPopCoinShopUrl)) {
            return;
        }
        Intent intent = new Intent(this, PopCoinShopWebActivity.class);
        if (mPopCoinShopUrl.contains("?")) {
            mPopCoinShopUrl = String.format("%s&secdata=%s", mPopCoinShopUrl, AsyncRequest.getSecData());
        } else {
            mPopCoinShopUrl = String.format("%s?secdata=%s", mPopCoinShopUrl, AsyncRequest.getSecData());
        }
        intent.putExtra("url", mPopCoinShopUrl);
        startActivity(intent);
    }

    /**
     * Copies each key of json into map as the string form of its value, so nested objects become
     * JSON text. A null json leaves the map unchanged, and a key that fails is printed and
     * skipped.
     */
    private void copyJsonToMap(Map map, JSONObject json) {
        if (json != null) {
            Iterator it = json.keys();
            while (it.hasNext()) {
                String key;
                try {
                    key = it.next().toString();
                    map.put(key, json.get(key).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取popcoin余额，并回调给H5
     */
    public void notifyPopCoinBalance() {
        // Requests the wallet for this member and device. On success it calls popCoinCallback with
        // {popCoin:N}; on failure it shows the error code as a toast.
        new WalletRequest() {
            @Override
            public void onFinish(boolean isSuccess, String erroCode, WalletBean walletBean) {
                onWalletResult(isSuccess, erroCode, walletBean);
            }

            public void onWalletResult(boolean isSuccess, String erroCode, WalletBean walletBean) {
                if (isSuccess && walletBean != null) {
                    String popCoin = String.valueOf(walletBean.getPopcoin());
                    webView.loadUrl("javascript:" + popCoinCallback + "({popCoin:" + popCoin + "})");
                } else {
                    ToastUtil.showToast(GameWebViewActivity.this, erroCode);
                }
            }
        }.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(this));
    }

    /**
     * Agora callbacks that change shared state or touch the web view are moved to the UI thread
     * with runOnUiThread.
     */
    private class RtcEventListener implements AgoraEventListener {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (uid == MemberBean.getInstance().getMemberid()) {
            }
            // Reapplies the mute state chosen before joining, now that the channel is live.
            RtcEngine engine = getRtcEngine();
            engine.muteAllRemoteAudioStreams(microphoneMuted);
            engine.muteLocalAudioStream(microphoneMuted);

            Log.d("chao", "onJoinChannelSuccess:" + channel + ":" + uid);
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            Log.d("chao", "onUserOffline:" + uid);
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        }

        @Override
        public void onExtraCallback(final int type, final Object... data) {
            // Only extra callback type 9 whose first value is 17 refreshes the status. Casting
            // errors are printed and the callback is otherwise ignored.
            if (type == 9) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int uid = (Integer) data[0];
                                if (uid == 17) {
                                    refreshPlayerStatus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            Log.d("chao", "onUserJoined:" + uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A newly joined user's flag starts as hasEnemy, so that user reports
                    // microphoneOpen 0 when the robot extra is true, until a mute event arrives.
                    AgoraManager.getInstance().flags.put(uid, hasEnemy);
                    refreshPlayerStatus();
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            Log.d("chao", "onUserMuteAudio:" + uid + ":" + muted);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stores the remote user's muted state; refreshPlayerStatus reports true as 0.
                    AgoraManager.getInstance().flags.put(uid, muted);
                    refreshPlayerStatus();
                }
            });

        }

    }

    /**
     * Set by initVoiceEngine and registered with AgoraManager.
     */
    private RtcEventListener rtcListener;
    /**
     * Holds the most recent exit confirmation built in onBackPressed.
     */
    private Dialog alertDialog;

}
