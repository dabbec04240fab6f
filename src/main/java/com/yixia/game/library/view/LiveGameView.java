/*
 * Hosts a web game inside a dialog view and connects it to the native app. initView inflates the
 * layout, sizes the rounded web view and subscribes to the event bus. loadGame builds the game
 * URL, registers named bridge handlers and loads the page. Page calls pass through those handlers
 * to listeners, native activities or requestGameData, whose reply goes back by running a
 * JavaScript callback. queryWallet and the bus event push balances to the page, setRatio resizes
 * the web view, and onDetachedFromWindow unsubscribes and destroys the web view.
 */
package com.yixia.game.library.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.yixia.game.library.R;
import tv.garvoza.play.bean.LiveGameHistoryBean;
import com.yixia.game.library.paging.WalletManager;
import com.yixia.game.library.request.GameHistoryRequest;
import com.yixia.game.library.request.WalletRequest;
import com.yixia.game.library.time.LibraryUtil;
import com.yixia.game.library.view.web.bridge.BridgeHandler;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.network.AsyncRequest;

public class LiveGameView extends BaseDialogView {
    public CornersWebView webView;
    private String gameUrl;
    private RelativeLayout elseLayout;
    private SoftHistoryListener softHistoryListener;
    private ShareBtnListener shareListener;
    /**
     * Last pop coin balance fetched by queryWallet(1), kept as text because it is spliced straight
     * into a JavaScript call.
     */
    private String popCoin;

    private GameElseListener gameElseListener;

    /**
     * Web view size in pixels: width comes from the display, and height starts at width times 1.23
     * until setRatio replaces it.
     */
    private int screenWidth;
    private int screenHeight;

    public LiveGameView(Context context) {
        super(context);
    }

