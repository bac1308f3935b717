/*
 * Builds a camera recording settings overlay entirely in code. It has a top panel that slides in
 * to choose mode 2, 1 or 0 and to pick a duration and a section count for mode 0. It also has a
 * bottom bar with a horizontal strip of captured segment thumbnails, a mode button and a delete
 * button. Every touchable child reports to one ClickListener, which the callback gates so that
 * only the view owning the current touch is handled, and which then dispatches by view id to
 * setDuration, setSection, setMode, setBodyShown or the callback. Per-mode duration and section
 * values live in modeSettings, keyed by mode number. Only entry 0 is ever edited, while
 * getDuration and getSection read the entry of the current mode, and those values decide how the
 * segment methods add, clear or remove thumbnails.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.camera.adapter.VideoSegmentRecyclerViewAdapter;
import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.DensityUtils;

import lib.videolog.camera.ClipHelperViewIds;
import lib.videolog.camera.ColorIds;
import lib.videolog.camera.DrawableIds;
import lib.videolog.camera.StringRes2;
import lib.videolog.camera.listener.CameraBottomCallback;
import lib.video.log.ui.ClickListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * No XML layout is used: the constructor creates every child, so all view fields are non-null once
 * construction returns, apart from rotateAnimatorSet, which is set on the first rotation.
 */
public class CameraVideoSettingView extends FrameLayout {

    private Context context;
    private HashMap<String, Integer> durationMap;
    private HashMap<String, Integer> sectionMap;
    private FrameLayout bodyLayout;
    private VideoSettingItemView freeModeItem;
    private VideoSettingItemView sectionModeItem;
    private VideoSettingItemView sevenSecondModeItem;
    private VideoSettingItemView durationItem;
    private VideoSettingItemView sectionItem;
    private FrameLayout bottomLayout;
    private RecyclerView segmentRecycler;
    private VideoSegmentRecyclerViewAdapter segmentAdapter;
    private LinearLayout modeLayout;
    private ImageView modeIcon;
    private TextView modeText;
    private ImageView deleteIcon;
    private TextView durationText;
    /**
     * Holds -1 until the first setMode call, which makes any first mode value count as a change;
     * afterwards it is the key into modeSettings for the active mode.
     */
    private int mode;
    /**
     * Serves as both the height of the wrapper around the body panel and the translationY the body
     * slides from when shown and to when hidden.
     */
    private int hiddenTranslation;
    private View.OnClickListener clickListener;
    private ClickListener touchListener;
    private VideoSegmentRecyclerViewAdapter.OnItemClickListener segmentListener;
    /**
     * Maps mode number to its duration and section; setDuration and setSection always write entry
     * 0, whatever the current mode is.
     */
    private SparseArray<ModeSetting> modeSettings;
    private CameraBottomCallback callback;
    private AnimatorSet rotateAnimatorSet;
    /**
     * Holds the latest requested rotation, reduced modulo 360; it is kept even while an animation
     * runs so rotateListener can chase it afterwards.
     */
    private float rotation;
    /**
     * Set while rotateAnimatorSet runs, so setViewRotateANM only records the new target instead of
     * starting a second set.
     */
    private boolean isRotating = false;


    /**
     * Mutable pair of duration in seconds and section count; a duration of -1 has no label in
     * formatDuration, and formatSection gives section 0 and -1 their own labels.
     */
    protected class ModeSetting{
        public int duration;
        public int section;
        public ModeSetting(int duration,int section){
            this.duration = duration;
            this.section = section;
        }
    }


    public CameraVideoSettingView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Order matters: createBodyPanel and createBottomBar hand touchListener, clickListener and
     * segmentListener to the new views, and they read durationMap, sectionMap and
     * hiddenTranslation. So listeners and data must exist first, or the views would keep null
     * references.
     */
    private void initViews() {
        initListeners();
        initData();
        createViews();
    }

    private void createViews() {
        createBodyPanel();
        createBottomBar();
    }

