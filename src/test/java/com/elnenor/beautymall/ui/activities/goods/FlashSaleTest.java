/*
 * Runs the flash-sale page under Robolectric against the MallBackend, which the test gives one
 * sale per day index, or none. Each day's goods list lives in its own fragment, one type for today
 * and one for tomorrow. The row helper finds the fragment of that type among the page's fragments,
 * lays out its list, and returns the row holding a title. Tests poll the paused looper until both
 * days' answers are shown. Each test then ends the page through exitFinish and the controller's
 * pause, stop and destroy.
 */
package com.elnenor.beautymall.ui.activities.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.ui.fragments.flashSaleFragments.FlashSaleTodayFragment;
import com.elnenor.beautymall.ui.fragments.flashSaleFragments.FlashSaleTomorrowFragment;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * The flash sales (nothing in the program opens this page; it reads no extras): today's sale lists its
 * goods under its in-sale tab, tomorrow's is announced, and a goods opens its detail; with no sale on
 * either day the page shows its empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FlashSaleTest {
    /**
     * Taken after StubServer starts and reset before each test, so the empty-state test sees no
     * sale unless it sets one.
     */
    private MallBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        new BeautyMallConfig.Builder().setApplication(RuntimeEnvironment.getApplication()).appSource("interphoto").build();
    }

    /**
     * Waits up to 10,000 ms of wall-clock time in 20 ms steps, each step sleeping and then moving
     * the paused looper forward. The test fails if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View withText(View root, String text) {
        // contentEquals compares the characters of the shown CharSequence. A styled text therefore
        // matches only when its characters equal the string exactly.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row showing this title in the day's list (0 today, 1 tomorrow). */
    private static View row(FlashSaleActivity page, int day, String title) {
        // Returns null while the day's fragment is missing or has no view yet. A poll keeps
        // waiting through that case instead of failing on a cast.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if ((day == 0 ? f instanceof FlashSaleTodayFragment : f instanceof FlashSaleTomorrowFragment) && f.getView() != null) {
                // The fragment's root view is used as the list itself, so a match is always a
                // direct child row of that RecyclerView.
                RecyclerView list = (RecyclerView) f.getView();
                // Rows exist only after layout. The list is laid out at 1080 by 1920 pixels on
                // each call, so rows from a later answer show up on the next poll.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (withText(list.getChildAt(i), title) != null) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void todaysSaleListsItsGoodsAndAGoodsOpensItsDetail() throws Exception {
        // Day 0 is today, with status 1 and one goods in stock. Day 1 is tomorrow, with status 0
        // and a different goods, so a row in the wrong list can be told apart.
        backend.setFlashSale(0, JsonParser.parseString("{\"todayTitle\":\"10:00\",\"tomorrowTitle\":\"明日 10:00\",\"status\":1,"
                + "\"goodsList\":[{\"goodsId\":301,\"goodsName\":\"防晒霜\",\"price\":59,\"stock\":5}]}").getAsJsonObject());
        backend.setFlashSale(1, JsonParser.parseString("{\"tomorrowTitle\":\"明日 10:00\",\"status\":0,"
                + "\"goodsList\":[{\"goodsId\":302,\"goodsName\":\"卸妆水\",\"price\":29,\"stock\":10}]}").getAsJsonObject());

        ActivityController<FlashSaleActivity> controller = Robolectric.buildActivity(FlashSaleActivity.class).setup();
        final FlashSaleActivity page = controller.get();
        // Date label above the lists. The wait expects today's title with a fixed suffix after it.
        final TextView today = page.findViewById(IdRes2.tv_flash_sale_date);
        // both days' answers reach the page
        waitFor(() -> row(page, 0, "防晒霜") != null && row(page, 1, "卸妆水") != null && "10:00 抢购中".contentEquals(today.getText()));
        // Tomorrow's goods must not show in today's list.
        assertEquals(null, row(page, 0, "卸妆水"));
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.ll_flash_sale_info_title).getVisibility());
        // A stock of 5 in the answer is shown as the remaining-count text for that row.
        assertEquals("剩余5件", ((TextView) withText(row(page, 0, "防晒霜"), "剩余5件")).getText().toString());

        row(page, 0, "防晒霜").performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the goods id as a long in a Bundle under "data". The 301 from
        // the JSON answer arrives here as 301L.
        assertEquals(301L, detail.getBundleExtra("data").getLong("goodsId"));
        // Ends the page and runs its lifecycle down to destroy before the test returns.
        page.exitFinish();
        controller.pause().stop().destroy();
    }

    @Test
    public void withNoSaleEitherDayThePageShowsItsEmptyState() throws Exception {
        // After reset the backend holds no sale for either day. The page must turn to its empty
        // view and hide the sale's info title.
        ActivityController<FlashSaleActivity> controller = Robolectric.buildActivity(FlashSaleActivity.class).setup();
        final FlashSaleActivity page = controller.get();
        waitFor(() -> page.findViewById(IdRes2.ll_no_activity).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(IdRes2.ll_flash_sale_info_title).getVisibility());
        page.exitFinish();
        controller.pause().stop().destroy();
    }
}
