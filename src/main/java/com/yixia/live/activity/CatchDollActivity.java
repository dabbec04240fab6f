/*
 * Web page for a doll-catching game inside the shared web activity, with the screen kept on. The
 * page address is built from two requests: a config request supplies the base URL, then an
 * open-key request supplies the key, which is appended with a go-back flag before the page loads.
 * The page's popCoin call records a JavaScript callback name and opens the half-screen pay screen.
 * An event bus event with id 279 then fetches the wallet and passes the coin balance back to that
 * callback.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.yixia.base.util.ToastUtil;
import com.yixia.core.view.web.callback.JsMethodCallback;
import com.yixia.live.view2.ViewGroupHolder;
import com.yixia.liveshow.R;
import com.valvivio.gift.request.WalletRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.cardgame.request.OpenKeyRequest;
import tv.garvoza.cardgame.bean.OpenKeyBean;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.api.PopShopTipsRequest2;
import tv.garvoza.play.util.AppUtils;

public class CatchDollActivity extends YZBWebActivity {
    private ViewGroupHolder wawaViewHelper;
    private long channelId;
    private boolean needGoBack;
    private String popCoinCallback;
    private static final String TAG = CatchDollActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadWawaUrl();
        // FLAG_KEEP_SCREEN_ON keeps the display on only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected String setTitle() {
        return ResourceUtil.getString(R.string.CatchDollA_title);
    }

    @Override
    protected void initData() {
        // need_h5_title selects the isgoback value added to the page URL, and a missing channelid
        // becomes 0.
        needGoBack = getIntent().getBooleanExtra("need_h5_title", false);
        channelId = getIntent().getLongExtra("channelid", 0);
        wawaViewHelper = new ViewGroupHolder((ViewGroup) findViewById(tv.yixia.login.R.id.parent_view),
                channelId);
        registerJsHandlers();
        initWebBridge();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    void initWebBridge() {
        webView.register("popCoin", new JsMethodCallback() {
            @Override
            public void handle(JSONObject data) {
                // The callback name is kept for notifyPopCoinBalance, and a payload without
                // popCoinCallBack yields an empty string from optString.
                popCoinCallback = data.optString("popCoinCallBack");
                Intent intent = new Intent(context, LiveSyceePayHalfActivity.class);
                context.startActivity(intent);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //刷新JS中的金币
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        if (eventBusBean.getId() == 279) {
            notifyPopCoinBalance();
        }
    }

    public void loadWawaUrl() {

        PopShopTipsRequest2 tipsRequest2 = new PopShopTipsRequest2() {
            @Override
            public void onFinish(boolean noError, String message, PopShopTipsBean data) {
                onResult(noError, message, data);
            }
            public void onResult(boolean noError, String message, PopShopTipsBean data) {
                // Nothing is loaded when the config request fails or lacks a non-empty wawa URL.
                if (noError && data != null && data.getH5wawa() != null &&
                        !TextUtils.isEmpty(data.getH5wawa().getUrl())) {
                    final String baseUrl = data.getH5wawa().getUrl();
                    loadWithOpenKey(baseUrl);
                }
            }
        };
        tipsRequest2.loadH5WawaConfig();
    }

    public void loadWithOpenKey(final String baseUrl) {
        OpenKeyRequest openKeyRequest = new OpenKeyRequest() {
            @Override
            public void onFinish(boolean noError, String message, OpenKeyBean data) {
                onResult(noError, message, data);
            }
            public void onResult(boolean noError, String errorMessage, OpenKeyBean data) {
                if (noError && data != null && !TextUtils.isEmpty(data.getOpenkey())) {
                    String openkey = data.getOpenkey();
                    // For example, base URL B, key abc and needGoBack true give
                    // B?openkey=abc&isgoback=1.
                    String openKeyUrl = String.format("%s%s%s%s"
                            , baseUrl, "?openkey=", openkey
                            , "&isgoback=" + (needGoBack ? "1" : "0"));
                    if (webView != null && !TextUtils.isEmpty(openKeyUrl)) {
                        webView.loadUrl(openKeyUrl);
                    }
                }
            }
        };
        openKeyRequest.loadOpenKey("");
    }


    public void notifyPopCoinBalance() {
        WalletRequest walletRequest = new WalletRequest() {
            @Override
            public void onFinish(boolean noError, String message, WalletBean data) {
                onResult(noError, message, data);
            }
            public void onResult(boolean noError, String message, WalletBean data) {
                if (noError && data != null) {
                    String popCoin = String.valueOf(data.getPopcoin());
                    // The page function named by popCoinCallback receives an object literal; for
                    // example, the name onCoin and a balance of 120 give
                    // javascript:onCoin({popCoin:120}).
                    webView.loadUrl("javascript:" + popCoinCallback + "({popCoin:" + popCoin + "})");
                } else {
                    // On failure the server message is shown as a toast and the page is not
                    // called.
                    ToastUtil.show(CatchDollActivity.this, message);
                }
            }
        };
        // The wallet is looked up by the current member id and this device's id.
        walletRequest.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(this));
    }

}
