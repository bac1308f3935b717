/*
 * Robolectric tests of CameraController, whose CameraCallback events are collected by Recorder.
 * The preview test calls foreground() to register a back camera, initialise PrivacyProtection and
 * mark an activity as started. It then sets capture params, preview size and preview config, and
 * starts recording. Next it pushes one frame through the shadow camera, which it reaches by
 * reading the private camera field, takes a picture and closes the camera. The error test clears
 * every camera and expects startRecording to report exactly one error and no camera info.
 * leaveForeground undoes the started state only for tests that called foreground().
 */
package com.elnenor.camerasupportlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.core.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowCameraDevice.class)
public class CameraControllerTest {

    /**
     * Stores results, errors and the last camera info for the assertions. Frame, display, rotation
     * and preview-start callbacks are ignored.
     */
    private static class Recorder implements CameraCallback {
        final List<ArrayMap<String, Object>> results = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        CameraBase.CameraInfo info;

        @Override
        public void onFrame(int id, byte[] data, int format) {
        }

        @Override
        public void onCameraInfo(@NonNull CameraBase.CameraInfo info) {
            this.info = info;
        }

        @Override
        public void onDisplayReset(int error) {
        }

        @Override
        public void onRotationChanged(int error) {
        }

        @Override
        public void onError(int error) {
            errors.add(error);
        }

        @Override
        public void onDisplayChanged(int id, int error) {
        }

        @Override
        public void onResult(@Nullable ArrayMap<String, Object> result) {
            results.add(result);
        }

        @Override
        public void onPreviewStarted(int mode) {
        }
    }

    /**
     * Set by foreground(), so leaveForeground calls onActivityStopped only after a matching
     * onActivityStarted. JUnit makes a new instance per test, so it starts false each time.
     */
    private boolean started;

    /**
     * Registers one back camera at id 0 with orientation 90, then builds the activity. The camera
     * info exists before the engine looks for it.
     */
    private Activity foreground() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        PrivacyProtection.init(RuntimeEnvironment.getApplication(), null, null);
        // The monitor follows the first application of the run: this test's activity is told it.
        Utils.onActivityStarted();
        started = true;
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void leaveForeground() {
        if (started) {
            Utils.onActivityStopped();
        }
    }

    @Test
    public void recordPreviewFramesReachTheCaptureParamsAndAPictureIsTaken() {
        Activity activity = foreground();
        Recorder callback = new Recorder();
        CameraController engine = new CameraController(activity, callback);
        final List<int[]> frames = new ArrayList<>();
        engine.setCaptureParams(new CaptureParams() {
            @Override
            public void onPreviewFrame(int format, byte[] data, int width, int height) {
                frames.add(new int[]{format, data.length, width, height});
            }
        });
        engine.setPreviewSize(1280, 720);
        engine.setPreviewConfig(new PreviewConfig());
        engine.startRecording();

        // Recording must have found the camera and reported its info, with a count of one matching
        // the single registered camera.
        assertTrue(callback.errors.isEmpty());
        assertNotNull(callback.info);
        assertEquals(1, callback.info.cameraCount);
        ShadowCamera device = shadowOf(engineCamera(engine));
        assertTrue(device.isPreviewing());

        Camera.Size size = engineCamera(engine).getParameters().getPreviewSize();
        // NV21 takes width*height*3/2 bytes: a full Y plane plus interleaved VU at quarter size. A
        // 1280x720 preview gives 1,382,400 bytes.
        device.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(1, frames.size());
        assertEquals(ImageFormat.NV21, frames.get(0)[0]);
        // The size comes from the camera's own parameters, so the check holds even if the engine
        // picked a size other than 1280x720.
        assertEquals(size.width, frames.get(0)[2]);

        engine.takePicture();
        // Without a focus result the picture is taken after 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, callback.results.size());
        // The result map carries the JPEG under "data" and the rotation under "rotation".
        byte[] jpeg = (byte[]) callback.results.get(0).get("data");
        assertTrue(jpeg.length > 0);
        // A back sensor at 90 with the device upright: the picture is turned by 90.
        assertEquals(90, callback.results.get(0).get("rotation"));

        engine.closeCamera();
        // closeCamera must release the device, not only stop the preview.
        assertTrue(device.isReleased());
    }

    @Test
    public void noCameraForTheFacingReportsAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears all camera info after the activity is built, so no camera matches the configured
        // facing.
        ShadowCamera.clearCameraInfo();
        Recorder callback = new Recorder();
        CameraController engine = new CameraController(activity, callback);
        engine.setPreviewConfig(new PreviewConfig());
        engine.startRecording();
        assertEquals(1, callback.errors.size());
        // The error arrives before any camera info, so onCameraInfo is never called.
        assertNull(callback.info);
    }

    /**
     * Reads the engine's private camera field to reach its ShadowCamera. A failed lookup becomes
     * an AssertionError, so the test fails with the cause.
     */
    private static Camera engineCamera(CameraController engine) {
        try {
            java.lang.reflect.Field field = CameraController.class.getDeclaredField("camera");
            field.setAccessible(true);
            return (Camera) field.get(engine);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
