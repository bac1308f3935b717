/*
 * Builds a music row entirely in code. A vertical column holds a fixed-height bar, a hidden
 * waveform cutting zone and a hidden extra container below it. initViews runs from the
 * constructor, creates the bar and the wave zone itself, and calls the init helpers in an order
 * where each parent exists before a helper adds children to it. Child views are kept in protected
 * fields and most carry resource ids; several start GONE. One shared touch listener shrinks
 * pressed controls while they are held.
 */
package cn.garmevio.video.videoMusic.musiclibs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

import cn.garmevio.interphoto2.R;

import com.elnenor.beautymusiclibs.bean.TabStyle;
import com.elnenor.beautymusiclibs.utils.DimensionUtils;
import com.elnenor.beautymusiclibs.widget.MusicCutScrollView;
import com.elnenor.beautymusiclibs.widget.ProgressBorderView;
import com.elnenor.beautymusiclibs.widget.WaveformView;

/**
 * 视频配乐内容 View
 */
public class VideoContentView extends RelativeLayout {

    /**
     * Top bar of the row; parent of the cover zone, the title column and the three overlapping
     * right-side controls.
     */
    protected RelativeLayout barLayout;
    protected TextView nameText;
    protected LinearLayout labelRoot;
    protected FrameLayout roundCoverZone;
    protected ImageView roundCover;
    protected ImageView playStateIcon;
    /**
     * Frame layering the progress border view under a centered progress label; starts GONE.
     */
    protected FrameLayout progressRoot;
    protected ProgressBorderView progressView;
    protected TextView progressText;
    protected TextView completeButton;
    protected TextView useButton;
    /**
     * Hidden zone under the bar holding the waveform scroller, the cut-region image drawn over it
     * and the start and end time labels.
     */
    protected RelativeLayout waveZone;
    protected MusicCutScrollView waveScroll;
    /**
     * Horizontal strip inside waveScroll: left spacer, waveform, right spacer, in that order.
     */
    protected LinearLayout waveContent;

    /**
     * Blank views of equal fixed width on both sides of waveView inside waveContent.
     */
    protected View leftSpacer;
    protected WaveformView waveView;
    protected View rightSpacer;
    protected TextView startTimeText;
    protected TextView endTimeText;
    protected ImageView cutRegion;
    protected LinearLayout titleColumn;
    /**
     * Hidden vertical container at the bottom of the row; nothing is added to it here.
     */
    protected LinearLayout httpContainer;

    /**
     * Code-only constructor; passes null attributes to the two-argument form, which builds the
     * whole view tree.
     */
    public VideoContentView(Context context) {
        this(context, null);
    }

