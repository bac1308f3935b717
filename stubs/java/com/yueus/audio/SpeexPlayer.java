// Stand-in for the Speex audio library's player (com.yueus.audio, a JNI library that no registry
// serves). It decodes no sound: it reads the Ogg Speex file's header and last page to know its
// length, and "plays" for that long, then calls the completion callback.
package com.yueus.audio;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SpeexPlayer {

    private String mSpxFile;
    private boolean mPlaying;
    private Runnable mPlayCompleteCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mPlaying = false;
            if (mPlayCompleteCallback != null) {
                mPlayCompleteCallback.run();
            }
        }
    };

    public void setSpxFile(String path) {
        mSpxFile = path;
    }

    public String getSpxFile() {
        return mSpxFile;
    }

    public void setPlayCompleteCallback(Runnable callback) {
        mPlayCompleteCallback = callback;
    }

    public void play() {
        stop();
        if (mSpxFile == null || !new File(mSpxFile).isFile()) {
            return;
        }
        mPlaying = true;
        mHandler.postDelayed(mEnd, getDuration());
    }

    public void stop() {
        mHandler.removeCallbacks(mEnd);
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** The file's length in milliseconds: the last Ogg page's sample position over the Speex rate; 0 when unreadable. */
    public int getDuration() {
        if (mSpxFile == null) {
            return 0;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(mSpxFile, "r");
            long length = file.length();
            if (length < 80) {
                return 0;
            }
            byte[] head = new byte[80];
            file.readFully(head);
            int rate = 0;
            for (int i = 0; i + 40 <= head.length; i++) {
                if (head[i] == 'S' && head[i + 1] == 'p' && head[i + 2] == 'e' && head[i + 3] == 'e' && head[i + 4] == 'x') {
                    rate = readIntLE(head, i + 36);
                    break;
                }
            }
            if (rate <= 0) {
                return 0;
            }
            int tail = (int) Math.min(length, 65536);
            byte[] end = new byte[tail];
            file.seek(length - tail);
            file.readFully(end);
            for (int i = tail - 14; i >= 0; i--) {
                if (end[i] == 'O' && end[i + 1] == 'g' && end[i + 2] == 'g' && end[i + 3] == 'S') {
                    long granule = (readIntLE(end, i + 6) & 0xFFFFFFFFL) | ((long) readIntLE(end, i + 10) << 32);
                    return (int) (granule * 1000 / rate);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
        return 0;
    }

    private static int readIntLE(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }
}
