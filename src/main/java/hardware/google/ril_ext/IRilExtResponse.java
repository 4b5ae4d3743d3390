/*
 * Receiving side of a callback interface that delivers one RilResponseInfo per request kind,
 * reporting the outcome of carrier ID, carrier config and update status requests. Stub.onTransact
 * checks the interface token and answers the version and hash codes directly. For codes 1 to 4 it
 * reads exactly one typed RilResponseInfo, rejects trailing data, passes it to the subclass's
 * method and writes an empty success reply.
 */
package hardware.google.ril_ext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRilExtResponse extends IInterface {
    public static final String DESCRIPTOR = "hardware$google$ril_ext$IRilExtResponse".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void sendCarrierConfigsResponse(RilResponseInfo info);

    void sendCarrierIdResponse(RilResponseInfo info);

    void sendPlmnBasedCarrierConfigsResponse(RilResponseInfo info);

    void setCarrierConfigUpdateStatusResponse(RilResponseInfo info);

    public static abstract class Stub extends Binder implements IRilExtResponse {
        public Stub() {
            // Marks the binder stable, then registers it under DESCRIPTOR so same-process lookups
            // get this object back.
            markVintfStability();
            attachInterface(this, IRilExtResponse.DESCRIPTOR);
        }

        @Override // android.os.Binder
        public boolean onTransact(int _aidl_code, Parcel _aidl_data, Parcel _aidl_reply, int _aidl_flags) throws RemoteException {
            // Shared by the four cases, each of which reads exactly one RilResponseInfo.
            RilResponseInfo info;
            if (_aidl_code >= IBinder.FIRST_CALL_TRANSACTION
                    && _aidl_code <= IBinder.LAST_CALL_TRANSACTION) {
                _aidl_data.enforceInterface(IRilExtResponse.DESCRIPTOR);
            }
            if (_aidl_code == 16777215) {
                _aidl_reply.writeNoException();
                _aidl_reply.writeInt(getInterfaceVersion());
                return true;
            } else if (_aidl_code == 16777214) {
                _aidl_reply.writeNoException();
                _aidl_reply.writeString(getInterfaceHash());
                return true;
            } else {
                // Codes here are ordered differently from IRilExt's: 1 is the carrier ID response,
                // while IRilExt sends carrier IDs as code 2, so each code must match the sender's
                // numbering, not the request's.
                switch (_aidl_code) {
                    case 1:
                        // readTypedObject reads a presence marker first, so info is null when the
                        // sender wrote null, and the implementing method must accept that.
                        info = _aidl_data.readTypedObject(RilResponseInfo.CREATOR);
                        _aidl_data.enforceNoDataAvail();
                        sendCarrierIdResponse(info);
                        _aidl_reply.writeNoException();
                        break;
                    case 2:
                        info = _aidl_data.readTypedObject(RilResponseInfo.CREATOR);
                        _aidl_data.enforceNoDataAvail();
                        sendCarrierConfigsResponse(info);
                        _aidl_reply.writeNoException();
                        break;
                    case 3:
                        info = _aidl_data.readTypedObject(RilResponseInfo.CREATOR);
                        _aidl_data.enforceNoDataAvail();
                        sendPlmnBasedCarrierConfigsResponse(info);
                        _aidl_reply.writeNoException();
                        break;
                    case 4:
                        info = _aidl_data.readTypedObject(RilResponseInfo.CREATOR);
                        _aidl_data.enforceNoDataAvail();
                        setCarrierConfigUpdateStatusResponse(info);
                        _aidl_reply.writeNoException();
                        break;
                    default:
                        // Unknown codes fall through to Binder.onTransact, which returns false for
                        // codes it does not handle.
                        return super.onTransact(_aidl_code, _aidl_data, _aidl_reply, _aidl_flags);
                }
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }
    }
}
