/*
 * Cycles the frames of a frame-animation resource as a pull-to-refresh indicator, sized by its
 * first frame. The pull offset becomes a clamped percent and a top coordinate that moves the frame
 * from just above the view to its vertical centre. Each draw sets the current frame's bounds and
 * draws it; while running, a step posted on a Handler created on the constructing thread moves to
 * the next frame and invalidates, repeating until stop.
 */
package com.velrivex.common.pulluptorefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.Utils;

/**
 * pmix下拉刷新控件
 */
public class PMixDrawable extends RefreshDrawable {

    private int mBmpHeight;

    private int mBmpWeight;

    private int mHeight;
    private float mPercent = 1.0f;

    private int paintColor = 0xff96a8d0;

    private Paint mPaint;
    private float radius;
    private float strokeWidth;
    private RectF leftRectF;
    private RectF rightRectF;
    private int paddingTop;
    private Handler handler = new Handler();
    private float mTop;
    private float mLeft;


    private int currentItem;//当前播放的帧序号

    private AnimationDrawable animationDrawable;

    private Bitmap mBmp;

    private Matrix mMatrix;

    public PMixDrawable(Context context, int height) {
        super(context, height);
        mHeight = height;
        rightRectF = new RectF();
        leftRectF = new RectF();
        paddingTop = dp2px(0);
        radius = dp2px(16);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(paintColor);
        animationDrawable = (AnimationDrawable) context.getResources().getDrawable(
                R.drawable.pmix_loading_anim);
        // Only the size of this rasterised frame 0 is used: it sets the bounds of every frame
        // drawn later.
        mBmp = drawableToBitmap(animationDrawable.getFrame(0));
        mBmp = drawableToBitmap(animationDrawable.getFrame(0));
        sum = animationDrawable.getNumberOfFrames();
        currentItem = 0;
        // The frame width replaces the earlier dp2px(16) radius and is used in the offset mapping
        // and for horizontal centring.
        radius = mBmp.getWidth();
        mBmpHeight = mBmp.getHeight();
    }


    private Bitmap drawableToBitmap(Drawable drawable) {
        // Intrinsic width and height must be positive, since Bitmap.createBitmap throws otherwise.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    private int mOffset;
    private final int MAX_LEVEL = 100;



    private float mLeftAngle;
    private float mRightAngle;

    @Override
    public void setColorSchemeColors(int[] colorSchemeColors) {
    }

    @Override
    public void setMarginTop(int paddingTop) {
        // mTop picks up the margin on the next offsetTopAndBottom call, not here.
        super.setMarginTop(paddingTop);
        this.paddingTop = paddingTop;
    }


    @Override
    public void offsetTopAndBottom(int offset) {
        mOffset += offset;
        // Percent starts rising once the pull exceeds (mHeight - radius) / 2: height 300 and frame
        // width 60 give 0 up to 120, 0.5 at 210 and 1 at 300.
        mPercent = (mOffset - (mHeight - radius) / 2) * 1.0f / (mHeight - (mHeight - radius) / 2);
        if (mPercent < 0) {
            mPercent = 0f;
        }
        if (mPercent > 1) {
            mPercent = 1f;
        }
        // With height 300, frame height 60 and no margin, percent 0.5 gives 150 - 30 - 90 = 30,
        // halfway between -60 (hidden above) and 120 (centred).
        mTop = paddingTop + (mHeight / 2) - mBmpHeight / 2 - ((mHeight + mBmpHeight) * (1 - mPercent))/2;
        invalidateSelf();
    }

    @Override
    public void setPercent(float percent) {
    }

    private int mLevel;

    private float mRightStartAngle = 180;
    private float mLeftStartAngle = 0;

    @Override
    public void start() {
        // Keeps currentItem, so playback picks up where it last stopped.
        isStop = false;
        isRunning = true;
        invalidateSelf();
    }

    private boolean isRunning = false;
    private boolean isStop = false;

    @Override
    public void stop() {
        // Ends step posting from later draws and requests one redraw of the current frame.
        isRunning = false;
        mRightStartAngle = 180;
        mLeftStartAngle = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    private int sum;

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (!isStop) {

            // Since radius is the frame width, subtracting half of it centres the frame.
            mLeft = (canvas.getWidth()) / 2 - radius / 2;
            animationDrawable.getFrame(currentItem).setBounds((int) mLeft, (int) mTop,
                    (int) (mLeft + mBmp.getWidth()), (int) (mTop + mBmp.getHeight()));
            animationDrawable.getFrame(currentItem).draw(canvas);
        }
        canvas.restore();
        if (isRunning) {
            // Frames advance about every 30 ms: each running draw schedules one step, and that
            // step's invalidate triggers the next draw. Extra invalidations post nothing while a
            // step is pending, and a step already posted when stop runs still advances one frame.
            if (!mStepPending) {
                mStepPending = true;
                handler.postDelayed(mFrameStep, 30);
            }
        }
    }

    /**
     * Set while a frame step is queued; mFrameStep clears it before advancing.
     */
    private boolean mStepPending;

    private final Runnable mFrameStep = new Runnable() {
        @Override
        public void run() {
            mStepPending = false;
            currentItem++;
            // With sum frames, indices run 0 to sum - 1 and then wrap to 0.
            if (currentItem >= sum) currentItem = 0;
            invalidateSelf();
        }
    };

    private int dp2px(int dp) {
        return Utils.getRealPixel(dp);
    }

    public void clear() {
        // Call only when no further draw will happen, as draw dereferences animationDrawable and
        // mBmp.
        if (mBmp != null) {
            mBmp.recycle();
            mBmp = null;
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }

    }

    /**
     * No effect: frames are drawn from the resource, and mPaint is not used in draw.
     */
    @Override
    public void setColor(int color) {
    }
}
