/*
 * Tests the coupon centre, reached from the mall home, under Robolectric with native graphics
 * against the stub backend. setUp zeroes the click guard, resets the backend, builds the config
 * and signs in user "2001". The test seeds points, two coupon definitions and a home floor, taps
 * the floor's entry, and builds the centre from the intent the home started. It then claims each
 * coupon and checks the backend's held coupons and points. Its waitFor moves the paused looper's
 * clock ahead by 20 ms a round, which the other tests' waitFor does not.
 */
package com.elnenor.beautymall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.account.CouponCenterActivity;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
import com.elnenor.beautymall.utils.ClickUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import cn.garmevio.interphoto2.R;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * The coupon centre, opened from the mall home's coupon floor: it shows the user's points and the
 * claimable coupons from the credit host; a free coupon is taken at once, a points coupon after the
 * confirm dialog, which spends its points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponCenterTest {
    /**
     * The stub's "/mall/" handler: coupon definitions, held coupons and points per user.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        resetClickGuard();
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
    }

    /**
     * Zeroes ClickUtils' static lastClickTime so the next tap is not judged against an earlier
     * one; called between taps that follow each other quickly.
     */
    private static void resetClickGuard() throws Exception {
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // frames and the dialogs' fades run as time passes
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lays the list out at 1080x1920, finds the row whose mall_row_title equals title and returns
     * that row's mall_row_action view, the one to tap; null if no laid-out row matches.
     */
    private static View action(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.mall_row_title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i).findViewById(R.id.mall_row_action);
            }
        }
        return null;
    }

    private static View shown(CouponCenterActivity page, int id) throws InterruptedException {
        // the dialog joins the page when the server's answer comes, after the coupon is held
        waitFor(() -> page.findViewById(id) != null && page.findViewById(id).isShown() && page.findViewById(id).getHeight() > 0);
        return page.findViewById(id);
    }

    /**
     * receiveCondition is the points a coupon costs: coupon 62 with "200" takes the balance from
     * 300 to 100.
     */
    private static JsonObject coupon(long id, String name, int receiveType, String points) {
        JsonObject o = new JsonObject();
        o.addProperty("couponDefineId", id);
        o.addProperty("couponName", name);
        o.addProperty("couponType", 2);
        o.addProperty("denomination", 10.0);
        o.addProperty("receiveType", receiveType);
        o.addProperty("receiveCondition", points);
        return o;
    }

    @Test
    public void aFreeCouponIsTakenAndAPointsCouponSpendsItsPoints() throws Exception {
        backend.setCredit("2001", 300);
        backend.addCouponDefine(coupon(61, "新人礼券", 1, "0"));
        backend.addCouponDefine(coupon(62, "积分兑换券", 2, "200"));
        // A floor of type 2 with one entry; its fields make the home's tap at (0, 0) start the
        // coupon centre, which the assertion below checks.
        JsonObject entry = new JsonObject();
        entry.addProperty("imgUrl", "");
        entry.addProperty("urlType", 4);
        entry.addProperty("isLink", 1);
        JsonObject floor = new JsonObject();
        floor.addProperty("type", 2);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        floor.add("levelTwoVOList", entries);
        backend.addHomeFloor(floor);

        final NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class).setup().get();
        // The home's private homePageData is set only when its answer arrives, and the tap needs
        // the floor loaded.
        waitFor(() -> homeLoaded(home));
        home.onItemClick(0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CouponCenterActivity.class.getName(), opened.getComponent().getClassName());

        CouponCenterActivity page = Robolectric.buildActivity(CouponCenterActivity.class, opened).setup().get();
        final RecyclerView list = page.findViewById(IdRes2.recycler_coupon_center);
        // Both rows must show before the labels are read, since the list and the labels fill from
        // the same load.
        waitFor(() -> action(list, "新人礼券") != null && action(list, "积分兑换券") != null);
        TextView points = page.findViewById(IdRes2.tv_coupon_integral);
        // The label joins its text with the seeded 300; the count says 2 for the two definitions.
        assertEquals("我的积分300", points.getText().toString());
        assertEquals("有2张优惠券可领", ((TextView) page.findViewById(IdRes2.tv_coupon_num)).getText().toString());

        action(list, "新人礼券").performClick();
        // The free coupon is held without a dialog, and the balance stays 300.
        waitFor(() -> backend.heldCoupon("2001", 61) != null);
        assertEquals(300, backend.credit("2001"));
        // the success dialog covers the page until its confirm is tapped
        resetClickGuard();
        shown(page, R.id.txt_confirm_dialog_trade_success).performClick();

        // Each of the next two taps follows the one before quickly, so the guard is zeroed before
        // each.
        resetClickGuard();
        action(list, "积分兑换券").performClick();
        resetClickGuard();
        shown(page, R.id.txt_confirm_dialog_confirm_goods).performClick();
        // the page's answer too, so it does not come in during the next test
        waitFor(() -> backend.heldCoupon("2001", 62) != null && !page.mWaitAnimMallDialog.isShowing());
        // 300 points less the coupon's 200 leaves 100.
        assertEquals(100, backend.credit("2001"));
        assertNotNull(page);
    }

    /**
     * Reads the private homePageData field by reflection; a missing field fails the test as an
     * AssertionError.
     */
    private static boolean homeLoaded(NewBeautyMallHomeActivity home) {
        try {
            java.lang.reflect.Field f = NewBeautyMallHomeActivity.class.getDeclaredField("homePageData");
            f.setAccessible(true);
            return f.get(home) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
