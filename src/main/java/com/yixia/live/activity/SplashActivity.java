/*
 * Extends the framework splash screen. During app init it starts the Zego SDK, then fires config
 * requests whose successful results are cached in PreferenceHelper. The move to PrepareActivity is
 * queued as handler message 17: startJump queues it 1500 ms ahead, and the advert view can replace
 * that delay once. Stopping or destroying the activity cancels any pending jump, and the launch
 * intent's data is passed on to PrepareActivity.
 */
package com.yixia.live.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.share.GameShareConfig;
import com.yixia.live.view.AdvertisingShowView;
import com.yixia.liveshow.R;
import com.yixia.liveshow.controllers.activity.PrepareActivity;

import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.api.PopShopTipsRequest2;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.zego.ZegoAvManager;

/**
 * app启动页
 */

public class SplashActivity extends com.valvivio.framework.basic.SplashActivity {

    private final int jumpMessageWhat = 17;
    /**
     * Every jump goes through this one message code, so removeMessages and
     * removeCallbacksAndMessages can cancel a pending jump before it fires.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public synchronized boolean handleMessage(Message msg) {
            switch (msg.what) {
                case jumpMessageWhat:
                    jumpToPrepare();
                    break;
            }
            return true;
        }
    });

    private AdvertisingShowView advertisingView;

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onFindView() {
        advertisingView = (AdvertisingShowView) findViewById(R.id.advertising_view);
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onSetListener() {
        advertisingView.setActionListener(new AdvertisingShowView.OnAdEventListener() {
            // Lets only the first ad action reschedule the jump. For example, if startJump queued
            // 1500 ms and the ad then reports 3000, the pending jump is removed and fires 3000 ms
            // after that report; later reports are ignored.
            boolean handled;

            @Override
            public void onAdAction(long delay) {
                if (!handled) {
                    handler.removeMessages(jumpMessageWhat);
                    handler.sendEmptyMessageDelayed(jumpMessageWhat, delay);
                    handled = true;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the splash before the message fires drops the pending jump and dismisses the
        // advert.
        handler.removeCallbacksAndMessages(null);
        if (advertisingView != null) {
            advertisingView.dismiss();
        }
    }

    @Override
    protected void startJump() {
        handler.sendEmptyMessageDelayed(jumpMessageWhat, 1500L);
    }

    @Override
    protected void onInitApplication(Application app) {
        super.onInitApplication(app);
        // A Zego init failure is logged and swallowed, so the config requests below still run.
        try {
            initZegoSdk(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPopShopConfig();
        loadPopCoinShopAddress();
        loadGameVcUi();
        GameShareConfig.getInstance().requestShareConfig();
    }

    private void initZegoSdk(Application app) {
        //开启zego
        ZegoAvManager.getInstance().init(app);
    }

    private void initPopShopConfig() {
        ApiConfigRequest apiConfigRequest = new ApiConfigRequest(context);
        apiConfigRequest.requestConfig();
    }

    private void loadPopCoinShopAddress() {
        new PopShopTipsRequest2() {
            @Override
            public void onFinish(boolean status, String msg, PopShopTipsBean object) {
                handleResult(status, msg, object);
            }

            public void handleResult(boolean status, String msg, PopShopTipsBean popShopTipsBean) {
                // A preference is written only after a successful request that returned both the
                // bean and its config section; otherwise any earlier stored value is kept.
                if (!status) {
                    return;
                }
                if (popShopTipsBean != null && popShopTipsBean.getZhwApiConfig() != null) {
                    if (status) {
                        String coinShopAddress = popShopTipsBean.getZhwApiConfig().getApopcoinShopAddress();
                        PreferenceHelper.getInstance().save("popCoinShop", coinShopAddress);
                    }
                }
            }
        }.loadZhwApiConfig();
    }

    private void loadGameVcUi() {
        new PopShopTipsRequest2() {
            @Override
            public void onFinish(boolean status, String msg, PopShopTipsBean object) {
                handleResult(status, msg, object);
            }

            public void handleResult(boolean status, String msg, PopShopTipsBean popShopTipsBean) {
                if (!status) {
                    return;
                }
                if (popShopTipsBean != null && popShopTipsBean.getGameVcUi() != null) {
                    if (status) {
                        // The game UI config is stored as a Gson JSON string under "gameVcUi".
                        String gameVcUiStr = new Gson().toJson(popShopTipsBean.getGameVcUi());
                        PreferenceHelper.getInstance().save("gameVcUi", gameVcUiStr);
                    }
                }
            }
        }.loadGameVcUiConfig();
    }

    private void jumpToPrepare() {
        Intent intent = new Intent(context, PrepareActivity.class);
        // Passes the launch URI on, so links that opened the app reach PrepareActivity.
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

}
