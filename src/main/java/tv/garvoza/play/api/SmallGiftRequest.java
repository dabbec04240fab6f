/*
 * Loads the gift panel from a literal path on the pay host. The member id is always sent; fromid
 * and anchorid are sent only when non-empty. The call goes through startRequestForGift instead of
 * startRequest, and the reply is parsed into a SmallGiftBean.
 */
package tv.garvoza.play.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.SmallGiftBean;

/**
 * 礼物列表
 */
public abstract class SmallGiftRequest extends JsonApiRequest<SmallGiftBean> {

    public SmallGiftRequest() {

    }

    @Override
    public String getPath() {
        return "";
    }


    /**
     * 礼物面板接口路径
     */
    @Override
    public String getRequestUrl() {
        // getPath returns an empty string; this literal path is the one the panel request uses.
        return String.format("%s%s%s",
                AppUrls.scheme,
                AppUrls.payHost,
                "/gift/api/get_user_panel_gift");
    }

    @Override
    public void onRequestResult(String json) {
        Type type = new TypeToken<ResponseBean<SmallGiftBean>>() {
        }.getType();
        responseBean = gson.fromJson(json, type);
    }

    /**
     * 加载礼物面板
     * <p>
     * memberid: 会员id
     * fromid:自己
     * anchorid：主播
     */
    public void loadGiftPanel(long memberId, String fromId, String anchorId) {
        Map params = new HashMap<>();
        params.put("memberid", "" + memberId);
        // A null or empty fromId leaves the key out instead of sending an empty value; anchorId is
        // handled the same way below.
        if(!TextUtils.isEmpty(fromId)){
            params.put("fromid", fromId);
        }
        if(!TextUtils.isEmpty(anchorId)){
            params.put("anchorid", anchorId);
        }
        startRequestForGift(params);
    }
}
