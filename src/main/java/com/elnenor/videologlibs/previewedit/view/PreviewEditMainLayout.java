/*
 * Builds the whole preview-edit screen in code: a top bar, a player control area, a music suit
 * strip with time labels, option icons, and a stack of full-screen panels (volume, frame, clip
 * helper, crop, save, tools) topped by a touch-blocking intercept view. The constructor creates
 * every listener object before any view, so each child is wired to a non-null callback the moment
 * it is created. Most child events go to the single PreviewEditListener, each behind a null check,
 * and some of them also hide or show the main content through setVisibility(boolean, boolean) and
 * log a click or page event through VlogStatMgr. The animating flag and the intercept view's
 * visibility are shared state that onBackPressed checks first; musicSuitWaiting links the start
 * and finish calls of music suit loading. Material duration and order type come from static
 * PreviewEditData, and the music list panel is created on demand and rebuilt when the order type
 * changes.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import com.elnenor.videologlibs.config.AppConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.MusicAdapterHelper;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsView;
import com.elnenor.videologlibs.previewedit.data.PreviewEditData;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.recyclerview.musicsuit.ItemSize;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videologlibs.utils.TimeFormat;
import com.elnenor.videologlibs.widget.BackView;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import app.res.ids.DrawableIds;
import app.res.ids.StringRes;

import java.util.ArrayList;

/**
 * Only a Context constructor exists, so this layout cannot be inflated from XML and is always
 * built by code; the lint check for the missing XML constructors is suppressed for that reason.
 */
@SuppressLint("ViewConstructor")
public class PreviewEditMainLayout extends FrameLayout {
    /**
     * 顶部bar
     */
    private RelativeLayout topBar;
    //退出按钮
    private BackView backView;
    //标题
    private TextView titleText;
    //导出
    private SaveButton saveButton;
    //底部音乐布局
    private FrameLayout musicContainer;
    //片段说明入口
    private LinearLayout clipHintLayout;
    //底部功能区分割线
    private View divider;
    //音乐总时长
    private TextView totalTimeText;
    //播放时间
    private TextView playTimeText;
    //音乐适配布局
    private MusicSuitView musicSuitView;
    //片段选择布局
    public ClipSelectView clipSelectView;
    //音乐列表
    @Nullable
    private MusicLayout musicLayout;
    //播放控制器
    public VLogPlayerControlView playerControlView;
    //剪切布局
    public CropLayout cropLayout;
    //音量调节布局
    public VolumeAdjustmentLayout volumeLayout;
    //画幅调节布局
    public FrameAdjustmentLayout frameLayout;
    //剪切帮助说明布局
    private ClipHelperLayout clipHelperLayout;
    //音乐列表助手
    @Nullable
    private MusicAdapterHelper musicAdapterHelper;
    //选项布局
    private GrayBgImageView cropIcon;
    private GrayBgImageView volumeIcon;
    private GrayBgImageView ratioIcon;
    //素材工具入口按钮
    private ToolsButton toolsButton;
    //导出、分享、返回
    public SaveLayout saveLayout;
    //监听
    private PreviewEditListener listener;
    /**
     * Each of these listener fields holds an anonymous implementation created in initListeners and
     * handed to its child view in initViews; they must be assigned before initViews runs.
     */
    private MusicSuitView.MusicSuitViewCallback musicSuitListener;
    private ClipSelectView.ClipSelectListener clipSelectListener;
    private VolumeAdjustmentLayout.VolumeAdjustmentListener volumeListener;
    private FrameAdjustmentLayout.FrameAdjustmentListener frameListener;
    private CropLayout.CropListener cropListener;
    private SafeClickListener clickListener;
    private SaveLayout.SaveViewListener saveListener;
    private VLogPlayerControlView.PlayerControlListener playerListener;
    private ClipHelperLayout.ClipHelperListener clipHelperListener;
    private MusicLayout.MusicListViewCallback musicListener;
    /**
     * Reads the static value in PreviewEditData, so every instance sees the same duration; it is
     * passed to the music list both through musicListener and when showMusicLayout loads data.
     */
    private long getMaterialDuration() {
        return PreviewEditData.materialDuration;
    }

    /**
     * Reads the static order type; prepareMusicLayout compares it against the order type the
     * current music list was built for, to decide whether that list must be rebuilt.
     */
    private OrderType getOrderType() {
        return PreviewEditData.orderType;
    }

    /**
     * vlog导出界面透明度改变
     */
    private ValueAnimator hideAnimator;

    //界面正在做动画
    private volatile boolean animating = false;

    //界面拦截
    private View interceptView;

    /**
     * initListeners must run before initViews, because initViews passes the listener fields to the
     * children and attaches clickListener; in the other order the children would receive null
     * callbacks.
     */
    public PreviewEditMainLayout(Context context) {
        super(context);
        initListeners();
        initViews();
    }

