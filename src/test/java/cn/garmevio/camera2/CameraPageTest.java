/*
 * Drives the camera flow end to end under Robolectric with a shadowed camera. A plain activity
 * calls HomeLaunchSite.openCamera, the recorded intent is replayed into a real CameraActivity, and
 * the shutter view found in the live view tree is clicked. Taking a picture finishes
 * asynchronously, so each test alternates main-looper idling with short real sleeps until the
 * activity's current page or top site changes. The tracker singleton is cleared by reflection
 * before and after each test, so registration starts from an empty slot. The first test follows a
 * shot through the preview to the beautify site; the second checks that the shutter still works
 * after a pause and resume mid-shot.
 */
package cn.garmevio.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.beautify.site.BeautifySite;
import cn.garmevio.camera2.view.CameraControlBarView;
import cn.garmevio.camera2.view.ShutterPulseView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.AppRunTracker;
import cn.garmevio.home.site.HomeLaunchSite;

import com.elnenor.camerasupportlibs.ShadowCameraDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The photo job as the home page opens it: HomeLaunchSite.openCamera starts CameraActivity, which
 * shows CameraPage; the shutter takes a photo that the preview popup shows, and a confirmed photo
 * goes on to the beautify site.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowCameraDevice.class)
public class CameraPageTest {

    // the tracker is one per process: an earlier test may have fixed it to another class
    private static void resetTracker() throws Exception {
        // Reflection reaches the static field named instance on AppRunTracker, and setAccessible
        // lifts Java's access checks so it can be written. set(null, null) writes the static slot,
        // so the next register call has to build a fresh tracker.
        Field instance = AppRunTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void registerTheTracker() throws Exception {
        // Order matters: the reset empties the singleton before register fills it for this test's
        // application.
        resetTracker();
        MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        resetTracker();
    }

    /**
     * Depth-first, pre-order search that returns the first view that is an instance of type, the
     * root included. Children are tried in index order. It returns null when nothing matches, for
     * example a leaf view of another type. Nesting calls narrows the search: first the control
     * bar, then the shutter inside it.
     */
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

    /**
     * Polls done up to 300 times. Each round advances the main looper's clock by 20 ms and runs
     * whatever is due, then sleeps 10 ms of real time so work on other threads can progress. The
     * loop gives up silently after about 6 s of looper time, so callers must assert the expected
     * state afterwards.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void theHomeOpensTheCameraWhoseShotIsPreviewedThenGoesOnToBeautify() throws Exception {
        // The camera permission and one back-facing camera at id 0 are set up before the activity
        // is built, since building it runs its start-up.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openCamera(home);
        // Under Robolectric the start is only recorded on the home activity's shadow. The recorded
        // intent is checked, then used to build CameraActivity by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Runs the tasks that setup posted, so the CameraPage is in place before getSiteManager is
        // cast.
        shadowOf(Looper.getMainLooper()).idle();
        CameraPage page = (CameraPage) activity.getSiteManager();
        // With the timer set to off, the click below is expected to take the shot without waiting
        // on a delay.
        CameraConfig.setTimer(CameraConfig.TIMER_OFF);

        find(find(page, CameraControlBarView.class), ShutterPulseView.class).performClick();
        idleUntil(() -> activity.getSiteManager() instanceof CameraPreviewPage);
        CameraPreviewPage preview = (CameraPreviewPage) activity.getSiteManager();

        // the preview's bar: retake, then confirm
        ViewGroup bar = (ViewGroup) preview.getChildAt(1);
        // Child 1 of the bar is the confirm button. Its click is expected to push the beautify
        // site, which is read from the top of the site stack rather than from getSiteManager.
        bar.getChildAt(1).performClick();
        idleUntil(() -> topSite(activity) instanceof BeautifySite);

        BaseSite beautify = topSite(activity);
        assertTrue(beautify instanceof BeautifySite);
        // The site's params must carry the saved photo's file path, and a non-empty file shows the
        // shot was really written.
        String path = (String) beautify.params.get("path");
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
    }

    /** the user leaves the camera right after a shot, before the page took the picture back, then returns */
    @Test
    public void theShutterTakesAPhotoAgainAfterThePageWasLeftRightAfterAShot() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openCamera(home);
        // The controller is kept, unlike in the first test, so the activity can be paused and
        // resumed later.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        CameraActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        CameraConfig.setTimer(CameraConfig.TIMER_OFF);
        ShutterPulseView shutter = find(find((CameraPage) activity.getSiteManager(), CameraControlBarView.class), ShutterPulseView.class);

        File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Counts the files in DCIM/Camera before the shot. A missing folder gives a null list and
        // counts as 0, so the loop below can tell when a new file appears.
        int before = shots.list() == null ? 0 : shots.list().length;
        shutter.performClick();
        // step until the shot is written: the page has yet to take it back when the user leaves
        for (int i = 0; i < 500 && (shots.list() == null ? 0 : shots.list().length) == before; i++) {
            // Runs one task per round rather than a full idle, so stepping stops as soon as the
            // file count grows and the later queued work is left pending. The cap of 500 rounds
            // keeps a shot that never saves from hanging the test.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // Pause and resume while that work is still queued; the idle after it lets the rest run
        // once the page is back.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The same shutter view is clicked again. Reaching the preview page shows that a second
        // shot went through.
        shutter.performClick();
        idleUntil(() -> activity.getSiteManager() instanceof CameraPreviewPage);
        assertTrue(activity.getSiteManager() instanceof CameraPreviewPage);
    }

    /**
     * Returns the last entry of the current stack, which is the topmost site, or null when the
     * stack is missing or empty.
     */
    private static BaseSite topSite(CameraActivity activity) {
        ArrayList<BaseSite> sites = activity.getSiteStack().getCurrentStack();
        return sites == null || sites.isEmpty() ? null : sites.get(sites.size() - 1);
    }
}
