/*
 * Drives the album activity from end to end under Robolectric. The album page hands back one 5 s
 * clip, which puts the editor host in its place; the host opens the film page, the end tab's edit
 * opens the film edit page, and the finish and OK buttons walk back to the editor. Each step is
 * checked through the activity's current site manager. The main looper is idled after every click
 * so that the page changes posted there have run before the next check.
 */
package cn.garmevio.video.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.film.filmEdit.FilmEditPage;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An outro: on the film page's end tab the end credits are edited (the director's name typed on
 * the film edit page), and the film page's done hands the end film back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilmEndCreditsTest
{
	@Test
	public void theEndCreditsNameTypedOnTheEditPageReachesTheEditor()
	{
		Application app = StartTestSupport.setUpApp();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		VideoInfo clip = new VideoInfo();
		// Only a path in the cache directory is set and no file is written there; mClipPath is
		// then made equal to mPath.
		clip.initPath(new File(app.getCacheDir(), "clip.mp4").getPath());
		clip.initDuration(5000);
		clip.mClipPath = clip.mPath;
		ArrayList<VideoInfo> clips = new ArrayList<>();
		clips.add(clip);
		((VideoAlbumPage)activity.getSiteManager()).returnVideos(clips, 1);
		shadowOf(Looper.getMainLooper()).idle();
		VideoLifecycleHelper host = (VideoLifecycleHelper)activity.getSiteManager();
		host.openFilmPage();
		shadowOf(Looper.getMainLooper()).idle();
		FilmPage filmPage = (FilmPage)activity.getSiteManager();

		// the end tab holds the end credits; its edit opens the film edit page on them
		filmPage.findViewById(R.id.mEndCaptionBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		filmPage.findViewById(R.id.mEditBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The site manager's string is the failure message, so a failed check names the page that
		// is showing instead.
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof FilmEditPage);
		FilmEditPage editPage = (FilmEditPage)activity.getSiteManager();
		LinearLayout texts = editPage.findViewById(R.id.mTextLayout);
		// The end credits here carry exactly one text field, and the typed name goes into it.
		assertEquals(1, texts.getChildCount());
		((EditText)texts.getChildAt(0)).setText("Ann Lee");
		editPage.findViewById(R.id.mFinishBtn).performClick();
		// Two seconds of looper time let the finish's delayed work run before the page is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof FilmPage);

		activity.findViewById(R.id.mOkBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoLifecycleHelper);
		VideoEditController editor = ((VideoLifecycleHelper)activity.getSiteManager()).getEditor();
		// The end film must now be the plain text one, carry the typed name as its first text and
		// equal the draft's end film. The clip list must still start with the clip handed in.
		assertEquals(VideoFilmInfo.PLANE_TEXT_URI, editor.getEndFilm().getUri());
		assertEquals("Ann Lee", editor.getEndFilm().getTextList().get(0));
		assertEquals(editor.getEndFilm(), editor.getDraftsInfo().mEndFilmInfo);
		assertEquals(clip.mPath, editor.getClips().get(0).mPath);
	}
}
