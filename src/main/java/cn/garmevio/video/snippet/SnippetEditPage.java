/*
 * Hosts the clip editing screen: a video preview, a trim timeline, and a bar of three buttons that
 * open overlay pages for frame adjustment, filter and beautify. A shared FrameAdjustController
 * holds playback, trim progress and processing mode, and all three overlay pages receive it, so
 * they drive the same player. SetData must supply the video before the first layout, because the
 * layout listener places the trim handles from it. The confirm button trims the chosen range on a
 * background executor, renders it with filter and transform, and opens the record page with the
 * result. While an overlay page is open, back, volume, pause, resume and result events go to that
 * page instead of this one.
 */
package cn.garmevio.video.snippet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.record.preview.VideoExportTask;
import cn.garmevio.record.preview.VideoPlayerView2;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.ui.filter.FilterDataKt;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.check.TaskListener;
import cn.garmevio.video.check.TrimTask;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.FilterSource;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.render2.view.VideoPlayInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.EmptyAltSite;
import cn.garmevio.video.site.EmptySite;
import cn.garmevio.video.site.EmptyZeroSite;
import cn.garmevio.video.site.SnippetSite;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.videoFeature.cell.FeatureCell;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.VolumeProgressView;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.TaskExecutor;
import com.elnenor.videosupportlibs.videoclip.widget.VideoClipTimeline;
import com.elnenor.videosupportlibs.videoclip.widget.VideoSelectView;
import com.velrivex.ctrls.CustomNoLevelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 片段编辑页
 */
public class SnippetEditPage extends AnimBaseView {
    protected VideoPlayerView2 previewView;
    protected ActionBar actionBar;
    private VolumeProgressView volumeView;
    protected FrameLayout clipContainer;
    private VideoInfo videoInfo;
    private VideoClipTimeline clipSelectView;//编辑时间轴
    private LoadingDialog waitDialog;
    /**
     * SetData writes usableTime into its maxDuration before the video list is given to the
     * timeline.
     */
    private VideoSelectConfig clipConfig;//配置

    private FeatureCell canvasAdjustCell;
    private FeatureCell filterCell;
    private FeatureCell skinCell;
    private LinearLayout featureBar;
    private FrameAdjustController editParams;
    /**
     * Holds the overlay page that is currently open. switchFeatureView sets it back to null once
     * that page's close animation ends, and several lifecycle and input methods route to it while
     * it is set.
     */
    private AnimBaseView currentFeaturePage;//当前遮罩显示页面
    protected ImageView playIcon;
    /**
     * Upper bound on the exported range length, in the same units as VideoInfo.getDuration(). It
     * stays zero until SetData fills it.
     */
    private long usableTime = 0;
    private SnippetSite pageSite;
    public SnippetEditPage(Context context, BaseSite site) {
        super(context, site);
        pageSite = (SnippetSite) site;
        // The controller is created before initViews because the view setup reads its viewHeight
        // and topOffset for the preview size and the margins.
        this.editParams = new FrameAdjustController();
        waitDialog = new LoadingDialog(getContext(), R.style.waitDialog);
        waitDialog.setMessage(getResources().getString(R.string.processing));
        initViews();
        initListeners();
    }

