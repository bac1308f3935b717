/*
 * Drives the transaction-password flow under Robolectric against the StubServer's wallet handler.
 * tapThePasswordRow opens WalletActivity, goes to settings and returns the Intent the password row
 * starts. Each test then builds ConfirmCodeActivity from that Intent itself, because Robolectric
 * only records started activities. waitFor advances the main looper while real time passes, so
 * server answers arriving on other threads get their callbacks run. setUp must precede each test:
 * it clears the tap guard, resets the backend and points ApiConfig's code URLs at
 * WalletHttpConstant's values after setModel(false).
 */
package com.elnenor.datingwalletlib.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elnenor.datingwalletlib.password.fragment.PassWordSettingFragment;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.WalletBackend;
import lib.wallet.res.R;

/**
 * Setting the transaction password from the wallet settings' password row: the page tells the bound
 * phone and sends it an SMS code, the code typed is checked, then the six digits are typed twice on
 * the password keyboard and the wallet keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmCodeActivityTest {
    /**
     * Keys every backend call in this class (bindPhone, smsCode, password), so the asserts read
     * this user's state only.
     */
    private static final String USER = "u2002";
    /**
     * Looked up from the "/wallet/" handler and reset in setUp, so codes and passwords from one
     * test never reach the next.
     */
    private WalletBackend backend;

    @Before
    public void setUp() throws Exception {
        // The repeated-tap guard keeps its last tap time across tests.
        java.lang.reflect.Field last = com.elnenor.datingwalletlib.frame.utils.ClickUtils2.class.getDeclaredField("lastClickTime");
        // The null target below only works because the field is static; zero puts the last tap far
        // in the past, so the first tap of a test passes the guard.
        last.setAccessible(true);
        last.setLong(null, 0L);
        // The server is started before its handler is fetched.
        StubServer.start();
        backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        // Runs before the URL constants are copied into ApiConfig on the next lines.
        WalletHttpConstant.setModel(false);
        ApiConfig.verificationCodeUrl = WalletHttpConstant.WALLET_GET_PHONE_CODE;
        ApiConfig.confirmVerificationCodeUrl = WalletHttpConstant.WALLET_VERTIFY_PHONE_CODE;
    }

    /**
     * Each round advances looper time by 100 ms, checks the condition, then sleeps 20 ms of real
     * time so background requests can finish. After the deadline the condition is checked once
     * more, so a late success still returns true.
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

    private static void typeOnKeyboard(ConfirmCodeActivity activity, String digits) {
        GridView grid = activity.findViewById(R.id.keyBoard_GridView);
        for (char c : digits.toCharArray()) {
            // Keys "1".."9" sit at positions 0..8, "0" at 10.
            int position = c == '0' ? 10 : c - '1';
            // No item view is passed; the position doubles as the item id.
            grid.performItemClick(null, position, position);
        }
        // Runs the work the key clicks posted before the field is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // The password field tells its text when it is drawn: draw one frame.
        android.view.View field = activity.findViewById(R.id.et_password);
        // A fixed 600 by 100 exact size gives the field a layout to draw into; without measure and
        // layout, draw would have nothing sized to render.
        field.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 600, 100);
        field.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 100, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** Opens the wallet of a user with a bound phone and taps the settings' password row; returns the page it starts. */
    private Intent tapThePasswordRow() throws Exception {
        // The masked number is exactly what the page's tv_phone text is later compared against.
        backend.bindPhone(USER, "138****0000");
        Bundle data = new Bundle();
        data.putString("userId", USER);
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        intent.putExtra("data", data);
        final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        // The 600 ms of looper time before each tap matches WalletActivityTest's tap helper and
        // lets startup requests answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        wallet.findViewById(R.id.rl_home_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        wallet.findViewById(R.id.rl_setting_password).performClick();
        // A one-element array lets the lambda hand the Intent out, since a captured local must be
        // effectively final.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the lambda stores it on the
        // same call that tests it.
        assertTrue(waitFor(() -> (next[0] = shadowOf(wallet).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    @Test
    public void thePasswordIsSetAfterTheSmsCode() throws Exception {
        Intent next = tapThePasswordRow();
        assertEquals(ConfirmCodeActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the page through create, start and resume, which is when it asks for the
        // code.
        final ConfirmCodeActivity activity = Robolectric.buildActivity(ConfirmCodeActivity.class, next).setup().get();

        // The page asks for the code by itself, telling the phone.
        assertTrue(waitFor(() -> backend.smsCode(USER) != null, 10000));
        assertEquals("已向当前手机号138****0000发送验证短信", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_verification)).setText(backend.smsCode(USER));
        activity.findViewById(R.id.bt_password_verification).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_confirm)
                instanceof PassWordSettingFragment, 10000));

        // First entry of the six digits, then next moves to the confirmation entry.
        typeOnKeyboard(activity, "135790");
        activity.findViewById(R.id.bt_password_next).performClick();
        typeOnKeyboard(activity, "135790");
        // Nothing is stored after the first entry alone.
        assertNull(backend.password(USER));
        activity.findViewById(R.id.bt_password_next).performClick();
        assertTrue(waitFor(() -> backend.password(USER) != null, 10000));
        assertEquals("135790", backend.password(USER));
        // The code is spent.
        assertNull(backend.smsCode(USER));
    }

    @Test
    public void theCodePageTurnedKeepsTheCodeSent() throws Exception {
        Intent next = tapThePasswordRow();
        // The controller is kept because recreate is called on it below.
        ActivityController<ConfirmCodeActivity> page = Robolectric.buildActivity(ConfirmCodeActivity.class, next).setup();
        assertTrue(waitFor(() -> backend.smsCode(USER) != null, 10000));
        String sent = backend.smsCode(USER);

        // The phone is turned: the page comes back with the code entry, and the code sent still works.
        final ConfirmCodeActivity turned = page.recreate().get();
        // The condition never holds; this only runs the looper for about a second so any request
        // the rebuilt page makes can land.
        waitFor(() -> false, 1000);
        // The backend still holds the same code after the page was rebuilt.
        assertEquals(sent, backend.smsCode(USER));
        ((EditText) turned.findViewById(R.id.et_verification)).setText(sent);
        turned.findViewById(R.id.bt_password_verification).performClick();
        assertTrue(waitFor(() -> turned.getSupportFragmentManager().findFragmentById(R.id.container_confirm)
                instanceof PassWordSettingFragment, 10000));
    }
}
