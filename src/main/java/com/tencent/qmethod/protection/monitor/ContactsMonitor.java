/*
 * Wraps three ContentResolver.query overloads so that contacts queries pass through an access
 * check and a report, while other queries run unchanged. For a URI whose text contains the
 * contacts authority, each overload reads the foreground state once. It hands that state to
 * isEnableAccess and to getReportParam, so the decision and the report agree. It runs the real
 * query only when access is allowed. Either way it sends MonitorReporter a record keyed by the
 * same method signature string used for the config lookup.
 */
package com.tencent.qmethod.protection.monitor;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

import com.tencent.qmethod.protection.api.Config;
import com.tencent.qmethod.protection.core.ConfigManager;
import com.tencent.qmethod.protection.core.MonitorReporter;
import com.tencent.qmethod.protection.core.PLog;
import com.tencent.qmethod.protection.core.Utils;

import java.util.HashMap;

public class ContactsMonitor {

    private static final String TAG = "ContactsMonitor";
    private static final String SYSTEM_CALL_CONTACTS = "call system api:ContentResolver.";
    /**
     * Matched as a substring of the whole URI text, so the authority appearing in a path or query
     * also counts as a contacts URI.
     */
    private static final String CONTACTS = "com.android.contacts";


    @NonNull
    private static String convertUriToString(Uri uri, String[] projection) {
        StringBuilder builder = new StringBuilder();
        builder.append("query:");
        builder.append(uri.getQuery());
        builder.append(".path:");
        builder.append(uri.getPath());
        builder.append("\n");
        builder.append("URI-String:");
        builder.append(uri.toString());
        builder.append("\n");
        if (projection != null && projection.length != 0) {
            for (String projectStr : projection) {
                builder.append(projectStr);
                builder.append(",");
            }
        }
        return builder.toString();
    }

    private static HashMap<String, String> getReportParam(Uri uri, String[] projection, boolean foreground) {
        // Sized for the two keys put below.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("is_foreground", Utils.booleanToString(foreground));
        map.put("query", convertUriToString(uri, projection));
        return map;
    }

    /**
     * With a config, a full ban denies in any state and a background ban denies only when not
     * foreground. With no config, foreground is allowed and background is denied.
     */
    private static boolean isEnableAccess(boolean foreground, String methodName) {
        final Config config = ConfigManager.getConfig("privacy_p_contacts", methodName);
        if (config != null) {
            if (config.isBanAccess) {
                return false;
            }
            if (!foreground && config.isBanBackgroundAccess) {
                PLog.d(TAG, "background access disabled:" + methodName);
                return false;
            }
        } else if (!foreground) {
            // Without a config, only foreground access is allowed
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // Non-contacts URIs skip the logging, the config check and the report entirely.
        if (!uri.toString().contains(CONTACTS)) {
            return resolver.query(uri, projection, queryArgs, cancellationSignal);
        }
        boolean foreground = Utils.isAppOnForeground();
        Cursor cursor = null;
        // The signature string must match the config entry for this overload, since it is the key
        // passed to ConfigManager.
        if (isEnableAccess(foreground, "query(U[SBC)")) {
            Utils.logSystemCall(TAG, SYSTEM_CALL_CONTACTS + "query(U[SBC)");
            cursor = resolver.query(uri, projection, queryArgs, cancellationSignal);
        }
        // Reported even when access was denied, so denied attempts are recorded too.
        MonitorReporter.onMonitorMethod("privacy_p_contacts", "query(U[SBC)", getReportParam(uri, projection,
                foreground));
        // Null when access is denied, so callers must handle a null cursor as well as a real one.
        return cursor;
    }

    public static Cursor query(ContentResolver resolver, @NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.toString().contains(CONTACTS)) {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        boolean foreground = Utils.isAppOnForeground();
        Cursor cursor = null;
        // Same flow as the Bundle overload, keyed by its own signature string.
        if (isEnableAccess(foreground, "query(U[SS[SS)")) {
            Utils.logSystemCall(TAG, SYSTEM_CALL_CONTACTS + "query(U[SS[SS)");
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        MonitorReporter.onMonitorMethod("privacy_p_contacts", "query(U[SS[SS)", getReportParam(uri, projection,
                foreground));
        return cursor;
    }

    @SuppressLint("NewApi")
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        if (!uri.toString().contains(CONTACTS)) {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }
        boolean foreground = Utils.isAppOnForeground();
        Cursor cursor = null;
        // Same gate as the other overloads; the cancellation signal reaches the resolver only when
        // access is allowed.
        if (isEnableAccess(foreground, "query(U[SS[SSC)")) {
            Utils.logSystemCall(TAG, SYSTEM_CALL_CONTACTS + "query(U[SS[SSC)");
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }
        MonitorReporter.onMonitorMethod("privacy_p_contacts", "query(U[SS[SSC)", getReportParam(uri, projection,
                foreground));
        return cursor;
    }
}
