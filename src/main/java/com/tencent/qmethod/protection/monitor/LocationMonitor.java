/*
 * Wraps Android location, Wi-Fi, telephony and Bluetooth calls in static methods that decide, on
 * each call, whether the real platform API runs. Each wrapper reads isAppOnForeground once and
 * reports the method under the privacy_p_location key through MonitorReporter, with a parameter
 * built from that answer. It then either logs and forwards the call or skips it. Some wrappers
 * forward only in the foreground, while others also forward in the background when
 * isEnableBackground allows that method label. Wrappers that return data keep the last real result
 * in static fields, so a blocked call returns whatever an earlier permitted call fetched, or null
 * if none did.
 */
package com.tencent.qmethod.protection.monitor;

import static com.tencent.qmethod.protection.core.Utils.getReportParam;
import static com.tencent.qmethod.protection.core.Utils.isAppOnForeground;
import static com.tencent.qmethod.protection.core.Utils.isEnableBackground;
import static com.tencent.qmethod.protection.core.Utils.logSystemCall;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NetworkScan;
import android.telephony.NetworkScanRequest;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.TelephonyScanManager;

import com.tencent.qmethod.protection.core.MonitorReporter;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

public class LocationMonitor {
    /**
     * Log tag passed to logSystemCall for every forwarded call.
     */
    public static final String TAG = "LocationMonitor";
    /**
     * Prefix joined with a method label to build each log message, for example "call system
     * api:Location.getCellLocation()".
     */
    private static final String SYSTEM_CALL_LOCATION = "call system api:Location.";
    /**
     * Category key that every wrapper passes to MonitorReporter and isEnableBackground; the method
     * label passed alongside it tells the wrappers apart.
     */
    private static final String LOCATION = "privacy_p_location";
    /**
     * Last WifiInfo from a permitted getConnectionInfo call; a later blocked call returns this
     * same object unchanged.
     */
    private static WifiInfo sWifiInfo;

    /**
     * Cache for getLastKnownLocation, written only in the foreground; if the platform returns
     * null, that null replaces the previous value.
     */
    private static Location lastLocation;
    /**
     * Cache for getCellLocation, written only when the app is in the foreground.
     */
    private static CellLocation lastCellLocation;
    /**
     * List reference from the last foreground getAllCellInfo call; blocked callers receive this
     * same reference, not a new list.
     */
    private static List<CellInfo> lastCellLInfo;
    /**
     * Cache for getServiceState, refreshed in the foreground or when background use is enabled for
     * that label.
     */
    private static ServiceState lastServiceState;
    /**
     * Handle from the last permitted requestNetworkScan; a blocked call returns the previous
     * scan's handle, or null if no scan was ever started.
     */
    private static NetworkScan lastNetworkScan;

    /**
     * ==========LocationManager 相关API
     */

