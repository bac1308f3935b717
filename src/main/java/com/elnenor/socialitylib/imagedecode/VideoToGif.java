/*
 * Converts the start of a video into a fixed-size GIF on whichever thread runs the Runnable from
 * Builder.create, posting onStart and then onFinish or onError to the listener on the main thread.
 * guardedRun reads the video info, builds one matrix that rotates, fits and centers every frame
 * into the GIF size, then decodes; the frame receiver opens the GIF writer on the first frame and
 * writes each frame once the next arrives, delayed by the timestamp gap. isError, set by any
 * failing step or caught throwable, selects the final callback.
 */
package com.elnenor.socialitylib.imagedecode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.garmevio.imagecore.ImageUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVNative;
import com.elnenor.media.AVUtils;

/**
 * 将视频转成gif
 */
public class VideoToGif implements Runnable
{
    private Builder mBuilder;
    private Handler mHandler;
    /**
     * Set by guardedRun, the frame receiver or run's catch; read once after guardedRun returns to
     * choose onError over onFinish.
     */
    private boolean isError;
    private Matrix mMatrix;
    /**
     * Timestamp of the latest frame, multiplied by 1000 wherever it becomes a delay.
     */
    private double mLastTimestamp = 0;
    private Bitmap mLastBitmap;
    private Bitmap mCurBitmap;
    /**
     * True once WriteGif_Step1Path has run; decides whether the last frame is added and the writer
     * finished.
     */
    private boolean mGifOpened;

    private static final int DEFAULT_DURATION = 1000;
    private static final int DEFAULT_WIDTH = 240;
    private static final int DEFAULT_HEIGHT = 240;

