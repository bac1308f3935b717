/*
 * Reads a gift's play description from its json through Gson and decides how to play it. A missing
 * or unparsable file goes to giftFileNotExists. A description with no image list goes to
 * giftLottieType when it names a data file. An image list is reported through giftFrameType and
 * then drawn on a new background thread. mPlayThread names the one thread allowed to draw: each
 * frame loop checks it, and start() or stop() retires the old thread by swapping the field and
 * then interrupting it.
 */
package com.elnenor.socialitylib.chat.playgift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elnenor.socialitylib.configure.Constant;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Plays a downloaded gift on a SurfaceView. The gift's folder (Constant.PATH_GIFTS + id) holds
 * MRSGift{id}.json: a frame sequence is drawn here frame by frame, an After Effects (Lottie) gift
 * is handed to the listener to play, and a missing gift is reported so it can be downloaded.
 */
public class GiftFrameAnimation {

    public interface AnimationStateListener {
        void onStart();

        void onFinish();
    }

    public interface OnGiftTypeExistsListener {
        void giftFileNotExists();

        void giftFrameType(String musicPath, int animationTime, String background_color);

        void giftLottieType(String giftId, File imageDirFile, File jsonFile);
    }

    public static class Builder {
        private final SurfaceView surfaceView;
        private int cacheCount = 5;
        /**
         * Default milliseconds per frame, used when the json gives no animationTime and to work
         * out the duration reported to the listener.
         */
        private int frameInterval = 50;
        /**
         * Defaults to 0, so frames are stretched unless setScaleType(6) is called.
         */
        private int scaleType;

        public Builder(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }

        public Builder setCacheCount(int cacheCount) {
            this.cacheCount = cacheCount;
            return this;
        }

        public Builder setFrameInterval(int frameInterval) {
            this.frameInterval = frameInterval;
            return this;
        }

        /** 6 fits the frame inside the surface keeping its shape; any other value stretches it. */
        public Builder setScaleType(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public GiftFrameAnimation build() {
            return new GiftFrameAnimation(this);
        }
    }

    private final SurfaceView mSurfaceView;
    private final int mFrameInterval;
    private final int mScaleType;
    private AnimationStateListener mAnimationStateListener;
    private OnGiftTypeExistsListener mOnGiftTypeExistsListener;
    /**
     * volatile because each play thread reads it before every frame while start() and stop() write
     * it from the caller's thread; null means no thread should keep drawing.
     */
    private volatile Thread mPlayThread;

