/*
 * Tests the profile completion page. The first test reaches it from the matching page through the
 * host flow with a SocialBackend and checks that picking an emotion, picking a sex, and choosing
 * the album for an avatar each work. The other two tests start the page from a bare Activity
 * through ActivityStartUtils with request code 12, then feed results back by hand with
 * receiveResult. The first of them returns a faceless picture from the album path and expects it
 * to be refused with a toast. The second returns a video from the camera path and expects the
 * clipper to open on that file. withText finds views by their shown text, and tearDown signs out
 * after each test.
 */
package com.elnenor.socialitylib.mineedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.appointment.AppointmentActivity;
import com.elnenor.socialitylib.photopicker.PhotoPickerActivity;
import com.elnenor.socialitylib.toolspage.ImageClipAvtivity;
import com.elnenor.socialitylib.toolspage.VideoClipActivity;
import com.elnenor.socialitylib.ui.widget.AvatarView;
import com.elnenor.socialitylib.util.ActivityStartUtils;

import org.junit.After;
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

import stubserver.SocialBackend;


/**
 * Completing the social profile: the match page's fill-in prompt opens the completion page
 * (ActivityTables' completion page, for a result); the avatar picked from the album must show a
 * face: a picture without one is refused with a toast and nothing is uploaded. Reached from the
 * matching page started as the host starts it, the page takes a sex and an emotion and opens the
 * avatar picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompletionInfoActvityTest {

    @After
    public void tearDown() {
        SocialHostSupport.signOut();
    }

    /** The view under root showing the text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(application = MyApplication.class)
    public void theCompletionPageTakesASexAnEmotionAndOpensTheAvatarPicker() throws Exception {
        // The two emotions the backend lists become the two tags that the page must show.
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("m12", "Mia");
        backend.addEmotion("1", "Single");
        backend.addEmotion("2", "Dating");
        SocialHostSupport.signIn("s12", "Sam");
        AppointmentActivity matching = SocialHostSupport.matchingPage(backend, "s12");
        // a new member is asked to complete the profile first
        SocialHostSupport.tap(matching.findViewById(R.id.toMessage));
        // Confirming the prompt starts the completion page for a result, and the test then builds
        // that page itself from the intent.
        SocialHostSupport.tap(SocialHostSupport.popup().findViewById(R.id.rlConfirm));
        ShadowActivity.IntentForResult opened = shadowOf(matching).getNextStartedActivityForResult();
        assertEquals(CompletionInfoActvity.class.getName(), opened.intent.getComponent().getClassName());
        CompletionInfoActvity page = Robolectric.buildActivity(CompletionInfoActvity.class, opened.intent).setup().get();

        ViewGroup emotions = page.findViewById(R.id.emotionTags);
        // (the page slides its form in 300 ms after it opens)
        SocialHostSupport.waitFor(() -> emotions.getChildCount() == 2 && emotions.isShown());
        TextView dating = (TextView) withText(emotions, "Dating");
        SocialHostSupport.tap(dating);
        // Once it is picked, the Dating tag's text turns opaque white.
        assertEquals(0xffffffff, dating.getCurrentTextColor());

        // Tapping the boy option opens a confirm prompt before the choice is accepted.
        SocialHostSupport.tap(page.findViewById(R.id.sexBoy));
        View sexPrompt = SocialHostSupport.popup();
        assertEquals("确定", ((TextView) sexPrompt.findViewById(R.id.tvConfirmText)).getText().toString());
        SocialHostSupport.tap(sexPrompt.findViewById(R.id.rlConfirm));

        ViewGroup avatars = page.findViewById(R.id.gridLayout);
        // The first cell of the avatar grid opens the source popup, from which the album entry is
        // picked by its string resource.
        SocialHostSupport.tap(avatars.getChildAt(0));
        SocialHostSupport.tap(withText(SocialHostSupport.popup(), page.getString(R.string.select_from_album)));
        ShadowActivity.IntentForResult toPicker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker.intent).setup().get();
        // The picker must show its avatar bottom bar and its photo grid.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rlAvatarBottom).getVisibility());
        assertNotNull(picker.findViewById(R.id.photopickergrid));
    }

    @Test
    public void anAvatarWithoutAFaceIsRefused() throws Exception {
        Activity matchPage = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty map means no extras are passed; 12 is the request code checked below.
        ActivityStartUtils.startActivityForResult(matchPage, ActivityTables.Acticity_CompletionInfo, new HashMap<String, Object>(), 12, 1);
        ShadowActivity.IntentForResult opened = shadowOf(matchPage).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(CompletionInfoActvity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(12, opened.requestCode);

        CompletionInfoActvity page = Robolectric.buildActivity(CompletionInfoActvity.class, opened.intent).setup().get();
        // Calling openAlbumPick directly skips the avatar popup; it must start an activity for a
        // result so that a result can be returned to it.
        page.openAlbumPick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(picker);

        // A plain blue 120 by 160 picture, which contains no face, is written to the cache
        // directory.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries the picture's path under ImageClipAvtivity.OutputPath with RESULT_OK,
        // as a clipper returning a picture would.
        Intent result = new Intent().putExtra(ImageClipAvtivity.OutputPath, picture.getAbsolutePath());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal is shown as the latest toast, and the avatar view stays empty, so nothing
        // was added.
        assertEquals("未检测到人脸", ShadowToast.getTextOfLatestToast());
        AvatarView avatars = page.findViewById(com.elnenor.socialitylib.R.id.avatarView);
        assertEquals(0, avatars.getAllImageSize());
    }

    @Test
    public void aVideoRecordedForTheAvatarGoesToTheClipper() throws Exception {
        Activity matchPage = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStartUtils.startActivityForResult(matchPage, ActivityTables.Acticity_CompletionInfo, new HashMap<String, Object>(), 12, 1);
        CompletionInfoActvity page = Robolectric.buildActivity(CompletionInfoActvity.class, shadowOf(matchPage).getNextStartedActivityForResult().intent).setup().get();
        // The camera permission is granted before the tap, so the record option goes on to start
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ViewGroup avatars = page.findViewById(R.id.gridLayout);
        SocialHostSupport.waitFor(avatars::isShown);
        SocialHostSupport.tap(avatars.getChildAt(0));
        // The taking-pictures option opens a further popup, whose tv_startMedio starts the
        // recording.
        SocialHostSupport.tap(withText(SocialHostSupport.popup(), page.getString(R.string.mine_taking_pictures)));
        SocialHostSupport.tap(SocialHostSupport.popup().findViewById(R.id.tv_startMedio));

        // the camera app records into the file it was handed
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        // The camera intent's EXTRA_OUTPUT names the file to record into; writing three bytes
        // there stands for the recording.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        // The camera result carries no data, so the page must take the video from the file it
        // handed out.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult clipper = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(clipper);
        assertEquals(VideoClipActivity.class.getName(), clipper.intent.getComponent().getClassName());
        // The clipper receives the same path under Input_Video_Path.
        assertEquals(output.getPath(), clipper.intent.getStringExtra(VideoClipActivity.Input_Video_Path));
    }
}
