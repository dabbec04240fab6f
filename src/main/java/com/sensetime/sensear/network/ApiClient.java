/*
 * Sends signed, form-encoded POST requests to the server paths below and delivers the JSON replies
 * through callbacks. Public methods check the MaterialService ad flags, may start a
 * re-authorization, build a JSON payload, and run the request on a two-thread pool. The request
 * runs through submitObjectRequest, submitArrayRequest or a runnable of its own.
 * postRequestWithResult encrypts the payload with secretKey, signs it with appKey, posts it
 * through HttpClient with one shared CookieManager, and records the HTTP code and status in an
 * ApiResult. A 401 reply whose status is TOKEN_INVALID starts fetchAuthorizeInfo, and authCallback
 * saves that reply through RemoteConfig.
 */
package com.sensetime.sensear.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sensetime.sensear.ArClientBase;
import com.sensetime.sensear.AdType;
import com.sensetime.sensear.LogReporter;
import com.sensetime.sensear.MaterialService;
import com.sensetime.sensear.constant.ApiKeys;
import com.sensetime.sensear.util.AppContext;
import com.sensetime.sensear.util.ApiResult;
import com.sensetime.sensear.util.CryptoUtils;
import com.sensetime.sensear.util.Logger;
import com.sensetime.sensear.util.RemoteConfig;
import com.sensetime.sensear.util.StorageUtils;
import com.sensetime.sensear.net.HttpClient;
import com.sensetime.sensear.net.SignUtil2;
import com.sensetime.sensear.net.SignedJson;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private static String TAG = "IFDebug";
    /**
     * Credentials shared by the whole process. appId and secretKey sign the authorization request,
     * and secretKey also encrypts request payloads. appKey signs every other request and is the
     * key used to check reply signatures. While appKey is null, both post helpers return null
     * without contacting the server.
     */
    public static String appId = null;
    public static String secretKey = null;
    public static String appKey = null;

    /**
     * Server paths. The method that posts to each one joins it to ApiKeys.BASE_URL.
     */
    private String broadcasterEnterPath = "/sensear/v2/broadcaster/enter";
    private String broadcasterQuitPath = "/sensear/v2/broadcaster/quit";
    private String broadcasterSupportAdPath = "/sensear/v2/broadcaster/supportad";

    private String fansEnterPath = "/sensear/v2/fans/enter";
    private String fansAdPath = "/sensear/v2/fans/ad";
    private String fansAdActionPath = "/sensear/v2/fans/ad/action";
    private String fansQuitPath = "/sensear/v2/fans/quit";
    private String fansEnterQuitPath = "/sensear/v2/fans/enterquit";

    private String userInfoPath = "/sensear/v2/userinfo";
    private String groupListPath = "/sensear/v2/group/list";
    private String materialPath = "/sensear/v2/material";
    private String materialsListPath = "/sensear/v2/materials/list";
    private String sdkAuthorizePath = "/sensear/v2/sdk/authorize";

    private String materialsPreListPath = "/sensear/v2/materials/prelist";

    private String adMatchPath = "/sensear/v2/admatch";
    private String adShowPath = "";
    private String adGrabPath = "/sensear/v2/ad/grab";
    private String adHistoryPath = "/sensear/v2/ad/history";
    private String adCompletePath = "/sensear/v2/ad/complete";
    private String adCheckPath = "/sensear/v2/ad/check";
    private String adActionPath = "/sensear/v2/ad/action";


    private String smallVideoPublishPath = "/sensear/v2/smallvideo/publish";

    private String mobilePhoneStartPath = "/sensear/v2/mobilephone/start";
    private String mobilePhoneEndPath = "/sensear/v2/mobilephone/end";

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ApiClient instance = null;
    /**
     * Passed to every HttpClient.post call. The constructor also installs it as the process-wide
     * default CookieHandler, so java.net HTTP connections in the process store and send cookies
     * through it.
     */
    private CookieManager cookieManager = null;
    /**
     * Two worker threads run the runnables submitted here, so at most two of them execute at once.
     * Callbacks are invoked on these pool threads, not on the thread that called the public
     * method.
     */
    private ExecutorService executor = null;

    // Stores the refreshed authorization data when the token had to be renewed
    private ObjectCallback authCallback = new ObjectCallback() {
        @Override
        public void onResult(JSONObject result, int code) {
            // Does nothing unless an application context and a reply exist and the reply status
            // matches the literal compared below. The DATA field is parsed as JSON, given the
            // reply's AUTH_EXTRA value, and saved through RemoteConfig. org.json's put with a null
            // value leaves the key out, so a reply without AUTH_EXTRA saves no such key. A missing
            // STATUS makes getString throw, and the catch swallows it.
            Logger.debug("TokenDebug", "authCallback:" + code, new Object[0]);
            if (AppContext.get() != null) {
                if (result != null) {
                    try {
                        if (result.getString(ApiKeys.STATUS)
                                .equals(""))

                        {
                            String str = result.optString(ApiKeys.DATA);
                            if (str != null) {
                                JSONObject json = new JSONObject(str);
                                json.put(ApiKeys.AUTH_EXTRA, result.optString(ApiKeys.AUTH_EXTRA, null));
                                RemoteConfig.getInstance()
                                        .saveAuthorizeInfo(AppContext.get(), json);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Maps the status recorded in ret to the code that callbacks receive. A status equal to the
     * literal compared below gives 0 and TOKEN_INVALID gives -4. A null ret, a null status or any
     * other status gives -5. For example, a 401 reply with status TOKEN_INVALID reaches the
     * callback with code -4.
     */
    private int toResultCode(ApiResult ret) {
        int resultType = -5;

        if (ret != null && ret.getStatus() != null) {
            if (ret.getStatus()
                    .equals("")) {
                resultType = 0;
            } else if (ret.getStatus()
                    .equals("TOKEN_INVALID")) {
                resultType = -4;
            }
        }

        return resultType;
    }

    /**
     * Runs once, on the first getInstance call. setDefault replaces any CookieHandler the host app
     * installed before that.
     */
    private ApiClient() {
        cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * The class lock guards creation, so concurrent first calls still build a single instance and
     * install the cookie handler once.
     */
    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
        }

        return instance;
    }

    /**
     * code is the toResultCode value (0, -4 or -5). fetchAuthorizeInfo is the exception: it passes
     * 0 when its post completes and -5 when it throws.
     */
    public interface ObjectCallback {
        void onResult(JSONObject obj, int code);
    }

    /**
     * Receives the reply's DATA field parsed as a JSON array, or null, together with the same code
     * values.
     */
    public interface ArrayCallback {
        void onResult(JSONArray array, int code);
    }

    /**
     * Plain-data variant, used only by uploadLogFile. data goes into the form unencrypted, and the
     * raw reply is returned without parsing the status or handling tokens. Returns null when
     * appKey is unset or any step throws.
     */
    private String postRequest(String url, String data, String t) {
        String result = null;
        if (appKey == null) {
            Logger.error(TAG, "appKey is null because not authorized");
        } else {
            try {
                Logger.debug(TAG, "url=" + url + ";data=" + data);

                // Signed parameter set: data, the timestamp t (callers pass milliseconds as text),
                // appId, a fixed SDK version and the host app's version code from DeviceInfo.
                Map<String, Object> map = new HashMap<>();
                map.put(ApiKeys.DATA, data);
                map.put(ApiKeys.TIMESTAMP, t);
                map.put(ApiKeys.APP_ID, appId);
                map.put(ApiKeys.SDK_VERSION, "214");
                map.put(ApiKeys.APP_VERSION, DeviceInfo.getVersionCode());

                // Signing uses a sorted copy, so the signature does not depend on HashMap
                // iteration order. The body is the query of the same sorted map with
                // &sign=<signature> appended last.
                Map<String, Object> sortedMap = SignUtil2.sortedCopy(map);
                String sign = SignUtil2.buildSignedQuery(new TreeMap<String, Object>(sortedMap), appKey, false);
                String body = new StringBuilder(SignUtil2.buildQuery(sortedMap, true)).append("&sign=").append(sign)
                        .toString();

                result = HttpClient.post(url, body, cookieManager, null);
                Logger.debug(TAG, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    /**
     * Uses the same signing scheme as postRequest with three differences. The data is encrypted
     * with secretKey first. The DATA key is left out entirely when data is null or empty. ret
     * receives the HTTP code from HttpClient.post plus the reply's status and message. Returns the
     * raw reply text, or null on a missing appKey or any exception.
     */
    private String postRequestWithResult(String url, String data, String t, ApiResult ret) {
        String result = null;
        if (appKey == null) {
            Logger.error(TAG, "appKey is null because not authorized");
        } else {
            try {
                Logger.debug(TAG, "url=" + url + ";data=" + data);

                Map<String, Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(data)) {
                    // Encryption happens before signing, so the signature covers the encrypted
                    // text rather than the plain JSON.
                    String encryData = CryptoUtils.encrypt(data.toString(), secretKey);
                    map.put(ApiKeys.DATA, encryData);
                }
                map.put(ApiKeys.TIMESTAMP, t);
                map.put(ApiKeys.APP_ID, appId);
                map.put(ApiKeys.SDK_VERSION, "214");
                map.put(ApiKeys.APP_VERSION, DeviceInfo.getVersionCode());

                Map<String, Object> sortedMap = SignUtil2.sortedCopy(map);
                String sign = SignUtil2.buildSignedQuery(new TreeMap<String, Object>(sortedMap), appKey, false);
                String body = new StringBuilder(SignUtil2.buildQuery(sortedMap, true)).append("&sign=").append(sign)
                        .toString();

                result = HttpClient.post(url, body, cookieManager, ret);


                Logger.debug(TAG, result);


                // The reply is parsed here only to fill ret. Non-JSON text throws JSONException,
                // so status and message are not set. A null reply fails as well, and the outer
                // catch ends the method with result still null.
                try {
                    JSONObject resultJsonObj = new JSONObject(result);
                    ret.setStatus(resultJsonObj.optString(ApiKeys.STATUS, null));
                    ret.setMessage(resultJsonObj.optString(ApiKeys.MESSAGE, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a 401 whose body status is TOKEN_INVALID starts a refresh. The current
                // request is not retried, so its caller still gets -4. The refresh runs on the
                // pool, and authCallback stores the new authorization.
                if (result != null && ret.getHttpCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Logger.debug("TokenDebug",
                            "http return code HTTP_UNAUTHORIZED and status " + ret.getStatus());
                    if (ret.getStatus() != null && ret.getStatus().equals("TOKEN_INVALID")) {
                        getInstance().fetchAuthorizeInfo(authCallback);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    /**
     * Runs one request on the pool and hands the callback the reply's DATA field parsed as a JSON
     * array. The callback gets null instead in any of these cases: SignedJson.parseOptionalSigned
     * with appKey returns null, the status differs from the literal compared below, DATA is
     * absent, or parsing throws. The code always comes from toResultCode on the HTTP-level status,
     * whether or not the signature check passed. path must be a full URL, because callers already
     * prepend BASE_URL. With a null callback the request is still sent.
     */
    private void submitArrayRequest(final String path, final JSONObject jsonObj, final ArrayCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                String jsonStr = null;
                if (jsonObj != null) {
                    jsonStr = jsonObj.toString();
                }
                String timeStr = String.valueOf(System.currentTimeMillis());
                ApiResult ret = new ApiResult();
                String result = postRequestWithResult(path, jsonStr, timeStr, ret);
                int resultType = toResultCode(ret);
                JSONObject safeResult = SignedJson.parseOptionalSigned(result, appKey);
                if (safeResult != null) {
                    try {
                        if (safeResult.getString(ApiKeys.STATUS)
                                .equals(""))

                        {
                            String str = safeResult.optString(ApiKeys.DATA, null);
                            if (str != null) {
                                JSONArray jsonArr = new JSONArray(str);
                                if (callback != null) {
                                    callback.onResult(jsonArr, resultType);
                                }
                            } else if (callback != null) {
                                callback.onResult(null, resultType);
                            }

                        } else {
                            if (callback != null) {
                                callback.onResult(null, resultType);
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onResult(null, resultType);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null, resultType);
                    }
                }
            }
        });

    }

    /**
     * Object counterpart of submitArrayRequest, with identical branching and codes. The only
     * difference is that DATA is parsed with new JSONObject.
     */
    private void submitObjectRequest(final String path, final JSONObject jsonObj, final ObjectCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                String jsonStr = null;
                if (jsonObj != null) {
                    jsonStr = jsonObj.toString();
                }
                String timeStr = String.valueOf(System.currentTimeMillis());
                ApiResult ret = new ApiResult();
                String result = postRequestWithResult(path, jsonStr, timeStr, ret);
                int resultType = toResultCode(ret);
                JSONObject safeResult = SignedJson.parseOptionalSigned(result, appKey);
                if (safeResult != null) {
                    try {
                        if (safeResult.getString(ApiKeys.STATUS)
                                .equals(""))

                        {
                            String str = safeResult.optString(ApiKeys.DATA, null);
                            if (str != null) {
                                JSONObject json = new JSONObject(str);
                                if (callback != null) {
                                    callback.onResult(json, resultType);
                                }
                            } else if (callback != null) {
                                callback.onResult(null, resultType);
                            }

                        } else {
                            if (callback != null) {
                                callback.onResult(null, resultType);
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onResult(null, resultType);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null, resultType);
                    }
                }
            }
        });

    }

    /**
     * Returns one random UUID kept in the private "uuid" preferences file, so the same client name
     * is reused across launches. commit writes synchronously on the calling thread, which is a
     * pool thread for uploadUserInfo. Without an application context, each call returns a fresh
     * UUID and nothing is stored.
     */
    private String getOrCreateUuid() {
        Context ctx = AppContext.get();
        String uuid = null;
        if (ctx != null) {
            SharedPreferences sf = ctx.getSharedPreferences("uuid", Context.MODE_PRIVATE);
            uuid = sf.getString("UUID", null);
            if (uuid == null) {
                uuid = UUID.randomUUID()
                        .toString();

                SharedPreferences.Editor ed = sf.edit();
                ed.putString("UUID", uuid);
                ed.commit();
            }
        } else {
            uuid = UUID.randomUUID()
                    .toString();
        }

        return uuid;
    }

    /**
     * Requests fresh authorization on the pool. It differs from the other requests in three ways:
     * it sends no data, it is signed with secretKey instead of appKey, and its reply is checked
     * with SignedJson.parseSigned and secretKey. appKey is never read here. The callback gets code
     * 0 with whatever parseSigned returned, or null and -5 if any step throws. Cached logs are
     * uploaded only when a callback is given and LogReporter is enabled.
     */
    public void fetchAuthorizeInfo(final ObjectCallback callback) {
        Logger.debug("TokenDebug", "getAuthorizeInfo:" + System.currentTimeMillis(), new Object[0]);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + sdkAuthorizePath;

                Map<String, Object> map = new HashMap<>();
                map.put(ApiKeys.APP_ID, appId);
                // The timestamp goes in as a long here, unlike the string form the other requests
                // use.
                map.put(ApiKeys.TIMESTAMP, System.currentTimeMillis());
                map.put(ApiKeys.SDK_VERSION, "214");
                map.put(ApiKeys.APP_VERSION, DeviceInfo.getVersionCode());

                Map<String, Object> signMap = SignUtil2.sortedCopy(map);
                try {
                    StringBuilder strbuilder = new StringBuilder();

                    strbuilder.append(SignUtil2.buildQuery(signMap, true));
                    // The signature is SHA-1 over the query text joined directly to secretKey. For
                    // a query "a=1&b=2" the hashed input is "a=1&b=2" followed by the key. The
                    // sign parameter is appended only afterwards, so it is not part of its own
                    // input.
                    String sign = SignUtil2.sha1(strbuilder + secretKey);
                    strbuilder.append("&sign=");
                    strbuilder.append(sign);

                    String result = strbuilder.toString();

                    long start = System.currentTimeMillis();

                    String ret = HttpClient.post(url, new StringBuilder(result).toString(), cookieManager, null);
                    JSONObject safeResult = SignedJson.parseSigned(ret, secretKey);

                    if (callback != null) {
                        // uploadCachedLogs only queues work on LogReporter.executor, so the
                        // callback is not delayed by log uploads.
                        if (LogReporter.isEnabled()) {
                            uploadCachedLogs();
                        }
                        callback.onResult(safeResult, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null, -5);
                    }
                }
            }
        });
    }

    /**
     * Reports client and device details and passes the whole verified reply to the callback. When
     * RemoteConfig says re-authorization is due, the refresh is only queued alongside this
     * request. With two pool threads, this request may run before the new authorization is saved.
     */
    public void uploadUserInfo(final ArClientBase info, final ObjectCallback callback) {
        if (RemoteConfig.getInstance()
                .needsReauthorize()) {
            getInstance().fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + userInfoPath;
                // contentType is filled once from the system setting named by
                // Settings.Secure.ANDROID_ID and stored back on info, so later uploads with the
                // same object reuse it. It is sent under the ANDROID_ID key.
                if (info.contentType == null && AppContext.get() != null) {
                    info.contentType = Settings.System.getString(AppContext.get().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }

                String networkType = "";

                // If the lookup throws, the network type stays an empty string so the upload still
                // goes out.
                try {
                    networkType = DeviceInfo.getNetworkType();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "get network type error: " + e.toString());
                }

                String deviceInfo = "";

                // A device reporting manufacturer "Maker", model "M1" and release "13" yields
                // "Maker M1_13".
                deviceInfo += Build.MANUFACTURER + " " + Build.MODEL + "_" + Build.VERSION.RELEASE;

                JSONObject jsonObj = new JSONObject();
                // If any put throws, the keys after it are skipped and the partly filled object is
                // still posted.
                try {
                    jsonObj.put(ApiKeys.APP_KEY, info.appKey);
                    // A null or empty client name is replaced by the persisted UUID and written
                    // back to info.
                    if (info.clientName == null || info.clientName.length() == 0) {
                        info.clientName = getOrCreateUuid();
                    }
                    jsonObj.put(ApiKeys.CLIENT_NAME, info.clientName);
                    jsonObj.put(ApiKeys.SESSION_ID, info.sessionId);
                    jsonObj.put(ApiKeys.MATERIAL_NAME, info.materialName);
                    jsonObj.put(ApiKeys.USER_ID, info.userId);
                    jsonObj.put(ApiKeys.SOURCE, info.source);
                    jsonObj.put(ApiKeys.SCALE, info.scale);
                    jsonObj.put(ApiKeys.RATIO, info.ratio);
                    jsonObj.put(ApiKeys.SORT_ORDER, info.sortOrder);
                    jsonObj.put(ApiKeys.RETRY_COUNT, info.retryCount);
                    jsonObj.put(ApiKeys.CHANNEL, info.channel);
                    jsonObj.put(ApiKeys.DEVICE_ID, DeviceInfo.getDeviceId());
                    jsonObj.put(ApiKeys.EXTRA, info.extra);
                    jsonObj.put(ApiKeys.ANDROID_ID, info.contentType);
                    jsonObj.put(ApiKeys.IDEA_ID, info.ideaId);
                    jsonObj.put(ApiKeys.DEVICE_INFO, deviceInfo);
                    jsonObj.put(ApiKeys.MODEL, Build.MODEL);
                    jsonObj.put(ApiKeys.NETWORK_TYPE, networkType);
                    jsonObj.put(ApiKeys.REGION, info.region);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String timeStr = String.valueOf(System.currentTimeMillis());

                ApiResult ret = new ApiResult();
                String ret_s = postRequestWithResult(url, jsonObj.toString(), timeStr, ret);

                // The request is sent even without a callback. Unlike submitObjectRequest, the
                // callback receives the whole verified reply rather than its DATA field.
                if (callback != null) {
                    int resultType = toResultCode(ret);
                    JSONObject safeResult = SignedJson.parseOptionalSigned(ret_s, appKey);

                    callback.onResult(safeResult, resultType);
                }
            }
        });
    }

    /**
     * Returns without any request or callback when ads are off globally or for this type, so
     * callers must not wait on the callback in that case. Otherwise it posts the app key, the user
     * id (under MCN) and the ad type to the ad-match path. The callback receives the DATA object
     * through submitObjectRequest.
     */
    public void fetchAd(final AdType type, final String app_key, final String user_id, final ObjectCallback callback) {
        if (!MaterialService.getInstance()
                .isGlobalAdEnabled()) {
            Logger.debug(TAG, "global enabled is false, no fetch");
            return;
        }

        if (!MaterialService.getInstance()
                .isAdEnabled(type.getValue()))

        {
            Logger.debug(TAG, "ad enabled is false, no fetch");
            return;
        }
        String url = ApiKeys.BASE_URL + adMatchPath;
        if (RemoteConfig.getInstance()
                .needsReauthorize()) {
            getInstance().fetchAuthorizeInfo(authCallback);
        }


        JSONObject map = new JSONObject();
        try {
            map.put(ApiKeys.APP_KEY, app_key);
            map.put(ApiKeys.MCN, user_id);
            // Appending "" sends the type as text, so a getValue() of 3 goes out as "3".
            map.put(ApiKeys.AD_TYPE, type.getValue() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        submitObjectRequest(url, map, callback);
    }

    /**
     * Blocks the calling thread on the post; uploadCachedLogs calls it on LogReporter's executor.
     * Text shorter than five characters is skipped. Otherwise the last character is replaced with
     * ']', so "[a,b," becomes "[a,b]". A failed upload is only logged, and the caller deletes the
     * file either way.
     */
    public void uploadLogFile(File file) {
        String fileStr = LogReporter.readFile(file);
        if (fileStr != null && fileStr.length() >= 5) {
            fileStr = fileStr.substring(0, fileStr.length() - 1);
            fileStr += "]";
        } else {
            return;
        }

        String timeStr = String.valueOf(System.currentTimeMillis());
        // Goes through postRequest unencrypted to LogReporter.reportUrl, which is used as a
        // complete URL without BASE_URL.
        String result = postRequest(LogReporter.reportUrl, fileStr, timeStr);
        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                if (!obj.getString(ApiKeys.STATUS)
                        .equals("")) {
                    Logger.error("stSticker", "upload log file failed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checked only against the global ad flag. A null app_key sends an empty object, which still
     * counts as non-empty data and is encrypted. The callback receives the DATA array through
     * submitArrayRequest.
     */
    public void preloadMaterials(String app_key, ArrayCallback callback) {
        if (!MaterialService.getInstance()
                .isGlobalAdEnabled()) {
            Logger.debug(TAG, "global enabled is false, no pre download");
            return;
        }
        if (RemoteConfig.getInstance()
                .needsReauthorize()) {
            getInstance().fetchAuthorizeInfo(authCallback);
        }

        String url = ApiKeys.BASE_URL + materialsPreListPath;

        JSONObject data = new JSONObject();
        if (app_key != null) {
            try {
                data.put(ApiKeys.APP_KEY, app_key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        submitArrayRequest(url, data, callback);
    }

    /**
     * Posts to the fans enter path. If the text is not valid JSON, the error is logged and the
     * callback is never called.
     */
    public void enterBroadcaster(String appKey, ObjectCallback callback) {
        if (!MaterialService.getInstance()
                .isGlobalAdEnabled()) {
            Logger.debug(TAG, "global enabled is false, no enter");
            return;
        }
        // appKey carries the enter info as JSON text: {audience_id, app_key}
        try {
            submitObjectRequest(ApiKeys.BASE_URL + fansEnterPath, new JSONObject(appKey), callback);
        } catch (JSONException e) {
            Logger.error(TAG, "enter info is not JSON: " + appKey);
        }
    }

    /**
     * adId is sent under the AUDIENCE_ID key to the fans quit path. A put failure returns silently
     * without calling the callback.
     */
    public void quitBroadcaster(String appKey, String adId, long duration, ObjectCallback callback) {
        if (!MaterialService.getInstance()
                .isGlobalAdEnabled()) {
            Logger.debug(TAG, "global enabled is false, no quit");
            return;
        }
        JSONObject map = new JSONObject();
        try {
            map.put(ApiKeys.APP_KEY, appKey);
            map.put(ApiKeys.AUDIENCE_ID, adId);
            map.put(ApiKeys.DURATION, duration);
        } catch (JSONException e) {
            return;
        }
        submitObjectRequest(ApiKeys.BASE_URL + fansQuitPath, map, callback);
    }

    /**
     * Unlike fetchAd and showAd, this is not gated by the ad flags. A put failure returns without
     * calling the callback.
     */
    public void reportAdFinish(String app_key, String adId, ObjectCallback callback) {
        if (RemoteConfig.getInstance()
                .needsReauthorize()) {
            getInstance().fetchAuthorizeInfo(authCallback);
        }

        String url = ApiKeys.BASE_URL + adCompletePath;

        JSONObject map = new JSONObject();
        try {
            map.put(ApiKeys.APP_KEY, app_key);
            map.put(ApiKeys.AD_ID, adId);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug("AD_FINISH_REPORT JSON EXCEPTION");
            return;
        }

        submitObjectRequest(url, map, callback);
    }

    /**
     * Gated by the global flag and by isAdEnabled on the raw type number. It then runs its own
     * runnable, and like uploadUserInfo it passes the whole verified reply to the callback rather
     * than its DATA field.
     */
    public void showAd(final String clientKey, final String mcn, final String adid, final int type, final long duration, final ObjectCallback callback) {
        if (!MaterialService.getInstance()
                .isGlobalAdEnabled()) {
            Logger.debug(TAG, "global enabled is false, no ad show");
            return;
        }

        if (!MaterialService.getInstance()
                .isAdEnabled(type))

        {
            Logger.debug(TAG, "" + type + " enabled is false, no ad show");
            return;
        }

        if (RemoteConfig.getInstance()
                .needsReauthorize()) {
            getInstance().fetchAuthorizeInfo(authCallback);
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + adShowPath;

                JSONObject map = new JSONObject();
                try {
                    map.put(ApiKeys.MCN, mcn);
                    map.put(ApiKeys.APP_KEY, clientKey);
                    map.put(ApiKeys.AD_ID, adid);
                    map.put(ApiKeys.DURATION, duration);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String jsonStr = map.toString();
                String timeStr = String.valueOf(System.currentTimeMillis());
                ApiResult ret = new ApiResult();
                String result = postRequestWithResult(url, jsonStr, timeStr, ret);

                JSONObject safeResult = SignedJson.parseOptionalSigned(result, appKey);
                if (callback != null) {
                    int resultType = toResultCode(ret);

                    callback.onResult(safeResult, resultType);
                }
            }
        });
    }

    /**
     * Sends report type 1 with only the action fields. reportAdActionDetailed sends type 2 with
     * timing fields to the same path. Neither method is gated by the ad flags.
     */
    public void reportAdAction(final String clientKey, final String adId, final String adActions,
                               final int actionType, final ObjectCallback callback) {
        if (RemoteConfig.getInstance()
                .needsReauthorize()) {
            getInstance().fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + adActionPath;

                JSONObject map = new JSONObject();
                try {
                    map.put(ApiKeys.REPORT_TYPE, 1);
                    map.put(ApiKeys.APP_KEY, clientKey);
                    map.put(ApiKeys.AD_ID, adId);
                    map.put(ApiKeys.AD_ACTIONS, adActions);
                    map.put(ApiKeys.ACTION_TYPE, actionType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String jsonStr = map.toString();
                String timeStr = String.valueOf(System.currentTimeMillis());
                ApiResult ret = new ApiResult();
                String result = postRequestWithResult(url, jsonStr, timeStr, ret);

                int resultType = toResultCode(ret);

                if (callback != null) {
                    JSONObject safeResult = SignedJson.parseOptionalSigned(result, appKey);
                    callback.onResult(safeResult, resultType);
                }
            }
        });
    }

    /**
     * adTimeList is left out when null. duration and closeAt are always sent, even when zero.
     */
    public void reportAdActionDetailed(final String clientKey, final String adId,
                                       final JSONArray adTimeList, final long duration, final long closeAt, final String adActions, final int actionType,
                                       final ObjectCallback callback) {
        if (RemoteConfig.getInstance()
                .needsReauthorize()) {
            getInstance().fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + adActionPath;

                JSONObject map = new JSONObject();
                try {
                    map.put(ApiKeys.REPORT_TYPE, 2);
                    map.put(ApiKeys.APP_KEY, clientKey);
                    map.put(ApiKeys.AD_ID, adId);
                    map.put(ApiKeys.AD_ACTIONS, adActions);
                    map.put(ApiKeys.ACTION_TYPE, actionType);
                    if (adTimeList != null) {
                        map.put(ApiKeys.AD_TIME_LIST, adTimeList);
                    }
                    map.put(ApiKeys.DURATION, duration);
                    map.put(ApiKeys.CLOSE_AT, closeAt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String jsonStr = map.toString();
                String timeStr = String.valueOf(System.currentTimeMillis());
                ApiResult ret = new ApiResult();
                String result = postRequestWithResult(url, jsonStr, timeStr, ret);

                int resultType = toResultCode(ret);

                if (callback != null) {
                    JSONObject safeResult = SignedJson.parseOptionalSigned(result, appKey);
                    callback.onResult(safeResult, resultType);

                }

            }
        });
    }

    /**
     * Runs on LogReporter.executor. The log directory is chosen first: an already chosen
     * currentLogDir wins, otherwise logDir is adopted if StorageUtils reports it available. With
     * neither, nothing is uploaded. Every branch of the loop breaks, so its body runs once.
     */
    public void uploadCachedLogs() {
        LogReporter.executor.submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (LogReporter.currentLogDir != null) {
                        break;
                    }

                    if (StorageUtils.isDirAvailable(LogReporter.logDir)) {
                        LogReporter.currentLogDir = LogReporter.logDir;
                        break;
                    }

                    break;
                }

                if (LogReporter.currentLogDir == null) {
                    return;
                }

                ArrayList<File> logFiles = LogReporter.listLogFiles(LogReporter.currentLogDir);
                if (logFiles == null || logFiles.size() <= 0) {
                    return;
                }

                // now is read once, so every file is aged against the same instant.
                long now = System.currentTimeMillis();

                // Upload and remove log files older than one day
                for (int i = 0; i < logFiles.size(); i++) {
                    Date lastModified = new Date(System.currentTimeMillis());
                    if (logFiles.get(i) != null && logFiles.get(i)
                            .exists()) {
                        File file = logFiles.get(i);
                        long modified = file.lastModified();
                        long delta = now - modified;
                        // The limit is 86,400,000 ms (one day), and Math.abs also catches
                        // timestamps in the future. Matching files are uploaded if under 500 KB
                        // and deleted whatever their size or upload result. For example, a 600 KB
                        // file modified 25 hours ago is deleted without being uploaded.
                        if (Math.abs(delta) >= 1000 * 60 * 60 * 24) {
                            if (file.length() < 500 * 1024) {
                                uploadLogFile(file);
                            }
                            file.delete();
                        }
                    }

                }

                // Second pass, run when the listing held more than one file or its first file
                // exceeds 50 KB. It uploads every remaining file (if under 500 KB) and deletes it,
                // the newest included. A single 60 KB file (61,440 bytes against a 51,200 limit)
                // is therefore sent and removed. get(0) comes from the list taken before the first
                // pass, and File.length() returns 0 for a file already deleted.
                if (logFiles.size() > 1 || logFiles.get(0)
                        .length() > (1024 * 50)) {
                    for (int i = 0; i < logFiles.size(); i++) {
                        if (logFiles.get(i) != null && logFiles.get(i)
                                .exists()) {
                            File file = logFiles.get(i);
                            if (file.length() < 500 * 1024) {
                                uploadLogFile(file);
                            }
                            file.delete();
                        }

                    }
                }
            }
        });

    }

    /**
     * URL getters for callers that build their own requests; each one only joins BASE_URL and a
     * path.
     */
    public String getGroupListUrl() {
        return ApiKeys.BASE_URL + groupListPath;
    }

    public String getMaterialsListUrl() {
        return ApiKeys.BASE_URL + materialsListPath;
    }

    public String getAuthorizeUrl() {
        String ret = ApiKeys.BASE_URL + sdkAuthorizePath;
        return ret;
    }

}