    public VideoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Java runs field initializers such as touchScaleListener after super returns and before
        // this call, so the listener is already set when initProgressViews attaches it.
        initViews();
    }

    /**
     * Scales the touched view to 0.85 on ACTION_DOWN and back to 1 on ACTION_UP or ACTION_CANCEL;
     * other actions leave the scale alone. Cancel is handled so a gesture taken over by a parent
     * still restores full size.
     */
    @SuppressLint("ClickableViewAccessibility")
    OnTouchListener touchScaleListener = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v != null){
                    v.setScaleX(0.85f);
                    v.setScaleY(0.85f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v != null){
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling and any
        // click listener still run after the scaling.
        return false;
    };


    /**
     * 初始化进度相关View
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initProgressViews() {
        // Needs barLayout to exist already. progressRoot, useButton and completeButton share the
        // same size, right alignment, vertical centering and right margin, so they occupy one
        // slot, and all three start GONE. Of the three, completeButton is added last and so draws
        // on top if more than one is shown.
        progressRoot = new FrameLayout(getContext());
        progressRoot.setId(R.id.music_progress_root);
        progressRoot.setVisibility(View.GONE);
        LayoutParams progressRootParams = new LayoutParams(
                DimensionUtils.toPx(118), DimensionUtils.toPx(66));
        progressRootParams.addRule(ALIGN_PARENT_RIGHT);
        progressRootParams.addRule(CENTER_VERTICAL);
        progressRootParams.rightMargin = DimensionUtils.toPx(30);
        barLayout.addView(progressRoot, progressRootParams);

        progressView = new ProgressBorderView(getContext());
        progressView.setId(R.id.music_progress);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added first, so the border view fills the frame and the label added next is drawn above
        // it.
        progressRoot.addView(progressView, progressParams);

        progressText = new TextView(getContext());
        progressText.setOnTouchListener(touchScaleListener);
        progressText.setGravity(Gravity.CENTER);
        progressText.setId(R.id.music_progress_tv);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        progressText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams progressTextParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressRoot.addView(progressText, progressTextParams);

        useButton = new TextView(getContext());
        useButton.setOnTouchListener(touchScaleListener);
        useButton.setVisibility(GONE);
        useButton.setBackgroundColor(0xffdcb86e);
        useButton.setGravity(Gravity.CENTER);
        useButton.setText(R.string.music_view_use);
        useButton.setId(R.id.music_use_btn);
        useButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        useButton.setTextColor(Color.WHITE);
        LayoutParams useButtonParams = new LayoutParams(DimensionUtils.toPx(118), DimensionUtils.toPx(66));
        useButtonParams.addRule(ALIGN_PARENT_RIGHT);
        useButtonParams.addRule(CENTER_VERTICAL);
        useButtonParams.rightMargin = DimensionUtils.toPx(30);
        barLayout.addView(useButton, useButtonParams);

        completeButton = new TextView(getContext());
        completeButton.setOnTouchListener(touchScaleListener);
        completeButton.setBackgroundColor(0xffdcb86e);
        completeButton.setGravity(Gravity.CENTER);
        completeButton.setVisibility(View.GONE);
        completeButton.setText(R.string.music_view_finish);
        completeButton.setId(R.id.music_complete_btn);
        completeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        completeButton.setTextColor(Color.WHITE);
        LayoutParams completeButtonParams = new LayoutParams(
                DimensionUtils.toPx(118), DimensionUtils.toPx(66));
        completeButtonParams.addRule(CENTER_VERTICAL);
        completeButtonParams.addRule(ALIGN_PARENT_RIGHT);
        completeButtonParams.rightMargin = DimensionUtils.toPx(30);
        barLayout.addView(completeButton, completeButtonParams);
    }

    /**
     * 初始化封面相关View
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initCoverViews() {
        // initTitleViews anchors the title column to this zone's id with RIGHT_OF, so the id must
        // be set. Both cover images fill this fixed square.
        roundCoverZone = new FrameLayout(getContext());
        roundCoverZone.setId(R.id.music_round_cover_zone);
        LayoutParams roundCoverZoneParams = new LayoutParams(
                DimensionUtils.toPx(112), DimensionUtils.toPx(112));
        roundCoverZoneParams.leftMargin = DimensionUtils.toPx(28);
        roundCoverZoneParams.addRule(CENTER_VERTICAL);
        barLayout.addView(roundCoverZone, roundCoverZoneParams);

        roundCover = new ImageView(getContext());
        roundCover.setId(R.id.music_round_cover);
        // The cover uses music_vinyl_icon as its background. playStateIcon is added after it, so
        // the icon is layered on top.
        roundCover.setBackgroundResource(R.drawable.music_vinyl_icon);
        FrameLayout.LayoutParams roundCoverParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        roundCoverZone.addView(roundCover, roundCoverParams);

        playStateIcon = new ImageView(getContext());
        playStateIcon.setId(R.id.music_play_state_icon);
        playStateIcon.setOnTouchListener(touchScaleListener);
        playStateIcon.setImageResource(R.drawable.music_play_icon);
        FrameLayout.LayoutParams playStateIconParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        roundCoverZone.addView(playStateIcon, playStateIconParams);


    }

    /**
     * 初始化标题相关View
     */
    @SuppressLint("SetTextI18n")
    public void initTitleViews() {
        // The column sits right of the cover zone, 16 after it, with a fixed width of toPx(392),
        // vertically centered in the bar.
        titleColumn = new LinearLayout(getContext());
        titleColumn.setOrientation(LinearLayout.VERTICAL);
        LayoutParams titleColumnParams = new LayoutParams(
                DimensionUtils.toPx(392), LayoutParams.WRAP_CONTENT);
        titleColumnParams.addRule(RIGHT_OF, R.id.music_round_cover_zone);
        titleColumnParams.leftMargin = DimensionUtils.toPx(16);
        titleColumnParams.addRule(CENTER_VERTICAL);
        barLayout.addView(titleColumn, titleColumnParams);

        nameText = new TextView(getContext());
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameText.setSingleLine(true);
        // A repeat limit of -1 makes the marquee loop without end.
        nameText.setMarqueeRepeatLimit(-1);
        nameText.setText("歌名");
        // A marquee only scrolls while the TextView is selected or focused, so selecting it here
        // starts the scrolling without focus. The text is a placeholder.
        nameText.setSelected(true);

        nameText.setId(R.id.music_name);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameText.setTextColor(0x66ffffff);
        LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleColumn.addView(nameText, nameTextParams);

        // Starts empty; a horizontal row placed 8 below the name inside the title column.
        labelRoot = new LinearLayout(getContext());
        labelRoot.setId(R.id.music_label_root);
        labelRoot.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams labelRootParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelRootParams.topMargin = DimensionUtils.toPx(8);
        titleColumn.addView(labelRoot, labelRootParams);

    }

    /**
     * 初始化波形相关
     */
    @SuppressLint("SetTextI18n")
    public void initWaveViews() {
        // Needs waveZone, which initViews creates before calling this. The default TabStyle
        // supplies the scroller's height through getItemWidth and the cut-region width through
        // getLineWidth.
        TabStyle MusicViewConfig = TabStyle.DefaultStyleFactory.createDefault();
        waveScroll = new MusicCutScrollView(getContext());
        waveScroll.setId(R.id.music_wave_scroll);
        // Asks the scroller to stretch waveContent to its full width when the waveform strip is
        // narrower than the viewport.
        waveScroll.setFillViewport(true);
        waveScroll.setHorizontalScrollBarEnabled(false);
        LayoutParams waveScrollParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, MusicViewConfig.getItemWidth());
        waveScrollParams.topMargin = DimensionUtils.toPx(8);
        waveZone.addView(waveScroll, waveScrollParams);

        waveContent = new LinearLayout(getContext());
        waveContent.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams waveContentParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        waveScroll.addView(waveContent, waveContentParams);

        // The two toPx(156) spacers pad the scrollable strip on both ends. Each end of the
        // waveform can then scroll inward from the scroller's edge by the spacer width.
        leftSpacer = new View(getContext());
        LinearLayout.LayoutParams leftSpacerParams = new LinearLayout.LayoutParams(
                DimensionUtils.toPx(156), LinearLayout.LayoutParams.MATCH_PARENT);
        waveContent.addView(leftSpacer, leftSpacerParams);

        waveView = new WaveformView(getContext());
        waveView.setId(R.id.music_wave_view);
        LinearLayout.LayoutParams waveViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        waveContent.addView(waveView, waveViewParams);

        rightSpacer = new View(getContext());
        LinearLayout.LayoutParams rightSpacerParams = new LinearLayout.LayoutParams(
                DimensionUtils.toPx(156), LinearLayout.LayoutParams.MATCH_PARENT);
        waveContent.addView(rightSpacer, rightSpacerParams);

        // Added to waveZone after waveScroll, so this image is drawn above the scrolling waveform,
        // centered horizontally, with height toPx(84).
        cutRegion = new ImageView(getContext());
        cutRegion.setImageResource(R.drawable.music_cut_region);
        LayoutParams cutRegionParams = new LayoutParams(
                MusicViewConfig.getLineWidth(), DimensionUtils.toPx(84));

        cutRegionParams.addRule(CENTER_HORIZONTAL);
        waveZone.addView(cutRegion, cutRegionParams);

        startTimeText = new TextView(getContext());
        // Placeholder text, as is the end label's.
        startTimeText.setText("0:00开始");
        startTimeText.setId(R.id.music_start_time);
        startTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        startTimeText.setTextColor(Color.WHITE);
        LayoutParams startTimeTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        startTimeTextParams.addRule(ALIGN_PARENT_BOTTOM);
        // The start label's 167 left margin mirrors the end label's 167 right margin. Both are 11
        // more than the 156 spacer width before toPx.
        startTimeTextParams.leftMargin = DimensionUtils.toPx(167);
        waveZone.addView(startTimeText, startTimeTextParams);

        endTimeText = new TextView(getContext());
        endTimeText.setText("0:09结束");
        endTimeText.setId(R.id.music_end_time);
        endTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        endTimeText.setTextColor(Color.WHITE);
        LayoutParams endTimeTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endTimeTextParams.addRule(ALIGN_PARENT_BOTTOM);
        endTimeTextParams.addRule(ALIGN_PARENT_RIGHT);
        endTimeTextParams.rightMargin = DimensionUtils.toPx(167);
        waveZone.addView(endTimeText, endTimeTextParams);
    }

    /**
     * Runs from the constructor and builds the vertical tempRoot from top to bottom: the bar at
     * toPx(160) high, the wave zone at toPx(122) with a 31 bottom margin, then the extra
     * container. The cover, title and progress helpers need barLayout, and initWaveViews needs
     * waveZone, so each helper runs only after its parent is created.
     */
    @SuppressLint("SetTextI18n")
    public void initViews() {
        LinearLayout tempRoot = new LinearLayout(getContext());
        tempRoot.setOrientation(LinearLayout.VERTICAL);
        // tempRoot wraps its content height, and GONE children take no space. The row therefore
        // grows when waveZone or httpContainer is made visible.
        addView(tempRoot, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        barLayout = new RelativeLayout(getContext());
        barLayout.setId(R.id.music_bar);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtils.toPx(160));
        tempRoot.addView(barLayout, barParams);
        initCoverViews();


        initTitleViews();

        initProgressViews();



        // Starts GONE, so the row initially shows only the bar.
        waveZone = new RelativeLayout(getContext());
        waveZone.setVisibility(GONE);
        waveZone.setId(R.id.music_mave_zone);
        LinearLayout.LayoutParams waveZoneParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimensionUtils.toPx(122 ));
        waveZoneParams.bottomMargin = DimensionUtils.toPx(31);
        tempRoot.addView(waveZone, waveZoneParams);

        initWaveViews();

        // Also starts GONE; centered horizontally with 10 above and 40 below once shown.
        httpContainer = new LinearLayout(getContext());
        httpContainer.setVisibility(GONE);
        httpContainer.setId(R.id.music_http);
        httpContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams httpContainerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        httpContainerParams.bottomMargin = DimensionUtils.toPx(40);
        httpContainerParams.topMargin = DimensionUtils.toPx(10);
        httpContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        tempRoot.addView(httpContainer, httpContainerParams);
    }


}