    @SuppressLint("MissingPermission")
    public static void requestSingleUpdate(LocationManager locationManager, String provider,
                                           LocationListener listener, Looper looper) {
        // The foreground state is read once and used for both the report and the gate, so both see
        // the same answer even if the app changes state during the call.
        boolean curOnFront = isAppOnForeground();
        // Reporting comes before the gate, so blocked calls are recorded too; each overload uses
        // its own label, so reports can tell overloads apart.
        MonitorReporter.onMonitorMethod(LOCATION, "requestSingleUpdate(SLL)",
                getReportParam(curOnFront));
        // Single-update requests have no background path: in the background the request is
        // dropped, the listener is never called and the caller gets no signal.
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestSingleUpdate(SLL)");
            locationManager.requestSingleUpdate(provider, listener, looper);
        }
    }

    /**
     * Foreground only; when blocked, the PendingIntent is never registered, so it is never sent.
     */
    @SuppressLint("MissingPermission")
    public static void requestSingleUpdate(LocationManager locationManager, String provider,
                                           PendingIntent pendingIntent) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestSingleUpdate(SP)",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestSingleUpdate(SP)");
            locationManager.requestSingleUpdate(provider, pendingIntent);
        }
    }

    /**
     * Same foreground-only rule as the provider-based overload, but the platform picks the
     * provider from the Criteria.
     */
    @SuppressLint("MissingPermission")
    public static void requestSingleUpdate(LocationManager locationManager,
                                           Criteria criteria, LocationListener listener, Looper looper) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestSingleUpdate(CLL)",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestSingleUpdate(CLL)");
            locationManager.requestSingleUpdate(criteria, listener, looper);
        }
    }

    /**
     * Foreground only; a blocked call registers nothing, so the PendingIntent is never fired.
     */
    @SuppressLint("MissingPermission")
    public static void requestSingleUpdate(LocationManager locationManager, Criteria criteria,
                                           PendingIntent pendingIntent) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestSingleUpdate(CP)",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestSingleUpdate(CP)");
            locationManager.requestSingleUpdate(criteria, pendingIntent);
        }
    }

    /**
     * Continuous updates are gated like single updates; a request blocked in the background is not
     * kept or retried, so the caller must register again once in the foreground.
     */
    @SuppressLint("MissingPermission")
    public static void requestLocationUpdates(LocationManager locationManager, long minTime, float minDistance,
                                              Criteria criteria, PendingIntent pendingIntent) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestLocationUpdates(LFCP)",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestLocationUpdates(LFCP)");
            locationManager.requestLocationUpdates(minTime, minDistance, criteria, pendingIntent);
        }
    }

    /**
     * Foreground only; when blocked, the listener and looper are unused and no updates arrive.
     */
    @SuppressLint("MissingPermission")
    public static void requestLocationUpdates(LocationManager locationManager, long minTime, float minDistance,
                                              Criteria criteria, LocationListener listener, Looper looper) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestLocationUpdates(LFCLL)",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestLocationUpdates(LFCLL)");
            locationManager.requestLocationUpdates(minTime, minDistance, criteria, listener, looper);
        }
    }

    /**
     * Foreground only; when forwarded, the platform delivers updates on the calling thread's
     * looper.
     */
    @SuppressLint("MissingPermission")
    public static void requestLocationUpdates(LocationManager locationManager, String provider,
                                              long minTime, float minDistance, LocationListener listener) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestLocationUpdates(SLFL)",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestLocationUpdates(SLFL)");
            locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    /**
     * Foreground only; the given looper receives the callbacks when the request is forwarded.
     */
    @SuppressLint("MissingPermission")
    public static void requestLocationUpdates(LocationManager locationManager, String provider, long minTime,
                                              float minDistance, LocationListener listener, Looper looper) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestLocationUpdates(SLFLL)",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestLocationUpdates(SLFLL)");
            locationManager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        }
    }

    /**
     * Foreground only; a blocked request leaves the PendingIntent unregistered.
     */
    @SuppressLint("MissingPermission")
    public static void requestLocationUpdates(LocationManager locationManager, String provider,
                                              long minTime, float minDistance, PendingIntent pendingIntent) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestLocationUpdates(SLFP)",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestLocationUpdates(SLFP)");
            locationManager.requestLocationUpdates(provider, minTime, minDistance, pendingIntent);
        }
    }

    /**
     * Unlike the LocationManager wrappers, this telephony scan can also run in the background when
     * isEnableBackground allows the "requestNetworkScan()" label.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public static NetworkScan requestNetworkScan(TelephonyManager locationManager,
                                                 NetworkScanRequest request, Executor executor,
                                                 TelephonyScanManager.NetworkScanCallback callback) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestNetworkScan()",
                getReportParam(curOnFront));
        // Because of the short-circuit ||, isEnableBackground is consulted only while the app is
        // in the background.
        if (curOnFront || isEnableBackground(LOCATION, "requestNetworkScan()")) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestNetworkScan()");
            lastNetworkScan = locationManager.requestNetworkScan(request, executor, callback);
        }
        // When blocked, this is the handle of an earlier scan, not one for the current request, so
        // stopping it affects that earlier scan.
        return lastNetworkScan;
    }

    /**
     * Foreground only; in the background the last location fetched in the foreground is returned
     * instead of a fresh one.
     */
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(LocationManager locationManager, String provider) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "getLastKnownLocation()",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "getLastKnownLocation()");
            lastLocation = locationManager.getLastKnownLocation(provider);
        }
        return lastLocation;
    }

    /**
     * ==========WifiManager 相关API
     */
    public static WifiInfo getConnectionInfo(WifiManager wifiManager) {
        // This wrapper reports only background calls; foreground calls are forwarded without any
        // MonitorReporter record.
        boolean curOnFront = isAppOnForeground();
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "getConnectionInfo()");
            sWifiInfo = wifiManager.getConnectionInfo();
        } else {
            // Reached only when the app is in the background, so the reported parameter always
            // reflects background state.
            MonitorReporter.onMonitorMethod(LOCATION, "getConnectionInfo()",
                    getReportParam(curOnFront));
            // When background use is not enabled, sWifiInfo is left as is and the older value, or
            // null, is returned.
            if (isEnableBackground(LOCATION, "getConnectionInfo()")) {
                logSystemCall(TAG, SYSTEM_CALL_LOCATION + "getConnectionInfo()");
                sWifiInfo = wifiManager.getConnectionInfo();
            }
        }
        return sWifiInfo;
    }

    /**
     * ==========TelephonyManager 相关API
     */
    @SuppressLint("MissingPermission")
    public static CellLocation getCellLocation(TelephonyManager telephonyManager) {
        // Foreground only; background callers get the cached cell location or null.
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "getCellLocation()",
                getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "getCellLocation()");
            lastCellLocation = telephonyManager.getCellLocation();
        }
        return lastCellLocation;
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    public static List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "getAllCellInfo()",
                getReportParam(curOnFront));
        // A background call leaves lastCellLInfo unchanged, so repeated background calls keep
        // returning the same list until a foreground call refreshes it.
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "getAllCellInfo()");
            lastCellLInfo = telephonyManager.getAllCellInfo();
        }
        return lastCellLInfo;
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    public static void requestCellInfoUpdate(TelephonyManager telephonyManager,
                                             Executor executor, TelephonyManager.CellInfoCallback callback) {
        // Asynchronous cell info request, foreground only; when blocked, the callback is never
        // invoked and the executor receives no work.
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "requestCellInfoUpdate()", getReportParam(curOnFront));
        if (curOnFront) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "requestCellInfoUpdate()");
            telephonyManager.requestCellInfoUpdate(executor, callback);
        }
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    public static ServiceState getServiceState(TelephonyManager telephonyManager) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "getServiceState()",
                getReportParam(curOnFront));
        // Service state may be read in the background when the label is enabled; otherwise the
        // cached state is returned.
        if (curOnFront || isEnableBackground(LOCATION, "getServiceState()")) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "getServiceState()");
            lastServiceState = telephonyManager.getServiceState();
        }
        return lastServiceState;
    }

    @SuppressLint("DefaultLocale")
    public static void listen(TelephonyManager telephonyManager,
                              PhoneStateListener phoneStateListener, int sst) {
        // Only masks that include cell location, service state or cell info events are reported
        // and gated; any other mask is forwarded with no report and no foreground check. For
        // example, sst of 0 ANDs to 0 with each flag, so unregistering a listener is never
        // blocked.
        if ((sst & PhoneStateListener.LISTEN_CELL_LOCATION) != 0 ||
                (sst & PhoneStateListener.LISTEN_SERVICE_STATE) == 1 ||
                (sst & PhoneStateListener.LISTEN_CELL_INFO) != 0) {
            boolean curOnFront = isAppOnForeground();
            MonitorReporter.onMonitorMethod(LOCATION, "listen()",
                    getReportParam(curOnFront));
            // The early return skips registration entirely, so non-location events combined in the
            // same mask are dropped as well.
            if (!curOnFront && !isEnableBackground(LOCATION, "listen()")) {
                return;
            }
        }
        // Reached both for masks outside the gate and for gated masks that were allowed.
        logSystemCall(TAG, SYSTEM_CALL_LOCATION + "listen()");
        telephonyManager.listen(phoneStateListener, sst);
    }

    /**
     * ==========bluetoothAdapter 相关API
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public static boolean startLeScan(BluetoothAdapter bluetoothAdapter,
                                      UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        // Filtered LE scan; it returns false when blocked, the same value the platform uses to say
        // a scan did not start.
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "startLeScan(UB)", getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(LOCATION, "startLeScan(UB)")) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "startLeScan(UB)");
            return bluetoothAdapter.startLeScan(serviceUuids, callback);
        } else {
            return false;
        }
    }

    /**
     * Same gate as the filtered overload; a blocked call returns false without touching the
     * adapter.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public static boolean startLeScan(BluetoothAdapter bluetoothAdapter, BluetoothAdapter.LeScanCallback callback) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "startLeScan()", getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(LOCATION, "startLeScan()")) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "startLeScan()");
            return bluetoothAdapter.startLeScan(callback);
        } else {
            return false;
        }
    }

    /**
     * Classic device discovery, allowed in the foreground or when the label is enabled for
     * background use; otherwise it returns false.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public static boolean startDiscovery(BluetoothAdapter bluetoothAdapter) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "startDiscovery()", getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(LOCATION, "startDiscovery()")) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "startDiscovery()");
            return bluetoothAdapter.startDiscovery();
        } else {
            return false;
        }
    }

    /**
     * ==========bluetoothLeScanner 相关API
     */
    @SuppressLint({"NewApi", "MissingPermission"})
    public static void startScan(BluetoothLeScanner bluetoothLeScanner, ScanCallback callback) {
        // A void result means a blocked caller learns nothing: the ScanCallback receives no
        // results and no failure callback.
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "startScan()", getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(LOCATION, "startScan()")) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "startScan()");
            bluetoothLeScanner.startScan(callback);
        }
    }

    /**
     * Filtered scan with settings, gated the same way; when blocked, filters and settings are
     * ignored and the callback stays silent.
     */
    @SuppressLint({"NewApi", "MissingPermission"})
    public static void startScan(BluetoothLeScanner bluetoothLeScanner, List<ScanFilter> filters,
                                 ScanSettings settings, ScanCallback callback) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "startScan(LSS)", getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(LOCATION, "startScan(LSS)")) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "startScan(LSS)");
            bluetoothLeScanner.startScan(filters, settings, callback);
        }
    }

    /**
     * PendingIntent-based scan, whose int result lets a blocked call be told apart from a started
     * one.
     */
    @SuppressLint({"NewApi", "MissingPermission"})
    public static int startScan(BluetoothLeScanner bluetoothLeScanner, List<ScanFilter> filters,
                                ScanSettings settings, PendingIntent callbackIntent) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(LOCATION, "startScan(LSP)", getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(LOCATION, "startScan(LSP)")) {
            logSystemCall(TAG, SYSTEM_CALL_LOCATION + "startScan(LSP)");
            // When allowed, the platform's result code is passed through unchanged.
            return bluetoothLeScanner.startScan(filters, settings, callbackIntent);
        } else {
            // Blocked in background: report a non-zero failure code to the caller
            return 1;
        }
    }
}
