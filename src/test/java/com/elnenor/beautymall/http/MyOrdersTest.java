/*
 * Checks the order requests of MyOrderHttpHelper straight against the stub backend, with no page
 * in between, for user "2001". Each test hands the helper a callback that puts the Response, or on
 * error the Throwable, into a one-slot array. await then pumps the main looper until the slot is
 * filled and hands back the Response for the test to check its body and the backend's orders.
 */
package com.elnenor.beautymall.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.bean.myorder.CancelOrder;
import com.elnenor.beautymall.bean.myorder.MyOrder;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.utils.httphelper.MyOrderHttpHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Response;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * My orders: the order tabs ask the order backend for one status's orders; cancelling an order that
 * was already sent is refused (business code 46001 with the reason) and the order stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyOrdersTest {
    /**
     * The stub's "/mall/" handler, reset in setUp so each test starts with no orders.
     */
    private MallBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
    }

    /**
     * The status name follows the status: 0 gives "待付款", any other value (3 here) "已发货"; every
     * order costs 99.0.
     */
    private static JsonObject order(long id, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("status", status);
        o.addProperty("statusName", status == 0 ? "待付款" : "已发货");
        o.addProperty("totalMoney", 99.0);
        return o;
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper so the callback can run; an empty
     * slot fails assertNotNull. A Throwable stored by onError is not a Response, so the cast
     * throws and the test fails there too.
     */
    private static <T> Response<T> await(final Object[] box) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(box[0]);
        @SuppressWarnings("unchecked") Response<T> r = (Response<T>) box[0];
        return r;
    }

    @Test
    public void theUnpaidTabListsOnlyUnpaidOrders() throws Exception {
        // One order of status 0 and one of status 3; the request must return only order 11.
        backend.addOrder("2001", order(11, 0));
        backend.addOrder("2001", order(12, 3));
        final Object[] box = new Object[1];
        new MyOrderHttpHelper().getOrderListNewHelper(2001, 1, 20, 1, new MyOrderHttpHelper.ShopBagCallBack<MyOrder>() {
            @Override
            public void onError(Call<MyOrder> call, Throwable t) {
                box[0] = t;
            }

            @Override
            public void success(Call<MyOrder> call, Response<MyOrder> response) {
                box[0] = response;
            }
        });
        Response<MyOrder> response = await(box);
        // 200 is the code in the body, not the HTTP status.
        assertEquals(200, response.body().getCode());
        assertEquals(1, response.body().getData().getRows().size());
        assertEquals(11, response.body().getData().getRows().get(0).getId());
        assertEquals("待付款", response.body().getData().getRows().get(0).getStatusName());
    }

    @Test
    public void aSentOrderCannotBeCancelled() throws Exception {
        // The one order to cancel has status 3.
        backend.addOrder("2001", order(12, 3));
        final Object[] box = new Object[1];
        new MyOrderHttpHelper().PostAsyncCancelOrder(12, 2001, new MyOrderHttpHelper.ShopBagCallBack<CancelOrder>() {
            @Override
            public void onError(Call<CancelOrder> call, Throwable t) {
                box[0] = t;
            }

            @Override
            public void success(Call<CancelOrder> call, Response<CancelOrder> response) {
                box[0] = response;
            }
        });
        Response<CancelOrder> response = await(box);
        // The refusal comes as a normal response whose body carries CODE_REFUSED and the reason
        // text.
        assertEquals(MallBackend.CODE_REFUSED, response.body().getCode());
        assertEquals("订单不存在或不能取消", response.body().getError());
        // The refused order is still held by the backend.
        assertEquals(1, backend.orders("2001").size());
    }
}
