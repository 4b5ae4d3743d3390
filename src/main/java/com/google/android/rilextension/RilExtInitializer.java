/*
 * Calls initRilExt for one slot on a worker thread, looking the instance up through the
 * controller. If the creator thread has not stored it yet, it logs an error and does nothing.
 */
package com.google.android.rilextension;

import android.util.Log;

class RilExtInitializer implements Runnable {
    final RilExtSlotController slotController;

    private int mSlotId;

    RilExtInitializer(RilExtSlotController slotController, int slotId) {
        this.slotController = slotController;
        mSlotId = slotId;
    }

    @Override
    public void run() {
        RilExt rilExt = slotController.getRilExt(mSlotId);
        if (rilExt == null) {
            Log.e(RilExtSlotController.TAG, "RilExtInitializer: RilExt is null");
            return;
        }
        rilExt.initRilExt();
    }
}
