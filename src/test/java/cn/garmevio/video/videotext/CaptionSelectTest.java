package cn.garmevio.video.videotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.site.ActionSite;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;
import cn.garmevio.video.videotext.capition.adapter.CaptionListAdapter;
import cn.garmevio.video.videotext.model.CaptionInfo;
import cn.garmevio.video.videotext.model.CaptionSelectPage;
import cn.garmevio.video.videotext.turncaption.TurnCaptionPage;
import cn.garmevio.video.videotext.weather.WeatherInfo;
import cn.garmevio.video.videoFeature.VideoBottomView;

import com.amap.api.services.core.LatLonPoint;

import stubserver.SpeechBackend;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Subtitles from speech: from the editor, the text actions open the caption list with the
 * recognised captions, one row each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptionSelectTest
{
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
		@Implementation
		@Override
		protected void setDataSource(String path)
		{
			super.setDataSource(path);
			if(getTrackCount() == 0 && new File(path).length() > 0)
			{
				MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
				format.setLong(MediaFormat.KEY_DURATION, 5000000L);
				try
				{
					ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, Files.readAllBytes(new File(path).toPath()));
				}
				catch(java.io.IOException e)
				{
					throw new IllegalStateException(e);
				}
				super.setDataSource(path);
			}
		}
	}

	/**
	 * From the editor's text page the caption page opens; its recognise button exports the film's
	 * audio, asks the caption service for the speech service's keys and a run, sends the audio to
	 * the speech stand-in, and the caption list's ok puts its lines on the text timeline.
	 */
	@Test
	@Config(shadows = WrittenAudio.class)
	public void theCaptionPagesRecogniseButtonPutsTheSpokenLinesOnTheTextTimeline() throws Exception
	{
		StubServer.start();
		try
		{
			String clip = ClipToolPagesTest.video("speech.mp4");
			MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
			sound.setLong(MediaFormat.KEY_DURATION, 5000000L);
			ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), sound, new byte[64]);
			shadowOf(StartTestSupport.setUpApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			VideoInfo video = new VideoInfo();
			video.initPath(clip);
			video.initDuration(5000);
			video.mClipPath = video.mPath;
			((VideoAlbumPage)activity.getSiteManager()).returnVideos(new ArrayList<>(Arrays.asList(video)), 1);
			shadowOf(Looper.getMainLooper()).idle();
			VideoLifecycleHelper host = (VideoLifecycleHelper)activity.getSiteManager();
			VideoEditController editor = host.getEditor();
			// a text material on the phone, whose look the captions take
			VideoTextPageTest.downloadText(611, 2, "Hello");
			UserAccount account = SettingManager.getAccount(activity);
			account.setUserId("1001");
			account.setAccessToken("token");
			SettingManager.save(activity);
			// as MyApplication's start does (the test's application is a plain one)
			app.network.AppConfig.init(activity);

			ViewGroup content = (ViewGroup)editor.actionBar.getParent();
			ClipToolPagesTest.tap(content.getChildAt(content.getChildCount() - 1).findViewWithTag(VideoBottomView.BUTTON.TEXT.getType()));
			VideoTextPage text = (VideoTextPage)host.getSubPage();
			// what the timeline's caption tap calls
			text.onConfirm();
			TurnCaptionPage page = (TurnCaptionPage)text.getChildAt(text.getChildCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			ArrayList<View> found = new ArrayList<>();
			page.findViewsWithText(found, activity.getString(R.string.video_text_recoginze), View.FIND_VIEWS_WITH_TEXT);
			ClipToolPagesTest.tap(found.get(0));
			for(int i = 0; i < 400 && !(activity.getSiteManager() instanceof CaptionSelectPage); i++)
			{
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(1, ((SpeechBackend)StubServer.handler("/speech/")).uploads());
			CaptionSelectPage list = (CaptionSelectPage)activity.getSiteManager();
			assertEquals(5, ((RecyclerView)list.findViewById(R.id.caption_list)).getAdapter().getItemCount());

			list.findViewById(R.id.caption_ok).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
			// the editor, made anew, opens its text page with the lines on its timeline
			text = (VideoTextPage)((VideoLifecycleHelper)activity.getSiteManager()).getSubPage();
			assertEquals(5, text.textManager.count());
			ArrayList<String> lines = new ArrayList<>();
			for(Object info : text.textManager.getInRange(0, 5000))
			{
				lines.addAll(((VideoTextInfo)info).mTextList);
			}
			java.util.Collections.sort(lines);
			assertEquals(Arrays.asList("line1of5", "line2of5", "line3of5", "line4of5", "line5of5"), lines);
		}
		finally
		{
			StubServer.stop();
		}
	}

	/** The weather text's request (as the text panel makes it for a place) is answered for that place. */
	@Test
	public void theWeatherRequestIsAnsweredForThePlace()
	{
		StubServer.start();
		try
		{
			WeatherInfo weather = LocationInfoLoader.fetchLocationInfo(RuntimeEnvironment.getApplication(), new LatLonPoint(20, 110), "Haikou");
			assertEquals("20", weather.temperature);
			assertEquals("Cloudy", weather.weatherEn);
		}
		finally
		{
			StubServer.stop();
		}
	}
}
