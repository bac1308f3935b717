/*
 * Runs a goods detail under Robolectric, from the host's mall entry through the home floor to the
 * detail page, against the MallBackend. The backend is filled with one goods and its sku, a coupon
 * for it, a note and a sale for it. Each page is built from the intent the one before started.
 * Waits poll the paused looper while rows are found by text in lists laid out at a fixed size.
 * Popups are taken from the last window Robolectric recorded. Share requests reach the test
 * through EventBus, on the test object registered in setUp and unregistered in tearDown.
 */
package com.elnenor.beautymall.ui.activities.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.garmevio.interphoto2.R;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * A goods detail, opened from the mall home's goods floor: the goods host's detail fills the page,
 * with its notes and, on flash sale, the time left; its coupon row lists the coupons that hold for
 * it and one is taken from the popup; sharing to WeChat hands the goods' title and link to the host app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GoodsDetailTest {
    private MallBackend backend;
    /**
     * Every ShareValueHZCommon posted to the default EventBus while this test is registered, in
     * posting order.
     */
    private final List<ShareValueHZCommon> shared = new ArrayList<>();

    @Subscribe
    public void onShare(ShareValueHZCommon share) {
        shared.add(share);
    }

    @Before
    public void setUp() throws Exception {
        // Only the click time is reset here; the skip time kept by ClickUtils is left as it is.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        // the host's signed-in user, whom its mall entry hands on
        cn.garmevio.setting.SettingInfoMgr.GetSettingInfo(app).setUserId("2001");
        // The default EventBus lives for the whole process. Registering per test, and
        // unregistering in tearDown, keeps a finished test object from collecting later shares.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // idle runs only the tasks already due and does not move the looper clock, unlike the
            // idleFor steps the other tests use.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first view under root showing exactly this text. */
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

    /**
     * Prefix match for texts that end in a changing part, such as a countdown's seconds. Non-group
     * views skip the loop through its own condition.
     */
    private static View startingWith(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = startingWith(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the direct child of the list that contains the exact text, after a fixed 1080 by
     * 4000 pixel layout that makes the rows exist.
     */
    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theDetailTakesACouponAndSharesTheGoods() throws Exception {
        // One sku, 3011, with a stock of 8, so the goods has something that can be bought.
        JsonObject sku = new JsonObject();
        sku.addProperty("spec", "50ml");
        sku.addProperty("costType", 1);
        sku.addProperty("costMoney", 99.0);
        JsonObject stock = new JsonObject();
        stock.addProperty("skuId", 3011);
        stock.addProperty("stockNumber", 8);
        sku.add("goodsStock", stock);
        JsonArray skus = new JsonArray();
        skus.add(sku);
        JsonObject goods = new JsonObject();
        goods.addProperty("id", 301);
        goods.addProperty("name", "保湿面霜");
        goods.addProperty("status", 2);
        goods.addProperty("costType", 1);
        goods.addProperty("showMoney", 99.0);
        // A share text and a share URL that already has a query. The test later checks which of
        // these values reaches the share.
        goods.addProperty("shareText", "冬季必备");
        goods.addProperty("shareUrl", "http://goods.openapi.mall.example/share?goodsId=301");
        goods.add("goodsSkus", skus);
        backend.addGoods(goods);
        // Coupon 71 is bound to goods 301, so the detail's coupon row has a coupon to offer.
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponDefineId", 71);
        coupon.addProperty("couponName", "面霜专享券");
        coupon.addProperty("denomination", 20.0);
        coupon.addProperty("amountLimit", 99.0);
        coupon.addProperty("receiveType", 1);
        coupon.addProperty("receiveCondition", "0");
        coupon.addProperty("goodsId", 301);
        backend.addCouponDefine(coupon);
        JsonObject note = new JsonObject();
        note.addProperty("nickName", "小美");
        note.addProperty("content", "很滋润");
        backend.addGoodsNote("301", note);
        // on flash sale for the next hour
        backend.setGoodsSale("301", 79, 0, 3600000);

        // Home floor of type 2 with one linked entry. urlType 2 with url "301" is the entry that
        // opens goods 301's detail.
        JsonObject entry = new JsonObject();
        entry.addProperty("urlType", 2);
        entry.addProperty("isLink", 1);
        entry.addProperty("url", "301");
        JsonObject floor = new JsonObject();
        floor.addProperty("type", 2);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        floor.add("levelTwoVOList", entries);
        backend.addHomeFloor(floor);
        // the mall from the host's drawer entry; its goods floor tapped
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The mall is entered the way the host does it, through its home view model. The intent it
        // starts then builds the mall home.
        new cn.garmevio.home.HomePageViewModel(null, host).openShopping(host);
        NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView floors = home.findViewById(R.id.recycler_home_page);
        // the floor's picture (the list's first row after its refresh header and header row)
        waitFor(() -> floors.getChildCount() > 2 && floors.getChildAt(2).isShown() && floors.getChildAt(2).getHeight() > 0);
        // performClick returns true only when a click listener ran, so this fails if the floor's
        // picture has no handler.
        assertTrue(floors.getChildAt(2).performClick());
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), opened.getComponent().getClassName());

        GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, opened).setup().get();
        final RecyclerView list = detail.findViewById(R.id.rv_goods_detail);
        // The first answer must fill the goods name and the coupon row before the notes and
        // countdown are checked.
        waitFor(() -> row(list, "保湿面霜") != null && row(list, "领券") != null);
        // its notes, and the time left of its sale
        waitFor(() -> row(list, "笔记（1）") != null && row(list, "很滋润") != null && startingWith(list, "距结束 00:59:") != null);
        cn.garmevio.interphoto2.StartTestSupport.drawScreen(detail, "mall-goods-flash-sale");

        // The coupon row opens a popup. The latest popup window is polled until its take button
        // shows, since it appears only after a looper turn.
        row(list, "领券").performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "领取") != null);
        PopupWindow coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(coupons.getContentView(), "领取").performClick();
        // Taking the coupon is checked on the backend's side: user 2001 must now hold coupon 71.
        waitFor(() -> backend.heldCoupon("2001", 71) != null);

        // The right-hand top button opens the share sheet as the newest popup window.
        detail.findViewById(R.id.im_goods_detail_right).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_ic_wechat).performClick();
        // Exactly one share event: one WeChat tap posts once.
        assertEquals(1, shared.size());
        // The title shared is the goods name, not the share text set on the goods.
        assertEquals("保湿面霜", shared.get(0).shareTitle);
        assertEquals(ShareValueHZCommon.SocialNetwork.WECHAT, shared.get(0).socialNetwork);
        // The share link is the goods' shareUrl with "&channel=interphoto" added. "interphoto" is
        // the appSource set in setUp, and "&" is used because the URL already has a query.
        assertEquals("http://goods.openapi.mall.example/share?goodsId=301&channel=interphoto", shared.get(0).shareLinkedUrl);
        assertNotNull(detail);
    }
}
