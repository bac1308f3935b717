package com.velrivex.common.minepage.ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrivex.common.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.interphoto2.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaZoneActivityTest {

    @Test
    public void openingAUsersSpaceShowsTheUserAndItsEmptySlot() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.user_id = "1024";
        user.nickname = "Mara";
        TaZoneActivity.launch(app, user);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TaZoneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1024", started.getStringExtra("user_id"));

        TaZoneActivity activity = Robolectric.buildActivity(TaZoneActivity.class, started).setup().get();
        assertEquals("Mara", ((TextView) activity.findViewById(R.id.ta_zone_title)).getText().toString());
        assertNotNull(activity.getViewPager());

        View empty = new View(activity);
        activity.setBottomEmpty(empty);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ta_zone_bottom_empty).getVisibility());
        activity.setBottomEmpty(null);
        assertEquals(View.GONE, activity.findViewById(R.id.ta_zone_bottom_empty).getVisibility());
    }

    @Test
    public void openingWithoutAUserIdStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        TaZoneActivity.open(app, "");
        TaZoneActivity.launch(app, new UserInfo());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
