/*
 * Builds the preview and edit screen and coordinates its child views around the player view owned
 * by the activity. The constructor first creates callback objects and then the children that
 * receive them. Each child reports its events through one of these callbacks, which mostly
 * forwards them to the single outer PreviewLayoutCallback; a few are handled locally by changing
 * layout, ratio or texts. The save flow runs through showPreview: the controls fade out, the
 * player and effect overlay shrink, and when the shrink ends the progress frame appears and the
 * activity starts the export. resetViews returns everything to the start state afterwards. The
 * ratio field is shared by the ratio-change, full-screen and progress-layout code.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import app.layout.ScaleUtils;
import cn.garmevio.tianutils.ScreenUtils2;
import com.elnenor.musictemplate.previewEdit.activity.PreViewActivity;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预览界面
 */

@SuppressLint("ViewConstructor")
public class PreviewLayout extends FrameLayout {

    /**
     * Supplies the player view that gets scaled, and is called to hide or show system UI, export,
     * pause and exit.
     */
    protected PreViewActivity activity;
    private PreviewToolbar toolbar;
    private LayoutParams layoutParams;
    public PreviewEditLayout bottomLayout;
    /**
     * A new animator replaces this field on each fade-out, and nothing cancels the old one.
     */
    private ValueAnimator fadeAnimator;
    public LoadingView2 videoView;
    public SpecialEffectPreviewView specialEffectView;
    //用于进度控制的View
    public PlayControlView playControlView;
    //加载界面View
    public SaveLoadingLayout loadingLayout;
    private BackConfirmDialog saveDialog;

    /**
     * Set from outside through setPreViewLayoutCallback. Only the bottom-layout handlers for text
     * finish, random, music and skip check it for null, so it must be set before any other child
     * event fires.
     */
    private PreviewLayoutCallback layoutCallback;
    private PlayControlView.PlayControlCallback playControlCallback;
    private PreviewToolbar.PreviewToolbarCallback toolbarCallback;
    private PreviewEditLayout.BottomLayoutCallback bottomCallback;
    private SpecialEffectPreviewView.EffectViewCallback specialEffectCallback;
    private SeekBarView.SeekBarCallback seekBarCallback;
    private BackConfirmDialog.BackDialogListener dialogCallback;

    /**
     * Stays null until setData finds a template or the toolbar reports a ratio change. The
     * full-screen layout and the saving-progress frame both read it.
     */
    private PictureRatio ratio;

    /**
     * The shared top offset of the effect overlay and the play control in normal mode. It is also
     * passed to the loading layout as the top position of the frame.
     */
    private int topMargin = ScaleUtils.scaleToHeight1280(98);

    //初始化入口Activity，各个子View和回调
    public PreviewLayout(Context context, PreViewActivity activity) {
        super(context);
        this.activity = activity;
        // Callbacks must exist before initChildViews hands them to the children; in the reverse
        // order every child would receive null.
        initCallbacks();
        initChildViews();
    }

