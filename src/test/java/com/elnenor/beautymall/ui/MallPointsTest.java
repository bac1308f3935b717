/*
 * Tests the mall's points pages under Robolectric against the stub backend for user "2001".
 * Activities are built from intents; fragments are hosted by host in a bare FragmentActivity with
 * a back stack. rows flattens a list's visible row texts into one "|"-joined string, so a whole
 * list is checked with one equals. waitFor pumps the paused main looper until that string, or the
 * backend's state, matches. The tests cover the balance and its detail tabs, paging on scroll, the
 * rules page, the lucky-draw toolbar and a top-up.
 */
package com.elnenor.beautymall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.ui.activities.account.IntegrationDetailActivity;
import com.elnenor.beautymall.ui.activities.account.MyIntegrationActivity;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
import com.elnenor.beautymall.ui.fragments.LuckyDrawFragment;
import com.elnenor.beautymall.ui.fragments.TopUPCenterFragment;
import com.elnenor.beautymall.ui.fragments.accountFragment.IntegrationRuleFragment;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.garmevio.interphoto2.R;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * The mall's points pages, which nothing in the program opens (the test starts them as their code
 * reads them): my points shows the balance from the credit host and opens the details (newest first,
 * by type), the mall home and the rules; the lucky-draw page is its toolbar; the top-up centre lists its phone and
 * data amounts, and a top-up is left unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallPointsTest {
    /**
     * The stub's "/mall/" handler: point records, rules, points and recorded top-ups.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        BeautyUser.userId = "2001";
    }

    /**
     * Each 20 ms round idles the paused main looper so posted answers run; after 10 s the final
     * assert fails the test.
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
     * Forces an exact 1080x1920 measure and layout, so a RecyclerView creates its visible rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The texts of a list's rows (their mall_row_title, or the points record's title). */
    private static String rows(RecyclerView list) {
        // Only rows laid out within the 1080x1920 area are read.
        layout(list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.mall_row_title);
            // A row without mall_row_title may be a points record, which has its own title id.
            if (t == null) {
                t = list.getChildAt(i).findViewById(R.id.wallet_integration_title);
            }
            // Rows whose title is hidden, or INVISIBLE, add nothing.
            if (t != null && t.getVisibility() == View.VISIBLE) {
                out.append(out.length() == 0 ? "" : "|").append(t.getText());
                // The value is joined with no separator: "发布笔记" and "+20" give "发布笔记+20".
                TextView value = list.getChildAt(i).findViewById(R.id.wallet_integration_value);
                if (value != null) {
                    out.append(value.getText());
                }
            }
        }
        return out.toString();
    }

    /**
     * The balance is expected as the list's one visible title, so rows gives "40" for a balance of
     * 40.
     */
    private static MyIntegrationActivity openMyPoints(final int balance) throws InterruptedException {
        final MyIntegrationActivity page = Robolectric.buildActivity(MyIntegrationActivity.class, new Intent()).setup().get();
        final RecyclerView list = page.findViewById(R.id.rv_my_integraton);
        // the balance comes with the recommendations' answer: both requests are done
        waitFor(() -> list.getAdapter() != null && rows(list).equals(String.valueOf(balance)));
        return page;
    }

    @Test
    public void balanceShownAndItsDetailsListedByType() throws Exception {
        // Records 100 s apart; the coupon exchange is newest and the only spending record.
        backend.addPointRecord("2001", "每日签到", 50, 1_700_000_000_000L, KeyConstant.CREDITTYPE_INCOME);
        backend.addPointRecord("2001", "发布笔记", 20, 1_700_000_100_000L, KeyConstant.CREDITTYPE_INCOME);
        backend.addPointRecord("2001", "兑换优惠券", -30, 1_700_000_200_000L, KeyConstant.CREDITTYPE_DEFRAY);
        // 50 + 20 - 30 gives a balance of 40.
        MyIntegrationActivity page = openMyPoints(40);

        page.findViewById(R.id.ll_integrationdetail_myintegration).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(IntegrationDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The balance reaches the detail page as a string extra.
        assertEquals("40", opened.getStringExtra(KeyConstant.MY_INTEGRATION));
        page.findViewById(R.id.ll_beautymall_myintegration).performClick();
        assertEquals(NewBeautyMallHomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        final IntegrationDetailActivity detail = Robolectric.buildActivity(IntegrationDetailActivity.class, opened).setup().get();
        // The detail page shows the balance from the extra, with no wait.
        assertEquals("40", ((TextView) detail.findViewById(IdRes2.tv_myintegration_integrationdetail)).getText().toString());
        // the first two tabs (all, income) are made at once; both answers reach their lists
        waitFor(() -> {
            List<Fragment> tabs = detail.getSupportFragmentManager().getFragments();
            // Newest first; spending shows its minus sign, income a plus; the income tab leaves
            // out the spending record.
            return tabs.size() >= 2 && "兑换优惠券-30|发布笔记+20|每日签到+50".equals(rows(tabs.get(0).getView().findViewById(IdRes2.rv_total_integration)))
                    && "发布笔记+20|每日签到+50".equals(rows(tabs.get(1).getView().findViewById(IdRes2.rv_income_integration)));
        });
    }

    @Test
    public void scrollingToTheEndOfTheFirstPageOfPointsBringsTheNextPage() throws Exception {
        // Ten income records of 10 points; a higher i is newer.
        for (int i = 1; i <= 10; i++) {
            backend.addPointRecord("2001", "签到" + i, 10, 1_700_000_000_000L + i * 100_000L, KeyConstant.CREDITTYPE_INCOME);
        }
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), IntegrationDetailActivity.class).putExtra(KeyConstant.MY_INTEGRATION, "100");
        final IntegrationDetailActivity detail = Robolectric.buildActivity(IntegrationDetailActivity.class, opened).setup().get();
        // the first page (7 records) fills the list as the page lays it out
        waitFor(() -> !detail.getSupportFragmentManager().getFragments().isEmpty() && ((IRecyclerView) detail.getSupportFragmentManager()
                .getFragments().get(0).getView().findViewById(IdRes2.rv_total_integration)).getIAdapter().getItemCount() == 7);
        // Read again after the wait, now that the first tab's view exists.
        final IRecyclerView list = detail.getSupportFragmentManager().getFragments().get(0).getView().findViewById(IdRes2.rv_total_integration);
        // There must be room below the first page, or the scroll would not move.
        assertTrue(list.canScrollVertically(1));
        // the user drags the list up, a finger's move at a time, past the end of the first page
        for (int i = 0; i < 8; i++) {
            // Eight steps of 100 px; idling after each runs the work the scroll posts, which asks
            // for the next page.
            list.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 7 from the first page plus the last 3.
        waitFor(() -> list.getIAdapter().getItemCount() == 10);
    }

    @Test
    public void theRulesPageShowsTheRulesByParagraph() throws Exception {
        // Two paragraphs split by a blank line; the page shows one row each and drops the empty
        // line.
        backend.setPointRules("每日签到得10积分\n\n积分一年后过期");
        MyIntegrationActivity page = openMyPoints(0);

        // The toolbar's next button puts the rules fragment in container_integra; idling applies
        // that transaction.
        page.findViewById(R.id.mall_toolbar_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment rules = page.getSupportFragmentManager().findFragmentById(R.id.container_integra);
        assertTrue(rules instanceof IntegrationRuleFragment);
        waitFor(() -> "每日签到得10积分|积分一年后过期".equals(rows(rules.getView().findViewById(R.id.recycler_rule))));
    }

    /**
     * The empty fragment is added with commitNow, then replaced by the one under test on the back
     * stack. A back tap then pops to the empty one and leaves a count of 0; the second commit is
     * applied by the idle that follows.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment()).commitNow();
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theLuckyDrawPageShowsItsIssueSharesAndGoesBack() {
        LuckyDrawFragment draw = new LuckyDrawFragment();
        FragmentActivity activity = host(draw);
        assertEquals("第XX期抽奖", ((TextView) draw.getView().findViewById(IdRes2.mall_toolbar_oneimage_title)).getText().toString());
        draw.getView().findViewById(IdRes2.mall_toolbar_oneimage_right).performClick();
        // The share icon shows only a toast.
        assertEquals("分享", ShadowToast.getTextOfLatestToast());
        draw.getView().findViewById(IdRes2.mall_toolbar_oneimage_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(draw.isAdded());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theTopUpCentreListsItsAmountsAndATopUpIsLeftUnpaid() throws Exception {
        // Points are set so the test can check that the unpaid top-up leaves them at 500.
        backend.setCredit("2001", 500);
        TopUPCenterFragment centre = new TopUPCenterFragment();
        host(centre);
        assertEquals("充值中心", ((TextView) centre.getView().findViewById(IdRes2.txt_mall_toolbar_title)).getText().toString());
        TabLayout tabs = centre.getView().findViewById(IdRes2.tl_top_up);
        assertEquals(2, tabs.getTabCount());
        assertEquals("话费", tabs.getTabAt(0).getText().toString());
        assertEquals("流量", tabs.getTabAt(1).getText().toString());

        ViewPager pager = centre.getView().findViewById(IdRes2.vp_top_up);
        // instantiateItem gives the phone tab's fragment; its view holds the number field at 0,
        // the amount group at 1 and the submit button at 2.
        ViewGroup phonePage = (ViewGroup) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        RadioGroup amounts = (RadioGroup) phonePage.getChildAt(1);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < amounts.getChildCount(); i++) {
            labels.append(i == 0 ? "" : "|").append(((RadioButton) amounts.getChildAt(i)).getText());
        }
        assertEquals("10元|20元|30元|50元|100元", labels.toString());

        ((EditText) phonePage.getChildAt(0)).setText("13800000000");
        ((RadioButton) amounts.getChildAt(2)).setChecked(true);
        phonePage.getChildAt(2).performClick();
        // the refusal reaches the page, which shows the backend's notice
        waitFor(() -> backend.topUps().size() == 1 && "后台提示".equals(ShadowToast.getTextOfLatestToast()));
        // The top-up is recorded with the number, the "phone" type and the amount, but unpaid, and
        // the points are untouched.
        JsonObject topUp = backend.topUps().get(0);
        assertEquals("13800000000", topUp.get("phone").getAsString());
        assertEquals("phone", topUp.get("type").getAsString());
        assertEquals("30", topUp.get("amount").getAsString());
        assertFalse(topUp.get("paid").getAsBoolean());
        assertEquals(500, backend.credit("2001"));
    }
}
