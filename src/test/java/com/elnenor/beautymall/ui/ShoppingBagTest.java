package com.elnenor.beautymall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.bean.shopbag.ShopBagCheckState;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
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

/**
 * The shopping bag, opened from the mall home's bag button: it lists the user's cart lines from the
 * goods host, the ones on sale first; "+" on a line asks for one more and shows the new count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShoppingBagTest {
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        ShopBagCheckState.checkSatates.clear();
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
        BeautyUser.telNumber = "13800000000";
    }

    @After
    public void tearDown() {
        BeautyUser.telNumber = null;
        ShopBagCheckState.checkSatates.clear();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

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

    private static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.txt_goods_name)).getText().toString();
    }

    @Test
    public void theBagListsGoodsOnSaleFirstAndPlusAddsOne() throws Exception {
        backend.addToBag("2001", line(1, "旧款口红", false, 0));
        long cartId = backend.addToBag("2001", line(2, "保湿面霜", true, 5));

        NewBeautyMallHomeActivity home = Robolectric.buildActivity(NewBeautyMallHomeActivity.class).setup().get();
        home.findViewById(R.id.im_new_home_page_fab).performClick();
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

        list.getChildAt(0).findViewById(R.id.btn_shop_add).performClick();
        waitFor(() -> backend.bag("2001").get(1).get("quantity").getAsInt() == 2);
        assertEquals(cartId, backend.bag("2001").get(1).get("cartId").getAsLong());
        waitFor(() -> {
            layout(list);
            return "2".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.txt_shop_num)).getText());
        });
    }
}
