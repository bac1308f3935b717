package com.elnenor.datingwalletlib.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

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

import lib.wallet.res.R;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * My points, opened from the wallet home page's points row: the page shows the points the wallet backend
 * holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegrationActivityTest {

    @Before
    public void setUp() throws Exception {
        // The repeated-tap guard keeps its last tap time across tests.
        java.lang.reflect.Field last = com.elnenor.datingwalletlib.frame.utils.ClickUtils2.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        StubServer.start();
        WalletBackend backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        backend.setCredit("u7007", 120);
        WalletHttpConstant.setModel(false);
    }

    private static Intent open(Class<?> page, String user) {
        Bundle data = new Bundle();
        data.putString("userId", user);
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("data", data);
        return intent;
    }

    private static boolean showsPoints(Intent intent, String points) throws Exception {
        IntegrationActivity activity = Robolectric.buildActivity(IntegrationActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        boolean shown = false;
        while (!shown && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            TextView view = activity.findViewById(R.id.tv_my_integration);
            shown = view != null && points.equals(view.getText().toString());
        }
        return shown;
    }

    @Test
    public void theWalletsPointsRowShowsTheUsersPoints() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, open(WalletActivity.class, "u7007")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        wallet.findViewById(R.id.rl_home_credit).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(IntegrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(showsPoints(next, "120"));
    }
}
