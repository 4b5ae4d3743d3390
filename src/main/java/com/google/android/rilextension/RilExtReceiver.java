/*
 * Starts RilExtService once the device reaches locked boot completion, before the user unlocks.
 * For any non-system user the app disables itself instead and nothing is started.
 */
package com.google.android.rilextension;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RilExtReceiver extends BroadcastReceiver {
    private static final String TAG = RilExtReceiver.class.getSimpleName();
    private static final boolean DEBUG = Log.isLoggable(RilExtReceiver.class.getSimpleName(),
            Log.DEBUG);

    private static void startService(Context context, String serviceName) {
        Log.d(TAG, "Starting service " + serviceName);
        // The component is resolved inside this app's own package.
        ComponentName cn = new ComponentName(context.getPackageName(), serviceName);
        // startService returns null when no matching service exists; that case is only logged.
        if (context.startService(new Intent().setComponent(cn)) == null) {
            Log.d(TAG, "Could not start service " + cn.toString());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UserUtils.disableApplicationIfNotSystemUser(context)) {
            Log.d(TAG, "Not system user.");
            return;
        }
        final String action = intent.getAction();
        Log.d(TAG, "Received: " + action);
        if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            startService(context, RilExtService.class.getName());
        }
    }
}
