/*
 * Covers an order a coupon pays in full. The test seeds one bag line, an address and a coupon
 * worth the whole line in the stub mall backend, then walks the mall home, the bag, checkout and
 * submit with a paused main looper. After submit it checks that the backend stored a zero
 * realMoney and that the page started the result page, whose address and amount views it reads.
 * The wallet stub binds a phone to the user in setUp, and the static click guard and bag ticks are
 * cleared around each test because they outlive activities.
 */
package com.elnenor.beautymall.ui.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.bean.shopbag.ShopBagCheckState;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
import com.elnenor.beautymall.ui.activities.shopbag.PlaceOrderActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ShoppingBagActivity;
import com.elnenor.beautymall.utils.ClickUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import cn.garmevio.interphoto2.R;
import stubserver.MallBackend;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * The payment result page: an order the coupon pays in full needs no payment channel, so the
 * place-order flow counts it paid and opens the result page with the delivery address and the
 * amount paid (an order left unpaid opens its order detail instead: PlaceOrderTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PaymentResultsTest {
    /**
     * The stub server's mall handler, reset in setUp; the test seeds the bag, address and coupon
     * there and reads the placed order back.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // The click guard is static; it is cleared before every test and again before each direct
        // click that must not be debounced.
        resetClickGuard();
        // ShopBagCheckState.checkSatates is static and keeps which bag lines are ticked; clearing
        // it before and after each test keeps one test's ticks out of the next.
        ShopBagCheckState.checkSatates.clear();
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
        // the host hands only the user: the mall asks the account host for the phone bound to it
        ((WalletBackend) StubServer.handler("/wallet/")).bindPhone("2001", "13800000000");
    }

    @After
    public void tearDown() {
        // BeautyUser.telNumber is static; resetting it to null keeps a number from this test out
        // of the next.
        BeautyUser.telNumber = null;
        ShopBagCheckState.checkSatates.clear();
    }

    private static void resetClickGuard() throws Exception {
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /**
     * Polls for up to 10 seconds, idling the paused main looper between 20 ms sleeps so server
     * replies run; the closing assert fails the test on timeout.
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
     * Lays the list out at 1080x1920 so a RecyclerView creates its rows; it is called inside the
     * wait so rows appear once the bag's reply arrives.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void anOrderTheCouponPaysOpensTheResultPageWithTheAddressAndAmount() throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("goodsId", 301);
        line.addProperty("skuId", 3011);
        line.addProperty("goodsName", "保湿面霜");
        // costType 1 with costMoney 99 and quantity 1: the line costs 99 in money.
        line.addProperty("costType", 1);
        line.addProperty("costMoney", 99.0);
        line.addProperty("quantity", 1);
        line.addProperty("stockNumber", 5);
        line.addProperty("isUpshelf", true);
        backend.addToBag("2001", line);
        JsonObject address = new JsonObject();
        address.addProperty("id", 901);
        address.addProperty("contactUser", "张三");
        address.addProperty("contactPhone", "13800000000");
        address.addProperty("provinceName", "广东");
        address.addProperty("cityName", "广州");
        address.addProperty("districtName", "天河");
        address.addProperty("address", "体育西路1号");
        backend.addAddress("2001", address);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponDefineId", 71);
        coupon.addProperty("couponName", "面霜专享券");
        // The denomination of 99 equals the line price and the coupon is tied to goods 301, so it
        // covers the whole order: 99 − 99 = 0.
        coupon.addProperty("denomination", 99.0);
        coupon.addProperty("receiveType", 1);
        coupon.addProperty("receiveCondition", "0");
        coupon.addProperty("goodsId", 301);
        backend.addCouponDefine(coupon);
        // giveCoupon puts an instance of define 71 into the user's holdings, so checkout has a
        // coupon to apply.
        long couponInstance = backend.giveCoupon("2001", 71);

        NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class).setup().get();
        // The home page's floating bag button starts the bag page.
        home.findViewById(R.id.im_new_home_page_fab).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ShoppingBagActivity bag = Robolectric.buildActivity(ShoppingBagActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView list = bag.findViewById(R.id.recycle_shopping);
        // Waits for exactly one row, the seeded line, laying the list out on each poll.
        waitFor(() -> {
            layout(list);
            return list.getChildCount() == 1;
        });
        CheckBox check = list.getChildAt(0).findViewById(R.id.cbox_shopping_check);
        // The check box is pressed around the click, as a touch would leave it.
        check.setPressed(true);
        check.performClick();
        check.setPressed(false);
        resetClickGuard();
        // With the line ticked, buy now starts checkout.
        bag.findViewById(R.id.btn_shop_buynow).performClick();
        waitFor(() -> shadowOf(bag).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(bag).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), checkout.getComponent().getClassName());

        PlaceOrderActivity page = Robolectric.buildActivity(PlaceOrderActivity.class, checkout).setup().get();
        // Ten idles run what is queued on the paused looper, letting the order page's loads land
        // before submit; idle does not advance the clock, so delayed posts stay pending.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        resetClickGuard();
        page.findViewById(IdRes2.btn_place_order_submit).performClick();
        // Both the stored order and the started page are awaited, since the order request
        // completes before the page moves on.
        waitFor(() -> backend.orders("2001").size() == 1 && shadowOf(page).peekNextStartedActivity() != null);
        // realMoney 0.0 within 0.001: the coupon covered all of the 99.
        assertEquals(0.0, backend.orders("2001").get(0).get("realMoney").getAsDouble(), 0.001);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentResultsActivity.class.getName(), next.getComponent().getClassName());
        PaymentResultsActivity result = Robolectric.buildActivity(PaymentResultsActivity.class, next).setup().get();
        assertEquals("张三", ((TextView) result.findViewById(IdRes2.tv_user_name)).getText().toString());
        // The district view joins province, city and district names with no separator.
        assertEquals("广东广州天河", ((TextView) result.findViewById(IdRes2.tv_user_district)).getText().toString());
        assertEquals("体育西路1号", ((TextView) result.findViewById(IdRes2.tv_user_address)).getText().toString());
        // The paid amount is shown with ¥ and two decimals, so 0 becomes "¥0.00".
        assertEquals("\u00a50.00", ((TextView) result.findViewById(IdRes2.tv_payment_money)).getText().toString());
    }
}
