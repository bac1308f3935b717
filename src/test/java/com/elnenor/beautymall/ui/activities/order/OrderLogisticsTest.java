/*
 * Checks the logistics path through the order pages against the stub mall backend with a paused
 * main looper. Orders and per-package tracking are seeded, the order page is opened through the
 * host's home view model, and the logistics intent is followed into LogisticsDetailsActivity,
 * whose list must show the tracking fields. The helpers poll by idling the looper, lay a whole
 * tree out at a fixed screen size, and match visible TextViews by text prefix. One test builds the
 * tracking page from a hand-made intent to reach its error state when no tracking exists for the
 * package.
 */
package com.elnenor.beautymall.ui.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.utils.ClickUtils;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import cn.garmevio.home.HomePageViewModel;
import cn.garmevio.setting.SettingInfoMgr;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * Logistics from my orders: a sent order whose buttons carry "btn_logistics" shows "查看物流" in the
 * all-orders tab; the button opens the tracking page with the order and its first package, which
 * asks the order backend for that package's tracking and shows its number, company and state. An
 * overseas order's logistics, from its detail, show its customs records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderLogisticsTest {
    /**
     * The shared stub server's mall handler; reset in setUp so orders and tracking from other
     * tests are gone.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // Zeroes ClickUtils' static last-click time so this test's first click passes its
        // debounce.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
        // the host's signed-in user, whom its mall entries hand on
        SettingInfoMgr.GetSettingInfo(app).setUserId("2001");
    }

    /**
     * Polls for up to 10 seconds, idling the paused main looper between 20 ms sleeps so server
     * replies get delivered; the closing assert fails the test on timeout rather than hanging.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View withText(View root, String text) {
        // Unlike the prefix search in the order pages test, only a TextView whose own visibility
        // is VISIBLE matches; parents are not checked, and a group is searched whatever its
        // visibility.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && ((TextView) root).getText().toString().startsWith(text)) {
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

    /**
     * Measures and lays out root itself at 1080x1920 on every call, whatever its type, so a list
     * or a whole decor view gets rows before the search; called inside waitFor it lays out again
     * as data arrives.
     */
    private static View laidOut(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return withText(root, text);
    }

    @Test
    public void theLogisticsButtonOpensThePackagesTracking() throws Exception {
        // Sent order 21 carries an order button "btn_logistics" and one package with id 501; the
        // button should hand on the order id and this first package's id.
        backend.addOrder("2001", JsonParser.parseString("{\"id\":21,\"status\":3,\"statusName\":\"已发货\",\"totalMoney\":45,\"ordersNum\":1,"
                + "\"orderItemList\":[{\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":1,\"costMoney\":45}],"
                + "\"btnList\":[{\"code\":\"btn_logistics\",\"title\":\"查看物流\"}],"
                + "\"packageList\":[{\"id\":501,\"name\":\"包裹1\",\"statusName\":\"已发货\",\"btnList\":[],"
                + "\"itemList\":[{\"goodsName\":\"卸妆水\",\"goodsSkuName\":\"200ml\",\"num\":1,\"realCostMoney\":45}]}]}").getAsJsonObject());
        // Tracking is stored under the package id as a string, the same form the page sends as
        // "PACKAGEID".
        backend.setLogistics("501", JsonParser.parseString("{\"number\":\"SF1234567\",\"companyName\":\"顺丰速运\",\"state\":\"运输中\","
                + "\"logisticsInfoList\":[{\"remark\":\"到达上海转运中心\",\"time\":\"2026-12-14 10:00\"},"
                + "{\"remark\":\"已揽收\",\"time\":\"2026-12-13 18:00\"}]}").getAsJsonObject());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openOrders(host);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final View list = orders.findViewById(IdRes2.recycle_paid_order);
        waitFor(() -> laidOut(list, "查看物流") != null);
        // Clicks the matched TextView itself; the result of performClick is not asserted here.
        laidOut(list, "查看物流").performClick();

        Intent tracking = shadowOf(orders).getNextStartedActivity();
        assertEquals(LogisticsDetailsActivity.class.getName(), tracking.getComponent().getClassName());
        // Both ids travel as strings in the "data" bundle: "21" for the order and "501" for its
        // first package.
        assertEquals("21", tracking.getBundleExtra("data").getString("ORDER_ID"));
        assertEquals("501", tracking.getBundleExtra("data").getString("PACKAGEID"));

        LogisticsDetailsActivity page = Robolectric.buildActivity(LogisticsDetailsActivity.class, tracking).setup().get();
        final View tracked = page.findViewById(IdRes2.lv_logistics_details);
        // Number, company, state and both tracking entries' remarks must all show in the list.
        waitFor(() -> laidOut(tracked, "SF1234567") != null);
        assertTrue(laidOut(tracked, "顺丰速运") != null);
        assertTrue(laidOut(tracked, "运输中") != null);
        assertTrue(laidOut(tracked, "到达上海转运中心") != null);
        assertTrue(laidOut(tracked, "已揽收") != null);
    }

    @Test
    public void aPackageWithoutTrackingYetShowsTheLoadError() throws Exception {
        // The intent is built by hand for package 503, for which no tracking was set, so the
        // tracking request has nothing to return.
        android.os.Bundle data = new android.os.Bundle();
        data.putString("ORDER_ID", "23");
        data.putString("PACKAGEID", "503");
        Intent tracking = new Intent(RuntimeEnvironment.getApplication(), LogisticsDetailsActivity.class).putExtra("data", data);
        final LogisticsDetailsActivity page = Robolectric.buildActivity(LogisticsDetailsActivity.class, tracking).setup().get();
        final TextView error = page.findViewById(IdRes2.tv_loading_err);
        // Passes once the error layout is visible and its text equals the bm_loading_err string.
        waitFor(() -> page.findViewById(IdRes2.rl_loading_err).getVisibility() == View.VISIBLE
                && page.getString(com.elnenor.beautymall.StringRes2.bm_loading_err).contentEquals(error.getText()));
    }

    @Test
    public void anOverseasOrdersLogisticsShowItsCustomsRecords() throws Exception {
        // Order 22 has orderType 1 and a haiTaoAudit list; its logistics button sits on the
        // package rather than on the order, so it is reached through the order's detail page.
        backend.addOrder("2001", JsonParser.parseString("{\"id\":22,\"status\":1,\"statusName\":\"待发货\",\"orderType\":1,\"ordersNum\":1,"
                + "\"orderItemList\":[{\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":1,\"costMoney\":45}],"
                + "\"btnList\":[],\"haiTaoAudit\":{\"auditInfoList\":[{\"remark\":\"海关审核通过\",\"time\":\"2026-12-14 10:00\"}]},"
                + "\"packageList\":[{\"id\":502,\"name\":\"包裹1\",\"statusName\":\"待发货\",\"btnList\":[{\"code\":\"btn_logistics\",\"title\":\"查看物流\"}],"
                + "\"itemList\":[{\"goodsName\":\"卸妆水\",\"num\":1,\"realCostMoney\":45}]}]}").getAsJsonObject());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openOrders(host);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final View list = orders.findViewById(IdRes2.recycle_paid_order);
        waitFor(() -> laidOut(list, "待发货") != null);
        View row = laidOut(list, "待发货");
        // Climbs from the matched text to the row, the RecyclerView's direct child, since the row
        // carries the click that opens the detail.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        OrderDetailsPaidActivity detail = Robolectric.buildActivity(OrderDetailsPaidActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        final View screen = detail.getWindow().getDecorView();
        // The whole decor view is searched, since the package's button lives in the detail page's
        // content.
        waitFor(() -> laidOut(screen, "查看物流") != null);
        laidOut(screen, "查看物流").performClick();
        LogisticsDetailsActivity page = Robolectric.buildActivity(LogisticsDetailsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final View tracked = page.findViewById(IdRes2.lv_logistics_details);
        // The customs record's remark from haiTaoAudit must show in the tracking list.
        waitFor(() -> laidOut(tracked, "海关审核通过") != null);
    }
}
