/*
 * Creates a package order for a course on the finance host. It sends buyer, seller, package type
 * and course id to the package-order path and parses the reply into a PurchaseMonthCourseResult.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.PurchaseMonthCourseResult;

public abstract class PurchaseMonthCourseRequest extends JsonApiRequest<PurchaseMonthCourseResult> {

    @Override
    public String getRequestUrl() {
        // Follows the same URL pattern as the single-course order; only the path that getPath
        // returns differs.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.financeHost, getPath());
    }

    @Override
    public String getPath() {
        return "/finance/order/pkg_create";
    }

    @Override
    public void onRequestResult(String json) {
        Type type = new TypeToken<ResponseBean<PurchaseMonthCourseResult>>() {
        }.getType();
        responseBean = new Gson().fromJson(json, type);
    }

    /**
     * coursePkgType is sent as text exactly as given; no value check is made here.
     */
    public void purchaseMonthCourse(String buyerId, String sellerId, String coursePkgType, String courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("buyer_id", buyerId);
        params.put("seller_id", sellerId);
        params.put("course_pkg_type", coursePkgType);
        params.put("course_id", courseId);
        startRequest(params);
    }
}
