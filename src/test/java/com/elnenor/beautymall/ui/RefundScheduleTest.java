/*
 * Checks the refund-progress page against the stub mall backend, with Robolectric's main looper
 * paused. setUp starts the stub server, resets its mall handler and builds the mall config. Each
 * test seeds refund records for a package item id and opens the page with that id. It then polls
 * with waitFor until the reply has been shown. One test reads the list's header, middle row and
 * footer; the other checks the error layout for an item with no records.
 */
package com.elnenor.beautymall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.order.RefundScheduleActivity;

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
 * Refund progress: the page asks the order backend for the package item's refund records; the first
 * record heads the timeline, the last closes it and the rest sit between. With no records the
 * loading-error layout shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RefundScheduleTest {
    /**
     * Mall handler. Refund records are added to it per package item id before the page opens.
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
     * Sleeps 20 ms and idles the paused main looper each round, for up to ten seconds. It then
     * asserts the condition one last time.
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
     * The item id goes inside a Bundle stored as the extra named data, not as a top-level extra.
     * setup runs the page to resumed before it is returned.
     */
    private RefundScheduleActivity open(String packageItemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundScheduleActivity.class);
        Bundle data = new Bundle();
        data.putString("PACKAGE_ITEM_ID", packageItemId);
        intent.putExtra("data", data);
        return Robolectric.buildActivity(RefundScheduleActivity.class, intent).setup().get();
    }

    @Test
    public void theRecordsFormTheTimelineFromFirstToLast() throws Exception {
        // Three records for item 77, added in the order the timeline is expected to show them: the
        // first added becomes the header and the last added the footer.
        backend.addRefundRecord("77", "退款已到账", 1700000300000L);
        backend.addRefundRecord("77", "商家已同意退款", 1700000200000L);
        backend.addRefundRecord("77", "提交退款申请", 1700000100000L);
        RefundScheduleActivity activity = open("77");
        final ListView list = activity.findViewById(R.id.lv_refund_schedule);
        // The count is 3 even with only one middle row, because a ListView with headers or footers
        // wraps its adapter, and the wrapper counts those views too.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Header, one record between, footer.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        // Position 0 of the wrapped adapter is the header view itself, so getView hands it back
        // and the record text is read from its details field.
        View header = (View) list.getAdapter().getView(0, null, list);
        assertEquals("退款已到账", ((TextView) header.findViewById(R.id.tv_adress_logistics_details)).getText().toString());
        View footer = (View) list.getAdapter().getView(2, null, list);
        assertEquals("提交退款申请", ((TextView) footer.findViewById(R.id.tv_adress_logistics_details)).getText().toString());
        // Position 1 comes from the page's own row adapter, which shows the record in a different
        // view id than the header and footer do.
        View middle = list.getAdapter().getView(1, null, list);
        assertEquals("商家已同意退款", ((TextView) middle.findViewById(R.id.mall_row_title)).getText().toString());
    }

    @Test
    public void noRecordsShowTheLoadingError() throws Exception {
        // No records are seeded for item 78, so the page gets an empty answer.
        RefundScheduleActivity activity = open("78");
        final View error = activity.findViewById(R.id.rl_loading_err);
        final TextView errorText = activity.findViewById(R.id.tv_loading_err);
        // Checking the text length makes sure a message was set, not just that the layout became
        // visible.
        waitFor(() -> error.getVisibility() == View.VISIBLE && errorText.getText().length() > 0);
        ListView list = activity.findViewById(R.id.lv_refund_schedule);
        // No header view was added, so no timeline was built.
        assertEquals(0, list.getHeaderViewsCount());
    }
}
