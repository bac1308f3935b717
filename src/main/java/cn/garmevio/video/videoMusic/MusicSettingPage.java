/*
 * Builds a bottom panel where the user slides an audio track's waveform under a fixed selection
 * frame to pick which stretch plays, and sets the music and video volumes. SetData must come
 * first: it takes a MusicClipInfo, sizes the timeline in initSizes, builds the views, then decodes
 * the waveform on a TaskExecutor thread and hands the results to the UI thread with post.
 * Scrolling turns the scroll offset into a start time held in position and updates the time label.
 * Once scrolling is idle, it seeks through the MusicSite. The volume bars also write through the
 * site, and Done or Back end the page with finishWithResult(null).
 */
package cn.garmevio.video.videoMusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.bitmaploader.TaskExecutor;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.AVWaveProgress;

import java.util.HashMap;
import java.util.Locale;

public class MusicSettingPage extends AnimBaseView {

	private MusicSite site;

	/**
	 * Input for SetData, held by reference. Times are in milliseconds, as formatTime reads them,
	 * and SetData overwrites backgroundColor on the caller's own object.
	 */
	public static class MusicClipInfo {
		public String audioPath;
		public long startPosition;
		public long clipLength;
		public long totalLength;
		public int backgroundColor;
		public float musicVolume;
		public float videoVolume;
	}

	private LinearLayout rootLayout;
	private TextView timeText;
	private ScrollHorizontalScrollView scrollView;
	private LinearLayout scrollContent;
	private WaveformView waveformView;
	private PlaceholderWaveView placeholderWave;
	private TimelineFrameView playhead;
	private MusicClipInfo info;

	private int bodyHeight;
	private int waveHeight;
	private int scrollWidth;
	private int visibleWidth;
	private int sideSpace;
	/**
	 * Set from the decoding callback and read on the UI thread; a null value there switches the
	 * page to the placeholder wave.
	 */
	private byte[] waveBuffer;
	/**
	 * Bar units per millisecond of audio. The default gives one bar plus gap per second, and
	 * initSizes may rescale it so the clip fits the width limits.
	 */
	public float scale = 0.001f;
	/**
	 * The widest and narrowest the selection window may be: 92% and 10% of the screen width, e.g.
	 * 993 and 108 pixels on a 1080-pixel screen.
	 */
	public final int maxWidth;
	public final int minWidth;
	private int stepWidth = ScreenUtils2.getRealPixel(10);
	private int gapWidth = ScreenUtils2.getRealPixel(5);
	/**
	 * Pixel pitch of one waveform bar plus its gap; every width here is unitWidth × scale ×
	 * milliseconds.
	 */
	private int unitWidth = stepWidth + gapWidth;
	/**
	 * Start of the selected clip in milliseconds, seeded from startPosition and rewritten by
	 * scrollListener.
	 */
	private long position = 0;
	private int rowPadding;
	private int rowMinHeight;
	private int doneMinHeight;
	private TextView musicVolumeLabel;
	private TextView videoVolumeLabel;
	private TextView doneButton;
	private VideoEditController editController;

	/**
	 * Only this constructor sets editController, which initActionBar uses.
	 */
	public MusicSettingPage(Context context, BaseSite site, VideoEditController ec) {
		super(context, site);
		int screenWidth = ScreenUtils2.screenWidth;
		maxWidth = (int) (screenWidth * 0.92F);
		minWidth = (int) (screenWidth * 0.1F);
		this.site = (MusicSite) site;
		editController = ec;
	}

	public MusicSettingPage(Context context, BaseSite site) {
		super(context, site);
		int screenWidth = ScreenUtils2.screenWidth;
		maxWidth = (int) (screenWidth * 0.92F);
		minWidth = (int) (screenWidth * 0.1F);
		this.site = (MusicSite) site;
	}

	@Override
	public void initActionBar() {
		editController.actionBar.reset();
		editController.actionBar.setTitle(getResources().getString(R.string.music_setting), -1, 16f);
		editController.actionBar.setLeftImageBtnVisibility(GONE);
		editController.actionBar.setRightImageBtnVisibility(GONE);
	}

