/*
 * Feeds raw JSON bodies to StateResponse.parse and checks its return value and fields, with no
 * network involved. In the cases shown, parse reports true only when code is 200 and data.ret_code
 * is 0; otherwise orderRecords stays null.
 */
package app.payment.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateResponseTest {

    @Test
    public void paidGoodsAreReadAndRecordsWithoutGoodsIdAreDropped() {
        StateResponse response = new StateResponse();
        // Of the three list entries, the second has no goods_id and is dropped, and the third has
        // no order_info and is kept, so two records remain in their original order.
        boolean ok = response.parse("{\"code\":200,\"message\":\"ok\",\"data\":{\"ret_code\":0,\"ret_data\":{\"list\":["
                + "{\"goods_id\":\"vip_month\",\"order_info\":{}},"
                + "{\"order_info\":{}},"
                + "{\"goods_id\":\"theme_12\"}]}}}");
        assertTrue(ok);
        assertEquals(200, response.code);
        assertEquals(2, response.orderRecords.size());
        assertEquals("vip_month", response.orderRecords.get(0).getGoodsId());
        // An empty order_info gives no order, so the record is neither finished nor active.
        assertFalse(response.orderRecords.get(0).isFinished());
        assertFalse(response.orderRecords.get(0).isActive());
        assertEquals("theme_12", response.orderRecords.get(1).getGoodsId());
    }

    @Test
    public void aRefusedRequestLeavesNoRecords() {
        StateResponse expired = new StateResponse();
        // A non-200 code fails parse; code is still kept, but no records are set.
        assertFalse(expired.parse("{\"code\":205,\"message\":\"token expired\",\"data\":{}}"));
        assertEquals(205, expired.code);
        assertNull(expired.orderRecords);

        StateResponse failed = new StateResponse();
        // An outer code of 200 with ret_code 1 also fails, and retCode keeps the inner code.
        assertFalse(failed.parse("{\"code\":200,\"message\":\"ok\",\"data\":{\"ret_code\":1,\"ret_msg\":\"bad sign\"}}"));
        assertEquals(1, failed.retCode);
        assertNull(failed.orderRecords);
    }
}
