/*
 * Robolectric tests that drive the mall home through the host's view model against a local stub
 * server. Each test seeds MallBackend with floors or bag lines, calls a drawer entry on a bare
 * host Activity, builds the captured Intent's activity, then polls its item list, badge or next
 * started Intent. setUp zeroes the click guard's static timestamp, clears the shared backend and
 * sets user 2001 in both the mall and the host settings before each test. tearDown clears the
 * static phone number so it cannot carry over into the next test. Because the main looper is
 * paused, stub server answers only reach the UI when waitFor idles it.
 */
package com.elnenor.beautymall.ui.activities.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.goods.ui.ManageWindowGoodsActivity;
import com.elnenor.beautymall.ui.activities.goods.ProjectDetailsActivity;
import com.elnenor.beautymall.ui.activities.homepage.item.BannerItem;
import com.elnenor.beautymall.ui.activities.homepage.item.GoodsItem;
import com.elnenor.beautymall.ui.activities.homepage.item.SingleColumnItem;
import com.elnenor.beautymall.ui.activities.order.MyOrderActivity;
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

import cn.garmevio.home.HomePageViewModel;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingInfoMgr;
import stubserver.MallBackend;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * The home drawer's mall entry opens the mall home, which lists the floors the topic host lays out
 * (banner, topic, goods) and shows the bag's count; a topic floor opens that topic's page. The
 * drawer's orders and goods-manager entries open my orders and my showcase (with the signed-in user);
 * the home's orders and bag buttons open their pages once the account host tells the user's bound phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MallHomeTest {
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // Zeroes ClickUtils' static lastClickTime by reflection, so a first tap made soon after
        // one in an earlier test is not taken as a repeat.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        StubServer.start();
        // The handler is shared between tests, so reset drops floors, bag lines and orders seeded
        // by an earlier one.
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The mall config needs the application before any mall activity is built.
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
        // the host's signed-in user, whom its mall entries hand on
        SettingInfoMgr.GetSettingInfo(app).setUserId("2001");
        // the host hands only the user: the mall asks the account host for the phone bound to it
        ((WalletBackend) StubServer.handler("/wallet/")).bindPhone("2001", "13800000000");
    }

    @After
    public void tearDown() {
        BeautyUser.telNumber = null;
    }

    /**
     * Builds one level-two entry in the shape the home answer carries. In these tests urlType 0 is
     * a plain entry with no url, 1 a topic whose url is its id, and 2 a goods whose url is its id.
     * For example, entry("…", 1, "41") later opens a topic page with topicId 41.
     */
    static JsonObject entry(String name, int urlType, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("imgUrl", "");
        o.addProperty("urlType", urlType);
        o.addProperty("isLink", 1);
        o.addProperty("url", url);
        return o;
    }

    /**
     * Wraps the entries under levelTwoVOList with the floor type. The types used here are 1 (shown
     * as a banner), 3 (a single-column topic), 7 (goods) and 8 (a title floor, dropped when it has
     * no entries).
     */
    static JsonObject floor(int type, JsonObject... entries) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        JsonArray list = new JsonArray();
        for (JsonObject e : entries) {
            list.add(e);
        }
        o.add("levelTwoVOList", list);
        return o;
    }

    /**
     * Polls for up to 10 s. Each round sleeps 20 ms so the stub server thread can answer, then
     * idles the paused main looper so posted callbacks run. The final assert fails the test if the
     * condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theDrawerOpensTheMallHomeWhoseTopicOpensItsPage() throws Exception {
        backend.addHomeFloor(floor(1, entry("新品上市", 0, null), entry("会员日", 0, null)));
        backend.addHomeFloor(floor(3, entry("夏日防晒专题", 1, "41")));
        JsonObject goodsA = entry("保湿面霜", 2, "301");
        goodsA.addProperty("id", 301);
        JsonObject goodsB = entry("卸妆水", 2, "302");
        goodsB.addProperty("id", 302);
        backend.addHomeFloor(floor(7, goodsA, goodsB));
        JsonObject line = new JsonObject();
        line.addProperty("goodsId", 301);
        line.addProperty("quantity", 1);
        // The same line of one unit is added twice, so the badge checked below should read 2.
        backend.addToBag("2001", line);
        backend.addToBag("2001", line);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openShopping(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(NewBeautyMallHomeActivity.class.getName(), opened.getComponent().getClassName());

        final NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class, opened).setup().get();
        // Five items: the banner floor becomes one BannerItem, the topic one SingleColumnItem,
        // each of the two goods a GoodsItem, and the list closes with a divider. That puts goods
        // 302 at index 3, after goods 301 at index 2.
        waitFor(() -> home.items.size() == 5);
        assertTrue(home.items.get(0) instanceof BannerItem);
        assertTrue(home.items.get(1) instanceof SingleColumnItem);
        assertEquals("夏日防晒专题", ((SingleColumnItem) home.items.get(1)).getName());
        assertEquals(302L, ((GoodsItem) home.items.get(3)).getGoodsId());
        final TextView badge = home.findViewById(R.id.tv_home_page_angel_new);
        waitFor(() -> "2".contentEquals(badge.getText()));

        // Position 1 is the topic row. Its url "41" travels as a long topicId in the "data"
        // bundle.
        home.onItemClick(1, 0);
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(41L, topic.getBundleExtra("data").getLong("topicId"));
    }

    @Test
    public void aTitleFloorWithoutEntriesIsLeftOut() throws Exception {
        // An empty type-8 floor yields no item, so the topic moves up to index 0.
        backend.addHomeFloor(floor(8));
        backend.addHomeFloor(floor(3, entry("夏日防晒专题", 1, "41")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openShopping(host);
        final NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // the topic and the list's closing divider
        waitFor(() -> home.items.size() == 2);
        assertEquals("夏日防晒专题", ((SingleColumnItem) home.items.get(0)).getName());
    }

    /**
     * Zeroes the click guard again because two taps in one test fall within its interval. The view
     * must be shown and have a real size, so only a button a user could reach is counted.
     */
    private static void tap(android.view.View view) throws Exception {
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view.performClick());
    }

    @Test
    public void theHomesOrdersAndBagButtonsOpenThosePagesForTheHandedUser() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openShopping(host);
        final NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs pending layout before the buttons are checked for size.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home.findViewById(R.id.tv_new_home_page_right));
        // The orders page opens only after the account host answers with the phone bound to user
        // 2001, so the test polls rather than reading the Intent at once.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home.findViewById(R.id.im_new_home_page_fab));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ShoppingBagActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawersOrdersAndGoodsEntriesOpenThosePages() {
        SettingInfoMgr.GetSettingInfo(RuntimeEnvironment.getApplication()).setUserId("2001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomePageViewModel viewModel = new HomePageViewModel(null, host);
        viewModel.openOrders(host);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Expects the goods manager to receive the host's signed-in user as the userId extra.
        viewModel.openGoodsManager(host);
        Intent goods = shadowOf(host).getNextStartedActivity();
        assertEquals(ManageWindowGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2001", goods.getStringExtra("userId"));
    }
}
