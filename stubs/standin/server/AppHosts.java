package standin.server;

import android.content.Context;

import com.valvivio.framework.AppUrls;
import com.yixia.base.network.ApiConfig;

import tv.garvoza.base.network.HttpHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Points the app's own host settings at the loopback API stand-in (used by tests and the start
 * command; the app's code keeps its settings, only their values change):
 * - AppUrls.scheme = "http://" and AppUrls.apiHost/payHost/wwwHost/financeHost/funHost/appHost =
 *   "127.0.0.1:port" (legacy stack: scheme + host + path);
 * - ApiConfig.baseUrl = "http://" and ApiConfig.appKey = "127.0.0.1:port" (new stack: baseUrl +
 *   host + path);
 * - com.yixia.liveshow.AppRunState baseEntry/payEntry/javaEntry = "http://127.0.0.1:port" (the
 *   quiz and shell requests), when that class is in the build;
 * - the debug server switch's stored address (prefs "appInfo" / "server_address", read back into
 *   AppUrls.scheme at start) = "http://", and its choices (default prefs user_server = "http://",
 *   base_server / pay_server / java_server = "http://127.0.0.1:port"), which it applies when opened;
 * - other static address settings of the code, when their classes are in the build:
 *   tv.yixia.share.api.WeiboShareRequest.apiHost = "http://127.0.0.1:port",
 *   com.sensetime.sensear.LogReporter.reportUrl = "http://127.0.0.1:port/ar/logreport",
 *   com.valvivio.framework.report.LogReporter.initUrl/dataUrl = "http://127.0.0.1:port/report/init"
 *   and ".../report/data" (read by LogReporter.init),
 *   tv.yixia.login.profile.HeadfaceUploader.uploadHost = "127.0.0.1:port";
 * - HttpHelper's origin overrides: the image captcha's host and the social platforms' profile hosts
 *   (QQ, Weibo, WeChat) go to "http://127.0.0.1:port".
 */
public final class AppHosts {

    private AppHosts() {
    }

    public static void pointAt(ApiServer server, Context context) {
        pointAt(server.hostPort(), context);
    }

    /** hostPort like "127.0.0.1:8808"; context may be null (then the stored address is left as it is). */
    public static void pointAt(String hostPort, Context context) {
        String scheme = "http://";
        AppUrls.scheme = scheme;
        AppUrls.apiHost = hostPort;
        AppUrls.payHost = hostPort;
        AppUrls.wwwHost = hostPort;
        AppUrls.financeHost = hostPort;
        AppUrls.funHost = hostPort;
        AppUrls.appHost = hostPort;
        AppUrls.playbackHost = hostPort;
        AppUrls.uploadHost = hostPort + standin.server.routes.ImRoutes.UPLOAD_PREFIX;
        ApiConfig.baseUrl = scheme;
        ApiConfig.appKey = hostPort;
        for (String entry : new String[]{"baseEntry", "payEntry", "javaEntry"}) {
            setStatic("com.yixia.liveshow.AppRunState", entry, scheme + hostPort);
        }
        setStatic("tv.yixia.share.api.WeiboShareRequest", "apiHost", scheme + hostPort);
        setStatic("com.yixia.privatechat.network.ImageUploadFileRequest", "uploadHost", hostPort);
        setStatic("tv.yixia.login.profile.HeadfaceUploader", "uploadHost", hostPort);
        for (String origin : new String[]{"http://checksum.service.example", "https://graph.qq.com",
                "https://api.weibo.com", "https://api.weixin.qq.com"}) {
            HttpHelper.setOriginOverride(origin, scheme + hostPort);
        }
        setStatic("com.sensetime.sensear.LogReporter", "reportUrl", scheme + hostPort + "/ar/logreport");
        setStatic("com.sensetime.sensear.constant.ApiKeys", "BASE_URL", scheme + hostPort);
        if (context != null) {
            // the ad SDK's domain setting (AdConfigManager.ConfigKey.ReqDOMAIN)
            com.yixia.common.storage.PreferenceStore.getInstance().init(context);
            com.yixia.common.storage.PreferenceStore.getInstance().put("req_domain", scheme + hostPort);
        }
        setStatic("com.valvivio.framework.report.LogReporter", "initUrl", scheme + hostPort + "/report/init");
        setStatic("com.valvivio.framework.report.LogReporter", "dataUrl", scheme + hostPort + "/report/data");
        if (context != null) {
            context.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit()
                    .putString("server_address", scheme).commit();
            android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_server", scheme)
                    .putString("base_server", scheme + hostPort).putString("pay_server", scheme + hostPort)
                    .putString("java_server", scheme + hostPort).commit();
        }
    }

    private static void setStatic(String className, String field, String value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && f.getType() == String.class) {
                f.setAccessible(true);
                f.set(null, value);
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            // not in the build (yet): nothing to point
        }
    }
}
