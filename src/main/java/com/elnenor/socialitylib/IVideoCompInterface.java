/*
 * Hand-written binder plumbing for a remote interface with two calls. A client turns the service's
 * IBinder into an IVideoCompInterface with Stub.asInterface. In the service's own process that
 * gives the service object itself; across processes it gives a Proxy. Each Proxy call writes the
 * interface token and its arguments into a Parcel, sends them under a transaction code, and
 * rethrows any exception the reply carries. On the service side, Stub.onTransact checks the token,
 * reads the arguments in the same order and calls the service's own upload or addListener,
 * rebuilding the callback from its strong binder.
 */
package com.elnenor.socialitylib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The video compression service's binder interface (of IVideoCompInterface.aidl): a client hands
 * it the callback that hears the jobs' progress and ends.
 */
public interface IVideoCompInterface extends IInterface {

    /**
     * Arguments travel in this order: path as a long, bitreat as a string, then the callback's
     * binder. The Proxy and onTransact must keep the same order, or the service reads wrong
     * values.
     */
    void upload(long path, String bitreat, ICompCallback callback) throws RemoteException;

    void addListener(ICompCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IVideoCompInterface {
        /**
         * Written first into every request and checked by enforceInterface on arrival, so it must
         * match on both sides; asInterface also uses it to look for a local implementation.
         */
        private static final String DESCRIPTOR = "com.elnenor.socialitylib.IVideoCompInterface";
        /**
         * Transaction codes for the two calls; both sides must agree on these numbers.
         */
        static final int TRANSACTION_upload = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IVideoCompInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In-process this finds the Stub itself and calls skip parceling; across processes
            // there is no local interface, and a Proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVideoCompInterface) {
                return (IVideoCompInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query, answered without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_upload:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the arguments in exactly the order the Proxy wrote them.
                    upload(data.readLong(), data.readString(), ICompCallback.Stub.asInterface(data.readStrongBinder()));
                    // Marks the reply as successful, so the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addListener:
                    data.enforceInterface(DESCRIPTOR);
                    addListener(ICompCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVideoCompInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so the proxy can itself be passed across binder
                // again.
                return mRemote;
            }

            @Override
            public void upload(long path, String bitreat, ICompCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(path);
                    data.writeString(bitreat);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes the call synchronous: this thread blocks until the service's
                    // onTransact returns.
                    mRemote.transact(TRANSACTION_upload, data, reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not the call threw.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addListener(ICompCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_addListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
