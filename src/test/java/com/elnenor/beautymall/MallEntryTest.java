/*
 * Follows the mall from app start to the orders list. setUp starts the server, resets the mall
 * backend and clears the BeautyMallConfig and BeautyUser statics, so the app's start has to set
 * them again. The test seeds one order for user 2002, starts the app with consent given and opens
 * orders from the home view model. It then finds the MyOrderActivity intent among the started
 * ones, builds that activity and waits until the list shows the order's status name.
 */
package com.elnenor.beautymall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.order.MyOrderActivity;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import cn.garmevio.home.HomePageViewModel;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.SettingInfoMgr;
import sdk.modules.config.SdkConfig;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * The mall as the program hands it on: the app's start (the consent given) configures the mall with
 * the app's id, and the home's orders entry opens my orders for the host's signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of AppStartTest and StartScreenTest (the app's static set-up stays there)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallEntryTest {
    private MallBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        // Values left from an earlier test in the same sandbox could otherwise satisfy the later
        // asserts.
        BeautyMallConfig.mApplication = null;
        BeautyUser.appSourceCode = null;
        BeautyUser.userId = null;
    }

    /**
     * Depth-first search that returns the first TextView whose text starts with the prefix, or
     * null if none does.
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

    @Test
    public void theStartConfiguresTheMallAndTheOrdersEntryHandsTheUserOn() {
        // The order belongs to user 2002, the id set below. Its statusName is the text the test
        // later waits for in the list.
        backend.addOrder("2002", JsonParser.parseString("{\"id\":51,\"status\":3,\"statusName\":\"已发货\",\"totalMoney\":45,\"ordersNum\":1,\"btnList\":[],"
                + "\"orderItemList\":[{\"goodsId\":302,\"goodsName\":\"卸妆水\",\"num\":1,\"costMoney\":45}],"
                + "\"packageList\":[{\"id\":501,\"name\":\"包裹1\",\"statusName\":\"已发货\",\"btnList\":[],"
                + "\"itemList\":[{\"goodsName\":\"卸妆水\",\"goodsSkuName\":\"200ml\",\"num\":1,\"realCostMoney\":45}]}]}").getAsJsonObject());
        PocoCamera app = StartTestSupport.startAndAgree();
        // Shows that the start configured the mall with the app's id.
        assertEquals(SdkConfig.getAppId(), BeautyUser.appSourceCode);
        assertNotNull(BeautyMallConfig.mApplication);

        // The id stored in the host's settings is what openOrders passes on, which the
        // BeautyUser.userId check confirms.
        SettingInfoMgr.GetSettingInfo(app).setUserId("2002");
        new HomePageViewModel(null, app).openOrders(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started too. This skips intents that are not for
        // MyOrderActivity, including ones with no component, and ends with null if none is found.
        while (opened != null && !MyOrderActivity.class.getName().equals(opened.getComponent() == null ? null : opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals("2002", BeautyUser.userId);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, opened).setup().get();
        final View list = orders.findViewById(IdRes2.recycle_paid_order);
        // Tries up to 50 rounds of 200 ms, about 10 s. Each round forces a measure and layout at
        // 1080 by 1920, so rows from data that just arrived are in the view tree before it is
        // searched.
        for (int i = 0; i < 50 && withText(list, "已发货") == null; i++) {
            StartTestSupport.idle(Duration.ofMillis(200));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        assertTrue(withText(list, "已发货") != null);
    }
}
