/*
 * Checks whether the app may post notifications and shows a tip dialog that can open this app's
 * system settings page. It also keeps one boolean per key in SharedPreferences. showPermissionTip
 * sets that flag once the dialog has been shown, and getBooleanFlag reads it back, so callers can
 * tell whether the tip has already appeared for a key. The permission check reads AppOpsManager's
 * OP_POST_NOTIFICATION field and calls checkOpNoThrow through reflection.
 */
package tv.garvoza.play.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.view.TipDialog;
import tv.garvoza.play.R;

public class NotificationPermissions {
    /**
     * The result is true only when checkOpNoThrow returns 0, which is AppOpsManager.MODE_ALLOWED.
     * Any reflection failure, such as a missing method or field or denied access, is caught and
     * gives false.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean hasNotificationPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        boolean isOpened = false;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            if (appOpsClass != null) {
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                isOpened = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    public static void showPermissionTip(Context context, final String preferenceKey) {
        // && binds tighter than ||, so this reads as finishing OR (API 17+ AND destroyed).
        // isDestroyed only exists from API 17, and the version test before it keeps older devices
        // from calling it.
        if (context instanceof Activity && (((Activity) context).isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity) context).isDestroyed())) {
            return;
        }

        // Confirm dismisses the dialog and opens the settings page; cancel only dismisses it.
        TipDialog tipDialog = new TipDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void onConfirm() {
                dismiss();
                openAppSettings(context);
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        };
        tipDialog.show();
        // The message is set after show().
        tipDialog.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3090));

        // The flag is stored as soon as the dialog is shown, whether the user later confirms or
        // cancels.
        setBooleanFlag(context, preferenceKey);
    }

    /**
     * open system app settings page
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name makes the details screen open for this app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static boolean getBooleanFlag(Context context, String preferenceKey) {
        // The preferences file is named after the key, and the same key is used inside it; the
        // value reads false until setBooleanFlag has run for that key.
        SharedPreferences devicePreference = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        return devicePreference.getBoolean(preferenceKey, false);
    }

    private static void setBooleanFlag(Context context, String preferenceKey) {
        SharedPreferences devicePreference = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        devicePreference.edit().putBoolean(preferenceKey, true).apply();
    }

}
