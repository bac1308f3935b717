/*
 * Six tests over captions and text. The first opens the caption list straight through ActionSite
 * with three captions and counts the rows. The second runs recognition from the text page against
 * StubServer. WrittenAudio makes exported files readable as audio, and the test checks that five
 * lines reach the text timeline. The third runs signed out: recognise leads to the sign-in page,
 * and leaving it returns to the editor. The fourth opens the idea tab and its shop. The last two
 * parse weather answers. The three editor tests clear VideoTextState's static instance in finally
 * so that later tests start afresh.
 */
package cn.garmevio.video.videotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.login.LoginWelcomeView;

import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.MaterialMgr2.ThemeListPage;
import cn.garmevio.MaterialMgr2.view.ThemeItemView;
import cn.garmevio.beautify.TextOnPhotoTest;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.guide.VideoBottomBarTest;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.site.ActionSite;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;
import cn.garmevio.video.videotext.capition.adapter.CaptionListAdapter;
import cn.garmevio.video.videotext.model.CaptionInfo;
import cn.garmevio.video.videotext.model.CaptionSelectPage;
import cn.garmevio.video.videotext.turncaption.TurnCaptionPage;
import cn.garmevio.video.videotext.turncaption.VideoTextState;
import cn.garmevio.video.videotext.weather.WeatherInfo;
import cn.garmevio.video.videoFeature.VideoBottomView;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.MaterialBackend;
import stubserver.SpeechBackend;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Subtitles from speech: from the editor, the text actions open the caption list with the
 * recognised captions, one row each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptionSelectTest
{
	/**
	 * Builds a caption from start to end in milliseconds with one content line. The line list is a
	 * mutable ArrayList copy.
	 */
	private static CaptionInfo caption(long start, long end, String text)
	{
		CaptionInfo info = new CaptionInfo();
		info.setStartTime(start);
		info.setEndTime(end);
		info.setContents(new ArrayList<>(Arrays.asList(text)));
		return info;
	}

	@Test
	public void theTextActionsOpenTheCaptionListWithItsCaptions()
	{
		Application app = StartTestSupport.setUpApp();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((VideoAlbumPage)activity.getSiteManager()).returnVideos(new ArrayList<>(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSiteManager() instanceof VideoLifecycleHelper);

		ArrayList<CaptionInfo> captions = new ArrayList<>();
		// The first two captions overlap from 1500 to 2000 ms and the third follows a gap. The
		// list must still show one row for each caption, three in all.
		captions.add(caption(0, 2000, "first"));
		captions.add(caption(1500, 3000, "second"));
		captions.add(caption(5000, 6000, "third"));
		HashMap<String, Object> params = new HashMap<>();
		params.put("data", captions);
		params.put("fromText", true);
		new ActionSite().openVideoText(activity, params);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof CaptionSelectPage);
		RecyclerView list = ((CaptionSelectPage)activity.getSiteManager()).findViewById(R.id.caption_list);
		CaptionListAdapter adapter = (CaptionListAdapter)list.getAdapter();
		assertEquals(3, adapter.getItemCount());
	}

	/** Android's extractor reads back what the muxer wrote; here a written file reads as one 5 s audio track. */
	@Implements(MediaExtractor.class)
	public static class WrittenAudio extends ShadowMediaExtractor
	{
		/**
		 * First lets the shadow resolve any track already registered for the path. If there is
		 * none and the file holds bytes, it registers one 5 s mono 44.1 kHz track whose samples
		 * are the file's own bytes.
		 */
		@Implementation
		@Override
		protected void setDataSource(String path)
		{
			super.setDataSource(path);
			if(getTrackCount() == 0 && new File(path).length() > 0)
			{
				MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
				// KEY_DURATION is in microseconds, so 5000000 is 5 s.
				format.setLong(MediaFormat.KEY_DURATION, 5000000L);
				try
				{
					ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, Files.readAllBytes(new File(path).toPath()));
				}
				catch(java.io.IOException e)
				{
					// The overridden method declares no checked exceptions, so a read failure is
					// rethrown unchecked.
					throw new IllegalStateException(e);
				}
				// The first call ran before the track existed, so the source is set again to pick
				// up the new track.
				super.setDataSource(path);
			}
		}
	}

	/**
	 * From the editor's text page the track's caption cell opens the caption page; its recognise button exports the film's
	 * audio, asks the caption service for the speech service's keys and a run, sends the audio to
	 * the speech stand-in, and the caption list's ok puts its lines on the text timeline.
	 */
	@Test
	@Config(shadows = WrittenAudio.class)
	public void theCaptionPagesRecogniseButtonPutsTheSpokenLinesOnTheTextTimeline() throws Exception
	{
		// Everything after the start sits in try, so the finally below stops the server and resets
		// VideoTextState even when an assertion fails.
		StubServer.start();
		try
		{
			String clip = ClipToolPagesTest.video("speech.mp4");
			MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
			sound.setLong(MediaFormat.KEY_DURATION, 5000000L);
			// Gives the clip a 5 s audio track of 64 zero bytes, so the export has sound to pull
			// out.
			ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), sound, new byte[64]);
			Application application = StartTestSupport.setUpApp();
			shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			// Unlike the signed-out test, this one first saves an account with a user id and
			// access token. With it, the recognise tap is expected to reach the caption list
			// instead of the sign-in page.
			UserAccount account = SettingManager.getAccount(application);
			account.setUserId("1001");
			account.setAccessToken("token");
			SettingManager.save(application);
			VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			VideoInfo video = new VideoInfo();
			video.initPath(clip);
			// 5000 matches the track's 5 s, and mClipPath is set to the same path as mPath.
			video.initDuration(5000);
			video.mClipPath = video.mPath;
			((VideoAlbumPage)activity.getSiteManager()).returnVideos(new ArrayList<>(Arrays.asList(video)), 1);
			shadowOf(Looper.getMainLooper()).idle();
			VideoLifecycleHelper host = (VideoLifecycleHelper)activity.getSiteManager();
			// a text material on the phone, whose look the captions take
			VideoTextPageTest.downloadText(611, 2, "Hello");

			VideoTextPage text = openTextPage(host);
			tapText(text, R.string.video_text_turn_caption_auto);
			// The caption page is taken as the text page's last child, so the tap must have added
			// it on top.
			TurnCaptionPage page = (TurnCaptionPage)text.getChildAt(text.getChildCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			tapText(page, R.string.video_text_recoginze);
			// Real sleeps between idles let the export and the server calls made on other threads
			// progress. The loop ends as soon as CaptionSelectPage shows, or after 400 rounds.
			for(int i = 0; i < 400 && !(activity.getSiteManager() instanceof CaptionSelectPage); i++)
			{
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Exactly one upload must have reached the handler registered under "/speech/", and
			// the list must hold five rows.
			assertEquals(1, ((SpeechBackend)StubServer.handler("/speech/")).uploads());
			CaptionSelectPage list = (CaptionSelectPage)activity.getSiteManager();
			assertEquals(5, ((RecyclerView)list.findViewById(R.id.caption_list)).getAdapter().getItemCount());

			list.findViewById(R.id.caption_ok).performClick();
			// Two seconds of looper time let the ok's work and the editor's rebuild finish.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
			// the editor, made anew, opens its text page with the lines on its timeline
			text = (VideoTextPage)((VideoLifecycleHelper)activity.getSiteManager()).getSubPage();
			assertEquals(5, text.textManager.count());
			ArrayList<String> lines = new ArrayList<>();
			// The range 0 to 5000 covers the whole 5 s clip.
			for(Object info : text.textManager.getInRange(0, 5000))
			{
				lines.addAll(((VideoTextInfo)info).mTextList);
			}
			// The lines are sorted before comparing, so the order the manager returns them in
			// doesn't matter.
			java.util.Collections.sort(lines);
			assertEquals(Arrays.asList("line1of5", "line2of5", "line3of5", "line4of5", "line5of5"), lines);
		}
		finally
		{
			StubServer.stop();
			ReflectionHelpers.setStaticField(VideoTextState.class, "instance", null);
		}
	}

	/**
	 * Signed out: the editor asks the caption service for its settings as it starts, so the text
	 * page's track shows the caption cell; its tap opens the caption page, whose recognise opens the
	 * sign-in page; back there asks whether to leave, and "Leave" returns to the editor.
	 */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theTracksCaptionCellOpensTheCaptionPageAndItsSignInPageIsLeft() throws Exception
	{
		StubServer.start();
		try
		{
			VideoLifecycleHelper host = VideoBottomBarTest.openEditor(ClipToolPagesTest.video("cell.mp4"));
			VideoAlbumActivity activity = (VideoAlbumActivity)host.getContext();
			VideoTextPage text = openTextPage(host);
			StartTestSupport.drawScreen(activity.getWindow().getDecorView(), "caption-cell");
			tapText(text, R.string.video_text_turn_caption_auto);
			TurnCaptionPage page = (TurnCaptionPage)text.getChildAt(text.getChildCount() - 1);

			tapText(page, R.string.video_text_recoginze);
			assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof LoginWelcomeView);
			// Back goes through the activity as a down and up pair, the way a key press arrives.
			// The idle afterwards lets the leave dialog show.
			for(int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			{
				activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
			}
			shadowOf(Looper.getMainLooper()).idle();
			Dialog ask = ShadowDialog.getLatestDialog();
			assertTrue(ask.isShowing());
			StartTestSupport.drawScreen(ask.getWindow().getDecorView(), "caption-sign-in-leave");
			// The left button is tapped, and the assertion then requires the editor host to be
			// shown again.
			ClipToolPagesTest.tap(ask.findViewById(R.id.tv_left_button));
			assertTrue(activity.getSiteManager() instanceof VideoLifecycleHelper);
		}
		finally
		{
			StubServer.stop();
			ReflectionHelpers.setStaticField(VideoTextState.class, "instance", null);
		}
	}

	/**
	 * The text page's idea tab, then its shop: the material page lists the stand-in's theme of idea
	 * texts (the tabs' words once pushed the idea tab off a phone's screen).
	 */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theIdeaTabsShopListsTheStandInsThemeOfIdeaTexts() throws Exception
	{
		StubServer.start();
		// Called before try so that app is set for the cleanup in finally.
		Application app = StartTestSupport.setUpApp();
		try
		{
			VideoTextPageTest.downloadText(661, 2, "Idea");
			// Theme 761 lists watermark 661, the idea text downloaded just above, so the shop's
			// first theme holds it.
			JsonObject theme = new JsonObject();
			theme.addProperty("id", 761);
			theme.addProperty("name", "Ideas set");
			theme.addProperty("thumb", "/material/files/theme_761_thumb.png");
			JsonArray ids = new JsonArray();
			ids.add(661);
			theme.add("watermarks", ids);
			((MaterialBackend)StubServer.handler("/material/")).add(2, theme);
			// the themes, as the start fetches them
			ThemeResManager.getInstance().updateData(app, null, false);
			VideoLifecycleHelper host = VideoBottomBarTest.openEditor(ClipToolPagesTest.video("idea.mp4"));
			VideoAlbumActivity activity = (VideoAlbumActivity)host.getContext();
			VideoTextPage text = openTextPage(host);
			ArrayList<View> tab = new ArrayList<>();
			text.findViewsWithText(tab, app.getString(R.string.video_text_idea), View.FIND_VIEWS_WITH_TEXT);
			// Tapping at the tab's position on screen reaches it only if nothing covers it there.
			// Its selected state confirms that the tap landed.
			tapOnScreen(activity, tab.get(0));
			assertTrue(tab.get(0).isSelected());
			// the idea list holds the downloaded idea text
			java.util.List<?> ideas = ReflectionHelpers.getField(ReflectionHelpers.getField(VideoBottomBarTest.find(text, VideoTextPanel.class), "listView"), "items");
			// The first idea item's uri must be 661, the text downloaded above.
			assertEquals(661, (int)ReflectionHelpers.getField(ideas.get(0), "uri"));
			StartTestSupport.drawScreen(activity.getWindow().getDecorView(), "video-text-ideas");
			tapOnScreen(activity, ReflectionHelpers.getField(VideoBottomBarTest.find(text, VideoTextPanel.class), "shopBtn"));
			ThemeItemView cell = null;
			// Polls up to 40 times, idling 200 ms each time, for a ThemeItemView to appear in the
			// window.
			for(int i = 0; i < 40 && cell == null; i++)
			{
				StartTestSupport.idle(java.time.Duration.ofMillis(200));
				cell = TextOnPhotoTest.find(activity.getWindow().getDecorView(), ThemeItemView.class);
			}
			assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof ThemeListPage);
			assertTrue(cell != null);
			// Reads the page's first group by reflection; its first theme must be 761.
			java.util.List<?> groups = ReflectionHelpers.getField(activity.getSiteManager(), "groups");
			java.util.List<?> themes = ReflectionHelpers.getField(groups.get(0), "items");
			assertEquals(761, ((ThemeItem)themes.get(0)).id);
			StartTestSupport.drawScreen(activity.getWindow().getDecorView(), "video-text-idea-store");
		}
		finally
		{
			// Removes theme 761 from the theme database if it was stored, clears the manager's
			// in-memory data and forgets text 661, so later tests don't see them.
			ThemeResManager themes = ThemeResManager.getInstance();
			ThemeRes stored = ResourceUtils.getById(themes.getResList(themes.getDatabase()), 761);
			if(stored != null) themes.deleteItem(app, stored);
			themes.clearData();
			VideoTextPageTest.forgetTexts(661);
			ReflectionHelpers.setStaticField(VideoTextState.class, "instance", null);
		}
	}

	/** a finger's tap at the view's middle, on the screen (the view on top there takes it) */
	private static void tapOnScreen(android.app.Activity activity, View v)
	{
		// Adds half the view's size to its window position to get its centre. For example, a
		// 200x80 view at (40, 1000) is tapped at (140, 1040). Sending the events to the decor view
		// lets normal hit testing choose the target.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
		VideoBottomBarTest.idle();
	}

	/** The text page from the editor's bar, once the editor holds the caption service's settings. */
	private static VideoTextPage openTextPage(VideoLifecycleHelper host) throws InterruptedException
	{
		// Waits up to 100 rounds of 20 ms for VideoTextState to be ready, then taps the TEXT
		// button anyway if the cap is reached.
		for(int i = 0; i < 100 && !VideoTextState.getInstance().isReady(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		VideoBottomBarTest.tap(host, VideoBottomView.BUTTON.TEXT);
		return (VideoTextPage)host.getSubPage();
	}

	private static void tapText(View root, int text)
	{
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches ignoring case and on any substring, so a longer label with the
		// same words could be picked first. A missing label fails at get(0) with
		// IndexOutOfBoundsException.
		root.findViewsWithText(found, root.getContext().getString(text), View.FIND_VIEWS_WITH_TEXT);
		ClipToolPagesTest.tap(found.get(0));
	}

	/** The weather text's request (as the text panel makes it for a place) is answered for that place. */
	@Test
	public void theWeatherRequestIsAnsweredForThePlace()
	{
		StubServer.start();
		try
		{
			// The result is read at once, with no looper idling, so fetchLocationInfo returns only
			// after the server has answered and the answer has been parsed.
			WeatherInfo weather = LocationInfoLoader.fetchLocationInfo(RuntimeEnvironment.getApplication(), new LatLonPoint(20, 110), "Haikou");
			assertEquals("20", weather.temperature);
			assertEquals("Cloudy", weather.weatherEn);
		}
		finally
		{
			StubServer.stop();
		}
	}

	/** A weather answer that succeeds (ret_code 0) without a ret_msg is read all the same. */
	@Test
	public void aWeatherAnswerWithoutAMessageIsRead()
	{
		WeatherInfo weather = new WeatherInfo();
		// The expected values come from ret_data: temperature_now gives temperature and weather_en
		// gives weatherEn. The outer code is 200 and ret_code is 0.
		weather.handleResponse("{\"code\":200,\"message\":\"ok\",\"data\":{\"ret_code\":0,\"ret_data\":"
				+ "{\"city\":\"Haikou\",\"weather_cn\":\"多云\",\"weather_en\":\"Cloudy\",\"temperature_now\":\"20\"}}}");
		assertEquals("20", weather.temperature);
		assertEquals("Cloudy", weather.weatherEn);
	}
}
