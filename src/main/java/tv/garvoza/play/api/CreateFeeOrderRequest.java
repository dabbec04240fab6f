/*
 * Creates a paid order for a live product on the pay host and parses the reply into a
 * BuyLiveResultBean response. createOrder gathers the buyer, seller, price and product fields and
 * sends them with startRequestForGift.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.BuyLiveResultBean;

public abstract class CreateFeeOrderRequest extends JsonApiRequest<BuyLiveResultBean> {
    @Override
    public String getPath() {
        return "/payfee/api/create_fee_order";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<BuyLiveResultBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getRequestUrl() {
        // Prefixes getPath with the pay host, so changing getPath also changes the URL.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, getPath());
    }

    /**
     * 创建付费订单
     *
     * @param buyerid 购买者ID
     */
    public void createOrder(String buyerid, String sellerid, String realprice,
                            String scid, String productid, String liveproducttype) {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyerid", buyerid);
        params.put("sellerid", sellerid);
        params.put("realprice", realprice);
        params.put("scid", scid);
        params.put("productid", productid);
        params.put("liveproducttype", liveproducttype);
        // paytime is stamped at call time in epoch milliseconds, and the price and ids are passed
        // through as given.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(params);
    }
}
