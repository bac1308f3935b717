/*
 * Drives video drafts through the album activity under Robolectric. openEditor starts the
 * activity, moves to the editor and loads one clip, keeping the activity's controller in a field
 * so tests can pause it. The save paths are then exercised: back from the editor, and pause for a
 * crash draft. Drafts are read through the DraftManager2 singleton. Because drafts and
 * VideoExitHelper.exitDialogShown outlive one test, each test removes what it wrote and restores
 * the flag in a finally block.
 */
package cn.garmevio.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.draft.bean.DraftTitleVideoInfo;
import cn.garmevio.video.draft.bean2.DraftTitleBean;
import cn.garmevio.video.draft.page.DraftPage;
import cn.garmevio.video.draftcache.DraftListener;
import cn.garmevio.video.draftcache.DraftManager;
import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Video drafts: a draft saved from the editor is listed in the draft box (opened from the album's
 * draft button) and reopens in the editor with its clip; an edit left by a crash is written when
 * the activity pauses and is offered again by the exit helper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoDraftTest
{
	/**
	 * Set by openEditor and read afterwards through get(). It is kept so a test can drive the
	 * lifecycle, as controller.pause() does.
	 */
	private ActivityController<VideoAlbumActivity> controller;

	/**
	 * Opens the editor the way the album does, with an empty hand-off, then loads one 5000 ms clip
	 * whose clip path is its source path. The editor returned is the one the site manager holds at
	 * that moment.
	 */
	private VideoEditController openEditor(String clipPath)
	{
		Application app = StartTestSupport.setUpApp();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		controller = Robolectric.buildActivity(VideoAlbumActivity.class).setup();
		VideoAlbumActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		((VideoAlbumPage)activity.getSiteManager()).returnVideos(new ArrayList<>(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		VideoEditController editor = ((VideoLifecycleHelper)activity.getSiteManager()).getEditor();
		VideoInfo clip = new VideoInfo();
		clip.initPath(clipPath);
		clip.initDuration(5000);
		clip.mClipPath = clip.mPath;
		ArrayList<VideoInfo> clips = new ArrayList<>();
		clips.add(clip);
		editor.loadFromLists(activity, clips, 1);
		return editor;
	}

	/**
	 * Writes four bytes into the cache directory. This file is not registered with the media
	 * extractor, so only its path and its existence matter.
	 */
	private static String clipFile(String name) throws Exception
	{
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(new byte[]{1, 2, 3, 4});
		}
		return file.getPath();
	}

	/**
	 * Up to 250 rounds of a 20 ms sleep plus a looper idle, about 5 s of sleeping. It returns
	 * silently on timeout, so callers assert their condition afterwards.
	 */
	private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 250 && !done.call(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Deletes the draft a test saved and waits until it is gone. */
	private static void deleteDraft(VideoAlbumActivity activity, DraftOrderData order) throws Exception
	{
		// A one-element array, so the anonymous listener can set a flag the lambda below can read.
		final boolean[] deleted = new boolean[1];
		// onFail does nothing, so a failed delete only shows as idleUntil running out its 250
		// rounds.
		DraftManager2.getInstance(activity).deleteDraft(order, new DraftListener()
		{
			@Override
			public void onDone()
			{
				deleted[0] = true;
			}

			@Override
			public void onFail()
			{
			}
		});
		idleUntil(() -> deleted[0]);
	}

	/**
	 * Depth-first search for a TextView whose text equals the string exactly. It returns the first
	 * match in tree order, or null.
	 */
	private static TextView findText(View view, String text)
	{
		if(view instanceof TextView && text.equals(((TextView)view).getText().toString())) return (TextView)view;
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				TextView found = findText(((ViewGroup)view).getChildAt(i), text);
				if(found != null) return found;
			}
		}
		return null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDraftKeptOnLeavingTheEditorIsListedInTheDraftBoxAndReopens() throws Exception
	{
		String path = clipFile("draft_clip.mp4");
		VideoEditController editor = openEditor(path);
		VideoAlbumActivity activity = controller.get();
		// The count taken before the edit lets the wait detect the new draft even when older
		// drafts are already stored.
		int before = DraftManager2.getInstance(activity).getDraftCount();
		// an edit, then back leaves the editor for the album and keeps the edit as a draft
		editor.setRatio(3);
		activity.getSiteManager().onBack();
		shadowOf(Looper.getMainLooper()).idle();
		idleUntil(() -> DraftManager2.getInstance(activity).getDraftCount() > before);
		DraftManager.getInstance().setPendingDraft(null);
		// The first order is taken as the draft just saved. The finally block deletes that same
		// order, so the draft does not stay in storage for later tests.
		DraftOrderData order = DraftManager2.getInstance(activity).getOrders().get(0);
		try
		{
			// the album, whose draft button opens the draft box
			assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoAlbumPage);
			activity.findViewById(R.id.mDraftBtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof DraftPage);
			DraftPage page = (DraftPage)activity.getSiteManager();

			RecyclerView list = page.findViewById(R.id.draft_recycleview);
			// The adapter must show one row per stored order, drafts from before this test
			// included.
			assertEquals(DraftManager2.getInstance(activity).getOrders().size(), list.getAdapter().getItemCount());
			// Measuring and laying out the whole window at 1080 by 1920 makes the list bind its
			// rows. Without it, findViewHolderForAdapterPosition(0) has no holder to return.
			View screen = activity.getWindow().getDecorView();
			screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 1080, 1920);
			// the row reads its count of clips
			assertEquals("Clips: 1", ((TextView)list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draft_segment)).getText().toString());
			StartTestSupport.drawScreen(screen, "draft-box");
			list.findViewHolderForAdapterPosition(0).itemView.performClick();
			idleUntil(() -> activity.getSiteManager() instanceof VideoLifecycleHelper);

			assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoLifecycleHelper);
			VideoEditController reopened = ((VideoLifecycleHelper)activity.getSiteManager()).getEditor();
			assertEquals(1, reopened.getClipCount());
			assertEquals(path, reopened.getClips().get(0).mPath);
			// The ratio of 3 set before leaving the editor must come back with the reopened draft.
			assertEquals(3, reopened.getPlayRatio());
		}
		finally
		{
			deleteDraft(activity, order);
		}
	}

	/** An old draft's title clip keeps its caption flag and both titles when it is restored. */
	@Test
	public void anOldDraftsTitleClipKeepsItsTitles()
	{
		// Parses an old-format title record and converts it with transform(). The assertions pin
		// which key feeds each getter: v the caption flag, w the main title and x the subtitle.
		DraftTitleVideoInfo title = new com.google.gson.Gson().fromJson("{\"v\":true,\"w\":\"Trip\",\"x\":\"Day one\"}", DraftTitleBean.class).transform();
		assertTrue(title.isCaptionOn());
		assertEquals("Trip", title.getMainTitle());
		assertEquals("Day one", title.getSubTitle());
	}

	@Test
	public void aDraftWhoseClipIsGoneLeavesTheDraftBoxOnceItsNoticeIsConfirmed() throws Exception
	{
		String path = clipFile("gone_clip.mp4");
		VideoEditController editor = openEditor(path);
		VideoAlbumActivity activity = controller.get();
		int before = DraftManager2.getInstance(activity).getDraftCount();
		editor.setRatio(3);
		activity.getSiteManager().onBack();
		shadowOf(Looper.getMainLooper()).idle();
		idleUntil(() -> DraftManager2.getInstance(activity).getDraftCount() > before);
		DraftManager.getInstance().setPendingDraft(null);
		DraftOrderData order = DraftManager2.getInstance(activity).getOrders().get(0);
		try
		{
			// the clip is removed from the phone, then the draft box is opened
			assertTrue(new File(path).delete());
			activity.findViewById(R.id.mDraftBtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			RecyclerView list = ((DraftPage)activity.getSiteManager()).findViewById(R.id.draft_recycleview);
			// The row count is read before the tap so the expected drop is relative to it.
			int listed = list.getAdapter().getItemCount();
			View screen = activity.getWindow().getDecorView();
			screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 1080, 1920);

			// a tap tells that all its clips are gone; confirming deletes it, and the list drops it
			list.findViewHolderForAdapterPosition(0).itemView.performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The dialog's button is found by its visible text, the app's ok string, and clicked
			// directly.
			findText(dialog.getWindow().getDecorView(), activity.getString(R.string.ok)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Confirming must remove exactly that one row from the list's adapter.
			assertEquals(listed - 1, list.getAdapter().getItemCount());
		}
		finally
		{
			deleteDraft(activity, order);
		}
	}

	@Test
	public void aCrashDraftThatCannotBeReadEndsTheOfferWithACancel() throws Exception
	{
		// The flag is static, so its value is saved here and put back in finally, keeping it from
		// leaking into other tests.
		boolean shownBefore = VideoExitHelper.exitDialogShown;
		openEditor(clipFile("unread_clip.mp4"));
		VideoAlbumActivity activity = controller.get();
		// a crash during the write leaves the crash draft empty
		File crashDraft = new File(VideoFileCache.getDraft2Dir(), "videoCollapseDraft.json");
		new FileOutputStream(crashDraft).close();
		try
		{
			// Cleared right before the call, so that this call is the one that shows the dialog.
			// The call must then return true.
			VideoExitHelper.exitDialogShown = false;
			final boolean[] cancelled = new boolean[1];
			assertTrue(VideoExitHelper.showCollapseExitDialog(activity, new VideoExitHelper.DraftCallback()
			{
				@Override
				public void onDraftReady(HashMap<String, Object> info)
				{
				}

				@Override
				public void onCollapseDraftReady(HashMap<String, Object> info)
				{
				}

				@Override
				public void onCancel()
				{
					cancelled[0] = true;
				}
			}));
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Answering yes makes the helper try to read the empty draft. The only callback
			// expected is onCancel.
			findText(dialog.getWindow().getDecorView(), activity.getString(R.string.yes)).performClick();
			idleUntil(() -> cancelled[0]);

			// the caller goes on without a draft, and the dialog is closed
			assertTrue(cancelled[0]);
			assertFalse(dialog.isShowing());
		}
		finally
		{
			DraftManager.getInstance().setPendingDraft(null);
			// Clears every stored draft, the empty crash draft included, whether the test passed
			// or not.
			DraftManager2.getInstance(activity).clearDrafts();
			VideoExitHelper.exitDialogShown = shownBefore;
		}
	}

	@Test
	public void anEditLeftByACrashIsSavedOnPauseAndOfferedAgain() throws Exception
	{
		boolean shownBefore = VideoExitHelper.exitDialogShown;
		String path = clipFile("collapse_clip.mp4");
		VideoEditController editor = openEditor(path);
		VideoAlbumActivity activity = controller.get();
		try
		{
			// a change in the editor makes the draft pending; leaving the activity writes it
			editor.setRatio(3);
			// Pausing is what writes the pending edit. waitForSave() blocks until that write is
			// done, so hasDrafts is read after it.
			controller.pause();
			DraftManager.getInstance().waitForSave();
			assertTrue(DraftManager2.getInstance(activity).hasDrafts());

			// the next start offers it back
			VideoExitHelper.exitDialogShown = false;
			// A generic array cannot be created with its type argument, so a raw HashMap array
			// holds the result for the callback.
			final HashMap<String, Object>[] restored = new HashMap[1];
			boolean shown = VideoExitHelper.showCollapseExitDialog(activity, new VideoExitHelper.DraftCallback()
			{
				@Override
				public void onDraftReady(HashMap<String, Object> info)
				{
				}

				@Override
				public void onCollapseDraftReady(HashMap<String, Object> info)
				{
					restored[0] = info;
				}

				@Override
				public void onCancel()
				{
				}
			});
			assertTrue(shown);
			Dialog dialog = ShadowDialog.getLatestDialog();
			findText(dialog.getWindow().getDecorView(), activity.getString(R.string.yes)).performClick();
			idleUntil(() -> restored[0] != null);

			assertNotNull(restored[0]);
			// The restored map marks the draft as a crash draft and carries the VideoDraftsInfo
			// under draft_info.
			assertEquals(Boolean.TRUE, restored[0].get("is_collapse_draft"));
			VideoDraftsInfo draft = (VideoDraftsInfo)restored[0].get("draft_info");
			assertEquals(3, draft.mPlayRatio);
			assertEquals(path, draft.mVideoInfos.get(0).mPath);
			// offered once: the crash draft is gone
			assertFalse(DraftManager2.getInstance(activity).hasDrafts());

			// the home opens the clip chooser's activity on it, whose editor holds its clip and ratio
			new HomeLaunchSite().openVideoAlbum(activity, restored[0]);
			VideoAlbumActivity reopened = Robolectric.buildActivity(VideoAlbumActivity.class,
					shadowOf(activity).getNextStartedActivity()).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			VideoEditController restoredEditor = ((VideoLifecycleHelper)reopened.getSiteManager()).getEditor();
			assertEquals(1, restoredEditor.getClipCount());
			assertEquals(3, restoredEditor.getPlayRatio());
		}
		finally
		{
			DraftManager.getInstance().setPendingDraft(null);
			DraftManager2.getInstance(activity).clearDrafts();
			VideoExitHelper.exitDialogShown = shownBefore;
		}
	}
}
