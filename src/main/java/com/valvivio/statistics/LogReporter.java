/*
 * Builds the JSON payloads the statistics code sends, using Gson over report beans filled from
 * ReportConfig, DeviceInfo, TokenStore and the current time. getActionJson creates a fresh,
 * token-free request with an empty log body, which the service posts to obtain a token.
 * buildBehaviorJson instead fills long-lived beans and returns an empty string until a token is
 * stored. One set of beans is reused and overwritten on every call, so both builders are
 * synchronized on this instance.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvivio.statistics.bean.LogBean;
import com.valvivio.statistics.bean.LogContentBean;
import com.valvivio.statistics.bean.LogHeaderBean;
import com.valvivio.statistics.bean.LogReportActionBean;
import com.valvivio.statistics.bean.LogReportBaseBean;
import com.valvivio.statistics.util.DeviceInfo;
import com.valvivio.statistics.util.Signer;
import com.valvivio.statistics.util.TokenStore;
import tv.garvoza.base.util.NetworkUtil;

import java.util.ArrayList;

/**
 * 日志生成类
 */
class LogReporter {

    @NonNull
    private Context context;

    @NonNull
    private Gson gson;
    @Nullable
    private ReportConfig config;
    @Nullable
    private LogReportActionBean actionBean;
    @Nullable
    private LogBean logBean;
    @Nullable
    private LogHeaderBean headerBean;
    /**
     * Holds exactly one entry, contentBean, so each behavior JSON carries a single log record.
     */
    @Nullable
    private ArrayList<LogContentBean> contentList;
    @Nullable
    private LogContentBean contentBean;

