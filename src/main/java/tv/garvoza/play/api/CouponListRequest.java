/*
 * Loads the coupons usable with a given gift. loadCouponsByGift sends the gift id through
 * startRequestForGift. The reply is parsed as a list of TicketBean, and onFinish hands that list
 * to the overridable onCouponsResult hook.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.valvivio.framework.AppUrls;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.TicketBean;

/**
 * Extends the raw JsonApiRequest, so finished data arrives as Object and is cast in onFinish.
 */
public class CouponListRequest extends JsonApiRequest {

    @Override
    public void onFinish(boolean success, String errorMsg, Object data) {
        // The cast matches the List<TicketBean> type parsed in onRequestResult; a subclass
        // overrides onCouponsResult to receive it.
        onCouponsResult(success, errorMsg, (List<TicketBean>) data);
    }

    @Override
    public String getPath() {
        // Left empty because the full address, including the endpoint path, comes from
        // getRequestUrl.
        return "";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<List<TicketBean>>>() {
        }.getType();
        responseBean = gson.fromJson(response, type);
    }

    /**
     * 优惠券列表结果回调
     *
     * @param success  是否成功
     * @param errorMsg 结果消息
     * @param data     优惠券列表
     */
    public void onCouponsResult(boolean success, String errorMsg, List<TicketBean> data) {
    }

    @Override
    public String getRequestUrl() {
        // Joins scheme, pay host and endpoint path with no separator, so the scheme value must end
        // where the host begins.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/gift/api/list_of_coupon");
    }

    /**
     * 按礼物查询优惠券列表
     */
    public void loadCouponsByGift(String giftid) {
        Map<String, String> params = new HashMap<>();
        params.put("giftid", giftid);
        startRequestForGift(params);
    }
}
