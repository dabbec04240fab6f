/*
 * Hosts an HTML game in a rounded web view shown as a bottom dialog, and bridges calls between the
 * page and the app. loadGame builds the game URL from the member and live-room data, registers
 * named JavaScript handlers, and then loads the page. The handlers either forward to listeners set
 * by the host (close, share, history, game over) or act directly by starting activities or running
 * network requests. The results go back to the page as javascript: URLs. An EventBus subscription
 * and fetchWalletInfo push the wallet balance back into the page, and onDetachedFromWindow
 * unregisters and destroys the web view.
 */
package tv.garvoza.play.view;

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
import com.yixia.core.view.web.callback.JsMethodCallback;
import com.valvivio.framework.AppUrls;
import com.valvivio.gift.panel.WalletManager;
import com.valvivio.gift.request.WalletRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.api.LiveGameHistoryRequest;
import tv.garvoza.play.bean.LiveGameHistoryBean;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.util.PlayLogger;

public class LiveGameView extends BaseDialogView  {

    /**
     * Public so the host can reach the page directly; it is destroyed on outside click, on
     * closeCurrentPage and on detach, so it must not be reused after any of these.
     */
    public CornersWebView webView;
    private RelativeLayout elseAllLayout;
    private int screenWidth, screenHeight;
    private GameElseListener gameElseListener;
    private SoftHistoryListener softHistoryListener;
    private ShareBtnListener shareBtnListener;
    private GameEndListener gameEndListener;
    private String gameUrl;
    private String popCoinCount;
    /**
     * Read only by the getPlayerStatus handler; changing it does not notify the page by itself.
     */
    private boolean audioMuted;

    public LiveGameView(Context context) {
        super(context);
    }

