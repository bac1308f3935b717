package com.elnenor.socialitylib.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.toolspage.CityChooseRangeActivity;
import com.elnenor.socialitylib.toolspage.SexChooseRangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The social settings: the sex and the city range the matches are shown in, each picked on its
 * choose page and handed back to the settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialSettingTest {

    private static SettingActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Opens the page the settings started, taps its row and hands its result back. */
    private static void pickOnChoosePage(SettingActivity settings, Class<? extends android.app.Activity> page, int row) {
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        android.app.Activity choose = Robolectric.buildActivity(page, started.intent).setup().get();
        RecyclerView list = choose.findViewById(R.id.rvListContainer);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row).performClick();
        ShadowActivity shadow = shadowOf(choose);
        assertEquals(0, shadow.getResultCode());
        shadowOf(settings).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void theSexRangeIsPickedOnItsPage() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rlShowSex).performClick();
        pickOnChoosePage(settings, SexChooseRangeActivity.class, 1);
        assertEquals("女", ((TextView) settings.findViewById(R.id.tvSexText)).getText().toString());
        assertEquals("girl", settings.mInfo.show_sex);
    }

    @Test
    public void theCityRangeIsPickedOnItsPage() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rlLocation).performClick();
        pickOnChoosePage(settings, CityChooseRangeActivity.class, 1);
        assertEquals("只展示我所在城市", ((TextView) settings.findViewById(R.id.tvLocationText)).getText().toString());
        assertEquals("limited", settings.mInfo.location_status);
    }
}
