/*
 * Requests the shop product list for a member and room, and parses the reply into a ResponseBean
 * of ProductsListBean. setQueryParams adds memberid and scid as the request parameters.
 */
package tv.garvoza.play.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.play.bean.ProductsListBean;
import com.valvivio.framework.request.EncryptedRequest;

/**
 * 商品列表
 */
public class ProductsListRequest extends EncryptedRequest<ProductsListBean> {

    @Override
    protected String getMethodName() {
        return "/www/shop/get_product_list_v3";
    }

    @Override
    public void parseResponse(Reader r) {
        Type type = new TypeToken<ResponseBean<ProductsListBean>>() {
        }.getType();
        response = new Gson().fromJson(r, type);
    }

    public void setQueryParams(long memberId, String scid) {
        addParam("memberid", String.valueOf(memberId));
        // scid is already a String, so String.valueOf only changes a null scid, sending the text
        // "null" instead of throwing.
        addParam("scid", String.valueOf(scid));
    }
}
