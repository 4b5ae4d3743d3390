/*
 * Client side of the per-slot RIL extension HAL over stable AIDL. initRilExt waits for the slot's
 * service, installs the response and indication callbacks and publishes the interface;
 * resetService, also run by the death recipient, undoes this. Each send method checks that the HAL
 * is connected, records a RilRequest under its serial in mRequestList and calls the HAL. A
 * response goes through processResponse, which removes the entry by serial, and then
 * processResponseDone, which logs, reports errors and releases the request. The HAL fields are
 * guarded by mLock and the request list by its own monitor.
 */
package com.google.android.rilextension;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncResult;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Registrant;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Log;
import android.util.SparseArray;

import hardware.google.ril_ext.CarrierConfig.ConfigValue;
import hardware.google.ril_ext.IRilExt;
import hardware.google.ril_ext.IRilExtIndication;
import hardware.google.ril_ext.IRilExtResponse;
import hardware.google.ril_ext.RilResponseInfo;

import java.util.List;

public class RilExt {
    private static final String TAG = RilExt.class.getSimpleName();
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * Indexed by slot id, so slot 0 uses "slot1"; a slot id outside 0 to 2 throws inside
     * initRilExt and ends in resetService.
     */
    static final String[] AIDL_SERVICE_NAME = {"slot1", "slot2", "slot3"};

    private final Context mContext;
    private int mSlotId;
    /**
     * Set last in initRilExt, after the callbacks and version are in place, and cleared in
     * resetService; null means there is no HAL connection.
     */
    private volatile IRilExt mRilExt;  // volatile since may be accessed from multiple threads
    private RilExtDeathRecipient mDeathRecipient;
    private IBinder mBinder;
    private IRilExtResponse mRilExtResponse;
    private IRilExtIndication mRilExtIndication;
    /**
     * Starts empty, so isRildPidChanged reports a change for any non-empty property value until
     * saveRildPid first runs.
     */
    private String mLastRildPid = "";
    private final Object mLock = new Object();

    /**
     * Pending requests keyed by serial; addRequest and findAndRemoveRequestFromList synchronize on
     * the list itself.
     */
    SparseArray<RilRequest> mRequestList = new SparseArray<>();

    /**
     * -1 until initRilExt reads the interface version, and -1 again after resetService.
     */
    private int mHalVersion = -1;

    // set for logging
    private final String mLogSuffix;

    // register for notify only
    protected Registrant mRegisterCarrierConfigChangeRegistrant = null;
    protected Registrant mRegisterPlmnChangeRegistrant = null;

    /**
     * Notified by initRilExt after a connection and by resetService when the connection is lost,
     * both times with the slot id as the result.
     */
    protected Registrant mRegisterHalConnectRegistrant = null;
    protected Registrant mRegisterHalDisconnectRegistrant = null;

    protected Registrant mRegisterIssueReportRegistrant = null;

    public RilExt(Context context, int slotId) {
        mContext = context;
        mSlotId = slotId;
        mLogSuffix = " [SLOT" + mSlotId + "]";
        mDeathRecipient = new RilExtDeathRecipient(this);
    }

    public int getSlotId() {
        return mSlotId;
    }

    /**
     * Names the four request codes used by the send methods for log lines; any other code gives a
     * placeholder.
     */
    public static String requestToString(int id) {
        switch(id) {
            case 100: return "SET_CARRIER_ID";
            case 101: return "SET_CARRIER_CONFIG";
            case 102: return "SET_PLMN_BASED_CARRIER_CONFIG";
            case 103: return "SET_CARRIER_CONFIG_UPDATE_STATUS";
            default: return "<unknown request>";
        }
    }

    static String retToString(int req, Object ret) {
        if (ret == null) return "";
        return ret.toString();
    }

    public void log(String s) {
        Log.i(TAG, s + mLogSuffix);
    }

    public void loge(String s) {
        Log.e(TAG, s + mLogSuffix);
    }

    /**
     * Acts only when the configured daemon service name equals one specific value; it then sets
     * three vendor system properties in order and logs any failure. For any other name, or none,
     * it only logs.
     */
    public void performRecovery() {
        log("Performing recovery actions.");

        String rilDaemonServiceName = getRilDaemonServiceName();
        if ("vendor.ril-daemon-mtk".equals(rilDaemonServiceName)) {
            try {
                SystemProperties.set("vendor.ril.mux.report.case", "2");
                SystemProperties.set("vendor.ril.muxreport", "1");
                SystemProperties.set("vendor.ril.mtk.restart", "1");
                log("MTK recovery properties set successfully.");
            } catch (Exception e) {
                loge("Failed to set MTK recovery properties: " + e);
            }
        }
    }