    /**
     * Each of these three site callbacks closes its overlay page. Each also sets frameChanged, so
     * a later back press asks for confirmation before leaving.
     */
    private EmptyAltSite emptyAltSite = new EmptyAltSite() {
        @Override
        public void openEmptyAlt(Context context) {
            editParams.frameChanged = true;
            switchFeatureView(false);
        }
    };
    private EmptySite emptySite = new EmptySite() {
        @Override
        public void openEmptyPage(Context context) {
            editParams.frameChanged = true;
            switchFeatureView(false);
        }
    };
    private EmptyZeroSite emptyZeroSite = new EmptyZeroSite() {
        @Override
        public void openEmptyZero(Context context) {
            editParams.frameChanged = true;
            switchFeatureView(false);
        }
    };
    /**
     * When frameChanged is set, playback is stopped and a dialog asks first: Cancel dismisses it
     * and calls pausePlayback, OK opens the record page. Otherwise the record page opens at once.
     */
    private void showBackDialog() {
        if (editParams.frameChanged) {
            editParams.stopPlayback();
            CustomNoLevelDialog dialog = new CustomNoLevelDialog(getContext());
            dialog.setMessage(getResources().getString(R.string.video_edit_back_message));
            dialog.setNegativeButton(getResources().getString(R.string.Cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    editParams.pausePlayback();
                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.ok), ThemeColors.accentColor, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    pageSite.openRecordDefault(getContext());
                }
            });
            dialog.show();
        } else {
            pageSite.openRecordDefault(getContext());
        }
    }
    private void initListeners() {
    }

    /**
     * Maps each feature cell to the index setActiveFeature expects: 0 for frame adjust, 1 for
     * filter, 2 for beautify. Clicks from any other view do nothing.
     */
    private LongPressTouchDefaultB featureClickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (v == canvasAdjustCell) {
                setActiveFeature(0);
            } else if (v == filterCell) {
                setActiveFeature(1);
            } else if (v == skinCell) {
                setActiveFeature(2);
            }
        }
    };

    /**
     * Runs on the TaskExecutor thread. Each listener call is posted through View.post, so onStart,
     * onFinish and onError run on this view's UI thread.
     */
    class ExportTask implements Runnable {
        long startTime;
        long endTime;
        private TaskListener callback;

        public ExportTask(long startTime, long endTime, TaskListener callback) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.callback = callback;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
            //时间片段
            String tempFilePath = VideoFileCache.createCacheFile(4, ".mp4");
            // Cuts the selected range from the source into a cache file. run() is called inline,
            // so the export below waits until the trim has finished.
            TrimTask trimTask = new TrimTask(getContext(), videoInfo.mPath, tempFilePath, startTime, endTime);
            trimTask.run();
            // An invalid temp file ends the task with onError and skips the export step.
            if (!FileUtils2.isValidFile(tempFilePath)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("");
                    }
                });
            } else {
                String outputFilePath = VideoFileCache.createCacheFile(1, ".mp4");
                VideoExportTask.ExportParams exportParams = new VideoExportTask.ExportParams(
                        getContext(), tempFilePath, outputFilePath, editParams.playRatio);
                // A filter is applied only when the video has a positive filter id. Its stored
                // alpha is divided by 12, so a stored 6 gives an alpha of 0.5f.
                if (videoInfo.mFilterUri > 0) {
                    FilterSource filterRes = FilterSource.create(getContext(),
                            FilterDataKt.getFilterRes(getContext(), videoInfo.mFilterUri));
                    filterRes.alpha = videoInfo.mFilterAlpha * 1.0f / 12;
                    exportParams.filter = new BaseFilter.Snapshot(filterRes);//设置滤镜
                    exportParams.rotation = filterRes.type;
                }
                VideoPlayInfo.FrameInfo frameInfo = videoInfo.mFrameInfo;
                // When the video has no frame info yet, a default one is created and given to the
                // preview, so the texture matrix read below is never null.
                if (frameInfo == null) {
                    frameInfo = new VideoPlayInfo.FrameInfo();
                    previewView.setFrameInfo(frameInfo);
                }
                // The transform is read from the preview's current save matrix at the moment the
                // task runs.
                exportParams.transform = previewView.getSaveMatrix();
                exportParams.textureMatrix = frameInfo.texMatrix;
                exportParams.mirror = editParams.wasPlaying;
                exportParams.cropX = editParams.defaultRatio;
                exportParams.cropY = editParams.ratio;
                VideoExportTask task = new VideoExportTask(exportParams);
                task.run();
                // mClipPath is replaced only when the output file is valid. Otherwise the old path
                // stays and onError is posted.
                if (FileUtils2.isValidFile(outputFilePath)) {
                    videoInfo.mClipPath = outputFilePath;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("");
                        }
                    });
                }
            }
        }
    }

    /**
     * Converts the timeline fractions into times and clamps the length to usableTime. For example,
     * a duration of 10000 with fractions 0.2 and 0.9 gives 2000 to 9000; with usableTime 5000 the
     * end becomes 7000.
     */
    private void exportVideo() {
        long startTime = (long) (editParams.leftProgress * videoInfo.getDuration());
        long endTime = (long) (editParams.rightProgress * videoInfo.getDuration());
        long timeDuration = endTime - startTime;
        if (timeDuration > this.usableTime) {
            endTime = startTime + this.usableTime;
        }
        editParams.stopPlayback();
        ExportTask task = new ExportTask(startTime, endTime, new TaskListener() {
            @Override
            public void onStart() {
                waitDialog.show();
            }

            @Override
            public void onFinish() {
                waitDialog.dismiss();
                // On success, the exported file path goes to the record page under the "videoPath"
                // key.
                HashMap<String, Object> params = new HashMap<>();
                params.put("videoPath", videoInfo.mClipPath);
                pageSite.openRecord(getContext(), params);
            }

            @Override
            public void onError(String path) {
                waitDialog.dismiss();
                Toast.makeText(getContext(), R.string.video_modify_failed, Toast.LENGTH_SHORT).show();
            }
        });
        // The task runs off the main thread, and ExportTask posts every callback back to this
        // view.
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Hands the controller the views it drives and installs the controller's listener on the
     * player. It must run after initViews has created these views.
     */
    private void bindEditParams() {
        editParams.volumeView = volumeView;
        editParams.actionBar = actionBar;
        editParams.player = previewView;
        editParams.playIcon = playIcon;
        editParams.clipWidget = clipSelectView;
        editParams.player.setOnPlayListener(editParams.playerListener);
    }

    /**
     * With show set to true, the action bar and the timeline container fade out and
     * currentFeaturePage fades in. With false, the reverse happens, and playback resets to the
     * left handle as the timeline comes back.
     */
    private void switchFeatureView(boolean show) {
        if (show) {
            hideViews(actionBar, clipContainer, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    clipContainer.setVisibility(View.GONE);
                }
            });
            currentFeaturePage.showViews(actionBar, currentFeaturePage, true, null);
        } else {
            showViews(actionBar, clipContainer, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    clipContainer.setVisibility(View.VISIBLE);
                    editParams.resetToLeft();
                }
            });
            // The closing page is captured because a new page may open before the hide animation
            // ends. The final check clears the field and restores Normal mode only when no newer
            // page has replaced it.
            final AnimBaseView closingPage = currentFeaturePage;
            currentFeaturePage.hideViews(actionBar, currentFeaturePage, true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    closingPage.onClose();
                    ViewParent parent = closingPage.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(closingPage);
                    }
                    if (currentFeaturePage == closingPage) {
                        editParams.setProcessMode(ProcessMode.Normal);
                        currentFeaturePage = null;
                    }
                }
            });
        }
    }

    /**
     * Builds a new full-size overlay page for index 0, 1 or 2, shares editParams with it, sets the
     * matching process mode and passes the current video under the "videos" key. The page starts
     * fully transparent, and switchFeatureView(true) fades it in.
     */
    private void setActiveFeature(int index) {
        actionBar.reset();
        //选择遮罩页面
        LayoutParams lp = null;
        int featureID = -1;
        if (index == 0) {
            featureID = 0;
            currentFeaturePage = new FrameAdjustPage(getContext(), emptyAltSite, editParams);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            editParams.setProcessMode(ProcessMode.CANVASADJUST);
        } else if (index == 1) {
            featureID = 1;
            currentFeaturePage = new SnippetFilterPage(getContext(), emptySite, editParams);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            editParams.setProcessMode(ProcessMode.Fileter);
        } else if (index == 2) {
            featureID = 2;
            currentFeaturePage = new BeautifyPanel(getContext(), emptyZeroSite, editParams);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            editParams.setProcessMode(ProcessMode.BEAUTY);
        }
        currentFeaturePage.setLayoutParams(lp);
        // Detaching the page from any earlier parent first matters because addView throws for a
        // view that already has a parent.
        ViewParent parent = currentFeaturePage.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(currentFeaturePage);
        }
        addView(currentFeaturePage);
        if (featureID != -1) {
            //传递参数
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("videos", videoInfo);
            currentFeaturePage.SetData(hashMap);
        }
        currentFeaturePage.setAlpha(0f);
        switchFeatureView(true);
    }

    /**
     * The right button (id 1) starts the export, and the left button (id 0) runs onBack.
     */
    public void initActionBar() {
        actionBar.reset();
        actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
        actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
        actionBar.setRightImageBtnVisibility(VISIBLE);
        actionBar.setLeftImageBtnVisibility(VISIBLE);
        actionBar.setUpActionbarTitle("");
        actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int btnId) {
                ActionBar.ActionBarMenuListener.super.onItemClick(btnId);
                if (btnId == 1) {
                    //导出视频
                    exportVideo();
                } else if (btnId == 0) {
                    onBack();
                }
            }
        });
    }

    /**
     * Reads the "video", "ratio" (default 4) and "usable_time" entries. A null map does nothing,
     * and a map without a video closes the page through onBack.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        VideoInfo clipInfo = null;
        if (params != null) {
            Object obj = params.get("video");
            if (obj != null) {
                clipInfo = (VideoInfo) obj;
            }
            int ratioFlag = 4;
            obj = params.get("ratio");
            if (obj != null) {
                ratioFlag = (int) obj;
            }
            obj = params.get("usable_time");
            if (obj != null) {
                this.usableTime = (int) obj;
            }
            if (clipInfo != null) {
                editParams.setVideo(clipInfo,ratioFlag);
                // With no usable time given, the whole duration is allowed. A longer video gets
                // setClipTime(-1, limit): for example, a duration of 30000 with usable_time 15000
                // calls it with 15000, and maxDuration becomes 15000.
                if (this.usableTime <= 0) {
                    this.usableTime = clipInfo.getDuration();
                }
                if(clipInfo.getDuration() > this.usableTime){
                    clipInfo.setClipTime(-1,this.usableTime);
                }
                clipConfig.maxDuration = this.usableTime;
                // videoInfo is read back from the controller after setVideo, so this page uses the
                // same instance the controller holds.
                videoInfo = editParams.videoInfo;
                // The timeline receives a one-item list holding the video converted to the library
                // model.
                List clips = new ArrayList<>();
                clips.add(videoInfo.transferToLibraryModel());
                clipSelectView.setVideoList(clips);
            }else{
                onBack();
            }
        }
    }

    /**
     * 音量变化；有子页面时交给子页面处理
     */
    @Override
    public boolean onVolumeStep(float volume) {
        // An open overlay page handles the volume step. Otherwise the volume bar shows it and the
        // event counts as handled.
        if (currentFeaturePage != null) {
            return currentFeaturePage.onVolumeStep(volume);
        } else {
            volumeView.setVolumeProgress(volume);
            return true;
        }
    }

    protected void initViews() {
        this.setBackgroundColor(0xFF0D0D0D);
        previewView = new VideoPlayerView2(getContext());
        // The preview spans the screen width at the controller's viewHeight and is pushed down by
        // topOffset. That offset is also the action bar's height, so the preview sits just below
        // the bar.
        previewView.setViewSize(ScreenUtils2.screenWidth, editParams.viewHeight);
        LayoutParams lp = new LayoutParams(ScreenUtils2.screenWidth, editParams.viewHeight);
        lp.topMargin = editParams.topOffset;
        this.addView(previewView, lp);
        previewView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editParams.isPlaying()) {
                    editParams.stopPlayback();
                } else {
                    editParams.setPlaying(false);
                }
            }
        });
        //actionBar
        actionBar = new ActionBar(getContext());
        initActionBar();
        // With a translucent status bar, the action bar is padded by the status bar height, so its
        // buttons sit below the status bar.
        if (ScreenUtils2.translucentStatusBar) {
            actionBar.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
        }
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, editParams.topOffset);
        this.addView(actionBar, lp);
        //音量动画
        volumeView = new VolumeProgressView(getContext());
        volumeView.setAlpha(0f);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.scale(6));
        lp.topMargin = ScreenUtils2.scale(18);
        lp.leftMargin = ScreenUtils2.scale(45);
        lp.rightMargin = ScreenUtils2.scale(45);
        // With a translucent status bar, the status bar height replaces the 18-unit top margin.
        if (ScreenUtils2.translucentStatusBar) {
            lp.topMargin = ScreenUtils2.statusBarHeight;
        }
        addView(volumeView, lp);
        //时间轴
        clipContainer = new FrameLayout(getContext());
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(clipContainer, lp);
        clipConfig = new VideoSelectConfig(getContext());
        clipSelectView = new VideoClipTimeline(getContext(), clipConfig);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The timeline sits 368 scaled units above the bottom. This leaves room for the feature
        // bar, placed 120 units above the bottom in the same container.
        lp.bottomMargin = ScreenUtils2.scale(368);
        clipSelectView.setLayoutParams(lp);
        clipContainer.addView(clipSelectView);
        // These are the initial fractions. The layout listener below overwrites them once the clip
        // range has been placed.
        this.editParams.leftProgress = clipSelectView.getLeftProgress();
        this.editParams.rightProgress = clipSelectView.getRightProgress();
        clipSelectView.setProgressChangeListener(new VideoSelectView.TimeLineCallback() {
            @Override
            public String buildProgressText(float leftProgress, float rightProgress, boolean isFromUser) {
                editParams.stopPlayback();
                editParams.leftProgress = leftProgress;
                editParams.rightProgress = rightProgress;
                // Dragging seeks to the right edge of the selection: for example, 0.5 of a 10000
                // duration seeks to 5000.
                int progress = (int) (rightProgress * videoInfo.getDuration());
                editParams.stopPlayback();
                editParams.seekTo(progress);
                return null;
            }

            @Override
            public String buildProgressTextAndNotify(float leftProgress, float rightProgress, boolean b, boolean isReverse) {
                editParams.stopPlayback();
                editParams.leftProgress = leftProgress;
                editParams.rightProgress = rightProgress;
                // The other drag callback seeks to the left edge of the selection instead.
                int progress = (int) (leftProgress * videoInfo.getDuration());
                editParams.stopPlayback();
                editParams.seekTo(progress);
                return null;
            }

            @Override
            public void onLeftClipChanged(boolean b, boolean b1) {

            }

            @Override
            public void onRightClipChanged(boolean b, boolean b1) {

            }

            @Override
            public void onProgressCommitted(float leftProgress, float rightProgress, boolean causedByUser) {
                // Once the user commits a range, the new fractions are stored and the controller
                // resets to the left handle.
                editParams.leftProgress = leftProgress;
                editParams.rightProgress = rightProgress;
                editParams.resetToLeft();
            }
        });
        featureBar = new LinearLayout(getContext());
        featureBar.setOrientation(LinearLayout.HORIZONTAL);
        featureBar.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = ScreenUtils2.scale(120);
        clipContainer.addView(featureBar, lp);
        // Both state colors are white at 60 percent alpha, and each icon pair repeats one
        // drawable, so the cells look the same whether selected or not.
        int nameColor = BitmapUtils.applyAlpha(0xFFFFFFFF, 0.6f);
        LinearLayout.LayoutParams params;
        //画面调整
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each cell has weight 1, so the three cells share the bar width equally.
        params.weight = 1;
        canvasAdjustCell = new FeatureCell(getContext());
        canvasAdjustCell.setOnTouchListener(featureClickListener);
        canvasAdjustCell.setIconImages(R.drawable.video_advance_frame, R.drawable.video_advance_frame);
        canvasAdjustCell.setIconTextColors(nameColor, nameColor);
        canvasAdjustCell.setFeatureName(getResources().getString(R.string.canvasAdjust));
        featureBar.addView(canvasAdjustCell, params);
        //滤镜
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        filterCell = new FeatureCell(getContext());
        filterCell.setIconImages(R.drawable.video_filter_icon, R.drawable.video_filter_icon);
        filterCell.setIconTextColors(nameColor, nameColor);
        filterCell.setOnTouchListener(featureClickListener);
        filterCell.setFeatureName(getResources().getString(R.string.filter));
        featureBar.addView(filterCell, params);
        //美颜
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        skinCell = new FeatureCell(getContext());
        skinCell.setIconImages(R.drawable.snippet_skin, R.drawable.snippet_skin);
        skinCell.setIconTextColors(nameColor, nameColor);
        skinCell.setFeatureName(getResources().getString(R.string.snippt_beautify_skin));
        skinCell.setOnTouchListener(featureClickListener);
        featureBar.addView(skinCell, params);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the handles are placed only on the first layout.
                // It reads videoInfo, which means SetData must have run before that layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //描框
                long leftProgress = videoInfo.getClipStartTime() - videoInfo.getClipShowStartTime();
                long rightProgress = videoInfo.getClipEndTime() - videoInfo.getClipShowStartTime();
                // Handle positions are offsets from the shown start. For example, a shown start of
                // 1000 with a clip from 3000 to 8000 gives 2000 and 7000. prevLeftProgress then
                // keeps the resulting left fraction.
                clipSelectView.setProgress(leftProgress, rightProgress, false);
                editParams.leftProgress = clipSelectView.getLeftProgress();
                editParams.rightProgress = clipSelectView.getRightProgress();
                editParams.prevLeftProgress = editParams.leftProgress;
            }
        });
        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.video_play);
        LayoutParams playLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int centerY = ScreenUtils2.screenHeight / 2;
        // FrameLayout centers the icon and then shifts it up by the bottom margin, so it lands on
        // the preview's center. For example, a screen height of 2000, topOffset 200 and viewHeight
        // 1000 give a margin of 300. This moves the icon's center from 1000 to 700, which is 200 +
        // 500.
        playLayoutParams.bottomMargin = centerY - editParams.topOffset - editParams.viewHeight / 2;
        addView(playIcon, playLayoutParams);
        playIcon.setVisibility(View.INVISIBLE);
        // Runs last so that every view handed to the controller already exists.
        bindEditParams();
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (currentFeaturePage != null) {
            return currentFeaturePage.onActivityResult_2(requestCode, resultCode, data);
        } else {
            return super.onActivityResult_2(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBack() {
        // Back is handled only while both editParams.seeking and uiEnabled are true; in any other
        // case the press is ignored.
        if (editParams.seeking && uiEnabled) {
            if(currentFeaturePage != null){
                currentFeaturePage.onBack();
            }else{
                showBackDialog();
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Stops the controller, releases the player and detaches its listener. It also clears the
        // type 4 cache files, the type ExportTask uses for its trimmed temp files.
        editParams.onStop();
        previewView.release();
        editParams.player.setOnPlayListener(null);
        VideoFileCache.clearByType(4);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When editParams.seeking is false, every touch is intercepted here, so no child view
        // receives it.
        if (editParams.seeking) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> params) {
        // Page results go only to an open overlay page; with no page open they are dropped.
        if (currentFeaturePage != null) {
            currentFeaturePage.onPageResult(requestCode, params);
        }
    }

    @Override
    public void onPause() {
        // Pause and resume go to the open overlay page if there is one, otherwise to the
        // controller, never to both.
        if (currentFeaturePage != null) {
            currentFeaturePage.onPause();
        } else {
            editParams.onPause();
        }
    }

    @Override
    public void onResume() {
        if (currentFeaturePage != null) {
            currentFeaturePage.onResume();
        } else {
            editParams.onResume();
        }
    }
}
