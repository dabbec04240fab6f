package com.yixia.libs.android.permissions;

import java.util.List;

/**
 * Result of a PermissionManager request.
 */
public interface PermissionCallback {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
