/*
 * Defines the two-call Binder contract of the video compression service and the two sides that
 * carry it between processes. A caller gets an object from Stub.asInterface: in the same process
 * that is the service's own Stub, called directly; otherwise it is a Proxy. The Proxy writes the
 * interface token, the long id, the optional path and the callback's binder into a Parcel in that
 * order. Stub.onTransact reads them back in the same order, so both sides must change together.
 */
package app.res2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the video compression service.
 */
public interface IVideoCompInterface extends IInterface {

    /**
     * Sent as transaction FIRST_CALL_TRANSACTION; a null cb is sent as a null binder and arrives
     * at the service as null.
     */
    void registerCallback(long id, ICompCallback cb) throws RemoteException;

    /**
     * Sent as FIRST_CALL_TRANSACTION + 1, with the arguments written as id, then videoPath, then
     * the callback's binder.
     */
    void startComp(long id, String videoPath, ICompCallback callback) throws RemoteException;

    /**
     * The service extends this and implements the two methods; the constructor registers it under
     * DESCRIPTOR so that queryLocalInterface finds it within its own process.
     */
    abstract class Stub extends Binder implements IVideoCompInterface {
        private static final String DESCRIPTOR = "app.res2.IVideoCompInterface";
        /**
         * Stub and Proxy both use these codes, so renumbering them changes what every caller
         * sends.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startComp = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local Stub is returned as it is, so its calls skip
         * parceling; any other binder is wrapped in a new Proxy.
         */
        public static IVideoCompInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVideoCompInterface) {
                return (IVideoCompInterface) local;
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
                // Answers the framework's query for the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    // Throws a SecurityException when the parcel's token is not DESCRIPTOR, so the
                    // arguments are never read.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder read here becomes a null callback through asInterface.
                    registerCallback(data.readLong(), ICompCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startComp:
                    data.enforceInterface(DESCRIPTOR);
                    startComp(data.readLong(), data.readString(), ICompCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            // Codes this switch doesn't know go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVideoCompInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(long id, ICompCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flags 0 make the call synchronous, so it waits for the service's reply.
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply; after
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // In finally, so both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startComp(long id, String videoPath, ICompCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeString(videoPath);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_startComp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
