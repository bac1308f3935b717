/*
 * Adjusts a transition's speed code so that the transition suits the lengths of the clips around
 * it, working on a list of VideoInfo shared with the caller. The speed code is stepped from 2 to 0
 * to 1, and recomputed values are checked after each step; at 1 or any other value the stepping
 * stops. The index-only overload reads the video's stored transition and hands it to the
 * three-argument method, which stores an adjusted copy. The title/tail method instead copies only
 * the resulting speed into a video's mBeginningTransition.
 */
package cn.garmevio.video.helper;

import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;

import java.util.List;

public class TransitionManager {
    /**
     * Kept by reference, so every adjustment changes VideoInfo objects the caller also holds.
     */
    private List<VideoInfo> mVideoInfoList;

    public TransitionManager(List<VideoInfo> list) {
        mVideoInfoList = list;
    }

    /**
     * 调整某个转场的速度
     */
    public void adjustTransitionSpeed(int index, int nextIndex) {
        // Bad indices return silently. nextIndex is checked only by the overload called below.
        if (index < 0 || index >= mVideoInfoList.size()) {
            return;
        }
        VideoInfo videoInfo = mVideoInfoList.get(index);
        TransitionDataInfo transitionDataInfo = videoInfo.mTransitionDataInfo;
        adjustTransitionSpeed(index, nextIndex, transitionDataInfo);

    }

    /**
     * 前后两个视频的时长不超过转场的时长限制时，依次切换转场速度（2 -> 0 -> 1）并重新计算限制，
     * 最后把调整后的转场副本设置到第 videoInfoIndex 个视频上
     */
    public void adjustTransitionSpeed(int videoInfoIndex, int nextIndex, TransitionDataInfo newTransitionDataInfo) {
        if (videoInfoIndex < 0 || videoInfoIndex >= mVideoInfoList.size()) {
            return;
        }
        if (nextIndex < 0 || nextIndex >= mVideoInfoList.size()) {
            return;
        }
        // Steps run on the clone, so the passed-in object keeps its speed.
        TransitionDataInfo transitionDataInfo = newTransitionDataInfo.clone();
        VideoInfo applyVideoInfo = mVideoInfoList.get(videoInfoIndex);
        VideoInfo nextVideoInfo = mVideoInfoList.get(nextIndex);
        long mLastDuration = transitionDataInfo.getDurationLimitForVideo();
        // This runs at most two passes, because each pass either moves the speed along 2 → 0 → 1
        // or breaks. For example, speed 2 with a clip time equal to the limit switches to 0 and
        // reads the limit again.
        while (applyVideoInfo.getClipTime() <= mLastDuration || nextVideoInfo.getClipTime() <= mLastDuration) {
            if (transitionDataInfo.mTransitionSpeed == 2)
                transitionDataInfo.mTransitionSpeed = 0;
            else if (transitionDataInfo.mTransitionSpeed == 0) {
                transitionDataInfo.mTransitionSpeed = 1;
            } else {
                break;
            }
            mLastDuration = transitionDataInfo.getDurationLimitForVideo();
        }
        // The copy is stored even when a clip is still no longer than the limit at speed 1.
        applyVideoInfo.mTransitionDataInfo = transitionDataInfo;

    }

    /**
     *
     * @param videoInfoIndex 调整的时间点，第几个视频
     * @param newTransitionDataInfo  用来计算速度的转场，只把调整后的速度设置到该视频的mBeginningTransition
     */

    public void adjustTitleOrTailTransition(int videoInfoIndex, TransitionDataInfo newTransitionDataInfo) {
        // Any index other than the last keeps 0. For example, with five videos, index 4 checks
        // clip 3 and index 0 checks clip 0.
        int applyIndex = 0;
        if (videoInfoIndex == 0) {
            applyIndex = videoInfoIndex;
        } else if (videoInfoIndex == (mVideoInfoList.size() - 1)) {
            applyIndex = videoInfoIndex - 1;
        }
        // This rejects a list with fewer than two videos, because applyIndex 0 is then not below
        // size − 1.
        if (applyIndex < 0 || applyIndex >= mVideoInfoList.size() - 1) {
            return;
        }
        if (videoInfoIndex < 0 || videoInfoIndex >= mVideoInfoList.size()) {
            return;
        }
        VideoInfo applyVideoInfo = mVideoInfoList.get(applyIndex);
        TransitionDataInfo transitionDataInfo = newTransitionDataInfo.clone();
        long mLastDuration = applyVideoInfo.getClipTime();
        while (mLastDuration < transitionDataInfo.getTransitionDuration()) {
            if (transitionDataInfo.mTransitionSpeed == 2)
                transitionDataInfo.mTransitionSpeed = 0;
            else if (transitionDataInfo.mTransitionSpeed == 0) {
                transitionDataInfo.mTransitionSpeed = 1;
            } else {
                break;
            }
        }
        // Only the speed is written. The clone is then dropped, and the other fields of
        // mBeginningTransition are left unchanged.
        mVideoInfoList.get(videoInfoIndex).mBeginningTransition.mTransitionSpeed = transitionDataInfo.mTransitionSpeed;
    }
}
