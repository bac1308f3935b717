/*
 * Tests the social settings page's two range rows, sex and city. pickOnChoosePage acts in place of
 * the system: it takes the intent the settings page started for a result and builds that choose
 * page. It then lays out the page's list so rows exist, taps one and feeds the choose page's
 * result code and data back to the settings page. Two tests do this on a page opened bare and
 * check the row text and the mInfo field. The host-app test reaches the page from my profile's
 * more popup, saves a pick by going back, and reopens the page to see the pick loaded again.
 */
package com.elnenor.socialitylib.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.mine.MineActivity;
import com.elnenor.socialitylib.toolspage.CityChooseRangeActivity;
import com.elnenor.socialitylib.toolspage.SexChooseRangeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.SocialBackend;

/**
 * The social settings: the sex and the city range the matches are shown in, each picked on its
 * choose page and handed back to the settings page; from my profile's "more" popup, the page shows
 * the saved range and saves the one picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialSettingTest {

    @After
    public void tearDown() {
        // Runs after every test, though only the host-app test signs in.
        SocialHostSupport.signOut();
    }

    @Test
    @Config(application = MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSettingsFromMyProfileSaveTheSexAndCityRange() throws Exception {
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("s5", "Sam");
        backend.setMember("m5", "Mia");
        SocialHostSupport.signIn("s5", "Sam");
        MineActivity mine = SocialHostSupport.myProfile(backend, "s5");
        SocialHostSupport.draw(mine.getWindow().getDecorView(), "social-mine");
        SocialHostSupport.moreRow(mine, R.id.settingLayout);
        SettingActivity settings = SocialHostSupport.next(mine, SettingActivity.class);
        TextView sex = settings.findViewById(R.id.tvSexText);
        // Waiting on the sex text keeps the draw and the taps below from acting before the page
        // has filled it in.
        SocialHostSupport.waitFor(() -> "全部".equals(sex.getText().toString()));
        SocialHostSupport.draw(settings.getWindow().getDecorView(), "social-settings");

        SocialHostSupport.tap(settings.findViewById(R.id.rlShowSex));
        pickOnChoosePage(settings, SexChooseRangeActivity.class, 1);
        SocialHostSupport.tap(settings.findViewById(R.id.rlLocation));
        pickOnChoosePage(settings, CityChooseRangeActivity.class, 1);
        // The save is expected after leaving by the back arrow; the wait below polls the backend
        // until it holds settings for s5.
        SocialHostSupport.tap(settings.findViewById(R.id.ivBack));
        SocialHostSupport.waitFor(() -> backend.settings("s5") != null);
        assertEquals("girl", backend.settings("s5").get("show_sex").getAsString());
        assertEquals("limited", backend.settings("s5").get("location_status").getAsString());

        // Opening the page a second time checks that the saved values come back: the city text is
        // polled, then the sex text is read.
        SocialHostSupport.moreRow(mine, R.id.settingLayout);
        SettingActivity again = SocialHostSupport.next(mine, SettingActivity.class);
        TextView city = again.findViewById(R.id.tvLocationText);
        SocialHostSupport.waitFor(() -> "只展示我所在城市".equals(city.getText().toString()));
        assertEquals("女", ((TextView) again.findViewById(R.id.tvSexText)).getText().toString());
    }

    /**
     * Opens the settings page bare, under the plain Application and with no one signed in.
     */
    private static SettingActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Opens the page the settings started, taps its row and hands its result back. */
    private static void pickOnChoosePage(SettingActivity settings, Class<? extends android.app.Activity> page, int row) {
        // Fails unless the last tap on the settings page started the given page for a result.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        android.app.Activity choose = Robolectric.buildActivity(page, started.intent).setup().get();
        RecyclerView list = choose.findViewById(R.id.rvListContainer);
        // An exact 320 by 1000 measure and layout make the RecyclerView bind its rows, so
        // getChildAt(row) is not null. Idling the main looper then runs anything posted during
        // layout. row is an index among the laid-out children, so 1 is the second row.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row).performClick();
        ShadowActivity shadow = shadowOf(choose);
        // The choose page's result code must be 0. receiveResult then delivers that code and its
        // result intent to the settings page's onActivityResult, matched to the request through
        // the started intent.
        assertEquals(0, shadow.getResultCode());
        shadowOf(settings).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void theSexRangeIsPickedOnItsPage() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rlShowSex).performClick();
        // Row 1 of the sex list must give the text 女 and show_sex girl.
        pickOnChoosePage(settings, SexChooseRangeActivity.class, 1);
        assertEquals("女", ((TextView) settings.findViewById(R.id.tvSexText)).getText().toString());
        assertEquals("girl", settings.mInfo.show_sex);
    }

    @Test
    public void theCityRangeIsPickedOnItsPage() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rlLocation).performClick();
        // Row 1 of the city list must give that text and location_status limited.
        pickOnChoosePage(settings, CityChooseRangeActivity.class, 1);
        assertEquals("只展示我所在城市", ((TextView) settings.findViewById(R.id.tvLocationText)).getText().toString());
        assertEquals("limited", settings.mInfo.location_status);
    }
}
