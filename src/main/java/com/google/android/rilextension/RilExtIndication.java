/*
 * Receives unsolicited calls from the ril_ext HAL for one RilExt and turns each into an
 * AsyncResult posted through the matching registrant held on that RilExt, so the handler that
 * registered does the work instead of the calling binder thread. Carrier-config key registrations,
 * PLMN changes and bug-report requests each go to their own registrant, and a call whose
 * registrant is unset is dropped silently. The two PLMN-typed calls reject any type other than 0
 * or 1 before building anything.
 */
package com.google.android.rilextension;

import android.os.AsyncResult;
import android.os.Registrant;
import android.util.Log;

import hardware.google.ril_ext.IRilExtIndication;

public class RilExtIndication extends IRilExtIndication.Stub {
    private static final String TAG = RilExtIndication.class.getSimpleName();
    private static final boolean DEBUG = Log.isLoggable(
            RilExtIndication.class.getSimpleName(), Log.DEBUG);

    private RilExt mRilExt;

    /**
     * Keeps the RilExt whose registrants and slot id are read on every callback, so a registrant
     * set after construction is still seen.
     */
    public RilExtIndication(RilExt rilExt) {
        mRilExt = rilExt;
    }

    @Override
    public void registerCarrierConfigChange(String[] registeredKeys, String[] unregisteredKeys) {
        if (mRilExt.mRegisterCarrierConfigChangeRegistrant != null) {
            // Tags the key with this RilExt's slot so the receiving handler knows which slot the
            // keys apply to.
            RegisterCarrierKey key = new RegisterCarrierKey(mRilExt.getSlotId(), registeredKeys,
                    unregisteredKeys);
            mRilExt.mRegisterCarrierConfigChangeRegistrant.notifyRegistrant(
                    new AsyncResult(null, key, null));
        }
    }

    @Override
    public void triggerBugreport(String reason) {
        Registrant registrant = mRilExt.mRegisterIssueReportRegistrant;
        if (registrant != null) {
            registrant.notifyRegistrant(new AsyncResult(null, reason, null));
        }
    }

    @Override
    public void registerPlmnBasedCarrierConfigChange(int plmnType, String[] keys) {
        // plmnType: 0 = SIM PLMN, 1 = network PLMN
        if (plmnType != 0 && plmnType != 1) {
            Log.e(TAG, "registerPlmnBasedCarrierConfigChange: Invalid plmnType: " + plmnType);
            return;
        }
        if (mRilExt.mRegisterCarrierConfigChangeRegistrant != null) {
            // Example: plmnType 1 yields NETWORK_PLMN_BASED with keys as the registered list; the
            // unregistered list is always null on this path.
            RegisterCarrierKey key = new RegisterCarrierKey(
                    mRilExt.getSlotId(),
                    (plmnType == 0) ?
                            RegisterCarrierKey.RegisterType.SIM_PLMN_BASED :
                            RegisterCarrierKey.RegisterType.NETWORK_PLMN_BASED,
                    keys, null);
            mRilExt.mRegisterCarrierConfigChangeRegistrant.notifyRegistrant(
                    new AsyncResult(null, key, null));
        }
    }

    @Override
    public void plmnChanged(int plmnType, String plmn) {
        // plmnType: 0 = SIM PLMN, 1 = network PLMN
        if (plmnType != 0 && plmnType != 1) {
            Log.e(TAG, "plmnChanged: Invalid plmnType: " + plmnType);
            return;
        }
        if (mRilExt.mRegisterPlmnChangeRegistrant != null) {
            PlmnUpdate plmnUpdate = new PlmnUpdate(
                    mRilExt.getSlotId(),
                    (plmnType == 0) ? PlmnUpdate.PlmnType.SIM_PLMN :
                            PlmnUpdate.PlmnType.NETWORK_PLMN, plmn);
            mRilExt.mRegisterPlmnChangeRegistrant.notifyRegistrant(
                    new AsyncResult(null, plmnUpdate, null));
        }
    }

    @Override
    public String getInterfaceHash() {
        // Same fixed value that RilExtResponse returns; both stubs also report interface version
        // 2.
        return "dd938a30f344b2d75139e286ceef40beae43f248";
    }

    @Override
    public int getInterfaceVersion() {
        return 2;
    }
}
