/*
 * Resolves a short login-type code for logging. A code saved in the appInfo preferences under
 * log_login_type wins, and when that is empty the logged-in member's type is translated instead.
 * saveLoginType stores the code for a numeric type, and reportSavedLoginType feeds the resolved
 * code to LogReporter as a page record. reportLoginType separately sends a user-info event
 * carrying the user id and a readable login-type label.
 */
package tv.yixia.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.base.log.LogHelper;
import com.valvivio.framework.report.JsonEncoder;
import com.valvivio.framework.report.LogReporter;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.login.R;

public class LoginTypeHelper {
    
    @Nullable
    public static String getLoginType(Context context) {
        String loginType = readSavedLoginType(context);
        // Falls back only when the saved value is empty, so a stored code always wins over the
        // current member's type.
        if (TextUtils.isEmpty(loginType)) {
            loginType = currentMemberLoginType();
        }
        return loginType;
    }

    @Nullable
    private static String readSavedLoginType(Context context) {
        // Returns "" when nothing was ever saved.
        return context.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getString("log_login_type", "");
    }

    @Nullable
    private static String currentMemberLoginType() {
        // When no member is logged in the result is "", which applyLoginType then skips.
        return MemberBean.isLogin() ? loginTypeCode(MemberBean.getInstance().getType()) : "";
    }

    public static void reportLoginType(String user_id, int login_type) {
        Map<String, String> map = new HashMap<>();
        // The user id is stored under the key "false", as written.
        map.put("false", user_id);
        String type = "";
        // Type 1 uses the literal QQ and types 0 and 2 to 5 use string resources; any other type
        // sends an empty loginType.
        switch (login_type) {
            case 0:
                type = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_431);
                break;
            case 1:
                type = "QQ";
                break;
            case 2:
                type = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_432);
                break;
            case 3:
                type = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2954);
                break;
            case 4:
                type = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_8);
                break;
            case 5:
                type = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1729);
                break;
        }
        map.put("loginType", type);
        LogHelper.report("user_info_tag", "10001001", JsonEncoder.getInstance().toJson(map));
    }

    @Nullable
    private static String loginTypeCode(int type) {
        String loginTypeCode = "";
        // Gives codes for types 0 to 5 and "" for any other type, e.g. saveLoginType(context, 9)
        // stores "", and getLoginType then falls back to the member's type.
        switch (type) {
            case 0:
                loginTypeCode = "sw";
                break;
            case 1:
                loginTypeCode = "qq";
                break;
            case 2:
                loginTypeCode = "wx";
                break;
            case 3:
                loginTypeCode = "mb";
                break;
            case 4:
                loginTypeCode = "xkx";
                break;
            case 5:
                loginTypeCode = "mp";
                break;
            default:
                break;
        }
        return loginTypeCode;
    }

    public static void saveLoginType(Context context, int loginType) {
        SharedPreferences preferences = context.getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("log_login_type", loginTypeCode(loginType));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getLoginType sees the new code.
        editor.apply();
    }

    public static void reportSavedLoginType(Context context) {
        applyLoginType(getLoginType(context));
    }

    public static void applyLoginType(@Nullable String loginType) {
        if (!TextUtils.isEmpty(loginType)) {
            LogReporter.getInstance().recordPage(loginType);
        }
    }

    /**
     * The event and the tag are checked independently, so an empty one is skipped without blocking
     * the other.
     */
    public static void applyLoginTypes(@Nullable String loginEvent, @Nullable String loginType) {
        if (!TextUtils.isEmpty(loginEvent)) {
            LogReporter.getInstance().recordEvent(loginEvent);
        }
        if (!TextUtils.isEmpty(loginType)) {
            LogReporter.getInstance().setUserTag(loginType);
        }
    }
}
