/*
 * Opens BillRecordActivity for one user against the stub wallet backend and checks both the
 * per-user filter and the tap that opens a bill's detail. Bills are seeded for the user and for
 * another user, and the looper is pumped until the adapter holds four rows. The RecyclerView is
 * then measured and laid out by hand so that adapter position 1 has a view holder to click. The
 * intent recorded for that click must target BillDetailActivity and carry walletTraceId and
 * appChannel in its data bundle.
 */
package com.elnenor.datingwalletlib.accountbill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import lib.wallet.res.R;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * The bill records: the user's bills are listed from the wallet backend (only theirs), and a
 * tapped bill opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillRecordActivityTest {
    /**
     * Reset in setUp so bills seeded by another test never appear in this list.
     */
    private WalletBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        WalletHttpConstant.setModel(false);
    }

    /**
     * Every bill gets the same createTime, so the timestamp cannot decide the order. The test
     * expects the bill added last to come first.
     */
    private static JsonObject bill(String id, String user, String amount) {
        JsonObject bill = new JsonObject();
        bill.addProperty("id", id);
        bill.addProperty("userId", user);
        bill.addProperty("appChannel", "beauty_camera");
        bill.addProperty("subject", "WITHDRAW");
        bill.addProperty("traceType", "WITHDRAW");
        bill.addProperty("status", "SUCCESS");
        bill.addProperty("amount", amount);
        bill.addProperty("createTime", 1700000000000L);
        return bill;
    }

    @Test
    public void theUsersBillsAreListedAndOpenTheirDetail() throws Exception {
        backend.addBill(bill("11", "u3003", "5"));
        backend.addBill(bill("12", "u3003", "8"));
        // Bill 13 belongs to another user and must be filtered out, which is why the expected
        // count is four rather than five.
        backend.addBill(bill("13", "someone-else", "9"));
        Bundle data = new Bundle();
        data.putString("userId", "u3003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillRecordActivity.class);
        intent.putExtra("data", data);
        BillRecordActivity activity = Robolectric.buildActivity(BillRecordActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_bill_record);
        long end = System.currentTimeMillis() + 10000;
        // Header, two bills, footer.
        while (list.getAdapter().getItemCount() != 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(4, list.getAdapter().getItemCount());

        // Measuring and laying out at a fixed 1080x1920 gives the list bound rows, so
        // findViewHolderForAdapterPosition can return a holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the header, so position 1 is the first bill.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertNotNull(first);
        first.itemView.performClick();
        // Robolectric records the started intent instead of launching it, so the detail page is
        // checked from the intent alone.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(BillDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Newest first: the bill added last.
        assertEquals("12", opened.getBundleExtra("data").getString("walletTraceId"));
        assertTrue(opened.getBundleExtra("data").containsKey("appChannel"));
    }
}
