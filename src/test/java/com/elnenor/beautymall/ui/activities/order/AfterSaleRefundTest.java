/*
 * Robolectric tests for the refund and after-sale flow against MallBackend. Each test seeds one
 * order as JSON, reaches the order detail through my orders or a direct Intent carrying
 * paidOrderId in its "data" bundle, and clicks through the views it finds by text. It then checks
 * what the backend recorded in refunds() and which activity starts next, with which extras. The
 * helpers walk the view tree depth-first: withText matches a text prefix, row climbs to the
 * RecyclerView's child, checkBox finds the first CheckBox, and shown keeps only a visible
 * on-screen view. With the main looper paused, network answers reach the UI only while waitFor
 * idles it.
 */
package com.elnenor.beautymall.ui.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.ClickUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cn.garmevio.home.HomePageViewModel;
import cn.garmevio.setting.SettingInfoMgr;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * After-sale from my orders: a received order's detail offers "申请售后" for its package; the page
 * lists the package's goods that may be refunded, the picked goods go to the refund form at what they
 * cost less their discount, and the form (reason, contact, a photo from the picker) is sent to the
 * order backend as a multipart request. The submitted page follows with where the goods go back (the
 * answer's return address), and the order's detail then
 * offers the refund's progress, which starts with the application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AfterSaleRefundTest {
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // A later test may click soon after an earlier one, so the static click guard is zeroed
        // first.
        resetClick();
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
        // the host's signed-in user, whom its mall entries hand on
        SettingInfoMgr.GetSettingInfo(app).setUserId("2001");
        // Storage and camera permissions are granted up front for the refund form's photo step.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    private static void resetClick() throws Exception {
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The budget is longer than MallHomeTest's 10 s because this flow makes several requests
        // in a row.
        long end = System.currentTimeMillis() + 30000; // a busy machine answers slowly
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // the clock moves on too, so the lists' refresh animations end
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first, children in index order; the first TextView whose text starts with the given
     * text wins, and null is returned when none does. Matching on a prefix lets "退货地址:  …" match a
     * label that carries a longer value.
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

    /** Lays the page out at a full screen, then finds the text. */
    private static View laidOut(View root, String text) {
        // A RecyclerView creates its rows only during layout, so the root is measured and laid out
        // at exactly 1080×1920 before it is searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return withText(root, text);
    }

    /** The list row (a direct child of a list under root) that shows the text. */
    private static View row(View root, String text) {
        // Climbs from the matched text to the ancestor whose parent is a RecyclerView, which is
        // the row that takes the click. This gives null if the text is absent or has no such
        // ancestor.
        View v = laidOut(root, text);
        while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /**
     * Returns the first CheckBox in depth-first order, or null if there is none.
     */
    private static CheckBox checkBox(View root) {
        if (root instanceof CheckBox) {
            return (CheckBox) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CheckBox found = checkBox(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text under root as it shows (laid out on the screen, with a size). */
    private static View shown(View root, String text) {
        View v = withText(root, text);
        // getGlobalVisibleRect is false for a view clipped off screen or with no size, so hidden
        // or collapsed copies of the text are not matched.
        return v != null && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()) ? v : null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAfterSaleIsAppliedForAndItsProgressShown() throws Exception {
        // Received order 31 has one package, 601, holding item 7001: two units at 45 with a
        // totalDiscount of 10. Its saleDesc2 becomes the service phone handed to the after-sale
        // page.
        backend.addOrder("2001", JsonParser.parseString("{\"id\":31,\"status\":4,\"statusName\":\"已签收\",\"totalMoney\":80,\"ordersNum\":1,\"btnList\":[],"
                + "\"saleDesc2\":\"客服电话 400-800-1234\","
                + "\"orderItemList\":[{\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":2,\"costMoney\":45,\"realCostMoney\":45}],"
                + "\"packageList\":[{\"id\":601,\"name\":\"包裹1\",\"statusName\":\"已签收\","
                + "\"btnList\":[{\"code\":\"btn_logistics\",\"title\":\"查看物流\"},{\"code\":\"btn_after_sale\",\"title\":\"申请售后\"}],"
                + "\"itemList\":[{\"id\":7001,\"goodsId\":302,\"goodsName\":\"卸妆水\",\"goodsSkuName\":\"200ml\",\"num\":2,"
                + "\"realCostMoney\":45,\"totalDiscount\":10}]}]}").getAsJsonObject());
        // This is the return address the submitted page is expected to show.
        backend.setReturnAddress("广州市天河区体育东路2号", "李四", "020-12345678");

        // My orders: the order opens its detail.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openOrders(host);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final View list = orders.findViewById(IdRes2.recycle_paid_order);
        // The orders list fills only after the stub answers, so the row is polled for.
        waitFor(() -> row(list, "已签收") != null);
        row(list, "已签收").performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailsPaidActivity.class.getName(), detail.getComponent().getClassName());

        // The detail shows the package's goods and logistics, and its after-sale button, which lists the
        // package's goods that may be refunded.
        final OrderDetailsPaidActivity page = Robolectric.buildActivity(OrderDetailsPaidActivity.class, detail).setup().get();
        final View screen = page.getWindow().getDecorView();
        // The after-sale button appears once the detail's answer has been bound.
        waitFor(() -> shown(screen, "申请售后") != null);
        View packageList = page.findViewById(IdRes2.recycle_order_details_paid);
        assertTrue(shown(packageList, "卸妆水") != null && shown(packageList, "查看物流") != null);
        // The after-sale goods list opens inside the detail page itself, which is why
        // rv_apply_after is looked up on page.
        shown(screen, "申请售后").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View goods = page.findViewById(IdRes2.rv_apply_after);
        waitFor(() -> row(goods, "卸妆水") != null);
        // Ticks the package's only item; the right-hand button then hands the picked goods to the
        // refund form.
        checkBox(row(goods, "卸妆水")).performClick();
        page.findViewById(IdRes2.tv_apply_after_right).performClick();

        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(ApplyForRefundActivity.class.getName(), form.getComponent().getClassName());
        ApplyForRefundActivity apply = Robolectric.buildActivity(ApplyForRefundActivity.class, form).setup().get();
        // Two at 45 less the discount of 10 on both.
        assertEquals("80.00", ((EditText) apply.findViewById(IdRes2.et_refund)).getText().toString());

        // The reason from its popup, the contact, and a photo the picker hands back.
        apply.findViewById(IdRes2.ll_show_choose_return_pop).performClick();
        // A PopupWindow's content lives in its own window, outside the activity's views, so the
        // private popupWindow field is read by reflection.
        java.lang.reflect.Field popup = ApplyForRefundActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        PopupWindow reasons = (PopupWindow) popup.get(apply);
        reasons.getContentView().findViewById(IdRes2.cb_dislike).performClick();
        // The reason picked here is sent as refundCause 1 below.
        reasons.getContentView().findViewById(IdRes2.tv_confirm_retrun_reason).performClick();
        ((EditText) apply.findViewById(IdRes2.et_name)).setText("张三");
        ((EditText) apply.findViewById(IdRes2.et_phone)).setText("13800138000");
        ((EditText) apply.findViewById(IdRes2.et_problem_pescription)).setText("颜色和图片不一样");
        // Writes a real 40×30 JPEG into the cache directory, so the path handed back by the picker
        // names a file the submit can send.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "refund-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((ViewGroup) apply.findViewById(IdRes2.ll_images)).getChildAt(0).findViewById(IdRes2.iv_pic).performClick();
        // Tapping the first image slot starts the picker. receiveResult then returns the photo's
        // path under intent_img_list_select, as a finished pick would.
        Intent picker = shadowOf(apply).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked));
        // performClick runs a listener even on a hidden view, so the submit button's visibility is
        // checked before it is clicked.
        assertEquals(View.VISIBLE, apply.findViewById(IdRes2.iv_submit).getVisibility());
        apply.findViewById(IdRes2.iv_submit).performClick();

        // The multipart request is sent off the main thread, so the recorded refund is polled for.
        // packageItemList carries each item id with its count, and refundMoney repeats the form's
        // 80.00.
        waitFor(() -> backend.refunds().size() == 1);
        JsonObject refund = backend.refunds().get(0);
        assertEquals("31", refund.get("orderId").getAsString());
        assertEquals("601", refund.get("packageId").getAsString());
        assertEquals("[{\"id\":7001,\"num\":2}]", refund.get("packageItemList").getAsString());
        assertEquals("80.00", refund.get("refundMoney").getAsString());
        assertEquals("1", refund.get("refundCause").getAsString());
        assertEquals("张三", refund.get("contactName").getAsString());
        assertEquals(1, refund.getAsJsonArray("images").size());

        // Submitted: the after-sale page with the service phone.
        waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
        Intent submitted = shadowOf(apply).getNextStartedActivity();
        assertEquals(AfterSaleTreatmentActivity.class.getName(), submitted.getComponent().getClassName());
        // YES_DELIVER_GOODS marks a received package whose goods go back, as opposed to
        // NOT_DELIVER_GOODS for the unsent package in the last test.
        assertEquals("YES_DELIVER_GOODS", submitted.getBundleExtra("data").getString("IS_DELIVER_GOODS"));
        assertEquals("客服电话 400-800-1234", submitted.getBundleExtra("data").getString("RETURN_SERVICE_PHONE"));
        AfterSaleTreatmentActivity afterSale = Robolectric.buildActivity(AfterSaleTreatmentActivity.class, submitted).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The address shown is the one set through setReturnAddress above.
        assertTrue(shown(afterSale.getWindow().getDecorView(), "退货地址:  广州市天河区体育东路2号") != null);

        // The order's detail now offers the refund's progress, which opens on the application.
        OrderDetailsPaidActivity again = Robolectric.buildActivity(OrderDetailsPaidActivity.class, detail).setup().get();
        final View packages = again.findViewById(IdRes2.recycle_order_details_paid);
        waitFor(() -> laidOut(packages, "退款进度") != null);
        laidOut(packages, "退款进度").performClick();
        Intent progress = shadowOf(again).getNextStartedActivity();
        assertEquals(RefundScheduleActivity.class.getName(), progress.getComponent().getClassName());
        RefundScheduleActivity schedule = Robolectric.buildActivity(RefundScheduleActivity.class, progress).setup().get();
        final ListView records = schedule.findViewById(IdRes2.lv_refund_schedule);
        // The single record is the application itself, with the amount formatted as 80.00.
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        View head = records.getAdapter().getView(0, null, records);
        assertEquals("申请售后，退款金额¥80.00", ((TextView) head.findViewById(IdRes2.tv_adress_logistics_details)).getText().toString());
    }

    @Test
    public void leavingTheAfterSalePageBeforeItsGoodsAreRefusedKeepsTheDetail() throws Exception {
        // Order 33 is received and has a single undiscounted item in package 603.
        backend.addOrder("2001", JsonParser.parseString("{\"id\":33,\"status\":4,\"statusName\":\"已签收\",\"totalMoney\":45,\"ordersNum\":1,\"btnList\":[],"
                + "\"orderItemList\":[{\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":1,\"costMoney\":45,\"realCostMoney\":45}],"
                + "\"packageList\":[{\"id\":603,\"name\":\"包裹1\",\"statusName\":\"已签收\","
                + "\"btnList\":[{\"code\":\"btn_after_sale\",\"title\":\"申请售后\"}],"
                + "\"itemList\":[{\"id\":7003,\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":1,\"realCostMoney\":45}]}]}").getAsJsonObject());
        // Builds the detail Intent directly from the order id, skipping the orders list.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsPaidActivity.class);
        android.os.Bundle data = new android.os.Bundle();
        data.putLong("paidOrderId", 33L);
        detail.putExtra("data", data);
        final OrderDetailsPaidActivity page = Robolectric.buildActivity(OrderDetailsPaidActivity.class, detail).setup().get();
        final View screen = page.getWindow().getDecorView();
        waitFor(() -> shown(screen, "申请售后") != null);

        // The server is slow: the user is back on the detail before it answers, and by then the order is gone.
        synchronized (backend) {
            shown(screen, "申请售后").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            page.findViewById(IdRes2.im_apply_after_back).performClick();
            // the page slides away
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            backend.reset();
        }
        // the refusal comes back to the page the user has left
        okhttp3.OkHttpClient client = RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).getClient();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup shows that the after-sale list did not come back into the detail when the
        // late refusal landed.
        assertTrue(page.findViewById(IdRes2.rv_apply_after) == null);
    }

    @Test
    public void aLonePointTypedAsTheAmountIsNoAmountYet() throws Exception {
        // Builds the form directly with its order, package and total of 80, without going through
        // a detail page.
        android.os.Bundle data = new android.os.Bundle();
        data.putString("REFUND_ORDER_ID", "31");
        data.putString("PACKAGEID", "601");
        data.putString("refund_order_item_total_price", "80");
        Intent form = new Intent(RuntimeEnvironment.getApplication(), ApplyForRefundActivity.class).putExtra("data", data);
        ApplyForRefundActivity apply = Robolectric.buildActivity(ApplyForRefundActivity.class, form).setup().get();
        EditText amount = apply.findViewById(IdRes2.et_refund);
        // A lone decimal point is kept as typed rather than being rejected or rewritten.
        amount.setText(".");
        assertEquals(".", amount.getText().toString());
    }

    @Test
    public void anUnsentPackageIsRefundedForTheReasonPicked() throws Exception {
        // Order 32 is still awaiting shipment (status 2), so its package offers 申请退款 instead of
        // after-sale.
        backend.addOrder("2001", JsonParser.parseString("{\"id\":32,\"status\":2,\"statusName\":\"待发货\",\"totalMoney\":45,\"ordersNum\":1,\"btnList\":[],"
                + "\"saleDesc2\":\"客服电话 400-800-1234\","
                + "\"orderItemList\":[{\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":1,\"costMoney\":45,\"realCostMoney\":45}],"
                + "\"packageList\":[{\"id\":602,\"name\":\"包裹1\",\"statusName\":\"待发货\","
                + "\"btnList\":[{\"code\":\"btn_refund\",\"title\":\"申请退款\"}],"
                + "\"itemList\":[{\"id\":7002,\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":1,\"realCostMoney\":45}]}]}").getAsJsonObject());
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsPaidActivity.class);
        android.os.Bundle data = new android.os.Bundle();
        data.putLong("paidOrderId", 32L);
        detail.putExtra("data", data);
        final OrderDetailsPaidActivity page = Robolectric.buildActivity(OrderDetailsPaidActivity.class, detail).setup().get();
        final View deal = page.findViewById(IdRes2.ll_order_detail_deal_with);
        waitFor(() -> laidOut(deal, "申请退款") != null);
        laidOut(deal, "申请退款").performClick();

        // The reason popup: nothing is sent until a reason is picked.
        Object fragment = page.getSupportFragmentManager().findFragmentByTag(com.elnenor.beautymall.ui.fragments.myOrderFragments.OrderDetailsPaidFragment.TAG8);
        java.lang.reflect.Field popup = fragment.getClass().getDeclaredField("refundReasonPopup");
        popup.setAccessible(true);
        final View reasons = ((PopupWindow) popup.get(fragment)).getContentView();
        View commit = reasons.findViewById(IdRes2.tv_refund_reason_commit);
        // Committing before any reason is picked must send nothing, as the empty refunds() check
        // shows.
        commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.refunds().isEmpty());
        final View reasonList = reasons.findViewById(IdRes2.order_detail_pop_refund_reason);
        // The reason list loads from the backend, so its rows are polled for.
        waitFor(() -> laidOut(reasonList, "质量问题") != null);
        View row = laidOut(reasonList, "质量问题");
        // Climbs to the RecyclerView's direct child, since the click is made on the whole row.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        commit.performClick();

        waitFor(() -> backend.refunds().size() == 1);
        assertEquals("602", backend.refunds().get(0).get("packageId").getAsString());
        // 质量问题 is sent as refundCause 3.
        assertEquals(3, backend.refunds().get(0).get("refundCause").getAsInt());
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent refunded = shadowOf(page).getNextStartedActivity();
        assertEquals(AfterSaleTreatmentActivity.class.getName(), refunded.getComponent().getClassName());
        // The package was never shipped, so the after-sale page is told no goods come back.
        assertEquals("NOT_DELIVER_GOODS", refunded.getBundleExtra("data").getString("IS_DELIVER_GOODS"));
    }
}
