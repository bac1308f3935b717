/*
 * Checks PermissionHelper.requestPermissions when every requested permission is already granted.
 * The callback must report all of them to onGranted, must never call onDenied, and no dialog may
 * appear. The assertions run right after the call, so the callback has to fire before
 * requestPermissions returns.
 */
package com.velrivex.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {

    @Test
    public void grantedPermissionsAreReportedAtOnceWithoutADialog() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> granted = new ArrayList<>();
        // Index 0 records the request code onGranted sees and index 1 the one onDenied sees; -1
        // marks a callback never called, and an array lets the anonymous class write them.
        final int[] codes = {-1, -1};

        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionHelper.requestPermissions(activity, asked, true, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantPermissions) {
                codes[0] = requestCode;
                granted.addAll(grantPermissions);
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                codes[1] = requestCode;
            }
        });

        // 0 is the request code the helper reports, since the call passes none of its own.
        assertEquals(0, codes[0]);
        assertEquals(-1, codes[1]);
        // The granted list must hold the asked permissions in the same order.
        assertEquals(Arrays.asList(asked), granted);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
