/*
 * Process-wide service that authenticates the app, applies remote configuration and turns material
 * JSON into MaterialInfo or TimedMaterial objects. The configuration covers allowed client lists,
 * the log switch and ad flow control. init must run first, because it sets prefs and appContext,
 * which the allow-list check, flow-control persistence and preloading depend on. authenticate uses
 * a cached config or loads one, then fetches authorization and waits up to five seconds for its
 * callback to apply and save the config. configureClient accepts a client only if the lists allow
 * its type, and forwardAction and reportFrames then deliver events to that client.
 */
package com.sensetime.sensear;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.sensetime.sensear.ArClientBase.ClientType;
import com.sensetime.sensear.constant.ApiKeys;
import com.sensetime.sensear.util.AppContext;
import com.sensetime.sensear.util.Logger;
import com.sensetime.sensear.util.RemoteConfig;
import com.sensetime.sensear.network.ApiClient;
import com.sensetime.sensear.network.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialService {
    /**
     * Created lazily inside getInstance under the class lock, so only one instance exists.
     */
    private static MaterialService getInstanceField = null;

    private ArClientBase client;
    private Context appContext;
    private boolean configLoaded=false;
    private Object lock=new Object();
    /**
     * Filled only when prefs was null at the time the lists arrived; otherwise the lists live in
     * prefs under "lists".
     */
    private ArrayList<ClientType> allowedTypes=new ArrayList<>();
    private SharedPreferences prefs=null;
    private boolean adFlowLoaded=false;
    /**
     * Starts true, so every ad is allowed until flow control says otherwise.
     */
    private boolean adGlobalEnabled=true;
    /**
     * Keys are ad type numbers as strings; a value of 0 disables that type.
     */
    private HashMap<String,Integer> adControlMap=new HashMap<>();
    private MaterialService() {
    }

    public static MaterialService getInstance() {
        synchronized (MaterialService.class) {
            if (getInstanceField == null) {
                getInstanceField = new MaterialService();
                Log.e("sensetime","sdk version: 214");
            }
        }
        return getInstanceField;
    }

    /**
     * data must be non-null because its length is read. A nonzero error is reported only when
     * LogReporter is enabled.
     */
    public static String generateActiveCode(final Context ctx, final byte[] data, Integer error) {
        String code = SenseArJni.generateActiveCodeWithLicenseData(ctx.getApplicationContext(), data, data.length, error);
        if (LogReporter.isEnabled() && error != null && error.intValue() != 0) {
            LogReporter.reportErrorCode(error.intValue());
        }
        return code;
    }

    /**
     * Returns false without calling native code when code or data is null. An error is reported
     * only for a failed check.
     */
    public static boolean checkActiveCode(final Context ctx, final String code, final byte[] data, Integer error) {
        boolean checked = false;
        if (!(code == null || data == null)) {
            checked = SenseArJni.checkActiveCodeWithLicenseData(ctx.getApplicationContext(), code, code.length(), data, data.length, error);
            if (LogReporter.isEnabled() && !checked && error != null && error.intValue() != 0) {
                LogReporter.reportErrorCode(error.intValue());
            }
        }
        return checked;
    }

    /**
     * A type already in allowedTypes passes. Otherwise it needs prefs: with no stored list only
     * MobilePhone passes. With a stored list, each entry's label and flag are expanded through
     * selectByLabel and the type passes if any expansion contains it. Everything else, including
     * prefs being null, yields false.
     */
    private boolean isClientTypeAllowed(ClientType type){
        boolean result=true;
        if(!allowedTypes.contains(type)){
            if(prefs!=null){
                String listStr=prefs.getString("lists",null);
                if(listStr==null&&type.equals(ClientType.MobilePhone)){
                    return result;
                }
                if(listStr!=null){
                    ArrayList<ClientType> allowedList=new ArrayList<>();
                    try {
                        JSONArray list=new JSONArray(listStr);
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject asw = list.getJSONObject(i);
                            if (asw != null) {
                                ArrayList<ClientType> source = ClientType.selectByLabel(asw.optString(ApiKeys.CLIENT_LABEL, null), asw.optInt(ApiKeys.CLIENT_FLAG, 0) == 1);
                                if (source != null) {
                                    allowedList.addAll(source);
                                }
                            }
                        }
                        if(allowedList.contains(type)){
                            return result;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error, the entries expanded before the bad one still count.
                        if(allowedList.contains(type)){
                            return result;
                        }
                    }

                }

            }
            result=false;
        }
        return result;
    }

    /**
     * getString throws when APP_KEY is missing, which skips both the lists and the log config.
     * Flow control is not applied here; isAdEnabled later reads it from prefs.
     */
    private void loadRemoteConfig(final Context context){
        JSONObject object= RemoteConfig.getInstance().load(context);
        if(object!=null){
            try {
                ApiClient.appKey=object.getString(ApiKeys.APP_KEY);
                applyAllowedLists(object);
                applyLogConfig(object);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * A missing or null LOG_ENABLED is logged and treated as off, since optInt defaults to 0. The
     * flag is stored for LogReporter, then the JSON is stamped with a seconds timestamp and passed
     * to native code together with the same time.
     */
    private void applyLogConfig(JSONObject object){
        try {
            JSONObject logJson=object.optJSONObject(ApiKeys.LOG_CONFIG);
            if(logJson!=null){
                if(logJson.isNull(ApiKeys.LOG_ENABLED)){
                    Log.e("SenseArMaterialService", "Remote feature for log is not valid");
                }
                boolean enableLog=logJson.optInt(ApiKeys.LOG_ENABLED,0)==1;
                LogReporter.setEnabled(enableLog);
                if(LogReporter.prefs!=null) {
                    SharedPreferences.Editor editor = LogReporter.prefs.edit();
                    editor.putBoolean("log", enableLog);
                    editor.commit();
                }
                // Seconds since the epoch, narrowed to int.
                int time=(int) (System.currentTimeMillis()/1000);
                logJson.put("time",time);
                Logger.debug("SenseArMaterialService","Set remoteConfigData: "+logJson.toString());
                SenseArJni.setRemoteConfig(logJson.toString(),time);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * FLOW_GLOBAL defaults to 1, meaning enabled, when absent. AD_CONTROL is itself a JSON string.
     * Its entries are merged into adControlMap, overwriting matching keys and keeping the others,
     * and values that are absent default to 1. The whole object is saved under "ad_flow_control"
     * so isAdEnabled can reload it. A malformed AD_CONTROL skips the logging and saving, but
     * adGlobalEnabled has already changed.
     */
    private void applyFlowControlConfig(JSONObject object){
        try {
            JSONObject raceJson=object.optJSONObject(ApiKeys.FLOW_CONTROL);
            if(raceJson!=null){
                adGlobalEnabled = raceJson.optInt(ApiKeys.FLOW_GLOBAL, 1)!=1?false:true;
                String adControlStr=raceJson.optString(ApiKeys.AD_CONTROL, null);
                if(adControlStr!=null) {
                    JSONObject controlJson = new JSONObject(adControlStr);
                    Iterator<String> keys = controlJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        int value = controlJson.optInt(key, 1);
                        if (key != null) {
                            adControlMap.put(key, value);
                        }
                    }
                }
                //write to log
                Logger.debug("SenseArMaterialService","setFlowControlConfig global="+adGlobalEnabled+";ad_control="+adControlStr);
                for(String key:adControlMap.keySet()){
                    Logger.debug("SenseArMaterialService","key= "+key+" and value= "+adControlMap.get(key));
                }
                if(prefs!=null){
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putString("ad_flow_control",raceJson.toString());
                    editor.commit();
                }
            }else {
                Logger.error("SenseArMaterialService","remoteFlowConfigJson is null");
            }
        } catch (JSONException e) {
        }
    }

    /**
     * FEATURE is a JSON string whose CLIENT_LISTS is itself a JSON array string. With prefs the
     * raw array is stored for isClientTypeAllowed to parse later; without prefs it is expanded
     * straight into allowedTypes.
     */
    private void applyAllowedLists(JSONObject object){
        String feature=object.optString(ApiKeys.FEATURE, null);
        try {
            if(feature!=null) {
                JSONObject ob=new JSONObject(feature);
                String ser=ob.optString(ApiKeys.CLIENT_LISTS, null);
                if(ser!=null) {
                    JSONArray abc = new JSONArray(ser);
                    if(prefs!=null){
                        SharedPreferences.Editor editor=prefs.edit();
                        editor.putString("lists",abc.toString());
                        editor.commit();
                    }else {
                        for (int i = 0; i < abc.length(); i++) {
                            JSONObject asw = abc.getJSONObject(i);
                            if (asw != null) {
                                ArrayList<ClientType> list = ClientType.selectByLabel(asw.optString(ApiKeys.CLIENT_LABEL, null), asw.optInt(ApiKeys.CLIENT_FLAG, 0) == 1);
                                if (list != null) {
                                    allowedTypes.addAll(list);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * MATERIAL_ID, MATERIAL_FILE_ID and MATERIALS are required, and a missing one throws
     * JSONException. The other fields are optional, and adLink becomes an empty string when absent
     * because optString has no default there. An absent or empty trigger list becomes null, which
     * ActionTracker treats as no spans. Each trigger entry must carry ACTION_ID and ACTION_TIP.
     */
    MaterialInfo parseMaterial(JSONObject ob) throws JSONException {
        String id = ob.getString(ApiKeys.MATERIAL_ID);
        String thumbnail = ob.optString(ApiKeys.THUMBNAIL, null);
        String fileId = ob.getString(ApiKeys.MATERIAL_FILE_ID);
        String fname = ob.optString(ApiKeys.FILE_NAME, null);
        String content = ob.getString(ApiKeys.MATERIALS);
        String adLink = ob.optString(ApiKeys.AD_LINK);
        MaterialInfo info = new MaterialInfo();
        info.id = id;
        info.materialFileId = fileId;
        info.fileName = fname;
        info.type = ob.optInt(ApiKeys.TYPE, -1);
        info.thumbnail = thumbnail;
        info.materials = content;
        info.adLink = adLink;
        JSONArray array = ob.optJSONArray(ApiKeys.TRIGGER_ACTIONS);
        if (array != null) {
            int len = array.length();
            if (len > 0) {
                info.triggerActions = new MaterialInfo.TriggerAction[len];
                for (int i = 0; i < len; i++) {
                    info.triggerActions[i] = new MaterialInfo.TriggerAction();
                    info.triggerActions[i].actionId = array.getJSONObject(i).getInt(ApiKeys.ACTION_ID);
                    info.triggerActions[i].actionTip = array.getJSONObject(i).getString(ApiKeys.ACTION_TIP);
                }
            } else {
                info.triggerActions = null;
            }
        } else {
            info.triggerActions = null;
        }
        info.name=ob.optString(ApiKeys.NAME,null);
        info.adSlogan=ob.optString(ApiKeys.AD_SLOGAN,null);
        info.ideaId=ob.optString(ApiKeys.IDEA_ID,null);
        info.materialInstructions = ob.optString(ApiKeys.INSTRUCTIONS, null);
        info.extendInfo = ob.optString(ApiKeys.EXTEND_INFO, null);
        String info2 = null;
        // isNull is true for an absent key or JSON null, and in that case extendInfo2 stays unset.
        if(!ob.isNull(ApiKeys.EXTEND_INFO2)) {
            info2 = ob.optString(ApiKeys.EXTEND_INFO2);
        }
        if(info2!=null && info2.length()>0){
            try {
                // The decoded bytes become a String in the platform default charset. A decode
                // failure leaves extendInfo2 unset.
                info.extendInfo2 = new String(Base64.decode(info2.getBytes(),Base64.DEFAULT));
            }catch (Exception e){

            }
        }
        return info;
    }

    public enum ConfigResult {
        CONFIG_OK(0), CONFIG_CLIENT_NOT_ALLOWED(1), CONFIG_CLIENT_UNKNOWN(2);

        ConfigResult(int code) {
        }
    }

    /**
     * The client is accepted only when it matches the type and the type is allowed. Its active
     * flag then comes from the type, and it becomes the routed client. An empty appKey is only
     * logged. If this call rejects the client, a client accepted earlier is still kept and its
     * user info is uploaded.
     */
    public ConfigResult configureClient(ClientType type, ArClientBase client) {

        if(client != null){
            if(client.appKey == null || client.appKey.length() == 0){
                Log.e("SenseArMaterialService","Client ID can’t be null, or unexpected error will happen.");
            }
        }

        boolean matches = false;
        ConfigResult result = ConfigResult.CONFIG_CLIENT_NOT_ALLOWED;
        if (client.matches(type) && isClientTypeAllowed(type)) {
            matches = true;
        }
        if (matches){
            result = ConfigResult.CONFIG_OK;
            client.active = type.isEnabled();
            this.client = client;
        }

        if(this.client != null){
            ApiClient.getInstance().uploadUserInfo(this.client, new ApiClient.ObjectCallback() {
                @Override
                public void onResult(JSONObject object, int code) {
                }
            });
        }

        return result;
    }

    /**
     * A null context does nothing. BroadcasterClient.preferences is assigned only once, on the
     * first call that finds it unset.
     */
    public void init(Context context) {
        if (context != null) {
            prefs=context.getSharedPreferences("clients",Context.MODE_PRIVATE);
            appContext = context.getApplicationContext();
            DeviceInfo.init(context);
            AppContext.init(context);
            LogReporter.init(context);

            if(BroadcasterClient.preferences==null) {
                BroadcasterClient.preferences=context.getSharedPreferences("seconds", Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * Delivers action results to the configured client; for ActionTracker this drives its span
     * tracking.
     */
    void forwardAction(SenseArActionInfo content, MaterialInfo info) {
        if (client == null) {
            Logger.error("SenseArMaterialService","mClient is null");
        } else {
            client.onActionResult(content, info);
        }
    }

    /**
     * The client receives the native displayed-frame count through onCode before it is told about
     * the material switch.
     */
    void reportFrames(MaterialInfo previous, MaterialInfo next){
        if(client==null){
            Logger.error("SenseArMaterialService","mClient is null");
        }else {
            int frames=SenseArJni.getDisplayedFrames();
            Logger.debug("SenseArMaterialService","frames is "+frames);
            client.onCode(frames);
            client.onMaterialSwitch(previous,next);
        }
    }

    /**
     * Items that fail to parse are skipped one by one. Each parsed material that is neither cached
     * nor downloading is queued for download, using the appContext from init.
     */
    public void preloadList(String series) {
        ApiClient.getInstance().preloadMaterials(series, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(JSONArray ob, int code) {
                if (ob == null) {
                    Logger.error("SenseArMaterialService","Pre download list return null");
                } else {
                    List<MaterialInfo> infoList = new ArrayList<MaterialInfo>();
                    for (int i = 0; i < ob.length(); i++) {
                        try {
                            JSONObject item = ob.getJSONObject(i);
                            infoList.add(parseMaterial(item));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    for (int i = 0; i < infoList.size(); i++) {
                        if (!isCached(appContext, infoList.get(i))
                                && !isPending(appContext, infoList.get(i))) {
                            MaterialCache.getInstance(appContext).download(infoList.get(i),null);
                        }
                    }
                }
            }
        });
    }

    /**
     * The first call loads flow control from prefs. adFlowLoaded stays false when nothing is
     * stored or parsing fails, so a later call tries again. When global is off the answer is
     * false. Otherwise a listed type is enabled unless its value is 0, and an unlisted type is
     * enabled. With map {"3":0}, type 3 gives false and type 5 gives true.
     */
    public boolean isAdEnabled(int type){
        boolean result=false;
        if (!adFlowLoaded) {
            try {
                if (prefs != null) {
                    String adSetting = prefs.getString("ad_flow_control", null);
                    if (adSetting != null) {
                        JSONObject adRace = new JSONObject(adSetting);
                        adGlobalEnabled = adRace.optInt(ApiKeys.FLOW_GLOBAL, 1) == 1;
                        String adControl = adRace.optString(ApiKeys.AD_CONTROL, null);
                        if (adControl != null) {
                            JSONObject mapper = new JSONObject(adControl);
                            Iterator<String> keys = mapper.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                int value = mapper.optInt(key, 1);
                                if (key != null) {
                                    adControlMap.put(key, value);
                                }
                            }
                        }
                        adFlowLoaded = true;
                        //write to log
                        Logger.debug("SenseArMaterialService","after init: global=" + adGlobalEnabled + ";ad_control=" + adControl);
                        for (String key : adControlMap.keySet()) {
                            Logger.debug("SenseArMaterialService","key= " + key + " and value= " + adControlMap.get(key));
                        }
                    }else {
                        Logger.error("SenseArMaterialService","ad_flow_control: null");
                        adFlowLoaded=false;
                    }
                }
            } catch (JSONException e) {
                Logger.error("SenseArMaterialService","isAdEnable: "+e.toString());
                adFlowLoaded=false;
            }
        }

        if (adGlobalEnabled) {
            if (adControlMap.containsKey("" + type)) {
                int flag = adControlMap.get("" + type);
                Logger.debug("SenseArMaterialService","ad type " + type + ";enabled=" + flag);
                return flag != 0;
            } else {
                return true;
            }
        }else {
            return result;
        }
    }

    /**
     * Returns false for null info or a null file id; otherwise asks MaterialCache by
     * materialFileId.
     */
    public boolean isCached(Context context, MaterialInfo info) {
        boolean result = false;
        if (info != null && info.materialFileId != null) {
            result = MaterialCache.getInstance(context).isCached(info.materialFileId);
        }
        return result;
    }

    /**
     * The credentials go to ApiClient first. A null context returns false without any request. A
     * valid cached config makes the result true at once; a cached but invalid one is not reloaded.
     * Without a cache the remote config is loaded and checked. Authorization is then requested
     * every time, and when the result is still false the caller blocks on lock.
     */
    public boolean authenticate(final Context context, String id, String secret) {
        boolean result=false;
        ApiClient.appId=id;
        ApiClient.secretKey=secret;
        if(context!=null) {
            configLoaded = false;
            if(RemoteConfig.getInstance().getCachedConfig()!=null){
                if(RemoteConfig.getInstance().isValid()){
                    configLoaded = true;
                }
            }else {
                loadRemoteConfig(context);
                if(RemoteConfig.getInstance().getCachedConfig()!=null&&RemoteConfig.getInstance().isValid()){
                    configLoaded = true;
                }
            }

            ApiClient.getInstance().fetchAuthorizeInfo(new ApiClient.ObjectCallback() {
                @Override
                public void onResult(JSONObject object, int code) {
                    try {
                        if(object!=null&&object.getString(ApiKeys.STATUS).equals("OK")){
                            String jsonStr=object.optString(ApiKeys.DATA);
                            if(jsonStr!=null){
                                JSONObject temp=new JSONObject(jsonStr);
                                ApiClient.appKey=temp.getString(ApiKeys.APP_KEY);
                                // The response info is copied into the config before it is applied
                                // and saved.
                                temp.put(ApiKeys.RESPONSE_INFO,object.optString(ApiKeys.RESPONSE_INFO,null));
                                applyAllowedLists(temp);
                                applyLogConfig(temp);
                                applyFlowControlConfig(temp);
                                RemoteConfig.getInstance().save(context,temp);
                            }
                            configLoaded=true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Notified on every path, failure included, so a waiting caller wakes early
                    // instead of sleeping the full timeout.
                    synchronized (lock){
                        lock.notify();
                    }

                }
            });
            // Wait up to 5 seconds for the authorization response
            if(!configLoaded){
                synchronized (lock){
                    try {
                        lock.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // After a timeout this is whatever the callback has set so far, usually false.
            result=configLoaded;
        }
        return result;
    }

    /**
     * Has the same required fields and trigger-action handling as parseMaterial. path is read from
     * IDEA_ID, and DURATION is in seconds, so 15 becomes 15000 ms and a missing value becomes 0.
     */
    TimedMaterial parseTimedMaterial(JSONObject object) throws JSONException {
        String id = object.getString(ApiKeys.MATERIAL_ID);
        String thumbnail = object.optString(ApiKeys.THUMBNAIL, null);
        String fileId = object.getString(ApiKeys.MATERIAL_FILE_ID);
        String fname = object.optString(ApiKeys.FILE_NAME, null);
        String content = object.getString(ApiKeys.MATERIALS);
        String adLink = object.optString(ApiKeys.AD_LINK);
        TimedMaterial newMaterial = new TimedMaterial();
        newMaterial.id = id;
        newMaterial.materialFileId = fileId;
        newMaterial.fileName = fname;
        newMaterial.type = object.optInt(ApiKeys.TYPE, -1);
        newMaterial.thumbnail = thumbnail;
        newMaterial.materials = content;
        newMaterial.adLink = adLink;
        JSONArray array = object.optJSONArray(ApiKeys.TRIGGER_ACTIONS);
        if (array != null) {
            int len = array.length();
            if (len > 0) {
                newMaterial.triggerActions = new MaterialInfo.TriggerAction[len];
                for (int i = 0; i < len; i++) {
                    newMaterial.triggerActions[i] = new MaterialInfo.TriggerAction();
                    newMaterial.triggerActions[i].actionId = array.getJSONObject(i).getInt(ApiKeys.ACTION_ID);
                    newMaterial.triggerActions[i].actionTip = array.getJSONObject(i).getString(ApiKeys.ACTION_TIP);
                }
            } else {
                newMaterial.triggerActions = null;
            }
        } else {
            newMaterial.triggerActions = null;
        }
        newMaterial.path = object.optString(ApiKeys.IDEA_ID, null);
        newMaterial.durationMs = object.optLong(ApiKeys.DURATION, 0) * 1000;
        newMaterial.name = object.optString(ApiKeys.NAME, null);
        newMaterial.materialInstructions = object.optString(ApiKeys.INSTRUCTIONS,null);
        newMaterial.extendInfo = object.optString(ApiKeys.EXTEND_INFO, null);
        String info2 = null;
        if(!object.isNull(ApiKeys.EXTEND_INFO2)) {
            info2 = object.optString(ApiKeys.EXTEND_INFO2);
        }
        if(info2!=null && info2.length()>0){
            try {
                newMaterial.extendInfo2 = new String(Base64.decode(info2.getBytes(),Base64.DEFAULT));
            }catch (Exception e){
            }
        }


        return newMaterial;
    }

    /**
     * Drops collected logs and every cached material file.
     */
    public void release(Context context) {
        LogReporter.clearLogs();
        MaterialCache.getInstance(context).clearAll();
    }

    public boolean isGlobalAdEnabled(){
        return adGlobalEnabled;
    }


    public interface MaterialListener {
        void onSuccess(MaterialInfo newMaterial);

        void onProgress(MaterialInfo newMaterial, float progress, int totalBytes);

        void onFailure(MaterialInfo newMaterial, int code, String message);
    }

    /**
     * Same guards as isCached, but asks whether a download is in progress.
     */
    public boolean isPending(Context context, MaterialInfo info) {
        boolean result = false;
        if (info != null && info.materialFileId != null) {
            result = MaterialCache.getInstance(context).isDownloading(info.materialFileId);
        }
        return result;
    }
    public ArClientBase getClient(){
        return client;
    }

    /**
     * Returns false with no client; otherwise the client's readiness, which ActionTracker and
     * LocalClient always report as true.
     */
    boolean isClientRecording(){
        return client==null?false:client.isStatusReady();
    }
}
