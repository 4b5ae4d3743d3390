/*
 * Builds one slot's RilExt on a worker thread and stores it in the controller's shared map under
 * the controller lock. It then notifies the HAL-object-created registrant, with the slot id as the
 * result.
 */
package com.google.android.rilextension;

import android.os.AsyncResult;
import android.os.Registrant;
import android.util.Log;

class RilExtCreator implements Runnable {
    final RilExtSlotController slotController;

    private int mSlotId;

    RilExtCreator(RilExtSlotController slotController, int slotId) {
        this.slotController = slotController;
        mSlotId = slotId;
    }

    @Override
    public void run() {
        RilExt rilExt = new RilExt(slotController.mContext, mSlotId);
        Log.d(RilExtSlotController.TAG, "RilExt#" + mSlotId + " created.");
        synchronized (slotController.mLock) {
            slotController.mRilExt.put(mSlotId, rilExt);
        }
        // The registrant is read once into a local. If registerHalObjCreated has not run yet, no
        // notification is sent.
        Registrant registrant = slotController.mHalObjCreatedRegistrant;
        if (registrant != null) {
            registrant.notifyRegistrant(
                new AsyncResult(null, mSlotId, null));
        }
    }
}
