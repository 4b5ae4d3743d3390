/*
 * Runs the RIL extension's control flow on the main thread. Public calls post messages to
 * MainThreadHandler, which forwards them to RilExtSlotController with a response message. HAL-side
 * events (RilExt created, HAL connect and disconnect, key registrations, PLMN changes, issue
 * reports) return as AsyncResult messages on the same handler. Creating a RilExt for a slot
 * triggers registration of every per-slot listener and then its init. Carrier-config work goes to
 * RilExtConfigManager, and issue reports become a permission-guarded broadcast. Slot 0 gets a
 * 10-second watchdog that starts recovery if the daemon's process did not restart after a
 * disconnect.
 */
package com.google.android.rilextension;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.os.UpdateEngine;
import android.os.UpdateEngineCallback;
import android.util.Log;

import java.util.List;

public class RilExtInterfaceManager {
    static final String TAG = RilExtInterfaceManager.class.getSimpleName();
    private static final boolean DEBUG = Log.isLoggable(
            RilExtInterfaceManager.class.getSimpleName(), Log.DEBUG);

    final Context mContext;
    final RilExtConfigManager mRilExtConfigManager;
    final RilExtSlotController mRilExtSlotController;
    final MainThreadHandler mMainThreadHandler;
    /**
     * Null until the first slot-0 HAL connect on HAL version 2 or later; it is never cleared, so
     * later connects skip binding.
     */
    UpdateEngine mUpdateEngine;

    public RilExtInterfaceManager(Context context) {
        // The handler and RilExtConfigManager share the main looper, so all message handling in
        // this class runs one message at a time on that thread.
        Looper looper = Looper.getMainLooper();

        mContext = context;
        mMainThreadHandler = new MainThreadHandler(this, looper);

        mRilExtSlotController = new RilExtSlotController(context, this);
        // The creation listener is subscribed before createRilExt so the handler is already
        // listening when a RilExt reports it was created.
        registerHalObjCreated();
        mRilExtSlotController.createRilExt();
        mRilExtConfigManager = new RilExtConfigManager(context, this, looper);
    }

    private void registerHalObjCreated() {
        mRilExtSlotController.registerHalObjCreated(mMainThreadHandler,
                MainThreadHandler.EVENT_RILEXT_CREATED, null);
    }

    /**
     * Each register method subscribes the shared handler to one per-slot event, tagged with the
     * code that handleMessage switches on.
     */
    final void registerHalConnect(int slotId) {
        mRilExtSlotController.registerHalConnect(slotId, mMainThreadHandler,
                MainThreadHandler.EVENT_HAL_CONNECT, null);
    }

    final void registerHalDisconnect(int slotId) {
        mRilExtSlotController.registerHalDisconnect(slotId, mMainThreadHandler,
                MainThreadHandler.EVENT_HAL_DISCONNECT, null);
    }

    final void registerCarrierConfigChangeRegistrant(int slotId) {
        mRilExtSlotController.registerCarrierConfigChangeRegistrant(slotId, mMainThreadHandler,
                MainThreadHandler.EVENT_REGISTER_CARRIER_CONFIG_CHANGE, null);
    }

    final void registerPlmnChangeRegistrant(int slotId) {
        mRilExtSlotController.registerPlmnChangeRegistrant(slotId, mMainThreadHandler,
                MainThreadHandler.EVENT_REGISTER_PLMN_CHANGE, null);
    }

    final void registerIssueReport(int slotId) {
        mRilExtSlotController.registerIssueReport(slotId, mMainThreadHandler,
                MainThreadHandler.EVENT_REGISTER_ISSUE_REPORT, null);
    }

    final void initRilExt(int slotId) {
        mRilExtSlotController.initRilExt(slotId);
    }

