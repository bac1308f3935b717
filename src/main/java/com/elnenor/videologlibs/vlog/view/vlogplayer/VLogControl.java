/*
 * A tap-to-play overlay for a list video player that stacks a cover image, a translucent mask and
 * a centered play or loading icon. Taps and player state callbacks both drive a private status
 * field, and setControlStatus maps each status to a look for the icon and the mask. A tap on the
 * idle, paused or ended look starts or restarts playback and shows a spinning loading icon, and a
 * tap while playing asks the player to pause. Player callbacks then move it to the playing look,
 * with icon and cover hidden, or back to the play icon. reset returns it to idle.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.elnenor.communityplayer.BaseVideoPlayerController;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.ScreenMode;
import com.bumptech.glide.Glide;

import vlog.res.table.AnimIds;
import vlog.res.table.DrawableIds;

public class VLogControl extends BaseVideoPlayerController {
    private CoverWithBgColorView coverView;
    private ImageView playIcon;
    private View maskView;
    /**
     * NORMAL is idle before the first play and THREE2FOUR waits for playback after a tap.
     * THREE2FOUR_SUCCESS shows the play icon after a pause, completion or error, and FOUR2THREE is
     * playing.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_THREE2FOUR = 1;
    private static final int STATUS_THREE2FOUR_SUCCESS = 2;
    private static final int STATUS_FOUR2THREE = 3;
    private int status = STATUS_NORMAL;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * One listener is built in the constructor and set on the whole controller, so a tap anywhere
     * on it reaches the status switch.
     */
    private OnClickListener clickListener;
    /**
     * Optional: every call is null-checked, so playback works with no listener set.
     */
    private ControlListener controlListener;


    /**
     * onStart fires on each tap that starts or restarts playback, and onError fires when the
     * player reports STATE_ERROR.
     */
    public interface ControlListener{
        void onStart();
        void onError();
    }

    public VLogControl(@NonNull Context context) {
        super(context);
        // The listener must exist before initViews hands it to setOnClickListener; swapping these
        // two calls would register null.
        initClickListener();
        initViews();
    }

    private void initClickListener(){
        clickListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the status is THREE2FOUR (waiting for playback) matches no branch,
                // so repeated taps during loading are ignored.
                if(status==STATUS_NORMAL){
                    setControlStatus(STATUS_THREE2FOUR);
                    status=STATUS_THREE2FOUR;
                    mCommunityVideoPlayer.start(true);
                    if(controlListener!=null) controlListener.onStart();
                }else if(status==STATUS_FOUR2THREE){
                    // Only the player is asked here; the status stays FOUR2THREE until
                    // onPlayStateChanged reports STATE_PAUSED.
                    mCommunityVideoPlayer.pause();
                }else if(status==STATUS_THREE2FOUR_SUCCESS){
                    // Reached after a pause, completion or error. The loading look and onStart
                    // follow as on the first tap, but the player gets restart() instead of
                    // start(true).
                    setControlStatus(STATUS_THREE2FOUR);
                    status=STATUS_THREE2FOUR;
                    mCommunityVideoPlayer.restart();
                    if(controlListener!=null) controlListener.onStart();
                }
            }
        };
    }

    private void initViews(){
        setOnClickListener(clickListener);
        coverView=new CoverWithBgColorView(getContext());
        // Each child gets a new params object, because the field is reassigned and each view keeps
        // the one it was given.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Children are added back to front: cover, then the mask over it, then the icon on top,
        // and this order sets the draw order.
        addView(coverView,layoutParams);

        maskView=new View(getContext());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(maskView,layoutParams);

        playIcon=new ImageView(getContext());
        playIcon.setImageResource(DrawableIds.ic_vlog_list_play);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playIcon,layoutParams);
    }

    /**
     * Only the error, playing, paused, buffering and completed states change anything. Other values
     * leave both the views and status as they were. STATE_ERROR reports onError before showing the
     * play icon.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case CommunityVideoPlayerView.STATE_ERROR:
                if(controlListener!=null) controlListener.onError();
                setControlStatus(STATUS_THREE2FOUR_SUCCESS);
                status=STATUS_THREE2FOUR_SUCCESS;
                break;
            case CommunityVideoPlayerView.STATE_PLAYING:
            case CommunityVideoPlayerView.STATE_BUFFERING_PLAYING:
                // The cover is hidden so the video shows through; only STATE_COMPLETED or reset()
                // make it visible again.
                coverView.setVisibility(GONE);
                setControlStatus(STATUS_FOUR2THREE);
                status=STATUS_FOUR2THREE;
                break;
            case CommunityVideoPlayerView.STATE_PAUSED:
                setControlStatus(STATUS_THREE2FOUR_SUCCESS);
                status=STATUS_THREE2FOUR_SUCCESS;
                break;
            case CommunityVideoPlayerView.STATE_BUFFERING_PAUSED:
                setControlStatus(STATUS_THREE2FOUR_SUCCESS);
                status=STATUS_THREE2FOUR_SUCCESS;
                break;
            case CommunityVideoPlayerView.STATE_COMPLETED:
                coverView.setVisibility(VISIBLE);
                setControlStatus(STATUS_THREE2FOUR_SUCCESS);
                status=STATUS_THREE2FOUR_SUCCESS;
                break;
        }
    }

    public void setControlStatus(int status){
        // This switch only changes views. Every caller in this class sets the status field right
        // after calling it; the parameter shadows that field.
        switch (status){
            case STATUS_NORMAL:
                playIcon.clearAnimation();
                playIcon.setImageResource(DrawableIds.ic_vlog_list_play);
                // 0x34000000 is a translucent black in ARGB. Only FOUR2THREE clears the mask to
                // fully transparent.
                maskView.setBackgroundColor(0x34000000);
                playIcon.setVisibility(VISIBLE);
                break;
            case STATUS_THREE2FOUR:
                playIcon.clearAnimation();
                // clearAnimation runs first, so only one spinner animation runs even when this
                // state is entered twice. The animation is reloaded from resources each time.
                Animation mAnimation= AnimationUtils.loadAnimation(getContext(), AnimIds.anim_vlog_list_loading);
                playIcon.startAnimation(mAnimation);
                maskView.setBackgroundColor(0x34000000);
                playIcon.setImageResource(DrawableIds.ic_vlog_list_loading);
                playIcon.setVisibility(VISIBLE);
                break;
            case STATUS_THREE2FOUR_SUCCESS:
                playIcon.clearAnimation();
                maskView.setBackgroundColor(0x34000000);
                playIcon.setImageResource(DrawableIds.ic_vlog_list_play);
                playIcon.setVisibility(VISIBLE);
                break;
            case STATUS_FOUR2THREE:
                playIcon.clearAnimation();
                maskView.setBackgroundColor(0);
                playIcon.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void loadCoverImage(String url) {
        // Glide loads the URL into the cover asynchronously, with the request tied to this view's
        // context.
        Glide.with(getContext()).load(url).into(coverView);
    }

    public void setVLogControlListen(ControlListener listen){
        this.controlListener=listen;
    }

    @Override
    protected void reset() {
        setControlStatus(STATUS_NORMAL);
        // The cover must come back here because the playing states hide it.
        coverView.setVisibility(VISIBLE);
        status=STATUS_NORMAL;
    }

    /**
     * The remaining overrides are empty. This controller shows no progress, volume, brightness or
     * seek UI, and it ignores screen-mode and mute changes.
     */
    @Override
    protected void updateProgress() {
    }

    @Override
    protected void onPlayModeChanged(ScreenMode screenMode) {
    }

    @Override
    protected void onMuteModeChanged(boolean mute, boolean byUser) {
    }

    @Override
    protected void onViewClick() {
    }

    @Override
    protected void showChangeVolume(int newVolume) {
    }

    @Override
    protected void hideChangeVolume() {

    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {

    }

    @Override
    protected void hideChangeBrightness() {

    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {

    }

    @Override
    protected void hideChangePosition() {

    }
}
