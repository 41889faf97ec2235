/*
 * A Binder interface with two sides. Stub is the service side, turning incoming transactions into
 * calls to isActive and setOptions. Proxy is the client side, writing the matching parcels.
 * asInterface returns the local object within the same process and a Proxy otherwise. Both sides
 * must agree on the descriptor, the transaction codes and the order of the values written.
 */
package com.lanmelor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the game process's GameProcessManagerService, in the style of TaskCallback. */
public interface ActiveStateInterface extends IInterface {

    boolean isActive() throws RemoteException;

    void setOptions(boolean isOpen, boolean isBlockGame) throws RemoteException;

    abstract class Stub extends Binder implements ActiveStateInterface {

        private static final String DESCRIPTOR = "com.lanmelor.ActiveStateInterface";
        /**
         * A client and service must use the same numbers; a new method takes the next free code
         * after these.
         */
        static final int TRANSACTION_isActive = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setOptions = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ActiveStateInterface asInterface(IBinder obj) {
            // A null binder gives null, not a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof ActiveStateInterface) ? (ActiveStateInterface) iInterface : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isActive: {
                    // Rejects any parcel whose interface token, written by the proxy, is not this
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isActive();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setOptions: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy writes them: isOpen first, then
                    // isBlockGame, each as 1 or 0.
                    setOptions(data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ActiveStateInterface {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call. readException rethrows any
                    // exception the service wrote in place of writeNoException.
                    remote.transact(TRANSACTION_isActive, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOptions(boolean isOpen, boolean isBlockGame) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isOpen ? 1 : 0);
                    _data.writeInt(isBlockGame ? 1 : 0);
                    remote.transact(TRANSACTION_setOptions, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
