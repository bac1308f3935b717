/*
 * Walks the real-name certification flow inside WalletActivity. It goes from the home page to
 * settings to the certification form, submits a rejected ID number, opens the agreement and comes
 * back, then submits an accepted one. Each step clicks through tap(), and front() then reports
 * which fragment holds the container. setUp clears the static ClickUtils2.lastClickTime through
 * reflection, because it outlives a single test. Success is read from the DateWalletName flag in
 * the "dating_wallet" SharedPreferences: false before the accepted submit and true after it.
 * NATIVE graphics mode lets the form be drawn into a real bitmap and saved as a PNG.
 */
package com.elnenor.datingwalletlib.certification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elnenor.datingwalletlib.certification.fragment.CertificationFragment;
import com.elnenor.datingwalletlib.certification.fragment.CertificationSuccessFragment;
import com.elnenor.datingwalletlib.certification.fragment.PrivacyPolicyFragment;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import lib.wallet.res.R;
import stubserver.StubServer;

/**
 * Real-name certification from the wallet settings: a wrong ID number keeps the form, a right one
 * records the certification and shows the success page; the agreement opens from the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        WalletHttpConstant.setModel(false);
        // lastClickTime is static, so a tap from an earlier test could make this test's first tap
        // count as a repeat; setting it to 0 prevents that.
        java.lang.reflect.Field last = com.elnenor.datingwalletlib.frame.utils.ClickUtils2.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Clicks between two 600 ms looper advances. The first lets the previous step's posted work
     * settle, and the second lets the click's own fragment work run before the caller asserts.
     */
    private static void tap(WalletActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Returns the fragment now filling fl_fragment_container, or null if there is none.
     */
    private static Fragment front(WalletActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    @Test
    public void aRightNameAndIdCertifyTheUser() throws Exception {
        Bundle data = new Bundle();
        data.putString("userId", "u4004");
        data.putString("appName", "beauty_camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        intent.putExtra("data", data);
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        // Home page to settings, then settings to the certification form, each through its own
        // tap.
        tap(activity, R.id.rl_home_setting);
        tap(activity, R.id.rl_setting_certification);
        assertTrue(front(activity) instanceof CertificationFragment);

        ((EditText) activity.findViewById(R.id.et_realName)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_idCard)).setText("110105194912310021");
        // the page as it shows (drawn to target/wallet-certification.png)
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at the display size by hand, then drawn into a
        // bitmap. This only writes an image to inspect and asserts nothing.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory; if the target folder is missing,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/wallet-certification.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(activity, R.id.bt_submit_certification);
        // The first ID number is expected to be rejected, leaving the form in front.
        assertTrue(front(activity) instanceof CertificationFragment);

        tap(activity, R.id.tv_privacy_certification);
        assertTrue(front(activity) instanceof PrivacyPolicyFragment);
        // Going back from the agreement must return to the form, so the agreement sits above it
        // rather than replacing the flow.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(front(activity) instanceof CertificationFragment);

        android.content.SharedPreferences prefs = activity.getSharedPreferences("dating_wallet", Context.MODE_PRIVATE);
        // Checked here to show that neither the rejected submit nor the agreement detour set the
        // flag.
        assertFalse(prefs.getBoolean("DateWalletName", false));
        ((EditText) activity.findViewById(R.id.et_idCard)).setText("11010519491231002X");
        tap(activity, R.id.bt_submit_certification);
        // Only the last character differs from the rejected number, and this one must reach the
        // success page and set the flag.
        assertTrue(front(activity) instanceof CertificationSuccessFragment);
        assertTrue(prefs.getBoolean("DateWalletName", false));
    }
}
