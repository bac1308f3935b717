/*
 * Shows a cover image with a loading spinner over the player until the first video frame arrives,
 * sizes the view to the video's aspect ratio, and passes player state changes on to one listener.
 * setCoverPath shows the cover and spinner and loads the bitmap with Glide. The bitmap's width and
 * height go into onVideoSizeChange, which stores the size, triggers a new layout, passes the size
 * to the optional MaskImageView and notifies the listener. onPlayStateChanged maps player states
 * to listener calls and hides the cover and spinner on the first frame. The base class's seek,
 * volume, brightness, progress, mode and click hooks are left empty here.
 */
package com.elnenor.musictemplate.templateList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.interphoto2.R;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.communityplayer.BaseVideoPlayerController;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.ScreenMode;
import com.elnenor.musictemplate.templateList.view.MaskImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class TemplateVideoPlayer extends BaseVideoPlayerController {

    /**
     * Callbacks come from onPlayStateChanged, except onVideoSizeChanged, which comes from
     * onVideoSizeChange and so also fires when a cover bitmap finishes loading.
     */
    public interface OnPlayStateListener{
        void onPrepared();
        void onComplete();
        void onError();
        void onFirstFrameStart();
        void onVideoSizeChanged();
    }

    /**
     * Visible from setCoverPath until the first frame state arrives.
     */
    private ImageView coverView;
    private ProgressBar loadingView;
    private View maskView;
    /**
     * Optional view that receives the same width and height as this player; while it is null, only
     * this view resizes.
     */
    private MaskImageView adjustShape;

    /**
     * Both are zero until a size is reported, and onMeasure keeps the parent's sizes while either
     * one is zero.
     */
    private int videoWidth,videoHeight;

    private OnPlayStateListener playStateListener;

    /**
     * Kept so that the next setCoverPath can clear the previous Glide request, which stops an
     * older cover from arriving after a newer one.
     */
    private CustomTarget<Bitmap> coverTarget;

    public TemplateVideoPlayer(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Children are added in the order cover, mask, spinner, so each one draws over the one before
     * it: the mask covers the cover image and the spinner sits on top.
     */
    private void initViews(){
        coverView = new ImageView(getContext());
        coverView.setVisibility(GONE);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        coverParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(coverView,coverParams);

        maskView = new View(getContext());
        maskView.setBackgroundResource(R.drawable.template_list_video_bg_mask);
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        maskParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(maskView,maskParams);

        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(GONE);
        loadingView.setIndeterminateDrawable(getResources().getDrawable(R.drawable.video_loading_progress));
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ScreenUtils.toPx(96),ScreenUtils.toPx(96));
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView,loadingParams);
    }

    /**
     * This hook and the other empty overrides down to onViewClick do nothing here, so this
     * controller shows no seek, volume, brightness or progress UI of its own.
     */
    @Override
    protected void reset() {

    }

    @Override
    protected void hideChangePosition() {

    }

    @Override
    protected void hideChangeVolume() {

    }

    @Override
    protected void hideChangeBrightness() {

    }

    @Override
    protected void showChangePosition(long duration, int newPosition) {

    }

    @Override
    protected void showChangeVolume(int newVolume) {

    }

    @Override
    protected void showChangeBrightness(int newBrightness) {

    }

    @Override
    protected void updateProgress() {

    }

    @Override
    protected void onPlayModeChanged(ScreenMode currentMode) {

    }

    @Override
    protected void onMuteModeChanged(boolean isMute, boolean isManual) {

    }

    @Override
    protected void onViewClick() {

    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // The stored size only takes effect in onMeasure, so a new layout pass is requested here.
        requestLayout();
        if(adjustShape != null){
            adjustShape.setVideoSize(videoWidth,videoHeight);
        }
        if(playStateListener != null){
            playStateListener.onVideoSizeChanged();
        }
    }

    /**
     * Left empty; covers are loaded through setCoverPath instead.
     */
    @Override
    public void loadCoverImage(String url) {

    }

    /**
     * Only the error, prepared, first-frame and completed states are handled; other values are
     * ignored. Without a listener nothing runs at all, including hiding the cover and spinner on the
     * first frame.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        if(playStateListener != null){
            switch (playState){
                case CommunityVideoPlayerView.STATE_ERROR:
                    playStateListener.onError();
                    break;
                case CommunityVideoPlayerView.STATE_PREPARED:
                    playStateListener.onPrepared();
                    break;
                case CommunityVideoPlayerView.STATE_FIRST_FRAME:
                    coverView.setVisibility(GONE);
                    loadingView.setVisibility(GONE);
                    playStateListener.onFirstFrameStart();
                    break;
                case CommunityVideoPlayerView.STATE_COMPLETED:
                    playStateListener.onComplete();
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Scales one side to fit the other and keeps the measure modes. For example, with
        // 1080x1920 offered and a 720x1280 video (portrait), width = 720*1920/1280 = 1080. With a
        // 1920x1080 video and width 1080, height = 1080*1080/1920 = 607 after integer division. A
        // square video takes the else branch, so its height equals the width.
        if(videoWidth > 0 && videoHeight > 0){
            if(videoHeight > videoWidth){
                width = videoWidth * height/videoHeight;
            }else{
                height = videoHeight * width/videoWidth;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdjustShape(MaskImageView adjustShape){
        this.adjustShape = adjustShape;
    }

    /**
     * Each call resets the cover to blank with the spinner showing. When the bitmap arrives, its
     * size is applied as the video size, so the view takes the cover's aspect ratio before any
     * video plays.
     */
    public void setCoverPath(String coverPath){
        coverView.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        coverView.setImageDrawable(null);
        if(coverTarget != null){
            Glide.with(getContext()).clear(coverTarget);
        }
        coverTarget = Glide.with(getContext()).asBitmap().load(coverPath).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                coverView.setImageBitmap(resource);
                if(resource != null){
                    onVideoSizeChange(resource.getWidth(),resource.getHeight());
                }
            }
        });
    }

    /**
     * Holds only one listener, and a new call replaces the old one. With a null listener, no
     * callbacks run and the cover is not hidden on the first frame.
     */
    public void setmOnPlayStateChangedListener(OnPlayStateListener listener){
        playStateListener = listener;
    }
}
