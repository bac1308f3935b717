/*
 * Builds a fixed music panel entirely in code: a vertical column holding a bar, a waveform cutting
 * zone and a share text area. The bar holds a round cover with a play-state icon, a name and label
 * area, and a right-hand slot shared by a progress indicator, a use button and a complete button.
 * The constructor runs initViews, which creates each container and then calls the init methods
 * that fill it, so those methods depend on initViews having assigned barLayout, waveZone or
 * httpLayout first. The progress frame, both buttons, the wave zone and the share area start GONE.
 * Every built view is kept in a protected field, and most have an id from IdResources.
 */
package com.elnenor.beautymusiclibs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautymusiclibs.DrawableResources;
import com.elnenor.beautymusiclibs.IdResources;
import com.elnenor.beautymusiclibs.MusicStrings;
import com.elnenor.beautymusiclibs.bean.TabStyle;
import com.elnenor.beautymusiclibs.utils.DimensionUtils;

public class ContentView extends RelativeLayout {

    protected LinearLayout httpLayout;
    protected TextView shareText;
    protected TextView urlText;
    protected TextView nameText;
    protected LinearLayout labelRoot;
    protected LinearLayout nameContainer;
    protected ProgressBorderView progressView;
    protected TextView progressText;
    protected TextView useButton;
    protected TextView completeButton;
    protected FrameLayout progressRoot;
    protected RelativeLayout waveZone;
    protected MusicCutScrollView waveScroll;
    protected LinearLayout waveContent;
    protected View leftSpacer;
    protected WaveformView waveView;
    protected View rightSpacer;
    protected ImageView cutRegion;
    protected TextView startTime;
    protected TextView endTime;
    protected RelativeLayout barLayout;
    protected FrameLayout roundCoverZone;
    protected ImageView roundCover;
    protected ImageView playStateIcon;

    /**
     * Shrinks a pressed view to 85% on ACTION_DOWN and restores full size on UP or CANCEL, giving
     * press feedback. Other actions such as MOVE leave the scale unchanged. It always returns
     * false, so the view's own touch and click handling still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener touchScaleListener = (v, event) -> {

        if (v == null) {
            return false;
        }
        float scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scale = 0.85f;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scale = 1;
                break;
            default:
                return false;
        }
        v.setScaleX(scale);
        v.setScaleY(scale);
        return false;
    };

    public ContentView(Context context) {
        this(context, null);
    }

    /**
     * All child views are created here during construction; the attributes are handed to
     * RelativeLayout only and are not read for the children.
     */
    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Stacks three views of the same size and placement at the bar's right edge: 118 by 66 toPx,
     * vertically centered, right margin 30. They are a frame holding a ProgressBorderView with
     * centered text, then the use button, then the complete button. All three start GONE, and
     * since RelativeLayout draws in add order, a later one covers an earlier one if several are
     * shown.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initProgressViews() {
        progressRoot = new FrameLayout(getContext());
        progressRoot.setId(IdResources.music_progress_root);
        progressRoot.setVisibility(GONE);

        LayoutParams progressRootParams = new LayoutParams(DimensionUtils.toPx(118), DimensionUtils.toPx(66));
        progressRootParams.addRule(ALIGN_PARENT_RIGHT);
        progressRootParams.addRule(CENTER_VERTICAL);
        progressRootParams.rightMargin = DimensionUtils.toPx(30);
        // barLayout must already be assigned; calling this before initViews creates it throws a
        // NullPointerException.
        barLayout.addView(progressRoot, progressRootParams);

        progressView = new ProgressBorderView(getContext());
        progressView.setId(IdResources.music_progress);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The border view fills the whole frame, and the text is added after it, so the
        // percentage-style text is drawn on top of the border.
        progressRoot.addView(progressView, progressParams);

        progressText = new TextView(getContext());
        progressText.setOnTouchListener(touchScaleListener);
        progressText.setGravity(Gravity.CENTER);
        progressText.setId(IdResources.music_progress_tv);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        progressText.setTextColor(0xffffffff);
        FrameLayout.LayoutParams progressTextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressTextParams.gravity = Gravity.CENTER;
        progressRoot.addView(progressText, progressTextParams);

        useButton = new TextView(getContext());
        useButton.setOnTouchListener(touchScaleListener);
        useButton.setVisibility(GONE);
        // Both buttons share the same solid background color, white 14dip centered text and the
        // press-scale listener, so they differ only in label and id.
        useButton.setBackgroundColor(0xff1f2eb6);
        useButton.setGravity(Gravity.CENTER);
        useButton.setText(MusicStrings.music_view_use);
        useButton.setId(IdResources.music_use_btn);
        useButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        useButton.setTextColor(0xffffffff);
        LayoutParams useButtonParams = new LayoutParams(DimensionUtils.toPx(118), DimensionUtils.toPx(66));
        useButtonParams.addRule(ALIGN_PARENT_RIGHT);
        useButtonParams.addRule(CENTER_VERTICAL);
        useButtonParams.rightMargin = DimensionUtils.toPx(30);
        barLayout.addView(useButton, useButtonParams);

        completeButton = new TextView(getContext());
        completeButton.setOnTouchListener(touchScaleListener);
        completeButton.setBackgroundColor(0xff1f2eb6);
        completeButton.setGravity(Gravity.CENTER);
        completeButton.setVisibility(GONE);
        completeButton.setText(MusicStrings.music_view_finish);
        completeButton.setId(IdResources.music_complete_btn);
        completeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        completeButton.setTextColor(0xffffffff);
        LayoutParams completeParams = new LayoutParams(DimensionUtils.toPx(118), DimensionUtils.toPx(66));
        completeParams.addRule(CENTER_VERTICAL);
        completeParams.addRule(ALIGN_PARENT_RIGHT);
        completeParams.rightMargin = DimensionUtils.toPx(30);
        barLayout.addView(completeButton, completeParams);

    }

