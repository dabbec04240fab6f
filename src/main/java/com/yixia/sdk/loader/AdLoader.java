package com.yixia.sdk.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.yixia.common.util.Logger;
import com.yixia.error.ErrorCodes;
import com.yixia.http.RequestException;
import com.yixia.http.HttpClient;
import com.yixia.http.RequestFactory;
import com.yixia.http.ResponseCallback;
import com.yixia.http.Transfer;
import com.yixia.net.Response;
import com.yixia.sdk.ad.AdPlan;
import com.yixia.sdk.ad.AdResponse;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.api.AdConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 广告请求：向统一广告接口（ReqDOMAIN + ReqYxtView）请求一个广告位的广告，
 * 回复 {code:200, data:{plan_id, plan_name, items:[...]}} 解析为 AdPlan，结果在主线程回调。
 */
public class AdLoader {

    private static AdLoader instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String appKey;
    private String deviceId;
    private boolean initialized;

    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public void init(Context context, String appKey, String deviceId) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.initialized = context != null;
    }

    public void loadAds(final AdResponseHandler handler, String adCode, Size size, int retry, String videoInfo,
                        String subid, String clientId, String subAppId) throws RequestException {
        final String requestId = UUID.randomUUID().toString();
        if (!initialized) {
            fail(handler, requestId, 1000200);
            return;
        }
        String url = AdConfigManager.getInstance().getUrl(AdConfigManager.ConfigKey.ReqDOMAIN,
                AdConfigManager.ConfigKey.ReqYxtView);
        HttpClient client = RequestFactory.createDefault();
        client.setParam("app_key", appKey);
        client.setParam("pos", adCode);
        client.setParam("did", deviceId == null ? "" : deviceId);
        client.setParam("req_id", requestId);
        if (size != null) {
            client.setParam("w", String.valueOf(size.width));
            client.setParam("h", String.valueOf(size.height));
        }
        Pair<String, String> yxt = AdConfigManager.getInstance().getYxtIdAndVersion();
        if (yxt != null) {
            client.setParam("yxt_id", yxt.first);
            client.setParam("yxt_ver", yxt.second);
        }
        client.setParam("video_info", nonNull(videoInfo));
        client.setParam("subid", nonNull(subid));
        client.setParam("client_id", nonNull(clientId));
        client.setParam("sub_app_id", nonNull(subAppId));
        client.request(url, Math.max(retry, 0), new ResponseCallback() {
            @Override
            public void onSuccess(Transfer t, Response response) {
                AdPlan plan;
                try {
                    JSONObject json = new JSONObject(new String(response.getData(), "UTF-8"));
                    if (json.optInt("code") != 200) {
                        fail(handler, requestId, ErrorCodes.NO_AD);
                        return;
                    }
                    plan = parse(json.optJSONObject("data"));
                } catch (Exception e) {
                    Logger.logError("AdLoader.parse", e);
                    fail(handler, requestId, ErrorCodes.BAD_REPLY);
                    return;
                }
                final AdPlan result = plan;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(requestId, result);
                    }
                });
            }

            @Override
            public void onFailure(Transfer t, Response response) {
                fail(handler, requestId, ErrorCodes.NETWORK);
            }

            @Override
            public void onRequestError(Transfer t, String errorMsg) {
                fail(handler, requestId, ErrorCodes.NETWORK);
            }
        });
    }

    private void fail(final AdResponseHandler handler, final String requestId, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(requestId, code);
            }
        });
    }

    /** One plan; items without an image or a video are skipped. */
    static AdPlan parse(JSONObject data) {
        AdPlan plan = new AdPlan();
        List<AdResponse.AdItem> items = new ArrayList<>();
        if (data != null) {
            plan.setPlanId(data.optString("plan_id"));
            plan.setPlanName(data.optString("plan_name"));
            JSONArray array = data.optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null || (TextUtils.isEmpty(o.optString("image_url")) && TextUtils.isEmpty(o.optString("video_url")))) {
                    continue;
                }
                items.add(item(o));
            }
        }
        plan.setItems(items);
        return plan;
    }

    private static AdPlan.AdItemImpl item(JSONObject o) {
        AdPlan.AdItemImpl item = new AdPlan.AdItemImpl();
        item.setAdId(o.optString("ad_id"));
        item.setTitle(o.optString("title"));
        item.setDescription(o.optString("description"));
        item.setImageUrl(o.optString("image_url"));
        item.setVideoUrl(o.optString("video_url"));
        // the media shown: the video when there is one
        item.setLandingPage(o.optString("video_url"));
        item.setLandingUrl(o.optString("landing_url"));
        item.setClickType(o.optInt("click_type"));
        item.setMode(o.optInt("duration", 5));
        item.setDuration(o.optInt("duration", 5));
        item.setCloseTime(o.optInt("close_time"));
        item.setSkipDelay(o.optInt("skip_delay"));
        item.setImpCount(o.optInt("imp_count"));
        item.setClickCount(o.optInt("click_count"));
        item.setState(TextUtils.isEmpty(o.optString("video_url")) ? 1 : 2);
        JSONObject tracking = o.optJSONObject("tracking");
        if (tracking != null) {
            AdPlan.TrackingUrls urls = new AdPlan.TrackingUrls();
            urls.setImpUrls(list(tracking.optJSONArray("imp")));
            urls.setClickUrls(list(tracking.optJSONArray("click")));
            urls.setVideoStartUrls(list(tracking.optJSONArray("video_start")));
            urls.setVideoCompleteUrls(list(tracking.optJSONArray("video_complete")));
            urls.setSkipUrls(list(tracking.optJSONArray("skip")));
            item.setTrackingUrls(urls);
        }
        return item;
    }

    private static List<String> list(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optString(i));
        }
        return out;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
