/*
 * Drives the checkout flows end to end under Robolectric against the mall and wallet stubs, with a
 * paused main looper and native graphics. Bag lines, addresses, coupons, goods and home floors are
 * seeded in the mall backend, then the tests go from the host's drawer entry or the mall home,
 * through the bag or a goods page, into PlaceOrderActivity and on to submit. Most helpers build on
 * tap, which resets the static click guard, asserts the view is shown and sized, clicks and
 * settles the looper; withText matches exact text, and shown also asks that the view be on screen.
 * Assertions read both the views and the backend's stored orders, bag and addresses; setUp must
 * run first, and tearDown clears the static bag ticks and phone number.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.bean.shopbag.ShopBagCheckState;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.account.CouponCenterActivity;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.ui.activities.goods.JumpActivity;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ConfirmCodeActivity;
import com.elnenor.beautymall.ui.activities.shopbag.PasswordSetActivity;
import com.elnenor.beautymall.ui.activities.shopbag.PlaceOrderActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ShoppingBagActivity;
import com.elnenor.beautymall.utils.ClickUtils;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.home.HomePageViewModel;
import cn.garmevio.setting.SettingInfoMgr;
import stubserver.MallBackend;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * Placing an order: the checked bag goods go to checkout, the order page takes the user's address
 * and the first coupon held for the goods; its coupon picker lists the coupons held, and choosing none or another
 * one changes the price; submitting places the order with the address and the chosen coupon at the price less
 * the coupon; no payment channel pays it, so it stays unpaid and its order detail opens, listing its
 * goods' names, counts and prices (my orders count them; their all tab lists it with its goods, a tap
 * opening its detail); the bought line leaves the bag. A goods bought now from its page is ordered at its own price,
 * unpaid. On the order page an address is added, edited, chosen, made default and deleted; goods paid partly in points
 * ask the pay password (set through the SMS code page; a wrong one refused); overseas goods need the receiver's ID card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PlaceOrderTest {
    /**
     * The stub server's mall handler, reset in setUp; tests seed it and read its orders, bag and
     * addresses back.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        resetClickGuard();
        // The static record of ticked bag lines is cleared so a line ticked in one test does not
        // start ticked in the next.
        ShopBagCheckState.checkSatates.clear();
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
        // the host's signed-in user, whom its mall entries hand on
        SettingInfoMgr.GetSettingInfo(app).setUserId("2001");
        // the host hands only the user: the mall asks the account host for the phone bound to it
        ((WalletBackend) StubServer.handler("/wallet/")).bindPhone("2001", "13800000000");
    }

    @After
    public void tearDown() {
        // Clears the static phone number and bag ticks so they do not carry into the next test.
        BeautyUser.telNumber = null;
        ShopBagCheckState.checkSatates.clear();
    }

    private static void resetClickGuard() throws Exception {
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /**
     * Unlike the other tests' waitFor, this one advances the looper clock by 20 ms each round
     * through idleFor, so delayed posts such as popup or dialog timers also run while waiting;
     * after 10 seconds the assert fails a condition that never came true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lays the list out at 1080x1920 so the RecyclerView creates its rows before they are counted.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theCheckedGoodsAreOrderedWithTheAddressAndCouponAndLeftUnpaid() throws Exception {
        // Goods 301, quantity 2 at 99 each: 198 before any coupon.
        JsonObject line = new JsonObject();
        line.addProperty("goodsId", 301);
        line.addProperty("skuId", 3011);
        line.addProperty("goodsName", "保湿面霜");
        line.addProperty("costType", 1);
        line.addProperty("costMoney", 99.0);
        line.addProperty("quantity", 2);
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
        // Coupon 70 takes 10 off and names no goods, so it applies to any goods.
        JsonObject anyGoods = new JsonObject();
        anyGoods.addProperty("couponDefineId", 70);
        anyGoods.addProperty("couponName", "全场通用券");
        anyGoods.addProperty("denomination", 10.0);
        anyGoods.addProperty("receiveType", 1);
        anyGoods.addProperty("receiveCondition", "0");
        backend.addCouponDefine(anyGoods);
        // Coupon 71 takes 20 off and is tied to goods 301.
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponDefineId", 71);
        coupon.addProperty("couponName", "面霜专享券");
        coupon.addProperty("denomination", 20.0);
        coupon.addProperty("receiveType", 1);
        coupon.addProperty("receiveCondition", "0");
        coupon.addProperty("goodsId", 301);
        backend.addCouponDefine(coupon);
        // A home floor of type 2 with one linked entry of urlType 4; the test taps this floor's
        // row to reach the coupon centre.
        JsonObject entry = new JsonObject();
        entry.addProperty("urlType", 4);
        entry.addProperty("isLink", 1);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject floor = new JsonObject();
        floor.addProperty("type", 2);
        floor.add("levelTwoVOList", entries);
        backend.addHomeFloor(floor);

        // the mall from the host's drawer entry, its coupon floor tapped: at the coupon centre both coupons are taken
        Activity mallHost = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, mallHost).openShopping(mallHost);
        NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class, shadowOf(mallHost).getNextStartedActivity()).setup().get();
        final RecyclerView floors = home.findViewById(R.id.recycler_home_page);
        // Waits until the third row of the home list, the seeded floor, is shown with a height,
        // since tap asserts a laid-out view.
        waitFor(() -> floors.getChildCount() > 2 && floors.getChildAt(2).isShown() && floors.getChildAt(2).getHeight() > 0);
        tap(floors.getChildAt(2));
        CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Coupon 70 is taken first, so it is the first one held and the one checkout applies by
        // default.
        takeCoupon(centre, "全场通用券");
        takeCoupon(centre, "面霜专享券");
        StartTestSupport.drawScreen(centre, "mall-coupons-taken");
        // heldCoupon gives the id of the held instance of define 71, which the placed order must
        // carry.
        long couponInstance = backend.heldCoupon("2001", 71);

        // the order page applies the first coupon held; its coupon row opens the picker listing both, that one chosen;
        // choosing none prices the goods in full
        PlaceOrderActivity first = checkoutFromBag();
        final TextView total = first.findViewById(IdRes2.txt_place_order_total_price);
        // The first coupon held, 10 off, is applied: 198 − 10 = 188.
        waitFor(() -> "\u00A5188.00".contentEquals(total.getText()));
        View picker = couponPicker(first, "面霜专享券");
        // The picker marks the applied coupon's row as checked.
        assertTrue(((CheckBox) couponRow(picker, "全场通用券").findViewById(R.id.mall_row_check)).isChecked());
        StartTestSupport.drawScreen(picker, "mall-order-coupons");
        // Tapping the checked row unticks it, leaving no coupon; after confirm the goods are
        // priced in full at 198.
        tap(couponRow(picker, "全场通用券"));
        tap(picker.findViewById(IdRes2.txt_choose_coupon_confirm));
        waitFor(() -> "\u00A5198.00".contentEquals(total.getText()));
        // checked out again, the other coupon chosen takes its 20 off, and the order is placed with it
        PlaceOrderActivity page = checkoutFromBag();
        final TextView toPayNow = page.findViewById(IdRes2.txt_place_order_total_price);
        tap(couponRow(couponPicker(page, "面霜专享券"), "面霜专享券"));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(IdRes2.txt_choose_coupon_confirm));
        // The goods' own coupon chosen: 198 − 20 = 178.
        waitFor(() -> "\u00A5178.00".contentEquals(toPayNow.getText()));
        // The submit button is clicked directly rather than through tap, so the guard is reset by
        // hand first.
        resetClickGuard();
        page.findViewById(IdRes2.btn_place_order_submit).performClick();
        waitFor(() -> backend.orders("2001").size() == 1 && shadowOf(page).peekNextStartedActivity() != null);
        // the bought line left the bag
        assertTrue(backend.bag("2001").isEmpty());
        List<JsonObject> orders = backend.orders("2001");
        // The stored order carries address 901 as a string, the held instance id of coupon 71,
        // realMoney 178, the line's count of 2 and status 0, unpaid.
        assertEquals("901", orders.get(0).get("addressId").getAsString());
        assertEquals(String.valueOf(couponInstance), orders.get(0).get("couponInstanceId").getAsString());
        assertEquals(178.0, orders.get(0).get("realMoney").getAsDouble(), 0.001);
        assertEquals(2, orders.get(0).getAsJsonArray("orderItemList").get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals(0, orders.get(0).get("status").getAsInt());
        Intent next = shadowOf(page).getNextStartedActivity();
        // After submit the page starts JumpActivity; built from that intent it shows the order's
        // amount to pay.
        assertEquals(JumpActivity.class.getName(), next.getComponent().getClassName());
        // the placed order's detail, with its amount to pay
        JumpActivity detail = Robolectric.buildActivity(JumpActivity.class, next).setup().get();
        final TextView amount = detail.findViewById(IdRes2.txt_upaid_order_details_totalMoney);
        waitFor(() -> "\u00A5178.00".contentEquals(amount.getText()));
        // it lists its goods with their name, count and price; my orders count them
        final View screen = detail.getWindow().getDecorView();
        // Name, count as "x2" and unit price "¥99.00" must all be on screen in the detail.
        waitFor(() -> shown(screen, "保湿面霜") && shown(screen, "x2") && shown(screen, "\u00A599.00"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openOrders(host);
        MyOrderActivity myOrders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final View unpaid = myOrders.findViewById(IdRes2.recycle_unpaid_order);
        // The unpaid tab sums the order's goods: a quantity of 2 gives "共2件商品", matched exactly.
        waitFor(() -> withText(unpaid, "共2件商品") != null);
        // the all tab, shown first, lists it with its goods; a tap on it opens its unpaid detail
        final View all = myOrders.findViewById(IdRes2.recycle_paid_order);
        // The row's total reads "合计：¥178.00" with a full-width colon; the exact match needs that
        // form.
        waitFor(() -> shown(all, "保湿面霜") && shown(all, "合计：\u00A5178.00"));
        StartTestSupport.drawScreen(myOrders, "mall-all-orders");
        View row = withText(all, "保湿面霜");
        // Climbs from the goods name to the list's direct child, the row whose tap opens the
        // order.
        while (row.getParent() != all) {
            row = (View) row.getParent();
        }
        tap(row);
        Intent unpaidDetail = shadowOf(myOrders).getNextStartedActivity();
        assertEquals(OrderDetailsUnpaidActivity.class.getName(), unpaidDetail.getComponent().getClassName());
        OrderDetailsUnpaidActivity unpaidPage = Robolectric.buildActivity(OrderDetailsUnpaidActivity.class, unpaidDetail).setup().get();
        final TextView toPay = unpaidPage.findViewById(IdRes2.txt_upaid_order_details_totalMoney);
        waitFor(() -> "\u00A5178.00".contentEquals(toPay.getText()));
    }

    /** The mall from the home drawer, its bag button, the bag's one line checked and bought: the order page. */
    private static PlaceOrderActivity checkoutFromBag() throws Exception {
        // The bag is reached as from the host drawer: a host activity, openShopping, the built
        // mall home, then one idle before the bag button is tapped.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openShopping(host);
        NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(home.findViewById(R.id.im_new_home_page_fab));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ShoppingBagActivity bag = Robolectric.buildActivity(ShoppingBagActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView list = bag.findViewById(R.id.recycle_shopping);
        // A RecyclerView adds children only when laid out, so each poll lays it out again until
        // the one line appears.
        waitFor(() -> {
            layout(list);
            return list.getChildCount() == 1;
        });
        CheckBox check = list.getChildAt(0).findViewById(R.id.cbox_shopping_check);
        // the bag keeps a line's tick between visits
        if (!check.isChecked()) {
            // The press state around the click mimics a touch on the check box.
            check.setPressed(true);
            check.performClick();
            check.setPressed(false);
        }
        // Buy now is clicked directly, so the guard is reset by hand.
        resetClickGuard();
        bag.findViewById(R.id.btn_shop_buynow).performClick();
        waitFor(() -> shadowOf(bag).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(bag).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), checkout.getComponent().getClassName());
        PlaceOrderActivity page = Robolectric.buildActivity(PlaceOrderActivity.class, checkout).setup().get();
        // Settles so the order page's loads finish before the caller reads totals or taps.
        settle();
        return page;
    }

    /** The coupon centre's take on this coupon's row tapped, and its success dialog confirmed. */
    private static void takeCoupon(CouponCenterActivity centre, String coupon) throws Exception {
        final RecyclerView list = centre.findViewById(IdRes2.recycler_coupon_center);
        // Waits for the coupon's text on screen, then climbs from it to the list's direct child,
        // the row whose action view takes the coupon.
        waitFor(() -> shown(list, coupon));
        View row = withText(list, coupon);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.mall_row_action));
        final View confirm = centre.findViewById(R.id.txt_confirm_dialog_trade_success);
        // The success dialog is polled until shown with a height, so tap's size assertion holds.
        waitFor(() -> confirm.isShown() && confirm.getHeight() > 0);
        tap(confirm);
    }

    /** The order page's coupon row tapped: the picker, once it lists this coupon. */
    private static View couponPicker(PlaceOrderActivity page, String coupon) throws Exception {
        tap(page.findViewById(IdRes2.iv_place_order_choose_coupon));
        waitFor(() -> {
            // The picker is the latest popup window recorded for the application; it counts as
            // ready only once showing and listing this coupon on screen.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && shown(popup.getContentView(), coupon);
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The coupon picker's row of this coupon. */
    private static View couponRow(View picker, String coupon) {
        View row = withText(picker, coupon);
        // Climbs to the direct child of the picker's coupon list, the row that holds that coupon's
        // check box.
        while (row.getParent() != picker.findViewById(IdRes2.recycle_coupon_list_pop)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * A line costing 99 in money; a positive costCredit marks it costType 2 and adds that many
     * points, so bagLine(100) gives costType 2 with 100 points and bagLine(0) gives costType 1.
     */
    private static JsonObject bagLine(int costCredit) {
        JsonObject line = new JsonObject();
        line.addProperty("goodsId", 301);
        line.addProperty("skuId", 3011);
        line.addProperty("goodsName", "保湿面霜");
        line.addProperty("costType", costCredit > 0 ? 2 : 1);
        line.addProperty("costMoney", 99.0);
        line.addProperty("costCredit", costCredit);
        line.addProperty("quantity", 1);
        line.addProperty("stockNumber", 5);
        line.addProperty("isUpshelf", true);
        return line;
    }

    /**
     * Numeric region codes are set beside the province, city and district names.
     */
    private static JsonObject address(long id, String name) {
        JsonObject address = new JsonObject();
        address.addProperty("id", id);
        address.addProperty("contactUser", name);
        address.addProperty("contactPhone", "13800000000");
        address.addProperty("province", 440000);
        address.addProperty("provinceName", "广东省");
        address.addProperty("city", 440100);
        address.addProperty("cityName", "广州市");
        address.addProperty("district", 440106);
        address.addProperty("districtName", "天河区");
        address.addProperty("address", "体育西路1号");
        return address;
    }

    /** Whether the order page (not the address list over it) shows this text in its address row. */
    private static boolean ordersAddress(PlaceOrderActivity page, String text) {
        // While the address list is open it covers the order page, so this is true only once the
        // list is gone and the text is shown in the filled delivery row.
        return page.findViewById(IdRes2.recycle_address_library) == null && shown(page.findViewById(IdRes2.rl_delivery_filled), text);
    }

    /** The order page's address row opens the address list; the row there showing this text. */
    private static View addressRow(PlaceOrderActivity page, String text) throws Exception {
        // Opens the list only when it is not already open, so calls can follow one another while
        // the list stays up.
        if (page.findViewById(IdRes2.recycle_address_library) == null) {
            tap(page.findViewById(IdRes2.rl_delivery_filled));
        }
        final RecyclerView list = page.findViewById(IdRes2.recycle_address_library);
        waitFor(() -> withText(list, text) != null);
        View row = withText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Fills the address form (the area: the picker's first one) and saves it for the order. */
    private static void saveAddress(PlaceOrderActivity page, String name, String detail) throws Exception {
        tap(page.findViewById(IdRes2.txt_delivery_address_area));
        // Confirms the area picker dialog at its starting choice; the later check expects the area
        // text that choice gives.
        tap(ShadowDialog.getLatestDialog().findViewById(com.bigkoo.pickerview.R.id.btnSubmit));
        ((EditText) page.findViewById(IdRes2.edt_delivery_address_name)).setText(name);
        ((EditText) page.findViewById(IdRes2.edt_delivery_address_telnum)).setText("13900000000");
        ((EditText) page.findViewById(IdRes2.edt_delivery_detailed_address)).setText(detail);
        StartTestSupport.drawScreen(page, "mall-address-form");
        // Saves the form and uses the address for the order.
        tap(page.findViewById(IdRes2.txt_address_save_use));
    }

    @Test
    public void onTheOrderPageAnAddressIsAddedEditedChosenMadeDefaultAndDeleted() throws Exception {
        backend.addToBag("2001", bagLine(0));
        backend.addAddress("2001", address(901, "张三"));
        PlaceOrderActivity page = checkoutFromBag();
        // The delivery row shows name and phone separated by two spaces.
        waitFor(() -> ordersAddress(page, "张三  13800000000"));
        // a new address, added from the list and saved for the order, is the order's
        addressRow(page, "张三  13800000000");
        // The add button sits on the address list opened by the call above.
        tap(page.findViewById(IdRes2.txt_add_address));
        saveAddress(page, "李四", "长安街1号");
        // The new address's full line joins the picked area and the typed detail.
        waitFor(() -> ordersAddress(page, "李四  13900000000") && ordersAddress(page, "北京市北京市东城区长安街1号"));
        // edited
        tap(addressRow(page, "李四  13900000000").findViewById(IdRes2.img_address_libs_edit));
        ((EditText) page.findViewById(IdRes2.edt_delivery_detailed_address)).setText("长安街2号");
        tap(page.findViewById(IdRes2.txt_address_save_use));
        waitFor(() -> ordersAddress(page, "北京市北京市东城区长安街2号"));
        // the other one made default, then chosen
        tap(addressRow(page, "张三  13800000000").findViewById(R.id.mall_row_check));
        waitFor(() -> backend.addresses("2001").get(0).get("defaultFlag").getAsBoolean());
        StartTestSupport.drawScreen(page, "mall-address-list");
        // Tapping the row itself chooses it for the order and closes the list.
        tap(addressRow(page, "张三  13800000000"));
        waitFor(() -> ordersAddress(page, "张三  13800000000"));
        // deleted
        tap(addressRow(page, "李四  13900000000").findViewById(IdRes2.img_address_libs_delete));
        // Deletion goes through a confirm dialog; afterwards one address remains and the list no
        // longer shows the deleted one.
        tap(page.findViewById(IdRes2.txt_confirm_dialog_delete_address));
        waitFor(() -> backend.addresses("2001").size() == 1 && withText(page.findViewById(IdRes2.recycle_address_library), "李四  13900000000") == null);
    }

    /** Taps a password on the pay password popup's keys; drawn, a full one is checked. */
    private static void payPassword(String password) throws Exception {
        // Each character is tapped as the key whose text equals it in the password keyboard; a key
        // that is not found fails the tap.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char key : password.toCharArray()) {
            tap(withText(popup.findViewById(IdRes2.pkb_password_popuppay), String.valueOf(key)));
        }
        StartTestSupport.drawScreen(popup, "mall-pay-password");
        // Settles after the last key so the check of the full password and its reply run.
        settle();
    }

    @Test
    public void goodsPaidInPointsAskThePayPasswordSetThroughItsCodePageAndRefuseAWrongOne() throws Exception {
        // bagLine(100) asks 100 points on top of money; setCredit gives the user 500, enough to
        // cover them.
        backend.addToBag("2001", bagLine(100));
        backend.addAddress("2001", address(901, "张三"));
        backend.setCredit("2001", 500);
        PlaceOrderActivity page = checkoutFromBag();
        // Submitting goods paid in points opens the pay password popup before any order is placed.
        tap(page.findViewById(IdRes2.btn_place_order_submit));
        // no password yet: the popup's "forgot" opens the code page, which sends an SMS code
        tap(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Forgot the password"));
        ConfirmCodeActivity code = Robolectric.buildActivity(ConfirmCodeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The code page asks the backend to send a code; the test waits for it and types the code
        // the backend recorded.
        waitFor(() -> backend.confirmCode("2001") != null);
        ((EditText) code.findViewById(IdRes2.edt_code_confirm)).setText(backend.confirmCode("2001"));
        tap(code.findViewById(IdRes2.tv_next_confirm));
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        PasswordSetActivity set = Robolectric.buildActivity(PasswordSetActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
        // The set page takes the password twice, entry then confirmation, each followed by next.
        for (int i = 0; i < 2; i++) {
            ((EditText) set.findViewById(IdRes2.pet_password_passwordset)).setText("135790");
            tap(set.findViewById(IdRes2.tv_next_password));
        }
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        // Once the password is set, the flow returns by starting PlaceOrderActivity.
        assertEquals(PlaceOrderActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // back on the order page the password is asked again: a wrong one is refused, the set one places the order
        payPassword("111111");
        // A wrong password shows a toast and places no order.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.orders("2001").isEmpty());
        payPassword("135790");
        waitFor(() -> backend.orders("2001").size() == 1);
    }

    @Test
    public void overseasGoodsAreOrderedOnceTheReceiversIdCardIsSaved() throws Exception {
        // haiTaoFlag marks goods 301 as overseas, which brings up the ID card row on the order
        // page.
        backend.addGoods(com.google.gson.JsonParser.parseString("{\"id\":301,\"name\":\"保湿面霜\",\"status\":2,\"haiTaoFlag\":true}").getAsJsonObject());
        backend.addToBag("2001", bagLine(0));
        backend.addAddress("2001", address(901, "张三"));
        PlaceOrderActivity page = checkoutFromBag();
        tap(page.findViewById(IdRes2.rl_haitao_idcard));
        ((EditText) page.findViewById(IdRes2.edt_identification_pop_num)).setText("11010519491231002X");
        tap(page.findViewById(IdRes2.txt_confirm_dialog_identification));
        // Saving the ID card stores it on the address in the backend; submit is tapped only after
        // that.
        waitFor(() -> backend.addresses("2001").get(0).has("idCardNo"));
        tap(page.findViewById(IdRes2.btn_place_order_submit));
        waitFor(() -> backend.orders("2001").size() == 1);
    }

    /**
     * Exact text match, the view shown, and some part of it on screen: getGlobalVisibleRect
     * returns false for a view clipped away entirely, such as one scrolled out of its list.
     */
    private static boolean shown(View root, String text) {
        View v = withText(root, text);
        return v != null && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * Ten rounds of a 10 ms sleep and a 20 ms advance of the paused looper clock, running delayed
     * posts and server replies.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Resets the click guard, asserts the view is shown and sized, clicks, then settles the
     * looper.
     */
    private static void tap(View view) throws Exception {
        resetClickGuard();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // a CheckBox toggles without a click listener
        assertTrue(view.performClick() || view instanceof CheckBox);
        settle();
    }

    private static View withText(View root, String text) {
        // Exact match, unlike the prefix match in the other tests; "x2" would not match "x20".
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aGoodsBoughtNowIsOrderedAtItsOwnPriceAndLeftUnpaid() throws Exception {
        // One sku, 50ml at 138 in money with 8 in stock.
        JsonObject stock = new JsonObject();
        stock.addProperty("skuId", 3011);
        stock.addProperty("stockNumber", 8);
        JsonObject sku = new JsonObject();
        sku.addProperty("spec", "50ml");
        sku.addProperty("costType", 1);
        sku.addProperty("costMoney", 138.0);
        sku.add("goodsStock", stock);
        JsonArray skus = new JsonArray();
        skus.add(sku);
        JsonObject goods = new JsonObject();
        goods.addProperty("id", 301);
        goods.addProperty("name", "保湿面霜");
        goods.addProperty("status", 2);
        goods.addProperty("costType", 1);
        goods.addProperty("showMoney", 138.0);
        goods.add("goodsSkus", skus);
        backend.addGoods(goods);
        JsonObject address = new JsonObject();
        address.addProperty("id", 901);
        address.addProperty("contactUser", "张三");
        address.addProperty("contactPhone", "13800000000");
        address.addProperty("address", "体育西路1号");
        backend.addAddress("2001", address);
        JsonObject entry = new JsonObject();
        // A home floor entry of urlType 2 whose url is the goods id "301".
        entry.addProperty("urlType", 2);
        entry.addProperty("isLink", 1);
        entry.addProperty("url", "301");
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject floor = new JsonObject();
        floor.addProperty("type", 2);
        floor.add("levelTwoVOList", entries);
        backend.addHomeFloor(floor);

        NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class).setup().get();
        // homePageData is private, so it is read by reflection; the wait ends once it is set,
        // before the floor entry is clicked.
        java.lang.reflect.Field homeData = NewBeautyMallHomeActivity.class.getDeclaredField("homePageData");
        homeData.setAccessible(true);
        waitFor(() -> {
            try {
                return homeData.get(home) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // onItemClick(0, 0) is called directly for the first floor's first entry, the goods link.
        home.onItemClick(0, 0);
        GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View details = detail.findViewById(R.id.rv_goods_detail);
        waitFor(() -> {
            try {
                // settle inside the poll advances the looper further each round; its
                // InterruptedException is rethrown unchecked because BooleanSupplier cannot throw
                // checked exceptions.
                settle();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return withText(details, "保湿面霜") != null;
        });
        tap(detail.findViewById(R.id.tv_goods_detail_shopping_now));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow specs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the goods' one spec comes chosen
        assertTrue(withText(specs.getContentView(), "50ml").isSelected());
        // Confirming the specs popup starts checkout for the chosen sku.
        tap(withText(specs.getContentView(), "确认"));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), checkout.getComponent().getClassName());

        PlaceOrderActivity page = Robolectric.buildActivity(PlaceOrderActivity.class, checkout).setup().get();
        settle();
        tap(page.findViewById(IdRes2.btn_place_order_submit));
        waitFor(() -> backend.orders("2001").size() == 1);
        JsonObject order = backend.orders("2001").get(0);
        // realMoney 138: the sku's price for one item with no coupon, and status 0, unpaid.
        assertEquals(138.0, order.get("realMoney").getAsDouble(), 0.001);
        assertEquals(0, order.get("status").getAsInt());
    }
}
