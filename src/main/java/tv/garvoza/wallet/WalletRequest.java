/*
 * Fetches wallet balances from a fixed endpoint on the pay host and parses them by hand with
 * org.json into a WalletBean. Because onRequestResult always assigns responseBean, JsonApiRequest
 * skips its Gson fallback. reportPayment sends member id, token and current time through the gift
 * start path.
 */
package tv.garvoza.wallet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvivio.framework.AppUrls;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class WalletRequest extends JsonApiRequest<WalletBean> {

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/wallet/api/get_wallet");
    }

    @Override
    public String getPath() {
        // getRequestUrl here builds the URL without it.
        return null;
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = new ResponseBean<>();
        try {
            JSONObject rsjson = new JSONObject(result);
            // optInt yields 0 when result is absent, which lands in the message-only branch.
            responseBean.setResult(rsjson.optInt("result"));
            if (responseBean.getResult() == 0) {
                responseBean.setMsg(rsjson.optString("msg"));
            } else {
                WalletBean walletBean = new WalletBean();
                responseBean.setData(walletBean);
                // data and totalcash are required: getJSONObject and getDouble throw when they are
                // absent, while the other fields fall back to defaults through opt calls.
                JSONObject jsonObject = rsjson.getJSONObject("data");
                walletBean.setGoldcoin(jsonObject.optLong("goldcoin"));
                walletBean.setTotalcash((float) jsonObject.getDouble("totalcash"));
                walletBean.setDiamond(jsonObject.optLong("diamond"));
                walletBean.setTotaldiamond(jsonObject.optLong("totaldiamond"));
                walletBean.setSubsidymonth(jsonObject.optLong("subsidymonth"));
                walletBean.setDiamondmonth(jsonObject.optLong("diamondmonth"));
                walletBean.setNext(jsonObject.optLong("next"));
                walletBean.setGiftincomesum(jsonObject.optLong("giftincomesum"));
                walletBean.setSubsidysum(jsonObject.optLong("subsidysum"));
                walletBean.setGivegoldcoin(jsonObject.optLong("givegoldcoin"));
                walletBean.setExchangeday(jsonObject.optLong("exchangeday"));
                walletBean.setQuestions(jsonObject.optString("questions"));
                walletBean.setSubsidyrules(jsonObject.optString("subsidyrules"));
                walletBean.setMobile(jsonObject.optString("mobile"));
                walletBean.setRechargeGoldcoin(jsonObject.optLong("rechargeGoldcoin"));
                walletBean.setPopcoin(jsonObject.optLong("popcoin"));
            }
        } catch (JSONException e) {
            // Any parse failure forces result 0, so processResult reports it even if data was
            // partly filled.
            responseBean.setResult(0);
            e.printStackTrace();
        }
    }

    public void reportPayment(long memberId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        // The token is sent under the updateip key; paytime is milliseconds since the epoch.
        params.put("updateip", token);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(params);
    }
}
