/*
 * Drives the order pages end to end under Robolectric against an in-process stub server. Each test
 * seeds orders for user "2001" in the mall backend, opens the order screen through the host's home
 * view model, then follows each started intent into the unpaid detail, the net pay channel or the
 * receipt dialog. The main looper is paused, so server replies and posted callbacks only run when
 * waitFor or settle idles it. Views are found by walking the tree by text prefix or by id among
 * shown views, and lists are laid out by hand because they get no height otherwise. setUp must run
 * first: it clears the static click debounce and resets backend state held by the shared static
 * stub server.
 */
package com.elnenor.beautymall.ui.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import sdk.modules.config.SdkConfig;
import com.elnenor.beautypaylibrary.BeautyPaySdkConfig;
import com.elnenor.beautypaylibrary.NetPayActivity;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * My orders, opened from the home drawer's orders entry: the first tab lists the unpaid orders from
 * the order host (a sent one stays off it); an order opens its unpaid detail with its id, which
 * shows the amount to pay. Paying it again goes to its channel with the order host's sign and leaves it
 * unpaid; a sent order's "确认收货" completes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyOrderPagesTest {
    /**
     * The stub server's mall handler, where the app's order requests land; tests seed it with
     * addOrder and read stored orders back to check status changes.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // ClickUtils keeps a static last-click timestamp, so it outlives tests; zeroing it by
        // reflection lets this test's first click through even if an earlier test clicked moments
        // before.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        StubServer.start();
        // The handler registered for "/mall/" is cast to MallBackend; reset clears the orders an
        // earlier test added, since the server itself is static and stays up.
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The mall library is configured with the Robolectric application and an app source before
        // any mall activity is built, so the pages built later read this config.
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        // The mall's static user id and the host settings' user id are set to the same "2001" that
        // every seeded order is filed under, so the order list request finds them.
        BeautyUser.userId = "2001";
        // the host's signed-in user, whom its mall entries hand on
        SettingInfoMgr.GetSettingInfo(app).setUserId("2001");
    }

    /**
     * Polls condition for up to 10 seconds, idling the paused main looper after each 20 ms sleep
     * so server replies posted to the main thread get run; the final assert turns a timeout into a
     * test failure instead of a hang.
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
     * Depth-first search returning the first TextView whose text starts with text, or null if none
     * does; prefix matching lets "待付款" match a label that carries more after it.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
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

    /** Lays out the lists under root at a full screen each (the pages' layouts give them no height), then finds the text. */
    private static View laidOut(View root, String text) {
        // Only a RecyclerView or ListView is measured, at exactly 1080x1920, because a list with
        // no height creates no rows; any other group is descended into so nested lists get laid
        // out as well, and plain views are left alone.
        if (root instanceof androidx.recyclerview.widget.RecyclerView || root instanceof android.widget.ListView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                laidOut(((ViewGroup) root).getChildAt(i), text);
            }
        }
        // The search runs over the whole root after layout, so rows just created in any nested
        // list are found.
        return withText(root, text);
    }

    @Test
    public void anUnpaidOrderOpensItsDetailWithTheAmountToPay() throws Exception {
        // Order 11 has status 0, the unpaid state; its realMoney of 198 is what the detail page
        // must later show as ¥198.00.
        backend.addOrder("2001", JsonParser.parseString("{\"id\":11,\"status\":0,\"statusName\":\"待付款\",\"ordersNum\":2,"
                + "\"realMoney\":198,\"remainTime\":600,\"packageList\":[],"
                + "\"orderItemList\":[{\"goodsId\":301,\"goodsName\":\"保湿面霜\",\"num\":2,\"costMoney\":99}],\"payTypes\":{\"android\":{\"dft\":{},\"more\":{}}}}").getAsJsonObject());
        // Order 12 has status 3, the sent state; it is built field by field and must not appear in
        // the unpaid tab.
        JsonObject sent = new JsonObject();
        sent.addProperty("id", 12);
        sent.addProperty("status", 3);
        sent.addProperty("statusName", "已发货");
        sent.add("orderItemList", JsonParser.parseString("[{\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":1,\"costMoney\":45}]"));
        // an order's packages as the order list gives them (none here); the all-orders page lists both orders
        sent.add("packageList", new JsonArray());
        backend.addOrder("2001", sent);

        // A bare activity stands in for the host app; openOrders starts the order page from it,
        // and the captured intent is replayed to build MyOrderActivity with the same extras.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openOrders(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, opened).setup().get();
        final View list = orders.findViewById(IdRes2.recycle_unpaid_order);
        // Waits for the unpaid list to show a row starting with "待付款", then checks that the sent
        // order's "已发货" is absent from that same list.
        waitFor(() -> laidOut(list, "待付款") != null);
        assertNull(laidOut(list, "已发货"));

        ViewGroup rows = (ViewGroup) list;
        // Clicks every row holding "待付款"; with one unpaid order seeded that is one click and so
        // one started intent to read below.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), "待付款") != null) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailsUnpaidActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the order id as a long under "unpaidOrderGoods" inside the "data"
        // bundle; 11L is the seeded order's id.
        assertEquals(11L, detail.getBundleExtra("data").getLong("unpaidOrderGoods"));

        OrderDetailsUnpaidActivity page = Robolectric.buildActivity(OrderDetailsUnpaidActivity.class, detail).setup().get();
        final TextView amount = page.findViewById(IdRes2.txt_upaid_order_details_totalMoney);
        // The amount arrives through a request, so it is polled; contentEquals compares with the
        // CharSequence the view holds without building a String.
        waitFor(() -> "\u00A5198.00".contentEquals(amount.getText()));
    }

    /**
     * Ten rounds of a 10 ms sleep and advancing the paused looper clock by 20 ms each, so
     * callbacks delayed up to about 200 ms of looper time, as well as replies from the server
     * thread, get run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Clears the click guard, asserts the view is shown and has a laid-out size, asserts
     * performClick found a listener, then settles; a view that is hidden, zero-sized or
     * listener-less fails the test here.
     */
    private static void tap(View view) throws Exception {
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view.performClick());
        settle();
    }

    /** The shown view under root with that id. */
    private static View shown(View root, int id) {
        // Unlike withText this matches by id, and only a view whose whole ancestor chain is
        // visible (isShown), so hidden views with the same id are passed over; the first match in
        // depth-first order wins.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same route as the first test: a host activity, openOrders, and the started intent built
     * into MyOrderActivity.
     */
    private static MyOrderActivity openOrders() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openOrders(host);
        return Robolectric.buildActivity(MyOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** An unpaid order whose channel is the bank's net pay, paid again from its detail; the channel started. */
    private Intent payAgainByNetPay() throws Exception {
        // payTypes lists "netpay" among the Android default channels, which steers paying again to
        // the net pay page; the order also carries an address id.
        backend.addOrder("2001", JsonParser.parseString("{\"id\":11,\"status\":0,\"statusName\":\"待付款\",\"ordersNum\":1,"
                + "\"realMoney\":138,\"remainTime\":600,\"packageList\":[],\"address\":{\"id\":901},"
                + "\"orderItemList\":[{\"goodsId\":301,\"goodsName\":\"保湿面霜\",\"num\":1,\"costMoney\":138}],"
                + "\"payTypes\":{\"android\":{\"dft\":{\"netpay\":\"NETPAY\"},\"more\":{}}}}").getAsJsonObject());
        MyOrderActivity orders = openOrders();
        final View list = orders.findViewById(IdRes2.recycle_unpaid_order);
        waitFor(() -> laidOut(list, "待付款") != null);
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), "待付款") != null) {
                tap(rows.getChildAt(i));
            }
        }
        // The row tap started the unpaid detail; reading that intent here consumes it, so the next
        // intent looked for comes from the detail page.
        OrderDetailsUnpaidActivity page = Robolectric.buildActivity(OrderDetailsUnpaidActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        final TextView amount = page.findViewById(IdRes2.txt_upaid_order_details_totalMoney);
        waitFor(() -> "\u00A5138.00".contentEquals(amount.getText()));
        // An extra settle after the amount shows lets the page's remaining load finish before the
        // pay button's enabled state is checked.
        settle();
        View goPay = page.findViewById(IdRes2.btn_gopay_order_details);
        assertTrue(goPay.isEnabled());
        tap(goPay);
        // The pay button opens a popup window; its content view is where the confirm entry is
        // looked up.
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settle();
        tap(choices.findViewById(IdRes2.txt_repay_confirm_pay));
        // peek leaves the intent queued, so getNextStartedActivity can still return it below.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void anUnpaidOrderPaidAgainGoesToItsChannelAndStaysUnpaid() throws Exception {
        Intent channel = payAgainByNetPay();
        assertEquals(NetPayActivity.class.getName(), channel.getComponent().getClassName());
        // The channel intent carries the sign the order host returned for order 11 under
        // "signedParam", and the stored order keeps status 0: starting a channel does not mark it
        // paid.
        assertEquals("orderId=11", channel.getStringExtra("signedParam"));
        assertEquals(0, backend.orders("2001").get(0).get("status").getAsInt());
    }

    @Test
    public void anUnpaidOrderPaidAgainOpensTheBankPage() throws Exception {
        // The pay SDK is configured with the SDK's app id as its source code before the net pay
        // page is built; the next test builds it without one.
        new BeautyPaySdkConfig.Builder().appSourceCode(SdkConfig.getAppId()).build();
        NetPayActivity net = Robolectric.buildActivity(NetPayActivity.class, payAgainByNetPay()).setup().get();
        settle();
        // The toolbar title is looked up among shown views only, since the decor view can hold
        // other views with the same id.
        TextView title = (TextView) shown(net.getWindow().getDecorView(), com.elnenor.beautypaylibrary.R.id.txt_mall_toolbar_title);
        assertEquals("招行一网通", title.getText().toString());
    }

    @Test
    public void theNetPayPageOfAPaySdkSetUpWithoutASourceCodeShowsAndQuits() throws Exception {
        // With no source code set the page is still built; tapping back and confirming its dialog
        // finishes the activity, and the order stays at status 0.
        new BeautyPaySdkConfig.Builder().build();
        NetPayActivity net = Robolectric.buildActivity(NetPayActivity.class, payAgainByNetPay()).setup().get();
        settle();
        tap(net.findViewById(com.elnenor.beautypaylibrary.R.id.img_mall_toolbar_back));
        tap(shown(net.getWindow().getDecorView(), com.elnenor.beautypaylibrary.R.id.txt_confirm_dialog));
        assertTrue(net.isFinishing());
        assertEquals(0, backend.orders("2001").get(0).get("status").getAsInt());
    }

    /** A sent order (one package, "确认收货") on the server, and the order list showing it. */
    private MyOrderActivity openOrdersWithASentOne() throws Exception {
        // One package and an order button "btn_confirm" titled "确认收货", so the all-orders row shows
        // that button.
        backend.addOrder("2001", JsonParser.parseString("{\"id\":12,\"status\":3,\"statusName\":\"已发货\",\"totalMoney\":45,"
                + "\"btnList\":[{\"code\":\"btn_confirm\",\"title\":\"确认收货\"}],"
                + "\"packageList\":[{\"id\":77,\"name\":\"包裹1\",\"statusName\":\"已发货\",\"btnList\":[],"
                + "\"itemList\":[{\"goodsName\":\"卸妆水\",\"goodsSkuName\":\"100ml\",\"num\":1}]}],"
                + "\"orderItemList\":[{\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":1,\"costMoney\":45}]}").getAsJsonObject());
        MyOrderActivity orders = openOrders();
        // The all-orders list, where sent orders appear, unlike the unpaid list used above.
        final View list = orders.findViewById(IdRes2.recycle_paid_order);
        waitFor(() -> laidOut(list, "确认收货") != null);
        return orders;
    }

    @Test
    public void aSentOrderWithoutPackagesLeavesTheOthersListed() throws Exception {
        // This sent order has no packageList key at all, unlike the other orders, whose lists are
        // present even when empty.
        backend.addOrder("2001", JsonParser.parseString("{\"id\":13,\"status\":3,\"statusName\":\"已发货\",\"totalMoney\":30,\"btnList\":[],"
                + "\"orderItemList\":[{\"goodsId\":303,\"goodsName\":\"面膜\",\"num\":1,\"costMoney\":30}]}").getAsJsonObject());
        // (the list shows the order with a package: the one without left it whole)
        openOrdersWithASentOne();
    }

    @Test
    public void aSentOrdersReceiptConfirmedCompletesIt() throws Exception {
        MyOrderActivity orders = openOrdersWithASentOne();
        final View list = orders.findViewById(IdRes2.recycle_paid_order);
        // Tapping the row's "确认收货" opens a confirm dialog inside the activity's container; its
        // confirm button is then found by id among shown views.
        tap(laidOut(list, "确认收货"));
        View confirm = shown(orders.getContainer(), IdRes2.txt_confirm_dialog_confirm_goods);
        tap(confirm);
        // The backend moves the order to status 4 with status name "已完成" once receipt is
        // confirmed; index 0 is the only order seeded in this test.
        waitFor(() -> backend.orders("2001").get(0).get("status").getAsInt() == 4);
        assertEquals("已完成", backend.orders("2001").get(0).get("statusName").getAsString());
    }
}
