// Stand-in for the Huawei HMS sign-in and push SDK: only what the app calls.
package com.huawei.android.hms.agent;

import com.huawei.android.hms.agent.hwid.handler.SignInHandler;

public class HMSAgent {
    /** Result code of a sign-in when no HMS core is on the device. */
    public static final int RESULT_NO_HMS = 907135000;

    public static class Hwid {
        /**
         * Signs in with the HUAWEI ID of the device. Without HMS core (as here) the handler gets
         * RESULT_NO_HMS and no account.
         */
        public static void signIn(boolean forceLogin, SignInHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_NO_HMS, null);
            }
        }
    }
}
