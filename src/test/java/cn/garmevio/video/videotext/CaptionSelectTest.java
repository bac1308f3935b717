package cn.garmevio.video.videotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.site.ActionSite;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;
import cn.garmevio.video.videotext.capition.adapter.CaptionListAdapter;
import cn.garmevio.video.videotext.model.CaptionInfo;
import cn.garmevio.video.videotext.model.CaptionSelectPage;
import cn.garmevio.video.videotext.turnCation.xunfei.XftjFileTrans;
import cn.garmevio.video.videotext.weather.WeatherInfo;

import com.amap.api.services.core.LatLonPoint;

import stubserver.SpeechBackend;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

	/**
	 * The caption page's speech request (XftjFileTrans, as TurnCaptionPage runs it on the film's
	 * audio) goes to the stand-in, whose transcript comes back as timed caption lines.
	 */
	@Test
	public void theSpeechRequestReachesTheServerAndGivesTimedCaptions() throws Exception
	{
		StubServer.start();
		try
		{
			File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "film.aac");
			try(FileOutputStream out = new FileOutputStream(audio))
			{
				out.write(new byte[256]);
			}
			XftjFileTrans trans = new XftjFileTrans();
			trans.init("app", "key");
			ArrayList<Integer> start = new ArrayList<>();
			ArrayList<Integer> end = new ArrayList<>();
			ArrayList<String> text = new ArrayList<>();
			assertEquals(0, trans.process(audio.getPath(), start, end, text));
			assertEquals(Arrays.asList("line1of1"), text);
			assertEquals(0, (int)start.get(0));
			assertEquals(1000, (int)end.get(0));
			assertEquals(1, ((SpeechBackend)StubServer.handler("/speech/")).uploads());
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
