/*
 * Loads a member's product list from the shop path. It sends the member id as text and parses the
 * reply into a ShopProductsBean kept in responseBean.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.ShopProductsBean;

/**
 * 微博Products
 */
public abstract class ShopProductsRequest extends JsonApiRequest<ShopProductsBean> {

    public ShopProductsRequest() {

    }

    @Override
    public String getPath() {
        return "/shop/api/get_weibo_product";
    }

    @Override
    public void onRequestResult(String json) {
        Type type = new TypeToken<ResponseBean<ShopProductsBean>>() {
        }.getType();
        responseBean = gson.fromJson(json, type);
    }

    /**
     * 请求微博product列表
     *
     * @param memberId memberId 会员id
     */
    public void loadWeiboProducts(long memberId) {
        Map params = new HashMap<>();
        // The raw Map receives the id as a decimal string, e.g. 42 becomes "42".
        params.put("memberid", "" + memberId);
        startRequest(params);
    }
}
