/*
 * Loads the coupon currently shown in a live session. After Gson parsing it marks the coupon
 * visible and converts its remaining display time from seconds to milliseconds counted from now.
 */
package tv.garvoza.play.coupon.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.EncryptedRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Date;

import tv.garvoza.play.bean.coupon.CouponBean;
import tv.garvoza.play.bean.coupon.CurrentCouponBean;

public class CurrentCouponRequest extends EncryptedRequest<CurrentCouponBean> {

    @Override
    protected String getMethodName() {
        return "/live/api/coupon";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type= new TypeToken<ResponseBean<CurrentCouponBean>>(){}.getType();
        response = new Gson().fromJson(reader, type);
        CouponBean currentCoupon = response.getData().getCurrentCoupon();
        if (currentCoupon != null) {
            currentCoupon.setShow(true);
            if (currentCoupon.getShowType().equals("countdown")) {
                // For example, a coupon shown from 20 s ago with duration 60 gives offset 20 and a
                // new duration of 40000 ms. A start in the future clamps the offset to 0, so the
                // full duration is kept.
                int offset = (int) ((new Date().getTime() / 1000) - currentCoupon.getShowBegin());
                offset = offset < 0 ? 0 : offset;
                currentCoupon.setDuration((currentCoupon.getDuration() - offset) * 1000);
            } else if (currentCoupon.getShowType().equals("limit")) {
                int offset = (int) ((new Date().getTime() / 1000) - currentCoupon.getShowBegin());
                // A limited coupon with no time left, for example 70 s elapsed of 60, is hidden
                // and its duration is left as is.
                if (currentCoupon.getDuration() - offset<=0){
                    currentCoupon.setShow(false);
                } else {
                    currentCoupon.setDuration((currentCoupon.getDuration() - offset) * 1000);
                }
            }
        }
    }
}
