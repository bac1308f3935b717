package cn.garmevio.video.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import app.cache.ProjectData;
import app.cache.TextOverlayItem;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.export.ProjectConfig;
import cn.garmevio.video.site.FilmSite;
import cn.garmevio.video.videoFeature.VideoBottomView;
import cn.garmevio.video.videoVoiceOver.VideoVoiceOverInfo;
import cn.garmevio.video.videoVoiceOver.VoiceOverSaveInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Export: the editor's site opens the save-and-share page (FilmSite.openFilmWithShare, the
 * editor's save step) with the player's export settings; the page starts the export to a new
 * file in the video folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoExportTest
{
	/** a saved video's flag outlives the test in the sandbox's storage: the next start's home would open the share-app prompt */
	@After
	public void forgetTheSave()
	{
		SettingsStorage.remove(RuntimeEnvironment.getApplication(), "first_save");
	}

	@Test
	public void theSharePageExportsTheEditorsClipsAndGoesBackWhenNoFileComesOut() throws Exception
	{
		VideoEditController editor = ClipToolPagesTest.openEditor(ClipToolPagesTest.video("export.mp4"));
		BaseFrameworkActivity activity = (BaseFrameworkActivity)editor.controlPanel.getContext();
		ArrayList<BaseSite> stack = activity.getSiteStack().getCurrentStack();
		FilmSite site = (FilmSite)stack.get(stack.size() - 1);

		ProjectConfig config = editor.videoView.getSaveParam();
		HashMap<String, Object> params = new HashMap<>();
		params.put("key_save_params", config);
		params.put("key_video_duration", 5000L);
		site.openFilmWithShare(activity, params);

		assertTrue(activity.getSiteManager() instanceof VideoSaveShareView);
		// the export started on the editor's clip, to a new file in the video folder
		assertEquals(1, config.clips.size());
		assertNotNull(config.outputPath);
		assertTrue(config.outputPath.startsWith(ThemeColors.getVideoDir(true)));
		assertTrue(config.outputPath.endsWith(".mp4"));

		// no GL here, so no frame is encoded: the page says so and goes back to the editor
		for(int i = 0; i < 100 && !(activity.getSiteManager() instanceof VideoLifecycleHelper); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		assertSame(editor, ((VideoLifecycleHelper)activity.getSiteManager()).getEditor());
	}

	@Test
	public void theBottomBarsSaveButtonOpensTheSharePageOnWhatTheEditorHolds() throws Exception
	{
		VideoEditController editor = ClipToolPagesTest.openEditor(ClipToolPagesTest.video("savebtn.mp4"));
		BaseFrameworkActivity activity = (BaseFrameworkActivity)editor.controlPanel.getContext();
		// what the editor's pages leave: a text, music, a voice-over take; the second logo chosen in the settings
		TextOverlayItem text = editor.textOverlayView.getItem(editor.textOverlayView.addProject(new ProjectData(), false));
		editor.textOverlayView.attachItem(text);
		editor.musicSaveInfo.mMusicPath = "/sdcard/song.mp3";
		editor.musicSaveInfo.mMaxVolume = 0.5f;
		VideoVoiceOverInfo take = new VideoVoiceOverInfo();
		take.mPath = "/sdcard/take.aac";
		take.mMutationPath = take.mPath;
		take.mEndTime = 1000;
		java.lang.reflect.Field voice = VideoEditController.class.getDeclaredField("voiceOverSaveInfo");
		voice.setAccessible(true);
		((VoiceOverSaveInfo)voice.get(editor)).mTextInfos.add(take);
		SettingManager.getInstance(activity).setWatermark("1");
		ViewGroup host = (ViewGroup)editor.actionBar.getParent();
		View bar = host.getChildAt(host.getChildCount() - 1);
		View save = bar.findViewWithTag(VideoBottomView.BUTTON.SAVE.getType());
		long t = android.os.SystemClock.uptimeMillis();
		save.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		save.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		// step by step until the share page shows (the export, failing here, soon leaves it)
		for(int i = 0; i < 50 && !(activity.getSiteManager() instanceof VideoSaveShareView); i++)
		{
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		java.lang.reflect.Field field = VideoSaveShareView.class.getDeclaredField("saveParams");
		field.setAccessible(true);
		ProjectConfig config = (ProjectConfig)field.get(activity.getSiteManager());
		assertEquals(1, config.textOverlays.size());
		assertSame(text, config.textOverlays.get(0));
		assertEquals("/sdcard/song.mp3", config.audioPath);
		assertEquals(0.5f, config.alpha, 0.001f);
		assertEquals(1, config.effectItems.size());
		assertEquals("/sdcard/take.aac", config.effectItems.get(0).path);
		assertEquals(1, config.watermark.tag);

		// the share page ran the export on the editor's settings: with no GL it fails and goes back
		for(int i = 0; i < 100 && !(activity.getSiteManager() instanceof VideoLifecycleHelper); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		assertSame(editor, ((VideoLifecycleHelper)activity.getSiteManager()).getEditor());
	}

	@Test
	public void theSavedVideoGoesToTheGalleryAndIsSharedToWeChatMoments() throws Exception
	{
		// as on a device, the gallery's folders lie under the external storage
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		VideoSaveShareView page = saved("share.mp4", 5000L);
		BaseFrameworkActivity activity = (BaseFrameworkActivity)page.getContext();
		ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
		File saved = new File(values.getAsString("_data"));
		assertTrue(saved.getPath().startsWith(ThemeColors.getVideoDir(true)));

		View moments = findImage(page, R.drawable.share_friend);
		ClipToolPagesTest.tap(moments);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
		// WeChat gets a content link it may read, not a raw file address (that throws from N on)
		Uri link = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", link.getScheme());
		activity.getContentResolver().openInputStream(link).close();
	}

	/** The share page after its export wrote the file (no GL here: the file's bytes are put in place). */
	private static VideoSaveShareView saved(String name, long durationMs) throws Exception
	{
		String source = ClipToolPagesTest.video(name);
		VideoEditController editor = ClipToolPagesTest.openEditor(source);
		BaseFrameworkActivity activity = (BaseFrameworkActivity)editor.controlPanel.getContext();
		ArrayList<BaseSite> stack = activity.getSiteStack().getCurrentStack();
		ProjectConfig config = editor.videoView.getSaveParam();
		HashMap<String, Object> params = new HashMap<>();
		params.put("key_save_params", config);
		params.put("key_video_duration", durationMs);
		((FilmSite)stack.get(stack.size() - 1)).openFilmWithShare(activity, params);
		VideoSaveShareView page = (VideoSaveShareView)activity.getSiteManager();

		File saved = new File(config.outputPath);
		saved.getParentFile().mkdirs();
		Files.copy(new File(source).toPath(), saved.toPath());
		DataSource data = DataSource.toDataSource(saved.getPath());
		ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
		ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
		ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
		for(int i = 0; i < 100 && shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		// saved: the page stays, the video is in the gallery
		assertSame(page, activity.getSiteManager());
		return page;
	}

	private static View findImage(View view, int drawable)
	{
		if(view instanceof ImageView && ((ImageView)view).getDrawable() != null
				&& shadowOf(((ImageView)view).getDrawable()).getCreatedFromResId() == drawable)
		{
			return view;
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				View found = findImage(((ViewGroup)view).getChildAt(i), drawable);
				if(found != null) return found;
			}
		}
		return null;
	}
}