    /**
     * Compares the current rild pid property with the value stored by the last saveRildPid; a
     * missing property reads as empty.
     */
    public boolean isRildPidChanged() {
        String currentPid = SystemProperties.get("rilext.vendor.rild.pid", "");
        log("isRildPidChanged: currentPid=" + currentPid + " mLastRildPid=" + mLastRildPid);
        return !mLastRildPid.equals(currentPid);
    }

    /**
     * Looks up the string resource by name in this context's package; returns null when the
     * resource isn't defined or is empty.
     */
    public String getRilDaemonServiceName() {
        Resources r = mContext.getResources();
        int resId = r.getIdentifier(
                "config_ril_daemon_service_name", "string", mContext.getPackageName());
        if (resId != Resources.ID_NULL) {
            String serviceName = r.getString(resId);
            if (serviceName != null && !serviceName.isEmpty()) {
                return serviceName;
            }
        }
        return null;
    }

    /**
     * Notifies disconnect first, then clears all HAL fields under mLock so that rilExt() returns
     * null from then on, and unlinks the death recipient outside the lock. Runs after a failed
     * initRilExt and after binder death.
     */
    final void resetService() {
        log("IRilExt service down: Resetting HAL interfaces.");

        // Notify registrants about HAL disconnection immediately.
        if (mRegisterHalDisconnectRegistrant != null) {
            mRegisterHalDisconnectRegistrant.notifyRegistrant(
                    new AsyncResult(null, mSlotId, null));
        }

        IBinder binderToUnlink;
        // Synchronize on mLock to ensure atomic update and read of HAL interface states.
        synchronized (mLock) {
            mRilExt = null;
            mRilExtResponse = null;
            mRilExtIndication = null;
            // The binder is taken out under the lock, so only one caller unlinks it; a second
            // reset finds null.
            binderToUnlink = mBinder;
            mBinder = null;
            mHalVersion = -1;
        }
        if (binderToUnlink != null) {
            try {
                binderToUnlink.unlinkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
                loge("IRilExt binder is null" + e);
            }
        }
    }

    /**
     * Reads the interface under mLock; the send methods use it to decide whether the HAL is
     * connected.
     */
    private IRilExt rilExt() {
        // Synchronize on mLock for synchronizing HAL interface access.
        synchronized (mLock) {
            return mRilExt;
        }
    }

    /**
     * Registers for HAL services and sets up callbacks.
     */
    public void initRilExt() {
        try {
            log("initRilExt: connect to IRilExt Stable AIDL");
            // Blocks until this slot's declared service is available; a null result is taken to
            // mean the stable AIDL service is not in use.
            IBinder stableInstance =
            Binder.allowBlocking(
                ServiceManager.waitForDeclaredService(IRilExt.DESCRIPTOR + "/"
                        + AIDL_SERVICE_NAME[mSlotId]));
            if (stableInstance == null) {
                loge("initRilExt: Stable AIDL is NOT used.");
                return;
            }

            IRilExt stableAidlInstance = IRilExt.Stub.asInterface(stableInstance);
            if (stableAidlInstance == null) {
                loge("initRilExt: mAidlInstance is null");
                return;
            }

            IRilExtResponse rilResponse = new RilExtResponse(this);
            IRilExtIndication rilIndication = new RilExtIndication(this);

            // The callbacks are registered and the version read before mRilExt is set, so rilExt()
            // never returns an interface without its callbacks.
            synchronized (mLock) {
                mBinder = stableInstance;
                mRilExtResponse = rilResponse;
                mRilExtIndication = rilIndication;
                stableAidlInstance.setCallback(rilResponse, rilIndication);

                mHalVersion = stableAidlInstance.getInterfaceVersion();
                log("initRilExt: setCallback");
                mRilExt = stableAidlInstance;
            }

            // Setup a Death recipient for cleanup by linking to the binder.
            stableInstance.linkToDeath(mDeathRecipient, 0);

            // Notify registered listeners about HAL connection.
            if (mRegisterHalConnectRegistrant != null) {
                mRegisterHalConnectRegistrant.notifyRegistrant(
                        new AsyncResult(null, mSlotId, null));
            }

        } catch (Exception e) {
            // Any failure, including a slot id with no service name, undoes the partial setup
            // through resetService, which also notifies disconnect.
            loge("initRilExt: Exception: " + e);
            resetService();
        }
    }

