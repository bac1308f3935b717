/*
 * Item view for a video entry in the slide list. It hides the image parts inherited from
 * SlideItemView and sets up the inherited mVideoView with the cover as the first frame and the
 * video URL as the source. start and replay go through showTipsDialog, which on a mobile data
 * connection pauses the video and asks before playing, unless the user has already agreed through
 * the static SlidePage.sIsPlayNoWifi flag. mCurrentVideoView records which player was last
 * prepared, so prepare is not repeated until release clears it.
 */
package com.velrivex.common.slidepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.someinterface.OnCustomDialogListener;
import com.velrivex.common.someinterface.OnDefaultItemIconVisibleListener;
import com.velrivex.common.someinterface.OnVideoPlayStateListener;
import com.velrivex.common.someinterface.SlideItemClickListener;
import com.velrivex.ctrls.listvideocontrol.ListVideoViewAli;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;

public class SlideVideoItemView extends SlideItemView {
    private ListVideoViewAli mCurrentVideoView;
    public OnVideoPlayStateListener mOnVideoPlayStateListener;

    public SlideVideoItemView(Context context) {
        super(context);
    }

    public SlideVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setVideoOrImageData(PageDataInfo.OpusArticleInfo info) {
        setVideoData(info);
    }

    @Override
    public void release() {
        super.release();
        mVideoView.release();
        mCurrentVideoView = null;
    }

    @Override
    protected void onItemClick(SlideItemClickListener listener) {
        // A tap on the item pauses playback; the click listener is not used for videos.
        mVideoView.pause();
    }

    private void setVideoData(PageDataInfo.OpusArticleInfo info) {
        mImageTagIcon.setVisibility(View.GONE);
        mContentImage.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        /**将宽高转为实际适配的宽高**/
        if (info.cover_img_width == 0 || info.cover_img_height == 0) {
            // Only a missing dimension changes the layout, to a square as wide as the screen;
            // otherwise the view keeps its existing layout params and the raw size is passed to
            // the player.
            setVideoLayoutParam(Utils.getScreenW(), Utils.getScreenW());
        }

        mVideoView.setWidthAndHeight(info.cover_img_width, info.cover_img_height);
        /* 设置视频控件*/
        mVideoView.setFirstFrame(info.cover_img_url);
        mVideoView.setPath(info.video_url);

        // The player's play icon goes through replay, so it gets the same mobile data prompt.
        mVideoView.setOnPlayIconClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                replay();
            }
        });

        mVideoView.setOnDefaultItemIconVisibleListener(new OnDefaultItemIconVisibleListener() {
            @Override
            public void onDefaultItemIconVisible(boolean visible) {
                if (visible) {
                    mDefaultItemIcon.setVisibility(VISIBLE);
                } else {
                    mDefaultItemIcon.setVisibility(GONE);
                }
            }
        });


    }

    public void start() {
        if (!showTipsDialog()) {
            if (mVideoView != null) {
                mVideoView.start();
            }
        }
    }

    private boolean showTipsDialog() {
        // Returns true when playback must wait: on mobile data without the shared consent flag.
        // isShowTipDialog stops a second call from opening another dialog while one is already
        // open.
        if (Utils.isMobileState() && !SlidePage.sIsPlayNoWifi) {
            pause();
            if (!isShowTipDialog) {
                isShowTipDialog = true;
                DialogUtils.showDoubleLineTextNoLevelDialog(getContext(), "您正在使用流量播放视频\n是否继续播放",
                        false, "暂停观看", "继续观看", new OnCustomDialogListener() {
                            @Override
                            public void onPositiveClick() {
                                // Agreeing sets the flag for every item view, not just this one,
                                // and resumes this video.
                                SlidePage.sIsPlayNoWifi = true;
                                isShowTipDialog = false;
                                if (mVideoView != null) {
                                    mVideoView.replay();
                                }

                            }

                            @Override
                            public void onNegativeClick() {
                                // Declining or dismissing only clears the open-dialog flag, so the
                                // next start or replay asks again.
                                isShowTipDialog = false;
                            }

                            @Override
                            public void onDismiss() {
                                isShowTipDialog = false;
                            }
                        });
            }
            return true;
        }
        return false;
    }

    public void prepare() {
        if (mVideoView != null) {
            // A player already recorded as mCurrentVideoView is left as it is; a different
            // instance is released and then prepared fresh.
            if (mCurrentVideoView != null) {
                if (mVideoView != mCurrentVideoView) {
                    mVideoView.release();
                    mVideoView.prepare();
                    mCurrentVideoView = mVideoView;
                }
            } else {
                mVideoView.prepare();
                mCurrentVideoView = mVideoView;
            }
        }
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public void replay() {
        if (!showTipsDialog()) {
            if (mVideoView != null) {
                mVideoView.replay();
            }
        }
    }

    public void setOnVideoPlayListener(OnVideoPlayStateListener listener) {
        mOnVideoPlayStateListener = listener;
        // Passed on to the player at once, so this must be called after the inherited mVideoView
        // exists.
        mVideoView.setVideoPlayStateListener(mOnVideoPlayStateListener);
    }

    private void calculateVideoViewWidthAndHeight(int width, int height) {
        int showVideoW = Utils.getScreenW();
        // Same derivation as in the image item but without the screen-height cap: an 800x1000
        // video on a 1080-wide screen gives ratio 0.8 and a height of 1350.
        float ratio = width * 1.0f / height;
        ratio = Utils.formatData(ratio, 2);
        int showVideoH;
        if (ratio != 0) {
            showVideoH = (int) (showVideoW / ratio);
        } else {
            showVideoH = height;
        }
        setVideoLayoutParam(showVideoW, showVideoH);
    }

    private void setVideoLayoutParam(int width, int hight) {
        // New params centered in the parent replace whatever layout params the video view had.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, hight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(params);
    }
}
