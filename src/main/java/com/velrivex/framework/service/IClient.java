/*
 * Defines the callback the service uses to reach its client, plus the binder glue for it.
 * asInterface returns the local object when the binder lives in the same process. Otherwise it
 * wraps the binder in a proxy that sends the call over transaction code 1.
 */
package com.velrivex.framework.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 客户端的远程调用接口
 *
 */
public interface IClient extends IInterface {
    /**
     * 调用客户端
     *
     * @param in      输入参数
     * @return 输出结果
     */
    Bundle onCall(String clsname, Bundle in) throws RemoteException;


    public abstract class ClientStub extends Binder implements IClient {

        public static IClient asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iface = obj.queryLocalInterface("IClient");
            if (iface != null && iface instanceof IClient)
                return (IClient) iface;
            return new ClientStub.ClientProxy(obj);
        }

        private static class ClientProxy implements IClient {
            private IBinder remote;

            ClientProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * The parcel layout is the descriptor, the name, an int flag of 1 or 0, then the
             * Bundle if present, which is the same layout IService.ServiceStub.onTransact reads.
             * The reply is read the same way, and a reply flag of 0 gives null.
             */
            public Bundle onCall(String clsname, Bundle in)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result;
                try {
                    data.writeInterfaceToken("IClient");
                    data.writeString(clsname);
                    if (in != null) {
                        data.writeInt(1);
                        in.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
