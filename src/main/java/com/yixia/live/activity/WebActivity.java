/*
 * Adds two pop-coin bridge calls to the shared web screen. One opens the pay sheet and later runs
 * the page's named JS callback. The other stores new gold and pop coin balances in WalletManager
 * and posts the pop coin value on EventBus. The base class calls initWebBridge after registering
 * its own handlers and before the first page load. onDestroy dismisses any dialog still showing
 * and drops the references.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.yixia.core.view.web.callback.JsMethodCallback;
import com.yixia.zprogresshud.ProgressHud;
import com.valvivio.gift.panel.WalletManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.privatelive.BuyResultDialog;

public class WebActivity extends YZBWebActivity {

    ProgressHud progressDialog = null;
    BuyResultDialog privateLiveDialog = null;
    CommonDialog popView = null;
    private String callbackName;

    @Override
    void initWebBridge() {
        registerPopCoinHandlers();
    }

    private void registerPopCoinHandlers() {
        if (webView == null) {
            return;
        }

        webView.register("popCoinChange", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                // The name is kept for onActivityResult; a later call replaces it.
                callbackName = jsonObject.optString("callback");
                onPopCoinChange();
            }
        });

        webView.register("ExchangePopcoin", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                String cost = jsonObject.optString("goldcoin");
                String get = jsonObject.optString("popcoin");
                // Both values must be decimal integer strings, since Long.parseLong accepts
                // nothing else.
                WalletManager.getInstance().setGoldCoin(Long.parseLong(cost));
                WalletManager.getInstance().setPopCoin(Long.parseLong(get));
                EventBus.getDefault().post(new EventBusBean(279, get));
            }
        });
    }

    /**
     * The page asked to top up pop coins: the pay sheet opens for result 1, and its return runs
     * the page's callback (onActivityResult).
     */
    public void onPopCoinChange() {
        startActivityForResult(new Intent(this, LiveSyceePayHalfActivity.class), 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback runs for request code 1 whatever the result, or for any OK result, as long
        // as the page gave a callback name. For example, cancelling the pay sheet still calls the
        // page back.
        if ((requestCode == 1 || resultCode == RESULT_OK) && !TextUtils.isEmpty(callbackName)) {
            webView.loadUrl("javascript:" + callbackName + "()");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (privateLiveDialog != null) {
            if (privateLiveDialog.isShowing()) {
                privateLiveDialog.dismiss();
            }
            privateLiveDialog = null;
        }
        if (popView != null) {
            popView = null;
        }
    }
}
