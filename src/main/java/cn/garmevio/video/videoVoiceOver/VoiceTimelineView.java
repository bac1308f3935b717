/*
 * Draws voice-over clips as rounded tracks on a horizontal timeline. A clip's global x is its time
 * in seconds times pixelsPerSecond, and the screen's horizontal center shows global x = scrollX.
 * Each visible clip gets amplitude bars, an effect label when its type is non-zero, and an accent
 * outline when it spans scrollX. Touch works in two modes. Normally, a tap that starts and ends on
 * the same clip is reported through onInfoSelected. In selection mode, only the selected clip is
 * drawn, and a drag moves scrollX, kept inside that clip, and reports it through
 * onPositionChanged.
 */
package cn.garmevio.video.videoVoiceOver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.video.VideoDimens;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音时间轴
 */

@Deprecated
class VoiceTimelineView extends View {
    /**
     * Receives the start of a selection-mode drag, each new scrollX during that drag, and the clip
     * chosen by a tap outside selection mode.
     */
    protected interface TimelineListener {
        void onDragStart();             //准备拖拽
        void onPositionChanged(int x);  //拖拽中
        void onInfoSelected(VideoVoiceOverInfo info);
    }

    private TextPaint textPaint;
    private final Paint barPaint;
    private List<VideoVoiceOverInfo> infos = new ArrayList<>();
    /**
     * Scale between seconds and global pixels, used both for drawing and for hit tests.
     */
    private float pixelsPerSecond;
    public final int trackMargin = VideoDimens.STROKE_WIDTH;
    /**
     * Reused on each frame, in coordinates translated to the clip's left edge.
     */
    RectF trackRect = new RectF();
    private Paint trackPaint;
    private int scrollX;                //全局坐标系下的偏移

    private boolean selectionMode;      //是否进入选择模式
    private VideoVoiceOverInfo selectedInfo;

    /**
     * The clip under the finger at ACTION_DOWN. A tap counts only if the finger is still over this
     * clip at ACTION_UP.
     */
    private VideoVoiceOverInfo pressedInfo;

    private boolean outlineHidden;
    private Paint outlinePaint;
    /**
     * Rebuilt on every draw. It stays empty when no drawn clip spans scrollX, which hides the
     * outline.
     */
    RectF selectionRect = new RectF();

    private TimelineListener listener;

    /**
     * Copies the given clips into its own list, so later addInfo and removeInfo calls leave the
     * caller's list unchanged.
     */
    public VoiceTimelineView(Context context, float pps, List<VideoVoiceOverInfo> info) {
        super(context);
        infos.addAll(info);
        pixelsPerSecond = pps;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(ScreenUtils2.toPx(10));

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(0xff666666);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(0xff333333);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(ThemeColors.accentColor);
        outlinePaint.setStrokeWidth(VideoDimens.ITEM_SPACING);
        outlinePaint.setStyle(Paint.Style.STROKE);

        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setAntiAlias(true);
        labelBackgroundPaint.setColor(0xffffffff);

        crackIcon = BitmapFactory.decodeResource(getResources(), R.drawable.video_record_crack_small);
    }

    /** 屏幕坐标转全局坐标 */
    private float toTimelineX(float x) {
        // With a 1080 px screen and scrollX 300, a touch at x = 540 maps to global 300, and
        // toScreenX maps 300 back to 540.
        return x - ScreenUtils2.screenWidth / 2 + scrollX;
    }

    /** 全局转屏幕坐标 */
    public float toScreenX(float x) {
        return x + ScreenUtils2.screenWidth / 2 - scrollX;
    }



    public int getInfoCount() {
        return infos.size();
    }

    public void addInfo(VideoVoiceOverInfo info) {
        infos.add(info);
        invalidate();
    }

    public void setListener(TimelineListener l) {
        listener = l;
    }

    public void setOutlineHidden(boolean value) {
        outlineHidden = value;
        invalidate();
    }

    /**
     * In selection mode, only info is drawn, and touches drag the timeline instead of picking
     * clips.
     */
    public void setSelection(boolean mode, VideoVoiceOverInfo info) {
        selectionMode = mode;
        selectedInfo = info;
        invalidate();
    }

    public void removeInfo(VideoVoiceOverInfo info) {
        infos.remove(info);
        invalidate();
    }


