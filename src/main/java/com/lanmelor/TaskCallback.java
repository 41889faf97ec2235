/*
 * Binder IPC interface in the standard AIDL shape, with two calls that each take one string. Stub
 * is the receiving side: asInterface returns the local object when the binder lives in this
 * process and otherwise wraps it in Proxy. Stub's onTransact decodes incoming transactions by code
 * and calls the abstract methods. Proxy is the sending side: it writes the interface token and the
 * string into a parcel, transacts with the matching code and rethrows any exception the remote
 * side wrote. DefaultImpl does nothing; setDefaultImpl installs a fallback that Proxy uses when a
 * transaction is not handled.
 */
package com.lanmelor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TaskCallback extends IInterface {

    abstract class Stub extends Binder implements TaskCallback {

        /**
         * enforceInterface below throws SecurityException unless the token a proxy wrote equals
         * this descriptor, so the separately looked-up token strings must match it.
         */
        private static final String DESCRIPTOR = StringLookup.lookupText("");

        public Stub() {
            // Registering this object lets queryLocalInterface with the same descriptor return it
            // within the process.
            attachInterface(this, StringLookup.lookupText(""));
        }

        public static TaskCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                // Callers in the same process get the Stub itself and skip parceling; anything
                // else, including a local interface of another type, is wrapped in a Proxy.
                return (iInterface instanceof TaskCallback) ? (TaskCallback) iInterface : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // The framework's descriptor query is answered without checking a token.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_complete: {
                    // A token mismatch throws here, so the method is never reached for that
                    // transaction.
                    data.enforceInterface(descriptor);
                    complete(data.readString());
                    // Marks success; Proxy's readException expects this header in the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProgressData: {
                    data.enforceInterface(descriptor);
                    setProgressData(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Both sides must agree on these codes: complete is the first call code and
         * setProgressData the next, so reordering breaks existing callers.
         */
        public static final int TRANSACTION_complete = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_setProgressData = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static class Proxy implements TaskCallback {

            private IBinder remote;
            /**
             * One fallback shared by every proxy, consulted only when transact returns false.
             */
            public static TaskCallback sDefaultImpl;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getDescriptor() {
                return StringLookup.lookupText("");
            }

            @Override
            public void setProgressData(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringLookup.lookupText(""));
                    _data.writeString(data);
                    // Flags of 0 make this a blocking two-way call.
                    boolean isTransact = remote.transact(TRANSACTION_setProgressData, _data, _reply, 0);
                    // A false result means the remote side did not handle the code; the fallback,
                    // if set, then takes the call and readException is skipped.
                    if (!isTransact) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().setProgressData(data);
                            return;
                        }
                    }
                    // Rethrows an exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from the pool and are recycled even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void complete(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringLookup.lookupText(""));
                    _data.writeString(data);
                    // Same sequence as setProgressData, using the complete code.
                    boolean isTransact = remote.transact(TRANSACTION_complete, _data, _reply, 0);
                    if (!isTransact) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().complete(data);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(TaskCallback task) {
            // Only the first non-null implementation is kept; later calls return false and leave
            // it in place.
            if (Proxy.sDefaultImpl == null && task != null) {
                Proxy.sDefaultImpl = task;
                return true;
            }
            return false;
        }

        public static TaskCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void setProgressData(String data) throws RemoteException;

    void complete(String data) throws RemoteException;

    class DefaultImpl implements TaskCallback {

        @Override
        public void setProgressData(String data) throws RemoteException {

        }

        @Override
        public void complete(String data) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Returning null means this object has no binder to send to another process.
            return null;
        }
    }
}
