// Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk): only what the app calls.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the network the device is on: "networkType" 0 none, 1 mobile data, 2 Wi-Fi only, 3 both;
 * "operatorType" 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other (from the SIM's operator).
 */
public class AuthnHelper {
    private static AuthnHelper instance;
    private final Context context;

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    public JSONObject getNetworkType(Context context) {
        boolean mobile = false, wifi = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetwork() != null) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps != null) {
                mobile = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                wifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        }
        String operator = "0";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm != null ? tm.getSimOperator() : null;
        if (sim != null) {
            if (sim.matches("46000|46002|46004|46007|46008")) {
                operator = "1";
            } else if (sim.matches("46001|46006|46009")) {
                operator = "2";
            } else if (sim.matches("46003|46005|46011")) {
                operator = "3";
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("networkType", mobile && wifi ? "3" : mobile ? "1" : wifi ? "2" : "0");
            json.put("operatorType", operator);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