    /**
     * Stores the current rild pid property as the value later isRildPidChanged calls compare
     * against.
     */
    public void saveRildPid() {
        String currentPid = SystemProperties.get("rilext.vendor.rild.pid", "");
        log("saveRildPid: saved RILD PID = " + currentPid);
        mLastRildPid = currentPid;
    }

    public int getHalVersion() {
        return mHalVersion;
    }

    /**
     * With no HAL, the caller's Message is sent back unchanged and no request is recorded;
     * otherwise the request is recorded under a new serial before the call, so that the response
     * can be matched to it. If the call throws, a request still pending is answered with
     * GENERIC_FAILURE.
     */
    public void sendCarrierId(int carrierId, Message response) {
        IRilExt rilExt = rilExt();
        if (rilExt == null) {
            response.sendToTarget();
            return;
        }

        RilRequest rr = obtainRequest(100, response);
        log(rr.serialString() + "> " + requestToString(rr.mRequest));

        try {
            rilExt.sendCarrierId(rr.mSerial, carrierId);
        } catch (Exception e) {
            loge("to IRilExt: Exception: " + e);
            failRequest(rr);
        }
    }

    /**
     * Copies the key and sets the one union field that matches the value's runtime type: boolean,
     * int, long or String, each single or as an array. For any other type, or null, no setter is
     * called. Example: an Integer 5 goes through setIntValue(5).
     */
    public static hardware.google.ril_ext.CarrierConfig convertToHalCarrierConfigAidl(
            CarrierConfig config) {

        hardware.google.ril_ext.CarrierConfig result = new hardware.google.ril_ext.CarrierConfig();

        result.configKey = config.configKey;

        ConfigValue configValue = new ConfigValue();
        result.configValue = configValue;

        if (config.configValue instanceof Boolean) {
            configValue.setBoolValue((boolean) config.configValue);
        } else if (config.configValue instanceof boolean[]) {
            configValue.setBoolArray((boolean[]) config.configValue);
        } else if (config.configValue instanceof Integer) {
            configValue.setIntValue((int) config.configValue);
        } else if (config.configValue instanceof int[]) {
            configValue.setIntArray((int[]) config.configValue);
        } else if (config.configValue instanceof Long) {
            configValue.setLongValue((long) config.configValue);
        } else if (config.configValue instanceof long[]) {
            configValue.setLongArray((long[]) config.configValue);
        } else if (config.configValue instanceof String) {
            configValue.setStringValue((String) config.configValue);
        } else if (config.configValue instanceof String[]) {
            configValue.setStringArray((String[]) config.configValue);
        }

        return result;
    }

    public void sendCarrierConfigs(List<CarrierConfig> carrierConfigs, Message response) {
        IRilExt rilExt = rilExt();
        if (rilExt == null) {
            response.sendToTarget();
            return;
        }

        // Conversion runs before obtainRequest, so a failing conversion throws to the caller and
        // leaves no pending request.
        hardware.google.ril_ext.CarrierConfig[] aidlConfigs =
        carrierConfigs.stream()
                .map(config -> convertToHalCarrierConfigAidl(config))
                .toArray(i -> new hardware.google.ril_ext.CarrierConfig[i]);

        RilRequest rr = obtainRequest(101, response);
        log(rr.serialString() + "> " + requestToString(rr.mRequest));

        try {
            rilExt.sendCarrierConfigs(rr.mSerial, aidlConfigs);
        } catch (Exception e) {
            loge("to IRilExt: Exception: " + e);
            failRequest(rr);
        }


    }

    /**
     * Follows the same pattern as sendCarrierId, with request code 103 and the status flag.
     */
    public void setCarrierConfigUpdateStatus(boolean isUpdated, Message response) {
        IRilExt rilExt = rilExt();
        if (rilExt == null) {
            response.sendToTarget();
            return;
        }

        RilRequest rr = obtainRequest(103, response);
        log(rr.serialString() + "> " + requestToString(rr.mRequest));

        try {
            rilExt.setCarrierConfigUpdateStatus(rr.mSerial, isUpdated);
        } catch (Exception e) {
            loge("to IRilExt: Exception: " + e);
            failRequest(rr);
        }
   
    }

