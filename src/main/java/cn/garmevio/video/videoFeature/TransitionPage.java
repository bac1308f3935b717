/*
 * Shows a bottom panel over the video editor for picking the transition at one slot of the clip
 * sequence, with a selectable transition list, a speed toggle and an apply-to-all button.
 * selectTransition must run before the list, the buttons or the first layout pass are used,
 * because it sets slot, selectedIndex, mode and currentTransition, which every handler reads. A
 * pick in the list is checked with TransitionChecker and written into currentTransition in place.
 * It is then pushed to the video view as a pending transition and to the progress layout as a
 * refreshed item. Speed changes go through the speed button's Integer tag, which cycles middle,
 * fast, slow.
 */
package cn.garmevio.video.videoFeature;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.helper.TransitionChecker;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoFeature.data.TransitionUiInfo;
import cn.garmevio.video.videoFeature.progress.VideoProgressLayout;
import cn.garmevio.video.videoFeature.view.TransitionSelectorView;
import cn.garmevio.video.view.ActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class TransitionPage extends AnimBaseView {

    private Context context;

    private VideoProgressLayout sequenceController;

    private LinearLayout container;
    private FrameLayout bottomBar;
    private TextView speedBtn;
    private TextView applyAllBtn;

    /**
     * New list filled from the editor's clips, so the VideoInfo objects are shared: selection
     * flags and transition data set here change the editor's clips too.
     */
    private List<VideoInfo> clips;

    private Mode mode = Mode.NORMAL;

    private TransitionSelectorView transitionListView;

    /**
     * Transition info of the selected slot, assigned in selectTransition and changed in place by
     * list picks and speed clicks.
     */
    private TransitionDataInfo currentTransition;

    private VideoEditController editor;

    private View speedDivider;
    private TextView tipView;

    /**
     * Holds the clip index given to selectTransition, while slot holds that method's first
     * argument, the transition slot.
     */
    private int selectedIndex;
    private int slot;
    private TransitionChecker transitionManager;
    private TransitionSite callback;

    /**
     * Last value returned by callback.updateVipState, used to skip repeated VIP updates.
     */
    private boolean vipShown;

    public TransitionPage(Context context, BaseSite site, VideoEditController editor) {
        super(context, site);

        this.context = context;
        this.editor = editor;
        clips = new ArrayList<>();
        clips.addAll(this.editor.getClips());
        // Video taps are turned off while this page is open; onClose turns them back on.
        this.editor.videoView.setClickable(false);
        // The site must implement TransitionSite, or this cast throws ClassCastException.
        callback = (TransitionSite) site;
        // The checker gets this page's clip list, so it sees the same VideoInfo objects the
        // handlers change.
        transitionManager = new TransitionChecker(clips);

        initController();
        initViews();

        MyBeautyStat.onEventById(getContext(), R.string.转场动画页);
    }


    /**
     * Builds one fresh info with data's ID and speed and tests it at every clip boundary i to i+1
     * with the last flag false. Clips that pass get their own transition data set to that ID and
     * speed and their progress item refreshed. The full ID and speed arrays are then sent to the
     * video view in one call.
     */
    private void applyToAll(TransitionDataInfo data) {
        TransitionDataInfo info = new TransitionDataInfo(data.mID);
        info.mTransitionSpeed = data.mTransitionSpeed;
        for (int i = 0; i < clips.size(); i++) {
            info.mTransitionSpeed = data.mTransitionSpeed;
            if (transitionManager.canTransitionBetween(context, i, i + 1, info, false)
            ) {
                VideoInfo item = clips.get(i);
                item.mTransitionDataInfo.initData(info.mID);
                item.mTransitionDataInfo.mTransitionSpeed = info.mTransitionSpeed;
                sequenceController.insertAdapterItem(i, item);
            }

        }

        editor.dirty = true;
        editor.videoView.setTransitionEffects(editor.getTransitionIds(), editor.getTransitionSpeeds());

        // VIP state follows data's flag; here the callback's return value is not stored in
        // vipShown.
        boolean isVip = data.mVip;
        callback.updateVipState(isVip);
    }

    /**
     * Only the slot field picks where the video view applies the pending transition; cur just
     * chooses which progress item to refresh. indexOf returns -1 if cur is not in this page's
     * list.
     */
    private void applyToClip(VideoInfo cur, TransitionDataInfo data) {
        editor.dirty = true;
        editor.videoView.setPendingTransition(slot, data.mID);
        int i = clips.indexOf(cur);
        sequenceController.insertAdapterItem(i, cur);
    }

    /**
     * *********************************** initViews ********************************************
     */
    private void initViews() {
        //container
        int height = ScreenUtils2.toPx(380);
        container = new LinearLayout(context);
        container.setBackgroundColor(0xff181818);
        // The panel is a fixed 380-unit strip at the bottom, and tipView's
        // margin below is based on this height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setClickable(true);
        container.setGravity(Gravity.CENTER);
        this.addView(container);

        // Weight 1 with zero height lets the list take whatever height the 75-unit bottom bar
        // leaves.
        transitionListView = new TransitionSelectorView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams1.weight = 1;
        transitionListView.setClipToPadding(false);
        transitionListView.setLayoutParams(layoutParams1);
        container.addView(transitionListView);
        transitionListView.setTransitionTypeListCallback(new TransitionSelectorView.TransitionTypeListener() {
            @Override
            public boolean canSelect(TransitionDataInfo info) {
                // In NORMAL mode a transition must fit between the selected clip and the next one,
                // checked with the last flag true. In caption modes it is checked at the clip
                // index alone.
                int clipIndex = selectedIndex;
                boolean canSelect;
                if (mode == Mode.NORMAL) {
                    boolean isVip = info.mVip;
                    canSelect = transitionManager.canTransitionBetween(context, clipIndex, clipIndex + 1, info, true);
                } else {
                    canSelect = transitionManager.canTransitionAt(context, clipIndex, info);
                }
                return canSelect;
            }

            @Override
            public void onSelected(TransitionDataInfo data) {


                // Picking the transition already shown does nothing, so the speed and VIP state
                // stay as they are.
                if (data.mID == currentTransition.mID) {
                    return;
                }
                // ID 0 greys out and disables the speed button; every other ID enables it.
                if (data.mID == 0) {
                    setSpeedBtnState(false);
                } else {
                    setSpeedBtnState(true);
                }


                int adapterIndex = TransitionPage.this.selectedIndex;
                int speed;
                int speedTag;
                TransitionDataInfo info = currentTransition;

                // currentTransition is changed in place rather than replaced, so any other holder
                // of that object sees the new ID and speed.
                info.initData(data.mID);//更新info里面的数据
                info.mTransitionSpeed = data.mTransitionSpeed;
                speed = info.mTransitionSpeed;
                // Speed-to-tag mapping shared with setUpSpeedBtn and selectTransition: speed 2
                // gets tag 1 (slow), 0 gets tag 2 (middle), 1 gets tag 4 (fast). Other speeds
                // leave the button's text and tag unchanged.
                if (speed == 2) {
                    speedTag = 1;
                    speedBtn.setText(R.string.transition_speed_slow);
                    speedBtn.setTag(speedTag);
                } else if (speed == 0) {
                    speedTag = 2;
                    speedBtn.setText(R.string.transition_speed_middle);
                    speedBtn.setTag(speedTag);
                } else if (speed == 1) {
                    speedTag = 4;
                    speedBtn.setText(R.string.transition_speed_fast);
                    speedBtn.setTag(speedTag);
                }

                // The clip comes from the editor by index, not from this page's list, and is
                // passed to applyToClip with data.
                applyToClip(editor.getClipAt(adapterIndex), data);

                // The callback is only called when the VIP flag differs from vipShown.
                if (data.mVip) {
                    if (!vipShown) {
                        updateVip(true);
                    }
                } else {
                    if (vipShown) {
                        updateVip(false);
                    }
                }
            }
        });


        //bottombar
        bottomBar = new FrameLayout(context);
        layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.toPxVertical(75));
        bottomBar.setLayoutParams(layoutParams1);
        container.addView(bottomBar);

        // Thin 2-unit line along the top of the bottom bar, drawn in faint white.
        speedDivider = new View(context);
        int color = 0x14ffffff;
        speedDivider.setBackgroundColor(color);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(2));
        speedDivider.setLayoutParams(layoutParams2);
        bottomBar.addView(speedDivider);

        speedBtn = new TextView(context);
        speedBtn.setText(R.string.transition_speed_middle);
        speedBtn.setGravity(Gravity.CENTER);
        // Initial tag 2 matches the "middle" text, so the first click moves to fast.
        speedBtn.setTag(2);
        speedBtn.setTextColor(0x66ffffff);
        speedBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        Drawable left = context.getResources().getDrawable(R.drawable.video_transition_speed);
        speedBtn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        speedBtn.setCompoundDrawablePadding(ScreenUtils2.toPx(10));
        speedBtn.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        speedBtn.setSingleLine(true);
        // The speed and apply-all buttons sit 179 units in from opposite edges.
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL |
                Gravity.LEFT);
        params2.leftMargin = ScreenUtils2.toPx(179);
        speedBtn.setLayoutParams(params2);
        // touchListener is a field initializer, which Java runs before the constructor body, so it
        // is already set when initViews runs.
        speedBtn.setOnTouchListener(touchListener);
        bottomBar.addView(speedBtn);

        applyAllBtn = new TextView(context);
        applyAllBtn.setText(R.string.applyToAllTransition);
        applyAllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        applyAllBtn.setGravity(Gravity.CENTER);
        applyAllBtn.setTextColor(0x66ffffff);
        left = context.getResources().getDrawable(R.drawable.video_transition_all);
        applyAllBtn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        applyAllBtn.setCompoundDrawablePadding(ScreenUtils2.toPx(10));
        applyAllBtn.setOnTouchListener(touchListener);
        applyAllBtn.setSingleLine(true);
        applyAllBtn.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL |
                Gravity.RIGHT);
        params2.rightMargin = ScreenUtils2.toPx(179);
        applyAllBtn.setLayoutParams(params2);
        bottomBar.addView(applyAllBtn);


        // Runs once after the first layout pass and then removes itself. Since mode starts as
        // NORMAL, currentTransition must already be set by selectTransition when it fires.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mode == Mode.NORMAL)
                    transitionListView.scrollToTab(currentTransition.mTransitionGroup);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        tipView = new TextView(getContext());
        tipView.setTextColor(0xff666666);
        tipView.setTextSize(10);
        tipView.setText(R.string.video_transition_tip);
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Puts the tip's bottom edge about 45 vertical units below the panel's top edge, so it
        // sits over the top of the list area.
        params3.bottomMargin = height - ScreenUtils2.toPxVertical(45);
        tipView.setLayoutParams(params3);
        addView(tipView);
    }

    /**
     * Caption modes re-place the speed button bottom-centred 22 units up and hide apply-all.
     * NORMAL mode only caps the speed button's width at 320 units. The tip is hidden in every mode
     * once a slot is selected.
     */
    private void updateForMode() {
        if (mode != Mode.NORMAL) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = ScreenUtils2.toPx(22);
            speedBtn.setLayoutParams(params);
            applyAllBtn.setVisibility(GONE);
        } else {
            speedBtn.setMaxWidth(ScreenUtils2.toPx(320));
        }
        tipView.setVisibility(GONE);
    }

    private void updateVip(boolean isVip) {
        // Stores the callback's answer rather than the requested flag, so vipShown reflects what
        // the site reports.
        vipShown = callback.updateVipState(isVip);

    }

    private void setSpeedBtnState(boolean enable) {
        if (enable) {
            speedBtn.setEnabled(true);
            Drawable drawable = speedBtn.getCompoundDrawables()[0];
            // With no left drawable this returns after the enabled flag is set but before the text
            // colour changes.
            if (drawable == null) return;
            DrawableCompat.setTint(drawable, 0xffffffff);
            speedBtn.setTextColor(0x66ffffff);
        } else {
            speedBtn.setEnabled(false);
            Drawable drawable = speedBtn.getCompoundDrawables()[0];
            if (drawable == null) return;
            DrawableCompat.setTint(drawable, 0xff888888);
            speedBtn.setTextColor(0xff888888);
        }
    }

    /**
     * Sends the speed to the video view and sets the button's text and tag to match. Values other
     * than 0, 1 and 2 change nothing.
     */
    private void setUpSpeedBtn(int speed) {
        int speedTag;
        if (speed == 0) {
            //中等倍速
            speedTag = 2;
            speedBtn.setText(R.string.transition_speed_middle);
            editor.videoView.setTransitionSpeed(0);
            speedBtn.setTag(speedTag);

        } else if (speed == 1) {
            //快速
            speedTag = 4;
            speedBtn.setText(R.string.transition_speed_fast);
            editor.videoView.setTransitionSpeed(1);
            speedBtn.setTag(speedTag);
        } else if (speed == 2) {
            //低倍速
            speedTag = 1;
            speedBtn.setText(R.string.transition_speed_slow);
            editor.videoView.setTransitionSpeed(2);
            speedBtn.setTag(speedTag);
        }
    }

    /**
     * Maps the speed button's tag to the next transition speed, or -1 if none applies.
     */
    private int parseSpeed(int tag) {
        // Bits are tested from 4 down, so the highest set bit wins. Worked cycle: tag 2 gives
        // speed 1, setUpSpeedBtn(1) sets tag 4, the next click gives speed 2 and tag 1, then speed
        // 0 and tag 2 again.
        int speed = -1;


        if ((tag & 4) != 0) {
            speed = 2;
        } else if ((tag & 2) != 0) {
            speed = 1;
        } else if ((tag & 1) != 0) {
            speed = 0;
        }
        return speed;
    }


    private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View view) {
            int speed;
            // Apply-all pauses playback first and logs the statistic, with the flag true only in
            // caption modes. It then copies currentTransition to every boundary that accepts it
            // and turns preview off.
            if (view == applyAllBtn) {//应用到所有转场
                if (editor.isVideoPlaying()) {
                    editor.pausePlayback();
                }
                editor.dirty = true;
                int statisticId = currentTransition.getStatisticId(mode == Mode.NORMAL ? false : true);
                if (statisticId != 0)
                    MyBeautyStat.startPageById(getContext(), statisticId);
                applyToAll(currentTransition);
                editor.setPreviewState(false);


            } else if (view == speedBtn) {//转场速度
                Object tagObj = speedBtn.getTag();
                if (tagObj instanceof Integer) {
                    int tag = (int) tagObj;
                    int oldSpeed = TransitionPage.this.parseSpeed(tag);
                    if (oldSpeed == -1) return;
                    // The candidate speed is tried on a clone, so currentTransition keeps its old
                    // speed if the checker refuses it.
                    TransitionDataInfo info = currentTransition.clone();
                    info.mTransitionSpeed = oldSpeed;
                    int clipIndex = selectedIndex;
                    boolean canSpeed;
                    if (mode == Mode.NORMAL) {
                        canSpeed = transitionManager.canTransitionBetween(context, clipIndex, clipIndex + 1, info, true);
                    }else
                        canSpeed = transitionManager.canTransitionAt(context,clipIndex,info);
                    // Only an accepted speed is committed: to currentTransition, to the video view
                    // through setUpSpeedBtn, and to the list's speed display.
                    if (canSpeed) {
                        speed = info.mTransitionSpeed;
                        currentTransition.mTransitionSpeed =  info.mTransitionSpeed;
                        setUpSpeedBtn(speed);
                        transitionListView.setSpeedData(speed);
                    }
                }

            }
        }
    };

    @Override
    public void initActionBar() {
        // The shared action bar is reset before this page sets its title, hides both image buttons
        // and adds the accent-coloured right text.
        editor.actionBar.reset();
        editor.actionBar.setTitle(context.getString(R.string.advance), Color.WHITE, 16);
        editor.actionBar.setLeftImageBtnVisibility(GONE);
        editor.actionBar.setRightImageBtnVisibility(GONE);

        editor.actionBar.setRightText(context.getString(R.string.finish), ThemeColors.accentColor, 14, ScreenUtils2.toPx(49));

        editor.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int menuId) {
                switch (menuId) {
                    // Menu ID 1 pauses playback, trims the music to the video length and then
                    // reports completion to the site.
                    case 1:
                        editor.videoView.pausePlayback();
                        editor.trimMusicToVideo();
                        callback.onComplete();
                        break;
                }
            }
        });
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    /**
     * TITLECAPTION is used for slot 0, TAILCAPTION for slot equal to the clip count, and NORMAL
     * for any slot between.
     */
    public enum Mode {TITLECAPTION, NORMAL, TAILCAPTION}

    /**
     * Caption slots get a single group under key 0 holding five fixed transition IDs, in the order
     * written.
     */
    public TreeMap<Integer, List<TransitionUiInfo>> buildCaptionTransitions(Context context) {

        TreeMap<Integer, List<TransitionUiInfo>> data = new TreeMap<>();
        List<TransitionUiInfo> list = new ArrayList<>();
        TransitionUiInfo[] infos = new TransitionUiInfo[]{
                new TransitionUiInfo(context,0),
                new TransitionUiInfo(context,1),
                new TransitionUiInfo(context,2),
                new TransitionUiInfo(context,19),
                new TransitionUiInfo(context,20),
        };
        list.addAll(Arrays.asList(infos));
        data.put(0, list);

        return data;

    }

    /**
     * The first argument goes to slot and the second to the selectedIndex field.
     * clips.get(clipIndex) throws if the index is out of range, even for caption slots.
     */
    public void selectTransition(int selectedIndex, int clipIndex) {
        this.slot = selectedIndex;
        this.selectedIndex = clipIndex;
        VideoInfo cur = clips.get(clipIndex);


        // Clears every clip's selection flags, then marks the chosen clip: the beginning flag for
        // slot 0, the transition flag otherwise.
        for (int i = 0; i < clips.size(); i++) {
            //刷新SelectedClip
            clips.get(i).mIsSelected = false;
            VideoInfo item = clips.get(i);
            if (clipIndex == i) {
                //被选择的
                if (selectedIndex == 0) {
                    item.setBeginningTransitionSelected(true);
                } else {
                    item.setTransitionSelected(true);
                }
            } else {
                item.setBeginningTransitionSelected(false);
                clips.get(i).setTransitionSelected(false);
            }
        }
        sequenceController.refresh(false);
        TransitionDataInfo selectedInfo = null;
        // Mode depends on slot: with 3 clips, slot 0 is TITLECAPTION, slot 3 is TAILCAPTION, and
        // slots 1 and 2 are NORMAL. Caption slots read the title or end film's info, while NORMAL
        // reads the clip's own transition.
        if (selectedIndex == 0) {
            MyBeautyStat.startPageById(getContext(), R.string.转场动画页_选择片头转场);
            //是片头转场
            mode = Mode.TITLECAPTION;
            VideoFilmInfo filmInfo = editor.getTitleFilm();
            selectedInfo = filmInfo.getTransitionDataInfo();


        } else {
            if (selectedIndex == clips.size()) {
                mode = Mode.TAILCAPTION;
                MyBeautyStat.startPageById(getContext(), R.string.转场动画页_选择片尾转场);
                VideoFilmInfo filmInfo = editor.getEndFilm();
                selectedInfo = filmInfo.getTransitionDataInfo();

            } else {
                mode = Mode.NORMAL;
                MyBeautyStat.startPageById(getContext(), R.string.转场动画页_选择转场);
                selectedInfo = cur.getTransition(false);
            }

        }

        // The list's groups are rebuilt on each selection, so switching between caption and normal
        // slots swaps the whole catalogue.
        if (mode == Mode.NORMAL) {
            transitionListView.setTransitionData(buildNormalTransitions(context), mode);
        } else {
            transitionListView.setTransitionData(buildCaptionTransitions(context), mode);
        }
        transitionListView.setSelectedTransitionType(selectedInfo);
        if (selectedInfo.mID == 0) {
            setSpeedBtnState(false);
        } else {
            setSpeedBtnState(true);
        }
        // VIP state is only switched on here; selecting a non-VIP slot leaves vipShown as it was.
        if (selectedInfo.mVip) {
            updateVip(true);
        }
        // Set before updateForMode and the first layout pass, both of which read it.
        this.currentTransition = selectedInfo;
        int speed = selectedInfo.mTransitionSpeed;

        if (speed == 1) {
            //快速
            speedBtn.setText(R.string.transition_speed_fast);
            speedBtn.setTag(4);
        } else if (speed == 0) {
            //中等倍速
            speedBtn.setText(R.string.transition_speed_middle);
            speedBtn.setTag(2);
        } else if (speed == 2) {
            //低倍速
            speedBtn.setText(R.string.transition_speed_slow);
            speedBtn.setTag(1);
        }

        updateForMode();

    }

    /**
     * Normal slots get five groups under keys 0 to 4. The TreeMap keeps the keys in ascending
     * order, and each list keeps the ID order written here.
     */
    public TreeMap<Integer, List<TransitionUiInfo>> buildNormalTransitions(Context context) {

        TreeMap<Integer, List<TransitionUiInfo>> data = new TreeMap<>();
        List<TransitionUiInfo> list = new ArrayList<>();
        TransitionUiInfo[] infos = new TransitionUiInfo[]{
                new TransitionUiInfo(context,0),
                new TransitionUiInfo(context,4099),
                new TransitionUiInfo(context,1),
                new TransitionUiInfo(context,2),
                new TransitionUiInfo(context,4100),
                new TransitionUiInfo(context,4122),
                new TransitionUiInfo(context,4123),
                new TransitionUiInfo(context, 4124),
                new TransitionUiInfo(context, 4125),
                new TransitionUiInfo(context, 4126),
                new TransitionUiInfo(context, 4127),
                new TransitionUiInfo(context, 4128),
                new TransitionUiInfo(context, 4129),
                new TransitionUiInfo(context, 4130)
        };
        list.addAll(Arrays.asList(infos));
        data.put(0, list);

        infos = new TransitionUiInfo[]{
                new TransitionUiInfo(context, 4102),
                new TransitionUiInfo(context, 4101),
                new TransitionUiInfo(context, 4104),
                new TransitionUiInfo(context, 4103)
        };
        list = new ArrayList<>();
        list.addAll(Arrays.asList(infos));
        data.put(1, list);
        infos = new TransitionUiInfo[]{
                new TransitionUiInfo(context, 4108),
                new TransitionUiInfo(context, 4107),
                new TransitionUiInfo(context, 4106),
                new TransitionUiInfo(context, 4105)
        };
        list = new ArrayList<>();
        list.addAll(Arrays.asList(infos));
        data.put(2, list);

        infos = new TransitionUiInfo[]{
                new TransitionUiInfo(context, 21),
                new TransitionUiInfo(context, 24),
                new TransitionUiInfo(context, 22),
                new TransitionUiInfo(context, 23),
                new TransitionUiInfo(context, 4131),
                new TransitionUiInfo(context, 25)
        };
        list = new ArrayList<>();
        list.addAll(Arrays.asList(infos));
        data.put(3, list);

        infos = new TransitionUiInfo[]{
                new TransitionUiInfo(context, 4112),
                new TransitionUiInfo(context, 4111),
                new TransitionUiInfo(context, 4110),
                new TransitionUiInfo(context, 4109),
                new TransitionUiInfo(context, 4115),
                new TransitionUiInfo(context, 4113),
                new TransitionUiInfo(context, 4114)
        };
        list = new ArrayList<>();
        list.addAll(Arrays.asList(infos));
        data.put(4, list);
        return data;
    }


    protected void initController() {
        // The progress layout is the editor's feature panel, shared rather than created here.
        sequenceController = editor.featurePanel;
    }


    public int getTransitionId() {
        // Throws NullPointerException if called before selectTransition has set currentTransition.
        return currentTransition.mID;
    }


    @Override
    public void onBack() {
        // Leaving by back pauses playback and trims the music to the video before the site is told
        // to cancel.
        editor.videoView.pausePlayback();
        editor.trimMusicToVideo();
        MyBeautyStat.startPageById(getContext(), R.string.转场动画页_退出转场动画);
        callback.onCancel();
    }

    @Override
    public void onClose() {
        // Logs the statistic with the flag true only in caption modes and unregisters the list
        // from EventBus2.
        editor.videoView.setClickable(true);
        int statisticId = currentTransition.getStatisticId(mode == Mode.TITLECAPTION || mode == Mode.TAILCAPTION);
        if (statisticId != 0)
            MyBeautyStat.startPageById(getContext(), statisticId);
        EventBus2.removeListener(transitionListView);
    }

    @Override
    public void onPause() {
        editor.resume();
    }

    @Override
    public void onResume() {
        editor.videoView.resumePlayback();
    }
}
