/*
 * Creates an order for a single course on the finance host. Buyer, seller, course, stage, count
 * and the three fee figures are sent as strings under snake_case keys. The raw reply is logged,
 * then parsed into a PurchaseCourseResult held in responseBean.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.play.bean.PurchaseCourseResult;

public abstract class PurchaseCourseRequest extends JsonApiRequest<PurchaseCourseResult> {

    @Override
    public String getRequestUrl() {
        // Puts financeHost in front of the order path; getPath still supplies the path itself.
        return String.format("%s%s%s",
                AppUrls.scheme,
                AppUrls.financeHost,
                getPath());
    }

    @Override
    public String getPath() {
        return "/finance/order/create";
    }

    @Override
    public void onRequestResult(String json) {
        LogUtil.log("BuyCourse",json);
        Type type = new TypeToken<ResponseBean<PurchaseCourseResult>>() {
        }.getType();
        responseBean = new Gson().fromJson(json, type);
    }

    /**
     * All counts and fees arrive as strings and are forwarded untouched. No relation between
     * totalFee, realFee and discountFee is computed or checked here, so the caller must pass
     * consistent figures.
     */
    public void purchaseCourse(String buyerId, String sellerId, String courseId, String courseStage,
                               String totalNum, String totalFee, String realFee, String discountFee) {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", buyerId);
        params.put("seller_id", sellerId);
        params.put("course_id", courseId);
        params.put("course_stage", courseStage);
        params.put("total_num", totalNum);
        params.put("total_fee", totalFee);
        params.put("real_fee", realFee);
        params.put("discount_fee", discountFee);
        startRequest(params);
    }
}
