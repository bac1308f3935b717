// Stand-in for the maker's native video editing engine (com.elnenor.community.VideoEditTask): it
// re-encodes or clips a video to a size, bit rate, frame rate and time range. The engine is not
// here: a run reports its start, then an error, and writes no file.
package com.elnenor.community;

import android.content.Context;

public class VideoEditTask implements Runnable {

    public interface OnProcessListener {
        void onStart();

        void onProgress(int progress);

        void onFinish(String filePath);

        void onError();
    }

    private final String inputPath;
    private final String outputPath;
    private final OnProcessListener listener;
    private volatile boolean cancelled;

    private VideoEditTask(Builder b) {
        inputPath = b.inputPath;
        outputPath = b.outputPath;
        listener = b.listener;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        if (listener != null) {
            listener.onStart();
            listener.onError();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public static class Builder {
        private String inputPath;
        private String outputPath;
        private OnProcessListener listener;

        public Builder(Context context) {
        }

        public Builder setInputPath(String path) {
            inputPath = path;
            return this;
        }

        public Builder setOutputPath(String path) {
            outputPath = path;
            return this;
        }

        public Builder setTargetSize(int width, int height) {
            return this;
        }

        public Builder setBitRate(int bitRate) {
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            return this;
        }

        public Builder setClipTime(long startMs, long endMs) {
            return this;
        }

        public Builder setOnProcessListener(OnProcessListener listener) {
            this.listener = listener;
            return this;
        }

        public VideoEditTask build() {
            return new VideoEditTask(this);
        }
    }
}