	/**
	 * Builds, top to bottom: time label, timeline, music row, video row, divider line and Done
	 * button. It reads info and the sizes from initSizes, so it must run after both are set.
	 */
	private void buildViews() {
		doneMinHeight = ScreenUtils2.getRealPixel(150);
		rowMinHeight = ScreenUtils2.getRealPixel(46);
		rowPadding = ScreenUtils2.getRealPixel(30);
		rootLayout = new LinearLayout(getContext());
		rootLayout.setClickable(true);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		addView(rootLayout, params);

		timeText = new TextView(getContext());
		timeText.getPaint().setFakeBoldText(true);
		timeText.setText(formatTime(0, info.clipLength));
		timeText.setTextColor(0xffffffff);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		timeText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.bottomMargin = ScreenUtils2.getRealPixel(10);
		rootLayout.addView(timeText, params1);

		FrameLayout timeline = new FrameLayout(getContext());
		// The mix rows below carry rowPadding above and below their content, so rowPadding is
		// taken off this margin and the last row's bottom margin to keep the visible gaps at their
		// scaled sizes.
		int bottomMargin = ScreenUtils2.getRealPixel(25) - rowPadding;
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bodyHeight);
		params2.bottomMargin = bottomMargin;
		rootLayout.addView(timeline, params2);

