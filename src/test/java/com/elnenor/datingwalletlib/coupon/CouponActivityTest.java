/*
 * Exercises the coupon pages against the stub wallet backend, both through CouponActivity alone
 * and through the fragment WalletActivity shows from its coupons row. Each test seeds available,
 * used or expired coupons per user, often with one for another user to prove filtering. It opens
 * the page and polls the main looper until the relevant RecyclerView holds the expected count. It
 * then checks rows, deletion through the confirm dialog, rendering, recreation, and the go
 * button's mall intent. Static state is handled around each test: setUp clears
 * ClickUtils2.lastClickTime and the backend, each test sets WalletState.userId itself, and both
 * WalletConfig.setWalletType calls are undone in finally blocks. The wait loops measure deadlines
 * in real time and return what they found even on timeout, so a timeout shows up in the next
 * assertion.
 */
package com.elnenor.datingwalletlib.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.ui.activities.goods.DiscountGoodsActivity;
import com.elnenor.datingwalletlib.coupon.activity.CouponActivity;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.WalletState;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import lib.wallet.res.R;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * The coupons page: the user's valid, used and expired coupons, from the wallet backend, opened alone
 * and from the wallet home page's coupons row, where a coupon's delete button deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponActivityTest {
    /**
     * Reset in setUp, so the per-user coupon counts read at the end of a test reflect only that
     * test's seeding and deletes.
     */
    private WalletBackend backend;

    @Before
    public void setUp() throws Exception {
        // The repeated-tap guard keeps its last tap time across tests.
        java.lang.reflect.Field last = com.elnenor.datingwalletlib.frame.utils.ClickUtils2.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        StubServer.start();
        backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        WalletHttpConstant.setModel(false);
    }

    /**
     * Coupon JSON with the fields a row binds; used as-is for used and expired coupons.
     * couponDefineId and couponInstanceId both take id, which is why the go-button test can expect
     * "12" as the instance extra.
     */
    private static JsonObject coupon(int id, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("denomination", 5.0);
        c.addProperty("couponType", 1);
        c.addProperty("amountLimit", 20.0);
        c.addProperty("couponName", name);
        c.addProperty("datetime", "2026-01-01");
        c.addProperty("summary", "满20减5");
        c.addProperty("couponDefineId", id);
        c.addProperty("couponInstanceId", id);
        return c;
    }

    @Test
    public void theExpiredCouponsAreListed() throws Exception {
        // WalletState.userId is static, so every test sets it explicitly rather than inheriting
        // the previous test's value.
        WalletState.userId = "u6006";
        backend.addExpiredCoupon("u6006", coupon(1, "新人券"));
        backend.addExpiredCoupon("u6006", coupon(2, "周末券"));
        // The other user's coupon must not be listed; a third row would mean the filter failed.
        backend.addExpiredCoupon("someone-else", coupon(3, "别人的券"));
        Bundle data = new Bundle();
        data.putString("userId", "u6006");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        intent.putExtra("data", data);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();

        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        // The list is looked up again each round because the fragment holding it may not be
        // inflated yet. Stopping at two or more lets an unfiltered three-row answer through to the
        // exact assert below.
        while (System.currentTimeMillis() < end && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list = activity.findViewById(R.id.recycler_view_coupon_slide_mh);
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theWalletsCouponsRowListsAndDeletesTheExpiredCoupons() throws Exception {
        // Cleared so this test depends on the userId in the intent's data bundle and not on a
        // leftover static value.
        WalletState.userId = null;
        backend.addExpiredCoupon("u6007", coupon(4, "会员券"));
        backend.addExpiredCoupon("someone-else", coupon(5, "别人的券"));
        Bundle data = new Bundle();
        data.putString("userId", "u6007");
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        intent.putExtra("data", data);
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        // Lets the wallet home page finish its startup work before the coupons row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.rl_home_coupon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Switches to the expired tab, whose list uses the same id, recycler_view_coupon_slide_mh,
        // as in the standalone page.
        activity.findViewById(R.id.tv_coupon_tab_expired).performClick();

        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < end && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list = activity.findViewById(R.id.recycler_view_coupon_slide_mh);
        }
        // Confirms the coupons page is showing as a fragment inside WalletActivity, not as a
        // separate activity.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof CouponBasicFragment);
        assertEquals(1, list.getAdapter().getItemCount());

        // The coupon's delete button, confirmed, deletes it from the wallet and the list.
        RecyclerView.ViewHolder row = null;
        end = System.currentTimeMillis() + 5000;
        // Advances only the looper clock until position 0 has a holder. If none appears within
        // 5000 ms, row stays null and the click below throws.
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = list.findViewHolderForAdapterPosition(0);
        }
        row.itemView.findViewById(R.id.item_delete_coupon).performClick();
        // The delete button opens a confirm dialog; the latest dialog is the one just shown, and
        // its confirm button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_dialog_delete_confirmed).performClick();
        end = System.currentTimeMillis() + 10000;
        // Polls until the adapter is empty or 10 seconds of real time pass.
        while (System.currentTimeMillis() < end && list.getAdapter().getItemCount() > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // The backend counts show that the delete reached the server and removed only u6007's
        // coupon, leaving the other user's in place.
        assertEquals(0, backend.expiredCouponCount("u6007"));
        assertEquals(1, backend.expiredCouponCount("someone-else"));
    }

    /**
     * canuse 1 and leftDay 3 make the coupon usable. The wallet-type colour test sets canuse to 0
     * on one copy to get an unusable coupon.
     */
    private static JsonObject validCoupon(int id, String name) {
        JsonObject c = coupon(id, name);
        c.addProperty("canuse", 1);
        c.addProperty("leftDay", 3);
        return c;
    }

    /**
     * Waits for an exact count, so it keeps waiting whether the list holds too many or too few. It
     * finds the view by id each round and returns the last lookup, which may be null or hold
     * another count after the deadline.
     */
    private static RecyclerView waitForList(android.app.Activity activity, int id, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < end && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() != count)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list = activity.findViewById(id);
        }
        return list;
    }

    @Test
    public void theWalletsCouponsRowListsTheValidAndTheUsedCoupons() throws Exception {
        WalletState.userId = null;
        backend.addAvailableCoupon("u6008", validCoupon(6, "满减券"));
        backend.addAvailableCoupon("u6008", validCoupon(7, "新人券"));
        backend.addUsedCoupon("u6008", coupon(8, "已用券"));
        // Coupon 9 belongs to another user; the valid list must still show only two rows.
        backend.addAvailableCoupon("someone-else", validCoupon(9, "别人的券"));
        Bundle data = new Bundle();
        data.putString("userId", "u6008");
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        intent.putExtra("data", data);
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.rl_home_coupon).performClick();

        // recycler_view_coupon_unused is the valid-coupons list, the tab shown first when the
        // coupons row opens.
        RecyclerView valid = waitForList(activity, R.id.recycler_view_coupon_unused, 2);
        assertEquals(2, valid.getAdapter().getItemCount());
        assertTrue(valid.isShown());
        // the coupons as they show, one row each (drawn to target/wallet-coupons.png)
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Idled after layout so work posted by the layout pass runs before the view is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/wallet-coupons.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View second = valid.findViewHolderForAdapterPosition(1).itemView;
        // The second row starting at or below the first row's bottom means the rows are stacked
        // one per line, not overlapping or side by side.
        assertTrue(second.getTop() >= valid.findViewHolderForAdapterPosition(0).itemView.getBottom());

        activity.findViewById(R.id.tv_coupon_tab_used).performClick();
        RecyclerView used = waitForList(activity, R.id.recycler_view_coupon_used, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, used.getAdapter().getItemCount());
        assertTrue(used.isShown());
        // After the tab switch the used list must be visible and the valid list hidden.
        assertTrue(!valid.isShown());
    }

    @Test
    public void deletingAValidCouponDeletesItFromTheWalletAndTheList() throws Exception {
        WalletState.userId = "u6009";
        backend.addAvailableCoupon("u6009", validCoupon(10, "满减券"));
        backend.addAvailableCoupon("u6009", validCoupon(11, "周末券"));
        Bundle data = new Bundle();
        data.putString("userId", "u6009");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        intent.putExtra("data", data);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        // Waits until both seeded coupons are listed before looking for a row to delete.
        RecyclerView list = waitForList(activity, R.id.recycler_view_coupon_unused, 2);

        RecyclerView.ViewHolder row = null;
        long end = System.currentTimeMillis() + 5000;
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = list.findViewHolderForAdapterPosition(0);
        }
        row.itemView.findViewById(R.id.item_delete_coupon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_dialog_delete_confirmed).performClick();
        // Its return value is ignored; the list found before the delete is read on the next line.
        waitForList(activity, R.id.recycler_view_coupon_unused, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // The backend keeps coupon 11, so only the tapped coupon was deleted.
        assertEquals(1, backend.availableCouponCount("u6009"));
    }

    @Test
    public void aUsableCouponsGoButtonDoesNotLookLikeAnUnusableOnesInTheTwentyOneWallet() throws Exception {
        WalletState.userId = "u6012";
        backend.addAvailableCoupon("u6012", validCoupon(14, "满减券"));
        JsonObject unusable = validCoupon(15, "周末券");
        // Which row holds the usable coupon does not matter: the assertion only needs the two
        // colours to differ.
        unusable.addProperty("canuse", 0);
        backend.addAvailableCoupon("u6012", unusable);
        Bundle data = new Bundle();
        data.putString("userId", "u6012");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        intent.putExtra("data", data);
        // The host names its wallet type before opening the wallet (the social part's PayHelper).
        WalletConfig.setWalletType(WalletType.TWENTY_ONE, "twenty_one");
        // Declared outside the try so the sampled colours are still available after the finally
        // block resets the wallet type.
        int usable;
        int forbidden;
        try {
            CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
            RecyclerView list = waitForList(activity, R.id.recycler_view_coupon_unused, 2);
            RecyclerView.ViewHolder first = null;
            RecyclerView.ViewHolder second = null;
            long end = System.currentTimeMillis() + 5000;
            // Both holders are needed, so the loop runs until positions 0 and 1 are bound or 5000
            // ms pass.
            while ((first == null || second == null) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                first = list.findViewHolderForAdapterPosition(0);
                second = list.findViewHolderForAdapterPosition(1);
            }
            usable = cornerColour(first.itemView.findViewById(R.id.tv_go_coupon));
            forbidden = cornerColour(second.itemView.findViewById(R.id.tv_go_coupon));
        } finally {
            // Reset in finally so a failure inside the block still leaves the wallet type unset
            // for later tests.
            WalletConfig.setWalletType(null, null);
        }
        // The usable colour in hex is the failure message, shown when the two pixels match.
        assertTrue(Integer.toHexString(usable), usable != forbidden);
    }

    /**
     * Draws the view at its current size and samples pixel (1,1), just inside the top-left corner,
     * so the background is compared rather than the text. A view with zero width or height makes
     * createBitmap throw.
     */
    private static int cornerColour(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(1, 1);
    }

    @Test
    public void aTurnedCouponsPageKeepsOneSetOfPages() throws Exception {
        WalletState.userId = "u6011";
        backend.addAvailableCoupon("u6011", validCoupon(13, "满减券"));
        Bundle data = new Bundle();
        data.putString("userId", "u6011");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        intent.putExtra("data", data);
        ActivityController<CouponActivity> controller = Robolectric.buildActivity(CouponActivity.class, intent).setup();
        // Waiting first makes sure the original page has loaded its coupon before recreate() runs.
        waitForList(controller.get(), R.id.recycler_view_coupon_unused, 1);
        // The screen turns: the page comes back with its three pages, not six.
        controller.recreate();
        RecyclerView list = waitForList(controller.get(), R.id.recycler_view_coupon_unused, 1);
        // Both checks read the recreated activity through controller.get(), not the instance built
        // before recreate().
        assertEquals(3, ((ViewGroup) controller.get().findViewById(R.id.fl_coupon_page)).getChildCount());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aValidCouponsGoButtonOpensTheMallsGoodsForIt() throws Exception {
        WalletState.userId = "u6010";
        backend.addAvailableCoupon("u6010", validCoupon(12, "满减券"));
        Bundle data = new Bundle();
        data.putString("userId", "u6010");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        intent.putExtra("data", data);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        RecyclerView list = waitForList(activity, R.id.recycler_view_coupon_unused, 1);
        RecyclerView.ViewHolder row = null;
        long end = System.currentTimeMillis() + 5000;
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = list.findViewHolderForAdapterPosition(0);
        }
        // The host names its wallet type before opening the wallet (the social part's PayHelper).
        WalletConfig.setWalletType(WalletType.BEAUTY, "beauty_camera");
        try {
            row.itemView.findViewById(R.id.tv_go_coupon).performClick();
        } finally {
            WalletConfig.setWalletType(null, null);
        }
        // The intent is resolved through the package manager to find the activity it reaches, so a
        // target named by action is still compared with DiscountGoodsActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscountGoodsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
        // The instance id travels as the string "12" from couponInstanceId, and the user travels
        // under MH_TO_BM_USERID.
        assertEquals("12", next.getStringExtra("COUPONINSTANCE_ID"));
        assertEquals("u6010", next.getStringExtra("MH_TO_BM_USERID"));
    }
}