    private int labelBaselineY;
    private Paint labelBackgroundPaint;
    private Bitmap crackIcon;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cleared first so that an outline appears only if some clip drawn in this pass spans
        // scrollX.
        selectionRect.set(0, 0, 0, 0);
        for (int i = 0; i < infos.size(); ++i) {
            VideoVoiceOverInfo info = infos.get(i);
            // Other clips are skipped entirely in selection mode, so they are neither drawn nor
            // outlined.
            if (selectionMode && info != selectedInfo) {
                continue;
            }

            // Truncated to whole pixels, and these truncated values also decide whether the clip
            // spans scrollX.
            int globalLeft = (int)(info.mStartTime * pixelsPerSecond);
            int globalRight = (int)(info.mEndTime * pixelsPerSecond);

            float left = toScreenX(globalLeft);
            float right = toScreenX(globalRight);
            //不在可见区域内
            if (right <= 0 || left >= getWidth()) continue;

            int trackHeight = getHeight() - trackMargin * 2;
            float width = right - left;

            canvas.save();
            canvas.translate(left, trackMargin);
            trackRect.set(0, 0, width, trackHeight);
            canvas.drawRoundRect(trackRect, trackMargin, trackMargin, trackPaint);

            // The clip under the playhead gets an outline rect grown by half the track margin plus
            // half a pixel on each side, so the stroke runs just outside the track. The rect is
            // stored in untranslated coordinates because it is drawn after restore.
            if (globalLeft <= scrollX && scrollX <= globalRight) {
                selectionRect.set(
                        left - trackMargin / 2 - 0.5f,
                        trackMargin / 2 - 0.5f,
                        right + trackMargin / 2 + 0.5f,
                        getHeight() - trackMargin / 2 + 0.5f
                );
            }

            // Bars are clipped toPx(12) in from each end of the track, which keeps them off both
            // ends.
            canvas.clipRect(ScreenUtils2.toPx(12), 0, width - ScreenUtils2.toPx(12), trackHeight);
            {
                // Bar heights range from a floor of a third of maxBarSize up to maxBarSize plus
                // that floor.
                int maxBarSize = ScreenUtils2.toPx(56);
                int bottomSize = maxBarSize / 3;
                int barWidth = ScreenUtils2.toPx(4);
                float x = (- (info.mMusicStartTime * pixelsPerSecond));
                if (x < 0) x += -((int)(Math.abs(x) / barWidth) + 0) * barWidth;

                int ai = 0;
                // Steps one bar width at a time across the track. The bar at x stands for time
                // mMusicStartTime + x / pixelsPerSecond in the recording.
                for ( ; x < width; x += barWidth) {
                    int amp = 0;
                    // ai is not reset between bars, so the samples are read in order. Each bar
                    // takes the peak from the previous bar's stopping sample up to the first
                    // sample at or after its own time, which requires the samples to be sorted by
                    // time.
                    for ( ; ai < info.getAmplitudeDiagramSize(); ++ai) {
                        VideoVoiceOverInfo.VoiceAmplitude as = info.getVoiceAmplitude(ai);
                        amp = Math.max(amp, as.mAmplitude);
                        if ((info.mMusicStartTime + x / pixelsPerSecond) <= as.mTime) {
                            break;
                        }
                    }
                    float norm = 1.3f;
                    // Scales the peak amplitude against 32768 with a 1.3 gain, then caps it. With
                    // toPx(56) = 56 the floor is 18: amplitude 16384 gives (int)(36.4+18) = 54,
                    // and 32767 gives 90, which is capped to 74.
                    int effectiveSize = (int)(amp * norm / 32768.0f * maxBarSize + bottomSize);
                    int actualSize = Math.min(effectiveSize, maxBarSize + bottomSize);
                    canvas.drawRect(x, trackHeight - actualSize, x + ScreenUtils2.toPx(2), trackHeight, barPaint);
                }
            }
            canvas.restore();

            canvas.save();
            canvas.translate(left, trackMargin);
            canvas.clipRect(0, 0, width, trackHeight);
            {
                // Clips with a non-zero effect type get a black tag holding the crack icon and the
                // effect name. The tag's width is the icon width plus toPx(18) plus the text
                // width.
                if (info.mVoiceOverType != 0) {
                    String label = VoiceEffects.getEffectName(getContext(), info.mVoiceOverType);
                    float labelWidth = textPaint.measureText(label);
                    int labelMargin = ScreenUtils2.toPx(4);
                    int iconMargin = ScreenUtils2.toPx(9);
                    int centerWidth = (int)(crackIcon.getWidth() + ScreenUtils2.toPx(18) + labelWidth);
                    int height = ScreenUtils2.toPx(22);

                    labelBackgroundPaint.setColor(0xff000000);
                    canvas.drawRect(labelMargin, labelMargin, labelMargin + centerWidth, labelMargin + height, labelBackgroundPaint);

                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    // Centers the text vertically in the toPx(22) tag, then shifts it down by the
                    // tag's top margin.
                    labelBaselineY = (int)(height / 2 - fm.ascent / 2.0f - fm.descent / 2.0f) + labelMargin;

                    canvas.drawBitmap(crackIcon, ScreenUtils2.toPx(11), iconMargin, null);
                    canvas.drawText(label, ScreenUtils2.toPx(15) + crackIcon.getWidth(), labelBaselineY, textPaint);
                }
            }
            canvas.restore();
        }