    /**
     * Passes the PLMN type (0 = SIM PLMN, 1 = network PLMN) to the HAL; otherwise it works like
     * sendCarrierConfigs.
     */
    public void sendPlmnBasedCarrierConfigs(int plmnType, List<CarrierConfig> carrierConfigs,
            Message response) {
        IRilExt rilExt = rilExt();
        if (rilExt == null) {
            response.sendToTarget();
            return;
        }

        hardware.google.ril_ext.CarrierConfig[] aidlConfigs =
        carrierConfigs.stream()
                .map(config -> convertToHalCarrierConfigAidl(config))
                .toArray(i -> new hardware.google.ril_ext.CarrierConfig[i]);

        RilRequest rr = obtainRequest(102, response);
        log(rr.serialString() + "> " + requestToString(rr.mRequest));

        try {
            rilExt.sendPlmnBasedCarrierConfigs(rr.mSerial, plmnType, aidlConfigs);
        } catch (Exception e) {
            loge("to IRilExt: Exception: " + e);
            failRequest(rr);
        }

    }

    /**
     * Each register method replaces any earlier registrant for its event, so only one handler is
     * kept per event.
     */
    public void registerCarrierConfigChangeRegistrant(Handler handler, int what, Object obj) {
        mRegisterCarrierConfigChangeRegistrant =
                new Registrant(handler, what, obj);
    }

    public void registerPlmnChangeRegistrant(Handler handler, int what, Object obj) {
        mRegisterPlmnChangeRegistrant =
                new Registrant(handler, what, obj);
    }

    public void registerHalConnect(Handler handler, int what, Object object) {
        mRegisterHalConnectRegistrant = new Registrant(handler, what, object);
    }

    public void registerHalDisconnect(Handler handler, int what, Object object) {
        mRegisterHalDisconnectRegistrant =
                new Registrant(handler, what, object);
    }

    public void registerIssueReport(Handler handler, int what, Object object) {
        mRegisterIssueReportRegistrant =
                new Registrant(handler, what, object);
    }

    private void addRequest(RilRequest rr) {
        synchronized (mRequestList) {
            mRequestList.append(rr.mSerial, rr);
        }
    }

    /**
     * Records the request in mRequestList before the HAL call is made, so even a fast response
     * finds it by serial.
     */
    private RilRequest obtainRequest(int request, Message result) {
        RilRequest rr = RilRequest.obtain(request, result);
        addRequest(rr);
        return rr;
    }

    /**
     * Answers a request whose HAL call threw with GENERIC_FAILURE and releases it, unless a
     * response has already taken it out of mRequestList.
     */
    private void failRequest(RilRequest rr) {
        if (findAndRemoveRequestFromList(rr.mSerial) != null) {
            rr.onError(1, null);
            rr.release();
        }
    }

    /**
     * Removes the pending request for the response serial and returns it; an unknown serial, such
     * as one from a repeated response, is logged and gives null. processResponseDone takes the
     * returned request next.
     */
    public RilRequest processResponse(RilResponseInfo responseInfo) {
        int serial = responseInfo.serial;
        int error = responseInfo.error;
        RilRequest rr = findAndRemoveRequestFromList(serial);
        if (rr == null) {
            loge("processResponse: Unexpected response! serial: " + serial + " error: " + error);
            return null;
        }
        return rr;
    }

    /**
     * Logs the result on success; on a non-zero error it passes the error code and ret to the
     * request's onError. The request is released either way.
     */
    public void processResponseDone(RilRequest rr, RilResponseInfo responseInfo,
            Object ret) {
        if (responseInfo.error == 0) {
            log(rr.serialString() + "< " + requestToString(rr.mRequest)
                   + " " + retToString(rr.mRequest, ret));
        } else {
            log(rr.serialString() + "< " + requestToString(rr.mRequest)
                   + " error " + responseInfo.error);
            rr.onError(responseInfo.error, ret);
        }
        if (rr != null) {
            rr.release();
        }
    }

    /**
     * Lookup and removal happen under one lock, so each serial is handed out at most once.
     */
    public RilRequest findAndRemoveRequestFromList(int serial) {
        synchronized (mRequestList) {
            RilRequest rr = mRequestList.get(serial);
            if (rr != null) {
                mRequestList.remove(serial);
            }

            return rr;
        }
    }

    /**
     * Reconnects the RIL extension HAL when its binder dies: the owning RilExt is reset and then
     * initialized again.
     */
    // Death recipient class for monitoring IRilExt service.
    /* package */ static final class RilExtDeathRecipient implements IBinder.DeathRecipient
    {
        final RilExt rilExt;

        RilExtDeathRecipient(RilExt rilExt) {
            this.rilExt = rilExt;
        }

        @Override
        public void binderDied() {
            rilExt.loge(" IRilExt Died");
            // Runs on a binder thread, where the initRilExt call that follows blocks until the
            // service is available again.
            rilExt.resetService();
            // Try to restart the connection.
            rilExt.initRilExt();
        }
    }
}
