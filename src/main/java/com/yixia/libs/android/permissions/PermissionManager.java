package com.yixia.libs.android.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: {@code with(ctx).setPermissions(...).setCallback(...).request()}.
 * Granted permissions answer at once; the rest are asked through a headless fragment of the
 * activity, and on denial an optional dialog explains and offers the app's settings page.
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "permission_request_fragment";

    private final Context context;
    private int requestCode;
    private boolean showRationale;
    private boolean openSettings;
    private boolean showDeniedDialog;
    private String deniedMessage;
    private PermissionCallback callback;
    private String[] permissions = new String[0];

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public static boolean hasPermission(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionManager setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionManager setShowRationale(boolean showRationale) {
        this.showRationale = showRationale;
        return this;
    }

    public PermissionManager setOpenSettings(boolean openSettings) {
        this.openSettings = openSettings;
        return this;
    }

    public PermissionManager setShowDeniedDialog(boolean showDeniedDialog) {
        this.showDeniedDialog = showDeniedDialog;
        return this;
    }

    public PermissionManager setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public PermissionManager setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionManager setPermissions(String[] permissions) {
        this.permissions = permissions != null ? permissions : new String[0];
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String perm : permissions) {
            if (!hasPermission(context, perm)) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode, Arrays.asList(permissions));
            }
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            // No screen to ask from.
            onDenied(missing);
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.manager = this;
        fragment.pending = missing.toArray(new String[0]);
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    void onResult(String[] perms, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        if (perms.length == 0) {
            for (String perm : permissions) {
                if (!hasPermission(context, perm)) {
                    denied.add(perm);
                }
            }
        }
        for (int i = 0; i < perms.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode, Arrays.asList(permissions));
            }
        } else {
            onDenied(denied);
        }
    }

    private void onDenied(List<String> denied) {
        if (callback != null) {
            callback.onPermissionsDenied(requestCode, denied);
        }
        if ((showDeniedDialog || showRationale) && deniedMessage != null && context instanceof FragmentActivity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(deniedMessage)
                    .setNegativeButton(android.R.string.cancel, null);
            if (openSettings) {
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                });
            }
            builder.show();
        }
    }

    /** Asks for the permissions once attached and hands the answer back. */
    public static class RequestFragment extends Fragment {
        PermissionManager manager;
        String[] pending;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (manager == null || pending == null) {
                remove();
                return;
            }
            requestPermissions(pending, manager.requestCode & 0xff);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
            PermissionManager m = manager;
            remove();
            if (m != null) {
                m.onResult(perms, grantResults);
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
