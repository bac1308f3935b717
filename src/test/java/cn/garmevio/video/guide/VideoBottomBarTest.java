package cn.garmevio.video.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.beautify.IconTextButton;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.clip2.DurationSelectView;
import cn.garmevio.video.clip2.VideoClipPage;
import cn.garmevio.video.frame.FrameAdjustPage;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoFeature.VideoAdvancePage;
import cn.garmevio.video.videoFeature.VideoBottomView;
import cn.garmevio.video.videoFeature.view.FeatureMenuView;
import cn.garmevio.video.videoFilter.VideoFilterPage;
import cn.garmevio.video.videoVoiceOver.VoiceOverRecordPage;
import cn.garmevio.video.videotext.VideoTextPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editor's bottom bar: its buttons open their pages over the editor, and back from a page
 * returns to the bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoBottomBarTest
{
	@Test
	public void theTextButtonOpensTheTextPageAndBackReturnsToTheBar() throws Exception
	{
		VideoLifecycleHelper host = openEditor();
		View bar = tap(host, VideoBottomView.BUTTON.TEXT);
		assertTrue(host.getSubPage() instanceof VideoTextPage);
		assertEquals(View.GONE, bar.getVisibility());

		// no text before and none now: back leaves the page at once
		host.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getSubPage());
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void theVoiceOverButtonOpensTheRecordPage() throws Exception
	{
		VideoLifecycleHelper host = openEditor();
		tap(host, VideoBottomView.BUTTON.VOICE_OVER);
		assertTrue(host.getSubPage() instanceof VoiceOverRecordPage);

		// nothing recorded: back leaves without asking
		host.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getSubPage());
	}

	@Test
	public void theAdvancedButtonOpensTheClipToolsAndTheCanvasPage() throws Exception
	{
		VideoLifecycleHelper host = openEditor();
		tap(host, VideoBottomView.BUTTON.ADVANCE);
		assertTrue(host.getSubPage() instanceof VideoAdvancePage);
		VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();

		feature(advance, R.string.video_feature_canvas).performClick();
		idle();
		assertNotNull(find(advance, FrameAdjustPage.class));
		// back from the canvas page returns to the menu
		host.onBack();
		idle();
		assertNull(find(advance, FrameAdjustPage.class));

		// "finish" leaves the menu for the bar
		host.onBack();
		idle();
		assertNull(host.getSubPage());
	}

	@Test
	public void theAdvancedMenusFilterPageKeepsTheChosenFilterOnTheClip() throws Exception
	{
		VideoLifecycleHelper host = openEditor();
		FilterRes filter = new FilterRes();
		filter.m_id = 31;
		filter.m_name = "Mist";
		filter.m_type = BaseRes.TYPE_DOWNLOADED;
		filter.m_resType = ResType.FILTER_INTERPLUS.GetValue();
		filter.m_alpha = 100;
		// its colour table, a downloaded picture
		File table = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mist.png");
		try(FileOutputStream out = new FileOutputStream(table))
		{
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		filter.m_tablePic = table.getPath();
		assertTrue(FilterResManager.getInstance().saveItem(filter));
		try
		{
			tap(host, VideoBottomView.BUTTON.ADVANCE);
			VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();
			feature(advance, R.string.video_feature_filter).performClick();
			idle();
			VideoFilterPage page = find(advance, VideoFilterPage.class);
			ArrayList<View> items = new ArrayList<>();
			page.findViewsWithText(items, "Mist", View.FIND_VIEWS_WITH_TEXT);
			items.get(0).performClick();
			host.getEditor().actionBar.getRightImageBtn().performClick();
			idle();
			assertNull(find(advance, VideoFilterPage.class));
			assertEquals(31, host.getEditor().getClipAt(0).mFilterUri);
			assertTrue(host.getEditor().dirty);
		}
		finally
		{
			FilterResManager manager = FilterResManager.getInstance();
			FilterRes stored = ResourceUtils.getById(manager.getResList(manager.getDatabase()), 31);
			if(stored != null) manager.deleteItem(RuntimeEnvironment.getApplication(), stored);
			manager.clearData();
		}
	}

	/** On a phone's screen, taller than it is wide, so the page under the square preview has room for the timeline. */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	public void theAdvancedMenusTrimCutsTheSelectedClipAndReturnsToTheMenu() throws Exception
	{
		VideoLifecycleHelper host = openEditor(ClipToolPagesTest.video("menu-trim.mp4"));
		tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();
		feature(advance, R.string.video_feature_clip).performClick();
		idle();
		VideoClipPage page = find(advance, VideoClipPage.class);
		// the 2 s option, then OK
		ClipToolPagesTest.tap(find(page, DurationSelectView.class).getChildAt(2));
		host.getEditor().actionBar.getRightImageBtn().performClick();
		for(int i = 0; i < 50 && find(advance, VideoClipPage.class) != null; i++)
		{
			Thread.sleep(20);
			idle();
		}
		assertNull(find(advance, VideoClipPage.class));
		VideoInfo clip = host.getEditor().getClipAt(0);
		assertEquals(2000, clip.getClipEndTime() - clip.getClipStartTime(), 100);
	}

	@Test
	public void theAdvancedMenuDeletesTheSelectedClipOnceConfirmed() throws Exception
	{
		VideoLifecycleHelper host = openEditor(ClipToolPagesTest.video("a.mp4"), ClipToolPagesTest.video("b.mp4"));
		tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();
		feature(advance, R.string.video_feature_delete).performClick();
		idle();
		assertEquals(2, host.getEditor().getClipCount());
		ShadowDialog.getLatestDialog().findViewById(R.id.caption_tip_confirm).performClick();
		idle();
		assertEquals(1, host.getEditor().getClipCount());
		assertTrue(host.getEditor().dirty);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The advanced menu's button of the label. */
	private static View feature(View root, int label)
	{
		FeatureMenuView menu = find(root, FeatureMenuView.class);
		ArrayList<View> out = new ArrayList<>();
		menu.findViewsWithText(out, root.getContext().getString(label), View.FIND_VIEWS_WITH_TEXT);
		View v = out.get(0);
		while(!(v instanceof IconTextButton)) v = (View)v.getParent();
		return v;
	}

	private static <T> T find(View v, Class<T> type)
	{
		if(type.isInstance(v)) return type.cast(v);
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				T found = find(((ViewGroup)v).getChildAt(i), type);
				if(found != null) return found;
			}
		}
		return null;
	}

	/** Taps the bar's button; returns the bar. */
	private static View tap(VideoLifecycleHelper host, VideoBottomView.BUTTON button)
	{
		ViewGroup content = (ViewGroup)host.getEditor().actionBar.getParent();
		View bar = content.getChildAt(content.getChildCount() - 1);
		ClipToolPagesTest.tap(bar.findViewWithTag(button.getType()));
		return bar;
	}

	private static VideoLifecycleHelper openEditor() throws Exception
	{
		return openEditor(ClipToolPagesTest.video("bar.mp4"));
	}

	/** The editor on 5 s clips, handed to it as the album does. */
	private static VideoLifecycleHelper openEditor(String... paths) throws Exception
	{
		VideoEditController editor = ClipToolPagesTest.openEditor(paths);
		HashMap<String, Object> params = new HashMap<>();
		params.put("videos", new ArrayList<>(editor.getClips()));
		params.put("ratio", 1);
		VideoLifecycleHelper host = (VideoLifecycleHelper)((BaseFrameworkActivity)editor.controlPanel.getContext()).getSiteManager();
		host.SetData(params);
		return host;
	}
}
