/*
 * Switches the shared MainPageManager instance to the meeting page and then to the creation page,
 * checking isMeetingPage against the application context after each switch.
 */
package cn.garmevio.home.mainpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main-page mode the home page keeps: the meeting (atmosphere) page or the creation page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainPageManagerTest {

    @Test
    public void theChosenMainPageIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        MainPageManager.getInstance().setMeetingPage(context);
        assertTrue(MainPageManager.getInstance().isMeetingPage(context));
        // Choosing the creation page must turn the meeting flag off again, so the second check
        // proves the two modes exclude each other.
        MainPageManager.getInstance().setCreationPage(context);
        assertFalse(MainPageManager.getInstance().isMeetingPage(context));
    }
}
