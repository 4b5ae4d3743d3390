/*
 * Client side of a binder interface through which a caller sends a carrier ID, carrier config
 * arrays and an update status to a remote party, after registering response and indication
 * callbacks with setCallback. Stub.asInterface returns the local object when the binder is in the
 * same process and otherwise wraps it in Proxy. Proxy flattens each call's arguments into a Parcel
 * after the DESCRIPTOR token and sends it under a fixed transaction code. Every call blocks until
 * the reply arrives and rethrows any exception the remote wrote into it. These methods return
 * nothing, and the IRilExtResponse methods mirror the requests one for one.
 */
package hardware.google.ril_ext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRilExt extends IInterface {
    /**
     * Interface token written first in every outgoing Parcel and used by asInterface to find a
     * local implementation; a receiver that enforces the interface expects exactly this string, so
     * changing it breaks every call.
     */
    public static final String DESCRIPTOR = "hardware$google$ril_ext$IRilExt".replace('$', '.');

    /**
     * Proxy asks the remote once, with transaction code 16777215, and then keeps the answer.
     */
    int getInterfaceVersion();

    void sendCarrierConfigs(int serial, CarrierConfig[] configs);

    void sendCarrierId(int serial, int carrierId);

    void sendPlmnBasedCarrierConfigs(int serial, int plmnType, CarrierConfig[] configs);

    void setCallback(IRilExtResponse response, IRilExtIndication indication);

    void setCarrierConfigUpdateStatus(int serial, boolean status);

    public static abstract class Stub extends Binder implements IRilExt {
        /**
         * Returns null for a null binder, or the binder's own IRilExt when queryLocalInterface
         * finds one under DESCRIPTOR, so same-process calls skip parceling; otherwise it returns a
         * new Proxy, so each result has its own version cache.
         */
        public static IRilExt asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(IRilExt.DESCRIPTOR);
            if (iin != null && (iin instanceof IRilExt)) {
                return (IRilExt) iin;
            }
            return new Proxy(binder);
        }

        /**
         * Forwards each IRilExt call over mRemote without locking; its only mutable state is the
         * version cache.
         */
        static final class Proxy implements IRilExt {
            /**
             * -1 marks the version as not fetched yet; getInterfaceVersion replaces it with the
             * remote's answer.
             */
            private int mCachedVersion = -1;
            private String mCachedHash = "-1";
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // hardware.google.ril_ext.IRilExt
            public void setCallback(IRilExtResponse response, IRilExtIndication indication) {
                try {
                    // Both parcels come from a pool and go back in the finally block, after the
                    // reply has been read or the call has failed.
                    Parcel _data = Parcel.obtain(asBinder());
                    Parcel _reply = Parcel.obtain();
                    try {
                        // The token goes first and the arguments follow in parameter order, which
                        // the receiver must read back in the same order.
                        _data.writeInterfaceToken(IRilExt.DESCRIPTOR);
                        // Writes each callback's binder so the remote can call back into these
                        // objects; a null callback goes out as a null binder.
                        _data.writeStrongInterface(response);
                        _data.writeStrongInterface(indication);
                        // Code 1 selects setCallback on the remote; flags 0 makes the call wait
                        // for the reply instead of being one-way.
                        boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                        if (_status) {
                            // Rethrows any exception the remote recorded in the reply; a success
                            // marker lets the method return normally.
                            _reply.readException();
                            return;
                        }
                        // transact returned false, meaning the remote did not handle this code.
                        throw new RemoteException("Unimplemented");
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    // Any Throwable, including RemoteException from transact, leaves through
                    // rethrow$ unchanged, because the interface methods declare no checked
                    // exceptions.
                    throw rethrow$(undeclared$);
                }
            }

            @Override // hardware.google.ril_ext.IRilExt
            public void sendCarrierId(int serial, int carrierId) {
                try {
                    Parcel _data = Parcel.obtain(asBinder());
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IRilExt.DESCRIPTOR);
                        _data.writeInt(serial);
                        _data.writeInt(carrierId);
                        // Code 2 carries serial then carrierId, both as 32-bit ints.
                        boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                        if (_status) {
                            _reply.readException();
                            return;
                        }
                        throw new RemoteException("Unimplemented");
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            @Override // hardware.google.ril_ext.IRilExt
            public void sendCarrierConfigs(int serial, CarrierConfig[] config) {
                try {
                    Parcel _data = Parcel.obtain(asBinder());
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IRilExt.DESCRIPTOR);
                        _data.writeInt(serial);
                        // Writes the array length, then each CarrierConfig. The receiver must read the
                        // array right after the serial.
                        _data.writeTypedArray(config, 0);
                        // Code 3 selects sendCarrierConfigs; a null config array goes out with
                        // length -1 instead of failing here.
                        boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                        if (_status) {
                            _reply.readException();
                            return;
                        }
                        throw new RemoteException("Unimplemented");
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            @Override // hardware.google.ril_ext.IRilExt
            public void sendPlmnBasedCarrierConfigs(int serial, int plmnType, CarrierConfig[] config) {
                try {
                    Parcel _data = Parcel.obtain(asBinder());
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IRilExt.DESCRIPTOR);
                        _data.writeInt(serial);
                        _data.writeInt(plmnType);
                        // The array follows plmnType, matching the parameter order the receiver reads.
                        _data.writeTypedArray(config, 0);
                        // Code 4 carries serial, plmnType, then the array.
                        boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                        if (_status) {
                            _reply.readException();
                            return;
                        }
                        throw new RemoteException("Unimplemented");
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            @Override // hardware.google.ril_ext.IRilExt
            public void setCarrierConfigUpdateStatus(int serial, boolean status) {
                try {
                    Parcel _data = Parcel.obtain(asBinder());
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IRilExt.DESCRIPTOR);
                        _data.writeInt(serial);
                        // writeBoolean stores status as an int, 1 for true and 0 for false.
                        _data.writeBoolean(status);
                        // Code 5 selects setCarrierConfigUpdateStatus.
                        boolean _status = this.mRemote.transact(5, _data, _reply, 0);
                        if (_status) {
                            _reply.readException();
                            return;
                        }
                        throw new RemoteException("Unimplemented");
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            @Override // hardware.google.ril_ext.IRilExt
            public int getInterfaceVersion() {
                try {
                    // Only calls made before a value is stored go to the remote, and later calls
                    // return the cached int without a transaction. The field is read and written
                    // without a lock, so concurrent first calls may each send a query.
                    if (this.mCachedVersion == -1) {
                        Parcel _data = Parcel.obtain(asBinder());
                        Parcel _reply = Parcel.obtain();
                        try {
                            _data.writeInterfaceToken(IRilExt.DESCRIPTOR);
                            // Code 16777215 is the version query; a receiving Stub answers it with
                            // a success marker followed by the version int.
                            this.mRemote.transact(16777215, _data, _reply, 0);
                            _reply.readException();
                            // If the remote answers -1, the cache stays unset and the next call
                            // asks again.
                            this.mCachedVersion = _reply.readInt();
                        } finally {
                            _reply.recycle();
                            _data.recycle();
                        }
                    }
                    return this.mCachedVersion;
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            // Rethrows checked exceptions without declaring them.
            private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                // T is erased, so the cast does nothing at run time and the original Throwable is
                // thrown as is; the RuntimeException return type only lets callers write throw
                // rethrow$(...) as a statement that ends the method.
                throw (T) thrown;
            }
        }
    }
}
