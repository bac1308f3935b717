/*
 * Plays one video full screen from a VideoPlayInfo passed in the "VIDEOINFO" intent extra,
 * choosing the player type from the video URL. The activity's hashCode is the page ID on the
 * player view and on every CommunityVideoPlayerManager call, so the pause, resume and release in
 * the lifecycle methods reach this page's player. The screen closes with a fade on back press, or
 * when a CLOSE_VIDEOPLAY event arrives through EventBus2. The listener is registered at the end of
 * onCreate and unregistered in onDestroy.
 */
package com.velrivex.common.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.res2.AnimResources;

import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.PlayerType;
import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.controller.CommunityPlayerController;
import com.elnenor.communityplayer.myinterface.IAutoPlay;
import com.velrivex.framework.EventBus2;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;

public class AutoPlayActivity extends AppCompatActivity implements IAutoPlay {

    private CommunityVideoPlayerView playerView;

    /**
     * Reacts only to CLOSE_VIDEOPLAY; every other event id passing through EventBus2 is ignored.
     */
    EventBus2.EventListener videoEventListener = new EventBus2.EventListener() {

        @Override
        public void onEvent(EventId event, Object[] params) {
            if(event == EventId.CLOSE_VIDEOPLAY){
                finishWithAnimation();
            }
        }
    };

    /**
     * overridePendingTransition runs right after finish so that this exit uses the alpha fade
     * animations instead of the default window transition.
     */
    public void finishWithAnimation() {
        finish();
        overridePendingTransition(AnimResources.anim_alpha_in, AnimResources.anim_alpha_out);
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CommonUtils.setKeepScreenOn(this,true);

        playerView = new CommunityVideoPlayerView(this);
        // The manager calls in onPause, onResume and onDestroy pass this same hashCode; if they
        // differ, those calls no longer reach this player.
        playerView.setPageID(this.hashCode());
        setContentView(playerView);

        VideoPlayInfo videoPlayInformation = (VideoPlayInfo) getIntent().getSerializableExtra("VIDEOINFO");
        playerView.setVideoPlayInfo(videoPlayInformation);

        // Only a non-empty URL starting with "http" (which also covers "https") selects the
        // non-Native type; an empty URL or a local path plays with Native.
        if (!TextUtils.isEmpty(videoPlayInformation.videoUrl) && videoPlayInformation.videoUrl.startsWith("http")) {
            playerView.setPlayerType(PlayerType.Aliyun);
        } else {
            playerView.setPlayerType(PlayerType.Native);
        }

        CommunityPlayerController controller = new CommunityPlayerController(this);
        controller.setFixedFullScreen(true);
        // Full screen is fixed, and the forceLandscape flag from the intent decides whether that
        // full screen is landscape.
        controller.setLandscapeInFullScreen(videoPlayInformation.forceLandscape);
        playerView.setController(controller);
        playerView.setMuteMode(false, false);
        playerView.start(true);

        EventBus2.register(videoEventListener);
    }

    @Override
    protected void onDestroy() {
        if(videoEventListener != null) {
            EventBus2.unregister(videoEventListener);
        }
        // Release goes through the manager keyed by page ID, and keep-screen-on is cleared before
        // super.onDestroy.
        CommunityVideoPlayerManager.instance().setPageID(this.hashCode()).releaseVideoPlayer();
        CommonUtils.setKeepScreenOn(this, false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommunityVideoPlayerManager.instance().setPageID(this.hashCode()).suspendVideoPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommunityVideoPlayerManager.instance().setPageID(this.hashCode()).resumeVideoPlayer();
    }
}
