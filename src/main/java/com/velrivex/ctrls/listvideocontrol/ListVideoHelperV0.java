/*
 * Chooses which OpusDetailShowView video in a scrolling list plays, tracking one video and its
 * view in static fields. updateVideoState inspects the first num visible children and calls
 * playVideo and pauseVideo, which update those fields. OnScroll pauses and forgets the tracked
 * video once its visible height drops below 20% of its height; pause, play and close act on
 * whatever is tracked. The class is marked deprecated.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.velrivex.common.friendpage.OpusDetailShowView;

@Deprecated
public class ListVideoHelperV0 {
    /**
     * Set together by playVideo or by the index-1 case of updateVideoState; OnScroll clears both,
     * and close clears neither.
     */
    private static ListVideoView mListVideoView;
    private static OpusDetailShowView mOpusDetailShowView;

    /**
     * 当滚动视频消失时需要回收内存
     *
     * @param scrollY
     */
    public static void OnScroll(int scrollY) {
        if (mListVideoView == null || mOpusDetailShowView == null) {
            return;
        }

        Rect r1 = new Rect();
        mListVideoView.getLocalVisibleRect(r1);
        // Example: a view whose video height is not known yet and whose own height is 800 gets a
        // threshold of 160.
        float helf = getTopDistance(mOpusDetailShowView);
        if (r1.height() < helf) {
            //关闭控件
            mListVideoView.Pause();
            mListVideoView = null;
            mOpusDetailShowView = null;
        }
    }

    /**
     * 根据可见子控件决定播放或暂停视频
     */
    public static void updateVideoState(ViewGroup viewGroup, int num) {
        try {
            // num is the count of visible children from index 0; if the first child is not an
            // OpusDetailShowView, playVideo ignores it.
            if (num == 1) {
                playVideo(viewGroup.getChildAt(0));
            } else if (num == 2) {//两个可见子控件，判断哪个视频应当播放
                if (viewGroup.getChildAt(0) instanceof OpusDetailShowView
                        && viewGroup.getChildAt(1) instanceof OpusDetailShowView) {

                    OpusDetailShowView opusDetailShowView1 = (OpusDetailShowView) viewGroup.getChildAt(0);
                    OpusDetailShowView opusDetailShowView2 = (OpusDetailShowView) viewGroup.getChildAt(1);

                    Rect r1 = new Rect();
                    Rect r2 = new Rect();
                    opusDetailShowView1.getListVideoView().getLocalVisibleRect(r1);
                    opusDetailShowView2.getListVideoView().getLocalVisibleRect(r2);

                    float helf1 = getTopDistance(opusDetailShowView1);
                    float helf2 = getTopDistance(opusDetailShowView2);

                    // Both children must show at least their 20% threshold and hold a video; the
                    // first needs a visible rect top of 0 or more, while the second needs it to be
                    // exactly 0, so its top edge is not clipped.
                    boolean check1 = (r1.height() >= helf1 && r1.top >= 0 && opusDetailShowView1.isVideo());
                    boolean check2 = (r2.height() >= helf2 && r2.top == 0 && opusDetailShowView2.isVideo());

                    if (check1 && check2) {
                        //当前推荐视频在界面上占有较大面积，播放该视频，暂停另外一个
                        if (r1.height() >= r2.height()) {
                            playVideo(opusDetailShowView1);
                            pauseVideo(opusDetailShowView2);
                        } else {
                            playVideo(opusDetailShowView2);
                            pauseVideo(opusDetailShowView1);
                        }

                    } else if (check1 && !check2) {
                        playVideo(opusDetailShowView1);
                        pauseVideo(opusDetailShowView2);
                    } else if (!check1 && check2) {
                        playVideo(opusDetailShowView2);
                        pauseVideo(opusDetailShowView1);
                    } else {
                        pauseVideo(opusDetailShowView1);
                        pauseVideo(opusDetailShowView2);
                    }
                } else if (viewGroup.getChildAt(0) instanceof OpusDetailShowView) {
                    playVideo(viewGroup.getChildAt(0));
                } else {
                    // Reached when the first child is not an OpusDetailShowView; pauseVideo and
                    // playVideo ignore other view types, so only the second child can be affected.
                    pauseVideo(viewGroup.getChildAt(0));
                    playVideo(viewGroup.getChildAt(1));
                }
            } else {
                // With 0 children nothing happens; with three or more, only the video at index 1
                // becomes tracked and is prepared, and every other video child is paused.
                for (int i = 0; i < num; i++) {
                    View view = viewGroup.getChildAt(i);
                    if (view instanceof OpusDetailShowView) {
                        OpusDetailShowView opusDetailShowView = (OpusDetailShowView) view;
                        ListVideoView videoView = opusDetailShowView.getListVideoView();
                        if (opusDetailShowView.isVideo()) {
                            if (i == 1) {
                                mOpusDetailShowView = opusDetailShowView;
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
            // Any runtime exception, for example from a null video view, is printed, and updates
            // made before it stay in place.
            ex.printStackTrace();
        }
    }

    private static float getTopDistance(OpusDetailShowView opusDetailShowView1) {
        float helf = opusDetailShowView1.getVideoHeight();
        //如果没有获取到视频高度则通过View的高度的信息
        if (helf <= 0) {
            helf = opusDetailShowView1.getHeight();
        }
        // The threshold is 20% of the video height, or of the view height while no video height is
        // known.
        return helf * 0.2f;
    }

    public static void playVideo(View view) {
        if (view instanceof OpusDetailShowView) {
            OpusDetailShowView opusDetailShowView = (OpusDetailShowView) view;
            ListVideoView videoView = opusDetailShowView.getListVideoView();
            // Switching the tracked fields does not pause the previously tracked video here; in
            // the two-child branch, updateVideoState pauses the other child itself.
            if (opusDetailShowView.isVideo()) {
                //播放该View的视频
                mListVideoView = videoView;
                mOpusDetailShowView = opusDetailShowView;

                // No texture view means playback was torn down, so it is rebuilt; otherwise the
                // existing one resumes with Start.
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
        if (view instanceof OpusDetailShowView) {
            OpusDetailShowView opusDetailShowView = (OpusDetailShowView) view;
            ListVideoView videoView = opusDetailShowView.getListVideoView();
            if (videoView != null) {
                videoView.Pause();
            }
        }
    }

    public static void close() {
        // Closes the tracked video but keeps both references, so pause and play afterwards still
        // reach the closed view.
        if (mListVideoView != null) {
            mListVideoView.close();
        }
    }

    public static void pause() {
        Log.i("ListVideoHelper", "pause");
        if (mListVideoView != null) {
            mListVideoView.Pause();
        }
    }

    public static void play() {
        Log.i("ListVideoHelper", "play");
        if (mListVideoView != null) {
            // Re-prepares the tracked video's texture view, the same call updateVideoState uses to
            // start the video at index 1.
            mListVideoView.addTextureView();
        }
    }
}
