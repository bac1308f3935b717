/*
 * Robolectric tests of CameraCompat against a shadowed back camera, with ShadowCameraDevice
 * installed. The picture test registers the camera, grants CAMERA and builds an activity. It then
 * runs init, listener, target size, surface, openCamera and takePicture, and waits in await until
 * a listener callback sets done. Each callback except the orientation one sets done, so the wait
 * ends on a picture, an error, a failed open or a missing permission. The test releases the camera
 * and checks that JPEG bytes arrived. The second test checks that checkPermission follows the
 * granted or denied CAMERA permission.
 */
package com.elnenor.camerasupportlibs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowCameraDevice.class)
public class CameraCompatTest {

    /**
     * Registers one back-facing camera at id 0 with sensor orientation 90, so opening the back
     * camera finds a device.
     */
    private static void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Waits for the camera thread, moving the clock on (for its delayed steps) meanwhile. */
    private static void await(AtomicBoolean done) {
        // At most 500 rounds. Each advances the main looper by 20 ms and sleeps 10 ms, so the wait
        // covers up to 10 s of looper time and about 5 s of real time. On timeout it returns
        // quietly and leaves the assertions to report.
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the assertions below still run.
                break;
            }
        }
    }

    @Test
    public void takesAPictureThroughCamera1() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted before the camera is opened, so the open does not take the
        // noPermission branch.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addBackCamera();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<byte[]> picture = new AtomicReference<>();
        // Kept only so the failure message can show which error code came back.
        final AtomicReference<Integer> error = new AtomicReference<>();
        CameraCompat camera = new CameraCompat(activity);
        camera.init(true, false);
        camera.setOnCameraListener(new CameraCompat.OnCameraListener() {
            @Override
            public void noPermission() {
                done.set(true);
            }

            @Override
            public void onError(int err) {
                error.set(err);
                done.set(true);
            }

            @Override
            public void openCameraFail() {
                done.set(true);
            }

            @Override
            public void onScreenOrientationChanged(int orientation, int degree, float oldDegree, float diff) {
            }

            @Override
            public void onPictureTaken(byte[] data) {
                picture.set(data);
                done.set(true);
            }
        });
        camera.setTargetSize(1080, 1920);
        camera.setSurface(new CameraSurface());
        camera.setAutoFocus(false);
        camera.openCamera();
        camera.takePicture();
        await(done);
        // Released after the wait whatever the outcome, so the device is freed before the
        // assertions can throw.
        camera.release();

        assertNotNull("the camera reports the picture (error " + error.get() + ")", picture.get());
        // A JPEG starts with the bytes 0xFF 0xD8. Each byte is masked with 0xff because Java bytes
        // are signed.
        assertTrue("a JPEG", picture.get().length > 2 && (picture.get()[0] & 0xff) == 0xff && (picture.get()[1] & 0xff) == 0xd8);
    }

    @Test
    public void noCameraPermissionIsReported() {
        addBackCamera();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Permission is denied and then granted on the same activity, so the check must read the
        // current state each time.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertFalse(CameraCompat.checkPermission(activity));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(CameraCompat.checkPermission(activity));
    }
}
