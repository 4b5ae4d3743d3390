/*
 * Maps between subscription ids and SIM slot indexes through SubscriptionManager, returning
 * INVALID_SIM_SLOT_INDEX when either the id or the resolved slot is invalid.
 */
package com.google.android.rilextension;

import android.telephony.SubscriptionManager;

/**
 * Static Wrapper Class for SubscriptionManager
 *
 * {@hide}
 */

public abstract class SubscriptionWrapper {
    public static int getSlotId(int subId) {
        if (!SubscriptionManager.isValidSubscriptionId(subId)) {
            return SubscriptionManager.INVALID_SIM_SLOT_INDEX;
        }
        final int slotId = SubscriptionManager.getSlotIndex(subId);
        return SubscriptionManager.isValidSlotIndex(slotId) ? slotId
                : SubscriptionManager.INVALID_SIM_SLOT_INDEX;
    }

    /**
     * No validation is done here; the value is whatever SubscriptionManager returns for the slot.
     */
    public static int getSubId(int slotId) {
        return SubscriptionManager.getSubscriptionId(slotId);
    }
}