    public LiveGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout and sizes the web view at a fixed aspect of 1.23 times the screen width,
     * with 8px corners, until setRatio changes it.
     */
    @Override
    protected void initContent(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_live_game, this);
        webView = findViewById(R.id.webview);
        elseAllLayout = findViewById(R.id.else_all);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // For example, a width of 1080 gives 1080 * 1.23 = 1328.4, which is truncated to 1328.
        screenHeight = (int) (screenWidth * 1.23);
        webView.setRadius(screenWidth, screenHeight, 8);
        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // initialisation from failing; onDetachedFromWindow undoes this.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // A tap outside the game closes it only when a listener is set; without one, the tap does
        // nothing and the web view stays alive.
        elseAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameElseListener != null) {
                    gameElseListener.onGameElse();
                    webView.destroy();
                }
            }
        });
    }

    /**
     * The handlers are registered before loadUrl so the page can call them as soon as it runs; url
     * must not be null.
     */
    public void loadGame(Context context, String url, final LiveBean liveBean) {
        // The separator depends on an existing query, so "g?a=1" becomes "g?a=1&secdata=…" and "g"
        // becomes "g?secdata=…". With a null liveBean, scid is empty and anchorMemberid is 0.
        if (url.contains("?")) {
            gameUrl = String.format("%s&secdata=%s", url, AsyncRequest.getSecData())
                    + "&memberid=" + MemberBean.getInstance().getMemberid()
                    + "&scid=" + (liveBean == null ? "" : liveBean.getScid())
                    + "&anchorMemberid=" + (liveBean == null ? 0 : liveBean.getMemberid());
        } else {
            gameUrl = String.format("%s?secdata=%s", url, AsyncRequest.getSecData())
                    + "&memberid=" + MemberBean.getInstance().getMemberid()
                    + "&scid=" + (liveBean == null ? "" : liveBean.getScid())
                    + "&anchorMemberid=" + (liveBean == null ? 0 : liveBean.getMemberid());
        }
        webView.register("awardList", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                if (softHistoryListener != null) {
                    softHistoryListener.onSoftHistory();
                }
            }
        });
        //分享
        webView.register("shareMsg", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                if (shareBtnListener != null) {
                    shareBtnListener.onShare(jsonObject);
                }
            }
        });
        //历史结果
        webView.register("requestMethod", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                String url = jsonObject.optString("url");
                JSONObject urlParams = jsonObject.optJSONObject("urlParams");
                String callback = jsonObject.optString("callback");
                Map params = new HashMap();
                copyJsonToMap(params, urlParams);
                requestData(url, callback, params);
            }
        });
        webView.register("popCoin", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                // The anchor's member id is used as the seller id; with no live bean, both seller
                // id and scid are "0".
                openHalfPay(context, String.valueOf(liveBean == null ? 0 : liveBean.getMemberid()),
                        liveBean == null ? "0" : liveBean.getScid());
            }
        });
        webView.register("goShopping", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                openPopCoinShop(context);
            }
        });
        webView.register("jumpType", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                Uri uri = Uri.parse(String.format("liveshow://jump?type=%s&dataStr=%s", jsonObject
                        .optString("t"), jsonObject.optString("d")));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // CLEAR_TOP brings an existing instance of the target activity forward, closing
                // the activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });
        webView.register("closeCurrentPage", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                if (gameElseListener != null) {
                    gameElseListener.onGameElse();
                    webView.destroy();
                }
            }
        });
        webView.register("getPlayerStatus", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                // The reply is delivered by calling gameApp.updatePlayerStatus on the page, not as
                // a return value; microphoneOpen is the inverse of audioMuted.
                JSONObject playerStatus = new JSONObject();
                try {
                    playerStatus.put("memberId", String.valueOf(MemberBean.getInstance().getMemberid()));
                    playerStatus.put("microphoneOpen", !audioMuted);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.loadUrl("javascript:gameApp.updatePlayerStatus(" + playerStatus.toString() + ")");
            }
        });
        webView.register("gameOver", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                if (gameEndListener != null) {
                    gameEndListener.onGameEnd();
                }
            }
        });
        webView.loadUrl(gameUrl);
    }

    /**
     * Pushes the given state straight to the page but does not store it in audioMuted, so a later
     * getPlayerStatus request still reports the field's value.
     */
    public void updatePlayerStatus(boolean audioMuted) {
        JSONObject playerStatus = new JSONObject();
        try {
            playerStatus.put("memberId", String.valueOf(MemberBean.getInstance().getMemberid()));
            playerStatus.put("microphoneOpen", !audioMuted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:gameApp.updatePlayerStatus(" + playerStatus.toString() + ")");
    }

    /**
     * Only asks the page to close itself; the web view is not destroyed here.
     */
    public void closeGame() {
        webView.loadUrl("javascript:onCloseGame()");
    }

    /**
     * The shop URL comes from the "popCoinShop" preference; when it is empty, nothing is started.
     */
    private void openPopCoinShop(Context context) {
        String url = PreferenceHelper.getInstance().getString("popCoinShop", "");
        if (!TextUtils.isEmpty(url)) {
            Intent mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.PopCoinShopWebActivity"));
            // The same "?" or "&" choice as in loadGame appends secdata to the shop URL.
            mIntent.putExtra("url", url.contains("?") ? String.format("%s&secdata=%s", url, AsyncRequest.getSecData()) : String.format("%s?secdata=%s", url, AsyncRequest.getSecData()));
            context.startActivity(mIntent);
        }
    }

    /**
     * The purchase activity is started first, and then the event is logged with the seller id.
     */
    public void openHalfPay(Context context, String sellerid, String scid) {
        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName(context.getPackageName(), "tv.garvoza.play.activity.LiveSyceePayHalfActivity"));
        mIntent.putExtra("sellerid", sellerid);
        mIntent.putExtra("scid", scid);
        context.startActivity(mIntent);
        PlayLogger.logSource6Event(sellerid);
    }

    /**
     * Runs a one-off request against the fun host and hands the raw response text to the page
     * callback.
     */
    public void requestData(final String url, final String callback, Map params) {
        new LiveGameHistoryRequest() {
            // Starts as "{}", so the callback still receives a valid object literal when the
            // response is empty.
            private String historyJson = "{}";

            @Override
            public void onRequestResult(String result) {
                Type responseType = new TypeToken<ResponseBean<LiveGameHistoryBean>>() {
                }.getType();
                // The parsed bean is stored in the inherited responseBean field, while the raw
                // text is kept separately for the page.
                responseBean = gson.fromJson(result, responseType);
                if (!TextUtils.isEmpty(result)) {
                    historyJson = result;
                }
            }

            @Override
            public void onFinish(boolean result, String reason, LiveGameHistoryBean data) {
                handleResult(result, reason, data);
            }

            // Success and failure take the same action: the callback runs with historyJson, or not
            // at all when the callback name is empty.
            public void handleResult(boolean result, String reason, LiveGameHistoryBean data) {
                if (result) {
                    if (!TextUtils.isEmpty(callback)) {
                        webView.loadUrl("javascript:" + callback + "(" + historyJson + ")");
                    }
                } else if (!TextUtils.isEmpty(callback)) {
                    webView.loadUrl("javascript:" + callback + "(" + historyJson + ")");
                }
            }

            @Override
            public String getRequestUrl() {
                // For example, a path "/game/history" is appended directly after AppUrls.scheme
                // and AppUrls.funHost with no extra separator.
                return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, url);
            }

            @Override
            public String getPath() {
                return null;
            }
        }.withParams(params);
    }

    /**
     * Each value is stored as its toString, so nested objects become their JSON text. A null json
     * leaves the map unchanged, and a key that fails is logged and skipped while the rest are
     * still copied.
     */
    private void copyJsonToMap(Map map, JSONObject json) {
        if (json != null) {
            Iterator keyIterator = json.keys();
            while (keyIterator.hasNext()) {
                try {
                    String key = keyIterator.next().toString();
                    map.put(key, json.get(key).toString());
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

    /**
     * The entry animation runs on the web view, while the exit animation runs on the view with id
     * tag2.
     */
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

    public void setSoftHistoryListener(SoftHistoryListener softHistoryListener) {
        this.softHistoryListener = softHistoryListener;
    }

    public void setShareBtnListener(ShareBtnListener shareBtnListener) {
        this.shareBtnListener = shareBtnListener;
    }

    public void setGameEndListener(GameEndListener gameEndListener) {
        this.gameEndListener = gameEndListener;
    }

    /**
     * For type 1, the pop coin balance is sent to the page through popCoinBackMethod; any other
     * type only updates WalletManager. On failure, or when the bean is null, the reason is shown
     * as a toast.
     */
    public void fetchWalletInfo(final int type) {
        new WalletRequest() {
            @Override
            public void onFinish(boolean result, String reason, WalletBean bean) {
                this.handleWalletResult(result, reason, bean);
            }

            public void handleWalletResult(boolean result, String reason, WalletBean walletBean) {
                if (result && walletBean != null) {
                    if (type == 1) {
                        popCoinCount = String.valueOf(walletBean.getPopcoin());
                        webView.loadUrl("javascript:popCoinBackMethod({popCoin:" + popCoinCount + "})");
                    } else {
                        WalletManager.getInstance().setGoldCoin(walletBean.getGoldcoin());
                        WalletManager.getInstance().setPopCoin(walletBean.getPopcoin());
                    }
                } else {
                    ToastUtil.show(getContext(), reason);
                }
            }
        }.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(getContext()));
    }

    /**
     * Delivered on the main thread, so the web view can be touched directly; only event id 279 is
     * handled, and it refreshes the page's balance.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        switch (eventBusBean.getId()) {
            case 279: {
                 fetchWalletInfo(1);
                break;
            }
        }
    }


    /**
     * Unregisters from EventBus and destroys the web view, so a view that is detached and attached
     * again has no usable page.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        webView.destroy();
    }

    /**
     * onGameElse is called from the outside tap and from closeCurrentPage, and in both cases the
     * web view is destroyed right afterwards.
     */
    public interface GameElseListener {
        void onGameElse();
    }

    public interface SoftHistoryListener {
        void onSoftHistory();
    }

    public interface ShareBtnListener {
        void onShare(JSONObject jsonObject);
    }

    public interface GameEndListener {
        void onGameEnd();
    }

    /**
     * Resizes the game area: a ratio of 999 fills the parent edge to edge, and any other ratio
     * sets the height to width times ratio.
     */
    public void setRatio(double ratio) {
        // Here the size comes from the full display metrics and the corners are set to radius 0.
        if (ratio == 999) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            webView.setRadius(screenWidth, screenHeight, 0);
        } else {
            // For example, ratio 0.75 with a width of 1080 gives a height of 810.
            screenHeight = (int) (screenWidth * ratio);
            webView.setRadius(screenWidth, screenHeight, 8);
            // The existing layout params are edited in place rather than replaced.
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
        }
    }

    /**
     * Stores the state only; the page sees it the next time it calls getPlayerStatus.
     */
    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }
}
