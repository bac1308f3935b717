package com.elnenor.socialitylib.mineedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.toolspage.ImageClipAvtivity;
import com.elnenor.socialitylib.ui.widget.AvatarView;
import com.elnenor.socialitylib.util.ActivityStartUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cn.garmevio.imagecore.ShadowImageProcessJni;

/**
 * Completing the social profile: the match page's fill-in prompt opens the completion page
 * (ActivityTables' completion page, for a result); the avatar picked from the album must show a
 * face: a picture without one is refused with a toast and nothing is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowImageProcessJni.class)
public class CompletionInfoActvityTest {

    @Test
    public void anAvatarWithoutAFaceIsRefused() throws Exception {
        Activity matchPage = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStartUtils.startActivityForResult(matchPage, ActivityTables.Acticity_CompletionInfo, new HashMap<String, Object>(), 12, 1);
        ShadowActivity.IntentForResult opened = shadowOf(matchPage).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(CompletionInfoActvity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(12, opened.requestCode);

        CompletionInfoActvity page = Robolectric.buildActivity(CompletionInfoActvity.class, opened.intent).setup().get();
        page.openAlbumPick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(picker);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent().putExtra(ImageClipAvtivity.OutputPath, picture.getAbsolutePath());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("未检测到人脸", ShadowToast.getTextOfLatestToast());
        AvatarView avatars = page.findViewById(com.elnenor.socialitylib.R.id.avatarView);
        assertEquals(0, avatars.getAllImageSize());
    }
}
