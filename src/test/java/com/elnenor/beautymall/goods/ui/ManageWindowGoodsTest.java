/*
 * Drives the showcase-manager pages under Robolectric against an in-process stub server. setUp
 * resets the shared static state first (ClickUtils' lastClickTime and GoodsCheck's check map),
 * then starts the stub, resets its mall backend, builds the mall config and signs in user "3003".
 * Each test seeds the backend and taps through the pages, building every next page from the intent
 * the previous one started. waitFor then pumps the paused main looper until the backend or the
 * on-screen rows match. row and shown force a full-screen layout so list children exist before
 * they are searched.
 */
package com.elnenor.beautymall.goods.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.goods.bean.GoodsCheck;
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

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.garmevio.home.HomePageViewModel;
import cn.garmevio.setting.SettingInfoMgr;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * My showcase goods, opened from the home drawer's goods-manager entry for the signed-in user: the
 * list comes from the goods host; in manage mode the checked goods is deleted (by its showcase id)
 * and the list reloads without it. The add page lists the mall's goods, and a Taobao goods found by its link joins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ManageWindowGoodsTest {
    /**
     * The stub's "/mall/" handler; tests seed goods into it, and read back what the pages sent, by
     * user id.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // The field is static, so setLong gets a null target; zeroing it keeps a tap from being
        // judged against a click from an earlier test.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // checkSatates is static and outlives the activity, so a goods checked in one test would
        // still be checked in the next; it is cleared again in tearDown.
        GoodsCheck.checkSatates.clear();
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        // Clears whatever the handler holds from an earlier test before this test seeds its own
        // goods.
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The config must be built before any page is created, since the pages' requests read the
        // application and app source from it.
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        // The backend stores goods under this id, so it must match the "3003" the tests seed and
        // read.
        SettingInfoMgr.GetSettingInfo(app).setUserId("3003");
    }

    @After
    public void tearDown() {
        GoodsCheck.checkSatates.clear();
    }

    /**
     * With the looper paused, callbacks posted to the main thread, such as network answers, run
     * only on idle(), so each 20 ms round runs them before testing again. After 10 s the final
     * assert fails the test; a condition met on the third round returns after about 60 ms.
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
     * Measures and lays the list out at exactly 1080x1920 so the RecyclerView creates and binds
     * children for the rows that fit; a row past that area is not searched and gives null. Returns
     * the whole row view, so callers can click it or look inside it.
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
     * One showcase goods in the JSON shape the backend keeps, so tests can read goodsName and
     * goodsId back from windowGoods.
     */
    private static JsonObject goods(int goodsId, String name, double price) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", goodsId);
        o.addProperty("goodsName", name);
        o.addProperty("goodsPrice", price);
        o.addProperty("goodsSource", 0);
        return o;
    }

    @Test
    public void theCheckedGoodsIsDeletedFromTheShowcase() throws Exception {
        // Two goods seeded; the second is the one the test checks and deletes.
        backend.addWindowGoods("3003", goods(301, "防晒霜", 88));
        backend.addWindowGoods("3003", goods(302, "卸妆水", 45));

        // A bare Activity is enough as host: its shadow records the intent openGoodsManager
        // starts, which opens the manage page with the extras the real entry passes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openGoodsManager(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        ManageWindowGoodsActivity page = Robolectric.buildActivity(ManageWindowGoodsActivity.class, opened).setup().get();
        final RecyclerView list = page.findViewById(IdRes2.manage_window_goods_recycler);
        // Both rows must be shown before manage mode is entered, since the list fills from an
        // asynchronous answer.
        waitFor(() -> row(list, "防晒霜") != null && row(list, "卸妆水") != null);

        ((CheckBox) page.findViewById(IdRes2.checkbox_editor)).setChecked(true);
        // With the editor box checked, tapping a row checks it instead of opening it; the delete
        // then acts on that row.
        row(list, "卸妆水").performClick();
        page.findViewById(IdRes2.ll_delete).performClick();
        View dialog = page.findViewById(IdRes2.manage_goods_frame);
        // The confirm tap comes right after the delete tap, so the click guard is zeroed first.
        lastClickReset();
        dialog.findViewById(IdRes2.tv_dialog_confirm).performClick();

        // Waits on the backend, since the delete request is asynchronous; one goods left means
        // exactly one was removed.
        waitFor(() -> backend.windowGoods("3003").size() == 1);
        List<JsonObject> left = backend.windowGoods("3003");
        assertEquals("防晒霜", left.get(0).get("goodsName").getAsString());
        // The list reloads from the backend, so the deleted row goes and the other stays.
        waitFor(() -> row(list, "卸妆水") == null && row(list, "防晒霜") != null);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aGoodsFoundByItsLinkJoinsTheShowcase() throws Exception {
        // A link goods whose itemUrl is the link later pasted inside share text; its id 9901 is
        // what should join the showcase.
        backend.addLinkGoods(com.google.gson.JsonParser.parseString("{\"id\":9901,\"title\":\"卸妆水 200ml\",\"itemUrl\":\"https://m.tb.cn/h.abc123\","
                + "\"zkFinalPrice\":\"39.90\",\"volume\":1200}").getAsJsonObject());
        // One mall goods, so the add page's list has one row and its header counts one goods.
        backend.addGoods(com.google.gson.JsonParser.parseString("{\"id\":301,\"name\":\"防晒霜\",\"status\":2,\"showMoney\":88}").getAsJsonObject());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HomePageViewModel(null, host).openGoodsManager(host);
        ManageWindowGoodsActivity manage = Robolectric.buildActivity(ManageWindowGoodsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        manage.findViewById(IdRes2.ll_add).performClick();
        AddGoodActivity add = Robolectric.buildActivity(AddGoodActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // the add page lists the mall's goods under the title the showcase's permission gives, with the "Add by link" bar it allows
        final RecyclerView goodsList = add.findViewById(IdRes2.add_goods_recycler);
        // Waits for the row, the header text and the link bar together, because the bar's
        // visibility depends on the permission answer.
        waitFor(() -> row(goodsList, "防晒霜") != null && shown(goodsList, "1件在售商品可加入橱窗") && add.findViewById(IdRes2.ll_add_link).isShown());
        // drawn as the window lays it out (the look-ups above lay the list out on their own)
        goodsList.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        cn.garmevio.interphoto2.StartTestSupport.drawScreen(add, "showcase-add-goods");
        lastClickReset();
        add.findViewById(IdRes2.ll_add_link).performClick();
        Intent opened = shadowOf(add).getNextStartedActivity();
        // The add page passes the signed-in user to the link page as the "userId" extra.
        assertEquals("3003", opened.getStringExtra("userId"));
        final AddGoodsLinkActivity page = Robolectric.buildActivity(AddGoodsLinkActivity.class, opened).setup().get();

        ((android.widget.EditText) page.findViewById(IdRes2.goods_link)).setText("【淘宝】卸妆水 https://m.tb.cn/h.abc123 复制打开");
        page.findViewById(IdRes2.search_goods).performClick();
        // The result card becomes visible only when the search answer comes.
        waitFor(() -> page.findViewById(IdRes2.ll_good_item).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) page.findViewById(IdRes2.item_title)).getText().toString().contains("卸妆水 200ml"));
        // The price is shown as the seeded zkFinalPrice string, with both decimals kept.
        assertEquals("39.90", ((TextView) page.findViewById(IdRes2.item_price)).getText().toString());

        final TextView join = page.findViewById(IdRes2.join_window);
        join.performClick();
        // The label changes to "已添加" once the join answer is in, after which the backend holds the
        // link goods under user "3003".
        waitFor(() -> "已添加".contentEquals(join.getText()));
        List<JsonObject> showcase = backend.windowGoods("3003");
        assertEquals(1, showcase.size());
        assertEquals(9901, showcase.get(0).get("goodsId").getAsInt());
        // a user the permission does not allow Taobao goods gets no "Add by link" bar
        backend.setShowcaseAuth("3003", "0", false);
        // ll_add was tapped earlier in this test, so the guard is zeroed before tapping it again.
        lastClickReset();
        manage.findViewById(IdRes2.ll_add).performClick();
        AddGoodActivity again = Robolectric.buildActivity(AddGoodActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // The header text marks a finished load, so GONE below is read after the permission answer
        // and not before it.
        waitFor(() -> shown(again.findViewById(IdRes2.add_goods_recycler), "1件在售商品可加入橱窗"));
        assertEquals(View.GONE, again.findViewById(IdRes2.ll_add_link).getVisibility());
    }

    /**
     * Unlike row, checks only the list's direct children that are themselves TextViews, such as
     * its header text; list must be a ViewGroup.
     */
    private static boolean shown(View list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) list).getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLinkThatFindsNothingShowsNoResult() throws Exception {
        // Starts the link page directly with only the user extra, as the add page would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGoodsLinkActivity.class).putExtra("userId", "3003");
        final AddGoodsLinkActivity page = Robolectric.buildActivity(AddGoodsLinkActivity.class, intent).setup().get();
        ((android.widget.EditText) page.findViewById(IdRes2.goods_link)).setText("https://m.tb.cn/h.none00");
        page.findViewById(IdRes2.search_goods).performClick();
        waitFor(() -> page.findViewById(IdRes2.ll_search_no_result).getVisibility() == View.VISIBLE);
        // The result card stays hidden while the no-result view shows.
        assertEquals(View.GONE, page.findViewById(IdRes2.ll_good_item).getVisibility());
    }

    /**
     * The same reset as in setUp, for taps within one test that come close together.
     */
    private static void lastClickReset() throws Exception {
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }
}
