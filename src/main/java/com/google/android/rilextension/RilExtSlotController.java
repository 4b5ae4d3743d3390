/*
 * Keeps one RilExt per modem slot and routes per-slot telephony calls to it. createRilExt starts
 * one creator thread per supported modem, and initRilExt starts one initializer thread per call;
 * both reach the map only through mLock. Every other public method looks up the slot's RilExt and
 * forwards to it, so it only does work after that slot's creator thread has stored the instance.
 * Until then the lookup returns null, and the call is logged and then dropped, returns a fallback
 * value, or sends its result message back with nothing attached.
 */
package com.google.android.rilextension;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

/**
 * Each slot has its own RilExt.
 *
 * {@hide}
 */
public class RilExtSlotController {
    // --------Start Static Variables--------
    static final String TAG = RilExtSlotController.class.getSimpleName();
    private static final boolean DEBUG =
            Log.isLoggable(RilExtSlotController.class.getSimpleName(), Log.DEBUG);
    // --------End Static Variables--------

    // --------Start Instance Variables--------
    private final RilExtInterfaceManager mRilIntfMgr;
    final Context mContext;
    /**
     * Stays null until createRilExt runs; it is only used there to read the modem count.
     */
    private TelephonyManager mTm = null;
    final Object mLock = new Object(); // Synchronize object for mRilExt.
    /**
     * Keys are slot indexes from 0 to the supported modem count minus one; entries are only added,
     * by creator threads.
     */
    final HashMap<Integer, RilExt> mRilExt = new HashMap<>(); // Lock by mLock.
    /**
     * Only one registrant is kept, and a later registerHalObjCreated call replaces the earlier
     * one.
     */
    protected Registrant mHalObjCreatedRegistrant = null;
    // --------End Instance Variables--------

    public RilExtSlotController(Context context, RilExtInterfaceManager rilIntfMgr) {
        mContext = context;
        mRilIntfMgr = rilIntfMgr;
    }

    /**
     * Must run before createRilExt for every slot to be reported, because a creator thread that
     * finishes first sees no registrant and sends nothing.
     */
    public void registerHalObjCreated(Handler h, int what, Object obj) {
        mHalObjCreatedRegistrant = new Registrant(h, what, obj);
    }

    /**
     * With getSupportedModemCount returning 2, threads for slots 0 and 1 start and may finish in
     * either order, so created notifications can arrive in any order. If TelephonyManager is
     * unavailable, nothing is created.
     */
    public void createRilExt() {
        mTm = mContext.getSystemService(TelephonyManager.class);
        if (mTm != null) {
            final int numPhones = mTm.getSupportedModemCount();
            for (int i = 0; i < numPhones; ++i) {
                Log.d(TAG, "creating RilExt#" + i);
                new Thread(new RilExtCreator(this, i)).start();
            }
        }
    }

    /**
     * Returns at once without waiting for creation; the initializer finds no RilExt if this slot's
     * creator thread has not stored it yet.
     */
    public void initRilExt(int slotId) {
        Log.d(TAG, "Initializing RilExt#" + slotId);
        new Thread(new RilExtInitializer(this, slotId)).start();
    }

    /**
     * Returns null for a slot never created or whose creator is still running; the same lock
     * guards the writes made by RilExtCreator.
     */
    final RilExt getRilExt(int slotId) {
        synchronized (mLock) {
            return mRilExt.get(slotId);
        }
    }

    /**
     * Returns null when the slot has no RilExt.
     */
    public String getRilDaemonServiceName(int slotId) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "getRilDaemonServiceName: RilExt is null");
            return null;
        }
        return rilExt.getRilDaemonServiceName();
    }

    public void performRecovery(int slotId) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "performRecovery: RilExt is null");
            return;
        }
        rilExt.performRecovery();
    }

    public void saveRildPid(int slotId) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "saveRildPid: RilExt is null");
            return;
        }
        rilExt.saveRildPid();
    }

    /**
     * Returns false when the slot has no RilExt, which callers cannot tell apart from an unchanged
     * pid.
     */
    public boolean isRildPidChanged(int slotId) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "isRildPidChanged: RilExt is null");
            return false;
        }
        return rilExt.isRildPidChanged();
    }

    /**
     * When the slot has no RilExt, the registration is logged and lost, so callers must register
     * after creation; the other register methods below behave the same way.
     */
    public void registerHalConnect(int slotId, Handler handler, int what, Object object) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "registerHalConnect: RilExt is null");
            return;
        }
        rilExt.registerHalConnect(handler, what, object);
    }

    public void registerHalDisconnect(int slotId, Handler handler, int what, Object object) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "registerHalDisconnect: RilExt is null");
            return;
        }
        rilExt.registerHalDisconnect(handler, what, object);
    }

    /**
     * Returns -1 as the value for a slot without a RilExt.
     */
    public int getHalVersion(int slotId) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "getHalVersion: RilExt is null");
            return -1;
        }
        return rilExt.getHalVersion();
    }

    /**
     * If the slot has no RilExt, result is sent back at once with no AsyncResult attached, so the
     * caller's handler still gets a reply; result must not be null, since it is dereferenced.
     */
    public void sendCarrierId(int slotId, int carrierId, Message result) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "sendCarrierId: RilExt is null");
            result.sendToTarget();
            return;
        }
        rilExt.sendCarrierId(carrierId, result);
    }

    /**
     * Same fallback as sendCarrierId: the result message is returned empty when the slot is
     * missing.
     */
    public void sendCarrierConfigs(int slotId, List<CarrierConfig> keyValuePairs, Message result) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "sendCarrierConfigs: RilExt is null");
            result.sendToTarget();
            return;
        }
        rilExt.sendCarrierConfigs(keyValuePairs, result);
    }

    /**
     * Same empty-reply fallback when the slot has no RilExt.
     */
    public void setCarrierConfigUpdateStatus(int slotId, boolean status, Message result) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "setCarrierConfigUpdateStatus: RilExt is null");
            result.sendToTarget();
            return;
        }
        rilExt.setCarrierConfigUpdateStatus(status, result);
    }

    /**
     * Same empty-reply fallback when the slot has no RilExt.
     */
    public void sendPlmnBasedCarrierConfigs(int slotId, int plmnType, List<CarrierConfig> keyValuePairs,
            Message result) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "sendPlmnBasedCarrierConfigs: RilExt is null");
            result.sendToTarget();
            return;
        }
        rilExt.sendPlmnBasedCarrierConfigs(plmnType, keyValuePairs, result);
    }

    public void registerCarrierConfigChangeRegistrant(
            int slotId, Handler handler, int what, Object object) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "registerCarrierConfigChangeRegistrant: RilExt is null");
            return;
        }
        rilExt.registerCarrierConfigChangeRegistrant(handler, what, object);
    }

    public void registerPlmnChangeRegistrant(int slotId, Handler handler, int what, Object object) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "registerPlmnChangeRegistrant: RilExt is null");
            return;
        }
        rilExt.registerPlmnChangeRegistrant(handler, what, object);
    }

    public void registerIssueReport( int slotId, Handler handler, int what, Object object) {
        RilExt rilExt = getRilExt(slotId);
        if (rilExt == null) {
            Log.e(TAG, "registerIssueReport: RilExt is null");
            return;
        }
        rilExt.registerIssueReport(handler, what, object);
    }
}
