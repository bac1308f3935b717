package cn.garmevio.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.camera2.site.CameraSite;
import cn.garmevio.camera2.view.CameraControlBarView;
import cn.garmevio.camera2.view.ShutterPulseView;

import com.elnenor.camerasupportlibs.ShadowCameraDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

/**
 * Waits in src/test/pending until CameraSite compiles (it opens the photo part's sites): then it
 * moves to src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowCameraDevice.class)
public class CameraPageTest {

    static class RecordingSite extends CameraSite {
        HashMap<String, Object> preview;
        HashMap<String, Object> beautify;

        @Override
        public void openCameraPage(Context context, HashMap<String, Object> map) {
            preview = map;
        }

        @Override
        public void openBeautify(Context context, HashMap<String, Object> map) {
            beautify = map;
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theShutterTakesAPhotoThatGoesOnToTheEditorOnceConfirmed() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RecordingSite site = new RecordingSite();
        CameraPage page = new CameraPage(activity, site);
        activity.setContentView(page);
        page.SetData(new HashMap<String, Object>());
        CameraConfig.setTimer(CameraConfig.TIMER_OFF);

        find(find(page, CameraControlBarView.class), ShutterPulseView.class).performClick();
        for (int i = 0; i < 300 && site.preview == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        String path = (String) site.preview.get("path");
        assertTrue(new File(path).length() > 0);
        page.onPageResult(13, site.preview);
        assertEquals(path, site.beautify.get("path"));
        page.onClose();
    }
}
