/*
 * Calls the payment client's synchronous methods against the stub payment backend, whose users,
 * tokens and purchases each test seeds after the reset in setUp. One test reads paid goods and
 * paid templates for a matching token; the other shows a token mismatch answered with code 205 and
 * no records.
 */
package app.payment.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.payment.api.model.PaidTemplateResult;
import app.payment.api.model.StateResponse;
import stubserver.PaymentBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentApiClientTest {

    private PaymentBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (PaymentBackend) StubServer.handler("/payment/");
        backend.reset();
    }

    @Test
    public void theStoreReadsWhatTheUserPaidFor() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers user u1 with token t1; getPaidGoods below sends this same pair to be answered
        // with records.
        backend.addUser("u1", "t1");
        backend.addPaidGoods("u1", "vip_year", null);
        backend.addPaidTemplate("u1", "tpl_7");

        StateResponse goods = PaymentApiClient.getInstance(context).getPaidGoods("u1", "t1");
        assertNotNull(goods);
        assertEquals(200, goods.code);
        assertEquals(1, goods.orderRecords.size());
        assertEquals("vip_year", goods.orderRecords.get(0).getGoodsId());

        // Paid templates are asked for by user id alone, with no token.
        PaidTemplateResult templates = PaymentApiClient.getInstance(context).getPaidTemplateList("u1");
        assertNotNull(templates);
        assertTrue(templates.paidTemplateIds.contains("tpl_7"));
    }

    @Test
    public void aStaleTokenIsAnsweredWithCode205AndNoRecords() {
        Context context = RuntimeEnvironment.getApplication();
        backend.addUser("u2", "fresh");
        // The backend holds token "fresh" for u2, so "stale" does not match.
        StateResponse goods = PaymentApiClient.getInstance(context).getPaidGoods("u2", "stale");
        assertNotNull(goods);
        assertEquals(205, goods.code);
        assertNull(goods.orderRecords);
    }
}
