/*
 * Binds one video entry of a banner page to a community video player. bind builds a VideoPlayInfo
 * from the entry's URL, cover image, width and height, attaches a new controller that enters full
 * screen on click, and starts playback at once. The screen-mode listener links the player back to
 * the owning BannerView. While the video is full screen, the banner is flagged and its auto scroll
 * is stopped, and both are restored when full screen ends. bind uses the player view that initView
 * looks up.
 */
package com.velrivex.common.exercise.main;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.controller.CommunityPlayerController;
import com.elnenor.communityplayer.listener.IVideoPlayerListener;
import com.velrivex.common.bean.exercise.ExerciseDetail;
import com.velrivex.ctrls.banner.BannerView;
import com.velrivex.ctrls.banner.holder.Holder;

public class BannerVideoHolder extends Holder<ExerciseDetail.DetailBean.BusinessInfoBean.VideoListBean> {

    private CommunityVideoPlayerView playerView;
    /**
     * Page id given to the player on every bind.
     */
    private int pageId;
    /**
     * May be null, in which case full-screen changes reach no banner.
     */
    private BannerView bannerView;

    public BannerVideoHolder(@NonNull View itemView, int pageId, BannerView bannerView) {
        super(itemView);
        this.pageId = pageId;
        this.bannerView = bannerView;
    }

    @Override
    protected void initView(View itemView) {
        playerView = itemView.findViewById(ViewIds.player_view);
    }

    @Override
    public void bind(Context context, int position, ExerciseDetail.DetailBean.BusinessInfoBean.VideoListBean data) {

        // A null entry returns before anything is set, so the player keeps whatever it last
        // showed.
        if (data == null) {
            return;
        }

        playerView.setPageID(pageId);
        playerView.setTypeBanner(true);
        VideoPlayInfo videoPlayInfo = new VideoPlayInfo(data.getVideo_url(), data.getCover_img_url(), data.getWidth(), data.getHeight());

        playerView.setVideoPlayInfo(videoPlayInfo);
        // A new controller and a new screen-mode listener are made on each bind, so a reused
        // holder replaces those of its previous entry.
        CommunityPlayerController playerController = new CommunityPlayerController(context);
        playerController.setClickEnterFullScreen(true);
        playerView.setController(playerController);

        playerView.setOnScreenModeListener(new IVideoPlayerListener.OnScreenModeListener() {

            @Override
            public void enterFullScreen() {

                if (bannerView != null) {
                    bannerView.setVideoFullScreen(true);
                    bannerView.stopAutoScroll();
                }
            }

            @Override
            public void exitFullScreen() {

                if (bannerView != null) {
                    bannerView.setVideoFullScreen(false);
                    bannerView.startAutoScroll();
                }
            }

        });

        // Playback starts as soon as the entry is bound, without waiting for user input.
        playerView.start(true);
    }
}