    LogReporter(@NonNull Context context) {
        this.context = context;
        gson = new Gson();
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * Set once by ReportManager; while it is null, every config-backed getter returns an empty
     * string or a default.
     */
    void setConfig(@Nullable ReportConfig config) {
        this.config = config;
    }

    @Nullable
    String getChannel() {
        return config != null ? config.getChannel() : "";
    }

    @Nullable
    String getNetworkType() {
        return config != null ? config.getNetworkType() : "";
    }

    @Nullable
    String getFrame() {
        return config != null ? config.getFrame() : "";
    }

    private String getAppKey() {
        return config != null ? config.getAppKey() : "";
    }

    /**
     * 对Bean做json序列化时需要同步
     */
    synchronized
    @NonNull
    String getActionJson() {
        return buildActionJson();
    }

    @NonNull
    private String buildActionJson() {
        LogReportActionBean bean = new LogReportActionBean();
        fillActionBean(bean);
        bean.setData(new LogBean());
        return gson.toJson(bean);
    }

    /**
     * Signs the concatenation of device ID, app key and ct, using the same millisecond string that
     * is stored in ct.
     */
    private void fillActionBean(@NonNull LogReportActionBean bean) {
        String deviceId = DeviceInfo.getInstance().getAndroidId(context);
        String currentTime = String.valueOf(System.currentTimeMillis());
        String signString = deviceId + getAppKey() + currentTime;
        bean.setVer("1.0");// 接口版本号
        bean.setDid(deviceId);// 设备ID
        bean.setApp_key(getAppKey());// 应用ID
        bean.setCt(currentTime);// 毫秒时间戳
        bean.setSig(Signer.sign(signString));// 签名
    }

    synchronized
    @Nullable
    String buildBehaviorJson(String pid, String ppid, String eid, String ext, int pno) {
        return buildJson(pid, ppid, eid, ext, pno, LogReportBaseBean.TAG_BEHAVIOR);
    }

    /**
     * Unlike the action bean, the signed text starts with the tag and ends with the token's last
     * six characters; for example, the token abcdefgh adds cdefgh.
     */
    private void fillBaseBean(@NonNull LogReportBaseBean bean, String tag) {
        String deviceId = DeviceInfo.getInstance().getAndroidId(context);
        String currentTime = String.valueOf(System.currentTimeMillis());
        bean.setVer("1.0");// 接口版本号
        bean.setDid(deviceId);// 设备ID
        bean.setApp_key(getAppKey());// 应用ID
        bean.setCt(currentTime);// 毫秒时间戳
        bean.setTag(tag);// 标记操作行为
        String token = TokenStore.getInstance().getToken(context);
        if (!TextUtils.isEmpty(token)) {
            int len = token.length();
            // Tokens shorter than six characters are skipped, and because the bean is reused, its
            // token and sig keep whatever an earlier call set.
            if (len >= 6) {
                bean.setToken(token);
                String substr = token.substring(len - 6, len);
                String signString = tag + deviceId + getAppKey() + currentTime + substr;
                bean.setSig(Signer.sign(signString));
            }
        }
    }

    /**
     * Refills the cached header bean on every call, so device fields are read again each time
     * rather than captured once.
     */
    @NonNull
    private LogHeaderBean buildHeaderBean() {
        if (headerBean == null) {
            headerBean = new LogHeaderBean();
        }
        DeviceInfo info = DeviceInfo.getInstance();

        headerBean.setDid(info.getAndroidId(context));// 设备唯一标识
        headerBean.setAmd(info.getImei(context));
        headerBean.setImsi(info.getImsi(context));
        // 会话ID与用户ID
        fillHeaderLocation(headerBean);
        // 设备系统版本
        headerBean.setDsv(info.getOsVersion());
        headerBean.setDt(info.getModel());// 设备类型
        headerBean.setDst("1");
        headerBean.setApv(info.getAppVersion(context));// 应用版本号
        headerBean.setLag(info.getLanguage());// 语言
        // fr takes the config device ID, or gf when none is set.
        headerBean.setFr(getDeviceIdOrDefault());// app的分发渠道
        headerBean.setPk(info.getPackageName(context));// 应用的资源ID，android为包名
        headerBean.setScr(info.getScreenResolution(context));// 终端屏幕分辨率
        // lc takes the config app version, or unknown when none is set.
        headerBean.setLc(getAppVersionOrDefault());

        return headerBean;
    }

    /**
     * Returns an empty string, not null, when no token is stored; ReportManager treats that as the
     * signal to start the service's token request instead of sending.
     */
    @Nullable
    private String buildJson(String pid, String ppid, String eid, String ext,
                             int pno, String tag) {
        String json = "";
        if (TokenStore.getInstance().hasToken(context)) {
            if (actionBean == null) {
                actionBean = new LogReportActionBean();
            }
            fillBaseBean(actionBean, tag);
            if (logBean == null) {
                logBean = new LogBean();
            }
            logBean.setCm(buildHeaderBean());
            logBean.setLog(buildContents(pid, ppid, eid, ext, pno));
            actionBean.setData(logBean);
            json = gson.toJson(actionBean);
        }
        return json;
    }

    /**
     * Overwrites the single cached record in place and returns the same list every time; pno is
     * stored as text, so a depth of 3 becomes "3".
     */
    @NonNull
    private ArrayList<LogContentBean> buildContents(String pid, String ppid,
                                                String eid, String ext,
                                                int pno) {
        if (contentList == null) {
            contentList = new ArrayList<>();
        }
        // The record is created and added only once, which keeps the list at one element across
        // calls.
        if (contentBean == null) {
            contentBean = new LogContentBean();
            contentList.add(contentBean);
        }
        contentBean.setPid(pid);// 栈顶页面名
        contentBean.setPpid(ppid);// 栈中前一个页面名
        contentBean.setEid(eid);// 事件ID
        contentBean.setPno(String.valueOf(pno));// Activity栈深度
        contentBean.setNet(NetworkUtil.getNetworkType(context));// 终端网络
        String ct = String.valueOf(System.currentTimeMillis());
        contentBean.setCt(ct);// 毫秒时间戳
        // 地理位置
        fillContentLocation(contentBean);
        contentBean.setExt(ext);

        return contentList;
    }

    /**
     * Sets longitude and latitude only when they are non-empty, so on the reused bean a later
     * empty value leaves the earlier one in place, unlike the header's session and user IDs.
     */
    private void fillContentLocation(@NonNull LogContentBean bean) {
        // 地理位置暂时为选填项
        if (config != null) {
            if (!TextUtils.isEmpty(config.getLongitude())) {
                bean.setLon(config.getLongitude());
            }
            if (!TextUtils.isEmpty(config.getLatitude())) {
                bean.setLat(config.getLatitude());
            }
        }
    }

    /**
     * Empty config values clear the matching field on the reused bean.
     */
    private void fillHeaderLocation(@NonNull LogHeaderBean bean) {
        if (config != null) {
            bean.setSid(TextUtils.isEmpty(config.getSessionId()) ? null : config.getSessionId());
            bean.setUid(TextUtils.isEmpty(config.getUserId()) ? null : config.getUserId());
        }
    }

    private String getDeviceIdOrDefault() {
        return config != null && !TextUtils.isEmpty(config.getDeviceId())
                ? config.getDeviceId() : "gf";
    }

    private String getAppVersionOrDefault() {
        return config != null && !TextUtils.isEmpty(config.getAppVersion())
                ? config.getAppVersion() : "unknown";
    }
}
