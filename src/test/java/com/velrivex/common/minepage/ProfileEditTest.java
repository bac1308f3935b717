/*
 * Drives the profile edit page opened by page id 1280138, given a hand-built MineInfo and signed
 * in as 101, against the stub community backend. Each field row opens its own sub-page for a
 * result. The tests build that sub-page from the recorded intent, edit and confirm there, and
 * check what the stub stored. They then feed the sub-page's result back to the edit page by hand
 * and look for the new text on it. The stub's profile array is read by index: 0 nickname, 1
 * signature, 2 sex, 3 place.
 */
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
import android.widget.EditText;
import android.widget.TextView;

import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.location.EditAreaActivity;
import com.velrivex.common.minepage.location.EditCountryActivity;
import com.velrivex.common.minepage.location.EditProvincesActivity;
import com.velrivex.utils.SharedPrefsUtils;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.garmevio.interphoto2.R;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/**
 * Editing my community profile as my space opens it (page 1280138): the signature page, then the nickname; the sex
 * page and the region pages (country, province, city).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileEditTest {
    private Application app;
    /**
     * Its profile(userId) array shows what each page saved.
     */
    private CommunityBackend server;

    @Before
    public void signIn() {
        // Started and reset before each test, so each test begins from the same backend state.
        StubServer.start();
        server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        SharedPrefsUtils.setUserData(app, "token", "t101");
        ActivityLoader.registerActivities();
    }

    /**
     * Up to 200 turns of 20 ms real sleep plus 50 ms of main-looper time; returns without error if
     * the condition never holds, so an assert follows each wait.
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

    /**
     * Depth-first search for the first view of the given type. With a non-null text the view is
     * cast to TextView and must show exactly that text, so text may only be passed with TextView
     * or a subclass. EditText is a TextView, so a label search can also hit an edit box showing
     * the same text. Null when nothing matches.
     */
    private static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aNewSignatureAndNicknameAreSavedAndHandedBack() {
        // The info the caller would hand over; the edit page starts from its user id, nickname and
        // signature.
        MineInfo mine = new MineInfo();
        mine.userinfo = new UserInfo();
        mine.userinfo.user_id = "101";
        mine.userinfo.nickname = "Lin";
        mine.userinfo.signature = "photos by Lin";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("MINE_INFO", mine);
        // Page 1280138 resolves to the edit activity; 201 is the request code, and the MineInfo
        // travels under the MINE_INFO key.
        ActivityLoader.startActivityFrom(from, "1280138", params, 201);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MineEditActivity.class.getName(), started.getComponent().getClassName());
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, started).setup().get();
        View root = edit.findViewById(android.R.id.content);

        // the signature row opens its own page, which saves and hands the text back
        ((View) find(root, TextView.class, edit.getString(R.string.mine_edit_signature)).getParent()).performClick();
        // The row click is recorded as a start for result; the same intent is later the key when
        // the result is delivered.
        ShadowActivity.IntentForResult sigRequest = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditSignatureActivity.class.getName(), sigRequest.intent.getComponent().getClassName());
        EditSignatureActivity signaturePage = Robolectric.buildActivity(EditSignatureActivity.class, sigRequest.intent).setup().get();
        View sigRoot = signaturePage.findViewById(android.R.id.content);
        ((EditText) find(sigRoot, EditText.class, null)).setText("night walks");
        // The first edit box on the signature page holds the new text; the escaped label is the
        // page's confirm control.
        find(sigRoot, TextView.class, "\u5b8c\u6210").performClick();
        // Finishing is the sign that the save went through; the stub's signature is checked right
        // after.
        waitUntil(signaturePage::isFinishing);
        assertEquals("night walks", server.profile("101")[1]);
        // Activities built separately are not linked, so the signature page's result intent is
        // handed to the edit page here; the edit page must then show the new text.
        shadowOf(edit).receiveResult(sigRequest.intent, Activity.RESULT_OK, shadowOf(signaturePage).getResultIntent());
        assertNotNull(find(root, TextView.class, "night walks"));

        // the nickname is sent with "done", and the edited info goes back to my space
        ((EditText) find(root, EditText.class, null)).setText("Linnea");
        // The first EditText under the edit page's root is the nickname box; done sends it and
        // finishes the page with the edited MineInfo as its result.
        find(root, TextView.class, edit.getString(R.string.mine_edit_done)).performClick();
        waitUntil(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals("Linnea", server.profile("101")[0]);
        // The MineInfo comes back under the key it went in with, carrying both edits.
        MineInfo back = (MineInfo) shadowOf(edit).getResultIntent().getSerializableExtra("MINE_INFO");
        assertEquals("Linnea", back.userinfo.nickname);
        assertEquals("night walks", back.userinfo.signature);
    }

    /** The row of the place with the name in a region page's list, once the list is laid out. */
    private static View placeRow(Activity page, String name) {
        // Measure and layout are redone on every call because the list can fill after an earlier
        // pass; placeRow is polled while the country list loads. Returns the parent of the name's
        // text view as the clickable row, or null while the name is absent.
        androidx.recyclerview.widget.RecyclerView list = com.velrivex.common.CommunityStubSupport.find(
                page.findViewById(android.R.id.content), androidx.recyclerview.widget.RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View text = find(list, TextView.class, name);
        return text == null ? null : (View) text.getParent();
    }

    @Test
    public void aSexAndARegionAreSavedAndShown() {
        MineInfo mine = new MineInfo();
        mine.userinfo = new UserInfo();
        mine.userinfo.user_id = "101";
        mine.userinfo.nickname = "Lin";
        // The starting sex, which the sex page opens on.
        mine.userinfo.sex = "\u7537";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("MINE_INFO", mine);
        ActivityLoader.startActivityFrom(from, "1280138", params, 201);
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View root = edit.findViewById(android.R.id.content);

        // the sex page starts on the current choice; the other one is sent with "done"
        ((View) find(root, TextView.class, edit.getString(R.string.mine_edit_sex)).getParent()).performClick();
        // The sex row starts its page for a result, like the signature row.
        ShadowActivity.IntentForResult sexRequest = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditSexActivity.class.getName(), sexRequest.intent.getComponent().getClassName());
        EditSexActivity sexPage = Robolectric.buildActivity(EditSexActivity.class, sexRequest.intent).setup().get();
        View sexRoot = sexPage.findViewById(android.R.id.content);
        ((View) find(sexRoot, TextView.class, "\u5973").getParent()).performClick();
        // The escaped label clicked just before is the other choice; this label confirms and sends
        // it.
        find(sexRoot, TextView.class, "\u5b8c\u6210").performClick();
        waitUntil(sexPage::isFinishing);
        // Index 2 of the stub profile holds the chosen sex label.
        assertEquals("\u5973", server.profile("101")[2]);
        // The result is handed back by hand; the edit page must then show the new choice.
        shadowOf(edit).receiveResult(sexRequest.intent, Activity.RESULT_OK, shadowOf(sexPage).getResultIntent());
        assertNotNull(find(root, TextView.class, "\u5973"));

        // the region: a country, then its province's list of cities; the city is saved as the profile's place (each
        // page gets its own copy of the intent, as Android hands it over: the pages reuse theirs for the next one)
        ((View) find(root, TextView.class, edit.getString(R.string.mine_edit_region)).getParent()).performClick();
        // The region row starts the country page for a result.
        ShadowActivity.IntentForResult regionRequest = shadowOf(edit).getNextStartedActivityForResult();
        // Each page is built from a copy of its request intent, while the original stays as the
        // key for receiveResult.
        EditCountryActivity countries = Robolectric.buildActivity(EditCountryActivity.class, new Intent(regionRequest.intent)).setup().get();
        // Only the country list is awaited; the province and city lists are used right after
        // setup.
        waitUntil(() -> placeRow(countries, "China") != null);
        placeRow(countries, "China").performClick();
        ShadowActivity.IntentForResult provinceRequest = shadowOf(countries).getNextStartedActivityForResult();
        EditProvincesActivity provinces = Robolectric.buildActivity(EditProvincesActivity.class, new Intent(provinceRequest.intent)).setup().get();
        placeRow(provinces, "Guangdong").performClick();
        ShadowActivity.IntentForResult cityRequest = shadowOf(provinces).getNextStartedActivityForResult();
        EditAreaActivity cities = Robolectric.buildActivity(EditAreaActivity.class, new Intent(cityRequest.intent)).setup().get();
        placeRow(cities, "Guangzhou").performClick();
        // Picking a city finishes the city page at once, with no wait.
        assertTrue(cities.isFinishing());
        // Results are passed back by hand from city to province to country; the stub's place is
        // checked only after the country page finishes, hence the wait on it.
        shadowOf(provinces).receiveResult(cityRequest.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        shadowOf(countries).receiveResult(provinceRequest.intent, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
        waitUntil(countries::isFinishing);
        // Index 3 holds the value the stub stored for the chosen place.
        assertEquals("864401", server.profile("101")[3]);
        shadowOf(edit).receiveResult(regionRequest.intent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        // The edit page shows the province and city names joined by a space.
        assertNotNull(find(root, TextView.class, "Guangdong Guangzhou"));
    }
}
