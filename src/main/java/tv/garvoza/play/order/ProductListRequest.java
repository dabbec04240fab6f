/*
 * Fetches the list of top-up products from the payment host and passes the parsed result to an
 * overridable hook. requestProductList sends the member id, pay type, ip, current time and product
 * type through startRequestForGift. onRequestResult parses the reply into a ResponseBean of
 * ProductLBean. onFinish casts the model to ProductLBean and forwards it to onProductListResult,
 * which does nothing unless a subclass overrides it.
 */
package tv.garvoza.play.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.ProductLBean;

/**
 * 账户充值产品列表
 */
public class ProductListRequest extends JsonApiRequest {
    @Override
    public void onFinish(boolean isSuccess, String error, Object model) {
        // A model of any other type would throw ClassCastException here; the cast matches the
        // ProductLBean type that onRequestResult parses into.
        onProductListResult(isSuccess, error, (ProductLBean) model);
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
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ProductLBean>>() {
        }.getType();
        // A new Gson instance is created for each response instead of using the inherited gson
        // field.
        responseBean = new Gson().fromJson(result, type);
    }

    /**
     * The body is empty by default, so the product list is dropped unless a subclass overrides
     * this.
     */
    public void onProductListResult(boolean isSuccess, String error, ProductLBean list) {
    }

    /**
     * @param memberId    用户id
     * @param paytype     支付类型
     * @param updateip    用户ip
     * @param producttype 充值产品类型
     */
    public void requestProductList(long memberId, String paytype, String updateip, int producttype) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        // paytype is passed through as the caller's string here, whereas the order-creation
        // requests take it as an int.
        params.put("paytype", paytype);
        params.put("updateip", updateip);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        params.put("producttype", String.valueOf(producttype));
        startRequestForGift(params);
    }
}
