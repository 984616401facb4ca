/*
 * Reports whether any of a set of runtime permissions is still denied for the app.
 */
package com.zenrilor.supermarket.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
    private final Context mContext;

    private static final int CALL_PHONE = 0x289;

    public PermissionsChecker(Context context) {
        // Keeps only the application context, so holding this checker does not hold an activity.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合是否没有授权
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; an empty argument list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断权限是否没有授权
    private boolean lacksPermission(String permission) {
        // A permission counts as lacking only when the check returns PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
