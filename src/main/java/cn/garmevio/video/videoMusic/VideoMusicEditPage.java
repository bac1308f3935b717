/*
 * Lets the user choose which stretch of a music track plays with a video, and set the music and
 * video volumes. SetData receives a MusicInfo, computeLayoutValues turns durations into pixels
 * through pxScale, and buildViews lays out a fixed, centred clip window over a horizontally
 * scrolled waveform, plus two volume sliders and a done button. The waveform is computed on a
 * TaskExecutor thread and handed to the UI thread with post. Scrolling maps scrollX back to a
 * start time in milliseconds. That start time is shown as a time range and sent to the
 * MusicEditCallback (the site) once scrolling stops, as are slider changes and leaving the page.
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
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ColorUtils2;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.page.VideoEditor;
import cn.garmevio.video.task.TaskExecutor;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.AVWaveProgress;

import java.util.HashMap;
import java.util.Locale;

public class VideoMusicEditPage extends VideoPage {

    /**
     * Wave steps per millisecond; 1/1000 means one bar-plus-gap per second of audio.
     * computeLayoutValues may replace it so the window fits the screen, and that must happen
     * before the waveform request, which passes this value in per-second units.
     */
    public float pxScale = 1.f / 1000;

    private ClipLineView clipLine;
    private AudioWaveView audioWave;
    private byte[] waveData;

    // 为了屏幕居中，在两侧各加一段一定长度的空白
    private int sideMargin;

    private int tickGap = ScreenUtils.scaleLayout(10);
    private int tickWidth = ScreenUtils.scaleLayout(5);
    /**
     * Pixels per wave step; AudioWaveView gets the same gap and width, so d ms spans d * pxScale *
     * stepWidth px in both the wave and the scroll math.
     */
    private int stepWidth = tickGap + tickWidth;

    /**
     * The clip window width is kept between 10% and 92% of the screen width.
     */
    public final int maxViewWidth = (int) (0.92f * ScreenUtils.screenWidth);
    public final int minViewWidth = (int) (0.1f * ScreenUtils.screenWidth);

    private int waveHeight;
    private int scrollHeight;

    /**
     * Start of the selected clip in milliseconds within the track; seeded from info.startPosition
     * and updated while scrolling.
     */
    private long position = 0;
    /**
     * Input handed in through SetData. Durations and startPosition are in milliseconds, as
     * formatTimeRange and the scroll mapping treat them, and the two volumes set the sliders'
     * starting progress.
     */
    public static class MusicInfo {
        public String path;
        public long totalDuration;
        public long clipDuration;
        public long startPosition;
        public float musicVolume;
        public float videoVolume;

        public int color;
    }

    private MusicInfo info;

    private VideoEditor videoEditor;

    private MusicEditCallback callBack;

    /**
     * The site must implement MusicEditCallback, or the cast throws ClassCastException.
     */
    public VideoMusicEditPage(Context context, BaseSite site) {
        super(context, site);
        callBack = (MusicEditCallback) site;
    }

    /**
     * Only this constructor sets videoEditor, which setupActionBar needs.
     */
    public VideoMusicEditPage(Context context, BaseSite site, VideoEditor videoEditor) {
        super(context, site);
        callBack = (MusicEditCallback) site;
        this.videoEditor = videoEditor;
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            Object object = params.get("info");
            if (object != null) {
                info = (MusicInfo) object;
                info.color = 0xFF0E0E0E;
                computeLayoutValues();
                buildViews();

                // 在后台线程获取音频的波形
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor's thread; view changes in these callbacks are
                        // queued with post so they run on the UI thread.
                        AVUtils.avAudioWave(info.path, pxScale * 1000, new AVInfo(), new AVWaveProgress() {
                            @Override
                            public void onBufferCreated(byte[] wave) {
                                waveData = wave;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null buffer swaps the waveform for the placeholder
                                        // bars; otherwise the waveform is shown and bound to the
                                        // buffer.
                                        if (waveData == null) {
                                            clipLine.setVisibility(VISIBLE);
                                            audioWave.setVisibility(GONE);
                                        } else {
                                            clipLine.setVisibility(GONE);
                                            audioWave.setVisibility(VISIBLE);
                                            audioWave.setWave(waveData);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onBufferUpdated(int progress) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Redraws from waveData, the array stored by
                                        // onBufferCreated, on each progress report.
                                        audioWave.setWave(waveData);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
    }

    private LinearLayout rootLayout;
    private TextView timeText;
    private ScrollHorizontalScrollView scrollView;
    private LinearLayout waveLayout;
    private ClipAreaView clipArea;
    private TextView musicLabel;
    private TextView videoLabel;

    private int doneHeight;
    private int rowHeight;
    private int rowPadding;

    private TextView doneButton;


    /**
     * Width in pixels of the whole track at pxScale; the scrolled wave is this wide.
     */
    private int clipWidth;

    /**
     * 构建底部的音频裁剪区域、音量调节和完成按钮
     */
    private void buildViews() {
        doneHeight = ScreenUtils.scaleLayout(150);
        rowHeight = ScreenUtils.scaleLayout(46);
        rowPadding = ScreenUtils.scaleLayout(30);

        // 根布局
        rootLayout = new LinearLayout(getContext());
        // Clickable so touches on the panel's empty areas stop here instead of reaching views
        // behind it.
        rootLayout.setClickable(true);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(rootLayout, layoutParams);

        // 音频所在片段的当前时间范围
        timeText = new TextView(getContext());
        timeText.getPaint().setFakeBoldText(true);
        // Shows a range from 0 until the first layout pass writes the real start position.
        timeText.setText(formatTimeRange(0, info.clipDuration));
        timeText.setTextColor(0xFFFFFFFF);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timeText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ScreenUtils.scaleLayout(10);
        rootLayout.addView(timeText, params);

        // 加个容器
        FrameLayout waveContainer = new FrameLayout(getContext());
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, waveHeight);
        // Subtracting rowPadding offsets the padding the music row adds above its content, keeping
        // the visible gap at 25 units.
        params.bottomMargin = ScreenUtils.scaleLayout(25) - rowPadding;
        rootLayout.addView(waveContainer, params);

        // 滚动容器
        scrollView = new ScrollHorizontalScrollView(getContext());
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, scrollHeight);
        scrollViewParams.gravity = Gravity.CENTER;
        waveContainer.addView(scrollView, scrollViewParams);

        // 音频波形容器
        waveLayout = new LinearLayout(getContext());
        waveLayout.setGravity(Gravity.CENTER);
        waveLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams waveAreaParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(waveLayout, waveAreaParams);

        // 音频波形左侧空白
        View leftBlank = new View(getContext());
        // sideMargin is half the screen width left outside the window, so at scrollX 0 the wave
        // begins at the window's left edge, and at the far end it stops at the right edge.
        LinearLayout.LayoutParams leftBlankParams = new LinearLayout.LayoutParams(sideMargin, LayoutParams.MATCH_PARENT);
        waveLayout.addView(leftBlank, leftBlankParams);

        // 音频波形
        audioWave = new AudioWaveView(getContext(), tickGap, tickWidth);
        FrameLayout.LayoutParams audioWaveParams = new FrameLayout.LayoutParams(clipWidth, LayoutParams.MATCH_PARENT);
        audioWave.setLayoutParams(audioWaveParams);
        waveLayout.addView(audioWave);

        // 无波形数据时显示的音频竖条
        clipLine = new ClipLineView(getContext());
        // Stays hidden until the waveform result reports no data.
        clipLine.setVisibility(GONE);
        FrameLayout.LayoutParams clipLineParams = new FrameLayout.LayoutParams(clipWidth, LayoutParams.MATCH_PARENT);
        clipLine.setLayoutParams(clipLineParams);
        waveLayout.addView(clipLine);


        // 音频波形右侧空白
        View rightBlank = new View(getContext());
        LinearLayout.LayoutParams rightBlankParams = new LinearLayout.LayoutParams(sideMargin, LayoutParams.MATCH_PARENT);
        waveLayout.addView(rightBlank, rightBlankParams);

        // 设置滚动监听
        if (clipWidth > viewWidth) {
            scrollView.setScrollViewListener(scrollListener);
        }

        scrollView.setHorizontalScrollBarEnabled(false);

        // 音频波形左侧阴影
        View leftShadow = new View(getContext());
        leftShadow.setBackgroundColor(0xFF181818);
        leftShadow.getBackground().setAlpha(204);
        // Alpha 204 of 255 dims about 80% of the wave outside the window; the height leaves out
        // the frame's top and bottom bars.
        FrameLayout.LayoutParams leftShadowParams = new FrameLayout.LayoutParams(sideMargin, waveHeight - (ClipAreaView.verticalInset * 2));
        leftShadowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        waveContainer.addView(leftShadow, leftShadowParams);

        // 音频波形右侧阴影
        View rightShadow = new View(getContext());
        rightShadow.setBackgroundColor(0xFF181818);
        rightShadow.getBackground().setAlpha(204);
        FrameLayout.LayoutParams rightShadowParams = new FrameLayout.LayoutParams(sideMargin, waveHeight - (ClipAreaView.verticalInset * 2));
        rightShadowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        waveContainer.addView(rightShadow, rightShadowParams);

        // 裁剪区域
        clipArea = new ClipAreaView(getContext());
        // One extra handle width on each side leaves exactly viewWidth between the two handles,
        // over the window.
        FrameLayout.LayoutParams clipAreaParams = new FrameLayout.LayoutParams(viewWidth + (ClipAreaView.handleWidth * 2), LayoutParams.MATCH_PARENT);
        clipAreaParams.gravity = Gravity.CENTER_HORIZONTAL;
        waveContainer.addView(clipArea, clipAreaParams);


        // 保证布局完成后再设置滑动容器的初始位置
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the initial scroll is applied once, on the first layout pass.
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Inverse of onScroll: the pixel offset is position * pxScale * stepWidth, e.g.
                // 20000 ms at 1/1000 and 15 px gives 300 px.
                scrollView.setScrollX((int) (stepWidth * pxScale * position));
                timeText.setText(formatTimeRange(position, position + info.clipDuration));
            }
        });

        LinearLayout musicLayout = new LinearLayout(getContext());
        // The row content is centred with rowPadding of space above and below the 46-unit row.
        musicLayout.setMinimumHeight(rowHeight + rowPadding * 2);
        musicLayout.setGravity(Gravity.CENTER);
        musicLayout.setPadding(ScreenUtils.scaleLayout(46), 0, ScreenUtils.scaleLayout(46), 0);
        musicLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayout.addView(musicLayout, params);

        musicLabel = new TextView(getContext());
        musicLabel.setGravity(Gravity.CENTER);
        musicLabel.setTextColor(0xFF666666);
        musicLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        musicLabel.setText(R.string.music_volume);
        musicLabel.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams musicTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        musicLayout.addView(musicLabel, musicTextParams);

        MusicSeekBar seekBar = new MusicSeekBar(getContext());
        seekBar.setProgress(info.musicVolume);
        seekBar.setOnSeekBarChangeListener(musicVolumeListener);
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        seekBarParams.leftMargin = ScreenUtils.scaleLayout(71) - MusicSeekBar.THUMB_WIDTH / 2;
        musicLayout.addView(seekBar, seekBarParams);

        LinearLayout videoLayout = new LinearLayout(getContext());
        videoLayout.setMinimumHeight(rowHeight + rowPadding * 2);
        videoLayout.setGravity(Gravity.CENTER);
        videoLayout.setPadding(ScreenUtils.scaleLayout(46), 0, ScreenUtils.scaleLayout(46), 0);
        videoLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ScreenUtils.scaleLayout(59) - rowPadding;
        rootLayout.addView(videoLayout, params);

        videoLabel = new TextView(getContext());
        videoLabel.getPaint().setFakeBoldText(true);
        videoLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        videoLabel.setGravity(Gravity.CENTER);
        videoLabel.setTextColor(0xFF666666);
        videoLabel.setText(R.string.video_volume);

        // The video label is at least as wide as the music label's text, so both sliders start at
        // the same x whenever the video text is not the longer one.
        float musicTextWidth = musicLabel.getPaint().measureText(musicLabel.getText().toString());
        int videoTextMinWidth = (int) (musicTextWidth + 0.5f);
        videoLabel.setMinWidth(videoTextMinWidth);
        LinearLayout.LayoutParams videoTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoLayout.addView(videoLabel, videoTextParams);

        MusicSeekBar seekBar2 = new MusicSeekBar(getContext());
        seekBar2.setProgress(info.videoVolume);
        seekBar2.setOnSeekBarChangeListener(videoVolumeListener);
        LinearLayout.LayoutParams seekBar2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        seekBar2Params.leftMargin = ScreenUtils.scaleLayout(71) - MusicSeekBar.THUMB_WIDTH / 2;
        videoLayout.addView(seekBar2, seekBar2Params);

        View divisor = new View(getContext());
        divisor.setBackgroundColor(ColorUtils2.withAlpha(0xFFFFFFFF, 0.15f));
        // A one-pixel line separates the sliders from the done button.
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        rootLayout.addView(divisor, params);

        doneButton = new TextView(getContext());
        doneButton.setMinHeight(doneHeight);
        doneButton.setMinWidth(ScreenUtils.scaleLayout(200));
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setText(R.string.Done);
        doneButton.setTextColor(0xFFFFFFFF);
        doneButton.setOnTouchListener(doneTouchListener);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        rootLayout.addView(doneButton, params);
    }

    @Override
    public void setupActionBar() {
        // Clears the action bar, sets the title and hides both image buttons.
        videoEditor.actionBar.reset();
        videoEditor.actionBar.setUpActionbarTitle(getResources().getString(R.string.music_setting), -1, 16f);
        videoEditor.actionBar.setLeftImageBtnVisibility(View.GONE);
        videoEditor.actionBar.setRightImageBtnVisibility(View.GONE);
    }

    private ScrollHorizontalScrollView.ScrollViewListener scrollListener = new ScrollHorizontalScrollView.ScrollViewListener() {
        @Override
        public void onScroll(ScrollHorizontalScrollView.ScrollType scrollType, int scrollX) {
            // Maps the scroll range 0..clipWidth-viewWidth linearly onto start times
            // 0..totalDuration-clipDuration, rounded to the nearest ms. With clipWidth 900,
            // viewWidth 225, totalDuration 60000 and clipDuration 15000, scrollX 300 gives 300 *
            // 45000 / 675 = 20000 ms. The label follows every event.
            position = (int) (scrollX * (info.totalDuration - info.clipDuration) * 1.f / (clipWidth - viewWidth) + 0.5f);
            timeText.setText(formatTimeRange(position, position + info.clipDuration));
            if (scrollType == ScrollHorizontalScrollView.ScrollType.IDLE) {
                // 滚动停止后通知新的起始位置
                callBack.onStartPositionChanged(position);
            }
        }
    };

    private ViewClickListener doneTouchListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Only the done button leads back.
            if (v == doneButton) {
                onBack();
            }
        }
    };


    private int viewWidth;

    private MusicSeekBar.OnSeekBarChangeListener musicVolumeListener = new MusicSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(MusicSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(MusicSeekBar seekBar, float v) {
            // Each drag step forwards the live value, and on release the final progress is sent
            // once more.
            callBack.onMusicVolumeChanged(v);
        }

        @Override
        public void onStopTrackingTouch(MusicSeekBar seekBar) {
            callBack.onMusicVolumeChanged(seekBar.getProgress());
        }
    };

    private MusicSeekBar.OnSeekBarChangeListener videoVolumeListener = new MusicSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(MusicSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(MusicSeekBar seekBar, float v) {
            // Same pattern as the music slider, for the video's own volume.
            callBack.onVideoVolumeChanged(v * 1.f);
        }

        @Override
        public void onStopTrackingTouch(MusicSeekBar seekBar) {
            callBack.onVideoVolumeChanged(seekBar.getProgress());
        }
    };

    /**
     * Draws the clip window frame: two full-height rounded handles at the edges, joined by thin
     * top and bottom bars, leaving the middle open over the wave.
     */
    protected static class ClipAreaView extends View {
        private Paint paint;
        private RectF topRect;
        private RectF bottomRect;
        private RectF leftHandle;
        private RectF rightHandle;
        private int cornerRadius = ScreenUtils.scaleLayout(9);

        static final int verticalInset = ScreenUtils.scaleDrawing(5);
        static final int handleWidth = ScreenUtils.scaleDrawing(20);

        public ClipAreaView(Context context) {
            super(context);
            initPaint();
        }

        private void initPaint() {
            paint = new Paint();
            paint.setColor(0xFFFFFFFF);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(topRect, paint);
            canvas.drawRect(bottomRect, paint);
            canvas.drawRoundRect(leftHandle, cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(rightHandle, cornerRadius, cornerRadius, paint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The rectangles are rebuilt for each new size and reused by onDraw; the bars run from
            // handle centre to handle centre and are verticalInset thick.
            topRect = new RectF(handleWidth / 2, 0, w - handleWidth / 2, verticalInset);
            bottomRect = new RectF(handleWidth / 2, h - verticalInset, w - handleWidth / 2, h);
            leftHandle = new RectF(0, 0, handleWidth, h);
            rightHandle = new RectF(w - handleWidth, 0, w, h);
        }
    }

    /**
     * 无波形数据时显示的占位竖条
     */
    public class ClipLineView extends View {
        private Paint paint;
        private int[] barHeights;
        private int barStep;
        private int barWidth;

        public ClipLineView(Context context) {
            super(context);
            // Seven scaled heights rise to a peak and fall back; onDraw cycles through them, so
            // the pattern repeats every seven bars.
            barHeights = new int[]{
                    ScreenUtils.scaleDrawing(16),
                    ScreenUtils.scaleDrawing(34),
                    ScreenUtils.scaleDrawing(50),
                    ScreenUtils.scaleDrawing(40),
                    ScreenUtils.scaleDrawing(50),
                    ScreenUtils.scaleDrawing(34),
                    ScreenUtils.scaleDrawing(16)
            };
            barStep = ScreenUtils.scaleDrawing(5);
            barWidth = ScreenUtils.scaleDrawing(2);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int x = 0;
            int i = 0;
            // 判断使用的是上一根竖条的位置
            while (x + 2 * barWidth <= getWidth()) {
                int h = barHeights[i % barHeights.length];
                // Bars sit barStep apart; if barStep came out as 5 px, bar 8 would be at x 40 with
                // the second height (8 % 7 = 1).
                x = i * barStep;
                canvas.drawRect(x, (getHeight() - h) / 2, x + barWidth, (getHeight() + h) / 2, paint);
                i++;
            }
        }
    }

    /**
     * Formats two millisecond times as mm:ss.t-mm:ss.t with tenths truncated. Minutes wrap at 60,
     * so hours are dropped; 75380 and 90000 give 01:15.3-01:30.0.
     */
    public String formatTimeRange(long startTime, long endTime) {
        long startTotalSeconds = startTime / 1000;
        long startTimeMinutes = (startTotalSeconds / 60) % 60;
        long startTimeSeconds = startTotalSeconds % 60;
        long startTimeFraction = startTime % 1000 / 100;
        long endTotalSeconds = endTime / 1000;
        long endTimeMinutes = (endTotalSeconds / 60) % 60;
        long endTimeSeconds = endTotalSeconds % 60;
        long endTimeFraction = endTime % 1000 / 100;
        return String.format(Locale.getDefault(), "%02d:%02d.%1d-%02d:%02d.%1d", startTimeMinutes, startTimeSeconds, startTimeFraction, endTimeMinutes, endTimeSeconds, endTimeFraction);
    }

    /**
     * Derives viewWidth, clipWidth, pxScale, the fixed heights and sideMargin from info. The
     * window is clipDuration * stepWidth * pxScale wide, clamped to the screen bounds. When
     * clamped, pxScale is solved back from the clamped width so pixels and time stay proportional.
     * With a 15 px step a 15000 ms clip gives 225 px, while a 120000 ms clip on a 1080 px screen
     * clamps to 993 px and pxScale becomes about 0.000552.
     */
    public void computeLayoutValues() {
        viewWidth = (int) (info.clipDuration * stepWidth * pxScale);
        if (viewWidth < minViewWidth) {
            viewWidth = minViewWidth;
            pxScale = (viewWidth * 1.f / info.clipDuration) / (stepWidth);
        } else if (viewWidth > maxViewWidth) {
            viewWidth = maxViewWidth;
            pxScale = (viewWidth * 1.f / info.clipDuration) / (stepWidth);
        }

        // When the clip is at least the whole track, the track exactly fills the window and
        // pxScale is recomputed from totalDuration; otherwise the track is drawn wider than the
        // window at the same scale.
        if (info.clipDuration >= info.totalDuration) {
            clipWidth = viewWidth;
            pxScale = (clipWidth * 1.f / info.totalDuration) / stepWidth;
        } else {
            clipWidth = (int) (pxScale * info.totalDuration * stepWidth);
        }

        waveHeight = ScreenUtils.scaleLayout(143);
        scrollHeight = ScreenUtils.scaleLayout(105);
        position = info.startPosition;
        // Centres the window: a 1080 px screen and a 225 px window give (1080 - 225) / 2 = 427.5,
        // rounded to 428.
        sideMargin = (int) ((ScreenUtils.screenWidth - viewWidth) * 1.f / 2 + 0.5f);
    }

    @Override
    public void onBack() {
        // Passes no result map; the chosen start and volumes went to the callback as they changed.
        callBack.onBack((HashMap<String, Object>) null);
    }

    @Override
    public void onClose() {
        super.onClose();
    }

}
