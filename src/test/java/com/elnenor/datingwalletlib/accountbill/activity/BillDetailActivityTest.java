/*
 * Drives BillDetailActivity under Robolectric against the stub wallet backend. Each test seeds
 * bills into the WalletBackend handler and opens the activity with an intent whose "data" bundle
 * carries the bill id as walletTraceId. It then pumps the main looper until the expected view
 * appears, or until the wait runs out. setUp resets the backend and copies
 * WalletHttpConstant.WALLET_BILL_DETAIL into the static ApiConfig.BILL_DETAIL_URL. A test that
 * points that field elsewhere must restore it before the next request, as the offline test does
 * before its tap. The wait loops both advance the looper's clock and sleep in real time, so
 * results that finish off the main thread get posted before the next check.
 */
package com.elnenor.datingwalletlib.accountbill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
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

import cn.garmevio.interphoto2.R;
import walletlib.res.ids.ResourceIds;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * A bill's detail, from the bill records: the wallet asks the wallet backend for the bill by its
 * id (signed request) and fills the layout of the bill's subject.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillDetailActivityTest {
    /**
     * Handler registered under /wallet/, cast to WalletBackend; tests seed bills through it, and
     * setUp resets it so one test's bills never reach another.
     */
    private WalletBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        WalletHttpConstant.setModel(false);
        // Reset in every test because aFailedRequestShowsTheOfflineViewWhoseTapLoadsTheBillAgain
        // overwrites this static field; a leftover value would send later tests to the 404 path.
        ApiConfig.BILL_DETAIL_URL = WalletHttpConstant.WALLET_BILL_DETAIL;
    }

    /**
     * Builds the intent the same way the bill list does, with walletTraceId and appChannel in a
     * "data" Bundle. setup() creates, starts and resumes the activity, so each test seeds its bill
     * before calling this.
     */
    private static BillDetailActivity open(String billId) {
        Bundle data = new Bundle();
        data.putString("walletTraceId", billId);
        data.putString("appChannel", "美颜");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class);
        intent.putExtra("data", data);
        return Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the view appears or ms pass. */
    private static TextView waitFor(BillDetailActivity activity, int id, long ms) throws InterruptedException {
        // The deadline is real wall-clock time, not the looper's clock, and the method returns
        // null if the view never appears in time.
        long end = System.currentTimeMillis() + ms;
        TextView view = null;
        while (view == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            view = activity.findViewById(id);
        }
        return view;
    }

    /** A withdrawal bill with the given id and amount, created at time 0. */
    private static JsonObject withdrawal(String id, String amount) {
        // Minimal bill JSON; subject and traceType both WITHDRAW, so the withdrawal views are the
        // ones the tests read. Callers add status, extend and trade numbers as they need them.
        JsonObject bill = new JsonObject();
        bill.addProperty("id", id);
        bill.addProperty("subject", "WITHDRAW");
        bill.addProperty("traceType", "WITHDRAW");
        bill.addProperty("amount", amount);
        bill.addProperty("createTime", 0L);
        return bill;
    }

    @Test
    public void aWithdrawalShowsItsAmountAccountAndStatus() throws Exception {
        // The extend object carries withdrawType and withdrawAccount, which feed the trace
        // description and the account view checked below.
        JsonObject extend = new JsonObject();
        extend.addProperty("withdrawType", "支付宝");
        extend.addProperty("withdrawAccount", "138****0000");
        JsonObject bill = withdrawal("77", "12.5");
        bill.addProperty("tradeNo", "T20260001");
        bill.addProperty("bizNo", "B20260001");
        bill.addProperty("status", "SUCCESS");
        bill.add("extend", extend);
        backend.addBill(bill);

        BillDetailActivity activity = open("77");
        // Waiting on the account view covers both the backend answer and the inflation of the
        // withdrawal layout; the other views are read only after it appears.
        TextView account = waitFor(activity, ResourceIds.w_withdraw_Account, 10000);
        assertNotNull(account);
        assertEquals("138****0000", account.getText().toString());
        assertEquals("余额提现", ((TextView) activity.findViewById(ResourceIds.w_withdraw_title)).getText().toString());
        assertEquals("余额提现到支付宝", ((TextView) activity.findViewById(ResourceIds.w_withdraw_TraceDes)).getText().toString());
        assertEquals("提现成功", ((TextView) activity.findViewById(ResourceIds.w_withdraw_status)).getText().toString());
        assertEquals("T20260001", ((TextView) activity.findViewById(ResourceIds.w_withdraw_traceId)).getText().toString());
        String money = ((TextView) activity.findViewById(ResourceIds.w_withdraw_money)).getText().toString();
        // Only the leading minus is checked, so whether 12.5 shows as 12.5 or 12.50 does not
        // affect the test.
        assertEquals('-', money.charAt(0));
    }

    @Test
    public void aFailedRequestShowsTheOfflineViewWhoseTapLoadsTheBillAgain() throws Exception {
        JsonObject bill = withdrawal("78", "3");
        // An empty extend object is enough here; the test only needs the withdrawal layout to
        // appear after the retry.
        bill.add("extend", new JsonObject());
        backend.addBill(bill);
        // The first request goes to a path the server answers with HTTP 404.
        ApiConfig.BILL_DETAIL_URL = StubServer.start() + "/gone";

        BillDetailActivity activity = open("78");
        // Taken before the load so the offline view added later can be found among its children.
        ViewGroup root = activity.findViewById(ResourceIds.relativeLayout_billDetail);
        long end = System.currentTimeMillis() + 10000;
        // Polls until the loading view, found through the host app's R, leaves the hierarchy,
        // which marks the failed request as handled.
        while (activity.findViewById(R.id.iv_drawablelist) != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The loading view is gone; the offline view on top takes the tap that asks again.
        assertNull(activity.findViewById(R.id.iv_drawablelist));
        // Restored before the tap so the retry reaches the real detail path instead of the 404 one
        // again.
        ApiConfig.BILL_DETAIL_URL = WalletHttpConstant.WALLET_BILL_DETAIL;
        // Relies on the offline view being the root's last child; any view added above it would
        // take this click instead.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertNotNull(waitFor(activity, ResourceIds.w_withdraw_Account, 10000));
    }

    @Test
    public void anUnknownBillLeavesTheDetailEmpty() throws Exception {
        // Nothing was seeded, so the backend has no bill with this id.
        BillDetailActivity activity = open("404");
        // The answer (code 404) binds nothing: no subject layout is inflated.
        assertNull(waitFor(activity, ResourceIds.w_withdraw_Account, 3000));
        // The b_ and m_ title checks show that no other subject layout was inflated either, not
        // just the withdrawal one.
        assertNull(activity.findViewById(ResourceIds.b_withdraw_title));
        assertNull(activity.findViewById(ResourceIds.m_withdraw_title));
    }
}
