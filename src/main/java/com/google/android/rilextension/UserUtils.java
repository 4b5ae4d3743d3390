/*
 * Disables this app's own package when it runs under any user other than the system user.
 */
package com.google.android.rilextension;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserManager;

/**
 * Static Utils Class for UserManager
 *
 * {@hide}
 */
public abstract class UserUtils {
    /**
     * Returns true when it disabled the package and false for the system user.
     */
    public static boolean disableApplicationIfNotSystemUser(Context context) {
        if (!isSystemUser(context)) {
            disableApplication(context);
            return true;
        }
        return false;
    }

    private static boolean isSystemUser(Context context) {
        final UserManager um = context.getSystemService(UserManager.class);
        // A missing UserManager counts as not the system user, so the package is disabled in that
        // case too.
        return (um != null) ? um.isSystemUser() : false;
    }

    private static void disableApplication(Context context) {
        context.getPackageManager().setApplicationEnabledSetting(
                /** String packageName **/context.getPackageName(),
                /** int newState **/PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                /** int flags **/0);
    }
}