    /**
     * Places a 112 by 112 frame at the bar's left, 28 from the edge and vertically centered. The
     * frame holds the vinyl background image and the play-state icon, both filling it. The icon is
     * added second, so it draws over the cover, and it alone gets the press-scale listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initCoverViews() {
        roundCoverZone = new FrameLayout(getContext());
        roundCoverZone.setId(IdResources.music_round_cover_zone);
        LayoutParams roundCoverParams = new LayoutParams(DimensionUtils.toPx(112), DimensionUtils.toPx(112));
        roundCoverParams.leftMargin = DimensionUtils.toPx(28);
        roundCoverParams.addRule(CENTER_VERTICAL);
        barLayout.addView(roundCoverZone, roundCoverParams);

        roundCover = new ImageView(getContext());
        roundCover.setId(IdResources.music_round_cover);
        roundCover.setBackgroundResource(DrawableResources.music_vinyl_icon);
        FrameLayout.LayoutParams roundCoverIconParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        roundCoverZone.addView(roundCover, roundCoverIconParams);

        playStateIcon = new ImageView(getContext());
        playStateIcon.setId(IdResources.music_play_state_icon);
        playStateIcon.setOnTouchListener(touchScaleListener);
        playStateIcon.setImageResource(DrawableResources.music_play_icon);
        FrameLayout.LayoutParams playStateParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        roundCoverZone.addView(playStateIcon, playStateParams);

    }

    /**
     * Adds two centered lines of 12dip semi-transparent white text to httpLayout: the share
     * caption from MusicStrings and a fixed address. httpLayout is created by initViews before
     * this call and starts GONE.
     */
    @SuppressLint("SetTextI18n")
    public void initShareViews() {
        shareText = new TextView(getContext());
        shareText.setText(MusicStrings.music_view_share);
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        shareText.setTextColor(0xb3ffffff);

        LinearLayout.LayoutParams shareTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareTextParams.gravity = Gravity.CENTER_HORIZONTAL;

        httpLayout.addView(shareText, shareTextParams);

        urlText = new TextView(getContext());
        urlText.setText("http://www.music-site.example/music/");
        urlText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        urlText.setTextColor(0xb3ffffff);
        LinearLayout.LayoutParams urlParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        urlParams.gravity = Gravity.CENTER_HORIZONTAL;
        httpLayout.addView(urlText, urlParams);
    }

    /**
     * Puts a vertical container, 392 wide, to the right of the cover zone (found through its id)
     * with a 16 gap, vertically centered. It holds a one-line name text and, 8 below it, a
     * horizontal labelRoot that this method leaves empty.
     */
    @SuppressLint("SetTextI18n")
    public void initNameViews() {

        nameContainer = new LinearLayout(getContext());
        nameContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams conParams = new LayoutParams(DimensionUtils.toPx(392), LayoutParams.WRAP_CONTENT);
        // RIGHT_OF refers to the cover frame by its id, so that id must stay on a sibling inside
        // barLayout for the name block to be positioned beside the cover.
        conParams.addRule(RIGHT_OF, IdResources.music_round_cover_zone);
        conParams.leftMargin = DimensionUtils.toPx(16);
        conParams.addRule(CENTER_VERTICAL);
        barLayout.addView(nameContainer, conParams);


        nameText = new TextView(getContext());
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameText.setSingleLine(true);
        nameText.setMarqueeRepeatLimit(-1);
        nameText.setText("歌名");
        // Selection is what starts a MARQUEE ellipsis scrolling without focus. The repeat limit of
        // -1 makes the long name loop without end instead of stopping after a few passes.
        nameText.setSelected(true);
        nameText.setId(IdResources.music_name);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameText.setTextColor(0x66ffffff);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameContainer.addView(nameText, nameParams);

        labelRoot = new LinearLayout(getContext());
        labelRoot.setId(IdResources.music_label_root);
        labelRoot.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lableParams.topMargin = DimensionUtils.toPx(8);
        nameContainer.addView(labelRoot, lableParams);
    }

