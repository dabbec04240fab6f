/*
 * Tracks one audience member's viewing session against the business server through ApiClient.
 * startWatching sends an enter request, fetches an ad and, once the server replies, starts a
 * thread that saves the elapsed watch time to SharedPreferences every 10 seconds. endWatching
 * sends a quit request; an OK reply sets endAcknowledged, which stops that thread, and clears the
 * saved time. A time left over from an unacknowledged session is sent by the next startWatching
 * for the same audience id. In parallel, handleFrameInfo times each effect by its material id and
 * reports the duration when the id changes, while onEffectFinished reports ads. audienceId is set
 * only by startWatching.
 */
package com.sensetime.sensear;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.sensetime.sensear.constant.ApiKeys;
import com.sensetime.sensear.detection.PartPoints;
import com.sensetime.sensear.network.ApiClient;
import com.sensetime.sensear.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观众端类，包含与业务服务器交互的接口
 */
public class AudienceClient extends ArClientBase {
    /**
     * Static, so one lock guards currentAd across all instances. It is separate from the instance
     * monitor used by the synchronized preference methods.
     */
    static private Object lock = new Object();
    private String audienceId;
    private Context context;

    private Point screenSize = new Point();
    private ApiClient requestClient = null;
    /**
     * Private, with no setter in this class, so it stays true.
     */
    private boolean reportInlineTime = true;

    private TimedMaterial currentAd;
    boolean watching;
    private long watchStartTime;
    /**
     * Volatile because the quit callback writes it while the save thread polls it.
     */
    private volatile boolean endAcknowledged = false;

    /**
     * -1 means no effect is being timed; both reporting paths test for it.
     */
    private long effectStartTime = -1;
    /**
     * An empty id means no effect is active.
     */
    private String currentEffectId = "";
    private PartPoints effectRecord = new PartPoints();


    /**
     * 创建AudienceClient实例
     *
     * @param app 调用者的应用上下文
     */
    public AudienceClient(Context app) {
        context = app;
        // The display size is read once, at construction.
        WindowManager w = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        w.getDefaultDisplay().getSize(screenSize);
        statusProvider = new ReadyCondition(this);
        if (requestClient == null) {
            requestClient = ApiClient.getInstance();
        }
    }

