/*
 * Posts a coupon id to the cancel-show endpoint through the framework's encrypted request and
 * parses the reply with Gson into a ResponseBean holding a String. cancelCoupon must run before
 * the request is sent so that the id is included.
 */
package tv.garvoza.play.coupon.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.EncryptedRequest;

import java.io.Reader;
import java.lang.reflect.Type;

public class CancelCouponRequest extends EncryptedRequest<String> {


    @Override
    protected String getMethodName() {
        return "/live/api_coupon/cancel_show";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        response = new Gson().fromJson(reader, type);
    }

    public void cancelCoupon(String live_coupon_id){
        addParam("live_coupon_id",live_coupon_id);
    }
}
