package cn.garmevio.video.frame;

import static cn.garmevio.video.clip2.ClipToolPagesTest.open;
import static cn.garmevio.video.clip2.ClipToolPagesTest.openEditor;
import static cn.garmevio.video.clip2.ClipToolPagesTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.guide.VideoBottomBarTest;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.render2.view.VideoPlayInfo;
import cn.garmevio.video.videoFeature.VideoAdvancePage;
import cn.garmevio.video.videoFeature.VideoBottomView;
import cn.garmevio.video.videoFeature.view.FrameNinePalacesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The canvas page of the editor's advanced menu: OK stores the page's frame in the clip and goes
 * back to the menu; back leaves the clip's frame as it was. (The flips and scaling themselves
 * act on the GL preview's clip once its surface is ready, which does not happen here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameAdjustPageTest
{
	@Test
	public void okKeepsThePagesFrameInTheClipAndBackDropsIt() throws Exception
	{
		VideoEditController editor = openEditor(video("frame.mp4"));
		final int[] back = {0};
		FrameAdjustSite site = new FrameAdjustSite()
		{
			@Override
			public void goBack(Context context)
			{
				back[0]++;
			}
		};
		assertNull(editor.currentClip.mFrameInfo);
		FrameAdjustPage page = new FrameAdjustPage(editor.controlPanel.getContext(), site, editor);
		open(editor, page);
		editor.actionBar.getRightImageBtn().performClick();
		assertEquals(1, back[0]);
		VideoPlayInfo.FrameInfo saved = editor.currentClip.mFrameInfo;
		assertNotNull(saved);

		FrameAdjustPage again = new FrameAdjustPage(editor.controlPanel.getContext(), site, editor);
		open(editor, again);
		again.onBack();
		assertEquals(2, back[0]);
		assertSame(saved, editor.currentClip.mFrameInfo);
	}

	@Test
	public void goingToTheBackgroundPausesTheCanvasPagesPreview() throws Exception
	{
		VideoLifecycleHelper host = VideoBottomBarTest.openEditor(video("pause.mp4"));
		VideoBottomBarTest.tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();
		VideoBottomBarTest.feature(advance, R.string.video_feature_canvas).performClick();
		VideoBottomBarTest.idle();
		// a tap on the grid plays the clip
		ClipToolPagesTest.tap(VideoBottomBarTest.find(advance, FrameNinePalacesView.class));
		assertTrue(host.getEditor().videoView.isPlaying());
		// the app goes to the background
		advance.onPause();
		assertFalse(host.getEditor().videoView.isPlaying());
	}
}
