package tv.garvoza.play.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yixia.base.util.DeviceIdHelper;

import tv.garvoza.base.bean.MemberBean;

/**
 * Device and session helpers of the live room.
 */
public class AppUtils {

    /**
     * The device id the pay host takes as its updateip parameter.
     */
    public static String getDeviceId(Context context) {
        return DeviceIdHelper.getDeviceId(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLoggedIn(Context context) {
        return MemberBean.isLogin();
    }
}
