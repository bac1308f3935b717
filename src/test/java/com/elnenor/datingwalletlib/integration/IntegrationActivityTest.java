package com.elnenor.datingwalletlib.integration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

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
 * My points: the page shows the points the wallet backend holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegrationActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        WalletBackend backend = (WalletBackend) StubServer.handler("/wallet/");
        backend.reset();
        backend.setCredit("u7007", 120);
        WalletHttpConstant.setModel(false);
    }

    @Test
    public void thePointsAreShown() throws Exception {
        Bundle data = new Bundle();
        data.putString("userId", "u7007");
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegrationActivity.class);
        intent.putExtra("data", data);
        IntegrationActivity activity = Robolectric.buildActivity(IntegrationActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        boolean shown = false;
        while (!shown && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            TextView points = activity.findViewById(R.id.tv_my_integration);
            shown = points != null && "120".equals(points.getText().toString());
        }
        assertTrue(shown);
    }
}