    /**
     * Builds the cutting strip inside waveZone. A horizontal MusicCutScrollView holds a row made
     * of a 156 spacer, the WaveformView and another 156 spacer. A centered cutRegion image is
     * drawn over the strip, and start and end time labels are pinned to the bottom of the zone.
     */
    @SuppressLint("SetTextI18n")
    public void initWaveViews() {

        TabStyle mTabStyle = TabStyle.DefaultStyleFactory.createDefault();

        waveScroll = new MusicCutScrollView(getContext());
        waveScroll.setId(IdResources.music_wave_scroll);
        // Fill-viewport stretches the row to at least the scroll view's width when the waveform is
        // narrower than the strip.
        waveScroll.setFillViewport(true);
        waveScroll.setHorizontalScrollBarEnabled(false);
        // The strip's height is taken from the default TabStyle's item width rather than a toPx
        // constant, and the cut region's width below comes from the same style's line width.
        LayoutParams glWaveScrollParams = new LayoutParams(LayoutParams.WRAP_CONTENT, mTabStyle.getItemWidth());
        glWaveScrollParams.topMargin = DimensionUtils.toPx(8);
        waveZone.addView(waveScroll, glWaveScrollParams);


        waveContent = new LinearLayout(getContext());
        waveContent.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams llWaveLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        waveScroll.addView(waveContent, llWaveLayoutParams);


        // Equal spacers on both ends let the first and last parts of the waveform be scrolled away
        // from the strip's edges.
        leftSpacer = new View(getContext());
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(DimensionUtils.toPx(156), LayoutParams.MATCH_PARENT);
        waveContent.addView(leftSpacer, viewParams);


        waveView = new WaveformView(getContext());
        waveView.setId(IdResources.music_wave_view);
        LinearLayout.LayoutParams waveViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        waveContent.addView(waveView, waveViewParams);


        rightSpacer = new View(getContext());
        LinearLayout.LayoutParams rightViewParams = new LinearLayout.LayoutParams(DimensionUtils.toPx(156), LayoutParams.MATCH_PARENT);
        waveContent.addView(rightSpacer, rightViewParams);

        // Added to waveZone after the scroll view, so the cut region is drawn on top of the
        // waveform and does not move when the strip scrolls.
        cutRegion = new ImageView(getContext());
        cutRegion.setImageResource(DrawableResources.music_cut_region);
        LayoutParams regionParams = new LayoutParams(mTabStyle.getLineWidth(), DimensionUtils.toPx(84));
        regionParams.addRule(CENTER_HORIZONTAL);
        waveZone.addView(cutRegion, regionParams);

        startTime = new TextView(getContext());
        // The start label is formatted through the music_view_cut_start string resource with
        // "0:00", while the end label receives raw text.
        startTime.setText(getContext().getResources().getString(MusicStrings.music_view_cut_start, "0:00"));
        startTime.setId(IdResources.music_start_time);
        startTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        startTime.setTextColor(0xffffffff);
        LayoutParams startTimeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        startTimeParams.addRule(ALIGN_PARENT_BOTTOM);
        // The left margin of 167 for the start label matches the right margin of 167 for the end
        // label below, so the two labels sit symmetrically along the bottom.
        startTimeParams.leftMargin = DimensionUtils.toPx(167);
        waveZone.addView(startTime, startTimeParams);

        endTime = new TextView(getContext());
        endTime.setText("0:09");
        endTime.setId(IdResources.music_end_time);
        endTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        endTime.setTextColor(0xffffffff);
        LayoutParams endTimeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endTimeParams.addRule(ALIGN_PARENT_BOTTOM);
        endTimeParams.addRule(ALIGN_PARENT_RIGHT);
        endTimeParams.rightMargin = DimensionUtils.toPx(167);
        waveZone.addView(endTime, endTimeParams);
    }

    /**
     * Creates the outer column and each container before calling the init methods that fill it.
     * barLayout (160 tall) is followed by the cover, name and progress views. The hidden waveZone
     * (122 tall, 31 bottom margin) is followed by the wave views. The hidden httpLayout is
     * followed by the share views. Moving an init call above the line that assigns its container
     * causes a NullPointerException.
     */
    @SuppressLint("SetTextI18n")
    public void initViews() {


        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentLayout, layoutParams);

        barLayout = new RelativeLayout(getContext());
        barLayout.setId(IdResources.music_bar);
        LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.toPx(160));
        contentLayout.addView(barLayout, barLayoutParams);

        initCoverViews();
        initNameViews();
        initProgressViews();


        waveZone = new RelativeLayout(getContext());
        waveZone.setVisibility(GONE);
        waveZone.setId(IdResources.music_mave_zone);
        LinearLayout.LayoutParams glWaveLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.toPx(122));
        glWaveLayoutParams.bottomMargin = DimensionUtils.toPx(31);
        contentLayout.addView(waveZone, glWaveLayoutParams);

        initWaveViews();

        httpLayout = new LinearLayout(getContext());
        httpLayout.setVisibility(GONE);
        httpLayout.setId(IdResources.music_http);
        httpLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams httpParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        httpParams.bottomMargin = DimensionUtils.toPx(40);
        httpParams.topMargin = DimensionUtils.toPx(10);
        httpParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(httpLayout, httpParams);


        initShareViews();

    }
}
