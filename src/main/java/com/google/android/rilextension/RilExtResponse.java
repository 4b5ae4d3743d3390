/*
 * Handles the ril_ext HAL's replies to the four requests RilExt sends. Each reply is matched to
 * its RilRequest through RilExt.processResponse. On success the caller's message is completed, and
 * processResponseDone then runs for the request.
 */
package com.google.android.rilextension;

import android.os.AsyncResult;
import android.os.Message;
import android.util.Log;

import hardware.google.ril_ext.IRilExtResponse;
import hardware.google.ril_ext.RilResponseInfo;

public class RilExtResponse extends IRilExtResponse.Stub {
    private static final boolean DEBUG = Log.isLoggable(
            RilExtResponse.class.getSimpleName(), Log.DEBUG);

    private RilExt mRilExt;

    public RilExtResponse(RilExt rilExt) {
        mRilExt = rilExt;
    }

    /**
     * Puts an AsyncResult holding ret and no exception into msg.obj, then delivers it to the
     * message's target handler; a request without a result message is skipped.
     */
    static void sendMessageResponse(Message msg, Object ret) {
        if (msg != null) {
            AsyncResult.forMessage(msg, ret, null);
            msg.sendToTarget();
        }
    }

    @Override
    public void sendCarrierIdResponse(RilResponseInfo info) {
        RilRequest rr = mRilExt.processResponse(info);
        // When processResponse returns null, the reply is dropped entirely.
        if (rr != null) {
            // Only error 0 sends the result message; for any other error nothing is sent here, and
            // processResponseDone runs in both cases.
            if (info.error == 0) {
                Object ret = null;
                sendMessageResponse(rr.mResult, ret);
            }
            mRilExt.processResponseDone(rr, info, null);
        }
    }

    @Override
    public void sendCarrierConfigsResponse(RilResponseInfo info) {
        RilRequest rr = mRilExt.processResponse(info);
        if (rr != null) {
            if (info.error == 0) {
                Object ret = null;
                sendMessageResponse(rr.mResult, ret);
            }
            mRilExt.processResponseDone(rr, info, null);
        }
    }

    @Override
    public void sendPlmnBasedCarrierConfigsResponse(RilResponseInfo info) {
        RilRequest rr = mRilExt.processResponse(info);
        if (rr != null) {
            if (info.error == 0) {
                Object ret = null;
                sendMessageResponse(rr.mResult, ret);
            }
            mRilExt.processResponseDone(rr, info, null);
        }
    }

    @Override
    public void setCarrierConfigUpdateStatusResponse(RilResponseInfo info) {
        RilRequest rr = mRilExt.processResponse(info);
        if (rr != null) {
            if (info.error == 0) {
                Object ret = null;
                sendMessageResponse(rr.mResult, ret);
            }
            mRilExt.processResponseDone(rr, info, null);
        }
    }

    @Override
    public String getInterfaceHash() {
        // Same fixed value that RilExtIndication returns; this stub also reports interface version
        // 2.
        return "dd938a30f344b2d75139e286ceef40beae43f248";
    }

    @Override
    public int getInterfaceVersion() {
        return 2;
    }
}
