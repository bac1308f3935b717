package com.elnenor.datingwalletlib.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.coupon.activity.CouponActivity;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lib.wallet.res.R;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * The coupons page: the user's expired coupons, from the wallet backend, opened alone and from the
 * wallet home page's coupons row, where a coupon's delete button deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponActivityTest {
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
        WalletState.userId = "u6006";
        backend.addExpiredCoupon("u6006", coupon(1, "新人券"));
        backend.addExpiredCoupon("u6006", coupon(2, "周末券"));
        backend.addExpiredCoupon("someone-else", coupon(3, "别人的券"));
        Bundle data = new Bundle();
        data.putString("userId", "u6006");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        intent.putExtra("data", data);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();

        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < end && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list = activity.findViewById(R.id.recycler_view_coupon_slide_mh);
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theWalletsCouponsRowListsAndDeletesTheExpiredCoupons() throws Exception {
        WalletState.userId = null;
        backend.addExpiredCoupon("u6007", coupon(4, "会员券"));
        backend.addExpiredCoupon("someone-else", coupon(5, "别人的券"));
        Bundle data = new Bundle();
        data.putString("userId", "u6007");
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        intent.putExtra("data", data);
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.rl_home_coupon).performClick();

        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < end && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list = activity.findViewById(R.id.recycler_view_coupon_slide_mh);
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof CouponBasicFragment);
        assertEquals(1, list.getAdapter().getItemCount());

        // The coupon's delete button, confirmed, deletes it from the wallet and the list.
        RecyclerView.ViewHolder row = null;
        end = System.currentTimeMillis() + 5000;
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = list.findViewHolderForAdapterPosition(0);
        }
        row.itemView.findViewById(R.id.item_delete_coupon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_dialog_delete_confirmed).performClick();
        end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && list.getAdapter().getItemCount() > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, backend.expiredCouponCount("u6007"));
        assertEquals(1, backend.expiredCouponCount("someone-else"));
    }
}
