/*
 * Checks the PayHelper entry points that a social page uses to reach wallet pages, and the two
 * buds pages they open. opened() builds a plain Activity as the caller, runs the given PayHelper
 * call on it, and returns the intent Robolectric recorded. Each test checks that intent for its
 * target class and, where relevant, the userId in the data bundle. The buds tests seed the backend
 * with setBuds and build the target page from the recorded intent, so the page gets exactly the
 * extras PayHelper set. They then pump the main looper through waitFor until the seeded numbers
 * show.
 */
package com.elnenor.datingwalletlib.buds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity;
import com.elnenor.datingwalletlib.frame.utils.MoneyFormatter;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.socialitylib.util.PayHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import lib.wallet.res.R;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * The social pages' wallet entries (PayHelper): the wallet, the flower buds recharge page with the
 * user's buds and the recharge ratio, and the buds earnings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowerBudsRechargingActivityTest {
    /**
     * One user id for all tests; setUp resets the backend, so buds set in one test do not carry
     * into the next.
     */
    private static final String USER = "u5005";
    private WalletBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        WalletHttpConstant.setModel(false);
    }

    /**
     * Checks the condition after each 100 ms looper advance and returns true as soon as it holds.
     * After the real-time deadline it checks once more, so a result posted in the last round is
     * not missed. An exception thrown by the condition, such as from a view not yet found, ends
     * the test instead of counting as false.
     */
    private static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** Runs what a social page does with itself as the context, and returns the activity it started. */
    private static Intent opened(java.util.function.Consumer<android.app.Activity> open) {
        // A bare platform Activity is the context, so only the PayHelper call decides what gets
        // started.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        open.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void theRechargePageShowsTheBudsAndTheRatio() throws Exception {
        // Thirty is the value the page must show in tv_buds_count; the earnings test uses the
        // other count.
        backend.setBuds(USER, 30, 0);
        Intent intent = opened(from -> PayHelper.openFlowerRechargePage(from, USER));
        assertEquals(FlowerBudsRechargingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(USER, intent.getBundleExtra("data").getString("userId"));

        final FlowerBudsRechargingActivity page = Robolectric.buildActivity(FlowerBudsRechargingActivity.class, intent).setup().get();
        // Polled because the count is only expected to show after the backend answers.
        assertTrue(waitFor(() -> "30".equals(((TextView) page.findViewById(R.id.tv_buds_count)).getText().toString()), 10000));
        // The instruction only has to contain the backend's BUDS_PER_YUAN value, not match a fixed
        // sentence.
        assertTrue(waitFor(() -> ((TextView) page.findViewById(R.id.tv_buds_instruction)).getText().toString()
                .contains(String.valueOf(WalletBackend.BUDS_PER_YUAN)), 10000));
    }

    @Test
    public void theEarningsPageShowsWhatTheBudsAreWorth() throws Exception {
        // Twenty-five buds must show as MoneyFormatter.format(2.5), which pins the rate of 25 buds
        // to 2.5. Using the same formatter keeps the test free of decimal-format details.
        backend.setBuds(USER, 0, 25);
        Intent intent = opened(from -> PayHelper.openFlowerProfit(from, USER));
        assertEquals(FlowerBudsEarningsActivity.class.getName(), intent.getComponent().getClassName());
        final FlowerBudsEarningsActivity page = Robolectric.buildActivity(FlowerBudsEarningsActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> "25".equals(((TextView) page.findViewById(R.id.tv_buds_earnings)).getText().toString()), 10000));
        // Read once, after the buds count has appeared.
        assertEquals(MoneyFormatter.format(2.5), ((TextView) page.findViewById(R.id.tv_buds_earnings_money)).getText().toString());
    }

    @Test
    public void theWalletOpensForTheUser() {
        // No backend data is needed: only the recorded intent is checked, and the wallet page is
        // never built.
        Intent intent = opened(from -> PayHelper.openWalletMain(from, USER));
        assertEquals(WalletActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(USER, intent.getBundleExtra("data").getString("userId"));
    }
}
