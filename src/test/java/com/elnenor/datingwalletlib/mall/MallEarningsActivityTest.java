/*
 * Tests withdrawing mall earnings against the stub backend, seeded with one sale of 10 for the
 * session user. open() passes those earnings of 10 in the intent. After the sale row and its
 * amount appear, the withdraw view opens a dialog, and tapping the dialog's withdraw text moves
 * the earnings into the backend balance. A second page then shows the withdrawal on the spending
 * tab, while the sale still shows on the income tab. WalletState.userId is set before each test
 * and cleared after it, because the page's lists follow that static session user.
 */
package com.elnenor.datingwalletlib.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.datingwalletlib.mall.activity.MallEarningsActivity;
import com.elnenor.datingwalletlib.wallet.config.WalletState;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.WalletBackend;
import wallet.lib.core.IdRes;

/**
 * Mall earnings: the income tab lists the goods sold; the confirmed withdrawal moves the whole
 * earnings into the wallet balance, the page shows none left and the spending tab lists the
 * withdrawal. The lists are the wallet session's user's (WalletState, set by the wallet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MallEarningsActivityTest {
    /**
     * This is kept as a field so the test can read the wallet balance the backend holds after the
     * withdrawal.
     */
    private WalletBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        backend.addMallSale("u7008", "玫瑰口红", 10);
        WalletHttpConstant.setModel(false);
        WalletState.userId = "u7008";
    }

    @After
    public void tearDown() {
        // The static session user would otherwise carry over into tests that run later in the same
        // JVM.
        WalletState.userId = null;
    }

    private static MallEarningsActivity open() {
        Bundle data = new Bundle();
        data.putString("userId", "u7008");
        // The earnings are passed as a double, and match the one seeded sale of 10.
        data.putDouble("earnings", 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallEarningsActivity.class);
        intent.putExtra("data", data);
        return Robolectric.buildActivity(MallEarningsActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the list under the page shows the text, or 10 s pass. */
    private static TextView waitForRow(MallEarningsActivity activity, int list, String text) throws Exception {
        // The list is looked up again on each pass; while it is missing, withText gets null and
        // returns null, so the loop simply goes on.
        long end = System.currentTimeMillis() + 10000;
        TextView row = null;
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            row = withText(activity.findViewById(list), text);
        }
        // This returns null after 10 s without a match, and callers turn that into a failed
        // assertNotNull.
        return row;
    }

    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theEarningsAreWithdrawnToTheWallet() throws Exception {
        MallEarningsActivity activity = open();
        assertNotNull(waitForRow(activity, dating.wallet.module.R.id.earning_IRecyclerView, "玫瑰口红"));
        // The amount is shown signed and with two decimals: 10 becomes "+10.00".
        assertNotNull(waitForRow(activity, dating.wallet.module.R.id.earning_IRecyclerView, "+10.00"));
        TextView earnings = activity.findViewById(IdRes.tv_earnings);
        // The earnings text is kept so the loop below can detect the change the withdrawal causes.
        String before = earnings.getText().toString();

        activity.findViewById(IdRes.ll_withdraw).performClick();
        // The withdraw tap shows a dialog, and Robolectric keeps track of the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        withText(dialog.getWindow().getDecorView(), "提现").performClick();
        long end = System.currentTimeMillis() + 10000;
        // This waits until the earnings text differs from the value kept before, or until 10 s
        // pass.
        while (before.equals(earnings.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(10.0, backend.balance("u7008"), 0.001);
        // The whole 10 has been withdrawn, so none is left to show.
        assertEquals("0.00", earnings.getText().toString());
        // Opened again, the spending tab lists the withdrawal.
        MallEarningsActivity again = open();
        assertNotNull(waitForRow(again, dating.wallet.module.R.id.withdraw_IRecyclerView, "￥10.00"));
        assertNotNull(waitForRow(again, dating.wallet.module.R.id.earning_IRecyclerView, "玫瑰口红"));
    }
}
