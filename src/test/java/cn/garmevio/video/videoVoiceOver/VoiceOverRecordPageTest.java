package cn.garmevio.video.videoVoiceOver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Voice-over: the record page made on the editor with its site, as the editor's voice-over button
 * would open it; a take recorded on the timeline and kept with "OK" becomes the draft's voice track.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceOverRecordPageTest
{
	@Test
	public void aRecordedTakeKeptWithOkIsTheDraftsVoiceTrack() throws Exception
	{
		final boolean[] hidden = {false};
		VideoEditController editor = openEditor();
		VoiceOverRecordPage page = new VoiceOverRecordPage(editor.controlPanel.getContext(), new VoiceOverSite()
		{
			@Override
			public void onHide()
			{
				hidden[0] = true;
			}
		}, editor);
		File take = recordTake(editor, page);

		editor.actionBar.getRightImageBtn().performClick();
		run(500);
		assertTrue(hidden[0]);
		VoiceOverSaveInfo track = editor.getDraftsInfo().mVoiceOverSaveInfo;
		assertEquals(1, track.mTextInfos.size());
		VideoVoiceOverInfo info = track.mTextInfos.first();
		assertEquals(take.getPath(), info.mPath);
		assertTrue(info.mEndTime - info.mStartTime >= 500);
	}

	@Test
	public void leavingWithBackAsksAndThenDropsTheTake() throws Exception
	{
		final boolean[] shown = {false};
		VideoEditController editor = openEditor();
		VoiceOverRecordPage page = new VoiceOverRecordPage(editor.controlPanel.getContext(), new VoiceOverSite()
		{
			@Override
			public void onShow()
			{
				shown[0] = true;
			}
		}, editor);
		File take = recordTake(editor, page);

		// the back button
		page.onBack();
		run(300);
		assertFalse(shown[0]);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.caption_tip_confirm).performClick();
		run(300);
		assertTrue(shown[0]);
		assertTrue(editor.getDraftsInfo().mVoiceOverSaveInfo.mTextInfos.isEmpty());
		// the take stays on disk until the draft forgets it
		assertTrue(take.exists());
	}

	@Test
	public void aKeptTakeDeletedOnTheNextVisitThatIsNotSavedKeepsItsFile() throws Exception
	{
		VideoEditController editor = openEditor();
		File take = recordTake(editor, new VoiceOverRecordPage(editor.controlPanel.getContext(), new VoiceOverSite(), editor));
		editor.actionBar.getRightImageBtn().performClick();
		run(500);

		// the page again: the take under the pointer is deleted on the panel, then back leaves without saving
		VoiceOverRecordPage page = new VoiceOverRecordPage(editor.controlPanel.getContext(), new VoiceOverSite(), editor);
		ClipToolPagesTest.open(editor, page);
		run(300);
		press(ReflectionHelpers.getField(find(page, VoiceOverPanel.class), "deleteButton"));
		ShadowDialog.getLatestDialog().findViewById(R.id.caption_tip_confirm).performClick();
		run(300);
		page.onBack();
		run(300);
		assertEquals(1, editor.getDraftsInfo().mVoiceOverSaveInfo.mTextInfos.size());
		assertTrue(take.exists());
	}

	@Test
	public void aFinishedTakeGivesTheSoundItsNormalModeBack() throws Exception
	{
		VideoEditController editor = openEditor();
		recordTake(editor, new VoiceOverRecordPage(editor.controlPanel.getContext(), new VoiceOverSite(), editor));
		AudioManager audio = (AudioManager)editor.controlPanel.getContext().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
	}

	/** The editor on a 5 s clip, loaded as the album hands the clips to the editor's page. */
	private static VideoEditController openEditor() throws Exception
	{
		// the save folders, as the application sets them at start
		ThemeColors.init(RuntimeEnvironment.getApplication());
		VideoEditController editor = ClipToolPagesTest.openEditor(ClipToolPagesTest.video("voice.mp4"));
		VideoInfo clip = editor.getClipAt(0);
		HashMap<String, Object> params = new HashMap<>();
		params.put("videos", new ArrayList<>(Collections.singletonList(clip)));
		params.put("ratio", 1);
		((BaseFrameworkActivity)editor.controlPanel.getContext()).getSiteManager().SetData(params);
		return editor;
	}

	/** Taps record (a 3 s countdown, then the recording), records 800 ms and taps again. */
	private static File recordTake(VideoEditController editor, VoiceOverRecordPage page) throws Exception
	{
		ClipToolPagesTest.open(editor, page);
		View button = find(page, VoiceRecordButton.class);
		press(button);
		run(4000);
		RecordTimer timer = ReflectionHelpers.getField(page, "recordController");
		assertTrue(timer.isRunning());
		File take = new File((String)ReflectionHelpers.getField(timer, "path"));
		assertTrue(take.getPath().startsWith(VideoFileCache.getTempDir()));
		// the device's recorder writes the take (no microphone here: its bytes are put in its place)
		try(FileOutputStream out = new FileOutputStream(take))
		{
			out.write(new byte[1024]);
		}
		run(800);
		press(button);
		run(500);
		assertFalse(timer.isRunning());
		return take;
	}

	/** Runs the main looper for ms of clock time, a step at a time (the recording's timer re-posts itself at once). */
	private static void run(long ms)
	{
		for(long t = 0; t < ms; t += 10)
		{
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			for(int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
			{
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	private static void press(View v)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		run(300);
	}

	private static View find(View view, Class<?> type)
	{
		if(type.isInstance(view)) return view;
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				View found = find(((ViewGroup)view).getChildAt(i), type);
				if(found != null) return found;
			}
		}
		return null;
	}
}