    //缩小播放画面，结束后显示保存进度
    private void enterPreview(final long time){
        // Gives the progress loader the music length before it is started at the end of the shrink
        // animation.
        loadingLayout.progressView.setMusicTime(time);
        float width=activity.playerView.getWidth();
        float height=activity.playerView.getHeight();
        float scaleX; float scaleY;
        //以画面中心为缩放中心
        float left=activity.playerView.getWidth()/2.0f;
        float top=activity.playerView.getHeight()/2.0f;
        //根据不同尺寸，计算需要的缩放尺寸
        if(width>=height){
            scaleX=ScaleUtils.scaleToWidth720(440)/width;
            scaleY=ScaleUtils.scaleToWidth720(440)/width;
        }else{
            scaleY=ScaleUtils.scaleToHeight1280(440)/height;
            scaleX=ScaleUtils.scaleToHeight1280(440)/height;
        }
        // Copies of the factors, captured by the listener below to compute the shrunken size.
        final float finalScaleX=scaleX;
        final float finalScaleY=scaleY;
        //缩放动画
        ScaleAnimation scaleAnimation=new ScaleAnimation(1,scaleX,1,scaleY,left,top);
        scaleAnimation.setDuration(360);
        // Keeps the view drawn at its shrunken size after the animation ends; resetViews undoes
        // this with clearAnimation.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Sizes the progress frame to the shrunken picture and starts the export only once
                // the shrink has finished.
                loadingLayout.layoutProgress(topMargin, activity.playerView.getHeight(), activity.playerView.getWidth()*finalScaleX ,activity.playerView.getHeight()*finalScaleY,ratio);
                loadingLayout.setVisibility(VISIBLE);
                activity.exportVideo();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        activity.playerView.startAnimation(scaleAnimation);
        // A second instance with the same values, so the effect overlay shrinks in step with the
        // player.
        ScaleAnimation scaleAnimationBottom=new ScaleAnimation(1,scaleX,1,scaleY,left,top);
        scaleAnimationBottom.setDuration(360);
        scaleAnimationBottom.setFillAfter(true);
        specialEffectView.startAnimation(scaleAnimationBottom);
    }