    /**
     * Callable from any thread: the work is posted and runs later on the main thread, with arg1 =
     * slot and arg2 = carrier id.
     */
    public void sendCarrierId(int slotId, int carrierId) {
        mMainThreadHandler.obtainMessage(MainThreadHandler.EVENT_SEND_CARRIER_ID,
                slotId, carrierId).sendToTarget();
    }

    public void sendCarrierConfigs(int slotId, List<CarrierConfig> configs) {
        // The list travels as msg.obj; arg2 is unused and set to 0.
        mMainThreadHandler.obtainMessage(MainThreadHandler.EVENT_SEND_CARRIER_CONFIGS,
                slotId, 0 , configs).sendToTarget();
    }

    public void setCarrierConfigUpdateStatus(int slotId, boolean status) {
        // The version check runs on the caller's thread; below version 2 the request is logged and
        // dropped, so no response message ever follows.
        if (mRilExtSlotController.getHalVersion(slotId) > 1) {
            mMainThreadHandler.obtainMessage(MainThreadHandler.EVENT_SET_CARRIER_CONFIG_UPDATE,
            slotId, status ? 1 : 0).sendToTarget();
        } else {
            Log.w(TAG, "setCarrierConfigUpdateStatus: HAL version is too low.");
        }
    }

    public void sendPlmnBasedCarrierConfigs(int slotId, int plmnType,
            List<CarrierConfig> configs) {
        // plmnType is forwarded unchecked in arg2; the indication side uses 0 for SIM PLMN and 1
        // for network PLMN.
        mMainThreadHandler.obtainMessage(MainThreadHandler.EVENT_SEND_PLMN_BASED_CARRIER_CONFIGS,
                slotId, plmnType , configs).sendToTarget();
    }

    /**
     * Requests use 1xx and their replies the matching 2xx code (101 → 201); 3xx codes are HAL
     * events and the recovery timer.
     */
    static final class MainThreadHandler extends Handler {
        public static final int EVENT_SEND_CARRIER_ID = 100;
        public static final int EVENT_SEND_CARRIER_CONFIGS = 101;
        public static final int EVENT_SEND_PLMN_BASED_CARRIER_CONFIGS = 102;
        public static final int EVENT_SET_CARRIER_CONFIG_UPDATE = 103;

        public static final int EVENT_SEND_CARRIER_ID_RESPONSE = 200;
        public static final int EVENT_SEND_CARRIER_CONFIGS_RESPONSE = 201;
        public static final int EVENT_SEND_PLMN_BASED_CARRIER_CONFIGS_RESPONSE = 202;
        public static final int EVENT_SET_CARRIER_CONFIG_UPDATE_RESPONSE = 203;

        public static final int EVENT_RILEXT_CREATED = 300;

        public static final int EVENT_HAL_DISCONNECT = 301;
        public static final int EVENT_REGISTER_CARRIER_CONFIG_CHANGE = 302;
        public static final int EVENT_REGISTER_ISSUE_REPORT  = 303;
        public static final int EVENT_REGISTER_PLMN_CHANGE = 304;
        public static final int EVENT_HAL_CONNECT = 305;

        public static final int EVENT_RECOVERY_TIMEOUT = 306;

        RilExtInterfaceManager manager;

