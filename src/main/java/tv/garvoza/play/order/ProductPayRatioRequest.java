/*
 * Fetches the product payment ratio for one member from the payment host. requestPayRatio sends
 * only memberid and the current time through startRequestForGift. onRequestResult parses the reply
 * as a ResponseBean of OrderBean. onFinish casts the model to OrderBean and passes it to
 * onOrderResult, an empty hook for subclasses.
 */
package tv.garvoza.play.order;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.OrderBean;

/**
 * 获取商品支付比例
 */
public class ProductPayRatioRequest extends JsonApiRequest {
    @Override
    public void onFinish(boolean isSuccess, String error, Object object) {
        // The cast matches the OrderBean type that onRequestResult parses into; any other model
        // type would throw ClassCastException.
        onOrderResult(isSuccess, error, (OrderBean) object);
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/product/api/get_product_payratio");
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<OrderBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The body is empty by default, so the ratio is dropped unless a subclass overrides this.
     */
    public void onOrderResult(boolean isSuccess, String error, OrderBean list) {
    }

    /**
     * 获取商品支付比例
     *
     * @param memberId 用户id
     */
    public void requestPayRatio(long memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(params);
    }
}
