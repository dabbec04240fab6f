/*
 * Receives WeChat payment results and turns them into EventBus event 276. The pay_result layout is
 * shown while the IWXAPI dispatches the launching intent, or a later one from onNewIntent, to
 * onResp. A type 5 response maps its error code to "SUCCESS", "CANCEL" or "FAILED". Requests are
 * ignored. Every response finishes the activity.
 */
package com.yixia.fungame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.liveshow.R;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.EventBusBean;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == 5) {
            // Error codes other than these three post nothing, so a listener for 276 gets no event
            // for them.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getDefault().post(new EventBusBean(276, "SUCCESS"));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.getDefault().post(new EventBusBean(276, "CANCEL"));
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    EventBus.getDefault().post(new EventBusBean(276, "FAILED"));
                    break;
            }
        }
        // Runs for responses of any type, including those that posted nothing.
        finish();
    }
}
