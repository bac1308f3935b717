/*
 * Checks DeviceInfoMonitor.getString for ANDROID_ID as the app moves from background to foreground
 * and back, after PrivacyProtection.init with null arguments. The setting is written directly
 * through Settings.Secure, and each read is compared with what was stored at that moment.
 * MonitorReporter's report list is inspected at the end.
 */
package com.tencent.qmethod.protection.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.core.MonitorReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The privacy monitor: a secure setting is read only while an activity of the app is started;
 * in the background the last value read is given; every call is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoMonitorTest {
    @Test
    public void theAndroidIdIsReadInTheForegroundOnly() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyProtection.init(app, null, null);
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "first");
        // No activity has started yet, so nothing is read and nothing is held: the result is null.
        assertNull(DeviceInfoMonitor.getString(resolver, Settings.Secure.ANDROID_ID));

        // start() puts an activity in the started state, allowing the real read.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        assertEquals("first", DeviceInfoMonitor.getString(resolver, Settings.Secure.ANDROID_ID));
        controller.stop();

        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "second");
        // The stored value became "second" after stop(), yet the background call still returns
        // "first", the value read while started.
        assertEquals("first", DeviceInfoMonitor.getString(resolver, Settings.Secure.ANDROID_ID));
        List<MonitorReporter.Report> reports = MonitorReporter.getReports();
        assertFalse(reports.isEmpty());
        // The latest report must belong to the "privacy_p_device" module.
        assertEquals("privacy_p_device", reports.get(reports.size() - 1).module);
    }
}
