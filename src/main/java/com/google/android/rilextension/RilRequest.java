/*
 * Represents one pending RIL extension request: a request code, a completion Message, arguments,
 * and a serial used in logs. Instances come from a small static free list through obtain and go
 * back through release, with sPoolSync guarding the list. onError turns an error code into a
 * CommandException, logs it, and delivers it to the caller through the result message.
 */
package com.google.android.rilextension;

import android.os.AsyncResult;
import android.os.Message;
import android.util.Log;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class RilRequest {
    // --------Start Static Variables--------
    private static final String TAG = RilRequest.class.getSimpleName();
    private static final boolean DEBUG =
            Log.isLoggable(RilRequest.class.getSimpleName(), Log.DEBUG);

    static Random sRandom = new Random();

    /**
     * Shared by all requests on all threads, starting at 0.
     */
    static AtomicInteger sNextSerial = new AtomicInteger(0);
    private static Object sPoolSync = new Object();
    private static RilRequest sPool = null;
    private static int sPoolSize = 0;
    /**
     * At most four released requests are kept; further releases leave the object to the garbage
     * collector.
     */
    private static final int MAX_POOL_SIZE = 4;
    // --------End Static Variables--------

    // --------Start Instance Variables--------
    int mSerial;
    int mRequest;
    Message mResult;
    Object[] mArguments;

    /**
     * Holds a pointer to the next RilRequest for the pool. Guarded by
     * sPoolSync object.
     **/
    RilRequest mNext;
    // --------End Instance Variables--------

    private RilRequest() { }

    public static RilRequest obtain(int request, Message result) {
        RilRequest rr = null;
        synchronized(sPoolSync) {
            // Pops the head of the singly linked free list; clearing mNext detaches it from the
            // rest.
            if (sPool != null) {
                rr = sPool;
                sPool = rr.mNext;
                rr.mNext = null;
                sPoolSize--;
            }
        }
        if (rr == null) {
            rr = new RilRequest();
        }
        // The stored serial is the value before the update. After Integer.MAX_VALUE - 1 the next
        // value is MAX_VALUE % MAX_VALUE = 0, so serials wrap to 0 and never go negative.
        rr.mSerial = sNextSerial.getAndUpdate( v -> (v + 1) % Integer.MAX_VALUE);
        rr.mRequest = request;
        rr.mResult = result;
        // A null result is accepted, but a message without a target handler throws
        // NullPointerException.
        if (result != null && result.getTarget() == null) {
            throw new NullPointerException("Message target must not be null");
        }

        return rr;
    }

    /**
     * Pushes this request onto the free list only while fewer than MAX_POOL_SIZE are pooled,
     * clearing result and arguments; mSerial and mRequest are overwritten by the next obtain.
     */
    void release() {
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                this.mNext = sPool;
                sPool = this;
                sPoolSize++;
                mResult = null;
                mArguments = null;
            }
        }
    }

    /**
     * Shows the last four decimal digits, zero-padded, in brackets: serial 123456 gives "[3456]"
     * and serial 42 gives "[0042]".
     */
    String serialString() {
        StringBuilder sb = new StringBuilder(8);
        String sn = Integer.toString(mSerial % 10000);
        sb.append('[');
        for (int i = sn.length(); i < 4; i++) {
            sb.append('0');
        }
        sb.append(sn);
        sb.append(']');
        return sb.toString();
    }

    /**
     * Logs the exception and sends the result message with it attached as an AsyncResult.
     */
    void onError(int error, Object ret) {
        CommandException ex;

        ex = CommandException.fromRilErrno(error);

        Log.d(TAG, serialString() + "< " +
            RilExt.requestToString(mRequest)
            + " error: " + ex  + " ret="
            + RilExt.retToString(mRequest, ret)
            + " result=" + mResult);

        // AsyncResult.forMessage sets ret as the result and ex as the exception on the message
        // before it is sent.
        if (mResult != null && mResult.getTarget() != null) {
            AsyncResult.forMessage(mResult, ret, ex);
            mResult.sendToTarget();
        }
    }

    @Override
    public String toString() {
        // Produces, for example, "[0042]: " followed by the request name.
        String requestName = RilExt.requestToString(mRequest);
        return serialString() + ": " + requestName;
    }
}