    /**
     * commit() writes synchronously. The time is stored as a decimal string keyed by audience id,
     * so a new save overwrites the previous one.
     */
    private synchronized void saveInlineTime(String id, long time) {
        android.content.SharedPreferences sp = context.getApplicationContext().getSharedPreferences("audience_inline_time", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putString(id, String.valueOf(time));
        editor.commit();
    }

    /**
     * Returns null when nothing was saved, which tells startWatching to skip the resend.
     */
    private synchronized String loadInlineTime(String id) {
        android.content.SharedPreferences sp = context.getApplicationContext().getSharedPreferences("audience_inline_time", Context.MODE_PRIVATE);
        return sp.getString(id, null);
    }

    private synchronized void clearInlineTime(String id) {
        android.content.SharedPreferences sp = context.getApplicationContext().getSharedPreferences("audience_inline_time", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.remove(id);
        editor.commit();
    }

    /**
     * The duration is in milliseconds, and no reply callback is passed.
     */
    private void reportEffect(String materialId, int adType, long duration) {
        if (requestClient != null) {
            requestClient.showAd(appKey, audienceId, materialId, adType, duration, null);
        }
    }

    private void requestNsAd() {
        if (appKey == null || requestClient == null) {
            return;
        }

        requestClient.fetchAd(AdType.AudienceNsAd, appKey, audienceId, new ApiClient.ObjectCallback() {
            @Override
            public void onResult(JSONObject ad, int err) {
                // If parsing throws, the assignment never happens and the previous currentAd
                // stays.
                try {
                    synchronized (lock) {
                        currentAd = MaterialService.getInstance().parseTimedMaterial(ad);
                    }
                } catch (org.json.JSONException e) {
                }
                // Downloading only when the ad is neither cached nor pending avoids starting a
                // second download for the same material.
                if (getCurrentAd() != null) {
                    if (!MaterialService.getInstance().isCached(context, getCurrentAd()) &&
                            !MaterialService.getInstance().isPending(context, getCurrentAd())) {
                        MaterialCache.getInstance(context).download(getCurrentAd(), null);
                    }
                }
            }
        });
    }

    /**
     * 结束观看时调用本接口通知业务服务器，并上报相关数据统计
     */
    public void endWatching() {
        if (audienceRender != null) {
            audienceRender.onStop();
        }

        watching = false;
        Logger.debug("SenseArAudienceClient", "endWatching");
        if (appKey != null) {
            // An effect still running is reported with its elapsed milliseconds, then reset
            // so it is not reported again.
            if (currentEffectId.length() > 0 && effectStartTime != -1) {
                reportEffect(currentEffectId, AdType.Effect.getValue(), System.currentTimeMillis() - effectStartTime);
                effectStartTime = -1;
                currentEffectId = "";
            }
            if (requestClient != null) {
                // The saved time is cleared only after an OK status. If this request fails or
                // returns a missing status, the last saved time stays and is resent on the next
                // startWatching.
                requestClient.quitBroadcaster(appKey, audienceId, -1, new ApiClient.ObjectCallback() {
                    @Override
                    public void onResult(JSONObject result, int statusCode) {
                        try {
                            if (result != null && result.getString(ApiKeys.STATUS).equals("OK")) {
                                // Setting the flag and clearing under the same monitor the save
                                // thread uses means no fresh time can be written after the clear.
                                synchronized (AudienceClient.this) {
                                    endAcknowledged = true;
                                    clearInlineTime(audienceId);
                                }
                                Logger.info("SenseArAudienceClient", "send endWatching  status success");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 开始观看时调用本接口通知业务服务器，并启动相关数据统计
     *
     * @param audience 观众id
     */
    public void startWatching(String audience) {
        if (audienceRender != null) {
            audienceRender.onStart();
        }

        watching = true;
        // Reset so a new save thread can loop.
        endAcknowledged = false;
        Logger.debug("SenseArAudienceClient", "startWatching");
        this.audienceId = audience;
        if (appKey != null) {
            requestNsAd();
            if (reportInlineTime) {
                // Leftover from a session the server never acknowledged. For example, a stored
                // "30000" is parsed and sent as a duration of 30000, then cleared.
                String lastTime = loadInlineTime(audience);
                if (lastTime != null) {
                    Logger.debug("SenseArAudienceClient", "send last Inline time " + lastTime);
                    requestClient.quitBroadcaster(appKey, this.audienceId, Long.valueOf(lastTime), null);
                    clearInlineTime(this.audienceId);
                }
            }
            JSONObject json = new JSONObject();
            try {
                json.put(ApiKeys.AUDIENCE_ID, this.audienceId);
                json.put(ApiKeys.APP_KEY, this.appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String info = json.toString();
            if (requestClient != null) {
                requestClient.enterBroadcaster(info, new ApiClient.ObjectCallback() {
                    @Override
                    public void onResult(JSONObject result, int statusCode) {
                        try {
                            if (result != null && result.getString(ApiKeys.STATUS).equals("OK")) {
                                Logger.info("SenseArAudienceClient", "send startWatching status success");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Timing starts at the server reply, whatever its status, not at this
                        // call.
                        watchStartTime = System.currentTimeMillis();
                        if (reportInlineTime) {
                            // 每10秒保存一次观看时长，直到服务器确认结束观看
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is checked once per 10-second cycle. After
                                    // acknowledgement, the thread exits when its current sleep
                                    // ends. A 35-second session saves about 0, 10000, 20000 and
                                    // 30000 ms in turn.
                                    while (!endAcknowledged) {
                                        long time = System.currentTimeMillis() - watchStartTime;
                                        synchronized (AudienceClient.this) {
                                            // Rechecked under the monitor so a save cannot land
                                            // just after endWatching cleared the entry.
                                            if (!endAcknowledged) {
                                                saveInlineTime(audienceId, time);
                                            }
                                        }
                                        try {
                                            Thread.sleep(10000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                });
            }
        }
    }

    /**
     * currentAd is dropped only if it is the finished material, so a newer ad is kept. The report
     * is sent either way.
     */
    void onEffectFinished(String materailId, int adType, long duration) {
        synchronized (lock) {
            if (currentAd != null && currentAd.id.equals(materailId)) {
                currentAd = null;
            }
        }
        reportEffect(materailId, adType, duration);
    }

    void handleFrameInfo(boolean reset, byte[] buffer, int[] fpsInfosAfter) {
        if (buffer == null || buffer.length == 0) {
            return;
        }
        byte[] retBufferAfter = SenseArJni.parseFrameInfo(buffer);
        if (retBufferAfter == null || retBufferAfter.length == 0) {
            return;
        }
        String retAfter = new String(retBufferAfter);
        JSONObject json = null;
        String materialId = null;
        try {
            json = new JSONObject(retAfter);
            // A missing id stays null and is treated as no change. The caller must pass an
            // fpsInfosAfter array of at least one element; on a JSON error the fps is not written.
            materialId = json.optString(ApiKeys.MATERIAL_ID, null);
            int fps = json.optInt(ApiKeys.FPS, 0);
            fpsInfosAfter[0] = fps;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On reset, the frame is still parsed, but effect timing is left untouched.
        if (!reset) {
            // If "a" started at 1000 and a frame at 4000 carries "b", then "a" is reported with
            // 3000 ms and "b" starts timing at 4000. An empty id stops timing without starting a
            // new effect.
            if (materialId != null && !materialId.equals(currentEffectId)) {
                if (effectStartTime != -1) {
                    reportEffect(currentEffectId, AdType.Effect.getValue(), System.currentTimeMillis() - effectStartTime);
                    effectStartTime = -1;
                }
                currentEffectId = materialId;
                if (currentEffectId.length() > 0) {
                    effectStartTime = System.currentTimeMillis();
                } else {
                    effectStartTime = -1;
                }
            }
        }
    }

    TimedMaterial getCurrentAd() {
        // The fetch callback writes currentAd on another thread, so reads take the same lock.
        synchronized (lock) {
            return currentAd;
        }
    }

    @Override
    MaterialInfo getCurrentMaterial() {
        return getCurrentAd();
    }
}
