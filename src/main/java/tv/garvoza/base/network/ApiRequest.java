/*
 * Base for blocking API calls: a subclass supplies the URL and turns reply text into results in
 * processResult, while static state set by init and the setters describes the device, app and
 * user. request() gets the body from getInputStream, which calls getResponse, which calls
 * getParams. getParams adds an encrypted _secdata field built by getSecDataSource and getSecData,
 * plus a throttled _readmessage flag. Reply bytes go through ByteCodec.decode and reach
 * processResult as UTF-8 text, and any failure reaches it as a serialized ResponseBean with result
 * 4111. init must run before any request, because the secdata source reads the stored Application,
 * screen size and identifiers.
 */
package tv.garvoza.base.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import com.yixia.base.AppConstants;
import com.yixia.base.json.GsonFactory;
import com.yixia.base.util.PreferenceHelper;

import tv.garvoza.base.base.BaseAuthorize;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.util.AppVersionHelper;
import tv.garvoza.base.util.ByteCodec;
import tv.garvoza.base.util.Encrypt;
import tv.garvoza.base.util.FileNameUtil;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.base.util.NetworkUtil;
import tv.garvoza.base.util.ScreenUtil;

public abstract class ApiRequest {
    /**
     * Set true when request() starts and cleared only after its whole try/catch/finally, so
     * isRequesting stays true while processResult runs.
     */
    private boolean requesting;
    /**
     * Time in ms of the last request that carried _readmessage. It is shared by every instance and
     * only touched inside the class lock of checkAddReadMsg. Starting at 0 lets the first
     * logged-in check pass.
     */
    private static long lastCheckTime = 0;

    /**
     * JSON of the params argument as last sent. When that map is non-null, getParams has already
     * written into it, so the JSON also holds _secdata and any _readmessage.
     */
    protected String mParams;

    private static final int ON_REQUEST_FINISH = 0x11;

    /**
     * 获取请求地址
     * @return
     */
    public abstract String getRequestUrl();

    /**
     * 处理返回结果
     * @param result
     */
    public abstract void processResult(String result);

    /**
     * 请求结束回调
     */
    protected abstract void onRequestFinish();

    /**
     * Public static values copied into every secdata string; deviceToken and tokentype are sent as
     * empty values while unset.
     */
    public static String deviceToken = null;
    public static String appid = "21";
    public static String tokentype;

    /**
     * Stored by init and read by getMachineImei and getSecDataSource, so init has to come first.
     */
    private static Application application;

    private static int width;
    private static int height;
    private static String macAddress;

    /**
     * Channel tag sent as _from. init and setAppFrom prefix it with sdkId and an underscore when
     * sdkId is non-zero, e.g. sdkId 7 and "abc" give "7_abc".
     */
    private static String appFrom;
    private static String versionName;
    private static String h10sVersion;  // like: 1.9
    /**
     * Integer read under key YZB_ID in init; 0 means no _from prefix, and it is still sent as
     * _sdkid.
     */
    private static int sdkId;
    /**
     * Device id passed through FileNameUtil.encode twice in init and sent as _did.
     */
    private static String deviceIdentifier;
    /**
     * Default to 0.0 until set from outside; sent as _lat and _lon.
     */
    public static double latitude;
    public static double longitude;

    public static void init(Application application) {
        // Caches screen size, SDK id, MAC address, encoded device id and version name once, and
        // getSecDataSource then reads them on every request.
        ApiRequest.application = application;

        BaseAuthorize.init(application.getApplicationContext());

        DisplayMetrics displayMetrics = ScreenUtil.getDisplayMetrics(application.getApplicationContext());
        ApiRequest.width = displayMetrics.widthPixels;
        ApiRequest.height = displayMetrics.heightPixels;

        AppVersionHelper appVersionHelper = new AppVersionHelper(application);
        sdkId = appVersionHelper.getIntValue("YZB_ID");
        // Prefixes whatever appFrom holds at this point. A value set by setAppFrom before init
        // (while sdkId was still 0) gets its prefix here. If nothing was set yet, string
        // concatenation yields the id followed by "_null" until setAppFrom overwrites it.
        if (sdkId != 0)
            appFrom = sdkId + "_" + appFrom;
        macAddress = ScreenUtil.getMacAddress(application);
        deviceIdentifier = FileNameUtil.encode(FileNameUtil.encode(ScreenUtil.getDeviceId(application)));
        versionName = appVersionHelper.getVersionName();
    }

