/*
 * Full-screen black view that plays one video from a path, with standard media controls and a
 * centered loading spinner. The constructor calls init, which builds the view tree once and wires
 * the player listeners. Playback starts as soon as the player is prepared. The spinner hides on
 * the first rendered frame, on an error, or at once on systems too old to report rendering start.
 * Callers pass the path to setVideoPath and call clear to stop, after which the page ignores new
 * paths.
 */
package com.velrivex.common.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.velrivex.framework.BasePage;

public class VideoPage extends BasePage {

    private MediaController mController;
    private ProgressBar mProgressBar;

    private VideoView mVideoView;
    private ImageView mBgImage;

    private static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    public VideoPage(Context context) {
        this(context, null);
    }

    public VideoPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 0xff000000 is opaque black in ARGB, so any area the video does not cover stays black.
        setBackgroundColor(0xff000000);
        mController = new MediaController(context);
        mVideoView = new VideoView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setMediaController(mController);
        // Anchoring the controller to the video view places its control bar over the video.
        mController.setAnchorView(mVideoView);
        addView(mVideoView, layoutParams);


        //loading
        mProgressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WC, WC);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The spinner is visible from the start to cover the wait before the first frame; the
        // listeners below are what hide it.
        mProgressBar.setVisibility(VISIBLE);
        addView(mProgressBar, params);

        initListener(context);
    }

    private void initListener(final Context context) {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });


        // VideoView.setOnInfoListener and MEDIA_INFO_VIDEO_RENDERING_START need API 17, so older
        // systems hide the spinner at once rather than never.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //开始渲染后隐藏loading
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        mProgressBar.setVisibility(GONE);
                    }
                    // Returning false marks the info event as not handled; the only effect here is
                    // hiding the spinner.
                    return false;
                }
            });
        } else {
            mProgressBar.setVisibility(GONE);
        }
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mProgressBar.setVisibility(GONE);
                Log.i("aaa", "onError: "+what+"  "+ extra);
                // Returning false leaves the error to VideoView's default handling after the
                // spinner is hidden.
                return false;
            }
        });
    }




    public void setVideoPath(String path) {
        // Empty paths are ignored, and so are all calls after clear, because clear nulls the video
        // view.
        if (!TextUtils.isEmpty(path) && mVideoView != null) {
            mVideoView.setVideoPath(path);
            mVideoView.requestFocus();
        }
    }

    public void clear() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            // Once the reference is dropped, setVideoPath and any later clear do nothing, so the
            // page cannot be reused for another video.
            mVideoView = null;
        }
    }


}
