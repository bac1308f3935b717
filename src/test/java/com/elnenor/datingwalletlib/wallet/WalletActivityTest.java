/*
 * Exercises WalletActivity under Robolectric against the StubServer's wallet handler, each test
 * seeding backend state for one user, opening the activity and tapping through its pages. open
 * builds the activity from a "data" Bundle; tap waits out the repeated-tap guard before clicking;
 * waitFor advances the main looper until a condition holds; front and showsText read which
 * fragment is in the container and what it shows. setUp clears the guard, resets the backend and
 * points ApiConfig's URLs at WalletHttpConstant's values; tearDown signs out of the social host
 * after every test.
 */
package com.elnenor.datingwalletlib.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.garmevio.exception.MyApplication;

import com.elnenor.datingwalletlib.frame.utils.MoneyFormatter;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountManagerFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;
import com.elnenor.datingwalletlib.wallet.fragments.RemainingFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WithdrawFragment;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.mine.MineActivity;
import com.google.gson.JsonObject;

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
import java.util.concurrent.Callable;

import lib.wallet.res.R;
import stubserver.SocialBackend;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * The wallet from its activity: the home page's balance, the balance page, withdrawing, and adding
 * or changing (account page, manage, change) a withdrawal account after confirming the phone by SMS
 * code; all against the wallet backend stand-in. Opened from the social profile's "more" popup, as
 * the host starts the social pages, the home page shows the balance and the valid coupons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletActivityTest {
    /**
     * Every seeded value and backend read in the non-profile tests goes through this id.
     */
    private static final String USER = "u1001";
    private WalletBackend backend;

    @Before
    public void setUp() throws Exception {
        // The repeated-tap guard keeps its last tap time across tests, while each test's clock
        // starts anew.
        java.lang.reflect.Field last = com.elnenor.datingwalletlib.frame.utils.ClickUtils2.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        StubServer.start();
        backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        WalletHttpConstant.setModel(false);
        // The account URL is set here as well, since the withdraw and account pages ask whether an
        // account is bound.
        ApiConfig.WITHDRAW_ACCOUNT_URL = WalletHttpConstant.WALLET_IS_BIND_ACCOUNT;
        ApiConfig.verificationCodeUrl = WalletHttpConstant.WALLET_GET_PHONE_CODE;
        ApiConfig.confirmVerificationCodeUrl = WalletHttpConstant.WALLET_VERTIFY_PHONE_CODE;
    }

    /**
     * Returns as soon as setup finishes; callers wait for the first server answers themselves.
     */
    private static WalletActivity open() {
        Bundle data = new Bundle();
        data.putString("userId", USER);
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        intent.putExtra("data", data);
        return Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds or ms pass. */
    private static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            // The real-time pause lets server threads answer between looper steps.
            Thread.sleep(20);
        }
        // One last check after the deadline, so a condition that turned true in the final step
        // still counts.
        return condition.call();
    }

    /** Taps a view once the repeated-tap guard lets it through. */
    private static void tap(WalletActivity activity, int id) {
        // 600 ms of looper time first so the guard accepts the click; the idle afterwards runs
        // what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment front(WalletActivity activity) {
        // Returns whichever fragment currently sits in fl_fragment_container, or null when none
        // does.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    private static boolean showsText(WalletActivity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        // isShown requires the view and all its ancestors to be visible, so text left in a hidden
        // page does not count; a missing id yields false, not an exception.
        return view != null && view.isShown() && text.equals(view.getText().toString());
    }

    @After
    public void tearDown() {
        // Undoes the signIn of the profile test, so no session carries into the next test.
        SocialHostSupport.signOut();
    }

    @Test
    @Config(application = MyApplication.class)
    public void theWalletFromMyProfileShowsTheBalanceAndTheValidCoupons() throws Exception {
        SocialBackend social = SocialHostSupport.backends();
        social.setMember("s8", "Sam");
        social.setMember("m8", "Mia");
        // The balance and coupons belong to "s8", the signed-in member, not to USER.
        backend.setBalance("s8", 30);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponName", "5 off");
        // Two valid coupons and one expired one: the home count of "2张" below shows only the valid
        // ones are counted.
        backend.addAvailableCoupon("s8", coupon);
        backend.addAvailableCoupon("s8", coupon);
        backend.addExpiredCoupon("s8", coupon);
        SocialHostSupport.signIn("s8", "Sam");
        MineActivity mine = SocialHostSupport.myProfile(social, "s8");
        // Taps the wallet row of the profile's more popup, which starts WalletActivity.
        SocialHostSupport.moreRow(mine, com.elnenor.socialitylib.R.id.walletLayout);
        WalletActivity wallet = SocialHostSupport.next(mine, WalletActivity.class);
        // The expected text comes from MoneyFormatter, so it matches the page's own formatting of
        // 30.
        assertTrue(waitFor(() -> showsText(wallet, R.id.tv_home_balance, MoneyFormatter.format(30)), 10000));
        assertTrue(showsText(wallet, R.id.tv_home_coupon, "2张"));
    }

    @Test
    public void theHomeAndBalancePagesShowTheBalance() throws Exception {
        backend.setBalance(USER, 12.5);
        final WalletActivity activity = open();
        final String money = MoneyFormatter.format(12.5);
        assertTrue(waitFor(() -> showsText(activity, R.id.tv_home_balance, money), 10000));

        // The balance row opens RemainingFragment, which must show the same formatted amount.
        tap(activity, R.id.rl_home_balance);
        assertTrue(waitFor(() -> front(activity) instanceof RemainingFragment
                && showsText(activity, R.id.remaining_tv_money, money), 10000));
    }

    @Test
    public void withdrawingTakesTheAmountOffTheBalance() throws Exception {
        backend.setBalance(USER, 20);
        // A bound account is seeded so the withdraw page has an account to show.
        backend.setAccount(USER, "ALIPAY", "138****0000", "张三");
        final WalletActivity activity = open();
        tap(activity, R.id.rl_home_balance);
        assertTrue(waitFor(() -> showsText(activity, R.id.remaining_tv_money, MoneyFormatter.format(20)), 10000));
        // The account answer arrives with the balance; then the withdraw row opens the withdraw page.
        assertTrue(waitFor(() -> {
            tap(activity, R.id.rl_withdrawal_remian_wallet);
            return front(activity) instanceof WithdrawFragment;
        }, 10000));
        assertTrue(waitFor(() -> showsText(activity, R.id.tv_withdraw_account, "138****0000"), 5000));

        ((EditText) activity.findViewById(R.id.et_withdraw_amount)).setText("25");
        tap(activity, R.id.bt_withdraw);
        // More than the balance is refused before asking the wallet.
        assertEquals(20, backend.balance(USER), 0.001);

        ((EditText) activity.findViewById(R.id.et_withdraw_amount)).setText("7.5");
        // 20 minus 7.5 leaves 12.5, and the page returns to RemainingFragment once the withdrawal
        // is done.
        tap(activity, R.id.bt_withdraw);
        assertTrue(waitFor(() -> front(activity) instanceof RemainingFragment, 10000));
        assertEquals(12.5, backend.balance(USER), 0.001);
    }

    @Test
    public void aWithdrawalAccountIsAddedAfterTheSmsCheck() throws Exception {
        backend.bindPhone(USER, "138****0000");
        final WalletActivity activity = open();
        tap(activity, R.id.rl_home_setting);
        // Runs the settings page's posted work before its account row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, R.id.rl_setting_account);
        assertTrue(waitFor(() -> front(activity) instanceof AccountFragment, 5000));
        // No account yet: the "add" row shows.
        assertTrue(waitFor(() -> activity.findViewById(R.id.ll_add_count).isShown(), 10000));

        tap(activity, R.id.ll_add_count);
        assertTrue(waitFor(() -> front(activity) instanceof ConfirmationFragmentV2
                && showsText(activity, R.id.tv_tel_number, "138****0000"), 10000));

        // The countdown view is what asks the server to send the code.
        tap(activity, R.id.tv_countdown);
        assertTrue(waitFor(() -> backend.smsCode(USER) != null, 10000));
        ((EditText) activity.findViewById(R.id.et_tel_validation)).setText("000000".equals(backend.smsCode(USER)) ? "111111" : "000000");
        tap(activity, R.id.bt_submit);
        // A wrong code keeps the page.
        waitFor(() -> false, 1500);
        assertTrue(front(activity) instanceof ConfirmationFragmentV2);

        ((EditText) activity.findViewById(R.id.et_tel_validation)).setText(backend.smsCode(USER));
        tap(activity, R.id.bt_submit);
        assertTrue(waitFor(() -> front(activity) instanceof AccountEditCreateFragment, 10000));

        ((EditText) activity.findViewById(R.id.et_account_alipay)).setText("zhang@example.com");
        ((EditText) activity.findViewById(R.id.et_account_realname)).setText("张三");
        tap(activity, R.id.bt_account_save);
        // The save reaches the backend as an ALIPAY account for USER.
        assertTrue(waitFor(() -> backend.account(USER, "ALIPAY") != null, 10000));
        JsonObject account = backend.account(USER, "ALIPAY");
        assertEquals("zhang@example.com", account.get("withdrawAccount").getAsString());
        // The page returns to the account list, which now shows the new address.
        assertTrue(waitFor(() -> front(activity) instanceof AccountFragment
                && showsText(activity, R.id.tv_alipay, "zhang@example.com"), 10000));
    }

    /** The view showing the text under the view, or null. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theAccountIsShownAndChangedAfterThePhoneCheck() throws Exception {
        backend.bindPhone(USER, "138****0000");
        // The account exists before the page opens, so the manage flow starts from it.
        backend.setAccount(USER, "ALIPAY", "li@example.com", "李四");
        final WalletActivity activity = open();
        tap(activity, R.id.rl_home_setting);
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, R.id.rl_setting_account);
        assertTrue(waitFor(() -> front(activity) instanceof AccountFragment
                && showsText(activity, R.id.tv_alipay, "li@example.com"), 10000));

        // The account row opens AccountManagerFragment, which shows the address and real name.
        tap(activity, R.id.ll_alipay_account_wallet);
        assertTrue(waitFor(() -> front(activity) instanceof AccountManagerFragment
                && showsText(activity, R.id.tv_withdraw_edit_account, "li@example.com"), 10000));
        assertTrue(showsText(activity, R.id.tv_withdraw_edit_realname, "李四"));

        // Changing it: "change", then "verify" the phone first.
        tap(activity, R.id.tv_manage);
        // The manage dialog's change entry opens a second dialog, looked up again through
        // getLatestDialog.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改").performClick();
        // Lets the second dialog appear before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去验证").performClick();
        assertTrue(waitFor(() -> front(activity) instanceof ConfirmationFragmentV2
                && showsText(activity, R.id.tv_tel_number, "138****0000"), 10000));

        // The SMS code passed, the new account replaces the old one.
        tap(activity, R.id.tv_countdown);
        assertTrue(waitFor(() -> backend.smsCode(USER) != null, 10000));
        ((EditText) activity.findViewById(R.id.et_tel_validation)).setText(backend.smsCode(USER));
        // Submitting the correct code leads to the edit page.
        tap(activity, R.id.bt_submit);
        assertTrue(waitFor(() -> front(activity) instanceof AccountEditCreateFragment, 10000));
        ((EditText) activity.findViewById(R.id.et_account_alipay)).setText("wang@example.com");
        ((EditText) activity.findViewById(R.id.et_account_realname)).setText("王五");
        tap(activity, R.id.bt_account_save);
        assertTrue(waitFor(() -> front(activity) instanceof AccountFragment
                && showsText(activity, R.id.tv_alipay, "wang@example.com"), 10000));
        // The backend's real name is replaced along with the address.
        assertEquals("王五", backend.account(USER, "ALIPAY").get("withdrawUserName").getAsString());
    }
}
