/*
 * Overlay controller for a Vlog list player that stacks a cover image, a dimming mask and a
 * centred play icon over the video. A click acts on the status field: it starts from the initial
 * state, restarts when paused, pauses while playing, and is ignored while loading. Player state
 * callbacks set that status and the visuals, show or hide the cover, and report start and error to
 * an optional listener. Gesture, volume, brightness and progress hooks of the base controller do
 * nothing here.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.elnenor.communityplayer.BaseVideoPlayerController;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.ScreenMode;
import com.bumptech.glide.Glide;

import app.res3.AnimResources;
import app.res3.DrawableIds;

/**
 * @Description：VLog播放控制
 */
public class VLogPlayerController extends BaseVideoPlayerController {

    private VLogCoverView coverView; //视频封面
    private ImageView playIcon; //播放图标
    private View maskView; //蒙版
    private RelativeLayout.LayoutParams layoutParams;
    private View.OnClickListener clickListener;
    /**
     * Optional; every call site checks it for null. It hears onStart on user-triggered starts and
     * onError when the player reports an error.
     */
    private VLogControlListener controlListener; //控制器状态监听

    public interface VLogControlListener {
        void onError();
        void onStart();
    }

    public void setVLogControlListen(VLogControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public VLogPlayerController(@NonNull Context context) {
        super(context);
        // The listener must exist before initViews, because initViews attaches it to this view.
        initClickListener();
        initViews();
    }

    /**
     * Mirrors the codes of setControlStatus: 0 not played, 1 loading, 2 paused, 3 playing.
     */
    private int status = 0;

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == 0) { //初始状态
                    setControlStatus(1);
                    status = 1;
                    mCommunityVideoPlayer.start(true);
                    if (null != controlListener)
                        controlListener.onStart();

                } else if (status == 2) { //暂停状态
                    setControlStatus(1);
                    status = 1;
                    mCommunityVideoPlayer.restart();
                    if (null != controlListener)
                        controlListener.onStart();

                } else if (status == 3) { //播放状态
                    // Status is not changed here; it moves to 2 when the player reports a paused
                    // state through onPlayStateChanged.
                    mCommunityVideoPlayer.pause();
                }
            }
        };
    }

    private void initViews() {
        setOnClickListener(clickListener);

        //视频封面
        coverView = new VLogCoverView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Children are added cover first, then mask, then icon, so each draws over the one before
        // it.
        addView(coverView, layoutParams);

        //蒙版
        maskView = new View(getContext());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(maskView, layoutParams);

        //播放图标
        playIcon = new ImageView(getContext());
        playIcon.setImageResource(DrawableIds.ic_vlog_list_play);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playIcon, layoutParams);
    }

    /**
     * 设置控制状态
     *
     * @param status 状态：0 未播放 1 加载中 2 已暂停 3 播放中
     */
    public void setControlStatus(int status) {
        // Only the visuals change here; the status field is updated separately by the callers in
        // this class, so outside callers leave it unchanged.
        switch (status) {
            case 0: //未播放
                playIcon.clearAnimation();
                playIcon.setImageResource(DrawableIds.ic_vlog_list_play);
                maskView.setBackgroundColor(0x34000000);
                break;
            case 1: //加载中
                playIcon.clearAnimation();
                // The loading animation is started on the icon, and the other states clear it
                // first so it does not keep spinning.
                Animation mAnim = AnimationUtils.loadAnimation(getContext(), AnimResources.anim_vlog_list_loading);
                playIcon.startAnimation(mAnim);
                maskView.setBackgroundColor(0x34000000);
                playIcon.setImageResource(DrawableIds.ic_vlog_list_loading);
                break;
            case 2: //已暂停
                playIcon.clearAnimation();
                maskView.setBackgroundColor(0x34000000);
                playIcon.setImageResource(DrawableIds.ic_vlog_list_play);
                break;
            case 3: //播放中
                playIcon.clearAnimation();
                playIcon.setVisibility(View.GONE);
                maskView.setBackgroundColor(Color.TRANSPARENT);
                // Playing returns early so the icon stays hidden, while states 0 to 2 all reach
                // the shared line below that makes it visible again; unknown codes change nothing.
                return;
            default:
                return;
        }
        playIcon.setVisibility(VISIBLE);
    }

    @Override
    protected void hideChangeBrightness() {

    }

    @Override
    protected void hideChangePosition() {

    }

    @Override
    protected void hideChangeVolume() {

    }

    /**
     * 加载封面
     *
     * @param url 封面地址
     */
    @Override
    public void loadCoverImage(String url) {
        // Glide loads the image into the cover view using this view's context.
        Glide.with(getContext()).load(url).into(coverView);
    }

    @Override
    protected void onMuteModeChanged(boolean mute, boolean byUser) {

    }

    @Override
    protected void onPlayModeChanged(ScreenMode screenMode) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // No break follows, so an error also runs the paused handling and shows the play icon
            // with status 2.
            case CommunityVideoPlayerView.STATE_ERROR: //出错
                if (null != controlListener) {
                    controlListener.onError();
                }
            case CommunityVideoPlayerView.STATE_PAUSED:
            case CommunityVideoPlayerView.STATE_BUFFERING_PAUSED:
                setControlStatus(2);
                status = 2;
                break;
            // The completed state also brings the cover back.
            case CommunityVideoPlayerView.STATE_COMPLETED:
                // Also shows the cover again, which a plain pause does not do.
                coverView.setVisibility(VISIBLE);
                setControlStatus(2);
                status = 2;
                break;
            case CommunityVideoPlayerView.STATE_PLAYING:
            case CommunityVideoPlayerView.STATE_BUFFERING_PLAYING:
                // The cover hides only once the player reports playing or buffering while playing.
                // States not listed leave the controls unchanged.
                coverView.setVisibility(GONE);
                setControlStatus(3);
                status = 3;
                break;
        }
    }

    @Override
    protected void onViewClick() {

    }

    @Override
    protected void reset() {
        // Returns to the initial state, so the next click goes through start rather than restart.
        setControlStatus(0);
        coverView.setVisibility(VISIBLE); //显示封面
        status = 0;
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {

    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {

    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {

    }

    @Override
    protected void updateProgress() {

    }
}