    private void createBodyPanel() {
        FrameLayout wrapperLayout = new FrameLayout(context);
        // The wrapper is exactly hiddenTranslation tall. A body moved down by that amount sits
        // wholly below the wrapper and, with the default child clipping of a ViewGroup, is not
        // drawn.
        LayoutParams wrapperParams = new LayoutParams(LayoutParams.MATCH_PARENT, hiddenTranslation);
        wrapperParams.gravity = Gravity.TOP;
        addView(wrapperLayout, wrapperParams);
        //vg_body
        bodyLayout = new FrameLayout(context);
        // A clickable body consumes taps on its empty areas, so they do not reach views underneath
        // the panel.
        bodyLayout.setClickable(true);
        bodyLayout.setVisibility(View.GONE);
        // Starts GONE; setBodyShown or setBodyVisible makes it visible.
        bodyLayout.setBackgroundColor(context.getResources().getColor(ColorIds.bg_popup));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wrapperLayout.addView(bodyLayout, layoutParams);
        //item_free_mode
        freeModeItem = new VideoSettingItemView(context);
        // This item stays GONE and shares the top slot (no top margin) with the item below, so in
        // practice the first row is that one.
        freeModeItem.setVisibility(View.GONE);
        freeModeItem.setId(ClipHelperViewIds.fl_free_mode);
        freeModeItem.setCheckBoxStatus(false);
        freeModeItem.setTitleView(context.getString(StringRes2.camera_free_mode));
        freeModeItem.setSubTitleView(context.getString(StringRes2.camera_free_mode_tips));
        freeModeItem.setContentViewVisible(false);
        freeModeItem.setOnTouchListener(touchListener);
        // Rows are placed in the FrameLayout by top margins of 0, 195, 197, 392 and 587 scaled
        // units, each 195 tall, with a 2-unit divider at 195. This stacks them like a vertical
        // list.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.scaleHeight(195));
        bodyLayout.addView(freeModeItem, layoutParams);
        //item_7s_mode
        sevenSecondModeItem = new VideoSettingItemView(context);
        sevenSecondModeItem.setId(ClipHelperViewIds.fl_7s_mode);
        sevenSecondModeItem.setCheckBoxStatus(false);
        sevenSecondModeItem.setTitleView(context.getString(StringRes2.camera_7s_mode));
        sevenSecondModeItem.setSubTitleView(context.getString(StringRes2.camera_7s_mode_tips));
        sevenSecondModeItem.setContentViewVisible(false);
        sevenSecondModeItem.setOnTouchListener(touchListener);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.scaleHeight(195));
        bodyLayout.addView(sevenSecondModeItem, layoutParams);
        //v_line
        View lineView = new View(context);
        lineView.setBackgroundColor(context.getResources().getColor(ColorIds.white_5));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.scaleHeight(2));
        layoutParams.topMargin = DensityUtils.scaleHeight(195);
        bodyLayout.addView(lineView, layoutParams);
        //item_section_mode
        sectionModeItem = new VideoSettingItemView(context);
        sectionModeItem.setId(ClipHelperViewIds.fl_section_mode);
        sectionModeItem.setCheckBoxStatus(true);
        sectionModeItem.setTitleView(context.getString(StringRes2.camera_section_mode));
        sectionModeItem.setContentViewVisible(false);
        sectionModeItem.setOnTouchListener(touchListener);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.scaleHeight(195));
        layoutParams.topMargin = DensityUtils.scaleHeight(197);
        bodyLayout.addView(sectionModeItem, layoutParams);
        //item_duration
        durationItem = new VideoSettingItemView(context);
        durationItem.setCheckBoxStatus(false);
        durationItem.setCheckBoxVisible(false);
        durationItem.setTitleView(context.getString(StringRes2.camera_set_duration));
        // The group views are built from the label-to-id map and reuse touchListener, so a tap on
        // an option arrives in touchListener.onClick with the option's id, for example
        // tv_duration_30.
        durationItem.setGroupView(durationMap, touchListener);
        // A tap on the row itself goes to clickListener, which expands or collapses this row's
        // option group.
        durationItem.setOnClickListener(clickListener);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.scaleHeight(195));
        layoutParams.topMargin = DensityUtils.scaleHeight(392);
        bodyLayout.addView(durationItem, layoutParams);
        //item_section
        sectionItem = new VideoSettingItemView(context);
        sectionItem.setCheckBoxStatus(false);
        sectionItem.setCheckBoxVisible(false);
        sectionItem.setTitleView(context.getString(StringRes2.camera_set_section));
        // This row follows the same pattern as durationItem, using sectionMap and sectionItem.
        sectionItem.setGroupView(sectionMap, touchListener);
        sectionItem.setOnClickListener(clickListener);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.scaleHeight(195));
        layoutParams.topMargin = DensityUtils.scaleHeight(587);
        // The bottom margin lets the body's WRAP_CONTENT height extend 30 units below the last
        // row.
        layoutParams.bottomMargin = DensityUtils.scaleHeight(30);
        bodyLayout.addView(sectionItem, layoutParams);
    }

    private void createBottomBar() {
        //vg_bottom_bar
        bottomLayout = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(bottomLayout, layoutParams);
        //tv_durationLimit
        durationText = new TextView(getContext());
        // Hidden until switchToDeleteMode(true); updateModeText writes the same label here as in
        // modeText.
        durationText.setVisibility(View.GONE);
        durationText.setGravity(Gravity.CENTER);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        durationText.setTextColor(getResources().getColor(ColorIds.white_30));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        bottomLayout.addView(durationText, layoutParams);
        //fl_hscroll
        FrameLayout hscrollLayout = new FrameLayout(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 90-unit top margin leaves room above the strip row for durationText.
        layoutParams.topMargin = DensityUtils.scaleHeight(90);
        bottomLayout.addView(hscrollLayout, layoutParams);
        //fl_hsroll_item
        FrameLayout hscrollItemLayout = new FrameLayout(getContext());
        // The strip lives in a fixed 680 by 117 box, 135 units from the left, so it cannot run
        // under the mode and delete buttons at the right.
        layoutParams = new LayoutParams(DensityUtils.scaleWidth(680), DensityUtils.scaleHeight(117));
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DensityUtils.scaleWidth(135);
        hscrollLayout.addView(hscrollItemLayout, layoutParams);
        //hscroll
        segmentRecycler = new RecyclerView(context);
        segmentRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        segmentRecycler.setClipToPadding(false);
        // The 130-unit left padding offsets the first thumbnail. Because clipToPadding is false,
        // scrolled thumbnails still draw across the padded area instead of being cut at its edge.
        segmentRecycler.setPadding(DensityUtils.scaleWidth(130), 0, 0, 0);
        segmentRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false));
        segmentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int margin = DensityUtils.scaleWidth(12);
                // Every thumbnail except adapter position 0 gets a 12-unit left gap, so gaps
                // appear only between items.
                outRect.set(parent.getChildAdapterPosition(view) == 0 ? 0 : margin, 0, 0, 0);
            }
        });
        // getItemAnimator can be null if an animator was cleared, so it is checked before
        // shortening change animations to 120 ms.
        if (segmentRecycler.getItemAnimator() != null)
            segmentRecycler.getItemAnimator().setChangeDuration(120);
        segmentAdapter = new VideoSegmentRecyclerViewAdapter(context);
        // Segment taps are passed on to callback.onSegmentClick with the adapter position.
        segmentAdapter.setOnItemClickListener(segmentListener);
        segmentRecycler.setAdapter(segmentAdapter);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        hscrollItemLayout.addView(segmentRecycler, layoutParams);
        //ll_set_mode
        modeLayout = new LinearLayout(context);
        modeLayout.setId(ClipHelperViewIds.ll_set_mode);
        modeLayout.setOrientation(LinearLayout.VERTICAL);
        modeLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // The mode button goes through touchListener, where the ll_set_mode id toggles the body
        // panel.
        modeLayout.setOnTouchListener(touchListener);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = DensityUtils.scaleWidth(27);
        hscrollLayout.addView(modeLayout, layoutParams);
        //iv_set_mode
        modeIcon = new ImageView(context);
        modeIcon.setId(ClipHelperViewIds.iv_set_mode);
        modeIcon.setImageResource(DrawableIds.ic_section_mode_up);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DensityUtils.scaleWidth(201), DensityUtils.scaleHeight(75));
        modeLayout.addView(modeIcon, linearParams);
        //tv_duration
        modeText = new TextView(getContext());
        modeText.setGravity(Gravity.CENTER);
        modeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        modeText.setTextColor(getResources().getColor(ColorIds.white_60));
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        modeLayout.addView(modeText, linearParams);
        //iv_set_delete
        deleteIcon = new ImageView(context);
        deleteIcon.setId(ClipHelperViewIds.iv_set_delete);
        // Shown instead of modeLayout only while switchToDeleteMode(true) is in effect.
        deleteIcon.setVisibility(View.GONE);
        deleteIcon.setImageResource(DrawableIds.ic_delect_video);
        deleteIcon.setOnTouchListener(touchListener);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = DensityUtils.scaleWidth(75);
        hscrollLayout.addView(deleteIcon, layoutParams);
    }

    //初始化缺省数据
    private void initData() {
        // LinkedHashMap keeps insertion order, so iterating these maps yields 10 to 180 seconds
        // and 2 to 6 sections, then the unlimited entry. Keys are the formatted labels, and
        // setDuration and setSection look ids up by those same labels.
        durationMap = new LinkedHashMap<>();
        durationMap.put(formatDuration(10), ClipHelperViewIds.tv_duration_10);
        durationMap.put(formatDuration(15), ClipHelperViewIds.tv_duration_15);
        durationMap.put(formatDuration(30), ClipHelperViewIds.tv_duration_30);
        durationMap.put(formatDuration(60), ClipHelperViewIds.tv_duration_60);
        durationMap.put(formatDuration(120), ClipHelperViewIds.tv_duration_120);
        durationMap.put(formatDuration(180), ClipHelperViewIds.tv_duration_180);
        sectionMap = new LinkedHashMap<>();
        sectionMap.put(formatSection(2), ClipHelperViewIds.tv_section_2);
        sectionMap.put(formatSection(3), ClipHelperViewIds.tv_section_3);
        sectionMap.put(formatSection(4), ClipHelperViewIds.tv_section_4);
        sectionMap.put(formatSection(5), ClipHelperViewIds.tv_section_5);
        sectionMap.put(formatSection(6), ClipHelperViewIds.tv_section_6);
        // formatSection(0) returns the unlimited label, so section 0 maps to tv_section_free.
        sectionMap.put(formatSection(0), ClipHelperViewIds.tv_section_free);
        mode = -1;
        // This value must be set before createBodyPanel, which sizes the wrapper with it.
        hiddenTranslation = DensityUtils.scaleHeight(812);
        modeSettings = new SparseArray<>();
        // These are the initial values: mode 2 has 7 seconds and section 0, and mode 1 has 180
        // seconds and section 0. Mode 0 starts at -1 and -1 until setDefault or the user sets real
        // values, and getDurationOf and getSectionOf return -1 for any key not listed here.
        modeSettings.put(2, new ModeSetting(7, 0));
        modeSettings.put(1, new ModeSetting(180, 0));
        modeSettings.put(0, new ModeSetting(-1, -1));
    }

    //初始化监听器
    private void initListeners() {
        touchListener = new ClickListener() {
            @Override
            public void onClick(View view) {
                // Only one view may hold the touch: onPress claims it only when the callback
                // reports id 0, and a click from any other view is dropped here. Without a
                // callback there is no gating, and every click is handled.
                if (callback != null && callback.getTouchViewId() != view.getId())
                    return;
                int id = view.getId();
                if (id == ClipHelperViewIds.tv_duration_10)    //10s时长
                {
                    setDuration(10, true);
                } else if (id == ClipHelperViewIds.tv_duration_15) { //15s时长
                    setDuration(15, true);
                } else if (id == ClipHelperViewIds.tv_duration_30) { //30s时长
                    setDuration(30, true);
                } else if (id == ClipHelperViewIds.tv_duration_60) {//60s时长
                    setDuration(60, true);
                } else if (id == ClipHelperViewIds.tv_duration_120) {//120s时长
                    setDuration(120, true);
                } else if (id == ClipHelperViewIds.tv_duration_180) {//180s时长
                    setDuration(180, true);
                } else if (id == ClipHelperViewIds.tv_duration_music) {//音乐时长
                    // For -1, formatDuration returns null and durationMap has no null key, so the
                    // stored duration changes but no option is highlighted.
                    setDuration(-1, true);
                } else if (id == ClipHelperViewIds.tv_section_2) { //切2段
                    setSection(2, true);
                } else if (id == ClipHelperViewIds.tv_section_3) { //切3段
                    setSection(3, true);
                } else if (id == ClipHelperViewIds.tv_section_4) { //切4段
                    setSection(4, true);
                } else if (id == ClipHelperViewIds.tv_section_5) { //切5段
                    setSection(5, true);
                } else if (id == ClipHelperViewIds.tv_section_6) { //切6段
                    setSection(6, true);
                } else if (id == ClipHelperViewIds.tv_section_free) { //自由切段
                    setSection(0, true);
                } else if (id == ClipHelperViewIds.tv_section_music) { //音乐切段
                    setSection(-1, true);
                } else if (id == ClipHelperViewIds.fl_7s_mode) { //切换到7s模式
                    setMode(2, true);
                } else if (id == ClipHelperViewIds.fl_free_mode) { //切换到自由模式
                    setMode(1, true);
                } else if (id == ClipHelperViewIds.fl_section_mode) { //切换到切段模式
                    // This runs only when not already in mode 0, so re-tapping keeps earlier
                    // choices. Duration and section are reset to 180 and 0 without callbacks
                    // before setMode, so the text built inside setMode shows the fresh values and
                    // only onModeChanged fires.
                    if (mode != 0) {
                        setDuration(180, false);
                        setSection(0, false);
                        setMode(0, true);
                    }
                } else if (id == ClipHelperViewIds.ll_set_mode) { //点击显示拍摄设置
                    // The panel state is read from visibility, so a tap during a hide animation
                    // still sees it as shown until the animation ends.
                    if (isBodyShown()) {
                        setBodyShown(false);
                        if (callback != null)
                            callback.onSettingPanelShown(false);
                    } else {
                        setBodyShown(true);
                        if (callback != null)
                            callback.onSettingPanelShown(true);
                    }
                } else if (id == ClipHelperViewIds.iv_set_delete) {//删除视频
                    if (callback != null)
                        callback.onDeleteVideo();
                }
                // Ownership of the touch is handed back after every handled click, whatever the id
                // was.
                if (callback != null)
                    callback.setTouchView(view, false);
            }

            @Override
            public void onRelease(View view, MotionEvent event) {
                // Releases ownership only when the releasing view is the owner, so a stray release
                // from another view leaves the current owner in place.
                if (callback != null && callback.getTouchViewId() == view.getId())
                    callback.setTouchView(view, false);
            }

            @Override
            public boolean onPress(View view, MotionEvent event) {
                // Returns true only when the press claimed the touch; any later press while one
                // view owns it is refused.
                if (callback != null && callback.getTouchViewId() == 0) {
                    callback.setTouchView(view, true);
                    return true;
                }
                return false;
            }
        };
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two option rows are wired here; identity is compared, not ids, because
                // these rows get no id.
                if (v == durationItem) {
                    toggleDuration();
                } else if (v == sectionItem) {
                    toggleSection();
                }
            }
        };
        segmentListener = new VideoSegmentRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull VideoSegmentRecyclerViewAdapter.SegmentViewHolder holder, View view, int position) {
                if (callback != null)
                    callback.onSegmentClick(position);
            }
        };
    }

    //切换时长面板的显示或者收起
    private void toggleDuration() {
        // Only one option group is open at a time. If the section group is open, it collapses with
        // animation first, and the duration group toggles in the end callback, so the two
        // animations run one after the other rather than overlapping.
        if (sectionItem != null && sectionItem.isGroupShown()) {
            sectionItem.setGroupShown(false, true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (durationItem != null)
                        durationItem.setGroupShown(!durationItem.isGroupShown());
                }
            });
        } else if (durationItem != null) {
            durationItem.setGroupShown(!durationItem.isGroupShown());
        }
    }

    //切换切段面板的显示或者收起
    private void toggleSection() {
        // This mirrors toggleDuration with the two rows swapped.
        if (durationItem != null && durationItem.isGroupShown()) {
            durationItem.setGroupShown(false, true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (sectionItem != null)
                        sectionItem.setGroupShown(!sectionItem.isGroupShown());
                }
            });
        } else if (sectionItem != null) {
            sectionItem.setGroupShown(!sectionItem.isGroupShown());
        }
    }

    /**
     * Drops the callback and listener references held by this view. touchListener.release() is
     * called before the field is cleared, because the child views still hold that same object.
     */
    public void release() {
        callback = null;
        if (touchListener != null) {
            touchListener.release();
            touchListener = null;
        }
        segmentListener = null;
    }

    //移除较高雪碧图的指定视频段
    public void removeSegment(int position) {
        VideoSegmentRecyclerViewAdapter.SegmentItem data = segmentAdapter.getItem(position);
        if (data == null)
            return;
        int section = getSection();
        if (section == 0)  //自由切段
        {
            segmentAdapter.removeItem(position);
        } else if (segmentAdapter.getItemCount() > section) {
            segmentAdapter.removeItem(position);
        } else {
            data.bitmap = null;
            data.time = 0;
            data.selected = false;
            segmentAdapter.updateItem(position, data);
        }
    }

    //设置当前模式下的时长(秒)
    public void setDuration(final int duration, boolean fromUser) {
        ModeSetting itemSetting = modeSettings.get(0);
        if (itemSetting.duration != duration) {
            itemSetting.duration = duration;
            updateModeText(duration, itemSetting.section);
            Integer id = durationMap.get(formatDuration(duration));
            if (id != null) {
                durationItem.highlightGroupItem(id);
                durationItem.setContentView(formatDuration(duration));
            }
            if (fromUser && callback != null)
                callback.onDurationChanged(duration);
        }
        collapseDurationPanel();
    }

    //添加较高雪碧图的视频帧
    public void addSegment(Bitmap bitmap, long currTime) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int section = getSection();
            // Section 0 is reported by modes 1 and 2 as well, so in those modes every frame is
            // appended.
            if (section == 0)  //自由切段
            {
                VideoSegmentRecyclerViewAdapter.SegmentItem data = new VideoSegmentRecyclerViewAdapter.SegmentItem();
                data.bitmap = bitmap;
                data.time = currTime;
                segmentAdapter.addItem(data);
                scrollToSegment(segmentAdapter.getItemCount() - 1);
            } else if (segmentAdapter.getItemCount() > section) {
                VideoSegmentRecyclerViewAdapter.SegmentItem data = new VideoSegmentRecyclerViewAdapter.SegmentItem();
                data.bitmap = bitmap;
                data.time = currTime;
                segmentAdapter.addItem(data);
                scrollToSegment(segmentAdapter.getItemCount() - 1);
            } else {
                int nullPos = segmentAdapter.getEmptyPosition();
                if (nullPos >= 0) {
                    VideoSegmentRecyclerViewAdapter.SegmentItem data = segmentAdapter.getItem(nullPos);
                    if (data != null) {
                        data.bitmap = bitmap;
                        data.time = currTime;
                        segmentAdapter.updateItem(nullPos, data);
                    }
                    scrollToSegment(nullPos);
                } else {
                    VideoSegmentRecyclerViewAdapter.SegmentItem data = new VideoSegmentRecyclerViewAdapter.SegmentItem();
                    data.bitmap = bitmap;
                    data.time = currTime;
                    segmentAdapter.addItem(data);
                    scrollToSegment(segmentAdapter.getItemCount() - 1);
                }
            }
        }
    }

    //折叠Duration面板
    private void collapseDurationPanel() {
        collapseDuration(true);
    }

    //折叠Section面板
    private void collapseSectionPanel() {
        collapseSection(true);
    }

    //折叠Duration面板
    private void collapseDuration(boolean animation) {
        if (durationItem != null && durationItem.isGroupShown())
            durationItem.setGroupShown(false, animation, null);
    }

    //折叠Section面板
    private void collapseSection(boolean animation) {
        if (sectionItem != null && sectionItem.isGroupShown())
            sectionItem.setGroupShown(false, animation, null);
    }

    //更新模式图标
    private void updateModeIcon(int mode, boolean expand) {
        if (mode == 2)                        //7s模式
        {
            modeIcon.setImageResource(expand ? DrawableIds.ic_7s_mode_up : DrawableIds.ic_7s_mode_down);
        } else if (mode == 1)               //自由模式
        {
            modeIcon.setImageResource(expand ? DrawableIds.ic_free_mode_up : DrawableIds.ic_free_mode_down);
        } else                                                          //切段模式
        {
            modeIcon.setImageResource(expand ? DrawableIds.ic_section_mode_up : DrawableIds.ic_section_mode_down);
        }
    }

    //更新模式文本
    private void updateModeText(int duration, int section) {
        StringBuilder value = new StringBuilder();
        if (mode == 2)                        //7s模式
        {
            value.append(getContext().getString(StringRes2.camera_7s_mode_setting));
        } else if (mode == 1)               //自由模式
        {
            value.append(getContext().getString(StringRes2.camera_free_mode_setting));
        } else                                                          //切段模式
        {
            String durationLabel = formatDuration(duration);
            if (durationLabel != null)
                value.append(durationLabel).append("·");
            value.append(formatSection(section));
        }
        durationText.setText(value);
        modeText.setText(value);
    }

    //格式化时长
    private String formatDuration(int duration) {
        // -1 maps to null, and callers treat that as having no duration label.
        return duration == -1 ? null : context.getString(StringRes2.camera_set_duration_num, duration);
    }

    //获取当前模式下的时长(秒)
    public int getDuration() {
        // Before any mode is set, mode is -1, which has no entry, so this returns -1.
        return getDurationOf(mode);
    }

    //获取当前模式
    public int getMode() {
        return mode;
    }

    //获取当前模式下的段数
    public int getSection() {
        return getSectionOf(mode);
    }

    //设置底部区域是否可见
    public void setBodyVisible(boolean visible) {
        // The fade is skipped while a view Animation is still running on the body, so rapid calls
        // cannot stack fades. Hiding sets GONE only when the 200 ms fade ends; this fades alpha
        // and does not move the body as setBodyShown does.
        if (bodyLayout != null && (bodyLayout.getAnimation() == null || bodyLayout.getAnimation().hasEnded())) {
            if (visible) {
                bodyLayout.setVisibility(View.VISIBLE);
                AnimUtils.startAlphaAnim(bodyLayout, 200L, 0,
                        0, 1, false, null);
            } else {
                AnimUtils.startAlphaAnim(bodyLayout, 200L, 0,
                        1, 0, false,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bodyLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
            }
        }
    }

    //设置回调接口
    public void setCallback(CameraBottomCallback callback) {
        this.callback = callback;
    }

    //初始化模式、时长和段数
    public void setDefault(int mode, int duration, int section) {
        if (mode == 0) {
            setDuration(duration, false);
            setSection(section, false);
        } else {
            setDuration(180, false);
            setSection(0, false);
        }
        setMode(mode, false);
    }


    //切换到指定的模式
    private void setMode(int mode, boolean fromUser) {
        if (this.mode != mode) {
            this.mode = mode;
            if (mode == 0) {
                sevenSecondModeItem.setCheckBoxStatus(false);
                freeModeItem.setCheckBoxStatus(false);
                sectionModeItem.setCheckBoxStatus(true);
                durationItem.setClickEnable(true);
                sectionItem.setClickEnable(true);
                segmentAdapter.setSegmentCount(getSectionOf(mode));
            } else if (mode == 1) {
                sevenSecondModeItem.setCheckBoxStatus(false);
                freeModeItem.setCheckBoxStatus(true);
                sectionModeItem.setCheckBoxStatus(false);
                durationItem.setClickEnable(false);
                sectionItem.setClickEnable(false);
                collapseDuration(false);
                collapseSection(false);
                segmentAdapter.setSegmentCount(0);
            } else if (mode == 2) {
                sevenSecondModeItem.setCheckBoxStatus(true);
                freeModeItem.setCheckBoxStatus(false);
                sectionModeItem.setCheckBoxStatus(false);
                durationItem.setClickEnable(false);
                sectionItem.setClickEnable(false);
                collapseDuration(false);
                collapseSection(false);
                segmentAdapter.setSegmentCount(0);
            }
            updateModeIcon(mode, true);
            // This runs after the field is updated, so updateModeText picks the branch for the new
            // mode.
            updateModeText(getDurationOf(mode), getSectionOf(mode));
            if (fromUser && callback != null)
                callback.onModeChanged(mode);
        }
    }


    //设置面板可见时将其关闭
    public boolean hideBodyIfShown() {
        if (bodyLayout != null && bodyLayout.getVisibility() == View.VISIBLE) {
            setBodyShown(false);
            return true;
        }
        return false;
    }

    //替换较高雪碧图的指定视频段
    public void replaceSegment(int position, boolean isRedorUndo) {
        int section = getSection();
        if (section == 0)  //自由切段
        {
            segmentAdapter.removeItem(position);
        } else if (isRedorUndo) {
            VideoSegmentRecyclerViewAdapter.SegmentItem data = new VideoSegmentRecyclerViewAdapter.SegmentItem();
            data.bitmap = null;
            data.time = 0;
            data.selected = false;
            segmentAdapter.removeItem(position);
            segmentAdapter.addItem(data);
        } else {
            VideoSegmentRecyclerViewAdapter.SegmentItem data = segmentAdapter.getItem(position);
            data.bitmap = null;
            data.time = 0;
            data.selected = false;
            segmentAdapter.updateItem(position, data);
        }
    }

    //切换到移除模式
    public void switchToDeleteMode(boolean remove) {
        // The mode button and the delete icon share the right side of the strip, so exactly one of
        // them is visible; durationText shows the mode label only in delete mode.
        if (remove) {
            modeLayout.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
        } else {
            modeLayout.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        }
    }

    //清空已拍摄的段
    public void clearSegments() {
        // For a fixed section count, slots are blanked from position 0 up to the first item that
        // is null or has no usable bitmap, so only filled slots at the front are cleared. One
        // notifyDataSetChanged then redraws the strip; in unlimited mode the count is set to 0
        // instead.
        int section = getSection();
        if (section != 0)   //切段模式
        {
            for (int i = 0; i < segmentAdapter.getItemCount(); ++i) {
                VideoSegmentRecyclerViewAdapter.SegmentItem data = segmentAdapter.getItem(i);
                if (data != null) {
                    if (data.bitmap != null && !data.bitmap.isRecycled()) {
                        data.bitmap = null;
                        data.time = 0;
                        data.selected = false;
                    } else
                        break;
                } else
                    break;
            }
            segmentAdapter.notifyDataSetChanged();
        } else                          //自由切段
        {
            segmentAdapter.setSegmentCount(0);
        }
    }

    //滚动到指定的视频段
    public void scrollToSegment(int position) {
        // Positions the adapter rejects, such as -1 from an empty strip, are ignored rather than
        // passed to the RecyclerView.
        if (segmentRecycler != null && segmentAdapter != null && segmentAdapter.isValidPosition(position))
            segmentRecycler.smoothScrollToPosition(position);
    }

    //获得指定模式下的时长
    private int getDurationOf(int mode) {
        int value = -1;
        if (modeSettings != null) {
            ModeSetting itemSetting = modeSettings.get(mode);
            if (itemSetting != null) {
                value = itemSetting.duration;
            }
        }
        return value;
    }

    //获得指定模式下的段数
    private int getSectionOf(int mode) {
        int value = -1;
        if (modeSettings != null) {
            ModeSetting itemSetting = modeSettings.get(mode);
            if (itemSetting != null) {
                value = itemSetting.section;
            }
        }
        return value;
    }

    //设置当前模式下的段数
    public void setSection(int section, boolean fromUser) {
        ModeSetting itemSetting = modeSettings.get(0);
        if (itemSetting.section != section) {
            itemSetting.section = section;
            updateModeText(itemSetting.duration, section);
            Integer id = sectionMap.get(formatSection(section));
            if (id != null) {
                sectionItem.highlightGroupItem(id);
                sectionItem.setContentView(formatSection(section));
            }
            if (section == 0)
                segmentAdapter.setSegmentCount(0);
            else
                segmentAdapter.setSegmentCount(section);
            if (fromUser && callback != null)
                callback.onSectionChanged(section);
        }
        collapseSectionPanel();
    }


    //格式化段数
    private String formatSection(int section) {
        String value = "";
        if (section == -1)        //音乐模式
        {
            value = context.getString(StringRes2.camera_set_section_music);
        } else if (section == 0)  //自由切段
        {
            value = context.getString(StringRes2.camera_set_section_unlimited);
        } else {
            value = context.getString(StringRes2.camera_set_section_num, section);
        }
        return value;
    }

    //设置底部区域的平移位置
    public void setBodyShown(final boolean shown) {
        if (bodyLayout != null) {
            // Showing slides translationY from hiddenTranslation to 0, and hiding slides from 0 to
            // hiddenTranslation, over 200 ms. Visibility is set to VISIBLE at the start of a show
            // so the slide can be seen, and to GONE only at the end of a hide.
            float fromY = shown ? hiddenTranslation : 0.0f;
            float toY = !shown ? hiddenTranslation : 0.0f;
            ObjectAnimator animator = ObjectAnimator.ofFloat(bodyLayout, "translationY", fromY, toY);
            animator.setDuration(200);
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!shown)
                        bodyLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (shown) {
                        bodyLayout.setVisibility(View.VISIBLE);
                        // The icon's up or down state follows the panel, and both option groups
                        // collapse as the panel starts hiding.
                        updateModeIcon(mode, true);
                    } else {
                        updateModeIcon(mode, false);
                        collapseDurationPanel();
                        collapseSectionPanel();
                    }
                }
            });
            animator.start();
        }
    }

    //底部区域是否可见
    public boolean isBodyShown() {     //bodyLayout是否可以显示
        // Visibility is the only signal here, so the panel counts as shown until a hide animation
        // finishes.
        return bodyLayout != null && bodyLayout.getVisibility() == View.VISIBLE;
    }

    //旋转动画的Listener，动画结束后若目标角度已变化则再次旋转
    private Animator.AnimatorListener rotateListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            isRotating = false;
            if (durationItem.getGroupView() != null) {
                float rt = durationItem.getGroupView().getChildAt(0).getRotation();
                if (rotation != rt && rotation + 360 != rt) {
                    setViewRotateANM(rotation, animation.getDuration());
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isRotating = false;
        }
    };

    /**
     * 旋转时长和段数选项
     *
     * @param floatExtra 旋转角度
     * @param aLong      动画时长
     */
    public void setViewRotateANM(float floatExtra, long aLong) {
        rotation = floatExtra % 360;
        if (isRotating) {
            return;
        }
        rotateAnimatorSet = new AnimatorSet();

        if (durationItem.getGroupView() != null) {
            for (int i = 0; i < durationItem.getGroupView().getChildCount(); i++) {
                View childAt = durationItem.getGroupView().getChildAt(i);
                if (childAt.getRotation() == -90f && rotation != 0) {
                    childAt.setRotation(270f);
                } else if (childAt.getRotation() == 270f && rotation == 0) {
                    childAt.setRotation(-90f);
                }
                ObjectAnimator rotateChild = ObjectAnimator.ofFloat(childAt, "rotation", childAt.getRotation(), rotation);
                rotateAnimatorSet.playTogether(rotateChild);

            }
        }

        if (sectionItem.getGroupView() != null) {
            for (int i = 0; i < sectionItem.getGroupView().getChildCount(); i++) {
                View childAt = sectionItem.getGroupView().getChildAt(i);
                if (childAt.getRotation() == -90f && rotation != 0) {
                    childAt.setRotation(270f);
                } else if (childAt.getRotation() == 270f && rotation == 0) {
                    childAt.setRotation(-90f);
                }
                ObjectAnimator rotateChild = ObjectAnimator.ofFloat(childAt, "rotation", childAt.getRotation(), rotation);
                rotateAnimatorSet.playTogether(rotateChild);

            }
        }

        rotateAnimatorSet.addListener(rotateListener);
        rotateAnimatorSet.setDuration(aLong);
        rotateAnimatorSet.start();
        // The flag is set right after start(), so a further call made before this set ends only
        // updates the target.
        isRotating = true;
    }
}