    public static void setAppFrom(String appFrom) {
        // The prefix is added only once sdkId is known, i.e. after init; before that the plain
        // value is stored and init prefixes it.
        ApiRequest.appFrom = appFrom;
        if (sdkId != 0)
            ApiRequest.appFrom = sdkId + "_" + ApiRequest.appFrom;
    }

    public static void setJustAppFrom(String appFrom) {
        // Stores the value without any sdkId prefix, even after init.
        ApiRequest.appFrom = appFrom;
    }

    public static void setH10sVersion(String h10sVersion) {
        ApiRequest.h10sVersion = h10sVersion;
    }

    public boolean isRequesting(){
        return requesting;
    }

    /**
     * 子线程请求接口
     * @param params
     */
    public void startRequestForChildThread(Map<String, String> params,Map<String, String> files, ProgressListener listener) {
        // Blocks the calling thread. onRequestFinish runs after processResult whether or not the
        // call failed, because request() catches every exception. A non-null files map switches to
        // a multipart upload whose progress goes to listener.
        request(params, files, listener);
        onRequestFinish();
    }


    /**
     * 主线程请求接口
     *
     * @param params
     */
    public void startRequest(Map<String, String> params){
        // Plain form POST with no files or progress and no onRequestFinish call; it still blocks
        // whatever thread calls it.
        request(params,null,null);
    }