    private VideoToGif(Builder builder)
    {
        mBuilder = builder;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run()
    {
        onStart();
        try
        {
            guardedRun();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            isError = true;
        }
        if (isError)
        {
            onError();
        }
        else
        {
            onFinish();
        }
    }

    private void guardedRun()
    {
        AVInfo avInfo = new AVInfo();
        if (!AVUtils.avInfo(mBuilder.mVideoPath, avInfo, false))
        {
            isError = true;
            return;
        }

        mMatrix = new Matrix();
        // 原生传过来的 w h 不考虑视频旋转，旋转90与270的要调换宽高才是显示宽高
        int videoWidth = avInfo.width;
        int videoHeight = avInfo.height;
        if (avInfo.videoRotation % 180 != 0)
        {
            //调换宽高，因为视频旋转了
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }


        // 等比缩放进gif尺寸内的缩放值
        float rate = Math.min((float) mBuilder.mGifWidth / (float) videoWidth, (float) mBuilder.mGifHeight / (float) videoHeight);
        // 缩放后居中的偏移
        float offsetX = (mBuilder.mGifWidth - videoWidth * rate) / 2.0f;
        float offsetY = (mBuilder.mGifHeight - videoHeight * rate) / 2.0f;

        // 以画面中心为基准旋转
        mMatrix.setTranslate(-avInfo.width / 2, -avInfo.height / 2);
        mMatrix.postRotate(avInfo.videoRotation);
        mMatrix.postTranslate( videoWidth/ 2 , videoHeight / 2 );
        mMatrix.postScale(rate, rate);
        mMatrix.postTranslate(offsetX, offsetY);


        // Frames arrive in mAVFrameReceiver; an opened GIF writer is always finished, even when
        // decoding fails.
        boolean decoded = false;
        try
        {
            decoded = AVUtils.avDecode(mBuilder.mVideoPath, 0, (int) mBuilder.mDuration,
                    2, 28, mAVFrameReceiver);
            // Example: mDuration 1000 and a last timestamp of 0.9333 give 1000 - 933.3 + 0.5 =
            // 667.2 truncated to 67 only when the gap is 66.7; here the delay is 67 for a final
            // gap of 0.0667.
            if (decoded && mGifOpened)
            {
                // The last frame has no next timestamp: it is shown up to the end of the decoded part.
                ImageUtils.WriteGif_Step2AddImage(mCurBitmap,
                        (int) (Math.min(mBuilder.mDuration, avInfo.duration) - mLastTimestamp * 1000 + 0.5));
            }
        }
        finally
        {
            // Finishes whenever the writer was opened, even when avDecode threw or failed, and
            // also after a clean decode that delivered no frame.
            if (mGifOpened || (decoded && !isError))
            {
                ImageUtils.WriteGif_Step3Finish();
            }
        }
        if (!decoded)
        {
            isError = true;
        }
    }


    public static class Builder
    {
        private String mVideoPath;
        private String mGifPath;

        /**
         * Defaults: mDuration 1000, used both as avDecode's end and as the cap on the last frame's
         * delay, and a 240×240 GIF.
         */
        private long mDuration = DEFAULT_DURATION;
        private int mGifWidth = DEFAULT_WIDTH;
        private int mGifHeight = DEFAULT_HEIGHT;

        private OnProcessListener mOnProcessListener;

        public Builder(@NonNull String videoPath, @NonNull String gifPath)
        {
            // Both paths must be non-empty; otherwise IllegalArgumentException is thrown before
            // any conversion exists.
            if (TextUtils.isEmpty(videoPath))
            {
                throw new IllegalArgumentException("the videoPath is null");
            }
            if (TextUtils.isEmpty(gifPath))
            {
                throw new IllegalArgumentException("the gif path is null");
            }
            mVideoPath = videoPath;
            mGifPath = gifPath;
        }

        public Builder setGifSize(int width, int height)
        {
            mGifWidth = width;
            mGifHeight = height;
            return this;
        }

        public Builder setDuration(long duration)
        {
            mDuration = duration;
            return this;
        }

        public Builder setOnProcessListener(OnProcessListener listener)
        {
            mOnProcessListener = listener;
            return this;
        }

        /**
         * The returned Runnable does nothing until run; each call builds a new converter sharing
         * this builder's settings.
         */
        public Runnable create()
        {
            VideoToGif videoToGif = new VideoToGif(this);
            return videoToGif;
        }
    }

    private AVNative.AVFrameReceiver mAVFrameReceiver = new AVNative.AVFrameReceiver()
    {
        @Override
        public boolean onFrame(Object data, int streamType, int flags, double timestamp)
        {
            Bitmap bitmap = (Bitmap) data;
            // Each frame is written when the next one arrives (the last one after decoding),
            // because its delay is the gap to that next timestamp.
            mLastBitmap = mCurBitmap;
            mCurBitmap = scaleBitmap(bitmap);
            // The first frame passes a blank GIF-sized image and mGifPath to WriteJpgAndCount and
            // opens the GIF writer only when that returns 0; any other result sets isError and
            // returns true instead of the usual false.
            if (mLastBitmap == null)
            {
                if(cn.garmevio.imagecore.ImageUtils2Java.WriteJpgAndCount(Bitmap.createBitmap(mBuilder.mGifWidth,mBuilder.mGifHeight, Bitmap.Config.ARGB_8888), 90, mBuilder.mGifPath) != 0){
                    isError = true;
                    return true;
                } else {
                    ImageUtils.WriteGif_Step1Path(mBuilder.mGifPath, mBuilder.mGifWidth, mBuilder.mGifHeight);
                    mGifOpened = true;
                }
            }
            else
            {
                // Rounds the gap to the nearest whole unit: timestamps 0.0 and 0.0667 give 66.7 +
                // 0.5 = 67.2, so 67.
                int delayTime =  (int) ((timestamp - mLastTimestamp) * 1000 + 0.5);
                ImageUtils.WriteGif_Step2AddImage(mLastBitmap, delayTime);
            }
            mLastTimestamp = timestamp;
            return false;
        }
    };

    /**
     * 按mMatrix旋转、缩放、居中绘制到gif尺寸的画布上
     * @param inputBitmap 原图
     * @return gif尺寸的图片
     */
    private Bitmap scaleBitmap(Bitmap inputBitmap){
        // Each frame is drawn into a new GIF-sized ARGB_8888 bitmap through mMatrix, leaving areas
        // the frame does not cover transparent.
        Bitmap outputBitmap = Bitmap.createBitmap(mBuilder.mGifWidth, mBuilder.mGifHeight, Bitmap.Config.ARGB_8888);
        new Canvas(outputBitmap).drawBitmap(inputBitmap, mMatrix, null);
        return outputBitmap;
    }

    private void onStart(){
        // Posted to the main looper, so listener calls arrive on the main thread in posting order;
        // a null listener is skipped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mBuilder.mOnProcessListener != null){
                    mBuilder.mOnProcessListener.onStart();
                }
            }
        });
    }

    private void onFinish(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mBuilder.mOnProcessListener != null){
                    mBuilder.mOnProcessListener.onFinish();
                }
            }
        });
    }

    private void onError(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mBuilder.mOnProcessListener != null){
                    mBuilder.mOnProcessListener.onError();
                }
            }
        });
    }

    public interface OnProcessListener
    {
        void onStart();

        void onFinish();

        void onError();
    }
}
