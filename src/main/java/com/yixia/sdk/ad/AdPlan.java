/*
 * Models an ad plan as a named list of ad items, together with the per-item tracking logic behind
 * them. AdItemImpl is filled through setters, and display code then calls its event hooks.
 * Impression, click and video start, complete and skip each go through trackEvent, which records
 * the event with CacheManager and then fires every URL in the matching list of the item's
 * TrackingUrls. Dialog shown and dismissed callbacks are passed on to an ItemListener instead.
 * Both nested classes render themselves as JSON by reflecting over their own declared fields.
 */
package com.yixia.sdk.ad;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.yixia.common.util.ArrayUtil;
import com.yixia.common.util.Logger;
import com.yixia.sdk.cache.CacheManager;
import com.yixia.sdk.web.FullScreenWebDialog;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the item list can be read back, through AdResponse; plan id and plan name are set but never
 * read in this class.
 */
public class AdPlan implements AdResponse {
    private String planId;
    private String planName;
    private List<AdItem> items;

    @Override
    public List<AdItem> getItems() {
        return items;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setItems(List<AdItem> items) {
        this.items = items;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * One ad entry. It is both the AdItem handed to display code and the listener of a full-screen
     * web dialog, so a single object receives view events and dialog events and owns the tracking
     * URLs those events trigger.
     */
    public static class AdItemImpl implements FullScreenWebDialog.DialogListener, AdItem {
        /**
         * Counters start at zero; impCount is exposed through AdItem, while clickCount feeds
         * hasClickCount.
         */
        private int clickCount = 0;
        private int impCount = 0;
        /**
         * Sizes start as (0, 0) rather than null, and setVideoSize and setEndSize ignore a null
         * argument, so getVideoSize and getEndSize never return null.
         */
        private Pair<Integer, Integer> videoSize = Pair.create(0, 0);
        private Pair<Integer, Integer> endSize = Pair.create(0, 0);

        private int mode;
        private String adId;
        private String title;
        private String subtitle;
        private String description;
        private int interactionType;
        private String imageUrl;
        private String landingPage;
        private String landingUrl;
        private String videoUrl;
        private String endCardUrl;
        private String dataUrl;
        private String deepLink;
        private String targetJson;
        private String appSource;
        private String appPackage;
        private int clickType;

        private int duration;
        /**
         * 关闭时间
         */
        private int closeTime;
        /**
         * 跳过时间
         */
        private int skipDelay;

        /**
         * 自动播放
         */
        private boolean autoPlay;

        /**
         * Read by isLandingValid, where only the value 2 together with a non-empty landing page
         * counts as valid.
         */
        private int state;

        /**
         * May be null; in that case trackEvent still makes the CacheManager record but fires no
         * URLs.
         */
        private TrackingUrls trackingUrls;

        /**
         * Target of onShown and onDismissed, which receive this item rather than the dialog; when
         * the listener is null, both callbacks do nothing.
         */
        private ItemListener listener;
        private String pkgName;
        /**
         * dataStr, appLink, appVerifyCode and appSize have no setters of their own; they are
         * filled only from the target JSON by setTargetJson.
         */
        private String dataStr;
        private String appLink;
        private String appVerifyCode;
        private long appSize;

        public String getTitle() {
            return title;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public void onShown(DialogInterface dialog) {
            if (listener != null) {
                listener.onItemShown(this);
            }
        }

        public void setVideoSize(Pair<Integer, Integer> videoSize) {
            if (videoSize != null) {
                this.videoSize = videoSize;
            }
        }

        @Override
        public void onImpression(View v) {
            trackEvent(CacheManager.EventType.IMP);
        }

        public void setTrackingUrls(TrackingUrls trackingUrls) {
            this.trackingUrls = trackingUrls;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public int getState() {
            return state;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public void onDismissed(DialogInterface dialog) {
            if (listener != null) {
                listener.onItemClosed(this);
            }
        }

        /**
         * Builds a JSON map of every declared field except those whose name appears inside the
         * exclusion string. Pair values become objects with width and height; for example, a
         * videoSize of (640, 360) becomes {"width":640,"height":360}.
         */
        @Override
        public String toString() {
            HashMap<String, Object> result = new HashMap<>();
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                // contains tests whether the field name is a substring of this literal; it does
                // not compare the name against each entry between the bars, so the name json is
                // skipped this way.
                if ("downloadApp||openListener||json".contains(fieldName)) {
                    continue;
                }
                try {
                    // Private fields are opened for reading, and the previous accessibility is
                    // restored after the value has been stored.
                    boolean accessible = field.isAccessible();
                    field.setAccessible(true);
                    Object dataValue = field.get(this);
                    // Among the declared fields, only videoSize and endSize hold Pairs, and both
                    // carry Integers, which the unchecked cast relies on.
                    if (dataValue != null && dataValue instanceof Pair) {
                        Pair<Integer, Integer> tempValue = (Pair<Integer, Integer>) dataValue;
                        JSONObject temp = new JSONObject();
                        temp.put("width", tempValue.first);
                        temp.put("height", tempValue.second);
                        dataValue = temp;
                    }
                    result.put(fieldName, dataValue);
                    field.setAccessible(accessible);
                } catch (Exception ignore) {
                    Logger.logError("toString", ignore);
                }
            }


            return ArrayUtil.toJson(result);

        }

        public void setEndSize(Pair<Integer, Integer> endSize) {
            if (endSize != null) {
                this.endSize = endSize;
            }
        }

        @Override
        public void onClick(View v) {
            trackEvent(CacheManager.EventType.CLICK);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int getMode() {
            return mode;
        }

        public void setImpCount(int impCount) {
            this.impCount = impCount;
        }

        @Override
        public void onVideoStart(View v) {
            trackEvent(CacheManager.EventType.VIDEO_STARTING);
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public int getImpCount() {
            return impCount;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void onVideoComplete(View v) {
            trackEvent(CacheManager.EventType.VIDEO_COMPLETE);
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public int getClickType() {
            return clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }

        @Override
        public void onVideoSkip(View v) {
            trackEvent(CacheManager.EventType.SKIP);
        }

        public void setAppSource(String appSource) {
            this.appSource = appSource;
        }

        @Override
        public String getLandingUrl() {
            return landingUrl;
        }

        public void setCloseTime(int closeTime) {
            this.closeTime = closeTime;
        }

        public void setDataUrl(String dataUrl) {
            this.dataUrl = dataUrl;
        }

        @Override
        public int getCloseTime() {
            return closeTime;
        }

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }

        public void setLandingUrl(String landingUrl) {
            this.landingUrl = landingUrl;
        }

        public int getClickCount() {
            return clickCount;
        }

        public void setInteractionType(int interactionType) {
            this.interactionType = interactionType;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        public void setSkipDelay(int skipDelay) {
            this.skipDelay = skipDelay;
        }

        /**
         * The raw string is kept even when it fails to parse. Each of the four keys is copied only
         * when present, so a JSON without appLink leaves an earlier appLink untouched; for
         * example, {"appSize":1024} sets only appSize, to 1024. A parse failure is logged and
         * changes none of the four fields.
         */
        public void setTargetJson(String s) {
            this.targetJson = s;
            try {
                JSONObject data = new JSONObject(s);
                if (data.has("dataStr")) {
                    dataStr = data.optString("dataStr");
                }
                if (data.has("appLink")) {
                    appLink = data.optString("appLink");
                }
                if (data.has("appVerifyCode")) {
                    appVerifyCode = data.optString("appVerifyCode");
                }
                if (data.has("appSize")) {
                    appSize = data.optLong("appSize");
                }
            } catch (Exception e) {
                Logger.logError("target", e);
            }
        }

        @Override
        public Pair<Integer, Integer> getVideoSize() {
            return videoSize;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public String getLandingPage() {
            return landingPage;
        }

        public void setLandingPage(String landingPage) {
            this.landingPage = landingPage;
        }

        @Override
        public Pair<Integer, Integer> getEndSize() {
            return endSize;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setEndCardUrl(String endCardUrl) {
            this.endCardUrl = endCardUrl;
        }

        public String getEndCardUrl() {
            return endCardUrl;
        }

        /**
         * The CacheManager record is made for every event before the tracking-URL check, so items
         * without TrackingUrls are still recorded. The switch picks the URL list for the five
         * events the hooks send. Every URL in a non-empty list is passed to trackUrl in list
         * order; for example, a CLICK with two click URLs makes two trackUrl calls.
         */
        private void trackEvent(CacheManager.EventType event) {
            CacheManager.getInstance().track(getVideoUrl(), getTitle(), getEndCardUrl(), event);
            if (getTrackingUrls() == null)
                return;
            List<String> query = null;
            switch (event) {
                case IMP:
                    query = getTrackingUrls().getImpUrls();
                    break;
                case CLICK:
                    query = getTrackingUrls().getClickUrls();
                    break;
                case VIDEO_STARTING:
                    query = getTrackingUrls().getVideoStartUrls();
                    break;
                case VIDEO_COMPLETE:
                    query = getTrackingUrls().getVideoCompleteUrls();
                    break;
                case SKIP:
                    query = getTrackingUrls().getSkipUrls();
                    break;
            }
            if (!ArrayUtil.isEmpty(query)) {
                for (String url : query) {
                    CacheManager.getInstance().trackUrl(url);
                }
            }
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        public TrackingUrls getTrackingUrls() {
            return trackingUrls;
        }

        @Override
        public boolean isLandingValid() {
            // Checks landingPage, not landingUrl; the two are separate fields with separate
            // setters.
            return getState() == 2 && !TextUtils.isEmpty(getLandingPage());
        }

        /**
         * True for any non-zero count, including a negative value set through setClickCount.
         */
        @Override
        public boolean hasClickCount() {
            return getClickCount() != 0;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

    /**
     * Groups the URL lists for each tracked event with a flag that records whether any list has
     * ever held a URL. Each setter stores the list as given and then updates that flag.
     */
    public static class TrackingUrls implements SerializableModel {
        private List<String> impUrls;
        private List<String> clickUrls;
        private List<String> videoStartUrls;
        private List<String> videoCompleteUrls;
        private List<String> skipUrls;
        private List<String> endCardUrls;
        /**
         * Sticky: once true, it stays true even if a later setter passes null or an empty list.
         */
        private boolean hasUrls = false;

        private void updateHasUrls(List<String> urls) {
            // OR-assignment: setImpUrls with one URL sets the flag to true, and a following
            // setClickUrls(null) leaves it true.
            hasUrls |= !ArrayUtil.isEmpty(urls);
        }

        public List<String> getClickUrls() {
            return clickUrls;
        }

        public void setClickUrls(List<String> clickUrls) {
            this.clickUrls = clickUrls;
            updateHasUrls(clickUrls);
        }

        public List<String> getImpUrls() {
            return impUrls;
        }

        public void setImpUrls(List<String> impUrls) {
            this.impUrls = impUrls;
            updateHasUrls(impUrls);
        }

        public List<String> getVideoStartUrls() {
            return videoStartUrls;
        }

        public void setVideoStartUrls(List<String> videoStartUrls) {
            this.videoStartUrls = videoStartUrls;
            updateHasUrls(videoStartUrls);
        }

        public List<String> getVideoCompleteUrls() {
            return videoCompleteUrls;
        }

        public void setVideoCompleteUrls(List<String> videoCompleteUrls) {
            this.videoCompleteUrls = videoCompleteUrls;
            updateHasUrls(videoCompleteUrls);
        }

        public List<String> getSkipUrls() {
            return skipUrls;
        }

        public void setEndCardUrls(List<String> endCardUrls) {
            this.endCardUrls = endCardUrls;
            updateHasUrls(endCardUrls);
        }

        public void setSkipUrls(List<String> skipUrls) {
            this.skipUrls = skipUrls;
            updateHasUrls(skipUrls);
        }

        public boolean hasUrlsFlag() {
            return hasUrls;
        }

        /**
         * Lists are wrapped in JSONArray so that they serialize as arrays; null lists and the
         * boolean flag go in as plain values. A field that cannot be read is logged and left out.
         */
        @Override
        public String toString() {
            HashMap<String, Object> result = new HashMap<>();
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                try {
                    boolean accessible = field.isAccessible();
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value instanceof Collection) {
                        result.put(fieldName, new JSONArray((Collection) value));
                    } else {
                        result.put(fieldName, field.get(this));
                    }
                    field.setAccessible(accessible);
                } catch (Exception e) {
                    Logger.logError("toString", e);
                }
            }
            return ArrayUtil.toJson(result);
        }
    }
}
