package com.google.android.rilextension;

import android.content.Intent;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;

/**
 * Runs on the main looper, so requests, replies and HAL events are all handled one at a time on
 * one thread.
 */
final class RilExtInterfaceManager$MainThreadHandler extends Handler {
    final RilExtInterfaceManager manager;

    @Override
    public void handleMessage(final Message msg) {
        Log.d(RilExtInterfaceManager.TAG, "handleMessage what=" + msg.what);
        switch (msg.what) {
            case 100: {
                final int slot = msg.arg1;
                final int carrierId = msg.arg2;
                // The HAL reply comes back to this same handler as code 200.
                final Message obtainMessage = this.obtainMessage(200);
                this.manager.mRilExtSlotController.sendCarrierId(slot, carrierId, obtainMessage);
                return;
            }
            case 200: {
                // Carrier id response needs no further handling.
                return;
            }
            case 101: {
                final int slot = msg.arg1;
                final List carrierConfig = (List)msg.obj;
                final Message obtainMessage3 = this.obtainMessage(201);
                this.manager.mRilExtSlotController.sendCarrierConfigs(slot, carrierConfig, obtainMessage3);
                return;
            }
            case 201: {
                // Carrier config response needs no further handling.
                return;
            }
            case 300: {
                final Object result = ((AsyncResult)msg.obj).result;
                // A result that is not an Integer slot id is ignored.
                if (result instanceof Integer) {
                    final int slot2 = (int)result;
                    Log.d(RilExtInterfaceManager.TAG, "RilExt#" + slot2 + " created.");
                    // The per-slot registrations happen only after that slot's HAL object reports
                    // that it was created.
                    this.manager.registerHalDisconnect(slot2);
                    this.manager.registerCarrierConfigChangeRegistrant(slot2);
                    this.manager.registerIssueReport(slot2);
                    return;
                }
                return;
            }
            case 301: {
                final Object result = ((AsyncResult)msg.obj).result;
                if (result instanceof Integer) {
                    final int slot2 = (int)result;
                    Log.d(RilExtInterfaceManager.TAG, "slot#" + slot2 + " disconnected.");
                    // A disconnect drops that slot's config state in the config manager.
                    this.manager.mRilExtConfigManager.resetSlot(slot2);
                    return;
                }
                return;
            }
            case 302: {
                final Object result = ((AsyncResult)msg.obj).result;
                // Results of any other type are ignored.
                if (result instanceof RegisterCarrierKey) {
                    final RegisterCarrierKey key = (RegisterCarrierKey)result;
                    this.manager.mRilExtConfigManager.registerKeys(key);
                    return;
                }
                return;
            }
            case 303: {
                final Object result = ((AsyncResult)msg.obj).result;
                if (result instanceof String) {
                    final String stringExtra = (String)result;
                    // Only holders of the named permission receive this broadcast. The reason
                    // travels in the ril_issue_reason extra.
                    final Intent intent = new Intent("com.google.android.rilextension.action.REPORT_RIL_ISSUE");
                    Log.i(RilExtInterfaceManager.TAG, "Bug reason: " + stringExtra);
                    intent.putExtra("ril_issue_reason", stringExtra);
                    intent.addFlags(16777216);
                    this.manager.mContext.sendBroadcast(intent, "com.google.android.rilextension.permission.REPORT_RIL_ISSUE");
                }
                return;
            }
            default: {
                // Unknown codes are only logged.
                Log.w(RilExtInterfaceManager.TAG, "MainThreadHandler: unexpected message code: " + msg.what);
            }
        }
    }

    RilExtInterfaceManager$MainThreadHandler(RilExtInterfaceManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }
}
