/*
 * Defines the binder interface a compression job uses to report progress and completion across
 * processes. Stub receives incoming calls and unpacks them in onTransact. Proxy, which asInterface
 * hands out for a binder from another process, packs each call into a Parcel and transacts it.
 * Both sides write and read arguments in the same order under the same descriptor and transaction
 * codes. A change to a method's parameters must therefore be made in Stub and Proxy together, and
 * in the peer process too.
 */
package app.res2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the video compression service: progress and the result of a job.
 */
public interface ICompCallback extends IInterface {

    void onProgress(long id, int progress, int max) throws RemoteException;

    void onComplete(long id, int err, String filePath, String extra, boolean isConfirm) throws RemoteException;

    abstract class Stub extends Binder implements ICompCallback {
        /**
         * The interface token that enforceInterface checks on every call. A caller writing a
         * different token makes the call fail with an exception.
         */
        private static final String DESCRIPTOR = "app.res2.ICompCallback";
        /**
         * Codes start at FIRST_CALL_TRANSACTION: onProgress is that value and onComplete the next
         * one, and the peer must number them the same way.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object itself when obj lives in this process, so calls become plain Java
         * calls; otherwise it wraps obj in a Proxy. A null binder gives null.
         */
        public static ICompCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICompCallback) {
                return (ICompCallback) local;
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
                // Answers the descriptor query Binder uses to identify which interface this object
                // implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    onProgress(data.readLong(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onComplete:
                    data.enforceInterface(DESCRIPTOR);
                    // Example: onComplete(5, 0, path, null, true) arrives as long 5, int 0, two
                    // strings and int 1. The final readInt() != 0 turns the 1 back into true.
                    onComplete(data.readLong(), data.readInt(), data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICompCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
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
                    // Flags 0 make this a blocking call that waits for the Stub's reply.
                    // readException then rethrows any exception the receiving side wrote into that
                    // reply.
                    remote.transact(TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onComplete(long id, int err, String filePath, String extra, boolean isConfirm) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeInt(err);
                    data.writeString(filePath);
                    data.writeString(extra);
                    data.writeInt(isConfirm ? 1 : 0);
                    remote.transact(TRANSACTION_onComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