    /**
     * 初始化各监听
     */
    private void initListeners() {
        // Bridges MusicSuitView events to the outer listener, with one special position handled
        // locally and a fallback order type when no listener is set.
        musicSuitListener = new MusicSuitView.MusicSuitViewCallback() {
            @Override
            public void onItemSelected(int position, int index, MusicSuitAdapter.ItemInfo musicInfo) {
                if (listener != null) {
                    listener.onItemSelected(position, index, musicInfo);
                }
            }

            @Override
            public void onItemClick(int position, int index, MusicSuitAdapter.ItemInfo musicInfo) {
                // Position -13 is not forwarded: it opens the music list panel and switches off
                // suit clicks until musicListener reports a selection or the list hiding; the
                // click is logged with id 101.
                if (position == -13) {
                    showMusicLayout();
                    if (musicSuitView != null) {
                        musicSuitView.setClickEnable(false);
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 101);
                } else {
                    // Positions -12, 0 and every other value take separate branches, but all three
                    // branches make the same null-checked call to listener.onItemClick with
                    // unchanged arguments.
                    if (position == -12) {
                        if (listener != null) {
                            listener.onItemClick(position, index, musicInfo);
                        }
                    } else if (position == 0) {
                        if (listener != null) {
                            listener.onItemClick(position, index, musicInfo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onItemClick(position, index, musicInfo);
                        }
                    }
                }
            }

            @Override
            public OrderType getCurrentOrderType() {
                if (listener != null) {
                    return listener.getCurrentOrderType();
                }
                // Used while no listener is attached, for example before setPreviewEditListen is
                // called, so the suit view always gets a non-null order type.
                return OrderType.RANDOM;
            }

            @Override
            public boolean isClickable() {
                // Suit items cannot be tapped while one of the five overlay panels checked by
                // isPanelShowing is visible.
                return !isPanelShowing();
            }
        };

        /**
         * 剪切选择监听
         */
        clipSelectListener = new ClipSelectView.ClipSelectListener() {
            // Both clip options log a stat click (99 for the first, 98 for the second) before
            // notifying the listener, so the log entry is written even when no listener is
            // attached.
            @Override
            public void onFirstOptionClick() {
                VlogStatMgr.getInstance().onClick(getContext(), 99);
                if (listener != null) {
                    listener.onClipFirstOption();
                }
            }

            @Override
            public void onSecondOptionClick() {
                VlogStatMgr.getInstance().onClick(getContext(), 98);
                if (listener != null) {
                    listener.onClipSecondOption();
                }
            }
        };

        /**
         * 音量调节
         */
        volumeListener = new VolumeAdjustmentLayout.VolumeAdjustmentListener() {
            @Override
            public void onPrimaryVolumeChanged(float volume) {
                if (listener != null) {
                    listener.onPrimaryVolumeChanged(volume);
                }
            }

            @Override
            public void onSecondaryVolumeChanged(float volume) {
                if (listener != null) {
                    listener.onSecondaryVolumeChanged(volume);
                }
            }

            // Undoes what the volume icon click did: brings the main content back with the 360 ms
            // slide and fade and reports the edit panel as hidden (false, true) to the listener.
            @Override
            public void onClose() {
                setVisibility(true, true);
                if (listener != null) {
                    listener.onEditPanelVisibility(false, true);
                }
            }
        };

        /**
         * 画幅调节
         */
        frameListener = new FrameAdjustmentLayout.FrameAdjustmentListener() {

            @Override
            public void onImageSelected(Image image) {
                if (listener != null) {
                    listener.onImageSelected(image);
                }
            }

            // A ratio change has to reach three places so they stay in step: the ratio option
            // icon, the outer listener for the overall layout, and the player preview frame.
            @Override
            public void onRatioChanged(PictureRatio ratio) {
                //修改比例
                //修改选项比例
                if (ratioIcon != null) {
                    ratioIcon.setImageResource(getRatioIcon(ratio));
                }
                //修改总界面比例
                if (listener != null) {
                    listener.onRatioChanged(ratio);
                }
                //修改预览比例
                if (playerControlView != null) {
                    playerControlView.setPictureRatio(ratio);
                }
            }

            @Override
            public void onFrameToggle(boolean forward) {
                if (listener != null) {
                    listener.onFrameToggle(forward);
                }
            }

            @Override
            public void onFrameRefresh() {
                if (listener != null) {
                    listener.onFrameRefresh();
                }
            }

            // playerControlView is created in initViews before frameLayout, so it already exists
            // when the frame panel can report a preview; its controls are hidden for the preview
            // and brought back in onPreviewEnd.
            @Override
            public void onPreviewStart() {
                playerControlView.hideControls();
                if (listener != null) {
                    listener.onPreviewStart();
                }
            }

            @Override
            public void onPreviewEnd() {
                playerControlView.showControls();
                if (listener != null) {
                    listener.onPreviewEnd();
                }
            }

            // Same restore sequence as the volume panel's close: the main content animates back
            // and the listener is told the edit panel is hidden.
            @Override
            public void onClose() {
                setVisibility(true, true);
                if (listener != null) {
                    listener.onEditPanelVisibility(false, true);
                }
            }
        };

        /**
         * 剪切布局监听
         */
        cropListener = new CropLayout.CropListener() {
            @Override
            public void onRhythmDataChanged(MusicRhythmData musicRhythmData) {
                if (listener != null) {
                    listener.onRhythmDataChanged(musicRhythmData);
                }
            }

            // Reverses the crop icon's opening sequence step by step: the crop panel slides away,
            // the main content returns, edit mode goes back from 4 to 0, and the player, which was
            // set to GONE on opening, becomes visible again.
            @Override
            public void onCropClose(boolean save) {
                cropLayout.setVisibility(false, true);
                setVisibility(true, true);
                //剪切完成回调
                if (listener != null) {
                    listener.onEditModeChanged(0);
                    listener.onEditPanelVisibility(false, true);
                }
                //恢复播放器显示
                if(playerControlView != null) {
                    playerControlView.setVisibility(View.VISIBLE);
                }
                //延时执行
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPanelClosed(!save);
                        }
                    }
                }, 360);
            }
        };

        /**
         * 点击事件
         */
        clickListener = new SafeClickListener() {
            // SafeClickListener is attached through setOnTouchListener to every clickable child,
            // and the tapped view is identified by comparing references with the fields, so each
            // branch handles exactly one control.
            @Override
            public void onSafeClick(View v) {
                if (v == saveButton) {
                    VlogStatMgr.getInstance().onClick(getContext(), 105);
                    if (listener != null) {
                        listener.onSaveClick();
                    }
                } else if (v == clipHintLayout) {
                    VlogStatMgr.getInstance().onClick(getContext(), 100);
                    clipHelperLayout.show();
                    if (listener != null) {
                        listener.onPanelOpened();
                    }
                } else if (v == backView) {
                    VlogStatMgr.getInstance().onClick(getContext(), 91);
                    if (listener != null) {
                        listener.onBack();
                    }
                } else if (v == volumeIcon) {
                    VlogStatMgr.getInstance().onClick(getContext(), 92);
                    setVisibility(false, true);
                    if (listener != null) {
                        listener.onEditPanelVisibility(true, true);
                    }
                    volumeLayout.show();
                } else if (v == cropIcon) {
                    VlogStatMgr.getInstance().onClick(getContext(), 93);
                    setVisibility(false, true);
                    if (listener != null) {
                        listener.onEditModeChanged(4);
                        listener.onEditPanelVisibility(false, true);
                        listener.onPanelOpened();
                    }
                    if (playerControlView != null) {
                        playerControlView.setVisibility(View.GONE);
                    }
                    cropLayout.setVisibility(true, true);
                    if (listener != null) {
                        // Rhythm data is loaded into the crop panel from PreviewEditData only when
                        // a listener is attached.
                        cropLayout.setMusicData(PreviewEditData.getRhythmData());
                    }
                } else if (v == ratioIcon) {
                    VlogStatMgr.getInstance().onClick(getContext(), 94);
                    setVisibility(false, true);
                    if (listener != null) {
                        listener.onEditPanelVisibility(true, true);
                        frameLayout.setMusicRhythmData(PreviewEditData.getRhythmData());
                    }
                    frameLayout.setVisibility(true, true);
                } else if(v == toolsButton) {
                    //素材工具专用
                    if(toolsView != null) {
                        toolsView.show();
                    }

                    if(listener != null) {
                        listener.onPanelOpened();
                    }
                }
            }
        };

        saveListener = new SaveLayout.SaveViewListener() {
            @Override
            public void onGoToCreate() {
                if(listener != null) {
                    listener.onGoToCreate();
                }
            }

            @Override
            public void onShare(int type) {
                if(listener != null) {
                    listener.onShare(type);
                }
            }

            @Override
            public void onBackToHome() {
                if(listener != null) {
                    listener.onBackToHome();
                }
            }

            // Closing the save panel ends stat page 5, puts the faded content back to full opacity
            // with setContentFaded(false), and reports the close with false.
            @Override
            public void onClose() {
                VlogStatMgr.getInstance().onPageEnd(getContext(), 5);
                setContentFaded(false);
                if(listener != null) {
                    listener.onSaveLayoutClosed(false);
                }
            }
        };

        /**
         * 播放控制监听
         */
        playerListener = new VLogPlayerControlView.PlayerControlListener() {
            // Scroll start and seek start both log click id 104, so the two gestures are counted
            // together; the other player events are forwarded without logging, apart from play
            // (102) and pause (103).
            @Override
            public void onScrollStart() {
                VlogStatMgr.getInstance().onClick(getContext(), 104);
                if (listener != null) {
                    listener.onScrollStart();
                }
            }

            @Override
            public void onSeek(float percent) {
                if (listener != null) {
                    listener.onSeek(percent);
                }
            }

            @Override
            public void onPlay() {
                VlogStatMgr.getInstance().onClick(getContext(), 102);
                if (listener != null) {
                    listener.onPlay();
                }
            }

            @Override
            public void onScroll(float percent) {
                if (listener != null) {
                    listener.onScroll(percent);
                }
            }

            @Override
            public void onScrollEnd() {
                if (listener != null) {
                    listener.onScrollEnd();
                }
            }

            @Override
            public void onSeekStart() {
                VlogStatMgr.getInstance().onClick(getContext(), 104);
                if (listener != null) {
                    listener.onSeekStart();
                }
            }

            @Override
            public void onSeekEnd() {
                if (listener != null) {
                    listener.onSeekEnd();
                }
            }

            @Override
            public void onPause() {
                VlogStatMgr.getInstance().onClick(getContext(), 103);
                if (listener != null) {
                    listener.onPause();
                }
            }
        };

        //剪切帮助关闭
        clipHelperListener = new ClipHelperLayout.ClipHelperListener() {
            // Only reports the close; the clip helper never hid the main content, so there is
            // nothing to animate back.
            @Override
            public void onClose() {
                if(listener != null) {
                    listener.onPanelClosed(true);
                }
            }
        };

        // toolsListener is declared at the end of the class but assigned here, before initViews
        // passes it to toolsView.
        toolsListener = new ToolsView.ToolsViewListener() {
            @Override
            public void onExportClick() {
                if(listener != null) {
                    listener.onExportClick();
                }
            }

            @Override
            public void onStyleClick() {
                if(listener != null) {
                    listener.onStyleClick();
                }
            }

            @Override
            public void onForegroundClick() {
                if(listener != null) {
                    listener.onForegroundClick();
                }
            }

            @Override
            public void onSpeedClick() {
                if(listener != null) {
                    listener.onSpeedClick();
                }
            }

            @Override
            public void onFilterClick() {
                if(listener != null) {
                    listener.onFilterClick();
                }
            }

            // Unlike onRatioChanged, the ratio is read from PreviewEditData's rhythm data instead
            // of arriving as an argument, and it then goes through the same three updates as there
            // before onFrameSelectDone is forwarded.
            @Override
            public void onFrameSelectDone() {
                PictureRatio pictureRatio = PreviewEditData.getRhythmData().getRatio();
                //修改选项比例
                if (ratioIcon != null) {
                    ratioIcon.setImageResource(getRatioIcon(pictureRatio));
                }
                if (listener != null) {
                    //修改总界面比例
                    listener.onRatioChanged(pictureRatio);
                    listener.onFrameSelectDone();
                }
                //修改预览比例
                if (playerControlView != null) {
                    playerControlView.setPictureRatio(pictureRatio);
                }

            }

            @Override
            public void onClose() {
                if(listener != null) {
                    listener.onPanelClosed(true);
                }
            }
        };

        // Connects the lazily created MusicLayout back to the suit strip: it supplies the material
        // duration, passes on the chosen music and reports when the list shows or hides.
        musicListener = new MusicLayout.MusicListViewCallback() {
            @Override
            public long getMaterialDuration() {
                return PreviewEditMainLayout.this.getMaterialDuration();
            }

            // Turns suit clicks back on, which were switched off when position -13 opened the
            // list, and applies the chosen music and its time pair to the suit strip.
            @Override
            public void onMusicSelected(MusicRes musicRes, PairImpl<Long, Long> musicTimeInfo, boolean refresh) {
                if (musicSuitView != null) {
                    musicSuitView.setClickEnable(true);
                    musicSuitView.setMusic(musicRes, musicTimeInfo, true);
                }
            }

            // While the list is shown the suit strip has its UI and clicks disabled, and both come
            // back when it hides; showing starts stat page 4 and reports onPanelOpened, hiding
            // logs click 135, ends page 4 and reports onPanelClosed(false).
            @Override
            public void onShowStateChanged(boolean isShow) {
                if (musicSuitView != null) {
                    musicSuitView.setUIEnable(!isShow);
                    musicSuitView.setClickEnable(!isShow);
                }
                if (isShow) {
                    if (listener != null) {
                        listener.onPanelOpened();
                    }
                } else {
                    if (listener != null) {
                        listener.onPanelClosed(false);
                    }
                }
                if (isShow) {
                    VlogStatMgr.getInstance().onPageStart(getContext(), 4);
                } else {
                    VlogStatMgr.getInstance().onClick(getContext(), 135);
                    VlogStatMgr.getInstance().onPageEnd(getContext(), 4);
                }
            }
        };
    }

    /**
     * 界面布局
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        //顶部标题栏
        topBar = new RelativeLayout(getContext());
        // The top bar is clickable, so taps on its empty area are consumed by the bar instead of
        // going up to the parent.
        topBar.setBackgroundColor(0xFF141414);
        topBar.setClickable(true);
        // Top bar height scale(87) is the same value used for the player's top margin and in every
        // height calculation below, so the player sits directly under the bar.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(87));
        addView(topBar, layoutParams);
        //退出按钮
        backView = new BackView(getContext());
        backView.setOnTouchListener(clickListener);
        RelativeLayout.LayoutParams backViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backViewParams.leftMargin = ScreenUtils.scale(30);
        backViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(backView, backViewParams);

        //标题
        titleText = new TextView(getContext());
        titleText.setText(StringRes.vlog_preview_edit_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleText.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams titleTextParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(titleText, titleTextParam);

        //保存按钮
        RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        saveButton = new SaveButton(getContext(), AppConfig.getSaveButtonMode());
        saveButton.setOnTouchListener(clickListener);
        saveParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        saveParams.addRule(RelativeLayout.CENTER_VERTICAL);
        saveParams.rightMargin = ScreenUtils.scale(28);
        topBar.addView(saveButton, saveParams);

        //底部音乐布局

        musicContainer = new FrameLayout(getContext());
        musicContainer.setBackgroundColor(0xFF141414);
        LayoutParams musicContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With H as the value of WHView.getViewHeight, the music area's top edge is H -
        // scale(456); with MATCH_PARENT height it fills the bottom scale(456) of the view. If H
        // were 1600 and scale returned its argument unchanged, the top edge would be at 1144.
        musicContainerParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scale(456));
        addView(musicContainer, musicContainerParams);
        //音乐飞行项布局
        ItemSize itemSize = new ItemSize(getContext());
        // measure() must run before itemSize.height is read for the strip's layout params; the
        // same ItemSize is also handed to MusicSuitView.
        itemSize.measure();
        musicSuitView = new MusicSuitView(getContext(), itemSize);
        musicSuitView.setMusicSuitViewCB(musicSuitListener);
        FrameLayout.LayoutParams musicSuitParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemSize.height);
        musicSuitParams.gravity = Gravity.TOP | Gravity.CENTER;
        musicSuitParams.topMargin = ScreenUtils.scale(64);
        musicContainer.addView(musicSuitView, musicSuitParams);

        //音乐总时间文本
        totalTimeText = new TextView(getContext());
        totalTimeText.setTextColor(0x66FFFFFF);
        totalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        FrameLayout.LayoutParams totalTimeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both time labels sit scale(11) below the music area's top edge (1155 in the H = 1600
        // example), with the total on the right and the play time centered, so they line up in one
        // row above the suit strip, which begins scale(64) into the area.
        totalTimeParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scale(456) + ScreenUtils.scale(11));
        totalTimeParams.rightMargin = ScreenUtils.scale(28);
        totalTimeParams.gravity = Gravity.RIGHT;
        addView(totalTimeText, totalTimeParams);

        playTimeText = new TextView(getContext());
        playTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        playTimeText.setTextColor(0x66FFFFFF);
        FrameLayout.LayoutParams playTimeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playTimeParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scale(456) + ScreenUtils.scale(11));
        playTimeParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(playTimeText, playTimeParams);

        //分割线
        divider = new View(getContext());
        divider.setBackgroundColor(0x0AFFFFFF);
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(1));
        dividerParams.gravity = Gravity.BOTTOM;
        dividerParams.bottomMargin = ScreenUtils.scale(131);
        // Children are stacked in the order they are added, so views added later draw above
        // earlier ones; the divider, clip hint and clip selector are placed by bottom margins
        // (131, 49 and 32) instead of offsets from the top.
        addView(divider, dividerParams);
        //描述布局
        clipHintLayout = new LinearLayout(getContext());
        clipHintLayout.setOnTouchListener(clickListener);
        clipHintLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams clipHintLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clipHintLayoutParams.gravity = Gravity.BOTTOM;
        clipHintLayoutParams.leftMargin = ScreenUtils.scale(27);
        clipHintLayoutParams.bottomMargin = ScreenUtils.scale(49);
        addView(clipHintLayout, clipHintLayoutParams);
        //描述文本
        TextView clipHintText = new TextView(getContext());
        clipHintText.setText(StringRes.vlog_preview_edit_what_is_clip);
        clipHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        clipHintText.setTextColor(0x66FFFFFF);
        LinearLayout.LayoutParams clipHintTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clipHintTextParams.gravity = Gravity.CENTER_VERTICAL;
        clipHintLayout.addView(clipHintText, clipHintTextParams);
        //描述图标
        ImageView clipHintIcon = new ImageView(getContext());
        clipHintIcon.setImageResource(DrawableIds.ic_preview_edit_what_is_clip);
        LinearLayout.LayoutParams clipHintIconParams = new LinearLayout.LayoutParams(ScreenUtils.scale(28), ScreenUtils.scale(28));
        clipHintIconParams.gravity = Gravity.CENTER_VERTICAL;
        clipHintIconParams.leftMargin = ScreenUtils.scale(11);
        clipHintLayout.addView(clipHintIcon, clipHintIconParams);

        //选择布局
        clipSelectView = new ClipSelectView(getContext());
        clipSelectView.setClipSelectViewListen(clipSelectListener);
        LayoutParams clipSelectParams = new LayoutParams(ScreenUtils.scale(368), ScreenUtils.scale(70));
        clipSelectParams.bottomMargin = ScreenUtils.scale(32);
        clipSelectParams.rightMargin = ScreenUtils.scale(28);
        clipSelectParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(clipSelectView, clipSelectParams);

        //音量调节界面
        volumeLayout = new VolumeAdjustmentLayout(getContext());
        volumeLayout.setVisibility(GONE);
        volumeLayout.setVolumeAdjustmentListen(volumeListener);
        LayoutParams volumeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(volumeLayout, volumeParams);

        //播放预览
        playerControlView = new VLogPlayerControlView(getContext());
        playerControlView.setVlogPlayerControlViewListen(playerListener);
        // The player fills the space between the top bar and the music area, plus scale(25) extra:
        // with H = 1600 and unscaled values, 1600 - 87 - 456 + 25 = 1082 tall from y = 87, so its
        // bottom at 1169 runs 25 into the music area that starts at 1144.
        int playerTopHeight = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scale(87) - ScreenUtils.scale(456)) + ScreenUtils.scale(25);
        LayoutParams playerControlParams = new LayoutParams(ScreenUtils.screenWidth, playerTopHeight);
        playerControlParams.topMargin = ScreenUtils.scale(87);
        addView(playerControlView, playerControlParams);

        //vlog素材工具专用
        toolsButton = new ToolsButton(getContext());
        toolsButton.setVisibility(GONE);
        toolsButton.setOnTouchListener(clickListener);
        toolsButton.setText("素材工具专用（所有功能入口）");
        LayoutParams toolsButtonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolsButtonParams.gravity = Gravity.BOTTOM;
        toolsButtonParams.bottomMargin = ScreenUtils.scale(150);
        toolsButtonParams.leftMargin = ScreenUtils.scale(20);
        addView(toolsButton, toolsButtonParams);
        // The same static flag guards every later visibility and alpha change of toolsButton, so
        // when it is off the button stays GONE through every show and hide.
        if(VLogPreviewEditActivity.toolsEnabled) {
            toolsButton.setVisibility(VISIBLE);
        }

        //选项布局
        //音量
        volumeIcon = new GrayBgImageView(getContext());
        volumeIcon.setOnTouchListener(clickListener);
        volumeIcon.setImageResource(DrawableIds.ic_preview_edit_volume);
        volumeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams volumeIconParams = new LayoutParams(ScreenUtils.scale(64), ScreenUtils.scale(64));
        // The option icons share a top edge of H - 87 - 456 - 10 (scaled): 1047 in the H = 1600
        // example, so the 64-high icons span 1047 to 1111 inside the lower part of the player
        // area.
        volumeIconParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scale(87) - ScreenUtils.scale(456) - ScreenUtils.scale(10));
        volumeIconParams.leftMargin = ScreenUtils.scale(28);
        addView(volumeIcon, volumeIconParams);
        //剪切
        cropIcon = new GrayBgImageView(getContext());
        cropIcon.setOnTouchListener(clickListener);
        cropIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        cropIcon.setImageResource(DrawableIds.ic_preview_edit_crop);
        LayoutParams cropIconParams = new LayoutParams(ScreenUtils.scale(64), ScreenUtils.scale(64));
        cropIconParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scale(87) - ScreenUtils.scale(456) - ScreenUtils.scale(10));
        cropIconParams.rightMargin = ScreenUtils.scale(28);
        cropIconParams.gravity = Gravity.RIGHT;
        addView(cropIcon, cropIconParams);
        //比例
        ratioIcon = new GrayBgImageView(getContext());
        ratioIcon.setOnTouchListener(clickListener);
        ratioIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        ratioIcon.setImageResource(DrawableIds.ic_preview_edit_16_9);
        LayoutParams ratioIconParams = new LayoutParams(ScreenUtils.scale(64), ScreenUtils.scale(64));
        ratioIconParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scale(87) - ScreenUtils.scale(456) - ScreenUtils.scale(10));
        // Crop sits scale(28) from the right edge and ratio scale(120) from it, which leaves
        // scale(28) between the two 64-wide icons; volume mirrors crop on the left.
        ratioIconParams.rightMargin = ScreenUtils.scale(120);
        ratioIconParams.gravity = Gravity.RIGHT;
        addView(ratioIcon, ratioIconParams);

        //画幅调节
        frameLayout = new FrameAdjustmentLayout(getContext());
        frameLayout.setVisibility(GONE);
        frameLayout.setFrameAdjustmentListen(frameListener);
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(frameLayout, frameParams);


        //剪切帮助布局
        clipHelperLayout = new ClipHelperLayout(getContext());
        clipHelperLayout.setClipHelperViewListen(clipHelperListener);
        clipHelperLayout.setVisibility(GONE);
        LayoutParams clipHelperParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(clipHelperLayout, clipHelperParams);

        //剪切布局
        cropLayout = new CropLayout(getContext());
        cropLayout.setVisibility(GONE);
        cropLayout.setCropViewListen(cropListener);
        LayoutParams cropParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(cropLayout, cropParams);

        //导出、分享
        saveLayout = new SaveLayout(getContext());
        saveLayout.setVisibility(GONE);
        saveLayout.setSaveViewListen(saveListener);
        LayoutParams saveLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(saveLayout, saveLayoutParams);

        //素材工具
        toolsView = new ToolsView(getContext());
        toolsView.setVisibility(GONE);
        toolsView.setToolsViewListen(toolsListener);
        LayoutParams toolsViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(toolsView, toolsViewParams);

        //界面拦截
        interceptView = new View(getContext());
        interceptView.setVisibility(GONE);
        interceptView.setClickable(true);
        LayoutParams interceptViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(interceptView, interceptViewParams);
    }

    public void setPlayTime(long playTime) {
        // The playback position is shown in whatever form TimeFormat.format produces, with no unit
        // conversion done here.
        playTimeText.setText(TimeFormat.format(playTime));
    }

    public void setTotalMusicDuration(long totalDuration) {
        // The formatted duration is inserted as the single format argument of the string resource,
        // in the same format as the play time label.
        totalTimeText.setText(getContext().getString(StringRes.vlog_prreview_edit_music_time,
                TimeFormat.format(totalDuration)));
    }

    //设置进度
    public void setProgress(float progress) {
        playerControlView.setProgress(progress);
    }

    /**
     * 是否有子界面正在显示
     */
    public boolean isPanelShowing() {
        // Checks the volume, frame, clip helper, crop and save panels in that order; the music
        // list and the tools panel are not part of this check, so the suit strip's clickability is
        // not tied to them through isClickable.
        if (volumeLayout.getVisibility() == VISIBLE) {
            return true;
        }
        if (frameLayout.getVisibility() == VISIBLE) {
            return true;
        }
        if (clipHelperLayout.getVisibility() == VISIBLE) {
            return true;
        }
        if (cropLayout.getVisibility() == VISIBLE) {
            return true;
        }
        if (saveLayout.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 设置界面拦截
     */
    public void setIntercept(boolean intercept) {
        // Posted to the view's message queue so it runs on the UI thread, in order with other
        // posted work such as the music suit runnables, and can be called from another thread.
        post(new Runnable() {
            @Override
            public void run() {
                interceptView.setVisibility(intercept ? VISIBLE : GONE);
            }
        });
    }

    //音乐适配拦截标志
    private boolean musicSuitWaiting = false;
    /**
     * Ends a music suit loading phase: it does nothing unless a start call set musicSuitWaiting,
     * and otherwise turns suit clicks back on, reselects the adapter's selected position with the
     * loading flag false, removes the intercept and clears the flag, so a duplicate finish call is
     * a no-op.
     */
    private Runnable musicSuitRunnable = new Runnable() {
        @Override
        public void run() {
            if (!musicSuitWaiting) {
                return;
            }
            musicSuitView.setClickEnable(true);
            if (musicSuitView.getAdapter() != null) {
                MusicSuitAdapter adapter = (MusicSuitAdapter) musicSuitView.getAdapter();
                musicSuitView.selectItem(adapter.getSelectedPosition(), false);
            }
            interceptView.setVisibility(GONE);
            musicSuitWaiting = false;
        }
    };

    public void finishMusicSuitLoading() {
        // Posting keeps this runnable behind a start runnable posted earlier on the same queue, so
        // the waiting flag is already set when the check runs.
        post(musicSuitRunnable);
    }

    /**
     * Starts a loading phase: blocks touches with the intercept view, disables suit clicks,
     * reselects the adapter's current position in loading state (true) and sets the flag that
     * finishMusicSuitLoading waits for.
     */
    private Runnable musicSuitRunnable2 = new Runnable() {
        @Override
        public void run() {
            interceptView.setVisibility(VISIBLE);
            musicSuitView.setClickEnable(false);
            if (musicSuitView.getAdapter() != null) {
                MusicSuitAdapter adapter = (MusicSuitAdapter) musicSuitView.getAdapter();
                musicSuitView.selectItem(adapter.getSelectedPosition(), true);
            }
            musicSuitWaiting = true;
        }
    };

    public void startMusicSuitLoading() {
        post(musicSuitRunnable2);
    }

    /**
     * Unlike startMusicSuitLoading this touches the views directly, so it must run on the UI
     * thread; only the selection of the given item is deferred to musicSuitView's queue, while the
     * intercept and the waiting flag take effect immediately.
     */
    public void loadMusicSuit(int type) {
        interceptView.setVisibility(VISIBLE);
        musicSuitView.setClickEnable(false);
        musicSuitView.post(new Runnable() {
            @Override
            public void run() {
                musicSuitView.selectItem(type, true);
            }
        });
        musicSuitWaiting = true;
    }

    /**
     * 画幅比例对应的图标
     */
    private int getRatioIcon(PictureRatio pictureRatio) {
        // Maps each of the five handled ratios to its option icon; any other value gets -1.
        // pictureRatio must not be null, because a switch on a null enum throws
        // NullPointerException.
        switch (pictureRatio) {
            case RATIO_WH_1_1:
                return DrawableIds.ic_preview_edit_1_1;
            case RATIO_WH_9_16:
                return DrawableIds.ic_preview_edit_9_16;
            case RATIO_WH_3_4:
                return DrawableIds.ic_preview_edit_3_4;
            case RATIO_WH_16_9:
                return DrawableIds.ic_preview_edit_16_9;
            case RATIO_WH_235_1:
                return DrawableIds.ic_preview_edit_2_35_1;
            default:
                return -1;
        }

    }

    /**
     * 显示保存界面
     */
    public void onExportSuccess(Bitmap bitmap, PictureRatio pictureRatio) {
        // Fades the main content and hands the exported bitmap to the save panel; the save panel's
        // close callback calls setContentFaded(false) to reverse the fade.
        setContentFaded(true);
        saveLayout.onExportSuccess(bitmap, pictureRatio);
    }

    /**
     * Cancel and failure both restore full opacity at once and let the save panel handle its own
     * state.
     */
    public void onExportCancel() {
        setContentFaded(false);
        saveLayout.onExportCancel();
    }

    public void onExportFail() {
        setContentFaded(false);
        saveLayout.onExportFail();
    }

    /**
     * Only one listener is held, and a new call replaces the previous one; while it is null all
     * forwarded events are dropped and the suit strip receives OrderType.RANDOM.
     */
    public void setPreviewEditListen(PreviewEditListener listen) {
        listener = listen;
    }

    /**
     * 设置片段选择状态
     */
    public void setOrderType(boolean isChangedTimes) {
        if (clipSelectView != null) {
            clipSelectView.setOrderType(isChangedTimes);
        }
    }

    @Nullable
    public MusicAdapterHelper getMusicAdapterHelper() {
        return musicAdapterHelper;
    }

    /**
     * A helper set here is used by prepareMusicLayout in place of a new one; release() clears the
     * field, so the next prepareMusicLayout creates a fresh helper.
     */
    public void setMusicAdapterHelper(MusicAdapterHelper helper) {
        musicAdapterHelper = helper;
    }

    /**
     * 获取飞行歌单中的音乐详情列表
     */
    public ArrayList<MusicSuitAdapter.ItemInfo> getMusicSuitAdapterItemInfos() {
        return musicSuitView.getMusicSuitAdapterItemInfos();
    }

    /**
     * 设置飞行歌单中的音乐详情列表
     */
    public void setMusicSuitAdapterItemInfos(ArrayList<MusicSuitAdapter.ItemInfo> musicSuitAdapterItemInfos) {
        // Does nothing while the suit view has no adapter; otherwise the given list becomes the
        // adapter's data.
        AbsAdapter absAdapter = musicSuitView.getMusicSuitAdapter();
        if (absAdapter != null) {
            absAdapter.setData(musicSuitAdapterItemInfos);
        }
    }

    /**
     * 设置画幅比例
     */
    public void setFrame(PictureRatio pictureRatio) {
        // Posted so it can be called before layout or from another thread; it updates the ratio
        // icon, the frame panel's outer frame and the player preview, the same places a ratio
        // change from the frame panel updates.
        post(() -> {
            if (ratioIcon != null) {
                ratioIcon.setImageResource(getRatioIcon(pictureRatio));
            }
            if (frameLayout != null) {
                frameLayout.setFrameOutSide(pictureRatio);
            }
            if (playerControlView != null) {
                playerControlView.setPictureRatio(pictureRatio);
            }
        });
    }

    /**
     * 片段选择是否可用
     */
    public void setClipSelectViewAble(boolean enable) {
        if (clipSelectView != null) {
            clipSelectView.setAlphaAndClickable(enable);
        }
    }

    //音乐列表，返回true表示新建了列表
    public boolean prepareMusicLayout() {
        // Returns true only when a new MusicLayout was created. For example, a list built under
        // one OrderType after PreviewEditData.orderType has changed to a different one is
        // released, removed and rebuilt (true); under the same type the existing list is reused
        // (false).
        if (musicAdapterHelper == null) {
            musicAdapterHelper = new MusicAdapterHelper();
        }
        if (musicLayout != null && (musicLayout.getOrderType() != getOrderType())) {
            musicLayout.release();
            removeView(musicLayout);
            musicLayout = null;
        }
        boolean needReStart = false;
        if (musicLayout == null) {
            musicLayout = new MusicLayout(getContext(), musicAdapterHelper);
            musicLayout.setMusicListViewCB(musicListener);
            musicLayout.setVisibility(GONE);
            FrameLayout.LayoutParams musicLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            musicLayoutParams.gravity = Gravity.BOTTOM;
            // Added after the intercept view, so the music list draws above every other child; it
            // starts GONE and becomes visible only through show().
            addView(musicLayout, musicLayoutParams);
            needReStart = true;//新建的音乐列表需要刷新
        }
        //刷新状态
        musicLayout.applyOrderType(getOrderType());
        return needReStart;
    }

    /**
     * A newly created list first has its data loaded for the current order type and material
     * duration and its list refreshed, and is then shown with refresh true; a reused list is shown
     * as it stands with refresh false.
     */
    public void showMusicLayout() {
        //刷新
        boolean refresh = prepareMusicLayout();
        //音乐列表刷新
        if (refresh) {
            if (musicAdapterHelper != null) {
                musicAdapterHelper.loadData(getOrderType(), getMaterialDuration());
            }
        }
        //刷新
        if (refresh) {
            if (musicLayout != null) {
                musicLayout.refreshList();
            }
        }
        if (musicLayout != null) {
            musicLayout.show(refresh);
        }
    }

    /**
     * 暂停音乐飞行
     */
    public void pauseMusicSuit() {
        if (musicSuitView != null) {
            // Only the suit strip's play status changes; the video player is not touched here.
            musicSuitView.setPlayStatus(Type.PlayStatus.pause);
        }
    }

    /**
     * 播放音乐飞行
     */
    public void startMusicSuit() {
        if (musicSuitView != null) {
            musicSuitView.setPlayStatus(Type.PlayStatus.start);
        }
    }

    /**
     * 设置飞行歌单为未选中状态
     */
    public void setMusicSuitViewNoSelect() {
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the selection is cleared after any suit work already queued on the UI
                // thread.
                musicSuitView.clearSelection();
            }
        });
    }

    /**
     * 设置飞行歌单选中加载状态
     */
    public void setMusicSuitViewSelectAndLoading(int musicSuitPos) {
        // Marks the position as selected and loading and sets musicSuitWaiting without showing the
        // intercept view; a later finishMusicSuitLoading ends this state the same way as after
        // startMusicSuitLoading.
        musicSuitView.setSelectState(musicSuitPos, true, true, false, null);
        musicSuitWaiting = true;
    }

    /**
     * 释放资源
     */
    public void release() {
        //音乐适配库
        if (musicSuitView != null) {
            // The helper and the music list are set to null after release, so a later
            // prepareMusicLayout builds new ones; the other panels are released or reset but stay
            // attached.
            musicSuitView.release();
        }
        //音乐列表
        if (musicAdapterHelper != null) {
            musicAdapterHelper.release();
            musicAdapterHelper = null;
        }
        if (musicLayout != null) {
            musicLayout.release();
            musicLayout = null;
        }
        if (frameLayout != null) {
            frameLayout.onReset();
        }
        if (cropLayout != null) {
            cropLayout.release();
        }
        if (saveLayout != null) {
            saveLayout.release();
        }
        if (clipHelperLayout != null) {
            clipHelperLayout.release();
        }
        if (volumeLayout != null) {
            volumeLayout.release();
        }
        if(toolsView != null) {
            toolsView.release();
        }
    }

    /**
     * 暂停
     */
    public void onPause() {
        // Passes the pause on to each existing panel; the frame panel is the exception and gets
        // syncVisibility instead of onPause.
        if(cropLayout != null) {
            cropLayout.onPause();
        }
        if (musicLayout != null) {
            musicLayout.onPause();
        }
        if (frameLayout != null) {
            frameLayout.syncVisibility();
        }
        if (saveLayout != null) {
            saveLayout.onPause();
        }
        if (clipHelperLayout != null) {
            clipHelperLayout.onPause();
        }
        if (volumeLayout != null) {
            volumeLayout.onPause();
        }
        if(toolsView != null) {
            toolsView.onPause();
        }
    }

    /**
     * 恢复
     */
    public void onResume() {
        // Mirror of onPause, with checkVisibility taking the place of onResume for the frame
        // panel.
        if(cropLayout != null) {
            cropLayout.onResume();
        }
        if (musicLayout != null) {
            musicLayout.onResume();
        }
        if (frameLayout != null) {
            frameLayout.checkVisibility();
        }
        if (saveLayout != null) {
            saveLayout.onResume();
        }
        if (clipHelperLayout != null) {
            clipHelperLayout.onResume();
        }
        if (volumeLayout != null) {
            volumeLayout.onResume();
        }
        if(toolsView != null) {
            toolsView.onResume();
        }
    }

    /**
     * 处理返回键，返回true表示已处理
     */
    public boolean onBackPressed() {
        // Back is consumed without any effect while touches are blocked or a show, hide or fade
        // animation is running, so a panel is not closed halfway through a transition.
        if (interceptView.getVisibility() == VISIBLE) {
            return true;
        }
        if (animating) {
            return true;
        }
        // The || chain stops at the first panel that handles back, so only the topmost-priority
        // open panel reacts; the music list is asked only once it exists, and the tools panel
        // last.
        if (volumeLayout.onBackPressed() || frameLayout.onBackPressed() || clipHelperLayout.onBackPressed()
                || cropLayout.onBackPressed() || saveLayout.onBackPressed()) {
            return true;
        }
        if ((musicLayout != null && musicLayout.onBackPressed()) || toolsView.onBackPressed()) {
            return true;
        }

        return false;
    }

    /**
     * Despite its name this overload does not change this layout's own visibility: it shows or
     * hides the main content (bar, music area, icons, labels, clip controls) and moves the
     * player's top margin between scale(87) and 0, with or without animation.
     */
    public void setVisibility(boolean visible, boolean anim) {
        if (visible) {
            if (anim) {
                animating = true;
                //要出来
                TranslateAnimation topBarTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0);
                topBarTranslateAnimation.setDuration(360);
                topBarTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        topBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                //移动动画
                ValueAnimator moveAnimator = ValueAnimator.ofFloat(0, 1);
                moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float hideValue = (Float) animation.getAnimatedValue();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerControlView.getLayoutParams();
                        // Moves the player's top margin from 0 to scale(87) over 360 ms; at value
                        // 0.5 with an unscaled 87 it is (int) 43.5 = 43, so the player slides down
                        // as the bar reappears.
                        layoutParams.topMargin = (int) (ScreenUtils.scale(87) * hideValue);
                        playerControlView.setLayoutParams(layoutParams);
                    }
                });
                moveAnimator.setDuration(360);
                moveAnimator.start();
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
                // The fade lasts 240 ms, shorter than the 360 ms slide and move, and animating is
                // cleared when the fade ends, so back presses are accepted again while the player
                // is still moving.
                alphaAnimator.setDuration(240);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float hideValue = (Float) animation.getAnimatedValue();
                        musicContainer.setAlpha(hideValue);
                        clipSelectView.setAlpha(hideValue);
                        clipHintLayout.setAlpha(hideValue);
                        cropIcon.setAlpha(hideValue);
                        volumeIcon.setAlpha(hideValue);
                        ratioIcon.setAlpha(hideValue);
                        if(VLogPreviewEditActivity.toolsEnabled) {
                            toolsButton.setAlpha(hideValue);
                        }
                        divider.setAlpha(hideValue);
                        totalTimeText.setAlpha(hideValue);
                        playTimeText.setAlpha(hideValue);
                    }
                });
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Views are made VISIBLE at the start of the fade, while their alpha
                        // begins at 0, so they appear from transparent instead of popping in.
                        topBar.startAnimation(topBarTranslateAnimation);
                        topBar.setVisibility(VISIBLE);
                        musicContainer.setVisibility(VISIBLE);
                        clipSelectView.setVisibility(VISIBLE);
                        clipHintLayout.setVisibility(VISIBLE);
                        cropIcon.setVisibility(VISIBLE);
                        volumeIcon.setVisibility(VISIBLE);
                        ratioIcon.setVisibility(VISIBLE);
                        if(VLogPreviewEditActivity.toolsEnabled) {
                            toolsButton.setVisibility(VISIBLE);
                        }

                        divider.setVisibility(VISIBLE);
                        totalTimeText.setVisibility(VISIBLE);
                        playTimeText.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                alphaAnimator.start();
            } else {
                topBar.setVisibility(VISIBLE);
                musicContainer.setVisibility(VISIBLE);
                clipSelectView.setVisibility(VISIBLE);
                clipHintLayout.setVisibility(VISIBLE);
                cropIcon.setVisibility(VISIBLE);
                volumeIcon.setVisibility(VISIBLE);
                ratioIcon.setVisibility(VISIBLE);
                if(VLogPreviewEditActivity.toolsEnabled) {
                    toolsButton.setVisibility(VISIBLE);
                }
                divider.setVisibility(VISIBLE);
                totalTimeText.setVisibility(VISIBLE);
                playTimeText.setVisibility(VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerControlView.getLayoutParams();
                // Without animation the player's margin is set back to the value that sits it
                // under the top bar, matching the end state of the animated path.
                layoutParams.topMargin = ScreenUtils.scale(87);
            }
        } else {
            if (anim) {
                animating = true;
                //隐藏
                TranslateAnimation topBarTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1);
                topBarTranslateAnimation.setDuration(360);
                topBarTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        topBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topBar.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                //移动动画
                ValueAnimator moveAnimator = ValueAnimator.ofFloat(1, 0);
                moveAnimator.setDuration(360);
                moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float hideValue = (Float) animation.getAnimatedValue();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerControlView.getLayoutParams();
                        layoutParams.topMargin = (int) (ScreenUtils.scale(87) * hideValue);
                        playerControlView.setLayoutParams(layoutParams);
                    }
                });
                moveAnimator.start();
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
                alphaAnimator.setDuration(240);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float hideValue = (Float) animation.getAnimatedValue();
                        musicContainer.setAlpha(hideValue);
                        clipSelectView.setAlpha(hideValue);
                        clipHintLayout.setAlpha(hideValue);
                        cropIcon.setAlpha(hideValue);
                        volumeIcon.setAlpha(hideValue);
                        ratioIcon.setAlpha(hideValue);
                        if(VLogPreviewEditActivity.toolsEnabled) {
                            toolsButton.setAlpha(hideValue);
                        }
                        divider.setAlpha(hideValue);
                        totalTimeText.setAlpha(hideValue);
                        playTimeText.setAlpha(hideValue);
                    }
                });
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        topBar.startAnimation(topBarTranslateAnimation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Views become GONE only after the 240 ms fade reaches 0, so they remain
                        // drawn while fading; the flag is cleared here rather than at the start of
                        // hiding.
                        topBar.setVisibility(GONE);
                        musicContainer.setVisibility(GONE);
                        clipSelectView.setVisibility(GONE);
                        clipHintLayout.setVisibility(GONE);
                        cropIcon.setVisibility(GONE);
                        volumeIcon.setVisibility(GONE);
                        ratioIcon.setVisibility(GONE);
                        if(VLogPreviewEditActivity.toolsEnabled) {
                            toolsButton.setVisibility(GONE);
                        }
                        divider.setVisibility(GONE);
                        totalTimeText.setVisibility(GONE);
                        playTimeText.setVisibility(GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // On cancel the views keep their partial alpha and stay VISIBLE; only the
                        // animating flag is reset.
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                alphaAnimator.start();
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerControlView.getLayoutParams();
                // The non-animated hide jumps straight to the animated path's end state, with the
                // player margin at 0 and every content view GONE.
                layoutParams.topMargin = 0;
                topBar.setVisibility(GONE);
                musicContainer.setVisibility(GONE);
                clipSelectView.setVisibility(GONE);
                clipHintLayout.setVisibility(GONE);
                cropIcon.setVisibility(GONE);
                volumeIcon.setVisibility(GONE);
                ratioIcon.setVisibility(GONE);
                if(VLogPreviewEditActivity.toolsEnabled) {
                    toolsButton.setVisibility(GONE);
                }
                divider.setVisibility(GONE);
                totalTimeText.setVisibility(GONE);
                playTimeText.setVisibility(GONE);
            }
        }
    }

    /**
     * true淡出界面，false取消动画并恢复透明度
     */
    public void setContentFaded(boolean fade) {
        // Unlike setVisibility this changes only alpha, never visibility, and it includes the top
        // bar and the player in the fade, so the save panel is shown over a fully transparent
        // screen.
        if (fade) {
            animating = true;
            // The animator is kept in a field so that a later call with false can cancel a fade
            // still in progress; the cancel fires onAnimationCancel, which clears animating.
            hideAnimator = ValueAnimator.ofFloat(1f, 0f);
            hideAnimator.setDuration(240);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float hideValue = (Float) animation.getAnimatedValue();
                    topBar.setAlpha(hideValue);
                    musicContainer.setAlpha(hideValue);
                    clipSelectView.setAlpha(hideValue);
                    clipHintLayout.setAlpha(hideValue);
                    cropIcon.setAlpha(hideValue);
                    volumeIcon.setAlpha(hideValue);
                    ratioIcon.setAlpha(hideValue);
                    playerControlView.setAlpha(hideValue);
                    if(VLogPreviewEditActivity.toolsEnabled) {
                        toolsButton.setAlpha(hideValue);
                    }
                    divider.setAlpha(hideValue);
                    totalTimeText.setAlpha(hideValue);
                    playTimeText.setAlpha(hideValue);
                }
            });
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            hideAnimator.start();
        } else {
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            // Full opacity is set right after the cancel, which overrides the values the fade had
            // reached, so the content is fully visible again whatever point the fade had got to.
            topBar.setAlpha(1);
            musicContainer.setAlpha(1);
            clipSelectView.setAlpha(1);
            clipHintLayout.setAlpha(1);
            cropIcon.setAlpha(1);
            volumeIcon.setAlpha(1);
            ratioIcon.setAlpha(1);
            playerControlView.setAlpha(1);
            if(VLogPreviewEditActivity.toolsEnabled) {
                toolsButton.setAlpha(1);
            }
            divider.setAlpha(1);
            totalTimeText.setAlpha(1);
            playTimeText.setAlpha(1);
        }
    }

    /**
     * 编辑界面监听
     */
    public interface PreviewEditListener extends MusicSuitView.MusicSuitViewCallback {
        /**
         * Extends MusicSuitView.MusicSuitViewCallback, so the same listener also receives the suit
         * strip's onItemSelected and onItemClick forwarded from musicSuitListener.
         */
        void onBack();

        void onSeek(float percent);

        void onShare(int type);

        void onImageSelected(Image image);

        void onRhythmDataChanged(MusicRhythmData musicRhythmData);

        void onRatioChanged(PictureRatio pictureRatio);

        void onFrameToggle(boolean forward);

        /**
         * From this layout the volume and ratio openings pass (true, true); the crop opening and
         * every panel close pass (false, true).
         */
        void onEditPanelVisibility(boolean isShow, boolean execute);

        void onPlay();

        void onPrimaryVolumeChanged(float value);

        /**
         * This layout only reports 4 when the crop panel opens and 0 when it closes.
         */
        void onEditModeChanged(int mode);

        /**
         * Called with true after the clip helper and tools panel close, false when the music list
         * hides, and the inverse of save 360 ms after the crop panel closes.
         */
        void onPanelClosed(boolean needChangedCover);

        @Override
        OrderType getCurrentOrderType();

        void onSecondaryVolumeChanged(float value);

        /**
         * The save panel's close path always passes false from this layout.
         */
        void onSaveLayoutClosed(boolean needChangedCover);

        void onSeekStart();

        void onScroll(float percent);

        void onSeekEnd();

        void onSaveClick();

        void onExportClick();

        void onStyleClick();

        void onBackToHome();

        void onForegroundClick();

        void onSpeedClick();

        void onFrameRefresh();

        void onFilterClick();

        void onFrameSelectDone();

        void onClipSecondOption();

        void onPause();

        void onGoToCreate();

        void onPreviewEnd();

        /**
         * Reported when the clip helper, the crop panel, the tools panel or the music list opens;
         * the volume and ratio panels report through onEditPanelVisibility instead.
         */
        void onPanelOpened();

        void onPreviewStart();

        void onClipFirstOption();

        void onScrollEnd();

        void onScrollStart();
    }

    /**
     * 素材工具专用（所有功能入口）
     */
    private ToolsView toolsView;
    /**
     * Assigned in initListeners and handed to toolsView in initViews; toolsView is used without a
     * null check in onBackPressed, so it must be created before back presses are handled.
     */
    private ToolsView.ToolsViewListener toolsListener;

}