        // The outline is drawn last so that it sits above every track.
        if (!outlineHidden) {
            if (selectionRect.width() > 0 && selectionRect.height() > 0) {
                Path shape = BitmapUtils.createRoundRectPath(selectionRect, trackMargin, trackMargin, trackMargin, trackMargin);
                canvas.drawPath(shape, outlinePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private float touchDownX;
    private float scrollAtDown;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is consumed only when hit is set; otherwise it goes to View's own handling.
        boolean hit = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In selection mode, every down event is consumed and records the finger position
                // and scrollX as the drag anchor.
                if (selectionMode) {
                    hit = true;
                    touchDownX = event.getX();
                    scrollAtDown = scrollX;
                    if (listener != null) {
                        listener.onDragStart();
                    }
                } else {
                    // Outside selection mode, the first clip whose global span contains the finger
                    // is remembered.
                    pressedInfo = null;
                    float x = toTimelineX(event.getX());
                    for (int i = 0; i < infos.size(); ++i) {
                        VideoVoiceOverInfo info = infos.get(i);
                        if ((info.mStartTime * pixelsPerSecond) <= x && x <= (info.mEndTime * pixelsPerSecond)) {
                            pressedInfo = info;
                            hit = true;
                            break;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (selectionMode) {
                    if (selectedInfo != null) {
                        hit = true;
                        // Moving the finger left increases scrollX by the distance moved, so the
                        // content follows the finger.
                        scrollX = (int)(scrollAtDown + touchDownX - event.getX());
                        float left = toScreenX(selectedInfo.mStartTime * pixelsPerSecond);
                        float right = toScreenX(selectedInfo.mEndTime * pixelsPerSecond);
                        // Keeps the playhead one pixel inside the selected clip. For a clip at 200
                        // to 500 global px, a drag to scrollX 150 puts its left edge right of
                        // center and resets scrollX to 201, and a drag to 520 resets it to 499.
                        if (left >= ScreenUtils2.screenWidth / 2) {
                            scrollX = (int)(selectedInfo.mStartTime * pixelsPerSecond) + 1;
                        } else if (right <= ScreenUtils2.screenWidth / 2) {
                            scrollX = (int)(selectedInfo.mEndTime * pixelsPerSecond) - 1;
                        }

                        if (listener != null) {
                            listener.onPositionChanged(scrollX);
                        }
                    }
                } else {
                    float x = toTimelineX(event.getX());
                    if (pressedInfo != null
                            && (pressedInfo.mStartTime * pixelsPerSecond) <= x
                            && x <= (pressedInfo.mEndTime * pixelsPerSecond)) {
                        hit = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (selectionMode) {
                    if (selectedInfo != null) {
                        hit = true;
                        // Applies the same scroll and clamp as during the move, so the last
                        // reported position matches where the finger lifted.
                        scrollX = (int)(scrollAtDown + touchDownX - event.getX());
                        float left = toScreenX(selectedInfo.mStartTime * pixelsPerSecond);
                        float right = toScreenX(selectedInfo.mEndTime * pixelsPerSecond);
                        if (left >= ScreenUtils2.screenWidth / 2) {
                            scrollX = (int)(selectedInfo.mStartTime * pixelsPerSecond) + 1;
                        } else if (right <= ScreenUtils2.screenWidth / 2) {
                            scrollX = (int)(selectedInfo.mEndTime * pixelsPerSecond) - 1;
                        }

                        if (listener != null) {
                            listener.onPositionChanged(scrollX);
                        }
                    }
                } else {
                    //完成点击
                    float x = toTimelineX(event.getX());
                    // A tap is reported only if the finger lifts over the clip it went down on.
                    if (pressedInfo != null
                            && (pressedInfo.mStartTime * pixelsPerSecond) <= x
                            && x <= (pressedInfo.mEndTime * pixelsPerSecond)) {
                        hit = true;
                        if (listener != null) {
                            listener.onInfoSelected(pressedInfo);
                        }
                    }
                }
                // Cleared after every up event so that the next gesture starts fresh.
                pressedInfo = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                pressedInfo = null;
                break;
        }

        if (hit) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setScrollX(int x) {
        scrollX = x;
        invalidate();
    }
}
