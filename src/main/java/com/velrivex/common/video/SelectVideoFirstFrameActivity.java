/*
 * Shows a video beside a frame seek bar so the user can scrub through frames. The intent's path
 * goes to the seek bar at once, and to the video view once its GL surface exists; the video then
 * prepares, shows a frame and pauses. Moving the slider seeks the video to the slider's time. Both
 * views are assigned in initData, so initViews and handleIntent need it to have run first.
 */
package com.velrivex.common.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.video.widget.SliderView;
import com.velrivex.common.video.widget.VideoFirstFrameSeekBar;
import com.velrivex.utils.ToastDialogs;

public class SelectVideoFirstFrameActivity extends BaseActivity {
    private GlVideoView videoView;
    private VideoFirstFrameSeekBar seekBar;

    private void setupPreparedListener() {
        // Registered after play because GlVideoView drops listeners set before its player exists.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Must come before seeking, or the seek is skipped. seekTo(0) is also ignored when
                // startPosition is already 0, because of the 1000 ms rule. start then pause sets
                // playing so the frame is drawn while playback stays stopped.
                videoView.setPrepared(true);
                videoView.seekTo(0);
                videoView.start();
                videoView.pause();
            }
        });
    }

    private void setupVideoView(final String path) {
        videoView.setLoop(true);
        videoView.setCreatedListener(new GlVideoView.CreatedListener() {
            @Override
            public void onCreated() {
                // Deferred until the GL surface exists, since play wraps the view's
                // SurfaceTexture.
                videoView.play(path);
                setupPreparedListener();
            }
        });
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String videoPath = intent.getStringExtra("VIDEO_PATH");
        // An empty or missing path shows a toast and closes the activity before any view is set
        // up.
        if (TextUtils.isEmpty(videoPath)) {
            ToastDialogs.showToastText(this, "视频不能为空");
            finish();
        } else {
            seekBar.setVideoPath(videoPath);
            setupVideoView(videoPath);
        }
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_video_first;
    }

    @Override
    public void initViews() {
        seekBar.setOnSliderListener(new SliderView.OnSliderListener() {
            @Override
            public void onSliderReleased() {

            }

            @Override
            public void onSliderMoved(int index, long time) {
                // Slider moves that land within 1000 ms of the last accepted position are ignored
                // by seekTo.
                videoView.seekTo((int) time);
            }
        });
    }

    @Override
    public void initData() {
        seekBar = (VideoFirstFrameSeekBar) findViewById(ViewIds.first_frame_seek_bar);
        videoView = (GlVideoView) findViewById(ViewIds.first_frame_video_view);

    }
}
