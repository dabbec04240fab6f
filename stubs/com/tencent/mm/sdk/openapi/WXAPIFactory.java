/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, closed, served by no registry; the newer
 * com.tencent.mm.opensdk comes from Maven Central): only the members the app calls.
 * Nothing is rebuilt: with the WeChat client installed a request goes to the client by an
 * intent and handleIntent reads the client's answer; without it sendReq returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static final class WXApi implements IWXAPI {
        private Context context;
        private String appId;
        private boolean registered;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            registered = isWXAppInstalled();
            return registered;
        }

        @Override
        public void unregisterApp() {
            registered = false;
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (context == null || req == null || !isWXAppInstalled()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            Intent intent = new Intent();
            intent.setClassName(WECHAT_PACKAGE, "com.tencent.mm.plugin.base.stub.WXEntryActivity");
            intent.putExtras(bundle);
            intent.putExtra("_mmessage_appPackage", context.getPackageName());
            intent.putExtra("_wxapi_appid", appId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null
                    || !intent.hasExtra("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra("_wxapi_command_type", 0)) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp();
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp();
                    break;
                case com.tencent.mm.sdk.modelpay.PayResp.TYPE:
                    resp = new com.tencent.mm.sdk.modelpay.PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            context = null;
        }
    }
}
