package com.velrivex.common.minepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.ctrls.SwitchBtn;
import com.velrivex.utils.SharedPrefsUtils;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/** The community's settings as the app's settings page opens them: who may message me, privacy, block list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunitySettingsTest {
    /**
     * Set in signIn before every test.
     */
    private Application app;
    private CommunityBackend server;

    @Before
    public void signIn() {
        StubServer.start();
        server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "1024");
        SharedPrefsUtils.setUserData(app, "token", "t1024");
        // open resolves its page ids through ActivityLoader, so they are registered here first.
        ActivityLoader.registerActivities();
    }

    /**
     * Up to 200 rounds of a 20 ms real sleep plus 50 ms of main-looper time. It gives up silently,
     * so the next assert reports a timeout.
     */
    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the page's first load come back. */
    private static void settle() {
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Launches with an empty parameter map from a plain activity. It asserts the captured intent
     * targets the expected class, then builds and sets up that activity.
     */
    private <T extends Activity> T open(String pageId, Class<T> type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // as SettingPageViewModel.openMessageRemind / openLetterSetting / openBlacklist do
        ActivityLoader.startActivity(from, pageId, new HashMap<String, Object>());
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void onlyPeopleIFollowMayMessageMeAndTheChoiceIsKept() {
        // The "all" marker becoming visible shows the first load finished with everyone allowed,
        // before the follow-only row is tapped.
        MsgSettingActivity page = open("128000016", MsgSettingActivity.class);
        waitUntil(() -> page.mAllImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.mMyFollowImageView.getVisibility());

        page.mMyFollowLinearLayout.performClick();
        waitUntil(() -> page.mMyFollowImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.mAllImageView.getVisibility());

        // A second, freshly built page must show the follow-only marker, so the choice outlives
        // the first page object.
        MsgSettingActivity again = open("128000016", MsgSettingActivity.class);
        waitUntil(() -> again.mMyFollowImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.mMyFollowImageView.getVisibility());
        assertEquals(View.GONE, again.mAllImageView.getVisibility());
    }

    @Test
    public void theProtectionSwitchIsSavedAndTheBlockListUnblocks() {
        PrivateManagerActivity privacy = open("1280308", PrivateManagerActivity.class);
        SwitchBtn switchBtn = privacy.findViewById(ViewIds.switch_view);
        // The first load is allowed to come back before the tap. The switch status is then checked
        // right after the click and again on a newly opened page.
        settle();
        switchBtn.performClick();
        assertTrue(switchBtn.getSwitchStatus());
        PrivateManagerActivity again = open("1280308", PrivateManagerActivity.class);
        SwitchBtn shown = again.findViewById(ViewIds.switch_view);
        waitUntil(shown::getSwitchStatus);
        assertTrue(shown.getSwitchStatus());

        // Adds a block by user 1024 of user 102 directly on the backend, so the block list should
        // hold exactly one row.
        server.block("1024", "102");
        BlockListActivity blockList = open("1280247", BlockListActivity.class);
        RecyclerView list = findList((ViewGroup) blockList.findViewById(android.R.id.content));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is laid out at 720 by 1280 so its first row exists as child 0. Tapping that row
        // must empty both the list and the backend's block set for 1024.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(Collections.emptySet(), server.blockedBy("1024"));
    }

    /**
     * Searches only the group's descendants, depth-first, and returns the first RecyclerView or
     * null.
     */
    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) return (RecyclerView) child;
            if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The clickable row holding the given text. */
    private static View row(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            // Climbs from the matching text view to the nearest ancestor with a click listener. It
            // returns null only if a null parent is reached first, in which case the caller's
            // performClick throws NullPointerException.
            View v = root;
            while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The community settings page (page 1280158): no page of the program opens it (the app's settings open the
     * message, privacy and block-list pages themselves), only a link naming its page id; its rows open those pages.
     */
    @Test
    public void theSettingsPageByItsLinkOpensMessageAndPrivacySettings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // LinkOpener must turn this link, with pid 1280158, into a start of MineSettingActivity,
        // which the next asserts check.
        com.velrivex.utils.LinkOpener.getInstance().openUrl(host, "sns://circle?type=inner_app&pid=1280158");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MineSettingActivity.class.getName(), started.getComponent().getClassName());
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class, started).setup().get();

        // Rows are found by the text of their setting labels, and each tap must start the matching
        // page, checked from the settings activity's shadow.
        row(settings.getWindow().getDecorView(), settings.getString(cn.garmevio.interphoto2.R.string.mine_setting_message)).performClick();
        assertEquals(MsgSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        row(settings.getWindow().getDecorView(), settings.getString(cn.garmevio.interphoto2.R.string.mine_setting_private)).performClick();
        assertEquals(PrivateManagerActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
