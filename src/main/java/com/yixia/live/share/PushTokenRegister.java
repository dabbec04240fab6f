/*
 * Uploads the device's cached push tokens to the account service, but only when they differ from
 * the set last sent or when force is true. Tokens are read from CacheStore into a map keyed by
 * numeric strings, serialized with Gson, and compared with the JSON stored under "PUSH_UP" in
 * preferences.
 */
package com.yixia.live.share;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;

import java.util.HashMap;

public class PushTokenRegister {

    public static void uploadPushTokens(boolean force){
        HashMap<String, String> param = new HashMap<String, String>();
        // Only non-empty tokens are added, so a token that is absent leaves its key out of the map
        // instead of being sent as an empty value.
        if(!TextUtils.isEmpty(CacheStore.getInstance().getString("PUSH_JIGUANG",""))) {
            param.put("1",CacheStore.getInstance().getString("PUSH_JIGUANG",""));
        }
        if(!TextUtils.isEmpty(CacheStore.getInstance().getString("PUSH_XIAOMI",""))) {
            param.put("4",CacheStore.getInstance().getString("PUSH_XIAOMI",""));
        }
        if(!TextUtils.isEmpty(CacheStore.getInstance().getString("PUSH_HUAWEI",""))) {
            param.put("5",CacheStore.getInstance().getString("PUSH_HUAWEI",""));
        }
        if(!TextUtils.isEmpty(CacheStore.getInstance().getString("PUSH_GETUI",""))) {
            param.put("7",CacheStore.getInstance().getString("PUSH_GETUI",""));
        }
        if(!TextUtils.isEmpty(CacheStore.getInstance().getString("PUSH_UMENG",""))) {
            param.put("8",CacheStore.getInstance().getString("PUSH_UMENG",""));
        }

        // The comparison is on JSON text. With no tokens at all, the map serializes to "{}", which
        // differs from the default "", so the first call still uploads an empty map and later
        // calls skip it.
        if(!PreferenceHelper.getInstance().getString("PUSH_UP","").equals(new Gson().toJson(param)) || force) {

            // The new value is stored before the request starts and cleared again if the upload
            // fails.
            PreferenceHelper.getInstance().putString("PUSH_UP",new Gson().toJson(param));
            AccountManager.getInstance().modifyAccount(param, new BaseRequest.Callback<YXAccountBean>() {
                @Override
                public void onSuccess(YXAccountBean accountBean) {

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Clearing the stored JSON after an error makes the next call see a difference
                    // and try the upload again.
                    PreferenceHelper.getInstance().putString("PUSH_UP","");
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

}