    public void startRequestForGift(Map<String, String> params) {

        // Changes the caller's map: v=2 is added first, so it is part of the signed string below.
        params.put("v", "2");

        // Keys are sorted by String.compareTo. E.g. {b=2, a=1, c=""} plus v=2 gives a=1&b=2&v=2,
        // and c is left out for being empty.
        List<String> list = new ArrayList<>(params.keySet());
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String string1, String string2) {
                return string1.compareTo(string2);
            }
        });

        StringBuilder comStrBuilder = new StringBuilder();
        for (String strName : list) {
            String strValue = params.get(strName);
            if (!TextUtils.isEmpty(strValue)) {
                comStrBuilder.append(strName).append("=").append(strValue).append("&");
            }
        }
        // Drops the trailing '&'; if no value is non-empty the string stays empty.
        if (comStrBuilder.length() > 0) {
            comStrBuilder.deleteCharAt(comStrBuilder.length() - 1);
        }

        // payparams is added after the string is built, so it is not part of its own input.
        // _secdata is added later in getParams and is not covered either.
        params.put("payparams", Encrypt.get563(comStrBuilder.toString()));

        request(params, null, null);
    }

    /**
     * 请求接口 同步
     *
     * @param params
     */
    protected void request(Map<String, String> params,Map<String, String> files, ProgressListener listener) {
        // Shared by every start method: the whole body is read, decoded with ByteCodec.decode, and
        // handed to processResult as UTF-8 text.
        requesting = true;
        InputStream inputStream = null;
        try {
            inputStream = getInputStream(params,files,listener);
            byte[] result = (new NetUtil()).readAll(inputStream);
            byte[] decodeResult = ByteCodec.decode(result);
            // A null or empty decode is treated as a failure and ends in the 4111 response below.
            if (decodeResult == null || decodeResult.length == 0) {
                throw new IOException("返回数据为空!");
            }
            processResult(new String(decodeResult, "UTF-8"));
        } catch (Exception e) {
            LogUtil.log("error", getRequestUrl() + "\n");
            e.printStackTrace();

            // Any exception lands here, including one thrown by processResult itself. It becomes a
            // ResponseBean with result 4111, a user-facing message and the full stack trace as
            // error. Gson serializes it and it goes through processResult, so subclasses parse
            // failures the same way as replies.
            ResponseBean responseBean = new ResponseBean();
            responseBean.setResult(4111);

            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);

            try {
                responseBean.setMsg("网络飘到了火星，请稍后再试");
                responseBean.setError(stringWriter.toString());
                stringWriter.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            processResult(GsonFactory.getGson().toJson(responseBean));
        } finally {
            // Runs on both paths; closing the stream returned by getInputStream also releases the
            // response body.
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        requesting = false;
    }

    /**
     * HttpGet 获取连接输出流
     *
     * @return
     */
    protected InputStream getInputStream(Map<String, String> params,Map<String, String> files, ProgressListener listener) throws IOException{
        // getResponse returns null when no secdata could be built; a non-2xx status throws
        // instead.
        InputStream inputStream;
        Response response = getResponse(params,files,listener);
        if(response == null){    //如果未授权Appid,认为接口请求非法
            // No HTTP call was made. A fixed JSON reply with result 4110 is run through
            // ByteCodec.encode, so the decode in request() restores it like a real reply.
            inputStream = new ByteArrayInputStream(ByteCodec.encode("{\"result\":4110,\"msg\":\"未授权应用\"}".getBytes()));
        }else{
            if(!response.isSuccessful()){
                // The body is closed before throwing. The IOException reaches
                // request() and becomes result 4111.
                response.body().close();
                throw new IOException("server error：" + response.code());
            }
            // Left open here; request() reads it through and closes it in its finally block.
            inputStream = response.body().byteStream();
        }
        return inputStream;
    }

    /**
     * httpClient Get 返回结果
     *
     * @return
     */
    protected Response getResponse(Map<String, String> params,Map<String,String> files, ProgressListener listener) throws IOException{
        Response response = null;
        // getParams returns null when secdata is empty, which leaves response null and skips the
        // network.
        Map<String, String> requestParams = getParams(params);
        if(requestParams != null) {
            // Serializes the original argument. When params was null this is the JSON of null, not
            // the map getParams created.
            mParams = GsonFactory.getGson().toJson(params);
            // A non-null files map (field name to local path) selects the multipart upload with
            // progress; otherwise the params go as a URL-encoded form POST.
            if (files != null) {
                response = HttpClient.getInstance().upload(getRequestUrl(), requestParams, files, listener);
            } else {
                response = HttpClient.getInstance().postForm(getRequestUrl(), requestParams);
            }
        }
        return response;
    }


    /**
     * 处理params 统一为其添加安全data
     * @param params
     */
    private Map<String, String> getParams(Map<String,String> params){
        // An empty secdata returns null rather than a map, telling getResponse to make no call.
        String secData = getSecData();
        if(TextUtils.isEmpty(secData)){
            return null;
        }
        // A null map is replaced by a new one. A non-null map is changed in place, so the caller's
        // map gains these keys.
        if(params == null){
            params = new HashMap<>();
        }
        params.put("_secdata", secData);

        //添加短信阅读状态，如果登录，按配置的间隔轮询一次
        if(checkAddReadMsg()){
            params.put("_readmessage", "1");
        }

        return params;
    }

    /**
     * 判断是否添加短信阅读
     * 未登录息，不添加参数
     * @return
     */
    private static synchronized boolean checkAddReadMsg() {
        boolean add = false;
        if (MemberBean.isLogin()) {
            APPConfigBean config = APPConfigBean.getInstance();
            //未配置时默认300秒
            if(config.getReadmsg_interval() == 0){
                // Writes the 300-second default back into the shared config, so later reads also
                // see 300.
                config.setReadmsg_interval(300);
            }
            long now = System.currentTimeMillis();
            // The interval is in seconds. E.g. with lastCheckTime 1,000,000 and interval 300, a
            // call at 1,300,001 ms adds the flag and resets the mark, while one at 1,300,000 does
            // not, because the test is strictly greater.
            if (now - lastCheckTime > config.getReadmsg_interval() * 1000) {
                lastCheckTime = now;
                add = true;
            }
        }
        return add;
    }

    /**
     * 获取imei
     * @return
     */
    @SuppressLint("MissingPermission")
    private static String getMachineImei() {
        // Tries a getImei(int) method for slot 0 by reflection on the runtime class. Any
        // exception, or an empty result, falls back to getDeviceId().
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        Class<TelephonyManager> c = (Class<TelephonyManager>) tm.getClass();
        Method getImei = null;
        String res = "";
        try {
            getImei = c.getDeclaredMethod("getImei", new Class[]{int.class});
            getImei.setAccessible(true);
            res = (String) getImei.invoke(tm, 0);
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(res)){
            return tm.getDeviceId();
        } else {
            return res;
        }
    }

    private static String getSecDataSource() {

        // Builds the plain query-style string that getSecData encrypts: keys in a fixed order,
        // values appended as they are.
        StringBuilder secStrBuilder = new StringBuilder();
        secStrBuilder.append("_memberid=").append(MemberBean.getInstance().getMemberid());
        secStrBuilder.append("&_did=").append(deviceIdentifier);
        // Removes all whitespace from the brand, e.g. "Acme Phone" becomes "AcmePhone".
        secStrBuilder.append("&_dname=").append(Build.BRAND.replaceAll("\\s*", ""));
        secStrBuilder.append("&_language=").append(Locale.getDefault().getLanguage());
        secStrBuilder.append("&_version=").append(android.os.Build.VERSION.SDK_INT);
        secStrBuilder.append("&_appversion=").append(AppConstants.appVersion);
        secStrBuilder.append("&_showversion=").append(versionName);
        secStrBuilder.append("&_model=").append(android.os.Build.MODEL);
        secStrBuilder.append("&_appid=").append(appid);
        secStrBuilder.append("&_maid=").append(macAddress);
        secStrBuilder.append("&_from=").append(appFrom);
        // The key is always present; its value stays empty instead of the text "null" when unset.
        secStrBuilder.append("&_devicetoken=");
        if (!TextUtils.isEmpty(deviceToken))
            secStrBuilder.append(deviceToken);
        secStrBuilder.append("&_tokentype=");
        if (!TextUtils.isEmpty(tokentype))
            secStrBuilder.append(tokentype);
        secStrBuilder.append("&_network=").append(NetworkUtil.getNetworkType(application));
        secStrBuilder.append("&_width=").append(width);
        secStrBuilder.append("&_height=").append(height);
        secStrBuilder.append("&_lon=").append(longitude);
        secStrBuilder.append("&_lat=").append(latitude);
        secStrBuilder.append("&_sdkid=").append(sdkId);
        // _accesstoken is added only for a logged-in member, and _hj_sdkversion only after
        // setH10sVersion gave a value, so the set of keys varies.
        if (MemberBean.isLogin())
            secStrBuilder.append("&_accesstoken=").append(MemberBean.getInstance().getAccesstoken());
        if (h10sVersion != null)
            secStrBuilder.append("&_hj_sdkversion=").append(h10sVersion);
        // Long stored under preference key KingRecord, 0 if absent.
        secStrBuilder.append("&_simtype=").append(PreferenceHelper.getInstance().getLong("KingRecord", 0L));
        secStrBuilder.append("&_amd=").append(getMachineImei());
        return secStrBuilder.toString();
    }

    /**
     * Encrypts the source with Encrypt.get375. Any exception, including one from building the
     * source before init, yields an empty string, which getParams turns into the 4110 reply. The
     * static lock is the same one checkAddReadMsg uses, so secdata building is serialized across
     * threads.
     */
    public static synchronized String getSecData() {
        String secData = "";
        try {
            secData = Encrypt.get375(getSecDataSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secData;
    }

}
