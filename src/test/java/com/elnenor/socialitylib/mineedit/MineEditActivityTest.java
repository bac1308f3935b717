/*
 * Covers the profile form's edit pages. One test signs in through SocialHostSupport, walks every
 * list row, the topics page, the school search and the city page, saves, and reopens the form to
 * check each choice was kept; the others build the form from a MineInfo extra and check the
 * nickname page, the completeness score and the nickname length cap. The DeviceLocation shadow
 * replaces AMapLocationClient in that test, so the city page gets a fix at once. pick and entry
 * hold the shared steps: tap a row, wait for a list entry, tap it, close the page if it stays
 * open, and hand its result back.
 */
package com.elnenor.socialitylib.mineedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.mine.MineActivity;

import cn.garmevio.exception.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import stubserver.SocialBackend;

/**
 * My social profile: the nickname is edited on its page (through ActivityTables) and comes back to
 * the profile form, which then may be saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineEditActivityTest {

    /** The device's location service (AMap's needs its servers): one fix in Guangzhou, at once. */
    @Implements(AMapLocationClient.class)
    public static class DeviceLocation {
        /** the protocol the last request was set to ask AMap's servers with */
        static AMapLocationClientOption.AMapLocationProtocol protocol;
        /**
         * The listener the code under test registers; startLocation calls it, so it must be set
         * before starting.
         */
        private AMapLocationListener listener;

        /**
         * Replaces the real constructor with one that does nothing with the context.
         */
        @Implementation
        protected void __constructor__(android.content.Context context) {
        }

        @Implementation
        protected void setLocationOption(AMapLocationClientOption option) {
            // Keeps the protocol in a static field so the test can check which one the city page
            // asked for.
            protocol = option.getLocationProtocol();
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void startLocation() {
            // The fix carries error code 0, latitude 23.13, longitude 113.26 and the city name the
            // backend's location list is given.
            AMapLocation fix = new AMapLocation("network");
            fix.setLatitude(23.13);
            fix.setLongitude(113.26);
            fix.setCity("广州市");
            fix.setErrorCode(0);
            // The fix is delivered synchronously, so the page handles it before startLocation
            // returns; with no listener set this call would throw.
            listener.onLocationChanged(fix);
        }

        /**
         * Stopping and destroying do nothing, since no real client was made.
         */
        @Implementation
        protected void stopLocation() {
        }

        @Implementation
        protected void onDestroy() {
        }
    }

    /**
     * Signing out after each test keeps one test's sign-in from carrying into the next.
     */
    @After
    public void tearDown() {
        SocialHostSupport.signOut();
    }

    /**
     * Runs under MyApplication for the host sign-in, with the location shadow and native graphics
     * for the draw calls.
     */
    @Test
    @Config(application = MyApplication.class, shadows = DeviceLocation.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachRowOffersItsListAndTheChoicesAreKept() throws Exception {
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("s8", "Sam");
        backend.setMember("m8", "Mia");
        // Each inner array is a list type followed by its entries with ids 1 and 2; the second
        // entry is the one picked, and the order matches the rows array below.
        String[][] lists = {{"trade", "Design", "Education"}, {"edu_level", "High school", "Bachelor"},
                {"body_stamp", "Slim", "Athletic"}, {"monthly_grade", "Under 5k", "5k to 10k"}, {"intended_use", "Friendship", "Dating"}};
        for (String[] list : lists) {
            backend.addChoice(list[0], "1", list[1]);
            backend.addChoice(list[0], "2", list[2]);
        }
        // Two schools are offered, and the typed prefix Harb matches only the first.
        backend.addSchool("Harbour College");
        backend.addSchool("Hill Academy");
        // The city of the location fix is registered with code 440100 so the city page can match
        // it.
        backend.addLocation("440100", "广州市");
        backend.addHotTopic("1", "Hiking");
        backend.addHotTopic("2", "Films");
        SocialHostSupport.signIn("s8", "Sam");
        MineActivity mine = SocialHostSupport.myProfile(backend, "s8");
        // Waiting for the name means the profile has loaded before the edit row passes it to the
        // form.
        SocialHostSupport.waitFor(() -> "Sam".equals(((TextView) mine.findViewById(R.id.tvName)).getText().toString()));
        SocialHostSupport.tap(mine.findViewById(R.id.editLayout));
        MineEditActivity edit = SocialHostSupport.next(mine, MineEditActivity.class);
        // Rows follow the order of lists, so row i picks lists[i][2].
        int[] rows = {R.id.tradeLayout, R.id.educationLayout, R.id.bodyStampLayout, R.id.salaryLayout, R.id.intendedUseLayout};
        for (int i = 0; i < rows.length; i++) {
            pick(edit, rows[i], EditMutiCheckActivity.class, R.id.rv_trade, lists[i][2]);
        }
        // Topics and schools open different page classes, and the school page's list has a
        // different id, which is why pick takes the list's id.
        pick(edit, R.id.hotChatTopicContainer, EditHotChatActivity.class, R.id.rv_trade, "Films");
        pick(edit, R.id.schoolLayout, EditSchoolActivity.class, R.id.recyclerView, "Harbour College");
        // the city page names the city the device locates, found in the bundled list, and hands it back when left
        SocialHostSupport.tap(edit.findViewById(R.id.cityLayout));
        EditCountryActivity city = SocialHostSupport.next(edit, EditCountryActivity.class);
        SocialHostSupport.waitFor(() -> "广州市".equals(((TextView) city.findViewById(R.id.tvCity)).getText().toString()));
        // the position was asked for over https
        assertEquals(AMapLocationClientOption.AMapLocationProtocol.HTTPS, DeviceLocation.protocol);
        // Renders the located city page under the name social-edit-city.
        SocialHostSupport.draw(city.getWindow().getDecorView(), "social-edit-city");
        SocialHostSupport.tap(city.findViewById(R.id.ivBack));
        // The city page answers on back; its result is handed to the form together with the page's
        // own starting intent.
        shadowOf(edit).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // The form finishes once the save has gone through, so the wait covers the request.
        SocialHostSupport.tap(edit.findViewById(R.id.tvComplete));
        SocialHostSupport.waitFor(edit::isFinishing);

        // reopened from the start of the social pages (my grade rose meanwhile): the form shows each choice
        backend.setLevel("s8", 3, 0);
        // A new profile page forces the form to open on what the backend now returns; waiting for
        // LV3 confirms that the new answer arrived.
        MineActivity again = SocialHostSupport.myProfile(backend, "s8");
        SocialHostSupport.waitFor(() -> "LV3".equals(((TextView) again.findViewById(R.id.tvGrade)).getText().toString()));
        SocialHostSupport.tap(again.findViewById(R.id.editLayout));
        MineEditActivity reopened = SocialHostSupport.next(again, MineEditActivity.class);
        SocialHostSupport.draw(reopened.getWindow().getDecorView(), "social-mine-edit-kept");
        int[] values = {R.id.tvTrade, R.id.tvEducation, R.id.tvBodyStamp, R.id.tvSalary, R.id.tvIntendedUse, R.id.tvSchool, R.id.tvCity};
        // Intended use shows with a " (private)" suffix after its value, unlike the other rows.
        String[] kept = {"Education", "Bachelor", "Athletic", "5k to 10k", "Dating (private)", "Harbour College", "广州市"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(kept[i], ((TextView) reopened.findViewById(values[i])).getText().toString());
        }
        // Topics are shown as child views of their container, the first being the one picked.
        assertEquals("Films", ((TextView) ((ViewGroup) reopened.findViewById(R.id.hotChatTopicContainer)).getChildAt(0)).getText().toString());
    }

    /** A row of the form tapped, the entry shown on the list page it opens tapped, and the page's answer handed back. */
    private static void pick(MineEditActivity edit, int row, Class<? extends Activity> page, int listId, String entry) throws Exception {
        // next gives the page that the tap started, as the class asked for.
        SocialHostSupport.tap(edit.findViewById(row));
        Activity list = SocialHostSupport.next(edit, page);
        View entries = list.findViewById(listId);
        if (list instanceof EditSchoolActivity) {
            // the school page lists the schools matching what is typed, once it holds the list
            long typing = System.currentTimeMillis() + 1000;
            SocialHostSupport.waitFor(() -> System.currentTimeMillis() > typing);
            ((EditText) list.findViewById(R.id.etSchool)).setText("Harb");
        }
        // Layout is redone on each poll because entries appear only once the page's data arrives.
        SocialHostSupport.waitFor(() -> {
            SocialHostSupport.layOut(list.getWindow().getDecorView());
            return entry(entries, entry) != null;
        });
        SocialHostSupport.tap(entry(entries, entry));
        // the topics and school pages answer when left or completed, the others at once
        if (!list.isFinishing()) {
            // The school page is closed with complete, the other pages that stay open with back.
            SocialHostSupport.tap(list.findViewById(list instanceof EditSchoolActivity ? R.id.tvComplete : R.id.ivBack));
        }
        // The page's own intent stands as the request the form started.
        shadowOf(edit).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The list's row showing the text, or null. */
    private static View entry(View list, String text) {
        // Only direct children of the list are tested; find looks for the text anywhere inside a
        // row, and the whole row is returned for tapping.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (SocialHostSupport.find(((ViewGroup) list).getChildAt(i), text) != null) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        return null;
    }

    /** The profile form opened on a profile with the nickname. */
    private static MineEditActivity formWithNickname(String nickname) {
        // Only user_info with the nickname is set; the rest of MineInfo is left empty.
        MineInfo info = new MineInfo();
        info.user_info = new MineBaseInfo();
        info.user_info.nickname = nickname;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEditActivity.class);
        intent.putExtra("MINEINFO", info);
        return Robolectric.buildActivity(MineEditActivity.class, intent).setup().get();
    }

    /** The profile form opened on a profile with the nickname, its nickname row tapped. */
    private static MineEditActivity formWithItsNicknameRowTapped(String nickname) {
        MineEditActivity edit = formWithNickname(nickname);
        SocialHostSupport.tap(edit.findViewById(R.id.usernameLayout));
        return edit;
    }

    /**
     * Nickname: the page opens with the old name as DEFAULT and returns the typed name, and the
     * form then shows it with complete enabled.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNicknameIsEditedOnItsPage() {
        MineEditActivity edit = formWithItsNicknameRowTapped("old");
        SocialHostSupport.draw(edit.getWindow().getDecorView(), "social-mine-edit");
        // The row was already tapped in the helper; the page it asked for is fetched here.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(EditNickNameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("old", started.intent.getStringExtra("DEFAULT"));

        EditNickNameActivity page = Robolectric.buildActivity(EditNickNameActivity.class, started.intent).setup().get();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("Lily");
        SocialHostSupport.draw(page.getWindow().getDecorView(), "social-edit-nickname");
        // Complete finishes the page at once with RESULT_OK, so no waiting is needed.
        SocialHostSupport.tap(page.findViewById(R.id.tvComplete));
        assertTrue(page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        shadowOf(edit).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("Lily", ((TextView) edit.findViewById(R.id.tvUsername)).getText().toString());
        assertTrue(edit.findViewById(R.id.tvComplete).isEnabled());
    }

    /**
     * A form holding only a nickname scores 5%; a signature typed, cleared and completed must
     * leave the score unchanged.
     */
    @Test
    public void aSignatureLeftEmptyWhereThereWasNoneKeepsTheScore() throws Exception {
        MineEditActivity edit = formWithNickname("Sam");
        TextView degree = edit.findViewById(R.id.tvDegree);
        // The score is shown after the form loads, so the test waits for 5% before acting.
        SocialHostSupport.waitFor(() -> "5%".equals(degree.getText().toString()));

        // the signature page opened, a word typed and taken back, and the empty signature completed
        SocialHostSupport.tap(edit.findViewById(R.id.signatureLayout));
        EditInputActivity page = SocialHostSupport.next(edit, EditInputActivity.class);
        EditText field = page.findViewById(R.id.edit);
        // Typing and then clearing makes the field go through a change and end empty, as a user
        // would.
        field.setText("hi");
        field.setText("");
        SocialHostSupport.tap(page.findViewById(R.id.tvComplete));
        shadowOf(edit).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        // A 1500 ms wait gives any recalculation time to run before the score is read again.
        long settled = System.currentTimeMillis() + 1500;
        SocialHostSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("5%", degree.getText().toString());
    }

    /**
     * The nickname field holds at most 18 characters, even when more are inserted at once.
     */
    @Test
    public void aNicknamePastedOverTheLimitIsCutToIt() {
        MineEditActivity edit = formWithItsNicknameRowTapped("old");
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditNickNameActivity page = Robolectric.buildActivity(EditNickNameActivity.class, started).setup().get();

        // twenty letters pasted after "old": the nickname keeps the 18 that fit
        EditText field = page.findViewById(R.id.et_nickname);
        // Inserted at the cursor after "old": 3 + 20 = 23 characters are cut to 18, keeping "old"
        // and the first 15 letters, a to o.
        field.getText().insert(field.getSelectionStart(), "abcdefghijklmnopqrst");
        assertEquals("oldabcdefghijklmno", field.getText().toString());
    }
}
