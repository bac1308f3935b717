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
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * My social profile: the nickname is edited on its page (through ActivityTables) and comes back to
 * the profile form, which then may be saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineEditActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNicknameIsEditedOnItsPage() {
        MineInfo info = new MineInfo();
        info.user_info = new MineBaseInfo();
        info.user_info.nickname = "old";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEditActivity.class);
        intent.putExtra("MINEINFO", info);
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, intent).setup().get();

        SocialHostSupport.tap(edit.findViewById(R.id.usernameLayout));
        SocialHostSupport.draw(edit.getWindow().getDecorView(), "social-mine-edit");
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(EditNickNameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("old", started.intent.getStringExtra("DEFAULT"));

        EditNickNameActivity page = Robolectric.buildActivity(EditNickNameActivity.class, started.intent).setup().get();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("Lily");
        SocialHostSupport.draw(page.getWindow().getDecorView(), "social-edit-nickname");
        SocialHostSupport.tap(page.findViewById(R.id.tvComplete));
        assertTrue(page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        shadowOf(edit).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("Lily", ((TextView) edit.findViewById(R.id.tvUsername)).getText().toString());
        assertTrue(edit.findViewById(R.id.tvComplete).isEnabled());
    }
}
