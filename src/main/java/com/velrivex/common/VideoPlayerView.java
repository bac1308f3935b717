/*
 * Extends the community player to record statistics. When play info with a non-empty opusId is
 * set, a first-frame listener reports a view and a loop-start listener reports an upload for that
 * opus. The three constructors chain down to the three-argument one.
 */
package com.velrivex.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.listener.IVideoPlayerListener;
import com.velrivex.utils.statistics.VideoStat.VideoStat;

public class VideoPlayerView extends CommunityVideoPlayerView {
    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVideoPlayInfo(final VideoPlayInfo info) {
        super.setVideoPlayInfo(info);
        // info must be non-null, since opusId is read after the super call. An empty or null
        // opusId installs no listeners here.
        if (!TextUtils.isEmpty(info.opusId)) {
            setOnFirstFrameStartListener(new IVideoPlayerListener.OnFirstFrameStartListener() {
                @Override
                public void onFirstFrameStart() {
                    // Uses the captured info, so each report carries the opusId from the call that
                    // installed this listener.
                    VideoStat.addVideoView(getContext(), info.opusId);
                }
            });
            setOnCircleStartListener(new IVideoPlayerListener.OnCircleStartListener() {
                @Override
                public void onCircleStart() {
                    VideoStat.addVideoUpload(getContext(), info.opusId);
                }
            });
        }
    }
}
