/*
 * Builds and runs a timeline editor for text overlays on a video. A horizontal RecyclerView forms
 * the scrollable time axis under a fixed centre pointer, and its scroll offset is copied to the
 * segment, track and selection views. Time and pixels are linked by pixelsPerMs: the adapter's
 * total width divided by the page duration, recomputed whenever the zoom changes. While the user
 * drags, scrolling seeks the player; otherwise the player's progress listener scrolls the
 * timeline, and the userScrolling flag keeps these two paths apart. Selection drags turn pixels
 * back into times and write them to both the info and the on-screen item, while add, copy, paste
 * and delete go through the page's text manager.
 */
package cn.garmevio.video.videotext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.character.videotext.VideoTextView;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.DisplayUtils;
import cn.garmevio.utils.TouchClickListener;

import com.elnenor.media.AVUtils;

import cn.garmevio.video.page.VideoPage2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Timeline editing page for video text elements.
 * Displays a horizontal scrollable timeline with a text selection handle that can be
 * dragged to set the start/end time of text overlays. Supports copy/paste, zoom,
 * and playback preview synchronization.
 */
public class VideoTextTrackPage extends FrameLayout implements View.OnClickListener, TextSelectedView.SelectionListener,
        TextTrackTopView.ActionListener, TextTrackView.SelectListener {

    /** Height of the timeline track area in pixels. */
    protected static final int trackHeight = DisplayUtils.toPixels(150);

    protected static final int segmentGap = DisplayUtils.toScaledPixels(30);

    /** Padding around the track view in pixels. */
    protected static final int trackPadding = DisplayUtils.toPixels(5);

    /**
     * The text currently selected on the track, or null. It is compared by reference in
     * onItemSelected and onTextRemoved, and reset only through clearSelection.
     */
    private VideoTextInfo selectedInfo;
    /**
     * Supplies the scroll offset and the progress (a fraction of totalScrollWidth) that most
     * methods read. It is created in initListeners, so anything using it must run after the
     * constructor finishes.
     */
    private TimelineScrollListener scrollListener;
    private TextTrackTopView topView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextTrackAdapter adapter;
    /**
     * A clone kept for paste; while it is non-null updateButtons is told that paste is possible.
     * It is dropped when the resource it came from is deleted.
     */
    private VideoTextInfo copiedInfo;
    private ImageView pointerImage;
    private TextView timeText;
    /**
     * Full timeline width in pixels at the current zoom; it is the denominator whenever a pixel
     * position is turned into a seek fraction.
     */
    private int totalScrollWidth;
    private View topMask;
    private View bottomMask;
    private VideoSegmentView segmentView;
    private TextTrackView trackView;
    private TextSelectedView selectedView;
    /**
     * Pixels per millisecond, for example a width of 3000 px over 60000 ms gives 0.05, so one
     * second is 50 px.
     */
    private float pixelsPerMs;
    private TextView zoomText;
    /**
     * Two-element time range from canAddText at the latest labelled time; it is recomputed on
     * every label update and handed to add and paste.
     */
    private long[] addableRange = new long[2];
    /**
     * True from drag start until the scroll goes idle. While it is set, playback progress does not
     * move the timeline and a selection that no longer covers the pointer time is cleared.
     */
    private boolean userScrolling = false;
    /**
     * Pointer heights used when at least one text exists (expanded) or none do (collapsed); the
     * add and remove animations run between them.
     */
    private final int expandedHeight = DisplayUtils.toPixels(372);
    private final int collapsedHeight = DisplayUtils.toPixels(216);
    private final int bottomOffset = DisplayUtils.toPixels(139);
    /**
     * Shared by the add and remove animations; each animated integer becomes the pointer image's
     * layout height.
     */
    private ValueAnimator.AnimatorUpdateListener heightUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int height = (Integer) animation.getAnimatedValue();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pointerImage.getLayoutParams();
            lp.height = height;
            pointerImage.setLayoutParams(lp);
        }
    };
    /**
     * Cycles through 1, 2 and 4 in toggleZoom.
     */
    private float zoomLevel = 1.0f;
    private VideoPage2 page;
    private VideoTextView textView;
    private TrackCallback callback;

    /**
     * Callback interface for timeline actions.
     */
    interface TrackCallback {
        /** Called when the user requests to edit selected text content. */
        void onEditRequested();
        /** Called when the user adds text, with the time range where it can be placed. */
        void onTextRangeChanged(long[] range);
    }

    /**
     * Creates a new text track page.
     *
     * @param context  the application context
     * @param page     the video editing page
     * @param callback the track callback
     */
    public VideoTextTrackPage(@NonNull Context context, VideoPage2 page, TrackCallback callback) {
        super(context);
        this.page = page;
        textView = this.page.videoTextView;
        this.callback = callback;
        // Lets playback scroll the timeline; release removes this listener again.
        this.page.player.addProgressListener(textListener);
        AVUtils.setAssetManager(getContext().getAssets());
        // initViews must come first: it computes totalScrollWidth, which the scroll listener is
        // built with, and creates the views that initListeners wires up.
        initViews();
        initListeners();
    }

    // --- Coordinate helper ---

    private int timeToPixels(long timeMs) {
        // Truncates toward zero, for example 1234 ms at 0.05 px/ms gives 61 px.
        return (int) (timeMs * pixelsPerMs);
    }

    // --- Seek helper ---

    private void seekToProgress(float fraction) {
        // Capping the fraction at 0.99 keeps the seek short of the end, for example fraction 1.0
        // over 60000 ms seeks to 59400 ms. The 10 ms floor keeps it off zero.
        if (fraction >= 0.99f) fraction = 0.99f;
        int timeMs = (int) (page.getDuration() * fraction);
        if (timeMs < 10) timeMs = 10;
        // Timeline time excludes the start caption, while page time includes it, so the caption's
        // clip length is added before seeking.
        if (page.startCaption.mIsCaptionOn) {
            timeMs += page.startCaption.getClipTime();
        }
        page.seekTo(timeMs, true, true);
    }

    // --- Text time update ---

    private void updateTextTime(int startMs, int endMs) {
        if (selectedInfo != null) {
            // The on-screen item is looked up by the old start time, so this must run before
            // selectedInfo's times are overwritten below.
            cn.garmevio.character.videotext.VideoTextItem item = textView.getItem(textView.getIndexByTime(selectedInfo.mStartTime));
            if (item != null) {
                item.setStartTime(startMs);
                item.setEndTime(endMs);
            }
            selectedInfo.mStartTime = startMs;
            selectedInfo.mEndTime = endMs;
        }
        // Re-labelling also re-runs canAddText, so the add and paste buttons reflect the text's
        // new span.
        refreshTimeLabel();
        trackView.invalidate();
    }

    // --- Time display ---

    private void updateTimeLabel(long timeMs) {
        // For example, 12345 ms gives 12 seconds and 3 tenths, shown as "12.3s"; the remainder is
        // truncated, not rounded.
        long seconds = timeMs / 1000;
        long tenths = (timeMs % 1000) / 100;
        timeText.setText(String.format(Locale.getDefault(), "%d.%1ds", seconds, tenths));

        // Re-check addable range at new time
        addableRange = page.textManager.canAddText(timeMs);
        topView.updateButtons(timeMs, addableRange, copiedInfo != null);

        // Auto-deselect if selection is out of bounds
        if (selectedInfo != null && userScrolling
                && (selectedInfo.mStartTime > timeMs || selectedInfo.mEndTime < timeMs)) {
            clearSelection();
        }
    }

    // --- Text selection ---

    private void selectTextInfo(VideoTextInfo info) {
        if (info == null) return;
        // Marks the matching on-screen item as selected so the preview and the track agree.
        int frameIndex = page.videoTextView.getIndexByTime(info.mStartTime);
        page.videoTextView.setSelectedIndex(frameIndex);
        selectedInfo = info;

        // The two times returned for this info are passed with its start and end, all converted to
        // pixels, as the selection view's bounds.
        long[] deadZone = page.textManager.getTextRang(info);
        selectedView.setSelection(
                timeToPixels(info.mStartTime),
                timeToPixels(info.mEndTime),
                timeToPixels(deadZone[0]),
                timeToPixels(deadZone[1])
        );

        // Scroll to the text's start if the pointer is outside it
        if (scrollListener.getScrollOffset() < timeToPixels(info.mStartTime)
                || scrollListener.getScrollOffset() > timeToPixels(info.mEndTime)) {
            recyclerView.smoothScrollBy(timeToPixels(info.mStartTime) - scrollListener.getScrollOffset(), 0);
            seekToProgress(timeToPixels(info.mStartTime) * 1.0f / totalScrollWidth);
        }
    }

    // --- End credit image ---

    private String getEndCreditBpPath() {
        // Renders the end credit view and shrinks it to a quarter, for example 1080x1920 becomes
        // 270x480. It then paints it over a black or white background chosen by isDark.
        Bitmap src = com.velrivex.utils.BitmapUtils.getViewBitmap(page.endCreditView)
                .copy(Bitmap.Config.ARGB_8888, false);
        Bitmap scaled = Bitmap.createScaledBitmap(src, src.getWidth() / 4, src.getHeight() / 4, false);
        Bitmap result = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(page.endCreditView.isDark() ? Color.BLACK : Color.WHITE);
        canvas.drawBitmap(scaled, new Matrix(), null);

        String path = cn.garmevio.framework.FileCache.getEndCreditPath(getContext());
        File file = new File(path);
        File dir = file.getParentFile();
        // Creates the cache directory on first use so the file can be created.
        if (!dir.exists()) dir.mkdirs();
        try {
            // Any earlier file is deleted and recreated, so the PNG always replaces the previous
            // image rather than adding to it.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            path = null;
        }
        return path;
    }

    // --- Initialization ---

    private void initViews() {
        // Top toolbar
        topView = new TextTrackTopView(getContext(), page);
        // Toolbar actions (play, add, copy, paste) come back through the ActionListener methods of
        // this class.
        topView.setListener(this);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.toPixels(80));
        topParams.gravity = Gravity.BOTTOM;
        topParams.bottomMargin = DisplayUtils.toPixels(570);
        addView(topView, topParams);

        // Top mask (dims top area while the whole selection is dragged)
        topMask = new View(getContext());
        topMask.setAlpha(0.0f);
        topMask.setBackgroundColor(
                cn.garmevio.utils.ColorHelper.withAlpha(Color.BLACK, 0.5f));
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The mask is added inside the toolbar so it dims the toolbar itself during a
        // whole-selection drag; it starts fully transparent.
        topView.addView(topMask, maskParams);

        // Horizontal RecyclerView for timeline scrolling
        recyclerView = new RecyclerView(getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps the timeline's horizontal scroll from being passed to enclosing scrolling parents.
        recyclerView.setNestedScrollingEnabled(false);
        FrameLayout.LayoutParams rvParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, trackHeight, Gravity.BOTTOM);
        rvParams.bottomMargin = bottomOffset;
        addView(recyclerView, rvParams);

        // Timeline adapter
        adapter = new TextTrackAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Calculate total scrollable width
        totalScrollWidth = adapter.computeTotalWidth(page.getTimelineInfo(), 1.0f);
        pixelsPerMs = totalScrollWidth * 1.0f / page.getDuration();
        long[] splitTimes = page.getSplitTimes();

        // Video segment view
        segmentView = new VideoSegmentView(getContext(), pixelsPerMs, splitTimes);
        FrameLayout.LayoutParams segParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // The segment strip sits 9 dp lower than the track list.
        segParams.bottomMargin = bottomOffset - DisplayUtils.toPixels(9);
        addView(segmentView, segParams);

        // Bottom mask (dims bottom area while the whole selection is dragged)
        bottomMask = new View(getContext());
        bottomMask.setAlpha(0.0f);
        bottomMask.setBackgroundColor(
                cn.garmevio.utils.ColorHelper.withAlpha(Color.BLACK, 0.5f));
        FrameLayout.LayoutParams botMaskParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, trackHeight, Gravity.BOTTOM);
        // Same height and margin as the list, so this mask covers exactly the thumbnail track.
        botMaskParams.bottomMargin = bottomOffset;
        addView(bottomMask, botMaskParams);

        // Text track area container
        FrameLayout trackContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams trackContainerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, trackHeight + trackPadding * 2);
        trackContainerParams.gravity = Gravity.BOTTOM;
        // The text track container sits directly above the thumbnail list, 12 dp higher.
        trackContainerParams.bottomMargin = bottomOffset + trackHeight + DisplayUtils.toPixels(12);
        addView(trackContainer, trackContainerParams);

        // Text track view
        trackView = new TextTrackView(getContext(), pixelsPerMs, page.textManager.getTextListInfos());
        FrameLayout.LayoutParams trackParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        trackParams.gravity = Gravity.CENTER;
        trackContainer.addView(trackView, trackParams);

        // Text selected view
        selectedView = new TextSelectedView(getContext(), splitTimes, pixelsPerMs);
        FrameLayout.LayoutParams selParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        selParams.gravity = Gravity.CENTER;
        trackContainer.addView(selectedView, selParams);

        // Timeline pointer
        pointerImage = new ImageView(getContext());
        pointerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        pointerImage.setImageResource(R.drawable.video_text_time_pointer);
        FrameLayout.LayoutParams pointerParams = new FrameLayout.LayoutParams(
                DisplayUtils.toPixels(18),
                page.textManager.getTextListSize() > 0 ? expandedHeight : collapsedHeight);
        pointerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        pointerParams.bottomMargin = DisplayUtils.toPixels(106);
        addView(pointerImage, pointerParams);

        // Time text (e.g., "1.2s")
        timeText = new TextView(getContext());
        // Besides setting the label, this call queries canAddText and updates the toolbar buttons,
        // so topView must already exist here.
        updateTimeLabel((long) (page.getProgress() * page.getDuration()));
        timeText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        timeParams.bottomMargin = DisplayUtils.toPixels(44);
        addView(timeText, timeParams);

        // Seek to initial position
        if (page.startCaption.mIsCaptionOn) {
            page.seekTo(page.startCaption.getClipTime(), true, false);
        } else {
            page.seekTo(0L, true, false);
        }

        // Zoom toggle button
        zoomText = new TextView(getContext());
        BitmapDrawable zoomIcon = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.video_text_expand));
        // The icon bounds are shifted down 2 px to line up with the text.
        zoomIcon.setBounds(0, 2, zoomIcon.getIntrinsicWidth(), zoomIcon.getIntrinsicHeight() + 2);
        zoomText.setCompoundDrawables(zoomIcon, null, null, null);
        zoomText.setCompoundDrawablePadding(DisplayUtils.toPixels(3));
        zoomText.setGravity(Gravity.CENTER);
        zoomText.setTextSize(14.0f);
        zoomText.setTextColor(Color.WHITE);
        zoomText.setText("100%");
        zoomText.setPadding(DisplayUtils.toPixels(45), DisplayUtils.toPixels(45), DisplayUtils.toPixels(45), DisplayUtils.toPixels(41));
        FrameLayout.LayoutParams zoomParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        zoomParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(zoomText, zoomParams);
        zoomText.setOnTouchListener(new TouchClickListener() {
            @Override
            public void onClick(View v) {
                // The returned zoom becomes the label, for example 2.0 becomes "200%".
                float newZoom = toggleZoom();
                int percent = (int) (newZoom * 100);
                zoomText.setText(percent + "%");
            }
        });
    }

    // --- Event listeners ---

    private void initListeners() {
        trackView.setOnClickListener(this);
        trackView.setSelectListener(this);
        selectedView.setSelectionListener(this);

        scrollListener = new TimelineScrollListener(totalScrollWidth) {
            private int scrollState;

            @Override
            protected void onScrollProgress(float scrollProgress, int scrollX) {
                // Sync scroll position to segment, selection, and track views
                if (segmentView != null) segmentView.setScrollX(scrollX);
                // Every scroll step moves the overlay views by the same pixel offset as the list,
                // keeping the text spans aligned with the thumbnails.
                selectedView.setSnapPosition(scrollX);
                trackView.setScrollX(scrollX);
                selectedView.setScrollX(scrollX);

                long currentTime = (long) (page.getDuration() * scrollProgress);

                // Seek video as user drags
                if (userScrolling && scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                    seekToProgress(scrollProgress);
                }

                updateTimeLabel(currentTime);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // A finger drag pauses playback, and the flag lets scroll steps seek the player.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                    pausePlayback();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Clearing the flag first lets the progress listener drive the timeline again
                    // after this last seek.
                    userScrolling = false;
                    seekToProgress(getProgress());
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        // Forces the adapter to lay out its items now that the scroll listener is attached.
        adapter.notifyDataSetChanged();
    }

    // --- Playback control ---

    private void refreshTimeLabel() {
        // Derives the time from the scroll position rather than from the player, so it matches
        // what is under the pointer.
        updateTimeLabel((long) (scrollListener.getProgress() * page.getDuration()));
    }

    private void pausePlayback() {
        page.pause();
        // Keeps the toolbar's play button in step with the paused player.
        topView.setPlaying(false);
    }

    // --- Text list management ---

    private void addTextAtCurrent() {
        // Records a click statistic keyed by the string resource.
        MyBeautyStat.onClickByRes(R.string.视频文字_添加文字);
        pausePlayback();
        // The caller receives the range found by the last label update as the place for the new
        // text.
        callback.onTextRangeChanged(addableRange);
        clearSelection();
    }

    private void clearSelection() {
        selectedInfo = null;
        selectedView.deactivate();
        page.videoTextView.setSelectedIndex(-1);
    }

    // --- SelectionListener callbacks ---

    @Override
    public void onTap() {
        // Sends the current selection back through onItemSelected; because it matches by
        // reference, a tap always ends in clearSelection, including when nothing is selected.
        onItemSelected(selectedInfo);
    }

    /**
     * Removes all text elements associated with a deleted resource.
     *
     * @param uri the resource ID of the deleted clip
     */
    public void removeTextsByResource(int uri) {
        // A copied text from the deleted resource can no longer be pasted, so the copy is dropped
        // first.
        if (copiedInfo != null && copiedInfo.mUri == uri) {
            copiedInfo = null;
        }
        // The text manager returns every text it removed, and each one then goes through the
        // normal removal path.
        List<VideoTextInfo> deleted = page.textManager.onDeleteRes(uri, page.videoTextView);
        for (int i = 0; i < deleted.size(); i++) {
            onTextRemoved(deleted.get(i));
        }
    }

    @Override
    public void onAutoScroll(int startPx, int endPx, int dx) {
        // Pixel edges become times, for example 500 px at 0.05 px/ms is 10000 ms. The list then
        // scrolls by dx so the dragged edge stays in view.
        updateTextTime((int) (startPx / pixelsPerMs), (int) (endPx / pixelsPerMs));
        recyclerView.scrollBy(dx, 0);
    }

    @Override
    public void onLeftDrag(int startPx, int endPx, int offsetX, int offsetY) {
        updateTextTime((int) (startPx / pixelsPerMs), (int) (endPx / pixelsPerMs));
        // Dragging the left edge seeks to that edge, so the preview shows the frame where the text
        // now starts.
        seekToProgress(startPx * 1.0f / totalScrollWidth);
    }

    @Override
    public void onTouchDown(TextSelectedView.TouchMode mode) {
        // Only a whole-selection drag dims the surrounding areas; edge drags leave them clear.
        if (mode != TextSelectedView.TouchMode.NONE) {
            if (mode == TextSelectedView.TouchMode.WHOLE) {
                bottomMask.animate().alpha(1.0f).setDuration(100).start();
                topMask.animate().alpha(1.0f).setDuration(100).start();
            }
        }
        // A handle touch is not a timeline drag, so the playback listener may scroll the list
        // again.
        userScrolling = false;
    }

    @Override
    public void onItemSelected(VideoTextInfo info) {
        pausePlayback();
        // Tapping the already selected text toggles it off; any other text becomes the selection.
        if (selectedInfo == info) {
            clearSelection();
        } else {
            selectTextInfo(info);
        }
    }

    @Override
    public void onPlayClick() {
        userScrolling = false;
        // Starting playback also clears the selection, so the selection is never shown while the
        // video plays.
        if (page.isPlaying()) {
            pausePlayback();
            topView.setPlaying(false);
        } else {
            page.play(false);
            topView.setPlaying(true);
            clearSelection();
        }
    }

    /**
     * Deletes the text element at the given index of the text view.
     *
     * @param position the item index in the text view
     */
    public void deleteTextAt(int position) {
        cn.garmevio.character.videotext.VideoTextItem item = textView.getItem(position);
        if (item != null) {
            // The item is selected before deletion, and its index then looks up the matching info
            // in the text manager.
            page.videoTextView.setSelectedIndex(item.getIndex());
            VideoTextInfo info = page.textManager.getTextInfo(item.getIndex());
            // If the manager has no info for that index, nothing is deleted or updated.
            if (info != null) {
                page.textManager.deleteTextInfo(info);
                onTextRemoved(info);
            }
        }
    }

    @Override
    public void onRightDrag(int leftPx, int rightPx, int offsetX, int offsetY) {
        updateTextTime((int) (leftPx / pixelsPerMs), (int) (rightPx / pixelsPerMs));
        // Dragging the right edge seeks to that edge, showing the frame where the text now ends.
        seekToProgress(rightPx * 1.0f / totalScrollWidth);
    }

    @Override
    public void onTouchUp(TextSelectedView.TouchMode mode) {
        // Fades out the masks shown for a whole-selection drag; this also runs harmlessly after an
        // edge drag.
        bottomMask.animate().alpha(0.0f).setDuration(100).start();
        topMask.animate().alpha(0.0f).setDuration(100).start();
        seekToProgress(scrollListener.getProgress());

        // Deselect if current time is outside selection
        int currentTime = (int) (page.getDuration() * scrollListener.getProgress());
        if (selectedInfo != null
                && (selectedInfo.mStartTime > currentTime || selectedInfo.mEndTime < currentTime)) {
            clearSelection();
        }
    }

    // --- Track updates ---

    /**
     * Called when a text element is removed from the track.
     *
     * @param info the removed text info
     */
    public void onTextRemoved(VideoTextInfo info) {
        if (selectedInfo == info) {
            clearSelection();
        }
        // The track view drops the item, and re-labelling refreshes the add and paste buttons for
        // the freed time.
        trackView.removeItem(info);
        refreshTimeLabel();
        // When the last text is gone, the pointer shrinks from the expanded to the collapsed
        // height over 160 ms.
        if (page.textManager.getTextListSize() == 0) {
            ValueAnimator anim = new ValueAnimator();
            anim.setIntValues(expandedHeight, collapsedHeight);
            anim.setDuration(160);
            anim.addUpdateListener(heightUpdateListener);
            anim.start();
        }
    }

    @Override
    public void onCopyClick() {
        MyBeautyStat.onClickByRes(R.string.视频文字_复制);
        // Copies the text that lies under the pointer time; if none lies there, nothing happens.
        long currentTime = (long) (scrollListener.getProgress() * page.getDuration());
        cn.garmevio.character.videotext.VideoTextItem item = textView.getItem(textView.getIndexByTime(currentTime));
        if (item != null) {
            pausePlayback();
            // The clone then takes the item's live offset, scale, rotation and text lines, so the
            // copy matches what is shown on screen rather than the stored info.
            copiedInfo = page.textManager.getTextInfo(item.getIndex()).Clone();
            copiedInfo.mOffX = item.offsetX;
            copiedInfo.mOffY = item.offsetY;
            copiedInfo.mScale = item.scale;
            copiedInfo.mDegree = item.degree;
            if (item.getTextGroup().items != null) {
                copiedInfo.mTextList.clear();
                for (int i = 0; i < item.getTextGroup().items.size(); i++) {
                    copiedInfo.mTextList.add(item.getTextGroup().items.get(i).text);
                }
            }
            // Re-labelling after the toast enables the paste button, since copiedInfo is now set.
            Toast.makeText(getContext(), R.string.video_text_copy_success, Toast.LENGTH_SHORT).show();
            refreshTimeLabel();
        }
    }

    @Override
    public void onWholeDrag(int leftPx, int rightPx, int centerTime, int duration) {
        // Moving the whole text changes both times, without seeking or scrolling.
        updateTextTime((int) (leftPx / pixelsPerMs), (int) (rightPx / pixelsPerMs));
    }

    /**
     * Called when a text element is added to the track.
     *
     * @param info the added text info
     */
    public void onTextAdded(VideoTextInfo info) {
        trackView.addItem(info);
        refreshTimeLabel();
        // A size of one means this is the first text, so the pointer grows to the expanded height.
        if (page.textManager.getTextListSize() == 1) {
            ValueAnimator anim = new ValueAnimator();
            anim.setIntValues(collapsedHeight, expandedHeight);
            anim.setDuration(160);
            anim.addUpdateListener(heightUpdateListener);
            anim.start();
        }
    }

    // --- Top view actions ---

    @Override
    public void onPasteClick() {
        MyBeautyStat.onClickByRes(R.string.视频文字_粘贴);
        // The text manager returns null when it cannot place the copy in addableRange; only a
        // non-null result is added and announced.
        VideoTextInfo result = page.textManager.pasteVideoText(getContext(), copiedInfo, page.videoTextView, addableRange);
        if (result != null) {
            pausePlayback();
            page.textManager.addTextInfo(result);
            onTextAdded(result);
            Toast.makeText(getContext(), R.string.video_text_paste_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == trackView) {
            // A tap on an empty track adds a text when the toolbar allows it, and otherwise just
            // clears the selection.
            if (topView.isAddEnabled()) {
                addTextAtCurrent();
            } else {
                clearSelection();
            }
        }
    }

    @Override
    public void onAddClick() {
        addTextAtCurrent();
    }

    /**
     * Releases resources and removes listeners.
     */
    public void release() {
        // Detaches from the player so progress events stop reaching this page after it is gone.
        page.player.removeProgressListener(textListener);
        selectedView.reset();
        adapter.release();
    }

    // --- Preview callbacks ---

    private com.elnenor.videosupportlibs.player.PlayProgressListener textListener = new com.elnenor.videosupportlibs.player.PlayProgressListener() {
        // Set after the first position event at time zero, which is then ignored; later zero-time
        // events scroll the timeline.
        private boolean mIsSttle = false;

        @Override
        public void onPositionChanged(int index, int time) {
            if (time == 0) {
                if (!mIsSttle) {
                    mIsSttle = true;
                    return;
                }
                // Start-caption positions map to 0 and end-caption positions to 1. Other clips map
                // to their start, minus the start caption, plus the time within the clip, over the
                // duration. For example, (5000 - 2000 + 1000) / 30000 is about 0.133.
                float progress = 1;
                if (page.startCaption.mIsCaptionOn && index == 0) {
                    progress = 0;
                } else if (page.endCaption.mIsCaptionOn && index == page.clips.size() - 1) {
                    progress = 1;
                } else {
                    long length = page.getDuration();
                    long currentTime = page.getClipStartTime(index);
                    if (page.startCaption.mIsCaptionOn) currentTime -= page.startCaption.getClipTime();
                    progress = (currentTime + time) * 1.0f / length;
                }
                if (!userScrolling) {
                    // Scrolls only the gap, for example progress 0.133 against a current 0.1 on a
                    // 3000 px track scrolls about 100 px.
                    recyclerView.scrollBy((int) ((progress - scrollListener.getProgress()) * totalScrollWidth), 0);
                }
            }
        }

        @Override
        public void onProgress(int index, int time) {
            // Runs on every playback tick with the same progress mapping, so the pointer follows
            // the video while the user is not dragging.
            float progress = 1;
            if (page.startCaption.mIsCaptionOn && index == 0) {
                progress = 0;
            } else if (page.endCaption.mIsCaptionOn && index == page.clips.size() - 1) {
                progress = 1;
            } else {
                long length = page.getDuration();
                long currentTime = page.getClipStartTime(index);
                if (page.startCaption.mIsCaptionOn) currentTime -= page.startCaption.getClipTime();
                progress = (currentTime + time) * 1.0f / length;
            }
            if (!userScrolling) {
                recyclerView.scrollBy((int) ((progress - scrollListener.getProgress()) * totalScrollWidth), 0);
            }
        }
    };

    /**
     * Registers the control callback of the text view.
     */
    public void setupCallbacks() {
        // Connects edit, delete and selection changes made on the video preview back to this
        // timeline.
        page.videoTextView.setControlCallBack(new TextControlCallback() {
            @Override
            public void onEdit() {
                pausePlayback();
                callback.onEditRequested();
            }

            @Override
            public void onDelete(int position) {
                deleteTextAt(position);
            }

            @Override
            public void onActiveChanged(boolean isActive) {
                // Selecting on the preview selects the matching info on the track and pauses.
                // Deselecting there also clears the track selection.
                if (isActive) {
                    cn.garmevio.character.videotext.VideoTextItem item =
                            (cn.garmevio.character.videotext.VideoTextItem) page.videoTextView.getSelectedItem();
                    if (item != null) {
                        VideoTextInfo info = page.textManager.getTextInfo(item.getIndex());
                        selectTextInfo(info);
                    }
                    pausePlayback();
                    page.onTextSelected();
                } else {
                    clearSelection();
                }
            }
        });
    }

    // --- Draw ---

    /**
     * Invalidates the track view for a redraw.
     */
    public void refreshTrack() {
        trackView.invalidate();
    }

    // --- Zoom toggle ---

    /**
     * Toggles the timeline zoom level between 1x, 2x, 4x, and back to 1x.
     *
     * @return the new zoom level
     */
    public float toggleZoom() {
        // Pauses first so playback cannot move the timeline while it is being rebuilt.
        pausePlayback();
        float previousZoom = zoomLevel;
        // Doubling gives the cycle 1, 2, 4, and back to 1 because 8 exceeds 4.
        zoomLevel *= 2.0f;
        if (zoomLevel > 4.0f) {
            zoomLevel = 1.0f;
        }

        // Scroll offset at the new zoom level
        int scrollDelta = (int) (scrollListener.getScrollOffset() * zoomLevel / previousZoom);

        // Rebuild adapter with new zoom width
        adapter.release();
        adapter = new TextTrackAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The new adapter's width is pushed into the scroll listener, so its progress keeps
        // mapping onto the whole timeline.
        totalScrollWidth = adapter.computeTotalWidth(page.getTimelineInfo(), zoomLevel);
        scrollListener.setTotalWidth(totalScrollWidth);

        // Update zoom ratio and sync views
        pixelsPerMs = totalScrollWidth * 1.0f / page.getDuration();
        recyclerView.scrollBy(scrollDelta, 0);
        segmentView.setScrollX(scrollDelta);
        trackView.setScrollX(scrollDelta);
        selectedView.setScrollX(scrollDelta);
        segmentView.setRatio(pixelsPerMs);
        trackView.setScale(pixelsPerMs);
        // Every view that turns time into pixels gets the new pixelsPerMs; otherwise spans would
        // no longer line up with the thumbnails.
        selectedView.setScale(pixelsPerMs, zoomLevel);

        // A current selection is placed again in the new pixel space, using the same bounds as in
        // selectTextInfo.
        if (selectedInfo != null) {
            long[] deadZone = page.textManager.getTextRang(selectedInfo);
            selectedView.setSelection(
                    timeToPixels(selectedInfo.mStartTime),
                    timeToPixels(selectedInfo.mEndTime),
                    timeToPixels(deadZone[0]),
                    timeToPixels(deadZone[1])
            );
        }
        return zoomLevel;
    }

    /**
     * Updates the play button state in the top view.
     *
     * @param isPlaying true if playing
     */
    public void setPlayState(boolean isPlaying) {
        // Only updates the button's state; it does not start or pause playback.
        topView.setPlaying(isPlaying);
    }
}
