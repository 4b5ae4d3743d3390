package com.google.android.rilextension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Receives ACTION_CARRIER_CONFIG_CHANGED and asks the config manager to send the slot's carrier ID
 * and carrier config to the HAL. A broadcast without a slot gives INVALID_SIM_SLOT_INDEX, which
 * the config manager drops.
 */
class CarrierConfigReceiver extends BroadcastReceiver {
    final RilExtConfigManager configManager;

    CarrierConfigReceiver(RilExtConfigManager configMgr) {
        configManager = configMgr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int slotId = intent.getIntExtra(CarrierConfigManager.EXTRA_SLOT_INDEX,
                SubscriptionManager.INVALID_SIM_SLOT_INDEX);
        int carrierId = intent.getIntExtra(TelephonyManager.EXTRA_CARRIER_ID,
                TelephonyManager.UNKNOWN_CARRIER_ID);
        configManager.triggerAndroidCarrierIdUpdate(slotId, carrierId);
        configManager.triggerConfigUpdate(slotId, "carrier config changed");
    }
}
