package com.google.android.rilextension;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Watches the vendor config provider; a change sends the carrier config again for every slot the
 * config manager holds.
 */
class VendorConfigObserver extends ContentObserver {
    final RilExtConfigManager configManager;

    VendorConfigObserver(RilExtConfigManager configMgr, Handler handler) {
        super(handler);
        configManager = configMgr;
    }

    @Override
    public void onChange(boolean selfChange) {
        ArrayList<Integer> slots;
        synchronized (configManager.mLock) {
            slots = new ArrayList<Integer>(configManager.mMap.keySet());
        }
        for (int slotId : slots) {
            configManager.triggerConfigUpdate(slotId, "vendor config change");
        }
    }
}
