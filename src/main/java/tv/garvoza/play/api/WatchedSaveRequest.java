/*
 * Reports how many seconds of a course a member has watched to the finance host and parses the
 * reply into an UploadTimeBean response.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.UploadTimeBean;

public abstract class WatchedSaveRequest extends JsonApiRequest<UploadTimeBean> {

    @Override
    public String getRequestUrl() {
        // The URL is the finance host followed by getPath.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.financeHost, getPath());
    }

    @Override
    public String getPath() {
        return "/finance/course/watched_save";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<UploadTimeBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public void saveWatched(String memberId, String courseId, String watchSeconds) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", memberId);
        map.put("course_id", courseId);
        // The seconds value is forwarded exactly as the caller formatted it.
        map.put("watched_seconds", watchSeconds);
        startRequest(map);
    }
}
