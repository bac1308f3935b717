/*
 * Binder glue for the compression callback: Stub turns incoming transactions into calls on a local
 * implementation, and Proxy turns calls into transactions sent to a remote binder. Both sides must
 * agree on the descriptor, the transaction codes and the order in which each call's arguments are
 * written and read.
 */
package com.elnenor.socialitylib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The video compression service's report to its client (the binder interface of ICompCallback.aidl):
 * progress of a job, and its end with the state and the output path.
 */
public interface ICompCallback extends IInterface {

    void onFinish(long id, int state, String outPath, boolean b) throws RemoteException;

    void onProgress(long id, int progress, int max) throws RemoteException;

    abstract class Stub extends Binder implements ICompCallback {
        private static final String DESCRIPTOR = "com.elnenor.socialitylib.ICompCallback";
        /**
         * onFinish takes the first user transaction code and onProgress the next one. Changing
         * either breaks a peer built with the old numbering.
         */
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICompCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, the local object is returned and calls are
            // direct; otherwise a Proxy marshals them.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICompCallback) {
                return (ICompCallback) iin;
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
                // Answers the descriptor when a client asks which interface this binder
                // implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFinish:
                    // enforceInterface checks the token that Proxy writes first and throws
                    // SecurityException when it does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in Proxy's write order: long id, int state, string path, then the
                    // boolean as an int, where any nonzero value is true.
                    onFinish(data.readLong(), data.readInt(), data.readString(), data.readInt() != 0);
                    // writeNoException lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    onProgress(data.readLong(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICompCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFinish(long id, int state, String outPath, boolean b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeInt(state);
                    data.writeString(outPath);
                    data.writeInt(b ? 1 : 0);
                    // Flags 0 make a synchronous call, so the caller waits until the remote
                    // onFinish returns.
                    mRemote.transact(TRANSACTION_onFinish, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // The parcels come from a shared pool and go back in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(long id, int progress, int max) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeInt(progress);
                    data.writeInt(max);
                    mRemote.transact(TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
