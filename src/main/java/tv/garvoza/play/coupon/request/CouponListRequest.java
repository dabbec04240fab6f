/*
 * Fetches one page of coupons for a live session from the all-coupons endpoint and parses the Gson
 * reply into a CouponListResult wrapped in a ResponseBean. setListParams supplies the paging and
 * session parameters before sending.
 */
package tv.garvoza.play.coupon.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.EncryptedRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.play.bean.coupon.CouponListResult;

public class CouponListRequest extends EncryptedRequest<CouponListResult> {

    @Override
    protected String getMethodName() {
        return "/live/api_coupon/all";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type= new TypeToken<ResponseBean<CouponListResult>>(){}.getType();
        response = new Gson().fromJson(reader, type);
    }

    public void setListParams(int offset, String live_id){
        // The offset argument is sent as the page number, and the page size is fixed at 30.
        addParam("page", String.valueOf(offset));
        addParam("limit","30");
        addParam("live_id",live_id);
    }
}