    //全屏切换：隐藏或显示工具栏与底部栏，按画面比例布局播放区域
    private void setExportMode(boolean isExport) {
        if (isExport) {
            activity.hideSystemUi();
            toolbar.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
            // Square and portrait ratios stay upright and are centred. Every other ratio,
            // including a null ratio, takes the rotated branch.
            if(ratio == PictureRatio.RATIO_WH_1_1 || ratio == PictureRatio.RATIO_WH_3_4 || ratio == PictureRatio.RATIO_WH_9_16){
                //方形和竖向比例不旋转
                LayoutParams params = (LayoutParams) playControlView.getLayoutParams();
                params.gravity = Gravity.CENTER;
                // The upright views get the screen height as width and the screen width minus the
                // navigation bar as height.
                params.width = ScreenUtils2.screenHeight;
                params.height = ScreenUtils2.screenWidth - ScreenUtils2.getNavBarHeight(getContext());
                params.topMargin = 0;
                playControlView.setLayoutParams(params);
                params = (LayoutParams) specialEffectView.getLayoutParams();
                params.gravity = Gravity.CENTER;
                params.width = ScreenUtils2.screenHeight;
                params.height = ScreenUtils2.screenWidth - ScreenUtils2.getNavBarHeight(getContext());
                params.topMargin = 0;
                specialEffectView.setLayoutParams(params);
                specialEffectView.updateFrameSize(true);
            }else{
                //其余比例旋转90度显示
                playControlView.setRotation(90);
                LayoutParams params = (LayoutParams) playControlView.getLayoutParams();
                params.gravity = Gravity.CENTER;
                // Width and height are the reverse of the upright branch, so after the 90 degree
                // turn the view covers the same screen rectangle.
                params.width = ScreenUtils2.screenWidth - ScreenUtils2.getNavBarHeight(getContext());
                params.height = ScreenUtils2.screenHeight;
                params.topMargin = 0;
                playControlView.setLayoutParams(params);
                specialEffectView.setRotation(90);
                params = (LayoutParams) specialEffectView.getLayoutParams();
                params.gravity = Gravity.CENTER;
                params.width = ScreenUtils2.screenWidth - ScreenUtils2.getNavBarHeight(getContext());
                params.height = ScreenUtils2.screenHeight;
                params.topMargin = 0;
                specialEffectView.setLayoutParams(params);
                specialEffectView.updateFrameSize(true);
            }

        } else {
            activity.showSystemUi();
            toolbar.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);
            // Clears any rotation from a rotated full-screen layout before restoring the normal
            // sizes, which match those set in initChildViews.
            playControlView.setRotation(0);
            LayoutParams params = (LayoutParams) playControlView.getLayoutParams();
            params.gravity = Gravity.NO_GRAVITY;
            params.width = ScreenUtils2.squareSize;
            // The play control is 15 scaled units taller than the effect overlay, as at creation.
            params.height = params.width + ScaleUtils.scaleToHeight1280(15) ;
            params.topMargin =topMargin;
            playControlView.setLayoutParams(params);
            specialEffectView.setRotation(0);
            params = (LayoutParams) specialEffectView.getLayoutParams();
            params.gravity = Gravity.NO_GRAVITY;
            params.width = ScreenUtils2.squareSize;
            params.height = params.width ;
            params.topMargin =topMargin;
            specialEffectView.setLayoutParams(params);
            specialEffectView.updateFrameSize(false);
        }
    }

    //各子View回调的处理，转发给外部回调
    private void initCallbacks() {
        toolbarCallback = new PreviewToolbar.PreviewToolbarCallback() {
            @Override
            public void onBackClick(PreviewToolbar toolbar) {
                // The back click is forwarded as onToolbarShow, and the save click below as
                // onToolbarHide.
                layoutCallback.onToolbarShow();
            }

            @Override
            public void onSaveClick(PreviewToolbar toolbar) {
                layoutCallback.onToolbarHide();
            }

            @Override
            public boolean canSave() {
                // Saving is allowed only when the outer callback reports that playback can start.
                return layoutCallback.canPlay();
            }

            @Override
            public void onRatioChanged(PictureRatio ratio) {
                // The ratio is stored before it is forwarded so that later full-screen and
                // progress layouts use the new one.
                PreviewLayout.this.ratio = ratio;
                specialEffectView.setFrame(ratio);
                layoutCallback.onRatioChanged(ratio);
            }
        };

        bottomCallback = new PreviewEditLayout.BottomLayoutCallback() {
            @Override
            public void onTextEditFinished() {
                if (layoutCallback != null) {
                    layoutCallback.onFinishEdit();
                }
            }

            @Override
            public void onRandomClick() {
                if (layoutCallback != null) {
                    layoutCallback.onReady();
                }
            }

            @Override
            public void onMusicSelected(MusicRhythmData data, Integer index) {
                if (layoutCallback != null) {
                    layoutCallback.onMusicSelected(data, index);
                    // The progress bar duration is updated only when an outer callback exists,
                    // together with the forwarded selection.
                    setMusicDuration(data.templateData.duration);
                }
            }

            @Override
            public void onPanelChanged(boolean isVisible, boolean isAnimate) {
                // Showing or hiding the edit panel changes the toolbar's visibility, with or
                // without animation.
                toolbar.setToolbarVisible(isVisible, isAnimate);
            }

            @Override
            public void onSkipClick() {
                if (layoutCallback != null) {
                    layoutCallback.onBottomAction();
                }
            }

            @Override
            public void onAdjustAnimStart(int oldindex, boolean isMusic, float xRate) {
                layoutCallback.onTabToggle(oldindex, isMusic, xRate);
            }

            @Override
            public void onAdjustAnimating(int index, float old, float now) {
                layoutCallback.onTabScale(index, old, now);
            }

            @Override
            public void onTextConfirmed(PreviewEditLayout layout, ArrayList<String> texts) {
                // 替换当前展示文字
                specialEffectView.setCurTexts(texts);
            }

            @Override
            public void onChangePicClick(PreviewEditLayout layout) {
                layoutCallback.onMusicEdit();
            }

            @Override
            public void onReviseClick(PreviewEditLayout layout) {
                // The boolean result of the forwarded call is discarded; the same applies in
                // onAdjustBack.
                layoutCallback.isExporting();
            }

            @Override
            public void onAdjustBack() {
                layoutCallback.isMenuOpen();
            }

            @Override
            public void onItemChanged(int index) {
                layoutCallback.onSelectTab(index);
            }
        };

        playControlCallback = new PlayControlView.PlayControlCallback() {
            @Override
            public void onStart() {
                layoutCallback.onPlayStart();
            }

            @Override
            public void onStop() {
                layoutCallback.onPlayStop();
            }

            @Override
            public void onFullScreenToggle(boolean isFull) {
                // The outside is told first, then the play control and overlay are laid out for
                // full screen or normal mode.
                layoutCallback.onPlayStateChanged(isFull);
                setExportMode(isFull);
            }
        };

        specialEffectCallback = new SpecialEffectPreviewView.EffectViewCallback() {
            @Override
            public void onControlAction() {
                // A control action on the overlay opens the edit panel of the bottom layout.
                bottomLayout.editView.showEditLayout();
            }
        };

        seekBarCallback = new SeekBarView.SeekBarCallback() {
            @Override
            public void onSeekProgress(float value) {
                layoutCallback.onSeek(value);
            }

            @Override
            public void onSeekEnd() {
                // The end of a seek is forwarded as onSeekBegin.
                layoutCallback.onSeekBegin();
            }
        };

        dialogCallback = new BackConfirmDialog.BackDialogListener() {
            @Override
            public void onCancel() {
                saveDialog.dismiss();
            }

            @Override
            public void onContinue() {
                // The dialog is dismissed before the activity leaves editing.
                saveDialog.dismiss();
                activity.exitEdit();
            }
        };
    }

    private void initChildViews() {
        // Children are added bottom to top in this order: overlay, play control, bottom layout,
        // toolbar, loading layout, and then the loading view added in initVideoAndDialog.
        specialEffectView = new SpecialEffectPreviewView(getContext());
        specialEffectView.setSpecialEffectViewWrapCallback(specialEffectCallback);
        layoutParams = new LayoutParams(ScreenUtils2.squareSize, ScreenUtils2.squareSize);
        layoutParams.topMargin = topMargin;
        addView(specialEffectView, layoutParams);


        playControlView = new PlayControlView(getContext(), activity);
        playControlView.setPlayControlViewCallBack(playControlCallback);
        // The progress bar inside the play control accepts drags, and each drag is reported
        // through seekBarCallback.
        playControlView.progressView.setSeekable(true);
        playControlView.progressView.setSeekBarCallback(seekBarCallback);
        layoutParams = new LayoutParams(ScreenUtils2.squareSize, ScreenUtils2.squareSize + ScaleUtils.scaleToHeight1280(15));
        layoutParams.topMargin = topMargin;
        addView(playControlView, layoutParams);

        bottomLayout = new PreviewEditLayout(getContext(), this);
        bottomLayout.setBottomLayoutCallBack(bottomCallback);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(bottomLayout, layoutParams);

        toolbar = new PreviewToolbar(getContext(), activity);
        toolbar.setToolbarCallBack(toolbarCallback);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(toolbar, layoutParams);

        loadingLayout = new SaveLoadingLayout(getContext());
        // Stays hidden until the shrink animation in enterPreview ends.
        loadingLayout.setEnabled(true);
        loadingLayout.setVisibility(GONE);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(loadingLayout, layoutParams);

        initVideoAndDialog();
    }

    private void initVideoAndDialog() {
        // Added last, so it draws above every other child.
        videoView = new LoadingView2(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(videoView, layoutParams);

        // The dialog is not a child view; it is shown from showSaveDialog.
        saveDialog = new BackConfirmDialog(getContext());
        saveDialog.setListener(dialogCallback);
    }

    //淡出动画，让工具栏、底部编辑区和播放控制同时淡出
    private void fadeOutPreview(){
        fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeAnimator.setDuration(240);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // One alpha value drives all three views, so they fade together from 1 to 0 over
                // 240 ms.
                float alpha = (float) animation.getAnimatedValue();
                toolbar.setAlpha(alpha);
                bottomLayout.setAlpha(alpha);
                playControlView.setAlpha(alpha);
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At alpha 0 the views are also removed from layout; resetViews restores both
                // alpha and visibility.
                toolbar.setVisibility(GONE);
                bottomLayout.setVisibility(GONE);
                playControlView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.start();
    }

    //正在加载时隐藏加载状态
    public void stopVideo() {
        // Loading is hidden only if it is showing at that moment.
        if (videoView.isLoading()) {
            videoView.hideLoading();
        }
    }


    public void showPreview(final long time) {
        // The 240 ms fade and the 360 ms shrink start together, so the controls have gone before
        // the export begins.
        fadeOutPreview();
        enterPreview(time);
    }


    public void setVideoPlaying(boolean isStart) {
        videoView.setLoadingVisible(isStart);
    }

    public boolean isBottomVisible(){
        // Returns the bottom layout's back-press result, not a visibility check.
        return bottomLayout.onBackPressed();
    }

    //重置状态，返回到预览初始状态
    public void resetViews() {
        toolbar.setAlpha(1);
        toolbar.setVisibility(VISIBLE);
        bottomLayout.setAlpha(1);
        bottomLayout.setVisibility(VISIBLE);
        playControlView.setAlpha(1);
        playControlView.setVisibility(VISIBLE);

        // show() makes the text visible and resets the loader's progress, and then the whole
        // layout is hidden until the next save.
        loadingLayout.show();
        loadingLayout.setVisibility(GONE);

        // Removes the kept shrink on both views so they draw at full size again.
        activity.playerView.clearAnimation();
        specialEffectView.clearAnimation();
    }

    //隐藏保存加载状态
    public void hideLoading() {
        loadingLayout.hide();
    }

    public void showSaveDialog(){
        //显示Dialog
        activity.pauseIfNeeded();
        saveDialog.show();
    }

    public void setCurTime(long curTime){
        // The same time goes to the effect overlay and to the progress bar so they stay in sync.
        specialEffectView.setCurTime(curTime);
        playControlView.progressView.setCurTime(curTime);
    }

    //刚初始化后，需要同步各种变量到当前状态
    public void setData(HashMap<String,Object> editDatas){
        //设置时长,尺寸
        Object object= editDatas.get("musicTemplate");
        if(object instanceof MusicRhythmData){
             //设置尺寸的变化
             MusicRhythmData rhythmData=(MusicRhythmData)object;
             toolbar.setRatio(rhythmData.getRatio());
             ratio=rhythmData.getRatio();
             specialEffectView.setFrame(rhythmData.getRatio());
             playControlView.progressView.setDuration(rhythmData.templateData.duration);
         }
        bottomLayout.setData(editDatas);
    }

    //总时长设置
    public void setMusicDuration(long duration){
            // Only the progress bar's total is changed, for example after a new music track is
            // chosen.
            playControlView.progressView.setDuration(duration);
    }


    //子View事件转发给外部的回调接口
    public interface PreviewLayoutCallback {
        void onReady();
        void onToolbarShow();
        void onToolbarHide();
        //开始播放视频
        void onPlayStart();
        //执行Seek操作
        void onSeek(float rate);
        //结束播放视频
        void onPlayStop();
        //全屏切换
        void onPlayStateChanged(boolean fullMode);
        void onFinishEdit();
        void onBottomAction();
        //当前尺寸改变
        void onRatioChanged(PictureRatio ratio);
        boolean isMenuOpen();
        void onSelectTab(int index);
        void onTabScale(int index, float old, float now);
        void onTabToggle(int oldIndex, boolean isMusic, float xRate);
        void onSeekBegin();
        boolean isExporting();
        boolean canPlay();
        void onMusicEdit();
        //音频选择
        void onMusicSelected(MusicRhythmData data, Integer musicId);
    }

    public void setPreViewLayoutCallback(PreviewLayoutCallback callback) {
        // Replaces any earlier callback.
        this.layoutCallback = callback;
    }

    public void setSpecialEffectViewEnable(boolean value){
        // While the overlay is in editing mode the play control is removed from layout, so it
        // cannot take touches over it.
        if(value){
            playControlView.setVisibility(GONE);
            specialEffectView.setEditing(true);
        }else{
            playControlView.setVisibility(VISIBLE);
            specialEffectView.setEditing(false);
        }

    }
}
