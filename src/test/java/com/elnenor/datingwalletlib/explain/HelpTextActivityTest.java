/*
 * Checks the wallet help pages against the stub wallet backend, which is given two topics: one
 * with a page body and one without. The test opens the wallet home and taps its help row, then
 * builds HelpTextActivity from the intent that tap started. It opens the topic that has a body and
 * checks that the page's HTML reaches the WebView. It then goes back and opens the bodiless topic,
 * checking that only one fail view ends up in the detail root. Every wait runs the main looper in
 * 100 ms steps and sleeps 20 ms of real time, up to 10 s, so slower answers still arrive before
 * the asserts.
 */
package com.elnenor.datingwalletlib.explain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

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
 * The wallet help, from the wallet home page's help row: the topics the wallet backend lists, and a
 * topic's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpTextActivityTest {

    @Before
    public void setUp() throws Exception {
        // The repeated-tap guard keeps its last tap time across tests.
        java.lang.reflect.Field last = com.elnenor.datingwalletlib.frame.utils.ClickUtils2.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so no instance is passed; a zero time means the first tap in each
        // test is never taken for a repeat.
        last.setLong(null, 0L);
        StubServer.start();
        WalletBackend backend = (WalletBackend) StubServer.handler("/wallet/");
        // Topics left over from another test would break the exact count of 2 asserted below.
        backend.reset();
        // Only this topic has a body, and the test later expects that HTML, unchanged, as the
        // WebView's loaded data.
        backend.addHelpTopic("withdraw", "如何提现", "<p>提现一到三个工作日到账</p>");
        // No body is given here; the test treats this topic as one the server answers with no
        // page.
        backend.addHelpTopic("coupon", "优惠券说明");
        WalletHttpConstant.setModel(false);
        // The help list and detail addresses are static ApiConfig fields, set here from
        // WalletHttpConstant after the model switch.
        ApiConfig.HELP_TEXT_URL = WalletHttpConstant.WALLET_HELPTEXT;
        ApiConfig.HELP_TEXT_DETAIL_URL = WalletHttpConstant.WALLET_HELP_TEXT_DETIAL;
    }

    /** The view under root showing the text, or null. */
    private static View withText(View root, String text) {
        // contentEquals compares the shown CharSequence, styled or not, without converting it
        // first; the search is depth-first and returns the first match in child order.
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
    public void theHelpTopicsAreListed() throws Exception {
        Bundle data = new Bundle();
        data.putString("userId", "u3003");
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        intent.putExtra("data", data);
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist before the tap.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        wallet.findViewById(R.id.rl_home_help).performClick();
        // Robolectric records the started intent rather than launching it, so the test builds the
        // next activity itself from that intent.
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(HelpTextActivity.class.getName(), next.getComponent().getClassName());
        HelpTextActivity activity = Robolectric.buildActivity(HelpTextActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_helptext);
        long end = System.currentTimeMillis() + 10000;
        // This waits for at least two rows or 10 s; a timeout is caught by the asserts that
        // follow, not here.
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        // A topic opens its page.
        View row = withText(list, "如何提现");
        // The matching TextView usually has no click listener of its own, so the loop climbs to
        // the first ancestor that has one. It relies on such an ancestor existing.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        WebView page = null;
        end = System.currentTimeMillis() + 10000;
        // The WebView is looked up again on each pass because it may only exist after the click is
        // handled. The loop ends once loadDataWithBaseURL has been recorded on it.
        while ((page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            page = activity.findViewById(R.id.help_text_detail_webView);
        }
        assertEquals("<p>提现一到三个工作日到账</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        // A topic the server has no page for (a non-200 answer) shows one fail view, not two.
        activity.onBackPressed();
        row = null;
        end = System.currentTimeMillis() + 10000;
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            row = withText(activity.getWindow().getDecorView(), "优惠券说明");
        }
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ViewGroup detail = null;
        end = System.currentTimeMillis() + 10000;
        // This waits until the detail root exists, has children, and no longer holds an
        // iv_drawablelist view.
        while ((detail == null || detail.getChildCount() == 0 || detail.findViewById(R.id.iv_drawablelist) != null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            detail = activity.findViewById(R.id.wallet_help_text_detail_root);
        }
        // The extra half second gives any late second fail view time to be added before the
        // children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, detail.getChildCount());
    }
}
