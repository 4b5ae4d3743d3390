/*
 * Receiving side of a callback interface through which a remote party reports carrier config key
 * registrations, PLMN changes and bugreport requests to this process. A concrete subclass of Stub
 * implements the methods. Stub.onTransact reads each incoming Parcel's arguments in the order the
 * sender wrote them and rejects leftover bytes. It then calls the matching method and writes an
 * empty success reply. Two reserved codes return the version and hash instead of delivering a
 * notification.
 */
package hardware.google.ril_ext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRilExtIndication extends IInterface {
    public static final String DESCRIPTOR = "hardware$google$ril_ext$IRilExtIndication".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void plmnChanged(int plmnType, String plmn);

    void registerCarrierConfigChange(String[] registeredKeys, String[] unregisteredKeys);

    void registerPlmnBasedCarrierConfigChange(int plmnType, String[] keys);

    void triggerBugreport(String reason);

    public static abstract class Stub extends Binder implements IRilExtIndication {
        /**
         * markVintfStability marks the binder as stable before it is shared; attachInterface
         * registers this object under DESCRIPTOR so queryLocalInterface returns it to same-process
         * callers.
         */
        public Stub() {
            markVintfStability();
            attachInterface(this, IRilExtIndication.DESCRIPTOR);
        }

        @Override // android.os.Binder
        public boolean onTransact(int _aidl_code, Parcel _aidl_data, Parcel _aidl_reply, int _aidl_flags) throws RemoteException {
            // Codes in the call range must carry the matching token, and enforceInterface throws
            // before any argument is read if it differs; the version and hash codes also fall in
            // this range, so they are checked too.
            if (_aidl_code >= IBinder.FIRST_CALL_TRANSACTION
                    && _aidl_code <= IBinder.LAST_CALL_TRANSACTION) {
                _aidl_data.enforceInterface(IRilExtIndication.DESCRIPTOR);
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
                switch (_aidl_code) {
                    case 1: {
                        // Registered keys are read before unregistered keys; the two lengths are
                        // not checked against each other.
                        String[] registeredKeys = _aidl_data.createStringArray();
                        String[] unregisteredKeys = _aidl_data.createStringArray();
                        // enforceNoDataAvail throws if bytes remain, so a sender that writes more
                        // than these two arrays is rejected before the method runs.
                        _aidl_data.enforceNoDataAvail();
                        registerCarrierConfigChange(registeredKeys, unregisteredKeys);
                        _aidl_reply.writeNoException();
                        break;
                    }
                    case 2: {
                        String reason = _aidl_data.readString();
                        _aidl_data.enforceNoDataAvail();
                        triggerBugreport(reason);
                        _aidl_reply.writeNoException();
                        break;
                    }
                    case 3: {
                        int plmnType = _aidl_data.readInt();
                        // A written length of -1 yields a null keys array, which is passed on as
                        // is.
                        String[] keys = _aidl_data.createStringArray();
                        _aidl_data.enforceNoDataAvail();
                        registerPlmnBasedCarrierConfigChange(plmnType, keys);
                        _aidl_reply.writeNoException();
                        break;
                    }
                    case 4: {
                        int plmnType = _aidl_data.readInt();
                        String plmn = _aidl_data.readString();
                        _aidl_data.enforceNoDataAvail();
                        plmnChanged(plmnType, plmn);
                        _aidl_reply.writeNoException();
                        break;
                    }
                    default:
                        // Other codes go to Binder.onTransact, which handles the framework's own
                        // codes and returns false for the rest, so the caller's transact reports
                        // the code as unhandled.
                        return super.onTransact(_aidl_code, _aidl_data, _aidl_reply, _aidl_flags);
                }
                // Reached only for codes 1 to 4, each of which has already written its reply.
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }
    }
}
