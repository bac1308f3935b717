/*
 * Builds the timeline editor for text overlays: a horizontal strip of clip frames whose scroll
 * position is the playhead, text items drawn as decorations below it, a select box for dragging an
 * item's time range, and floating add/paste and edit/copy/delete menus. Scroll percent times
 * player.getClipsDuration() gives the current time. Scrolls, frame steps and player events push
 * that percent to the timeline listener or follow it from the player. User actions go out through
 * TextEditListener, while the public methods change the selection and the track's items. Every
 * view field is created in initViews, which the constructor calls.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videosupportlibs.player2.PlayerListener;

import java.util.List;

import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.ToastHelper;
import cn.garmevio.video.guide.FrameControlView;
import cn.garmevio.video.guide.SeekListener;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.videomaterial.AbsMaterialSelectBoxDecoration;
import cn.garmevio.video.videomaterial.AbsMaterialTrackDecoration;
import cn.garmevio.video.videomaterial.OnPercentScrollListener;
import cn.garmevio.video.videomaterial.ScrollRecyclerView;
import cn.garmevio.video.videomaterial.TextSelectBoxDecoration;
import cn.garmevio.video.videomaterial.TextTrackDecoration;
import cn.garmevio.video.videomaterial.TimeRange;
import cn.garmevio.video.videotext.turncaption.VideoTextState;

public class VideoTextTrackLayout extends RelativeLayout
{

    /**
     * Vertical sizes in pixels, set once in the constructor; initViews and updateMenus stack the
     * frame strip, the text track and both menus from them.
     */
    private final int trackTopMargin;
    private final int trackHeight;
    private VideoEditController player;
    private TextEditListener callback;

    private VideoTextToolBar bottomMenu;
    private VideoTextAddBar topMenu;

    private TextTrackDecoration trackDecoration;
    private TextSelectBoxDecoration selectBoxDecoration;

    private VideoTrackAdapter2 adapter;
    private LinearLayoutManager layoutManager;
    private ScrollRecyclerView scrollView;
    /**
     * Timeline listener from the player; setProgress with a 0..1 fraction is how scrolling here
     * moves the playback position.
     */
    private SeekListener timeMapper;
    /**
     * Selected text item or null; the bottom menu, the select box, getCurTime and the range check
     * in updateCaptionVisibility all depend on it.
     */
    private VideoTextInfo selectedText;
    public static final int TRACK_MARGIN = ScreenUtils2.toPixel(20);
    private final int thumbHeight;
    private final int gapMargin;
    private final int menuGap;
    private View indicator;
    /**
     * Reused for the tap test on ACTION_UP so no RectF is allocated per touch.
     */
    private RectF touchRect = new RectF();
    /**
     * Position of the last ACTION_DOWN seen by the last item touch listener; used as the tap
     * origin and as the drag start after a long press.
     */
    private float touchX;
    private float touchY;

    /**
     * True while a long press is selecting an item, so selectTextInfo skips its auto-scroll and
     * the drag starts under the finger.
     */
    private boolean updatingSelection;
    /**
     * Clone made by the copy button; it is pasted once and then cleared, and removeTextInfos drops
     * it when its uri is removed.
     */
    private VideoTextInfo copiedText;
    private ImageView captionButton;

    /**
     * Shared handler for every menu button and the caption button, matched by view identity. Only
     * the paste and copy branches fall through to updateMenus, since they change whether paste
     * should show; every other branch returns after handing off to the callback.
     */
    private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB()
    {
        @Override
        public void onClick(View v)
        {
            if(v == topMenu.getPasteButton())
            {
                MyBeautyStat.startPageById(VideoTextTrackLayout.this.getContext(), R.string.视频文字_粘贴文字);
                if(copiedText == null)
                {
                    return;
                }
                // The copy is forgotten after being handed over, so a second paste needs a new
                // copy.
                callback.onSizeChanged(copiedText);
                copiedText = null;
            }
            else if(v == topMenu.getAddButton())
            {
                MyBeautyStat.startPageById(VideoTextTrackLayout.this.getContext(), R.string.视频文字_添加文字);
                callback.onPreview();
                return;
            }
            else if(v == topMenu.getTipView())
            {
                callback.onCancel();
                return;
            }
            else if(v == bottomMenu.getEditButton())
            {
                callback.onStyleChanged(selectedText);
                return;
            }
            else if(v == bottomMenu.getCopyButton())
            {
                MyBeautyStat.startPageById(VideoTextTrackLayout.this.getContext(), R.string.视频文字_复制文字);
                if(selectedText == null)
                {
                    return;
                }
                // Cloned so the stored copy is a separate object from the selected item.
                copiedText = (VideoTextInfo) selectedText.clone();
                ToastHelper.makeText(VideoTextTrackLayout.this.getContext(), R.string.video_text_copy_success, Toast.LENGTH_SHORT).show();
            }
            else if(v == bottomMenu.getDeleteButton())
            {
                callback.onPositionChanged(selectedText);
                return;
            }
            else if(v == captionButton)
            {
                callback.onConfirm();
                return;
            }
            else
            {
                return;
            }
            updateMenus();
        }
    };

    public VideoTextTrackLayout(@NonNull Context context, VideoEditController player, TextEditListener callback)
    {
        super(context);
        this.callback = callback;
        this.player = player;
        timeMapper = player.getTimelineListener();

        player.videoView.addPlayerListener(playerListener);
        trackTopMargin = ScreenUtils2.toPixel(20);
        trackHeight = ScreenUtils2.toPixel(70);
        thumbHeight = ScreenUtils2.toPixel(80);
        gapMargin = ScreenUtils2.toPixel(20);
        menuGap = ScreenUtils2.toPixel(11);
        player.controlPanel.setFrameCallBack(new FrameControlView.FrameCallback()
        {
            @Override
            public void onNextFrame()
            {
                // Steps forward 100 duration units and clamps to the end. With duration 10000 at
                // 50%: 5000 + 100 = 5100, percent 0.51. At 99.5%, 10050 clamps to 10000, percent
                // 1.0, and next is disabled because 1.0 is not below 0.999.
                long now = (long) (scrollView.getScrollXPercent() * VideoTextTrackLayout.this.player.getClipsDuration()) + 100L;
                float percent = Math.min(player.getClipsDuration(), now) * 1.0f / player.getClipsDuration();
                player.controlPanel.setFrameButtonsEnabled(true, percent < 0.999);
                scrollView.scrollToPercent(percent);
                timeMapper.setProgress(percent);
                // Forced, so a selection the playhead has stepped out of is handed off even though
                // no drag is active.
                updateCaptionVisibility(true);
            }

            @Override
            public void onPrevFrame()
            {
                // Steps back 100 units, clamped at 0: at 0.5% of 10000, 50 - 100 clamps to 0,
                // percent 0, so the previous button is disabled.
                long now1 = (long) (scrollView.getScrollXPercent() * player.getClipsDuration());
                float percent = Math.max(0L, now1 - 100L) * 1.0f / player.getClipsDuration();
                player.controlPanel.setFrameButtonsEnabled(percent > 0, true);
                scrollView.scrollToPercent(percent);
                timeMapper.setProgress(percent);
                updateCaptionVisibility(true);
            }
        });
        initViews();
    }


    /**
     * dragging runs from the strip's DRAGGING state until IDLE, fling included; seeking lasts 200
     * ms after a selection made during playback. Both stop player updates from moving the strip.
     */
    private boolean dragging;
    private boolean seeking;

    private PlayerListener playerListener = new PlayerListener()
    {
        // Never reset, so the first branch of onError runs at most once for this listener.
        private boolean handled = false;

        @Override
        public void onVideoSizeChanged(int width, int height)
        {
            // Converts the two values to a 0..1 position through the timeline listener and follows
            // it unless the user is dragging or a selection scroll is under way; frame buttons are
            // enabled by which end is reached.
            float ratio = timeMapper.computeRatio(width, height);
            if(!dragging && !seeking)
            {
                scrollView.scrollToPercent(ratio);
            }
            player.controlPanel.setFrameButtonsEnabled(ratio > 0, ratio < 1);
        }

        @Override
        public void onError(int what, int extra)
        {
            // Runs once, when what is 1 with the title film on (0 with it off) and extra is below
            // 200. It follows the position unless dragging, disables the previous-frame button and
            // resets the time display to 0.
            if(what == (player.getTitleFilm().isFilmOn() ? 1 : 0) && extra < 200 && !handled)
            {
                handled = true;
                if(!dragging)
                {
                    float ratio = timeMapper.computeRatio(what, extra);
                    scrollView.scrollToPercent(ratio);
                }
                player.controlPanel.setFrameButtonsEnabled(false, true);
                player.controlPanel.setTime(0, player.getClipsDuration(), false);
            }
            // While the player reports seeking, the position is followed even during a drag.
            if(player.isSeeking())
            {
                float ratio = timeMapper.computeRatio(what, extra);
                scrollView.scrollToPercent(ratio);
            }
        }
    };

    /**
     * When dragging or forced and the playhead time lies outside the selected item's start..end,
     * the selection goes to callback.onColorChanged, the same call a tap on empty space makes. The
     * add bar shows only if callback.isTextVisible is true there and more than 20 units remain: at
     * 9985 of 10000 only 15 remain, so it hides.
     */
    private void updateCaptionVisibility(boolean force)
    {
        long time = (long) (scrollView.getScrollXPercent() * player.getClipsDuration());
        if(selectedText != null && (dragging || force))
        {
            if(selectedText.mStartTime > time || selectedText.mEndTime < time)
            {
                callback.onColorChanged(selectedText);
            }
        }
        boolean textStanding = callback.isTextVisible(time);
        boolean moreThan1 = player.getClipsDuration() - time > 20;

        topMenu.setVisibility(textStanding && moreThan1 ? VISIBLE : GONE);
    }

    /**
     * Non-forced, so after scrolls and track changes a selection is dropped for being out of range
     * only while dragging.
     */
    private void refreshCaption()
    {
        updateCaptionVisibility(false);
    }

    /**
     * With a selection the edit/copy/delete bar shows, without edit for type 2 items. Without one,
     * that bar hides and the add bar moves to toPixel(70)+toPixel(20)+toPixel(11) below the top
     * for an empty track. It moves further, plus toPixel(80)+toPixel(20), when items exist, and
     * paste shows only then with a pending copy.
     */
    private void updateMenus()
    {
        if(selectedText != null)
        {
            if(selectedText.getType() == 2)
            {
                bottomMenu.hideEditButton();
            }
            else
            {
                bottomMenu.showEditButton();
            }

            bottomMenu.setVisibility(VISIBLE);
        }
        else
        {
            bottomMenu.setVisibility(GONE);

            LayoutParams layoutParams = (LayoutParams) topMenu.getLayoutParams();
            int totalHeight;
            if(trackDecoration.getItemCount() == 0)
            {
                topMenu.updateAddLayout(false);
                totalHeight = trackHeight + trackTopMargin + menuGap;
                topMenu.hidePasteButton();
            }
            else
            {
                if(copiedText != null)
                {
                    topMenu.showPasteButton();
                }
                else
                {
                    topMenu.hidePasteButton();
                }
                topMenu.updateAddLayout(true);
                totalHeight = trackHeight + trackTopMargin + menuGap + thumbHeight + gapMargin;
            }

            // Params are reassigned only on change, avoiding a layout request on every refresh.
            if(layoutParams.topMargin != totalHeight)
            {
                layoutParams.topMargin = totalHeight;
                topMenu.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Creates the children in stacking order: frame strip, caption button, both menus, then the
     * centre indicator on top. The decorations and menus must exist before updateMenus runs at the
     * end.
     */
    private void initViews()
    {

        // A tap on the layout outside the strip's children hands the selection to onColorChanged.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(selectedText != null)
                {
                    callback.onColorChanged(selectedText);
                }
            }
        });
        adapter = new VideoTrackAdapter2(getContext(), trackHeight, VideoTextState.getInstance().isFixedMode());
        adapter.setClickListener(new VideoTrackAdapter2.OnClickCallback()
        {
            @Override
            public void onClick()
            {
                callback.onConfirm();
            }
        });
        // Frame count for the clips at scale 1.0 is computed first because the strip takes it in
        // its constructor.
        int frameCount = adapter.computeFrameCount(player.getClips(), 1.0F);
        scrollView = new ScrollRecyclerView(getContext(), frameCount);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        scrollView.setLayoutManager(layoutManager);
        scrollView.setId(RelativeLayout.generateViewId());
        scrollView.setPadding(0, trackTopMargin, 0, 0);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setNestedScrollingEnabled(false);
        LayoutParams screenScrollViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(scrollView, screenScrollViewLp);
        scrollView.setAdapter(adapter);


        captionButton = new ImageView(getContext());
        // Starts invisible and without a click listener; the scroll listener enables it past a
        // third of the screen width. Outside fixed mode it is gone altogether.
        captionButton.setAlpha(0);
        if(!VideoTextState.getInstance().isFixedMode())
        {
            captionButton.setVisibility(GONE);
        }
        captionButton.setScaleType(ImageView.ScaleType.CENTER);
        captionButton.setMinimumWidth(ScreenUtils2.toPixel(60));
        captionButton.setMinimumHeight(ScreenUtils2.toPixel(60));
        captionButton.setImageResource(R.drawable.video_text_turn_caption_entry);
        captionButton.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_turn_caption_entry_bk)));
        captionButton.setPadding(ScreenUtils2.toPixel(20), 0, ScreenUtils2.toPixel(20), 0);
        LayoutParams captionButtonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, trackHeight);
        captionButtonLp.topMargin = trackTopMargin;
        addView(captionButton, captionButtonLp);

        // Text items are drawn below the frames, offset by toPixel(70)+toPixel(20)+toPixel(20) and
        // toPixel(80) high; the select box uses the same offset and height so they line up.
        trackDecoration = new TextTrackDecoration(scrollView, player.getClipsDuration(), player.getTextMaterial().copyList());
        trackDecoration.setHeightOverride(thumbHeight);
        trackDecoration.setOffsetY(trackHeight + gapMargin + trackTopMargin);
        trackDecoration.setTrackListener(new AbsMaterialTrackDecoration.TrackItemListener()
        {
            @Override
            public void onItemClick(TimeRange info)
            {
                // Tapping the selected item goes to onColorChanged; tapping another goes to
                // onFontChanged.
                if(selectedText == info)
                {
                    callback.onColorChanged(selectedText);
                }
                else
                {
                    callback.onFontChanged((VideoTextInfo) info);
                }
            }

            @Override
            public boolean onItemLongPress(TimeRange info)
            {
                // A long press on an unselected item selects it through the callback and starts
                // dragging the select box from the recorded down point; it returns false for the
                // item already selected.
                if(selectedText != info)
                {
                    updatingSelection = true;
                    callback.onFontChanged((VideoTextInfo) info);
                    selectBoxDecoration.startDrag(touchX, touchY);
                    updatingSelection = false;
                    return true;
                }
                return false;
            }
        });
        scrollView.addItemDecoration(trackDecoration);
        selectBoxDecoration = new TextSelectBoxDecoration(scrollView, player.getClipsDuration());
        selectBoxDecoration.setListener(new AbsMaterialSelectBoxDecoration.SelectBoxListener()
        {
            @Override
            public void onSelectionChanged(TimeRange info, long startTime, long endTime)
            {
                callback.onTimeChanged((VideoTextInfo) info, startTime, endTime);
            }

            @Override
            public void onDragStart(AbsMaterialSelectBoxDecoration.TouchMode mode)
            {
                // A box drag start makes the same onDelete call as a strip drag; the track shows
                // pressed only when the whole box moves.
                callback.onDelete();
                trackDecoration.setPressed(mode == AbsMaterialSelectBoxDecoration.TouchMode.WHOLE);
            }

            @Override
            public void onDragEnd(AbsMaterialSelectBoxDecoration.TouchMode mode)
            {
                // Syncs the timeline to where the strip stands before the forced range check;
                // cancel skips the sync.
                timeMapper.setProgress(scrollView.getScrollXPercent());
                updateCaptionVisibility(true);
                trackDecoration.setPressed(false);
            }

            @Override
            public void onDragCancel(AbsMaterialSelectBoxDecoration.TouchMode mode)
            {
                updateCaptionVisibility(true);
                trackDecoration.setPressed(false);
            }
        });
        selectBoxDecoration.setHeightOverride(thumbHeight);
        selectBoxDecoration.setOffsetY(trackHeight + gapMargin + trackTopMargin);
        scrollView.addItemDecoration(selectBoxDecoration);
        // RecyclerView offers touches to these listeners in the order added and stops at the first
        // that intercepts. The select box therefore goes first, then track items, and the last
        // listener sees only what neither claimed.
        scrollView.addOnItemTouchListener(selectBoxDecoration.getTouchListener());
        scrollView.addOnItemTouchListener(trackDecoration.getTouchListener());
        scrollView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
        {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
            {
                switch(e.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        touchX = e.getX();
                        touchY = e.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        View view = scrollView.findChildViewUnder(e.getX(), e.getY());
                        // A release over no frame view counts as a tap on empty space if the down
                        // point lies within a square of plus or minus touch slop. The selection is
                        // then handed to onColorChanged and the event consumed.
                        if(view == null)
                        {
                            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                            touchRect.set(e.getX() - slop, e.getY() - slop, e.getX() + slop, e.getY() + slop);

                            if(touchRect.contains(touchX, touchY))
                            {
                                if(selectedText != null)
                                {
                                    callback.onColorChanged(selectedText);
                                }
                                return true;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
            {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
            {

            }
        });
        int topMenuTop = trackHeight + trackTopMargin + ScreenUtils2.toPixel(11);
        topMenu = new VideoTextAddBar(getContext());
        LayoutParams topMenuLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils2.toPixel(90));
        // Both menus start at half the screen width.
        topMenuLp.leftMargin = ScreenUtils2.screenWidth / 2;
        topMenuLp.topMargin = topMenuTop;
        addView(topMenu, topMenuLp);
        topMenu.getPasteButton().setOnTouchListener(clickListener);
        topMenu.getAddButton().setOnTouchListener(clickListener);
        topMenu.getTipView().setOnTouchListener(clickListener);

        // Bottom bar sits below the text track:
        // toPixel(70)+toPixel(20)+toPixel(20)+toPixel(11)+toPixel(80).
        int bottomMenuTop = trackHeight + trackTopMargin + gapMargin + menuGap + thumbHeight;
        bottomMenu = new VideoTextToolBar(getContext());
        LayoutParams bottomMenuLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils2.toPixel(90));
        bottomMenuLp.leftMargin = ScreenUtils2.screenWidth / 2;
        bottomMenuLp.topMargin = bottomMenuTop;
        addView(bottomMenu, bottomMenuLp);
        bottomMenu.getEditButton().setOnTouchListener(clickListener);
        bottomMenu.getCopyButton().setOnTouchListener(clickListener);
        bottomMenu.getDeleteButton().setOnTouchListener(clickListener);
        int indicatorWidth = ScreenUtils2.toPixel(2);
        indicator = new View(getContext());
        LayoutParams indicatorLp = new LayoutParams(indicatorWidth, LayoutParams.MATCH_PARENT);
        indicatorLp.addRule(CENTER_HORIZONTAL);
        indicatorLp.bottomMargin = ScreenUtils2.toPixel(100);
        indicator.setBackground(new DashedLineDrawable());
        addView(indicator, indicatorLp);


        scrollView.addOnScrollListener(new OnPercentScrollListener()
        {
            private int scrollState;

            @Override
            protected void onPercentScrolled(float percent, int offset)
            {
                // Only a user drag, not a settling fling, pushes progress as offset over the
                // scroll range; refreshCaption runs on every scroll.
                if(dragging && scrollState != RecyclerView.SCROLL_STATE_SETTLING)
                {
                    timeMapper.setProgress(offset * 1.0f / scrollView.getScrollRange());
                    player.controlPanel.setFrameButtonsEnabled(percent > 0, percent < 0.999f);
                }
                refreshCaption();
                // The caption button becomes visible and clickable only past a third of the screen
                // width.
                if(offset > ScreenUtils2.screenWidth / 3)
                {
                    captionButton.setOnTouchListener(clickListener);
                    captionButton.setAlpha(1);
                }
                else
                {
                    captionButton.setOnTouchListener(null);
                    captionButton.setAlpha(0);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // A strip drag pauses playback and calls onDelete, as a select-box drag does.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    dragging = true;
                    player.pausePlayback();

                    callback.onDelete();
                }
                else if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    // When a user scroll and its fling come to rest, the timeline and frame
                    // buttons are synced once from the final percent, since settling pushed
                    // nothing.
                    if(dragging)
                    {
                        timeMapper.setProgress(scrollView.getScrollXPercent());
                        player.controlPanel.setFrameButtonsEnabled(scrollView.getScrollXPercent() > 0, scrollView.getScrollXPercent() < 0.999f);
                        refreshCaption();
                    }
                    dragging = false;
                }
            }
        });
        adapter.notifyDataSetChanged();
        updateMenus();
    }

    /**
     * Detaches from the frame control and player listeners and clears the adapter.
     */
    public void release()
    {
        player.controlPanel.setFrameCallBack(null);
        player.videoView.removePlayerListener(playerListener);
        adapter.clear();
    }

    public void addTextInfo(VideoTextInfo info)
    {
        if(info != null)
        {
            trackDecoration.updateItem(info);
            refreshCaption();
            updateMenus();
        }
    }

    public void removeTextInfos(List<VideoTextInfo> list, int uri)
    {
        // The copy is dropped when its uri matches, even if list is null.
        if(copiedText != null && copiedText.getUri() == uri)
        {
            copiedText = null;
        }
        if(list != null)
        {
            for(VideoTextInfo info : list)
            {
                // A listed item is deselected before it is removed; the refresh runs once after
                // the loop.
                if(selectedText == info)
                {
                    deselectTextInfo(selectedText);
                }
                trackDecoration.removeItem(info);
            }
            refreshCaption();
            updateMenus();
        }
    }

    public void resetTrack()
    {
        trackDecoration.clearItems();
        // deselectTextInfo already refreshes and updates menus, so the else branch covers only the
        // no-selection case.
        if(selectedText != null)
        {
            deselectTextInfo(selectedText);
        }
        else
        {
            refreshCaption();
            updateMenus();
        }
    }

    public void updateTextInfo(VideoTextInfo info)
    {
        // Removes info from the track and drops the selection if it was selected.
        trackDecoration.removeItem(info);
        if(selectedText == info)
        {
            deselectTextInfo(selectedText);
        }
        else
        {
            refreshCaption();
            updateMenus();
        }
    }

    public void refreshSelectBox()
    {
        if(selectedText != null)
        {
            // callback.getTimeRange must return at least start and end.
            long[] timeRange = callback.getTimeRange(selectedText);
            selectBoxDecoration.setSelection(selectedText, timeRange[0], timeRange[1]);
        }
    }

    /**
     * Marks info selected in both decorations. During playback seeking is set for 200 ms so player
     * updates don't override the scroll below. Unless a long press is selecting, the strip scrolls
     * to the item when the playhead is outside it. With ratio 0.1 px per unit, mStartTime 2000 and
     * scroll x 50, it scrolls by 200 - 50 = 150 and sets progress 2000/10000 = 0.2.
     */
    public void selectTextInfo(VideoTextInfo info)
    {
        if(info == null)
        {
            return;
        }
        selectedText = info;
        long[] timeRange = callback.getTimeRange(info);
        selectBoxDecoration.setSelection(selectedText, timeRange[0], timeRange[1]);
        trackDecoration.setSelectedInfo(selectedText);
        scrollView.invalidate();
        if(player.isVideoPlaying())
        {
            seeking = true;
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    seeking = false;
                }
            }, 200);
        }
        if(!updatingSelection)
        {
            if(scrollView.getMyScrollX() < trackDecoration.getScrollRatio() * info.mStartTime)
            {
                scrollView.smoothScrollBy((int) (trackDecoration.getScrollRatio() * info.mStartTime - scrollView.getMyScrollX()), 0);
                timeMapper.setProgress(1f * info.mStartTime / player.getClipsDuration());
            }
            else if(scrollView.getMyScrollX() > trackDecoration.getScrollRatio() * info.mEndTime)
            {
                scrollView.smoothScrollBy((int) (trackDecoration.getScrollRatio() * info.mEndTime - scrollView.getMyScrollX()), 0);
                timeMapper.setProgress(1f * info.mEndTime / player.getClipsDuration());
            }
        }
        updateMenus();
    }

    public void invalidateTrack()
    {
        scrollView.invalidate();
    }

    public void deselectTextInfo(VideoTextInfo info)
    {
        selectedText = null;
        selectBoxDecoration.clearSelection();
        trackDecoration.clearSelection();
        refreshCaption();
        updateMenus();
    }

    /**
     * Playhead time from the scroll percent, clamped into the selected item's range: range
     * 2000..5000 at 6000 gives 5000.
     */
    public long getCurTime()
    {
        long curTime = (long) (scrollView.getScrollXPercent() * player.getClipsDuration());
        if(selectedText != null)
        {
            curTime = Math.max(selectedText.getStartTime(), curTime);
            curTime = Math.min(selectedText.getEndTime(), curTime);
        }
        return curTime;
    }
}
