/*
 * Requests a simple wallet summary from the pay host and parses it by hand with JSONObject rather
 * than Gson. The result code and message are copied onto both the WalletBean and the response
 * bean. The bean only receives wallet data when the reply has a non-null data object.
 */
package com.yixia.privatechat.request;

import android.support.v4.util.ArrayMap;

import com.valvivio.framework.AppUrls;

import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;

public class GetWalletRequest extends BaseHttp<WalletBean> {
    /**
     * The current time in milliseconds is sent as paytime on each call.
     */
    public void start(long memberid, String updateip) {
        Map<String, String> pars = new ArrayMap<>();
        pars.put("memberid", String.valueOf(memberid));
        pars.put("updateip", updateip);
        pars.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(pars);
    }

    @Override
    public String getPath() {
        // Unused by the URL, since getRequestUrl is overridden with a fixed pay-host path.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/wallet/api/get_simple_wallet");
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = new ResponseBean<>();
        WalletBean walletBean = new WalletBean();
        try {
            JSONObject object = new JSONObject(result);
            walletBean.setResult(object.optInt("result"));
            walletBean.setMsg(object.optString("msg"));
            if (object.has("data") && !object.isNull("data")) {
                JSONObject temp = object.getJSONObject("data");
                walletBean.setGoldcoin(temp.optLong("goldcoin"));
                // Unlike the opt* reads, getDouble throws if totalcash is missing or not numeric.
                // The catch then leaves responseBean with no data and no result or message,
                // because those are set on later lines.
                walletBean.setTotalcash((float) temp.getDouble("totalcash"));
                walletBean.setDiamond(temp.optLong("diamond"));
                walletBean.setQuestions(temp.optString("questions"));
                walletBean.setSubsidyrules(temp.optString("subsidyrules"));
                responseBean.setData(walletBean);
            }
            // Set after the data block, so a reply without data still carries the server's result
            // and message.
            responseBean.setResult(object.optInt("result"));
            responseBean.setMsg(object.optString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish(boolean success, String msg, WalletBean data) {

    }
}
