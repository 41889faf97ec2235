/*
 * Declares one remote call, verify, which sends a key string across a Binder and gets a boolean
 * back. An implementation extends Stub, whose onTransact unpacks each incoming call and writes the
 * answer. asInterface gives callers either that local object or a Proxy, which packs the call into
 * Parcels and sends it through the IBinder. Both sides must agree on DESCRIPTOR, the transaction
 * code and the order of values in each Parcel.
 */
package com.lanmelor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the game process's GameProcessService, in the style of TaskCallback. */
public interface VerifyInterface extends IInterface {

    boolean verify(String key) throws RemoteException;

    abstract class Stub extends Binder implements VerifyInterface {

        /**
         * The proxy writes this token first and enforceInterface checks it, so a call arriving
         * with another interface's token is rejected before its argument is read.
         */
        private static final String DESCRIPTOR = "com.lanmelor.VerifyInterface";
        static final int TRANSACTION_verify = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VerifyInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process, queryLocalInterface returns the Stub itself, so calls skip
            // parceling; otherwise a Proxy wraps the remote binder.
            return (iInterface instanceof VerifyInterface) ? (VerifyInterface) iInterface : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_verify: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = verify(data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0; the proxy reads any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements VerifyInterface {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean verify(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    remote.transact(TRANSACTION_verify, _data, _reply, 0);
                    // Reads the status written by writeNoException, rethrowing a remote exception,
                    // before the int, matching the order in which onTransact wrote them.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
