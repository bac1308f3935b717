/*
 * Voice-over editing page layered over an existing VideoPage2, built around a horizontally
 * scrolling RecyclerView timeline. Segment, track, selection and mask views are stacked over that
 * timeline, together with a centered pointer, a time label and a record label. Player progress
 * from editPage.player arrives in touchListener, which turns a clip index and offset into a 0 to 1
 * fraction of total duration and scrolls the timeline to match. Going the other way, the
 * TimelineScrollListener moves the overlays by the same scroll distance and refreshes the time
 * label. The recording flag links both paths: it turns on when a drag starts (pausing editPage)
 * and off when scrolling settles to idle. onClose removes the progress listener that the
 * constructor registered.
 */
package cn.garmevio.video.videoVoiceOver;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.DisplayUtils;
import cn.garmevio.utils.ColorUtils;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.page.VideoPage2;
import cn.garmevio.video.videotext.TextTrackAdapter;
import cn.garmevio.video.videotext.TimelineScrollListener;
import cn.garmevio.video.videotext.VideoSegmentView;

import com.elnenor.videosupportlibs.listener.OnPlayProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class VideoVideoOverPage extends VideoPage
	implements View.OnClickListener, VoiceOverTrackView.OnTextClickListener
{

	private LinearLayoutManager layoutManager;
	private TextTrackAdapter adapter;
	private VoiceOverTrackView trackView;
	private VideoSegmentView segmentView;
	private VoiceOverSelectedView selectedView;
	private View maskView;
	private RecyclerView recyclerView;
	private int trackWidth;
	/**
	 * Pixels per millisecond of the whole edit, which is trackWidth divided by total duration: a
	 * 3000 px track over 60000 ms gives 0.05.
	 */
	private float pixelScale;
	private TextView timeText;
	private ImageView pointerImage;
	private TextView recordButton;
	private TimelineScrollListener scrollListener;
	/**
	 * Latest result of textManager.canAddText for the current position, refreshed on each
	 * updateTime.
	 */
	private long[] textFlags = new long[2];
	/**
	 * True while the user drags the timeline; it stops player progress from scrolling the timeline
	 * and is cleared when scrolling goes idle.
	 */
	private boolean recording = false;
	private VoiceOverPageSite site;
	private VideoPage2 editPage;
	private VideoVoiceOverInfo voiceOverInfo;
	/**
	 * Pointer heights: the long one is used when editPage already has text entries, otherwise the
	 * short one, chosen once in initViews.
	 */
	private final int TEXT_POINTER_HEIGHT_LONG = DisplayUtils.scale(372);
	private final int TEXT_POINTER_HEIGHT_SHORT = DisplayUtils.scale(216);
	/**
	 * Static constants are computed with DisplayUtils when the class is initialized and keep that
	 * value afterwards.
	 */
	protected static final int TRACK_HEIGHT = DisplayUtils.scale(150);
	protected static final int SEGMENT_PADDING = DisplayUtils.scale(5);
	protected static final int BOTTOM_OFFSET = DisplayUtils.scaleByHeight(30);
	private final int BOTTOM_MARGIN = DisplayUtils.scale(139);

	public VideoVideoOverPage(Context context, BaseSite site,VideoPage2 page)
	{
		super(context, site);
		// gestureHelper, progressListener and touchListener are field initializers, so they exist
		// before the constructor body runs.
		gestureHelper.setListener(progressListener);
		// editPage must be assigned before initViews, which reads its frames, durations and text
		// managers. initScrollListener must come after initViews because it needs trackWidth and
		// recyclerView.
		editPage = page;
		editPage.player.addProgressListener(touchListener);
		this.site = (VoiceOverPageSite) site;
		initViews();
		initScrollListener();
	}

	private OnPlayProgressListener touchListener = new OnPlayProgressListener()
	{
		private boolean handled = false;

		@Override
		public void onProgressChanged(int index, int offset)
		{
			float percent;
			if (editPage.headCaption.mIsCaptionOn && index == 0)
			{
				percent = 0.0f;
			}
			else if (editPage.tailCaption.mIsCaptionOn && index == editPage.clipInfos.size() - 1)
			{
				percent = 1.0f;
			}
			else
			{
				final long duration = editPage.getTotalDuration();
				final long currentTime = editPage.getClipStartTime(index) - (editPage.headCaption.mIsCaptionOn ? editPage.headCaption.getClipTime() : 0);
				final float percent2 = (currentTime + offset) * 1.0f / duration;
				percent = percent2;
			}
			if (!recording)
			{
				recyclerView.scrollBy((int) ((percent - scrollListener.getProgress()) * trackWidth), 0);
			}
		}

		@Override
		public void onClipChanged(int index, int offset)
		{
			// Only a clip change that lands at offset 0 scrolls the timeline, using the same
			// mapping as onProgressChanged.
			if (offset == 0)
			{
				handled = true;
				float percent;
				if (editPage.headCaption.mIsCaptionOn && index == 0)
				{
					percent = 0.0f;
				}
				else if (editPage.tailCaption.mIsCaptionOn && index == editPage.clipInfos.size() - 1)
				{
					percent = 1.0f;
				}
				else
				{
					final long duration = editPage.getTotalDuration();
					final long currentTime = editPage.getClipStartTime(index) - (editPage.headCaption.mIsCaptionOn ? editPage.headCaption.getClipTime() : 0);
					final float percent2 = (currentTime + offset) * 1.0f / duration;
					percent = percent2;
				}
				if (!recording)
				{
					recyclerView.scrollBy((int) ((percent - scrollListener.getProgress()) * trackWidth), 0);
				}
			}
		}
	};

	private VoiceOverController gestureHelper = new VoiceOverController();
	private VoiceOverController.OnProgressListener progressListener = new VoiceOverController.OnProgressListener()
	{
		@Override
		public void onProgressChanged(float progress, long time)
		{
			Log.i("VideoVideoOverPage", "onProgressChanged: ");
		}

		@Override
		public void onPauseChanged(boolean paused)
		{

		}


		@Override
		public void onError(String error)
		{
			Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void SetData(HashMap<String, Object> params)
	{

	}

	private void onScaleChanged(float scale)
	{
	}

	/**
	 * Shows whole seconds and one tenth: 12345 ms gives 12 and 345 / 100 = 3, so "12.3s". While
	 * dragging, a selection whose start and end range no longer contains the position is cleared.
	 */
	private void updateTime(long currentPosition)
	{
		final long seconds = currentPosition / 1000;
		final long millis = currentPosition % 1000 / 100;
		timeText.setText(String.format(Locale.getDefault(), "%d.%1ds", seconds, millis));
		textFlags = editPage.textManager.canAddText(currentPosition);
		if (voiceOverInfo != null && recording)
		{
			if (voiceOverInfo.mStartTime > currentPosition
				|| voiceOverInfo.mEndTime < currentPosition)
			{
				clearSelection();
			}
		}
	}

	private void initViews()
	{
		recyclerView = new RecyclerView(getContext());
		layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setNestedScrollingEnabled(false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, TRACK_HEIGHT, Gravity.BOTTOM);
		params.bottomMargin = BOTTOM_MARGIN;
		addView(recyclerView, params);
		adapter = new TextTrackAdapter(getContext());
		recyclerView.setAdapter(adapter);
		// The track width is measured at scale 1.0, and every overlay that takes pixelScale is
		// laid out in that same pixel space.
		trackWidth = adapter.calculateWidth(editPage.getFrameInfos(), 1.0f);
		pixelScale = trackWidth * 1.0f / editPage.getTotalDuration();
		long[] durations = editPage.getClipDurations();
		segmentView = new VideoSegmentView(getContext(), pixelScale, durations);
		params = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
		// The segment strip sits 9 scaled units lower than the track, so its bottom edge shows
		// just under it.
		params.bottomMargin = BOTTOM_MARGIN - DisplayUtils.scale(9);
		addView(segmentView, params);
		maskView = new View(getContext());
		// The mask starts fully transparent over the track area.
		maskView.setAlpha(0);
		maskView.setBackgroundColor(ColorUtils.setAlpha(Color.BLACK, 0.5f));
		params = new FrameLayout.LayoutParams(-1, TRACK_HEIGHT, Gravity.BOTTOM);
		params.bottomMargin = BOTTOM_MARGIN;
		addView(maskView, params);
		FrameLayout layout = new FrameLayout(getContext());
		params = new FrameLayout.LayoutParams(-1, TRACK_HEIGHT + SEGMENT_PADDING * 2);
		params.gravity = Gravity.BOTTOM;
		// This frame sits above the track, with 12 scaled units of gap, and holds trackView and
		// selectedView.
		params.bottomMargin = BOTTOM_MARGIN + TRACK_HEIGHT + DisplayUtils.scale(12);
		addView(layout, params);
		trackView = new VoiceOverTrackView(getContext(), pixelScale, editPage.textInfoManager.getTextListInfos());
		params = new FrameLayout.LayoutParams(-1, -2);
		params.gravity = Gravity.CENTER;
		layout.addView(trackView, params);
		selectedView = new VoiceOverSelectedView(getContext(), durations, pixelScale);
		params = new FrameLayout.LayoutParams(-1, -1);
		params.gravity = Gravity.CENTER;
		layout.addView(selectedView, params);
		pointerImage = new ImageView(getContext());
		pointerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		pointerImage.setImageResource(R.drawable.video_text_time_pointer);
		params = new FrameLayout.LayoutParams(
			DisplayUtils.scale(18),
			editPage.textManager.getTextListSize() > 0 ? TEXT_POINTER_HEIGHT_LONG : TEXT_POINTER_HEIGHT_SHORT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.bottomMargin = DisplayUtils.scale(106);
		addView(pointerImage, params);
		timeText = new TextView(getContext());
		// Initial time is the player's progress fraction times total duration, so the label
		// matches the timeline before any scroll happens.
		updateTime((long) (editPage.getPlayProgress() * editPage.getTotalDuration()));
		timeText.setGravity(Gravity.CENTER);
		params = new FrameLayout.LayoutParams(-2, -2);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.bottomMargin = DisplayUtils.scale(44);
		addView(timeText, params);
		recordButton = new TextView(getContext());
		recordButton.setText("开始录音");
		recordButton.setTextColor(0xFFFFFFFF);
		recordButton.setGravity(Gravity.CENTER);
		params = new FrameLayout.LayoutParams(-2, -2);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addView(recordButton, params);
	}

	private void initScrollListener()
	{
		scrollListener = new TimelineScrollListener(trackWidth)
		{

			private int scrollState;

			@Override
			protected void onScrollProgress(float percent, int distance)
			{
				// Each overlay is moved by the same distance the RecyclerView has scrolled, so
				// they stay aligned with its content.
				if (segmentView != null)
				{
					segmentView.setScrollX(distance);
				}
				selectedView.setOffset(distance);
				trackView.setScrollX(distance);
				selectedView.setScrollX(distance);
				long currentPosition = (long) (editPage.getTotalDuration() * percent);
				// Scale updates happen only while dragging and not during a fling's settling
				// phase.
				if (recording && scrollState != RecyclerView.SCROLL_STATE_SETTLING)
				{
					VideoVideoOverPage.this.onScaleChanged(percent);
				}
				updateTime(currentPosition);
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
			{
				scrollState = newState;
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
				{
					// Starting a drag marks recording and pauses editPage, so player progress
					// stops pulling the timeline against the finger.
					recording = true;
					pausePlayback();
				}
				else if (newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					recording = false;
					// On idle the final progress is applied once after recording is cleared.
					onScaleChanged(getProgress());
				}
			}
		};
		recyclerView.addOnScrollListener(scrollListener);
		// The adapter is refreshed after the listener is attached, so layout-driven scroll events
		// reach it.
		adapter.notifyDataSetChanged();
	}


	private void pausePlayback()
	{
		editPage.pause();
	}

	@Override
	protected void initData()
	{

	}

	@Override
	public void onTextClick(VideoVoiceOverInfo info)
	{

	}

	@Override
	public void onBack()
	{
		site.onBack();
	}

	private void clearSelection()
	{
		voiceOverInfo = null;
		selectedView.clearSelection();
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onClose()
	{
		// Removes the listener added in the constructor, so the player stops scrolling this page's
		// views after it closes.
		editPage.player.removeProgressListener(touchListener);
	}
}
