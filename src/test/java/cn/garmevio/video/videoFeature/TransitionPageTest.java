/*
 * Drives the editor's transition page, mostly by taps on a phone-sized screen, opening it on the
 * cut after the first clip from the strip's cover cell. The tests check that a picked transition,
 * its speed and apply-to-all land in the clips' TransitionDataInfo, and that the Special tab
 * labels its zoom cells. They also check that a member lock is centred on its button, and that
 * leaving by finish keeps the pick and the preview player alive. The search helpers walk the view
 * tree depth-first and return the first match.
 */
package cn.garmevio.video.videoFeature;

import static cn.garmevio.video.clip2.ClipToolPagesTest.openEditor;
import static cn.garmevio.video.clip2.ClipToolPagesTest.tap;
import static cn.garmevio.video.clip2.ClipToolPagesTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.video.guide.VideoBottomBarTest;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.videoFeature.cell.VideoCoverCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The transition page of the editor's advanced menu, opened on the cut after the first clip: a
 * transition picked there goes to that clip and stays when "finish" leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionPageTest
{
	/**
	 * Finds the first view tagged with a TransitionDataInfo whose id is neither notId nor 0;
	 * passing the clip's current id yields a transition that differs from it.
	 */
	private static View findTransition(View v, int notId)
	{
		if(v.getTag() instanceof TransitionDataInfo && ((TransitionDataInfo)v.getTag()).mID != notId && ((TransitionDataInfo)v.getTag()).mID != 0)
		{
			return v;
		}
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				View found = findTransition(((ViewGroup)v).getChildAt(i), notId);
				if(found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Finds the first view tagged with a transition of exactly this id, or returns null.
	 */
	private static View findTransitionOf(View v, int id)
	{
		if(v.getTag() instanceof TransitionDataInfo && ((TransitionDataInfo)v.getTag()).mID == id) return v;
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				View found = findTransitionOf(((ViewGroup)v).getChildAt(i), id);
				if(found != null) return found;
			}
		}
		return null;
	}

	/** Taps the strip's transition button: the page it opens. */
	private static TransitionPage openTransitions(VideoLifecycleHelper host)
	{
		// The strip's cover cell is looked up in the host's view tree; if no page appears, the
		// result is null.
		tap(VideoBottomBarTest.find((View)host, VideoCoverCell.class).getTransitionBtn());
		return VideoBottomBarTest.find((View)host, TransitionPage.class);
	}

	/** Taps the action bar's "finish". */
	private static void tapFinish(VideoEditController editor, View page)
	{
		java.util.ArrayList<View> finish = new java.util.ArrayList<>();
		// Collects the action bar's views whose text contains the finish string; get(0) fails if
		// there is none.
		editor.actionBar.findViewsWithText(finish, page.getContext().getString(cn.garmevio.interphoto2.R.string.finish), View.FIND_VIEWS_WITH_TEXT);
		tap(finish.get(0));
	}

	/** The preview player's command thread still takes commands (a fault on it ends it). */
	private static boolean playerRunsOn(VideoEditController editor) throws Exception
	{
		// Reads the video view's private field player by reflection, then that player's handler; a
		// field with another name throws.
		java.lang.reflect.Field playerField = editor.videoView.getClass().getDeclaredField("player");
		playerField.setAccessible(true);
		Object player = playerField.get(editor.videoView);
		java.lang.reflect.Field handlerField = player.getClass().getDeclaredField("handler");
		handlerField.setAccessible(true);
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		((android.os.Handler)handlerField.get(player)).post(done::countDown);
		// Posts a countdown to that handler and waits up to 5 s; false means the runnable never
		// ran in time.
		return done.await(5, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** By taps on a phone's screen: the menu's strip, the cut after the first clip, a transition, then "finish". */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aPickedTransitionGoesToTheClipBeforeTheCut() throws Exception
	{
		// Two clips, so there is one cut between them.
		VideoLifecycleHelper host = VideoBottomBarTest.openEditor(video("t1.mp4"), video("t2.mp4"));
		VideoEditController editor = host.getEditor();
		// Opens the advanced menu, where the strip with its cover cell is found.
		VideoBottomBarTest.tap(host, VideoBottomView.BUTTON.ADVANCE);
		TransitionPage page = openTransitions(host);
		// Picks any transition other than the clip's current one, so the tap makes a real change.
		View item = findTransition(page, editor.getClipAt(0).mTransitionDataInfo.mID);
		int picked = ((TransitionDataInfo)item.getTag()).mID;
		tap(item);
		assertEquals(picked, editor.getClipAt(0).mTransitionDataInfo.mID);
		assertTrue(editor.dirty);

		// the strip's "Special" tab shows the zoom transitions under their names
		tap(findText(page, page.getContext().getString(cn.garmevio.interphoto2.R.string.transitiontype_super)));
		// Paired by index: the cell tagged 4102 must read Zoom in and the one tagged 4101 must
		// read Zoom out.
		String[] names = {"Zoom in", "Zoom out"};
		int[] ids = {4102, 4101};
		for(int i = 0; i < ids.length; i++)
		{
			cn.garmevio.video.videoFeature.cell.FeatureCell cell = (cn.garmevio.video.videoFeature.cell.FeatureCell)findTransitionOf(page, ids[i]);
			// The icon has to pass onScreen as well as carry the name.
			assertTrue(cn.garmevio.interphoto2.StartTestSupport.onScreen(cell.getIcon()));
			assertEquals(names[i], cell.getIcon().getText().toString());
		}
		cn.garmevio.interphoto2.StartTestSupport.drawScreen(page.getRootView(), "transition-zoom");

		// Leaving by finish removes the page, keeps the pick and leaves the player's command
		// thread taking commands.
		tapFinish(editor, page);
		assertNull(VideoBottomBarTest.find((View)host, TransitionPage.class));
		assertEquals(picked, editor.getClipAt(0).mTransitionDataInfo.mID);
		assertTrue(playerRunsOn(editor));
	}

	/** A cut set to the fast speed, the page left and opened again on it: the speed button goes on to slow. */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void theSpeedButtonGoesOnFromTheCutsOwnSpeed() throws Exception
	{
		VideoLifecycleHelper host = VideoBottomBarTest.openEditor(video("s1.mp4"), video("s2.mp4"));
		VideoEditController editor = host.getEditor();
		VideoBottomBarTest.tap(host, VideoBottomView.BUTTON.ADVANCE);
		TransitionPage page = openTransitions(host);
		tap(findTransition(page, editor.getClipAt(0).mTransitionDataInfo.mID));
		// Setting the middle speed stores 1 on clip 0 before the page is left.
		tap(findText(page, page.getContext().getString(cn.garmevio.interphoto2.R.string.transition_speed_middle)));
		assertEquals(1, editor.getClipAt(0).mTransitionDataInfo.mTransitionSpeed);
		tapFinish(editor, page);

		// A new page opens on the same cut; the next speed tap gives 2, so the page starts from
		// the stored 1.
		page = openTransitions(host);
		tap(findText(page, page.getContext().getString(cn.garmevio.interphoto2.R.string.transition_speed_fast)));
		assertEquals(2, editor.getClipAt(0).mTransitionDataInfo.mTransitionSpeed);
	}

	/** One clip that keeps a member-only transition, opened by a user who is no member: its lock sits over that transition's button, not over the add button. */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void theLockOfAMemberTransitionSitsOverItsButton() throws Exception
	{
		VideoLifecycleHelper host = VideoBottomBarTest.openEditor(video("l1.mp4"));
		// Clip 0 gets transition 4124 directly, before the menu builds the strip.
		host.getEditor().getClipAt(0).mTransitionDataInfo = new TransitionDataInfo(4124);
		VideoBottomBarTest.tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoCoverCell cell = VideoBottomBarTest.find((View)host, VideoCoverCell.class);
		View lock = null;
		// The cell's last ImageView child is taken as the lock.
		for(int i = 0; i < cell.getChildCount(); i++)
		{
			if(cell.getChildAt(i) instanceof android.widget.ImageView) lock = cell.getChildAt(i);
		}
		assertEquals(View.VISIBLE, lock.getVisibility());
		int[] at = new int[2];
		lock.getLocationOnScreen(at);
		// Horizontal centres are compared within 1 px: a lock at x 100 that is 40 px wide centres
		// at 120, so the button's centre must be 119 to 121.
		int lockMiddle = at[0] + lock.getWidth() / 2;
		cell.getTransitionBtn().getLocationOnScreen(at);
		assertEquals(at[0] + cell.getTransitionBtn().getWidth() / 2, lockMiddle, 1);
	}

	@Test
	public void applyToAllGivesEveryCutThePickedTransition() throws Exception
	{
		// Three clips give two cuts.
		VideoEditController editor = openEditor(video("a1.mp4"), video("a2.mp4"), video("a3.mp4"));
		// Builds the progress strip and the page by hand, with the clips and the transitions of
		// the title and end films, instead of opening them by taps.
		cn.garmevio.video.videoFeature.progress.VideoProgressLayout strip = new cn.garmevio.video.videoFeature.progress.VideoProgressLayout(editor.controlPanel.getContext());
		strip.setVideosWithTransitions(editor.getClips(), editor.getTitleFilm().getTransitionDataInfo(), editor.getEndFilm().getTransitionDataInfo());
		editor.featurePanel = strip;
		TransitionPage page = new TransitionPage(editor.controlPanel.getContext(), new TransitionSite(), editor);
		page.initActionBar();
		page.SetData(new java.util.HashMap<>());
		((ViewGroup)editor.actionBar.getParent().getParent()).addView(page, new android.widget.FrameLayout.LayoutParams(-1, -1));
		// Chooses the cut the page edits; the pick below lands on clip 0.
		page.selectTransition(1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View item = findTransition(page, editor.getClipAt(0).mTransitionDataInfo.mID);
		int picked = ((TransitionDataInfo)item.getTag()).mID;
		item.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Before apply-to-all, the second cut still differs from the pick.
		assertTrue(editor.getClipAt(1).mTransitionDataInfo.mID != picked);

		cn.garmevio.video.clip2.ClipToolPagesTest.tap(findText(page, page.getContext().getString(cn.garmevio.interphoto2.R.string.applyToAllTransition)));
		// both cuts between the three clips take it
		assertEquals(picked, editor.getClipAt(0).mTransitionDataInfo.mID);
		assertEquals(picked, editor.getClipAt(1).mTransitionDataInfo.mID);
	}

	/**
	 * Exact text match, depth-first in child order; returns null if nothing matches.
	 */
	private static View findText(View v, String text)
	{
		if(v instanceof android.widget.TextView && text.equals(((android.widget.TextView)v).getText().toString())) return v;
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				View found = findText(((ViewGroup)v).getChildAt(i), text);
				if(found != null) return found;
			}
		}
		return null;
	}
}
