/*
 * Gives empty bodies to the VideoSelectLayoutCallback methods shown here, so a subclass overrides
 * only the left, right, touch, confirm or change events it reacts to.
 */
package cn.garmevio.video.videoSplit;

import cn.garmevio.video.videoFeature.layout.VideoSelectedLayout;

public abstract class SelectLayoutAdapterCallback implements VideoSelectedLayout.VideoSelectLayoutCallback {
    @Override
    public void onLeftProgress(float progress, float leftRightDiff, boolean showTimeTips, boolean hasConfirm) {

    }

    @Override
    public void onRightProgress(float progress, float leftRightDiff, boolean showTimeTips) {

    }

    @Override
    public void onProcessDown(float progress) {

    }

    @Override
    public void onProcessUp(float progress) {

    }

    @Override
    public void onConfirmProgress(float leftRatio, float rightRatio, boolean mIsMoved) {

    }

    @Override
    public void onProcessChange(float progress) {

    }
}
