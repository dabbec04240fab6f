/*
 * Requests the product list from the pay host, parses the reply into a ResponseBean of
 * ProductLBean, and passes the outcome to the onProductList hook. requestPurchase builds the
 * member, pay-type, IP, time and product-type parameters and sends them through
 * startRequestForGift.
 */
package com.yixia.game.library.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import tv.garvoza.play.bean.ProductLBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public class ProductListRequest extends JsonApiRequest {


    @Override
    public void onFinish(boolean success, String msg, Object result) {
        // The raw JsonApiRequest hands over an Object, so the result is cast to ProductLBean
        // before it reaches the typed hook.
        onProductList(success, msg, (ProductLBean) result);
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/product/api/get_product_list");
    }

    @Override
    public void onRequestResult(String data) {
        Type responseType = new TypeToken<ResponseBean<ProductLBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(data, responseType);
    }

    /**
     * Empty by default; callers override it to receive the list.
     */
    public void onProductList(boolean success, String msg, ProductLBean productList) {

    }

    public void requestPurchase(long id, String paytype, String ip, int productType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberid", String.valueOf(id));
        map.put("paytype", paytype);
        map.put("updateip", ip);
        // Timestamp in milliseconds since the epoch, sent as a decimal string like every other
        // value in this map.
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        map.put("producttype", String.valueOf(productType));

        startRequestForGift(map);
    }


}
