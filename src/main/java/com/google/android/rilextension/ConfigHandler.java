/*
 * Runs carrier-config work on the looper thread passed in, dispatching each event code to the
 * matching RilExtConfigManager handler. The manager's trigger methods post these codes with the
 * slot in arg1 and, where used, the carrier ID or PLMN type ordinal in arg2.
 */
package com.google.android.rilextension;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class ConfigHandler extends Handler {
    static final int EVENT_SET_ANDROID_CARRIER_ID = 400;
    static final int EVENT_SET_CARRIER_CONFIG = 401;
    static final int EVENT_SET_PLMN_BASED_CONFIG = 402;

    final RilExtConfigManager configManager;

    ConfigHandler(RilExtConfigManager configMgr, Looper looper) {
        super(looper);
        configManager = configMgr;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_SET_ANDROID_CARRIER_ID:
                configManager.handleSetCarrierId(msg);
                break;
            case EVENT_SET_CARRIER_CONFIG:
                configManager.handleSetCarrierConfig(msg);
                break;
            case EVENT_SET_PLMN_BASED_CONFIG:
                configManager.handleSetPlmnBasedConfig(msg);
                break;
            default:
                // Unknown codes are only logged; the message is dropped without reaching the
                // manager.
                Log.w(RilExtConfigManager.TAG, "unexpected message code: " + msg.what);
                break;
        }
    }
}