    private GiftFrameAnimation(Builder builder) {
        mSurfaceView = builder.surfaceView;
        mFrameInterval = builder.frameInterval;
        mScaleType = builder.scaleType;
        // Drawing above the window with a translucent format lets the CLEAR-mode canvas show the
        // views underneath instead of black.
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void setAnimationStateListener(AnimationStateListener listener) {
        mAnimationStateListener = listener;
    }

    public void setmOnGiftTypeExistsListener(OnGiftTypeExistsListener listener) {
        mOnGiftTypeExistsListener = listener;
    }

    /** Plays the gift of this id; giftUrl is where it is downloaded from when missing. */
    public void start(final String giftId, String giftUrl) {
        // PATH_GIFTS ends with a separator, so the id is joined straight on to form this gift's
        // own folder.
        final File dir = new File(Constant.PATH_GIFTS + giftId);
        File json = new File(dir, "MRSGift" + giftId + ".json");
        // readModel gives null both when the json is absent and when it cannot be read or parsed,
        // so both cases are reported as a missing gift.
        GiftPlayModel model = readModel(json);
        if (model == null) {
            // A frame gift already playing is stopped before the listener is told.
            stop();
            if (mOnGiftTypeExistsListener != null) {
                mOnGiftTypeExistsListener.giftFileNotExists();
            }
            return;
        }
        if (model.sequenceImage == null || model.sequenceImage.imageArray == null) {
            stop();
            // Without an image list, nothing is drawn here: the listener gets the images folder
            // and the named data file, and when no data file is named nothing is played or
            // reported at all.
            if (model.afterEffects != null && !TextUtils.isEmpty(model.afterEffects.dataFile) && mOnGiftTypeExistsListener != null) {
                mOnGiftTypeExistsListener.giftLottieType(giftId, new File(dir, "images"), new File(dir, model.afterEffects.dataFile));
            }
            return;
        }
        final GiftPlayModel.SequenceImage sequence = model.sequenceImage;
        int frames = sequence.imageArray.size();
        // Without a length in the json, the duration is rounded up to whole seconds, at least 1:
        // 30 frames at 50 ms give (1500 + 999) / 1000 = 2.
        int animationTime = sequence.animationTime > 0 ? sequence.animationTime
                : Math.max(1, (frames * mFrameInterval + 999) / 1000);
        // With a length in the json, the frames share it evenly in whole milliseconds: 3 seconds
        // over 40 frames gives 3000 / 40 = 75 ms; an empty list falls back to mFrameInterval.
        final int interval = sequence.animationTime > 0 && frames > 0
                ? sequence.animationTime * 1000 / frames : mFrameInterval;
        if (mOnGiftTypeExistsListener != null) {
            // Music is optional and resolved inside the gift folder; null tells the listener there
            // is none, and a missing colour becomes fully transparent.
            String music = TextUtils.isEmpty(model.backgroundMusic) ? null : new File(dir, model.backgroundMusic).getAbsolutePath();
            mOnGiftTypeExistsListener.giftFrameType(music, animationTime,
                    TextUtils.isEmpty(sequence.background_color) ? "#00000000" : sequence.background_color);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The state listener is called on this play thread, not on the main thread.
                if (mAnimationStateListener != null) {
                    mAnimationStateListener.onStart();
                }
                for (String image : sequence.imageArray) {
                    // Checked before each frame, so stop() or a newer start() ends this loop
                    // within one frame.
                    if (mPlayThread != Thread.currentThread()) {
                        break;
                    }
                    long begin = System.currentTimeMillis();
                    drawFrame(new File(dir, image).getAbsolutePath());
                    // The time spent decoding and drawing is subtracted so frames keep the
                    // interval; a frame slower than the interval is followed at once.
                    long wait = interval - (System.currentTimeMillis() - begin);
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                // After stop() the field is null, so a stopped thread still clears the surface and
                // reports onFinish, as does a thread that ran past its last frame.
                Thread current = mPlayThread;
                if (current != null && current != Thread.currentThread()) {
                    return;
                }
                clearSurface();
                if (mAnimationStateListener != null) {
                    mAnimationStateListener.onFinish();
                }
            }
        });
        // A playing gift is replaced, not stopped: mPlayThread never passes through null, so the old
        // thread sees a successor and ends without clearing the surface or reporting onFinish.
        Thread old = mPlayThread;
        mPlayThread = thread;
        if (old != null) {
            old.interrupt();
        }
        thread.start();
    }

    public void stop() {
        // The field is cleared before the interrupt, so the play thread sees null at its next
        // check even when the interrupt lands outside a sleep.
        Thread thread = mPlayThread;
        mPlayThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Decodes the json as UTF-8; any read or parse error is printed and turned into null, and an
     * opened reader is closed in the finally block.
     */
    private GiftPlayModel readModel(File json) {
        if (!json.exists()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(json), "UTF-8");
            return new Gson().fromJson(reader, GiftPlayModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void drawFrame(String path) {
        // Each frame is decoded from disk when it is drawn and recycled right after, so only one
        // frame bitmap is held; an undecodable file is skipped but its slot still waits the
        // interval.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        SurfaceHolder holder = mSurfaceView.getHolder();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas gives null when the surface cannot be drawn on, and the frame is then
        // dropped.
        if (canvas == null) {
            bitmap.recycle();
            return;
        }
        try {
            // Clearing first keeps a smaller or partly transparent frame from leaving the previous
            // one visible.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            Rect dst;
            if (mScaleType == 6) {
                // Surface 1080x1920, frame 540x540: scale = min(2, 3.56) = 2, so the frame is
                // drawn 1080x1080 at Rect(0, 420, 1080, 1500).
                float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
                int dw = (int) (bitmap.getWidth() * scale);
                int dh = (int) (bitmap.getHeight() * scale);
                dst = new Rect((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
            } else {
                dst = new Rect(0, 0, w, h);
            }
            canvas.drawBitmap(bitmap, null, dst, null);
        } finally {
            // Posting in finally hands the canvas back even if drawing throws, which must happen
            // before the surface can be locked again.
            holder.unlockCanvasAndPost(canvas);
            bitmap.recycle();
        }
    }

    /**
     * Called when play ends so the last frame does not stay on the transparent surface.
     */
    private void clearSurface() {
        SurfaceHolder holder = mSurfaceView.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