    public LiveGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gamelibrary_view_live_game, this);

        webView = (CornersWebView) findViewById(R.id.webview);
        elseLayout = (RelativeLayout) findViewById(R.id.else_all);

        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        screenWidth = dm2.widthPixels;
        // For example, a 1080-pixel-wide display gives 1080 × 1.23 = 1328.4, which the int cast
        // truncates to 1328.
        screenHeight = (int) (screenWidth * 1.23);

        // Corner radius 8 applies at this default size; setRatio applies the radius again whenever
        // the size changes.
        webView.setRadius(screenWidth, screenHeight, 8);

        // Subscribed here and unsubscribed in onDetachedFromWindow, which lets onEventMainThread
        // refresh the page's balance.
        if (!EventBus.a().b(this)) {
            EventBus.a().a(this);
        }

        // Tapping outside the game closes it only when a close listener is set; without one the
        // tap does nothing and the web view stays alive.
        elseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameElseListener != null) {
                    gameElseListener.onClose();
                    webView.destroy();
                }

            }
        });
    }

    /**
     * Builds gameUrl from url plus secdata, the current member id, the room scid and the anchor
     * member id, registers the bridge handlers the page can call, then loads the URL. url must not
     * be null. A null liveBean gives an empty scid and anchorMemberid 0. The handlers capture
     * context and liveBean, so later page calls use the values passed here.
     */
    public void loadGame(final Context context, String url, final LiveBean liveBean) {
        // The separator depends on whether a query already exists: g becomes
        // g?secdata=S&memberid=…, while g?a=1 becomes g?a=1&secdata=S&memberid=….
        if (url.contains("?")) {
            gameUrl = String.format("%s&secdata=%s", url, AsyncRequest.getSecData())
                    + "&memberid=" + MemberBean.getInstance().getMemberid()
                    + "&scid=" + (liveBean == null ? "" : liveBean.getScid())
                    + "&anchorMemberid=" + (liveBean == null ? 0L : liveBean.getMemberid());
        } else {
            gameUrl = String.format("%s?secdata=%s", url, AsyncRequest.getSecData())
                    + "&memberid=" + MemberBean.getInstance().getMemberid()
                    + "&scid=" + (liveBean == null ? "" : liveBean.getScid())
                    + "&anchorMemberid=" + (liveBean == null ? 0L : liveBean.getMemberid());
        }

        webView.registerHandler("awardList", new BridgeHandler() {
            @Override
            public void handle(JSONObject data) {
                if (softHistoryListener != null)
                    softHistoryListener.onAwardList();
            }
        });

        webView.registerHandler("shareMsg", new BridgeHandler() {
            @Override
            public void handle(JSONObject data) {
                if (shareListener != null)
                    shareListener.onShare(data);
            }
        });

        // Lets the page make a server request through the app by sending a request path, a flat
        // parameter object and the name of a JavaScript function to call with the reply.
        webView.registerHandler("requestMethod", new BridgeHandler() {
            @Override
            public void handle(JSONObject data) {
                String url = data.optString("url");
                JSONObject urlParams = data.optJSONObject("urlParams");
                String callback = data.optString("callback");
                Map<String, String> map = new HashMap<>();
                putJsonParams(map, urlParams);
                requestGameData(url, callback, map);
            }
        });

        // With no liveBean this sends seller id "0" and scid "0", whereas the URL built above uses
        // an empty scid.
        webView.registerHandler("popCoin", new BridgeHandler() {
            @Override
            public void handle(JSONObject data) {
                openSyceePay(context,
                        String.valueOf(liveBean == null ? 0L : liveBean.getMemberid()),
                        liveBean == null ? "0" : liveBean.getScid());
            }
        });

        webView.registerHandler("goShopping", new BridgeHandler() {
            @Override
            public void handle(JSONObject data) {
                init(context);
            }
        });

        webView.registerHandler("jumpType", new BridgeHandler() {
            @Override
            public void handle(JSONObject data) {
                Uri uri =
                        Uri.parse(String.format("liveshow://jump?type=%s&dataStr=%s", data.optString("t"), data.optString("d")));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });

        // Uses the same close path as tapping outside, so nothing happens without a close
        // listener.
        webView.registerHandler("closeCurrentPage", new BridgeHandler() {
            @Override
            public void handle(JSONObject data) {
                if (gameElseListener != null) {
                    gameElseListener.onClose();
                    webView.destroy();
                }
            }
        });

        webView.loadUrl(gameUrl);
    }

    /**
     * Opens the shop activity at the URL stored under popCoinShop. secdata is appended with the
     * same ? or & rule as loadGame, and an empty or missing preference makes this do nothing.
     */
    private void init(Context context) {
        String url = PreferenceHelper.getInstance().getString("popCoinShop", "");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.PopCoinShopWebActivity"));
            if (url.contains("?")) {
                url = String.format("%s&secdata=%s", url, AsyncRequest.getSecData());
            } else {
                url = String.format("%s?secdata=%s", url, AsyncRequest.getSecData());
            }

            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the half-screen pay activity by class name and passes the seller and room ids as
     * string extras.
     */
    public void openSyceePay(final Context context, String memberId, String scid) {
        Intent intent = new Intent();
        intent.setComponent(new android.content.ComponentName(context.getPackageName(), "tv.garvoza.play.activity.LiveSyceePayHalfActivity"));
        intent.putExtra("sellerid", memberId);
        intent.putExtra("scid", scid);
        context.startActivity(intent);
    }


    /**
     * Sends requestParams to scheme + funHost + url and hands the raw response text to the page's
     * callback function. The callback is skipped when its name is empty.
     */
    public void requestGameData(final String url, final String callback, Map requestParams) {
        new GameHistoryRequest() {
            // Starts as "{}", so the page still receives an object when the response is empty.
            private String responseJson = "{}";

            @Override
            public String getPath() {
                return null;
            }

            @Override
            public String getRequestUrl() {
                return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, url);
            }

            @Override
            public void onRequestResult(String result) {
                // The result is parsed into responseBean for the base request, but the unparsed
                // text is what reaches the page.
                Type type = new TypeToken<ResponseBean<LiveGameHistoryBean>>() {
                }.getType();
                responseBean = gson.fromJson(result, type);

                if (!TextUtils.isEmpty(result)) {
                    responseJson = result;
                }
            }

            @Override
            public void onFinish(boolean state, String result, LiveGameHistoryBean liveGameHistoryBean) {
                // Both outcomes call back the same way, so the page must read the JSON itself to
                // tell success from failure.
                if (state) {
                    if (!TextUtils.isEmpty(callback))
                        webView.loadUrl("javascript:" + callback + "(" + responseJson + ")");
                } else {
                    if (!TextUtils.isEmpty(callback))
                        webView.loadUrl("javascript:" + callback + "(" + responseJson + ")");
                }
            }
        }.start(requestParams);
    }

    /**
     * Copies each top-level key of object into map as a string. Nested objects and arrays arrive
     * as their JSON text, and a null object leaves map unchanged. A key whose lookup throws is
     * logged and skipped.
     */
    private void putJsonParams(Map map, JSONObject object) {
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next().toString();
                    String value = object.get(key).toString();
                    map.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return findViewById(R.id.webview);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.tag2);
    }

    public void setGameElseListener(GameElseListener gameElseListener) {
        this.gameElseListener = gameElseListener;
    }

    public interface GameElseListener {
        void onClose();
    }

    public void setSoftHistoryListener(SoftHistoryListener softHistoryListener) {
        this.softHistoryListener = softHistoryListener;
    }

    public interface SoftHistoryListener {
        void onAwardList();
    }

    public void setShareBtnListener(ShareBtnListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface ShareBtnListener {
        void onShare(JSONObject dataJson);
    }


    /**
     * Type 1 pushes the pop coin balance into the page as popCoinBackMethod({popCoin:n}). Any
     * other type stores the gold and pop coin balances in WalletManager instead. A failed request
     * or a missing wallet shows result as a toast.
     */
    public void queryWallet(final int type) {
        new WalletRequest() {
            @Override
            public void onFinish(boolean state, String result, WalletBean walletBean) {
                if (state && walletBean != null) {
                    if (type == 1) {
                        popCoin = String.valueOf(walletBean.getPopcoin());
                        webView.loadUrl("javascript:popCoinBackMethod({popCoin:" + popCoin + "})");
                    } else {
                        WalletManager.getInstance().setLocalWallet(walletBean.getGoldcoin());
                        WalletManager.getInstance().setLocalPopWallet(walletBean.getPopcoin());
                    }
                } else {
                    ToastUtil.showToast(getContext(), result);
                }
            }
        }.requestWalletGift(MemberBean.getInstance().getMemberid(), LibraryUtil.getClientParam(getContext()));
    }

    @Subscribe(a = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // event 279 refreshes the pop coin balance shown in the page
        if (bean.getId() == 279) {
            queryWallet(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Leaves the bus and then destroys the web view, ending both the event subscription and
        // the page.
        if (EventBus.a().b(this)) {
            EventBus.a().c(this);
        }
        webView.destroy();
    }

    /**
     * Sets the height to screenWidth × ratio; for example, a 1080-pixel width with ratio 1.5 gives
     * 1620 pixels with radius-8 corners. screenWidth is the value from initView, or the full
     * display width after an earlier 999 call.
     */
    public void setRatio(double ratio) {
        // 999 means full screen without rounded corners
        if (ratio == 999.0d) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(lp);

            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            webView.setRadius(screenWidth, screenHeight, 0);
        } else {
            screenHeight = (int) (screenWidth * ratio);
            webView.setRadius(screenWidth, screenHeight, 8);

            // The existing layout params are edited in place, so a view that an earlier 999 call
            // set to match its parent gets fixed pixel sizes again.
            ViewGroup.LayoutParams lp = webView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenHeight;
        }
    }
}
