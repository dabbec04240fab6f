/*
 * Asks the show endpoint to display a coupon in the live session and parses the Gson reply as a
 * ResponseBean of String. setShowParams must run before the request so that the coupon id, display
 * type and duration are sent.
 */
package tv.garvoza.play.coupon.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.EncryptedRequest;

import java.io.Reader;
import java.lang.reflect.Type;

public class ShowCouponRequest extends EncryptedRequest<String> {

    @Override
    protected String getMethodName() {
        return "/live/api_coupon/show";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type= new TypeToken<ResponseBean<String>>(){}.getType();
        response = new Gson().fromJson(reader, type);
    }

    public void setShowParams(String live_coupon_id,String show_type,int duration){
        addParam("live_coupon_id",live_coupon_id);
        addParam("show_type",show_type);
        addParam("duration",String.valueOf(duration));
    }
}
