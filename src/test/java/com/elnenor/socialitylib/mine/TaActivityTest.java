package com.elnenor.socialitylib.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.util.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.SocialBackend;
import stubserver.StubServer;

/**
 * Another member's page: it shows the member the backend knows, and its "more" menu reports them
 * for a reason the backend lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaActivityTest {
    private SocialBackend backend;

    private static void dropService() throws Exception {
        Field instance = RetrofitFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the social client takes the stand-in server from the stub.server setting
        ApiHelper.resetRequestBaseUrl();
        dropService();
        backend = (SocialBackend) StubServer.handler("/social/");
        backend.reset();
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), "userid", "s1");
    }

    @After
    public void tearDown() throws Exception {
        ApiHelper.resetRequestBaseUrl();
        dropService();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Clicks the first reason button of the newest bottom menu. */
    private static void pickFirst() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ViewGroup buttons = popup.getContentView().findViewById(R.id.bottom_dialog_custom_btn_container);
        buttons.getChildAt(0).performClick();
    }

    @Test
    public void theMemberIsShownAndReported() throws Exception {
        backend.setMember("t1", "Tom");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaActivity.class);
        intent.putExtra("user_id", "t1");
        TaActivity activity = Robolectric.buildActivity(TaActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tvName);
        waitFor(() -> "Tom".equals(name.getText().toString()));
        assertEquals("Tom", name.getText().toString());

        activity.findViewById(R.id.ivTaMore).performClick();
        pickFirst(); // "report"
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != menu);
        pickFirst(); // the first reason
        waitFor(() -> !backend.reports().isEmpty());
        assertEquals(Collections.singletonList("s1>t1:1"), backend.reports());
    }
}
