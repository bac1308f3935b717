/*
 * Calls PayApi against the StubServer's pay handler. setUp resets that handler and stores a user
 * id and access token in settings for the calls to use. Each call answers through a callback,
 * which the test stores in a one-element array; await polls that array while running the main
 * looper. The first test makes an order and verifies it. The second marks the order paid on the
 * handler and then asks for the member state.
 */
package cn.garmevio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.setting.SettingManager;
import cn.garmevio.store.net.model.StoreResponse;
import stubserver.PayBackend;
import stubserver.StubServer;

/**
 * Buying a VIP plan through the pay service stand-in: the order is made, and the billing answers
 * unpaid, so nobody becomes a member; only a paid order (a test's own call) makes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayApiTest {
    private Application app;
    private PayBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (PayBackend) StubServer.handler("/pay/");
        // Removes orders and paid marks left by an earlier test.
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        SettingManager sm = SettingManager.getInstance(app);
        sm.setUserId("100001");
        sm.setAccessToken("token");
    }

    /**
     * Polls for at most 10 s, sleeping 20 ms and then idling the main looper so callbacks posted
     * by the network run. It asserts the slot was filled and casts it unchecked, so the caller
     * must ask for the type its callback received.
     */
    private static <T> PayApi.Response<T> await(final PayApi.Response<?>[] box) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(box[0]);
        @SuppressWarnings("unchecked") PayApi.Response<T> r = (PayApi.Response<T>) box[0];
        return r;
    }

    @Test
    public void anOrderIsMadeButTheBillingAnswersUnpaid() throws Exception {
        // A one-element array lets the anonymous callback write a result the test thread can read.
        final PayApi.Response<?>[] order = new PayApi.Response<?>[1];
        PayApi.buyGoods(app, "vip_month", 6, null, new PayApi.Callback<StoreResponse>() {
            @Override
            public void onResult(PayApi.Response<StoreResponse> response) {
                order[0] = response;
            }
        });
        PayApi.Response<StoreResponse> made = await(order);
        // Code 0 and an order id mean the handler made the order.
        assertEquals(0, made.code);
        assertNotNull(made.data.orderId);

        final PayApi.Response<?>[] verified = new PayApi.Response<?>[1];
        PayApi.verifyOrder(app, made.data.orderId, new PayApi.Callback<Boolean>() {
            @Override
            public void onResult(PayApi.Response<Boolean> response) {
                verified[0] = response;
            }
        });
        PayApi.Response<Boolean> paid = await(verified);
        // The handler never marked the order paid, so verifying gives false and grants no
        // membership.
        assertFalse(paid.data);
        assertFalse(MemberManager.getInstance(app).isVip());
    }

    @Test
    public void aPaidPlanMakesTheUserAMember() throws Exception {
        final PayApi.Response<?>[] order = new PayApi.Response<?>[1];
        PayApi.buyGoods(app, "vip_month", 6, null, new PayApi.Callback<StoreResponse>() {
            @Override
            public void onResult(PayApi.Response<StoreResponse> response) {
                order[0] = response;
            }
        });
        PayApi.Response<StoreResponse> made = await(order);
        // Marks the order paid directly on the handler before asking for the member state.
        backend.markPaid(made.data.orderId);

        final PayApi.Response<?>[] member = new PayApi.Response<?>[1];
        PayApi.queryMemberInfo(app, "100001", "token", new PayApi.Callback<Boolean>() {
            @Override
            public void onResult(PayApi.Result<Boolean> result) {
                member[0] = result;
            }
        });
        PayApi.Response<Boolean> answer = await(member);
        // After the paid order, the query answers true and MemberManager also reports a member.
        assertTrue(answer.data);
        assertTrue(MemberManager.getInstance(app).isVip());
    }
}
