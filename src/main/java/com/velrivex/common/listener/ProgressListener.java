/*
 * Progress callback for start, pause, current-of-total progress and finish, plus the two text
 * methods from TextActionListener.
 */
package com.velrivex.common.listener;

public interface ProgressListener extends TextActionListener {
    void onStart();
    void onPause();
    void onProgress(long current, long total);
    void onFinish();
}
