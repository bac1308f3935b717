/*
 * Base for an Android service that talks to one client through the IService and IClient binder
 * interfaces. Incoming calls arrive at binder.dispatchCall, and all but one reserved name go to
 * the subclass's handleCall. The client reference is set either by that reserved call or by a
 * clientStub extra in a start intent, and it is cleared in onUnbind. callClient uses it to call
 * back into the client.
 */
package com.velrivex.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

/**
 * service
 *
 */
public abstract class BaseService extends Service {
    private IClient client = null;
    private IService.ServiceStub binder = new IService.ServiceStub() {

        public Bundle dispatchCall(String clsname, Bundle in)
                throws RemoteException {
            if (clsname == null)
                return null;
            // This reserved name installs the client callback instead of reaching handleCall.
            // onClientConnected fires only when no client was set before; a later stub just
            // replaces the existing one.
            if (clsname.equals("____setClientStub____")) {
                if (in != null) {
                    try {
                        Messenger msgr = (Messenger) in
                                .getParcelable("clientStub");
                        if (msgr != null) {
                            if (client == null) {
                                client = IClient.ClientStub.asInterface(msgr
                                        .getBinder());
                                onClientConnected();
                            } else {
                                client = IClient.ClientStub.asInterface(msgr
                                        .getBinder());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return null;
            }
            return handleCall(clsname, in);
        }
    };

    /**
     * Returns null both when no client is set and when the remote call throws RemoteException, so
     * a caller cannot tell a failure from an empty result.
     */
    public Bundle callClient(String clsname, Bundle in) {
        if (client != null) {
            try {
                return client.onCall(clsname, in);
            } catch (RemoteException e) {
            }
        }
        System.out.println("call client fail");
        return null;
    }

    public void exitProcess() {
        // The client is told to stop before the service stops itself, because killing the process
        // ends everything after it.
        this.callClient("____onStop____", null);
        this.stopSelf(); // 退出service
        Process.killProcess(Process.myPid()); // 直接退出app所在的进程
    }

    public abstract void onHandleCommand(Intent intent, int flags, int startId);

    public abstract Bundle handleCall(String clsname, Bundle in);

    public abstract void onClientConnected();

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        System.out.println("onRebind");
        super.onRebind(intent);
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Unlike the reserved call, any start intent carrying a clientStub replaces the client and
        // calls onClientConnected every time.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Messenger msgr = (Messenger) extras.getParcelable("clientStub");
                if (msgr != null) {
                    client = IClient.ClientStub.asInterface(msgr.getBinder());
                    onClientConnected();
                }
            }
        }

        int result = super.onStartCommand(intent, flags, startId);
        onHandleCommand(intent, flags, startId);
        return result;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("onUnbind");
        client = null;
        return super.onUnbind(intent);
    }
}
