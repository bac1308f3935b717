/*
 * Covers the points pages against the stub backend, which is seeded with a balance of 100 and two
 * records for one user: an income of 30 and a spend of 10. The tests expect 120 to be shown, which
 * equals 100 + 30 − 10. The wallet route starts on the home page, taps the points row, builds
 * WalletIntegrationActivity from the started intent, and then checks the points, both tabs and the
 * rules text. Other tests page through income, show an empty spending tab refilling on return, and
 * check the host's IntegrationActivity. waitFor drives the main looper for every asynchronous
 * step.
 */
package com.elnenor.datingwalletlib.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elnenor.datingwalletlib.integration.IrecyclerView.IRecyclerView;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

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
 * My points: the wallet home page's points row opens the wallet's points page, which shows the
 * user's points, lists the income and spending records in their tabs and opens the app's points
 * rules; the points page for hosts
 * (IntegrationActivity, opened by nothing in the tree) shows the points too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegrationActivityTest {

    @Before
    public void setUp() throws Exception {
        // The repeated-tap guard keeps its last tap time across tests.
        java.lang.reflect.Field last = com.elnenor.datingwalletlib.frame.utils.ClickUtils2.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zeroing the static last-tap time keeps a tap from an earlier test from blocking this
        // test's first click.
        last.setLong(null, 0L);
        StubServer.start();
        WalletBackend backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        backend.setCredit("u7007", 100);
        // By the asserts below, type 1 records appear in the income tab and type 2 records in the
        // spending tab.
        backend.addCreditRecord("u7007", 1, "每日签到", 30);
        backend.addCreditRecord("u7007", 2, "兑换优惠券", -10);
        // The rules text is stored under the app name that open() puts in every intent.
        backend.setCreditRule("beauty_camera", "每日签到得10积分");
        WalletHttpConstant.setModel(false);
    }

    /**
     * This builds the intent for either points page, with the user and app name inside a Bundle
     * under the "data" extra.
     */
    private static Intent open(Class<?> page, String user) {
        Bundle data = new Bundle();
        data.putString("userId", user);
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("data", data);
        return intent;
    }

    /** Runs the main looper until the condition holds or 10 s pass. */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each 100 ms of looper time and once more after the
        // deadline, so a condition met during the last step still counts.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    private static boolean showsPoints(Activity activity, String points) {
        TextView view = activity.findViewById(R.id.tv_my_integration);
        // The null check lets this be polled before the points view has been inflated.
        return view != null && points.equals(view.getText().toString());
    }

    /** The view under root showing the text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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
    public void theWalletsPointsRowShowsThePointsAndTheirIncomeAndSpending() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, open(WalletActivity.class, "u7007")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        wallet.findViewById(R.id.rl_home_credit).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WalletIntegrationActivity.class.getName(), next.getComponent().getClassName());

        final WalletIntegrationActivity page = Robolectric.buildActivity(WalletIntegrationActivity.class, next).setup().get();
        // 120 is the seeded 100 plus the income of 30, less the spend of 10.
        assertTrue(waitFor(() -> showsPoints(page, "120")));
        ViewPager pager = page.findViewById(R.id.viewpager);
        final View income = page.findViewById(com.elnenor.datingwalletlib.R.id.income_IRecyclerView);
        // Item 1 is the income tab and item 2 is the spending tab; selecting a tab makes its
        // records load.
        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> withText(income, "每日签到") != null));
        // This is checked once the income row is there, and shows that the spend was not put in
        // the income list.
        assertNull(withText(income, "兑换优惠券"));
        final View spending = page.findViewById(com.elnenor.datingwalletlib.R.id.defray_IRecyclerView);
        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> withText(spending, "兑换优惠券") != null));

        // The rules page of the app's points.
        page.findViewById(R.id.iv_next).performClick();
        // The rules text is looked for in the whole window, since it need not appear under the
        // points page's own views.
        assertTrue(waitFor(() -> withText(page.getWindow().getDecorView(), "每日签到得10积分") != null));
    }

    @Test
    public void scrollingToTheEndOfTheFirstPageOfIncomeBringsTheNextPage() throws Exception {
        WalletBackend backend = (WalletBackend) StubServer.handler("/wallet/");
        // Nine more type 1 records join the one from setUp, making 10 income records in total.
        for (int i = 2; i <= 10; i++) {
            backend.addCreditRecord("u7007", 1, "签到" + i, 10);
        }
        final WalletIntegrationActivity page = Robolectric.buildActivity(WalletIntegrationActivity.class, open(WalletIntegrationActivity.class, "u7007")).setup().get();
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        // the first page (7 of the 10 income records) fills the list
        final IRecyclerView list = page.findViewById(com.elnenor.datingwalletlib.R.id.income_IRecyclerView);
        assertTrue(waitFor(() -> list.getIAdapter().getItemCount() == 7));
        // The list has to be taller than its viewport, or the drags below could not reach its end.
        assertTrue(list.canScrollVertically(1));
        // the user drags the list up, a finger's move at a time, past the end of the first page
        for (int i = 0; i < 8; i++) {
            // The looper runs after each 100 px step so scroll handling keeps up; eight steps move
            // 800 px in all.
            list.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 7 rows from the first page plus the 3 left gives 10.
        assertTrue(waitFor(() -> list.getIAdapter().getItemCount() == 10));
    }

    @Test
    public void theHostsPointsPageShowsTheUsersPoints() throws Exception {
        final IntegrationActivity page = Robolectric.buildActivity(IntegrationActivity.class, open(IntegrationActivity.class, "u7007")).setup().get();
        assertTrue(waitFor(() -> showsPoints(page, "120")));
        // The first tab's records arrive before the test ends.
        assertTrue(waitFor(() -> withText(page.findViewById(com.elnenor.datingwalletlib.R.id.total_IRecyclerView), "每日签到") != null));
    }

    @Test
    public void spendingThatArrivesAfterAnEmptyTabShowsOnReturn() throws Exception {
        WalletBackend backend = (WalletBackend) StubServer.handler("/wallet/");
        // This user has only an income record, so the spending tab starts empty and shows its
        // empty-list text.
        backend.addCreditRecord("u7008", 1, "每日签到", 30);
        final WalletIntegrationActivity page = Robolectric.buildActivity(WalletIntegrationActivity.class, open(WalletIntegrationActivity.class, "u7008")).setup().get();
        ViewPager pager = page.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> withText(page.getWindow().getDecorView(), "无支出积分记录") != null));

        // Points are spent meanwhile; leaving the tab and coming back loads them.
        backend.addCreditRecord("u7008", 2, "兑换优惠券", -10);
        // The test leaves the spending tab and comes back to it, so its records are requested
        // again.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        final View spending = page.findViewById(com.elnenor.datingwalletlib.R.id.defray_IRecyclerView);
        // isShown also requires the row and its ancestors to be visible, so a row hidden behind
        // the empty state does not pass.
        assertTrue(waitFor(() -> withText(spending, "兑换优惠券") != null && withText(spending, "兑换优惠券").isShown()));
    }
}
