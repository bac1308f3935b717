/*
 * Drives the goods-review page of an order package against a stub mall backend, with Robolectric's
 * main looper paused. setUp clears the double-tap guard, starts the stub server, resets its mall
 * handler, builds the mall config and seeds package 55 with one goods row. Each test then calls
 * open, which launches the page for order 88 and package 55 and waits until that single row is
 * bound. Server replies arrive off the main thread, so waitFor alternates short sleeps with idling
 * the looper. Tests then act on the row and read the notes the backend stored for package 55.
 */
package com.elnenor.beautymall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.beautyNote.OrderNoteActivity;
import com.elnenor.beautymall.utils.ClickUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.garmevio.interphoto2.R;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * Writing a goods review: the order's review page lists the package's goods from the order backend;
 * the text typed on a goods row is published with it, and the reloaded list shows that goods as
 * reviewed (no publish button). An empty review is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderNoteTest {
    /**
     * Mall handler of the stub server. Tests seed package goods into it and read back the note
     * entries it holds for a package id.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // The mall's double-tap guard keeps the last tap's time across tests, while the test clock starts anew.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, so the target object is null; zero puts the guard's last tap at the
        // start of time.
        lastClick.setLong(null, 0L);
        // The server is started before its mall handler is fetched, and reset runs before any
        // seeding, so each test seeds onto the same starting state.
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Built before any page is launched, since open starts the page only after setUp has run.
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
        // The package id is the string "55" here and the long 55L in open's extras; both must name
        // the same package, or the page loads no row and open's wait fails.
        JsonObject goods = new JsonObject();
        goods.addProperty("orderGoodsId", "og-1");
        goods.addProperty("goodsId", 301);
        goods.addProperty("mallSkuId", 7);
        goods.addProperty("goodsName", "保湿面霜");
        backend.addPackageGoods("55", goods);
    }

    /**
     * Polls every 20 ms of real time, idling the paused main looper each round so callbacks posted
     * by replies get to run. The wait gives up after 10000 ms. The condition is checked once more
     * in the final assertTrue, so a condition met at the deadline still passes and one never met
     * fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * setup takes the page through create, start and resume. In the test a RecyclerView binds no
     * children until it is measured and laid out by hand, so the list is laid out at 1080 by 1920
     * once and again on every poll. open returns once exactly one row, the seeded goods, is bound.
     */
    private OrderNoteActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderNoteActivity.class);
        intent.putExtra("orderIdToNote", 88L);
        intent.putExtra("packageid_to_note", 55L);
        ActivityController<OrderNoteActivity> controller = Robolectric.buildActivity(OrderNoteActivity.class, intent).setup();
        final OrderNoteActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.recycle_order_beauty_note);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1;
        });
        return activity;
    }

    @Test
    public void theTypedReviewIsPublishedAndTheGoodsShowsAsReviewed() throws Exception {
        OrderNoteActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycle_order_beauty_note);
        View row = list.getChildAt(0);
        EditText content = row.findViewById(R.id.mall_note_content);
        // The text is set before the click, so it is what the row holds when publishing.
        content.setText("用了一周，很滋润");
        View publish = row.findViewById(R.id.mall_row_action);
        // The publish view starts VISIBLE. After the reload, the same view turning GONE is the
        // sign that the goods is marked as reviewed.
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();

        // The goods' note entry has no id before publishing, as the empty-review test checks.
        // Waiting for an id waits on the request itself rather than on a fixed time.
        waitFor(() -> backend.packageNotes("55").get(0).has("id"));
        List<JsonObject> notes = backend.packageNotes("55");
        assertEquals("用了一周，很滋润", notes.get(0).get("content").getAsString());

        // The page reloads after publishing; the goods now has its note and can't be published again.
        waitFor(() -> {
            // The list is laid out on each poll so the reloaded row gets bound. r is null-checked
            // because the list may have no child while it reloads.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View r = list.getChildAt(0);
            return r != null && r.findViewById(R.id.mall_row_action).getVisibility() == View.GONE;
        });
        EditText shown = list.getChildAt(0).findViewById(R.id.mall_note_content);
        assertEquals("用了一周，很滋润", shown.getText().toString());
        // The reloaded row shows the stored text in a disabled field, so the published review
        // can't be edited.
        assertFalse(shown.isEnabled());
    }

    @Test
    public void anEmptyReviewIsNotSent() throws Exception {
        OrderNoteActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycle_order_beauty_note);
        // Publishes with nothing typed.
        list.getChildAt(0).findViewById(R.id.mall_row_action).performClick();
        // Nothing is expected to arrive, so there is no condition to wait on. The loop gives the
        // page about 400 ms of real time and 20 looper idles before checking.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The entry still has no id, so nothing was stored. The list still has its row.
        assertFalse(backend.packageNotes("55").get(0).has("id"));
        assertNotNull(list.getChildAt(0));
    }

    @Test
    public void aReviewWithAPickedPhotoIsPublishedWithIt() throws Exception {
        // Storage and camera permissions are all granted up front, so tapping add can open the
        // picker without asking. The last test covers the case where only the camera is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        OrderNoteActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.recycle_order_beauty_note);
        list.getChildAt(0).findViewById(R.id.mall_note_add).performClick();
        // The picker intent started by the add tap. Its result is fed back below as if one photo
        // was picked.
        android.content.Intent picker = shadowOf(activity).getNextStartedActivity();
        // A real 40 by 30 JPEG is written to the cache directory, so the picked path names a
        // readable image file.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "note-photo.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(photo.getPath());
        // Returns RESULT_OK with the picked paths under intent_img_list_select, answering the same
        // picker intent that was started.
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked));
        // Waits until the row's photo strip holds exactly one child, the picked photo.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return ((android.view.ViewGroup) list.getChildAt(0).findViewById(R.id.mall_note_photos)).getChildCount() == 1;
        });

        // A photo alone is a review.
        list.getChildAt(0).findViewById(R.id.mall_row_action).performClick();
        waitFor(() -> backend.packageNotes("55").get(0).has("id"));
        // No text was typed, yet the stored note carries one picture for the one photo picked.
        assertEquals(1, backend.packageNotes("55").get(0).getAsJsonArray("pictures").size());
    }

    @Test
    public void grantingTheMissingPermissionsOpensThePickerWhenTheCameraWasAlreadyAllowed() throws Exception {
        // Only the camera is granted, so the storage permissions are missing when add is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        OrderNoteActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycle_order_beauty_note);
        list.getChildAt(0).findViewById(R.id.mall_note_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap shows an alert dialog first. Pressing its positive button leads on to the system
        // permission request read below.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The user allows what the system asks for; the system answers for the permissions that were asked.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The shadow application is granted the asked permissions so later checks find them held.
        // The result callback is then called by hand with all permissions granted, because
        // Robolectric does not deliver it on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, android.content.pm.PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();

        // After the grant the picker is started and the page has not finished itself.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
