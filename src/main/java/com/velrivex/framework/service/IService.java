/*
 * Server-side binder interface with a single call, dispatchCall, which takes a name and an
 * optional Bundle and returns an optional Bundle.
 */
package com.velrivex.framework.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IService extends IInterface {

	Bundle dispatchCall(String clsname, Bundle in) throws RemoteException;

	public abstract class ServiceStub extends Binder implements IService {

		public ServiceStub() {
			// Registers this stub under the "IService" descriptor, the same string that onTransact
			// reports and checks.
			this.attachInterface(this, "IService");
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws android.os.RemoteException {
			switch (code) {

			case INTERFACE_TRANSACTION: {
				reply.writeString("IService");
				return true;
			}

			// Reads the name, a 1/0 presence flag and the Bundle, then writes no-exception, a flag
			// and the result. Any other code falls through to Binder's default handling.
			case 1: {
				data.enforceInterface("IService");
				String clsname = data.readString();
				Bundle in = null;
				int n = data.readInt();
				if (n != 0) {
					in = Bundle.CREATOR.createFromParcel(data);
				}
				Bundle out = this.dispatchCall(clsname, in);
				reply.writeNoException();
				if (out != null) {
					reply.writeInt(1);
					out.writeToParcel(reply,
							Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}
}
