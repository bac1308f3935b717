/*
 * Walks topic pages and discount lists under Robolectric against the MallBackend. Each test adds
 * link floors of type 2 to the home. openFromHome builds the mall home, waits by reflection until
 * its private home data is loaded, and calls its item-click handler for a floor's first entry. The
 * returned intent builds the next page, and each later page is built from the intent recorded for
 * the one before. Lists are searched by exact text after a fixed layout, except in the last test,
 * which relies on the page's own layout.
 */
package com.elnenor.beautymall.ui.activities.goods;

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
 * Topic pages and discount lists: the mall home's topic entry opens the topic list, whose topic
 * opens its page with its goods, and a goods there opens its detail; a held coupon's "use" in the
 * coupon centre opens the list of goods it holds for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TopicPagesTest {
    /**
     * Taken after StubServer starts and reset before each test, which then adds only the topics,
     * coupons, goods and floors it needs.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // Only ClickUtils' click time is set back to 0 before the test's clicks.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
    }

    /**
     * Polls in 20 ms steps for up to 10,000 ms of wall-clock time. The topic page's 100 ms start
     * delay is therefore passed after five rounds of the looper clock.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // The topic page starts its first load 100 ms after it opens.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Exact match by characters, depth-first with a parent before its children. Returns the
     * matching view itself, which may sit deep inside a row.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    /** The list row showing this text. */
    private static View row(RecyclerView list, String text) {
        // Lays the list out at 1080 by 4000 pixels so its rows exist, then returns the direct
        // child row that holds the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A floor of type 2 with one linked entry. With a null url, Gson stores a JSON null under
     * "url" rather than leaving the key out.
     */
    private static JsonObject linkFloor(int urlType, String url) {
        JsonObject entry = new JsonObject();
        entry.addProperty("urlType", urlType);
        entry.addProperty("isLink", 1);
        entry.addProperty("url", url);
        JsonObject floor = new JsonObject();
        floor.addProperty("type", 2);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        floor.add("levelTwoVOList", entries);
        return floor;
    }

    private static Intent openFromHome(int urlType) throws Exception {
        // Taps the first floor, position 0.
        return openFromHome(urlType, 0);
    }

    /** The mall home's floor at that position opened with a tap on its first entry. */
    private static Intent openFromHome(int urlType, int floor) throws Exception {
        // Built with no intent, as the app's own home is. Its data comes from the backend's floors
        // set up by the test.
        final NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class).setup().get();
        // The wait reads the private homePageData field so that onItemClick runs only once floors
        // have loaded; clicking earlier would find no floor at that position.
        final java.lang.reflect.Field data = NewBeautyMallHomeActivity.class.getDeclaredField("homePageData");
        data.setAccessible(true);
        waitFor(() -> {
            try {
                return data.get(home) != null;
            } catch (IllegalAccessException e) {
                // BooleanSupplier cannot throw a checked exception, so a reflection failure is
                // raised as an AssertionError and fails the test.
                throw new AssertionError(e);
            }
        });
        // Calls the home's click handler directly with the floor position and entry 0, instead of
        // tapping a view.
        home.onItemClick(floor, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aTopicFromTheListOpensItsPageWhoseGoodsOpensItsDetail() throws Exception {
        // Component type 6 carries one goods, 301. The topic page is expected to list it by name.
        JsonObject component = new JsonObject();
        component.addProperty("type", 6);
        JsonObject value = new JsonObject();
        value.addProperty("goodsId", 301);
        value.addProperty("name", "防晒霜");
        value.addProperty("price", "¥88");
        component.add("value", value);
        JsonArray components = new JsonArray();
        components.add(component);
        JsonObject topic = new JsonObject();
        topic.addProperty("id", 41);
        topic.addProperty("name", "夏日防晒专题");
        topic.addProperty("text", "防晒好物");
        topic.add("component", components);
        backend.addTopic(topic);
        // An entry with urlType 0 and no url opens the topic list, as the next assertion checks.
        backend.addHomeFloor(linkFloor(0, null));

        Intent opened = openFromHome(0);
        assertEquals(BeautyMallHomePageActivity.class.getName(), opened.getComponent().getClassName());
        Activity topicsPage = Robolectric.buildActivity(BeautyMallHomePageActivity.class, opened).setup().get();
        final RecyclerView topics = topicsPage.findViewById(IdRes2.rv_beauty_mall_homepage);
        waitFor(() -> row(topics, "夏日防晒专题") != null);
        row(topics, "夏日防晒专题").performClick();
        Intent topicIntent = shadowOf(topicsPage).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), topicIntent.getComponent().getClassName());
        // The topic's id 41 travels as a long in a Bundle under "data".
        assertEquals(41L, topicIntent.getBundleExtra("data").getLong("topicId"));

        ProjectDetailsActivity page = Robolectric.buildActivity(ProjectDetailsActivity.class, topicIntent).setup().get();
        final RecyclerView goods = page.findViewById(R.id.rv_project_details);
        final TextView title = page.findViewById(R.id.tv_project_detail_title);
        // The title must show the topic's name, and the goods row must exist, before the goods is
        // tapped.
        waitFor(() -> "夏日防晒专题".contentEquals(title.getText()) && row(goods, "防晒霜") != null);
        row(goods, "防晒霜").performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The goods row opens the detail for 301, with the id as a long in the same "data" bundle.
        assertEquals(301L, detail.getBundleExtra("data").getLong("goodsId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHeldCouponsUseListsTheGoodsItHoldsFor() throws Exception {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponDefineId", 71);
        coupon.addProperty("couponName", "面霜专享券");
        // The coupon is bound to goods 301 only, so of the two goods added below only 301 may be
        // listed for it.
        coupon.addProperty("couponType", 2);
        coupon.addProperty("denomination", 20.0);
        coupon.addProperty("receiveType", 1);
        coupon.addProperty("receiveCondition", "0");
        coupon.addProperty("goodsId", 301);
        backend.addCouponDefine(coupon);
        // User 2001 is given the coupon directly. The returned instance id is what the use button
        // must pass on.
        long instance = backend.giveCoupon("2001", 71);
        // Goods 301 and 302 are both on sale, so leaving out 302 below comes from the coupon's
        // binding and not from missing goods.
        for (int id = 301; id <= 302; id++) {
            JsonObject goods = new JsonObject();
            goods.addProperty("id", id);
            goods.addProperty("name", id == 301 ? "保湿面霜" : "卸妆水");
            goods.addProperty("showMoney", 99.0);
            goods.addProperty("status", 2);
            backend.addGoods(goods);
        }
        backend.addHomeFloor(linkFloor(4, null));

        Intent opened = openFromHome(4);
        CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class, opened).setup().get();
        final RecyclerView coupons = centre.findViewById(IdRes2.recycler_coupon_center);
        waitFor(() -> row(coupons, "去使用") != null);
        // Clicks the use text view itself, not its row.
        withText(row(coupons, "去使用"), "去使用").performClick();
        Intent discount = shadowOf(centre).getNextStartedActivity();
        assertEquals(DiscountGoodsActivity.class.getName(), discount.getComponent().getClassName());
        // The instance id is sent as a String extra, so the long from giveCoupon is compared in
        // its String.valueOf form.
        assertEquals(String.valueOf(instance), discount.getStringExtra("COUPONINSTANCE_ID"));

        DiscountGoodsActivity list = Robolectric.buildActivity(DiscountGoodsActivity.class, discount).setup().get();
        final RecyclerView goods = list.findViewById(IdRes2.irv_discount_goods);
        waitFor(() -> row(goods, "保湿面霜") != null);
        // 302 is not bound to the coupon and must not be listed.
        assertEquals(null, row(goods, "卸妆水"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBannersTopicListShowsItsTopicsAndAMissingTopicItsErrorState() throws Exception {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", 41);
        topic.addProperty("name", "夏日防晒专题");
        topic.addProperty("title", "夏日防晒专题");
        backend.addTopic(topic);
        backend.addHomeFloor(linkFloor(0, null));
        // Floor 0 opens the topic list. Floor 1 asks for topic "99", which the backend does not
        // hold, so that page must end in its error state.
        backend.addHomeFloor(linkFloor(1, "99"));

        Activity topicsPage = Robolectric.buildActivity(BeautyMallHomePageActivity.class, openFromHome(0, 0)).setup().get();
        final RecyclerView topics = topicsPage.findViewById(IdRes2.rv_beauty_mall_homepage);
        // laid out by the page itself: the list has the screen below its top bar, its row shows
        waitFor(() -> withText(topics, "夏日防晒专题") != null && withText(topics, "夏日防晒专题").isShown()
                && withText(topics, "夏日防晒专题").getHeight() > 0);
        assertTrue(topics.getHeight() > 0);
        // the page asked when the topics changed, and keeps it as seen
        waitFor(() -> (long) com.elnenor.communityplayer.util.SPUtils.get(RuntimeEnvironment.getApplication(), "lastTopic", 0L) > 0);

        // The second floor's page, built from the intent position 1 started.
        ProjectDetailsActivity missing = Robolectric.buildActivity(ProjectDetailsActivity.class, openFromHome(1, 1)).setup().get();
        final View error = missing.findViewById(R.id.rl_loading_err);
        waitFor(() -> error.isShown() && error.getHeight() > 0);
        TextView reason = error.findViewById(R.id.tv_loading_err);
        // The error text must be the app's load-failed string resource, and it must be shown with
        // a width, not merely set.
        assertEquals(missing.getString(R.string.bm_loading_failed), reason.getText().toString());
        assertTrue(reason.isShown() && reason.getWidth() > 0);
    }
}
