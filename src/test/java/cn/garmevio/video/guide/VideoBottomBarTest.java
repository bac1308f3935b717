package cn.garmevio.video.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.videoFeature.VideoBottomView;
import cn.garmevio.video.videoVoiceOver.VoiceOverRecordPage;
import cn.garmevio.video.videotext.VideoTextPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

	/** Taps the bar's button; returns the bar. */
	private static View tap(VideoLifecycleHelper host, VideoBottomView.BUTTON button)
	{
		ViewGroup content = (ViewGroup)host.getEditor().actionBar.getParent();
		View bar = content.getChildAt(content.getChildCount() - 1);
		ClipToolPagesTest.tap(bar.findViewWithTag(button.getType()));
		return bar;
	}

	/** The editor on a 5 s clip, handed to it as the album does. */
	private static VideoLifecycleHelper openEditor() throws Exception
	{
		VideoEditController editor = ClipToolPagesTest.openEditor(ClipToolPagesTest.video("bar.mp4"));
		HashMap<String, Object> params = new HashMap<>();
		params.put("videos", new ArrayList<>(Collections.singletonList(editor.getClipAt(0))));
		params.put("ratio", 1);
		VideoLifecycleHelper host = (VideoLifecycleHelper)((BaseFrameworkActivity)editor.controlPanel.getContext()).getSiteManager();
		host.SetData(params);
		return host;
	}
}