        MainThreadHandler(RilExtInterfaceManager manager, Looper looper) {
            super(looper);
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage what=" + msg.what);
            Message message;
            int slotId;
            List<CarrierConfig> configs;
            switch (msg.what) {
                case EVENT_SEND_CARRIER_ID:
                    slotId = msg.arg1;
                    int carrierId = msg.arg2;
                    // The response message targets this same handler, so the controller's reply
                    // returns here as the matching 2xx code.
                    message = obtainMessage(EVENT_SEND_CARRIER_ID_RESPONSE);
                    manager.mRilExtSlotController.sendCarrierId(slotId, carrierId, message);
                    break;
                case EVENT_SEND_CARRIER_CONFIGS:
                    slotId = msg.arg1;
                    configs = (List<CarrierConfig>) msg.obj;
                    message = obtainMessage(EVENT_SEND_CARRIER_CONFIGS_RESPONSE);
                    manager.mRilExtSlotController.sendCarrierConfigs(slotId, configs, message);
                    break;
                case EVENT_SEND_PLMN_BASED_CARRIER_CONFIGS:
                    slotId = msg.arg1;
                    int plmnType = msg.arg2;
                    configs = (List<CarrierConfig>) msg.obj;
                    message = obtainMessage(EVENT_SEND_PLMN_BASED_CARRIER_CONFIGS_RESPONSE);
                    manager.mRilExtSlotController.sendPlmnBasedCarrierConfigs(
                            slotId, plmnType, configs, message);
                    break;
                case EVENT_SET_CARRIER_CONFIG_UPDATE:
                    slotId = msg.arg1;
                    // Turns the 1/0 that setCarrierConfigUpdateStatus packed into arg2 back into a
                    // boolean.
                    boolean status = msg.arg2 != 0;
                    message = obtainMessage(EVENT_SET_CARRIER_CONFIG_UPDATE_RESPONSE);
                    manager.mRilExtSlotController.setCarrierConfigUpdateStatus(slotId, status, message);
                    break;
                // Replies are only consumed; neither success nor failure is acted on.
                case EVENT_SEND_CARRIER_ID_RESPONSE:
                case EVENT_SEND_CARRIER_CONFIGS_RESPONSE:
                case EVENT_SEND_PLMN_BASED_CARRIER_CONFIGS_RESPONSE:
                case EVENT_SET_CARRIER_CONFIG_UPDATE_RESPONSE:
                    break;
                case EVENT_RILEXT_CREATED:
                    AsyncResult ar = (AsyncResult) msg.obj;
                    // instanceof also rejects a null result, so a malformed notification is
                    // ignored instead of throwing on the main thread.
                    if (ar.result instanceof Integer) {
                        slotId = (Integer) ar.result;
                        Log.d(TAG, "RilExt#" + slotId + " created.");
                        // Listeners are registered before initRilExt so events raised once init
                        // starts reach this handler.
                        manager.registerHalConnect(slotId);
                        manager.registerHalDisconnect(slotId);
                        manager.registerCarrierConfigChangeRegistrant(slotId);
                        manager.registerPlmnChangeRegistrant(slotId);
                        manager.registerIssueReport(slotId);
                        manager.initRilExt(slotId);
                    }
                    break;
                case EVENT_HAL_CONNECT:
                    ar = (AsyncResult) msg.obj;
                    if (ar.result instanceof Integer) {
                        slotId = (Integer) ar.result;
                        Log.d(TAG, "slot#" + slotId + " connected.");
                        // Only slot 0 tracks the daemon pid and runs the recovery watchdog.
                        if (slotId == 0) {
                            // The saved pid is the baseline that isRildPidChanged compares against
                            // when a recovery timeout fires.
                            manager.mRilExtSlotController.saveRildPid(slotId);
                            String name = manager.mRilExtSlotController.getRilDaemonServiceName(slotId);
                            if (name != null) {
                                // Cancels every pending timeout, including ones queued by repeated
                                // disconnects. Example: disconnect at 0 s arms recovery for 10 s;
                                // a connect at 4 s removes it.
                                removeMessages(EVENT_RECOVERY_TIMEOUT);
                            }
                        }
                        // Bind to UpdateEngine once, for slot 0 on HAL version 2 and later
                        if (manager.mUpdateEngine == null && slotId == 0 &&
                                manager.mRilExtSlotController.getHalVersion(slotId) > 1) {
                            try {
                                // Assigned before bind: if bind throws, the field stays set and no
                                // retry happens; if the constructor throws, it stays null and the
                                // next slot-0 connect tries again.
                                manager.mUpdateEngine = new UpdateEngine();
                                manager.mUpdateEngine.bind(new UpdateEngineCallback() {
                                    @Override
                                    public void onStatusUpdate(int status, float percent) {
                                        if (status == UpdateEngine.UpdateStatusConstants.UPDATED_NEED_REBOOT) {
                                            Log.i(TAG, "UPDATED_NEED_REBOOT");
                                            // persist properties survive the reboot, recording the
                                            // build id that ran before the update plus a flag that
                                            // an update was applied.
                                            SystemProperties.set("persist.rilext.pre_sw_id",
                                                    SystemProperties.get("ro.build.id", ""));
                                            SystemProperties.set("persist.rilext.sw_update", "1");
                                        }
                                    }
                                    @Override
                                    public void onPayloadApplicationComplete(int errorCode) { }
                                });
                            } catch (Exception e) {
                                Log.e(TAG, "Exception during UpdateEngine init and bind", e);
                            }
                        }
                    }
                    break;
                case EVENT_HAL_DISCONNECT:
                    ar = (AsyncResult) msg.obj;
                    if (ar.result instanceof Integer) {
                        slotId = (Integer) ar.result;
                        Log.d(TAG, "slot#" + slotId + " disconnected.");
                        // Carrier-config state is reset on every disconnect, for any slot.
                        manager.mRilExtConfigManager.resetSlot(slotId);
                        // Start recovery if RILD does not come back within 10 seconds
                        if (slotId == 0
                                && manager.mRilExtSlotController.getRilDaemonServiceName(slotId) != null) {
                            // Arms a one-shot 10000 ms timer carrying the slot in arg1, only when
                            // a daemon service name is known.
                            sendMessageDelayed(obtainMessage(EVENT_RECOVERY_TIMEOUT, slotId, 0),
                                    10000L);
                        }
                    }
                    break;
                case EVENT_REGISTER_CARRIER_CONFIG_CHANGE:
                    ar = (AsyncResult) msg.obj;
                    if (ar.result instanceof RegisterCarrierKey) {
                        RegisterCarrierKey key = (RegisterCarrierKey) ar.result;
                        manager.mRilExtConfigManager.registerKeys(key);
                    }
                    break;
                case EVENT_REGISTER_ISSUE_REPORT:
                    ar = (AsyncResult) msg.obj;
                    if (ar.result instanceof String) {
                        String reason = (String) ar.result;
                        Intent intent = new Intent("com.google.android.rilextension.action.REPORT_RIL_ISSUE");
                        Log.i(TAG, "Bug reason: " + reason);
                        intent.putExtra("ril_issue_reason", reason);
                        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
                        // Only receivers holding the named permission get this;
                        // FLAG_RECEIVER_INCLUDE_BACKGROUND lets manifest-declared receivers in
                        // background apps receive it too.
                        manager.mContext.sendBroadcast(intent,
                                "com.google.android.rilextension.permission.REPORT_RIL_ISSUE");
                    }
                    break;
                case EVENT_REGISTER_PLMN_CHANGE:
                    ar = (AsyncResult) msg.obj;
                    if (ar.result instanceof PlmnUpdate) {
                        PlmnUpdate plmnUpdate = (PlmnUpdate) ar.result;
                        manager.mRilExtConfigManager.plmnUpdate(plmnUpdate);
                    }
                    break;
                case EVENT_RECOVERY_TIMEOUT:
                    slotId = msg.arg1;
                    Log.e(TAG, "Recovery timer expired for slot#" + slotId);
                    // A pid different from the one saved on connect means the daemon restarted on
                    // its own; an unchanged pid forces recovery.
                    if (manager.mRilExtSlotController.isRildPidChanged(slotId)) {
                        Log.i(TAG, "RILD is back.");
                    } else {
                        manager.mRilExtSlotController.performRecovery(slotId);
                    }
                    break;
                default:
                    Log.w(TAG, "MainThreadHandler: unexpected message code: " + msg.what);
                    break;
            }
        }
    }
}
