package tv.garvoza.play.util;

import com.yixia.base.log.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports clicks on room ads to the log reporter.
 */
public class AdStatistics {

    public static void reportAdClick(int liveStatus, String scid, String adId, String anchorId) {
        JSONObject extend = new JSONObject();
        try {
            extend.put("status", liveStatus);
            extend.put("scid", scid);
            extend.put("ad_id", adId);
            extend.put("anchor_id", anchorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogHelper.report("live_ad", "ad_click", extend.toString());
    }
}
