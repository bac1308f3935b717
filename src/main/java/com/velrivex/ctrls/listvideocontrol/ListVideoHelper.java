/*
 * Decides which video in a scrolling list plays. At most one video and its article view are
 * tracked, in static fields that every caller shares. updateVideoState looks at the first num
 * visible children, plays the chosen OpusArticleView's video and pauses the others, and playVideo
 * pauses the previously tracked video before it switches. OnScroll pauses and forgets the tracked
 * video once too little of it shows, and close releases it.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.velrivex.common.meetpage.OpusArticleView;

public class ListVideoHelper {
    /**
     * The tracked video and the article view that owns it; they are set together and cleared
     * together.
     */
    private static ListVideoView mListVideoView;
    private static OpusArticleView mOpusArticleView;
    private static View mCurrentView;

    /**
     * 当滚动视频消失时需要回收内存
     *
     * @param scrollY
     */
    public static void OnScroll(int scrollY) {
        if (mListVideoView == null || mOpusArticleView == null) {
            return;
        }

        Rect r1 = new Rect();
        mListVideoView.getLocalVisibleRect(r1);
        // Example: a 500-high video gives a threshold of 100, so once only 99 pixels of it are
        // visible it is paused and dropped.
        float helf = getTopDistance(mOpusArticleView);
        if (r1.height() < helf) {
            //关闭控件
            mListVideoView.Pause();
            mListVideoView = null;
            mOpusArticleView = null;
            mCurrentView = null;
        }
    }

    /**
     * 根据可见子控件决定播放或暂停视频
     */
    public static void updateVideoState(ViewGroup viewGroup, int num) {
        try {
            // num is the count of visible children, starting at index 0.
            if (num == 1) {
                mCurrentView = viewGroup.getChildAt(0);
                playVideo(mCurrentView);
            } else if (num == 2) {//两个可见子控件，判断哪个视频应当播放
                mCurrentView = viewGroup.getChildAt(0);
                if (mCurrentView instanceof OpusArticleView
                        && viewGroup.getChildAt(1) instanceof OpusArticleView) {
                    OpusArticleView opusArticleView1 = (OpusArticleView) viewGroup.getChildAt(0);
                    OpusArticleView opusArticleView2 = (OpusArticleView) viewGroup.getChildAt(1);

                    Rect r1 = new Rect();
                    Rect r2 = new Rect();
                    opusArticleView1.getListVideoView().getLocalVisibleRect(r1);
                    opusArticleView2.getListVideoView().getLocalVisibleRect(r2);

                    float helf1 = getTopDistance(opusArticleView1);
                    float helf2 = getTopDistance(opusArticleView2);

                    // Both children must show at least their 20% threshold and hold a video. The
                    // second child also needs a visible rect top of exactly 0, meaning its top
                    // edge is not clipped; the first only needs the top at 0 or more.
                    boolean check1 = (r1.height() >= helf1 && r1.top >= 0 && opusArticleView1.isVideo());
                    boolean check2 = (r2.height() >= helf2 && r2.top == 0 && opusArticleView2.isVideo());

                    if (check1 && check2) {
                        //当前推荐视频在界面上占有较大面积，播放该视频，暂停另外一个
                        if (r1.height() >= r2.height()) {
                            playVideo(opusArticleView1);
                            pauseVideo(opusArticleView2);
                        } else {
                            playVideo(opusArticleView2);
                            pauseVideo(opusArticleView1);
                        }

                    } else if (check1 && !check2) {
                        playVideo(opusArticleView1);
                        pauseVideo(opusArticleView2);
                    } else if (!check1 && check2) {
                        playVideo(opusArticleView2);
                        pauseVideo(opusArticleView1);
                    } else {
                        pauseVideo(opusArticleView1);
                        pauseVideo(opusArticleView2);
                    }
                } else if (mCurrentView instanceof OpusArticleView) {
                    playVideo(mCurrentView);
                } else {
                    // Reached when the first child is not an OpusArticleView; pauseVideo and
                    // playVideo ignore views of other types, so only the second child is acted on,
                    // and only if it is one.
                    pauseVideo(viewGroup.getChildAt(0));
                    playVideo(viewGroup.getChildAt(1));
                }
            } else {
                // With 0 children nothing happens. With three or more, only the video at index 1
                // becomes tracked and is prepared with addTextureView, every other video child is
                // paused, and mCurrentView ends as the last child examined.
                for (int i = 0; i < num; i++) {
                    View view = viewGroup.getChildAt(i);
                    mCurrentView = view;
                    if (view instanceof OpusArticleView) {
                        OpusArticleView opusArticleView = (OpusArticleView) view;
                        ListVideoView videoView = opusArticleView.getListVideoView();
                        if (opusArticleView.isVideo()) {
                            if (i == 1) {
                                mOpusArticleView = opusArticleView;
                                mListVideoView = videoView;
                                mListVideoView.addTextureView();
                            } else {
                                videoView.Pause();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any runtime exception, for example from a null video view, is printed, and the state
            // stays as far as the method got.
            ex.printStackTrace();
        }
    }

    private static float getTopDistance(OpusArticleView opusArticleView1) {
        float helf = opusArticleView1.getVideoHeight();
        //如果没有获取到视频高度则通过View的高度的信息
        if (helf <= 0) {
            helf = opusArticleView1.getHeight();
        }
        // The threshold is 20% of the video height, or of the whole view height while no video
        // height is known.
        return helf * 0.2f;
    }

    public static void playVideo(View view) {
        if (view instanceof OpusArticleView) {
            OpusArticleView opusArticleView = (OpusArticleView) view;
            ListVideoView videoView = opusArticleView.getListVideoView();
            if (opusArticleView.isVideo()) {
                //之前正在播放的mOpusArticleView停止播放
                if(mOpusArticleView != opusArticleView){
                    pause();
                }
                //播放该View的视频
                mListVideoView = videoView;
                mOpusArticleView = opusArticleView;

                // No texture view means playback was torn down, so it is rebuilt; otherwise the
                // existing one resumes.
                if (!videoView.textureViewExists()) {
                    //如果控件未播放则重新初始化控件
                    videoView.addTextureView();
                } else {
                    //重新播放
                    videoView.Start();
                }
            }
        }
    }

    public static void pauseVideo(View view) {
        if (view instanceof OpusArticleView) {
            OpusArticleView opusArticleView = (OpusArticleView) view;
            ListVideoView videoView = opusArticleView.getListVideoView();
            if (videoView != null) {
                videoView.Pause();
            }
        }
    }

    public static void close() {
        if (mListVideoView != null) {
            mListVideoView.close();
            mListVideoView = null;
        }

        if (mOpusArticleView != null) {
            // The video is closed, its article view released and all three references cleared, so
            // later OnScroll and pause calls do nothing.
            mOpusArticleView.release();
            mOpusArticleView = null;
        }

        if (mCurrentView != null) {
            mCurrentView = null;
        }
    }

    public static void pause() {
        Log.i("ListVideoHelper", "pause");
        if (mListVideoView != null) {
            mListVideoView.Pause();
        }
    }

    @Deprecated
    public static void play() {
        Log.i("ListVideoHelper", "play");
        if (mListVideoView != null) {
            mListVideoView.addTextureView();
        }
    }

    public static void play(ViewGroup viewGroup, int num) {
        updateVideoState(viewGroup, num);
        // mCurrentView is the last child that updateVideoState examined; when three or more
        // children are visible, it may not be the owner of the tracked video.
        if (mListVideoView != null && mCurrentView instanceof OpusArticleView) {
            mListVideoView.addTextureView();
        }
    }
}
