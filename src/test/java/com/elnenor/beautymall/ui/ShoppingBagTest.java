/*
 * Exercises the shopping bag, and the ways into it from the mall home and from a goods page,
 * against stub mall and wallet backends with Robolectric's main looper paused. setUp clears the
 * double-tap guard and the static check-state list, resets the mall handler, builds the mall
 * config and binds a phone to user 2001. tearDown clears the static phone and check state again so
 * they don't carry into the next test. Tests seed cart lines with line and build each page from
 * the intent the previous page started. They drive pages with tap, which clears the guard, clicks
 * and then settles the looper.
 */
package com.elnenor.beautymall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.bean.shopbag.ShopBagCheckState;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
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

import java.util.function.BooleanSupplier;

import cn.garmevio.interphoto2.R;
import stubserver.MallBackend;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * The shopping bag, opened from the mall home's bag button: it lists the user's cart lines from the
 * goods host, the ones on sale first; "+" on a line asks for one more and shows the new count. A goods
 * added from its page is in the bag; "-" and the edit mode's delete change it; a line without a spec
 * shows none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShoppingBagTest {
    /**
     * Mall handler holding each user's cart lines. bag returns them in the order they were added,
     * so the second seeded line is index 1.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // The same reset of the static double-tap guard that tap performs, so the first click in a
        // test isn't treated as a repeat.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The check states live in a static list that all bag pages share. Clearing it keeps a
        // selection from an earlier test from counting here.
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
        // telNumber is static, so it is reset to null to keep one test's phone out of the next.
        BeautyUser.telNumber = null;
        ShopBagCheckState.checkSatates.clear();
    }

    /**
     * Sleeps 20 ms and idles the paused main looper each round, for up to ten seconds, then
     * asserts the condition one last time.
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
     * In the test a RecyclerView binds rows only after a measure and layout pass, so this runs one
     * at a fixed 1080 by 1920 size.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * skuId is goodsId times ten, so line(2, ...) gets sku 20. Every line starts at quantity 1
     * with a price of 99.0, and onSale and stock vary per call.
     */
    private static JsonObject line(long goodsId, String name, boolean onSale, int stock) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", goodsId);
        o.addProperty("skuId", goodsId * 10);
        o.addProperty("goodsName", name);
        o.addProperty("costType", 1);
        o.addProperty("costMoney", 99.0);
        o.addProperty("quantity", 1);
        o.addProperty("stockNumber", stock);
        o.addProperty("isUpshelf", onSale);
        return o;
    }

    /**
     * i is a child index, so this reads names in on-screen order, and only for rows that are
     * bound.
     */
    private static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.txt_goods_name)).getText().toString();
    }

    @Test
    public void theBagListsGoodsOnSaleFirstAndPlusAddsOne() throws Exception {
        // The off-sale line is added first. The bag showing it second therefore proves
        // on-sale-first ordering, not insertion order.
        backend.addToBag("2001", line(1, "旧款口红", false, 0));
        // addToBag returns the cart id the backend gave the line. After the "+" tap, the test
        // checks it still names the line whose quantity changed.
        long cartId = backend.addToBag("2001", line(2, "保湿面霜", true, 5));

        NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class).setup().get();
        // The bag button starts the bag page. Robolectric only records the intent, so the bag
        // activity is then built from that same intent.
        home.findViewById(R.id.im_new_home_page_fab).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ShoppingBagActivity.class.getName(), opened.getComponent().getClassName());

        ShoppingBagActivity bag = Robolectric.buildActivity(ShoppingBagActivity.class, opened).setup().get();
        final RecyclerView list = bag.findViewById(R.id.recycle_shopping);
        waitFor(() -> {
            layout(list);
            return list.getChildCount() == 2;
        });
        assertEquals("保湿面霜", name(list, 0));
        assertEquals("旧款口红", name(list, 1));

        // Row 0 is the on-sale line, which was the second one added, so its new quantity is read
        // at backend index 1.
        list.getChildAt(0).findViewById(R.id.btn_shop_add).performClick();
        waitFor(() -> backend.bag("2001").get(1).get("quantity").getAsInt() == 2);
        assertEquals(cartId, backend.bag("2001").get(1).get("cartId").getAsLong());
        waitFor(() -> {
            layout(list);
            // Waits until the row's count text reads 2, which means the page has taken in the new
            // count, not just the backend.
            return "2".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.txt_shop_num)).getText());
        });
    }

    /** Idles the main looper with its clock, so the pages lay out and their posts run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            // Each round sleeps 10 ms for server threads, then moves the paused clock on 20 ms so
            // delayed posts come due; ten rounds advance it 200 ms.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    private static void tap(View view) throws Exception {
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The view must be shown and laid out with a nonzero size, so a tap on a hidden or
        // unmeasured view fails here instead of quietly doing nothing.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // a CheckBox toggles without a click listener, so performClick's answer is not checked
        view.performClick();
        settle();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; child order
     * decides which match wins. A root that is neither a match nor a ViewGroup, including null,
     * gives null.
     */
    private static View withText(View root, String text) {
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

    /** The bag row showing this goods name. */
    private static View row(RecyclerView list, String name) {
        // Only bound children are searched, so the list must already be laid out. Returns null
        // when no row shows the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aGoodsAddedFromItsPageIsInTheBagWhoseStepsAndDeleteChangeIt() throws Exception {
        // One goods, 301, with one spec whose stock entry carries sku 3011. The bag line added
        // from its page is expected to carry that sku.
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
        // A home floor with a single entry that names goods 301 by its id in url. That entry is
        // what the home tap below opens.
        JsonObject entry = new JsonObject();
        entry.addProperty("urlType", 2);
        entry.addProperty("isLink", 1);
        entry.addProperty("url", "301");
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject floor = new JsonObject();
        floor.addProperty("type", 2);
        floor.add("levelTwoVOList", entries);
        backend.addHomeFloor(floor);
        // a line of a goods without specs, put in the bag before
        backend.addToBag("2001", line(2, "卸妆水", true, 5));

        NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class).setup().get();
        // homePageData is private, so reflection is used to wait until the home data has arrived
        // before clicking an item.
        java.lang.reflect.Field homeData = NewBeautyMallHomeActivity.class.getDeclaredField("homePageData");
        homeData.setAccessible(true);
        waitFor(() -> {
            try {
                return homeData.get(home) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Called directly to open the one seeded entry. The goods page is then built from the
        // intent the home recorded.
        home.onItemClick(0, 0);
        GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView details = detail.findViewById(R.id.rv_goods_detail);
        // Each round settles the looper, then searches the detail list for the goods name; finding
        // it means the goods data has been bound.
        waitFor(() -> {
            try {
                settle();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return withText(details, "保湿面霜") != null;
        });
        tap(detail.findViewById(R.id.tv_goods_detail_add));
        // The add tap opens a spec popup. The shadow application records the latest popup window,
        // so the test waits for one to appear.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow specs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the goods' one spec comes chosen
        assertTrue(withText(specs.getContentView(), "50ml").isSelected());
        // Confirming puts the chosen spec in the bag. The backend then holds two lines, with the
        // new one at index 1, carrying sku 3011 and quantity 1.
        tap(withText(specs.getContentView(), "确认"));
        waitFor(() -> backend.bag("2001").size() == 2);
        JsonObject added = backend.bag("2001").get(1);
        assertEquals(3011, added.get("skuId").getAsLong());
        assertEquals(1, added.get("quantity").getAsInt());

        // The detail page's bag button starts the bag page, which is then built from that recorded
        // intent.
        tap(detail.findViewById(R.id.tv_goods_detail_shopping_bag));
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShoppingBagActivity.class.getName(), opened.getComponent().getClassName());
        ShoppingBagActivity bag = Robolectric.buildActivity(ShoppingBagActivity.class, opened).setup().get();
        final RecyclerView list = bag.findViewById(R.id.recycle_shopping);
        waitFor(() -> {
            try {
                settle();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return list.getChildCount() == 2;
        });
        // Rows are found by name, not position. The spec field shows 50ml for the goods that has a
        // spec and is empty for the line without one.
        assertEquals("50ml", ((TextView) row(list, "保湿面霜").findViewById(R.id.txt_goods_format)).getText().toString());
        assertEquals("", ((TextView) row(list, "卸妆水").findViewById(R.id.txt_goods_format)).getText().toString());

        tap(row(list, "保湿面霜").findViewById(R.id.btn_shop_add));
        waitFor(() -> backend.bag("2001").get(1).get("quantity").getAsInt() == 2);
        settle();
        // "+" selects the line, and the buy button counts it
        assertEquals("去结算(1)", ((TextView) bag.findViewById(R.id.btn_shop_buynow)).getText().toString());
        // "-" takes the same line back to quantity 1 at the backend.
        tap(row(list, "保湿面霜").findViewById(R.id.btn_shop_reduce));
        waitFor(() -> backend.bag("2001").get(1).get("quantity").getAsInt() == 1);
        settle();

        // Editor mode on, all lines checked, and the buy button tapped; the dialog's confirm then
        // removes both lines and the bag ends empty.
        tap(bag.findViewById(R.id.cbox_shop_editor));
        tap(bag.findViewById(R.id.cbox_shop_checkall));
        tap(bag.findViewById(R.id.btn_shop_buynow));
        tap(bag.findViewById(R.id.txt_confirm_dialog_shop_bag));
        waitFor(() -> backend.bag("2001").isEmpty());
    }

    @Test
    public void theLastLineStillSelectsItselfRightAfterALineAboveIsDeleted() throws Exception {
        // Three on-sale lines. The last row's name is noted before any delete so that row can be
        // found again by its text.
        backend.addToBag("2001", line(1, "保湿面霜", true, 5));
        backend.addToBag("2001", line(2, "卸妆水", true, 5));
        backend.addToBag("2001", line(3, "洁面乳", true, 5));

        NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class).setup().get();
        home.findViewById(R.id.im_new_home_page_fab).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ShoppingBagActivity bag = Robolectric.buildActivity(ShoppingBagActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView list = bag.findViewById(R.id.recycle_shopping);
        waitFor(() -> {
            layout(list);
            return list.getChildCount() == 3;
        });
        String last = name(list, 2);
        // the first line is swiped open and its delete confirmed
        View first = list.getChildAt(0);
        // Drags from x 1000 to 400 at y 50 with a down, two moves and an up, 10 ms apart. This
        // swipes the first row open to reveal its delete text.
        long t = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 50, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 700, 50, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 50, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 400, 50, 0));
        settle();
        // The delete text inside the swiped row is tapped, and then the dialog's confirm.
        tap(withText(first, "删除"));
        tap(bag.findViewById(R.id.txt_confirm_dialog_shop_bag));
        waitFor(() -> backend.bag("2001").size() == 2);
        // the list settles, within the second after the delete
        for (int i = 0; i < 40 && (list.getChildCount() != 2 || list.isAnimating()); i++) {
            // Each round moves the paused clock 20 ms, so 40 rounds cover at most 800 ms. The loop
            // stops early once two rows are bound and no item animation runs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertEquals(2, list.getChildCount());
        View check = row(list, last).findViewById(R.id.cbox_shopping_check);
        t = SystemClock.uptimeMillis();
        // A real down and up pair at 5,5 on the checkbox instead of performClick, so the touch
        // path of the row as it stands after the delete is what gets tested.
        check.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        check.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one line counts toward the buy button: the one just checked.
        assertEquals("去结算(1)", ((TextView) bag.findViewById(R.id.btn_shop_buynow)).getText().toString());
    }
}
