/*
 * Runs the transaction password change through ConfirmCodeActivity against the stub backend. The
 * test waits for the SMS code that the page requests on start. A wrong code keeps GetCodeFragment
 * in front, while the right one swaps in ChangePassWordFragment. Six digits are typed twice on the
 * on-screen keypad, with next tapped after each entry, and the backend must end up holding those
 * digits as the user's password. waitFor drives the main looper and sleeps between checks up to a
 * given limit.
 */
package com.elnenor.datingwalletlib.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.elnenor.datingwalletlib.password.fragment.ChangePassWordFragment;
import com.elnenor.datingwalletlib.password.fragment.GetCodeFragment;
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
import java.util.concurrent.Callable;

import lib.wallet.res.R;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * Changing the transaction password: a wrong SMS code keeps the code page, the right one opens the
 * change page, and the six digits typed twice become the wallet's password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangePassWordFragmentTest {
    private static final String USER = "u2003";
    private WalletBackend backend;

    @Before
    public void setUp() {
        StubServer.start();
        backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        WalletHttpConstant.setModel(false);
        // The SMS code request and check addresses are static ApiConfig fields, pointed here at
        // the WalletHttpConstant values.
        ApiConfig.verificationCodeUrl = WalletHttpConstant.WALLET_GET_PHONE_CODE;
        ApiConfig.confirmVerificationCodeUrl = WalletHttpConstant.WALLET_VERTIFY_PHONE_CODE;
    }

    private static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        // A last check after the deadline still reports a condition that became true during the
        // final step.
        return condition.call();
    }

    private static Fragment front(ConfirmCodeActivity activity) {
        // The fragment in container_confirm is the page currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_confirm);
    }

    private static void typeOnKeyboard(ConfirmCodeActivity activity, String digits) {
        GridView grid = activity.findViewById(R.id.keyBoard_GridView);
        for (char c : digits.toCharArray()) {
            // The keypad positions map '1' to '9' onto 0 to 8 and '0' onto 10; for example, '2'
            // clicks position 1 and '0' clicks position 10.
            int position = c == '0' ? 10 : c - '1';
            grid.performItemClick(null, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The password field tells its text when it is drawn.
        View field = activity.findViewById(R.id.et_password);
        // The field is measured and laid out at an exact 600 by 100 so that drawing it into a
        // bitmap of the same size has a real area.
        field.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 600, 100);
        field.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theRightSmsCodeOpensTheChangeAndTheNewPasswordIsKept() throws Exception {
        Bundle data = new Bundle();
        data.putString("userId", USER);
        data.putString("appName", "beauty_camera");
        data.putString("phone", "138****0001");
        data.putBoolean("DateWalletPassWord", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmCodeActivity.class);
        intent.putExtra("data", data);
        final ConfirmCodeActivity activity = Robolectric.buildActivity(ConfirmCodeActivity.class, intent).setup().get();
        // The page asks for a code as it starts, and the backend records the code it issued for
        // the user.
        assertTrue(waitFor(() -> backend.smsCode(USER) != null, 10000));

        String code = backend.smsCode(USER);
        EditText typed = activity.findViewById(R.id.et_verification);
        // The wrong code is chosen so that it always differs from the real one: 111111 if the code
        // is 000000, and 000000 otherwise.
        typed.setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.bt_password_verification).performClick();
        // A condition that never holds just runs the looper for 1.5 s, long enough for the wrong
        // code's answer to be handled.
        waitFor(() -> false, 1500);
        assertTrue(front(activity) instanceof GetCodeFragment);
        assertFalse(front(activity) instanceof ChangePassWordFragment);

        typed.setText(code);
        activity.findViewById(R.id.bt_password_verification).performClick();
        assertTrue(waitFor(() -> front(activity) instanceof ChangePassWordFragment, 10000));

        // The same six digits are typed twice, each time followed by next, as the entry and its
        // repeat.
        typeOnKeyboard(activity, "246801");
        activity.findViewById(R.id.bt_password_next).performClick();
        typeOnKeyboard(activity, "246801");
        activity.findViewById(R.id.bt_password_next).performClick();
        assertTrue(waitFor(() -> backend.password(USER) != null, 10000));
        // The backend has to store exactly the six digits that were typed.
        assertEquals("246801", backend.password(USER));
    }
}
