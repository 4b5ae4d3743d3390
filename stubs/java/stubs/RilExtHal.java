/*
 * Stand-in for the modem's ril_ext HAL service (a device, not rebuilt here), one instance a slot.
 * It is a plain Binder, not attached as a local IRilExt, so the app reaches it through
 * IRilExt.Stub.Proxy and every call is parceled as on a phone. It reads each request (codes 1 to
 * 5 and the version query, answered with version 2), logs it under the tag RilExtHal, keeps it in
 * requests, and answers it at once through the app's response binder with
 * RilResponseInfo(serial, error). The indications go through the app's indication binder, and
 * die() calls the DeathRecipient the app linked.
 */
package stubs;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import hardware.google.ril_ext.CarrierConfig;
import hardware.google.ril_ext.IRilExt;
import hardware.google.ril_ext.IRilExtIndication;
import hardware.google.ril_ext.IRilExtResponse;
import hardware.google.ril_ext.RilResponseInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class RilExtHal extends Binder {
    private static final String TAG = "RilExtHal";
    private static final int GET_INTERFACE_VERSION = 16777215;

    private final String mName;
    /** Each request as logged, for example "sendCarrierId 1839" or "sendCarrierConfigs a=1 b=". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The RilError code that the answers carry. */
    public volatile int error = 0;
    private volatile IBinder mResponse;
    private volatile IBinder mIndication;
    private volatile DeathRecipient mDeathRecipient;

    public RilExtHal(String name) {
        mName = name;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code != GET_INTERFACE_VERSION && (code < 1 || code > 5)) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(IRilExt.DESCRIPTOR);
        boolean answered = code > 1 && code <= 5;
        int serial = answered ? data.readInt() : 0;
        String request;
        switch (code) {
            case 1:
                mResponse = data.readStrongBinder();
                mIndication = data.readStrongBinder();
                request = "setCallback";
                break;
            case 2:
                request = "sendCarrierId " + data.readInt();
                break;
            case 3:
                request = "sendCarrierConfigs" + configs(data);
                break;
            case 4:
                request = "sendPlmnBasedCarrierConfigs " + data.readInt() + configs(data);
                break;
            case 5:
                request = "setCarrierConfigUpdateStatus " + data.readBoolean();
                break;
            default:
                request = "getInterfaceVersion";
        }
        Log.i(TAG, mName + " < " + request + (answered ? " [serial " + serial + "]" : ""));
        requests.add(request);
        reply.writeNoException();
        if (code == GET_INTERFACE_VERSION) {
            reply.writeInt(2);
        } else if (answered) {
            respond(code - 1, serial, error);
        }
        return true;
    }

    private static String configs(Parcel data) {
        StringBuilder sb = new StringBuilder();
        for (CarrierConfig config : data.createTypedArray(CarrierConfig.CREATOR)) {
            sb.append(' ').append(config.configKey).append('=').append(config.configValue);
        }
        return sb.toString();
    }

    /** Sends IRilExtResponse code (request code - 1) with the given serial and error. */
    public void respond(int code, int serial, int error) {
        RilResponseInfo info = new RilResponseInfo();
        info.serial = serial;
        info.error = error;
        Log.i(TAG, mName + " > response " + code + " serial " + serial + " error " + error);
        send(mResponse, IRilExtResponse.DESCRIPTOR, code, p -> p.writeTypedObject(info, 0));
    }

    public void registerCarrierConfigChange(String[] registered, String[] unregistered) {
        send(mIndication, IRilExtIndication.DESCRIPTOR, 1, p -> {
            p.writeStringArray(registered);
            p.writeStringArray(unregistered);
        });
    }

    public void triggerBugreport(String reason) {
        send(mIndication, IRilExtIndication.DESCRIPTOR, 2, p -> p.writeString(reason));
    }

    public void registerPlmnBasedCarrierConfigChange(int plmnType, String[] keys) {
        send(mIndication, IRilExtIndication.DESCRIPTOR, 3, p -> {
            p.writeInt(plmnType);
            p.writeStringArray(keys);
        });
    }

    public void plmnChanged(int plmnType, String plmn) {
        send(mIndication, IRilExtIndication.DESCRIPTOR, 4, p -> {
            p.writeInt(plmnType);
            p.writeString(plmn);
        });
    }

    private static void send(IBinder target, String descriptor, int code, Consumer<Parcel> args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            args.accept(data);
            target.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        mDeathRecipient = recipient;
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        mDeathRecipient = null;
        return true;
    }

    /** The HAL process dies: the linked DeathRecipient hears of it, as from a binder thread. */
    public void die() {
        Log.i(TAG, mName + " dies");
        mDeathRecipient.binderDied();
    }
}
