/*
 * Binder plumbing in the AIDL pattern: a client in another process gets a Proxy from
 * Stub.asInterface. Each Proxy method writes the interface token and its string arguments into a
 * Parcel and transacts, and the implementing Stub's onTransact checks the token, reads the
 * arguments in the same order and calls the matching method. Results come back in the reply parcel
 * after a no-exception marker. call also carries a TaskCallback binder, giving the implementation
 * a TaskCallback to call back on.
 */
package com.lanmelor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the main process's GameBridgeService: the game process's JS bridge calls
 * go through it to the main process's bridge proxy. In the style of TaskCallback.
 */
public interface GameCallbackInterface extends IInterface {

    void call(String scopeId, String methodName, String paramsJson, TaskCallback taskCallback) throws RemoteException;

    String queryInfo(String scopeId, String methodName, String paramsJson) throws RemoteException;

    void release(String scopeId) throws RemoteException;

    void cancel(String scopeId) throws RemoteException;

    void pause(String scopeId) throws RemoteException;

    boolean checkPermission(String scopeId) throws RemoteException;

    abstract class Stub extends Binder implements GameCallbackInterface {

        /**
         * Every Proxy request starts with this token, and enforceInterface on the Stub side throws
         * SecurityException when it does not match, so both sides must use this exact string.
         */
        private static final String DESCRIPTOR = "com.lanmelor.GameCallbackInterface";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, which is 1, so call is 1 and
         * checkPermission is 6. Proxy and Stub share these constants, and both ends must agree on
         * them.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_queryInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_checkPermission = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. In the Stub's own process the local object comes back and
         * calls are plain method calls with no parceling; otherwise the binder is wrapped in a
         * Proxy that transacts across processes.
         */
        public static GameCallbackInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof GameCallbackInterface) ? (GameCallbackInterface) iInterface : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query carries no token, so it is answered without
                // enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    String scopeId = data.readString();
                    String methodName = data.readString();
                    String paramsJson = data.readString();
                    // The callback binder is read last, after the three strings, matching the
                    // order in which the Proxy writes it.
                    call(scopeId, methodName, paramsJson, TaskCallback.Stub.asInterface(data.readStrongBinder()));
                    // The no-exception marker goes before any result, because the Proxy's
                    // readException consumes it first and only then reads the value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String scopeId = data.readString();
                    String methodName = data.readString();
                    String result = queryInfo(scopeId, methodName, data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    cancel(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pause:
                    data.enforceInterface(DESCRIPTOR);
                    pause(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = checkPermission(data.readString());
                    reply.writeNoException();
                    // Parcels carry the boolean as 1 or 0, and the Proxy treats any non-zero int
                    // as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements GameCallbackInterface {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one transaction: the interface token, then the strings, then the callback's binder if any. */
            private Parcel transact(int code, TaskCallback callback, String... args) throws RemoteException {
                // On success the caller must recycle the returned reply. When a RemoteException or
                // RuntimeException escapes, the reply is recycled here before rethrowing, and the
                // request parcel is recycled in every case.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        _data.writeString(arg);
                    }
                    // Only call has a callback slot; the other methods pass null here, and the
                    // Stub reads no binder for them.
                    if (code == TRANSACTION_call) {
                        _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    // Flags 0 makes this a blocking two-way call that returns once the remote
                    // onTransact has filled the reply.
                    remote.transact(code, _data, _reply, 0);
                    // readException rethrows what the remote side wrote in place of the
                    // no-exception marker. Those can be RuntimeExceptions, which is why the catch
                    // includes them, so the reply is still recycled.
                    _reply.readException();
                    return _reply;
                } catch (RemoteException | RuntimeException e) {
                    _reply.recycle();
                    throw e;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void call(String scopeId, String methodName, String paramsJson, TaskCallback taskCallback) throws RemoteException {
                transact(TRANSACTION_call, taskCallback, scopeId, methodName, paramsJson).recycle();
            }

            @Override
            public String queryInfo(String scopeId, String methodName, String paramsJson) throws RemoteException {
                // The reply from transact now belongs to this method, which recycles it after
                // reading the result.
                Parcel reply = transact(TRANSACTION_queryInfo, null, scopeId, methodName, paramsJson);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void release(String scopeId) throws RemoteException {
                transact(TRANSACTION_release, null, scopeId).recycle();
            }

            @Override
            public void cancel(String scopeId) throws RemoteException {
                transact(TRANSACTION_cancel, null, scopeId).recycle();
            }

            @Override
            public void pause(String scopeId) throws RemoteException {
                transact(TRANSACTION_pause, null, scopeId).recycle();
            }

            @Override
            public boolean checkPermission(String scopeId) throws RemoteException {
                Parcel reply = transact(TRANSACTION_checkPermission, null, scopeId);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
