/*
 * Tests the page that picks a showcase goods for a post, under Robolectric against the stub
 * server. setUp resets the backend, builds the mall config and seeds two showcase goods for user
 * "3003". open starts the page with the user and an already attached goods id, and waits for both
 * rows. The page's answer is read from its activity shadow: result code 101 and the picked goods
 * in the "windowGoods" extra. tearDown puts GoodsConstant's static fields back to 0, null and
 * false so no value reaches the next test.
 */
package com.elnenor.beautymall.goods.ui;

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
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.goods.bean.WindowGoodsBean;
import com.elnenor.beautymall.goods.utils.GoodsConstant;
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

import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * Picking a showcase goods for a post (only the publish view left out of the build opens this page;
 * the test starts it with the extras that view passes: the user and the goods already attached): the
 * user's showcase is listed, a picked goods goes back as the result, and cancelling the attached goods
 * sends back an empty one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WindowGoodsTest {
    /**
     * The stub's "/mall/" handler, reset and reseeded in each setUp.
     */
    private MallBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        new BeautyMallConfig.Builder().setApplication(RuntimeEnvironment.getApplication()).appSource("interphoto").build();
        // Two goods for user "3003"; ids 301 and 302 are what the tests attach and pick.
        backend.addWindowGoods("3003", goods(301, "防晒霜", 88));
        backend.addWindowGoods("3003", goods(302, "卸妆水", 45));
    }

    @After
    public void tearDown() {
        // These statics outlive the activity, so they are reset after each test.
        GoodsConstant.goodsId = 0;
        GoodsConstant.userId = null;
        GoodsConstant.fromApp = false;
    }

    private static JsonObject goods(int goodsId, String name, double price) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", goodsId);
        o.addProperty("goodsName", name);
        o.addProperty("goodsPrice", price);
        o.addProperty("goodsSource", 0);
        return o;
    }

    /**
     * Each 20 ms round idles the paused main looper so posted answers run; after 10 s the final
     * assert fails the test.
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
     * Lays the list out at 1080x1920 so its visible rows exist, then returns the row whose
     * item_title equals title, or null.
     */
    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(IdRes2.item_title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * An attachedGoodsId of 0 matches no seeded goods; 301 matches the first one, whose row then
     * starts as already added.
     */
    private static WindowGoodsActivity open(int attachedGoodsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindowGoodsActivity.class)
                .putExtra("userId", "3003").putExtra("goodsId", attachedGoodsId);
        WindowGoodsActivity page = Robolectric.buildActivity(WindowGoodsActivity.class, intent).setup().get();
        final RecyclerView list = page.findViewById(IdRes2.window_goods_recycler);
        waitFor(() -> row(list, "防晒霜") != null && row(list, "卸妆水") != null);
        return page;
    }

    @Test
    public void aPickedGoodsGoesBackToThePost() throws Exception {
        WindowGoodsActivity page = open(0);
        RecyclerView list = page.findViewById(IdRes2.window_goods_recycler);
        // "添加" on a goods that is not attached.
        TextView add = row(list, "卸妆水").findViewById(IdRes2.join_window);
        assertEquals("添加", add.getText().toString());
        add.performClick();

        // No wait is needed: the tap sets the result and finishes the page at once.
        assertTrue(page.isFinishing());
        assertEquals(101, shadowOf(page).getResultCode());
        // The extra holds the whole row bean, so both id and name can be checked.
        WindowGoodsBean.DataBeanX.DataBean picked = (WindowGoodsBean.DataBeanX.DataBean) shadowOf(page).getResultIntent().getSerializableExtra("windowGoods");
        assertEquals(302, picked.getGoodsId());
        assertEquals("卸妆水", picked.getGoodsName());
    }

    @Test
    public void aFailedLoadShowsTheRetryPageAndRetryListsTheGoods() throws Exception {
        // the goods host does not answer
        String root = StubServer.start();
        StubServer.stop();
        System.setProperty(StubServer.PROPERTY, root);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindowGoodsActivity.class).putExtra("userId", "3003");
        WindowGoodsActivity page = Robolectric.buildActivity(WindowGoodsActivity.class, intent).setup().get();
        // The error view exists only after the load fails, so it is checked for null before
        // isShown.
        waitFor(() -> page.findViewById(IdRes2.rl_loading_err) != null && page.findViewById(IdRes2.rl_loading_err).isShown());

        // Restarts the stub and reseeds the goods before the retry tap, so the retried request
        // gets them.
        setUp();
        ((View) page.findViewById(IdRes2.rl_loading_err).getParent()).performClick();
        final RecyclerView list = page.findViewById(IdRes2.window_goods_recycler);
        // On success the error view is removed, not just hidden, so findViewById gives null.
        waitFor(() -> row(list, "防晒霜") != null && page.findViewById(IdRes2.rl_loading_err) == null);
    }

    @Test
    public void cancellingTheAttachedGoodsSendsBackAnEmptyOne() throws Exception {
        // 301 is attached, so its row offers to cancel.
        WindowGoodsActivity page = open(301);
        RecyclerView list = page.findViewById(IdRes2.window_goods_recycler);
        TextView attached = row(list, "防晒霜").findViewById(IdRes2.join_window);
        assertEquals("取消添加", attached.getText().toString());
        attached.performClick();
        // Cancelling only flips the label; the page stays open.
        assertEquals("添加", attached.getText().toString());

        // Leaving by back still sends result 101, now with an empty goods whose id is 0.
        page.onBackPressed();
        assertEquals(101, shadowOf(page).getResultCode());
        WindowGoodsBean.DataBeanX.DataBean picked = (WindowGoodsBean.DataBeanX.DataBean) shadowOf(page).getResultIntent().getSerializableExtra("windowGoods");
        assertEquals(0, picked.getGoodsId());
    }
}
