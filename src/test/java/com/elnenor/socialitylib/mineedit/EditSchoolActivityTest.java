/*
 * Checks the school row of the profile form with no backend involved: the form is built straight
 * from a MineInfo extra holding the school "old". Tapping the row starts EditSchoolActivity with
 * that school as the DEFAULT extra, the text typed there comes back with RESULT_OK on complete,
 * and handing that result to the form by receiveResult puts it on the form.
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
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * My social profile: the school is typed on its page (through ActivityTables) and comes back to
 * the profile form, which then may be saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditSchoolActivityTest {

    @Test
    public void theSchoolIsTypedOnItsPage() {
        MineInfo info = new MineInfo();
        info.user_info = new MineBaseInfo();
        info.user_info.school = "old";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEditActivity.class);
        intent.putExtra("MINEINFO", info);
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, intent).setup().get();

        edit.findViewById(R.id.schoolLayout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(EditSchoolActivity.class.getName(), started.intent.getComponent().getClassName());
        // The form passes its current school, so the page opens on it.
        assertEquals("old", started.intent.getStringExtra("DEFAULT"));

        EditSchoolActivity page = Robolectric.buildActivity(EditSchoolActivity.class, started.intent).setup().get();
        ((EditText) page.findViewById(R.id.etSchool)).setText("Harbour College");
        page.findViewById(R.id.tvComplete).performClick();
        // Complete finishes the page at once, with no server round trip, so the test needs no
        // waiting.
        assertTrue(page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // Results between separately built activities are not delivered automatically, so the
        // page's code and intent are handed to the form here.
        shadowOf(edit).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("Harbour College", ((TextView) edit.findViewById(R.id.tvSchool)).getText().toString());
        // After the change the form's complete button is enabled, so the edit can be saved.
        assertTrue(edit.findViewById(R.id.tvComplete).isEnabled());
    }
}