		scrollView = new ScrollHorizontalScrollView(getContext());
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, waveHeight);
		params3.gravity = Gravity.CENTER;
		timeline.addView(scrollView, params3);

		scrollContent = new LinearLayout(getContext());
		scrollContent.setGravity(Gravity.CENTER);
		scrollContent.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Content is left space, wave, placeholder and right space. If the scroll view spans the
		// screen, its largest offset is scrollWidth − visibleWidth, the same span scrollListener
		// divides by.
		scrollView.addView(scrollContent, params4);

		// 左空白
		View leftSpace = new View(getContext());
		// sideSpace on each side lets offset 0 put the wave's start at the window's left edge, and
		// the largest offset put its end at the right edge.
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(sideSpace, LayoutParams.MATCH_PARENT);
		scrollContent.addView(leftSpace, params5);

		// 数据波形
		waveformView = new WaveformView(getContext(), stepWidth, gapWidth);
		FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(scrollWidth, LayoutParams.MATCH_PARENT);
		waveformView.setLayoutParams(params6);
		scrollContent.addView(waveformView);

		// 占位波形
		placeholderWave = new PlaceholderWaveView(getContext());
		// Hidden until decoding reports a null buffer.
		placeholderWave.setVisibility(GONE);
		FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(scrollWidth, LayoutParams.MATCH_PARENT);
		placeholderWave.setLayoutParams(params7);
		scrollContent.addView(placeholderWave);

		// 右空白
		View rightSpace = new View(getContext());
		LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(sideSpace, LayoutParams.MATCH_PARENT);
		scrollContent.addView(rightSpace, params8);

		// Without spare width there is nothing to scroll and scrollListener's divisor would be
		// zero, so the listener is attached only when the wave is wider than the window.
		if (scrollWidth > visibleWidth) {
			scrollView.setScrollViewListener(scrollListener);
		}
		scrollView.setHorizontalScrollBarEnabled(false);

		// 左蒙层
		View leftShade = new View(getContext());
		leftShade.setBackgroundColor(0xff181818);
		leftShade.getBackground().setAlpha(204);
		// Dims the strip outside the selection; its height leaves room for the frame's top and
		// bottom borders.
		FrameLayout.LayoutParams paramsl = new FrameLayout.LayoutParams(sideSpace, bodyHeight - (TimelineFrameView.borderWidth * 2));
		paramsl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		timeline.addView(leftShade, paramsl);

		// 右蒙层
		View rightShade = new View(getContext());
		rightShade.setBackgroundColor(0xff181818);
		rightShade.getBackground().setAlpha(204);
		FrameLayout.LayoutParams paramsr = new FrameLayout.LayoutParams(sideSpace, bodyHeight - (TimelineFrameView.borderWidth * 2));
		paramsr.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		timeline.addView(rightShade, paramsr);

		// 选区边框
		playhead = new TimelineFrameView(getContext());
		// Two handle widths wider than visibleWidth, so the gap between the handles is exactly the
		// selection window.
		FrameLayout.LayoutParams paramsb = new FrameLayout.LayoutParams(visibleWidth + TimelineFrameView.handleWidth * 2, LayoutParams.MATCH_PARENT);
		paramsb.gravity = Gravity.CENTER_HORIZONTAL;
		timeline.addView(playhead, paramsb);

		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs once: removing itself first keeps later layouts from resetting the user's
				// scroll.
				scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Inverse of scrollListener's mapping; e.g. unitWidth 15, scale 0.001 and position
				// 75000 give an offset of 1125.
				scrollView.setScrollX((int) (unitWidth * scale * position));
				timeText.setText(formatTime(position, position + info.clipLength));
			}
		});

		// 混音
		LinearLayout mixSection = new LinearLayout(getContext());
		mixSection.setMinimumHeight(rowMinHeight + rowPadding * 2);
		mixSection.setGravity(Gravity.CENTER);
		mixSection.setPadding(ScreenUtils2.getRealPixel(46), 0, ScreenUtils2.getRealPixel(46), 0);
		mixSection.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams paramsm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(mixSection, paramsm);

		musicVolumeLabel = new TextView(getContext());
		musicVolumeLabel.setGravity(Gravity.CENTER);
		musicVolumeLabel.setTextColor(0xff666666);
		musicVolumeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		musicVolumeLabel.setText(R.string.music_volume);
		musicVolumeLabel.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams mlt = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mixSection.addView(musicVolumeLabel, mlt);

		MusicSeekBar musicVolumeBar = new MusicSeekBar(getContext());
		musicVolumeBar.setProgress(info.musicVolume);
		musicVolumeBar.setOnSeekBarChangeListener(musicVolumeListener);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mlp.leftMargin = ScreenUtils2.getRealPixel(71) - MusicSeekBar.THUMB_SIZE / 2;
		mixSection.addView(musicVolumeBar, mlp);

		LinearLayout videoVolumeSection = new LinearLayout(getContext());
		videoVolumeSection.setMinimumHeight(rowMinHeight + rowPadding * 2);
		videoVolumeSection.setGravity(Gravity.CENTER);
		videoVolumeSection.setPadding(ScreenUtils2.getRealPixel(46), 0, ScreenUtils2.getRealPixel(46), 0);
		videoVolumeSection.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams vvsp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vvsp.bottomMargin = ScreenUtils2.getRealPixel(59) - rowPadding;
		rootLayout.addView(videoVolumeSection, vvsp);

		videoVolumeLabel = new TextView(getContext());
		videoVolumeLabel.getPaint().setFakeBoldText(true);
		videoVolumeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		videoVolumeLabel.setGravity(Gravity.CENTER);
		videoVolumeLabel.setTextColor(0xff666666);
		videoVolumeLabel.setText(R.string.video_volume);
		// Gives the video label at least the music label's width, so both seek bars start at the
		// same x.
		float tw = musicVolumeLabel.getPaint().measureText(musicVolumeLabel.getText().toString());
		videoVolumeLabel.setMinWidth((int) (tw + 0.5F));
		LinearLayout.LayoutParams vlt = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		videoVolumeSection.addView(videoVolumeLabel, vlt);

		MusicSeekBar videoVolumeBar = new MusicSeekBar(getContext());
		videoVolumeBar.setProgress(info.videoVolume);
		videoVolumeBar.setOnSeekBarChangeListener(videoVolumeListener);
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vlp.leftMargin = ScreenUtils2.getRealPixel(71) - MusicSeekBar.THUMB_SIZE / 2;
		videoVolumeSection.addView(videoVolumeBar, vlp);

		View splitLine = new View(getContext());
		splitLine.setBackgroundColor(BitmapUtils.applyAlpha(0xffffffff, 0.15f));
		LinearLayout.LayoutParams lpsl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		rootLayout.addView(splitLine, lpsl);

		// done
		doneButton = new TextView(getContext());
		doneButton.setMinHeight(doneMinHeight);
		doneButton.setMinWidth(ScreenUtils2.getRealPixel(200));
		doneButton.setGravity(Gravity.CENTER);
		doneButton.setText(R.string.Done);
		doneButton.setTextColor(0xffffffff);
		// Done goes through clickListener, which ends the page the same way Back does.
		doneButton.setOnTouchListener(clickListener);
		LinearLayout.LayoutParams lpdb = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpdb.gravity = Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(doneButton, lpdb);
	}

	/**
	 * Does nothing when params is null or lacks "info", leaving the page empty. initSizes must run
	 * before buildViews because the layout reads its widths and heights.
	 */
	@Override
	public void SetData(HashMap<String, Object> params) {
		if (params == null) {
			return;
		}
		Object o = params.get("info");
		if (o == null) {
			return;
		}
		info = (MusicClipInfo) o;

		info.backgroundColor = 0xff0e0e0e;
		initSizes();
		buildViews();

		// Decoding runs off the UI thread. scale × 1000 passes bar units per second, e.g. 1.0 at
		// the default scale, and each view change is wrapped in post so it runs on the UI thread.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				AVUtils.avAudioWave(info.audioPath, scale * 1000.0F, new AVInfo(), new AVWaveProgress() {
					@Override
					public void onBufferCreated(final byte[] buffer) {
						waveBuffer = buffer;
						post(new Runnable() {
							@Override
							public void run() {
								// A null buffer from the decoder swaps in the placeholder wave
								// instead of the real one.
								if (waveBuffer == null) {
									placeholderWave.setVisibility(VISIBLE);
									waveformView.setVisibility(GONE);
								} else {
									placeholderWave.setVisibility(GONE);
									waveformView.setVisibility(VISIBLE);
									waveformView.setWave(waveBuffer);
								}
							}
						});
					}

					@Override
					public void onBufferUpdated(final int totalLength) {
						post(new Runnable() {
							@Override
							public void run() {
								// Redraws from the array kept in onBufferCreated; totalLength is
								// not read.
								waveformView.setWave(waveBuffer);
							}
						});
					}
				});
			}
		});
	}

	private ScrollHorizontalScrollView.OnScrollListener scrollListener = new ScrollHorizontalScrollView.OnScrollListener() {
		@Override
		public void onScrollChanged(ScrollHorizontalScrollView.ScrollType st, int x) {
			// map the scroll offset onto the start time within the track
			position = (int) (x * (info.totalLength - info.clipLength) * 1.0F / (scrollWidth - visibleWidth) + 0.5F);
			timeText.setText(formatTime(position, position + info.clipLength));
			// Seeks only once the scroll comes to rest, not on every intermediate offset.
			if (st == ScrollHorizontalScrollView.ScrollType.IDLE) {
				site.seekTo(position);
			}
		}
	};

	/**
	 * Sets visibleWidth, scrollWidth, scale, the heights, position and sideSpace from info.
	 */
	public void initSizes() {
		final long longLen = info.clipLength;
		final long allLen = info.totalLength;

		// clamp the clip width between minWidth and maxWidth, adjusting the scale to match
		int s = (int) (unitWidth * longLen * scale);
		// With unitWidth 15 and the default scale, a 30000 ms clip gives s = 450 and is kept. A
		// 5000 ms clip gives 75, below a minWidth of 108, so scale becomes 108 / 5000 / 15 =
		// 0.00144 and the window is 108 pixels wide.
		if (s < minWidth) {
			scale = minWidth * 1.0f / longLen / unitWidth;
			visibleWidth = minWidth;
		} else {
			if (s > maxWidth) {
				scale = maxWidth * 1.0f / longLen / unitWidth;
				visibleWidth = maxWidth;
			} else {
				visibleWidth = s;
			}
		}

		// When the clip covers the whole track nothing scrolls, and scale is refit so the entire
		// track fills the window.
		if (longLen >= allLen) {
			scrollWidth = visibleWidth;
			scale = scrollWidth * 1.0f / allLen / unitWidth;
		} else {
			// E.g. 0.001 × 180000 × 15 = 2700 pixels for a three-minute track.
			scrollWidth = (int) (scale * allLen * unitWidth);
		}

		bodyHeight = ScreenUtils2.getRealPixel(143);
		waveHeight = ScreenUtils2.getRealPixel(105);
		position = info.startPosition;
		// Half of the screen width not taken by the window, rounded; e.g. (1080 − 450) / 2 = 315.
		sideSpace = (int) ((ScreenUtils2.screenWidth - visibleWidth) * 1.0F / 2 + 0.5F);
	}

	/**
	 * Renders each time as mm:ss.t, where t is tenths of a second; e.g. 75000 and 105000 give
	 * 01:15.0-01:45.0. Minutes wrap at 60, so hours are dropped.
	 */
	public String formatTime(long from, long to) {
		long fs = (from / 1000) % 60;
		long fm = (from / 1000 / 60) % 60;
		long fl = (from % 1000) / 100;
		long ts = (to / 1000) % 60;
		long tm = (to / 1000 / 60) % 60;
		long tl = (to % 1000) / 100;

		return String.format(Locale.getDefault(), "%02d:%02d.%1d-%02d:%02d.%1d", fm, fs, fl, tm, ts, tl);
	}

	/**
	 * Back and Done both end here, passing no result.
	 */
	@Override
	public void onBack() {
		site.finishWithResult(null);
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	/**
	 * Drawn when no waveform buffer is available: fixed bars repeating a seven-height pattern
	 * across the width, each centred vertically.
	 */
	public class PlaceholderWaveView extends View {

		private Paint paint;
		private int[] barHeights = {
				ScreenUtils2.getScaledPixel(16),
				ScreenUtils2.getScaledPixel(34),
				ScreenUtils2.getScaledPixel(50),
				ScreenUtils2.getScaledPixel(40),
				ScreenUtils2.getScaledPixel(50),
				ScreenUtils2.getScaledPixel(34),
				ScreenUtils2.getScaledPixel(16)
		};
		private int barSpacing = ScreenUtils2.getScaledPixel(5);
		private int barWidth = ScreenUtils2.getScaledPixel(2);

		public PlaceholderWaveView(Context context) {
			super(context);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.FILL);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			int index = 0;
			// Local x of the current bar, unrelated to the page's position field.
			int position = 0;
			while (position + barWidth * 2 <= getWidth()) {
				position = index * barSpacing;
				// Heights cycle through the table, so index 7 reuses the first height.
				int barHeight = barHeights[index % barHeights.length];
				canvas.drawRect(position, (getHeight() - barHeight) / 2, position + barWidth, (getHeight() + barHeight) / 2, paint);
				index++;
			}
		}
	}

	/**
	 * Selection frame drawn over the timeline: top and bottom bars running between the centres of
	 * two full-height rounded handles. borderWidth and handleWidth are static so the page can size
	 * the shades and the frame from them.
	 */
	protected static class TimelineFrameView extends View {

		static final int borderWidth = ScreenUtils2.getScaledPixel(5);
		static final int handleWidth = ScreenUtils2.getScaledPixel(20);

		private RectF topRect;
		private RectF bottomRect;
		private RectF leftHandle;
		private RectF rightHandle;
		private Paint paint;
		private int cornerRadius = ScreenUtils2.getRealPixel(9);

		public TimelineFrameView(Context context) {
			super(context);
			initPaint();
		}

		private void initPaint() {
			paint = new Paint();
			paint.setColor(0xffffffff);
			paint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// The rects are created in onSizeChanged, so drawing relies on a size having been set
			// first.
			canvas.drawRect(topRect, paint);
			canvas.drawRect(bottomRect, paint);
			canvas.drawRoundRect(leftHandle, cornerRadius, cornerRadius, paint);
			canvas.drawRoundRect(rightHandle, cornerRadius, cornerRadius, paint);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			// The bars start and end at the handle centres, so their ends sit under the handles.
			topRect = new RectF(handleWidth / 2, 0, w - handleWidth / 2, (float) borderWidth);
			bottomRect = new RectF(handleWidth / 2, h - borderWidth, w - handleWidth / 2, h);
			leftHandle = new RectF(0, 0, handleWidth, h);
			rightHandle = new RectF(w - handleWidth, 0, w, h);
		}
	}

	/**
	 * Only the Done button is given this listener; the check on v keeps any other view from ending
	 * the page.
	 */
	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
		@Override
		public void onClick(View v) {
			if (v == doneButton) {
				onBack();
			}
		}
	};

	/**
	 * Sends each change to the site, then sends the final value once more when the drag stops.
	 */
	private MusicSeekBar.OnSeekBarChangeListener musicVolumeListener = new MusicSeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(MusicSeekBar seekBar, float progress) {
			site.setMusicVolume(progress);
		}

		@Override
		public void onStartTrackingTouch(MusicSeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(MusicSeekBar seekBar) {
			site.setMusicVolume(seekBar.getProgress());
		}
	};

	/**
	 * Same pattern for the clips' own sound; the raw progress goes to the site, which scales it by
	 * 100 for the editor.
	 */
	private MusicSeekBar.OnSeekBarChangeListener videoVolumeListener = new MusicSeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(MusicSeekBar seekBar, float progress) {
			site.setVideoVolume(progress * 1.0F);
		}

		@Override
		public void onStartTrackingTouch(MusicSeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(MusicSeekBar seekBar) {
			site.setVideoVolume(seekBar.getProgress());
		}
	};
}
