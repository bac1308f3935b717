/*
 * Draws an audio level bar chart: each decibel value passed to addSoundDb becomes a rounded bar,
 * laid out left to right from mPadding, whose height is mapped linearly from the clamped decibel
 * range onto the height range. Each addition starts a short animation that slides the optional
 * move-bar bitmap to the new bar's right edge, reports that offset to OnMoveBarListener and fades
 * the newest bar in. The type chosen with setUIType decides which extras are drawn beneath the
 * live bars: border lines, a dashed middle line, the move bar, or a fixed background wave given to
 * prepareWaveBgk. resetUI clears the live bars and blocks new values until drawWave is called.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;

public class SoundWaveView extends View {
    public static final int sType_Recording = 0;
    public static final int sType_Play = 1;
    public static final int sType_Match_Play = 2;

    /**
     * 给声音的宽度
     */
    private int mWaveWidth = Utils.getRealPixel(6);
    /**
     * 给声音集合
     */
    private ArrayList<Integer> mSoundDb = new ArrayList<>();
    /**
     * 给背景波纹
     */
    private ArrayList<Integer> mBgkSoundDb = new ArrayList<>();
    /**
     * Bitmap drawn at the top of the view, shifted right from mPadding by mMoveBarLeftMargin;
     * while it is null no move bar is drawn.
     */
    private Bitmap mMoveBarBmp;
    /**
     * 动画上移动的距离
     */
    private float mMoveBarLeftMargin = 0f;
    /**
     * 颜色 透明读
     */
    private int mWaveAlpha = 255;
    /**
     * 最大，最小高度
     */
    private float mMaxHeight = 0f, mMinHeight = 0f;
    /**
     * 分贝到高度的比例
     */
    private float mHeightRatio = 0f;
    /**
     * 左右两边的距离
     */
    private int mPadding = Utils.getRealPixel(74);


    /**
     * Last measured size, used as the drawing area by every draw step.
     */
    private int widthSize, heightSize;
    /**
     * 每隔一段时间取找一下当前画中的分贝；
     */
    private int mDbSpace = 250;
    /**
     * 最大的分贝数
     */
    private int mMaxDb = 40;
    /**
     * 最小的分贝数
     */
    private int mMinDb = 0;
    /**
     * 从分贝到高度的过度转态
     */
    private float mConnstant = 0f;

    OnMoveBarListener moveBarListener;
    /**
     * 波纹的颜色
     */
    private int mWaveColor = 0xff7c9bff;
    /**
     * 波纹的背景色
     */
    private int mWaveBGkColor = 0x60ffffff;
    /**
     * 线条颜色
     */
    private int mBorderColor = 0x26ffffff;
    /**
     * 画布有三个状态   0 录音 1 播放 2 匹配录音中的播放
     */
    private int mType = 0;
    /**
     * 是否结束
     */
    private boolean isFinish = false;


    /**
     * One Paint and one Path are shared by all draw steps; each step resets them first so that a
     * setting such as the dash effect of the middle line does not carry into the next shape.
     */
    private Paint mPaint;
    private Path mPath;


    public SoundWaveView(Context context) {
        this(context, null);

    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only the first measure fills the range, so a range set earlier through
        // setWaveHeightRange with a nonzero max is kept; for a 100 px tall view the default range
        // becomes 10 to 100.
        if (mMaxHeight == 0f) {
            mMaxHeight = heightSize;
            mMinHeight = heightSize * 0.1f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Maps mMinDb..mMaxDb linearly onto mMinHeight..mMaxHeight as height = db * ratio +
        // constant. With heights 10 to 100 and decibels 0 to 40, the ratio is 2.25 and the
        // constant is 10, so 20 dB gives a 55 px bar and 40 dB gives the full 100.
        mHeightRatio = (mMaxHeight - mMinHeight) / (mMaxDb - mMinDb);
        mConnstant = mMaxHeight - mHeightRatio * mMaxDb;
        if (mType == sType_Recording) {
            drawBorderLine(canvas);
            drawMidLine(canvas);
            drawMoveBar(canvas);
        } else if (mType == sType_Play) {
            drawPrepareWave(canvas);
        } else if (mType == sType_Match_Play) {
            drawPrepareWave(canvas);
            drawBorderLine(canvas);
            drawMoveBar(canvas);
        }
        // The live bars are drawn last in every type, so they cover the background wave.
        drawActualTimeWave(canvas);
        canvas.restore();
    }

    /**
     * 实时录制的录音波
     *
     * @param canvas
     */
    private void drawActualTimeWave(Canvas canvas) {
        // Bar i is one wave width wide and starts at mPadding + 2 * mWaveWidth * i, which leaves a
        // gap of one width between bars; with a width of 6 and a padding of 74, bar 2 covers 98 to
        // 104. Each bar is centred vertically in the view.
        for (int i = 0; i < mSoundDb.size(); i++) {
            float mayHeight = fixDb(mSoundDb.get(i)) * mHeightRatio + mConnstant;//解决超出边界的情况
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(mWaveColor);
            mPaint.setStyle(Paint.Style.FILL);
            // Only the newest bar takes the alpha that addSoundDb animates from 0 to 255, so it
            // fades in while older bars stay opaque.
            if (i == mSoundDb.size() - 1) {//最后一个绘制
                mPaint.setAlpha(mWaveAlpha);
            } else {
                mPaint.setAlpha(255);
            }
            RectF rect = new RectF();
            rect.left = mPadding + mWaveWidth * i * 2;
            rect.top = (heightSize - mayHeight) / 2f;
            rect.right = mPadding + mWaveWidth + mWaveWidth * i * 2;
            rect.bottom = (heightSize - mayHeight) / 2f + mayHeight;
            canvas.drawRoundRect(rect, mWaveWidth, mWaveWidth, mPaint);
        }
    }

    /**
     * 绘制虚线
     */
    private void drawMidLine(Canvas canvas) {
        // Runs across the vertical middle between the two paddings, with dashes and gaps that are
        // each one wave width long.
        mPath.reset();
        mPath.moveTo(mPadding, heightSize / 2f);
        mPath.lineTo(widthSize - mPadding, heightSize / 2f);
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.getRealPixel(2));
        mPaint.setPathEffect(new DashPathEffect(new float[]{mWaveWidth, mWaveWidth}, 0));
        mPaint.setColor(0xffe8e8e8);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 绘制平行线
     *
     * @param canvas
     */
    private void drawBorderLine(Canvas canvas) {
        // Two lines, inset from the top and bottom edges by the stroke width, run from the left
        // edge to a fixed distance short of the right edge.
        mPath.reset();
        mPath.moveTo(0, Utils.getRealPixel(2));
        mPath.lineTo(widthSize - Utils.getRealPixel(12), Utils.getRealPixel(2));
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.getRealPixel(2));
        mPaint.setColor(mBorderColor);
        canvas.drawPath(mPath, mPaint);

        mPath.reset();
        mPath.moveTo(0, heightSize - Utils.getRealPixel(2));
        mPath.lineTo(widthSize - Utils.getRealPixel(12), heightSize - Utils.getRealPixel(2));
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.getRealPixel(2));
        mPaint.setColor(mBorderColor);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 绘制移动的bar
     *
     * @param canvas
     */
    private void drawMoveBar(Canvas canvas) {
        if (mMoveBarBmp != null) {
            mPaint.reset();
            // The left edge follows mMoveBarLeftMargin, which addSoundDb animates to the right
            // edge of the newest bar.
            canvas.drawBitmap(mMoveBarBmp, mPadding + mMoveBarLeftMargin, 0, mPaint);

        }
    }

    /**
     * 绘制准在的波
     *
     * @param canvas
     */
    private void drawPrepareWave(Canvas canvas) {
        // Uses the same layout and height mapping as the live bars, so a background value and a
        // live value at the same index line up; these bars are filled with mWaveBGkColor at a
        // fixed alpha of 102.
        for (int i = 0; i < mBgkSoundDb.size(); i++) {
            float mayHeight = fixDb(mBgkSoundDb.get(i)) * mHeightRatio + mConnstant;//解决超出边界的情况
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(mWaveBGkColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAlpha(102);
            RectF rect = new RectF();
            rect.left = mPadding + mWaveWidth * i * 2;
            rect.top = (heightSize - mayHeight) / 2f;
            rect.right = mPadding + mWaveWidth + mWaveWidth * i * 2;
            rect.bottom = (heightSize - mayHeight) / 2f + mayHeight;
            canvas.drawRoundRect(rect, mWaveWidth, mWaveWidth, mPaint);
        }
    }

    /**
     * Clamps into mMinDb..mMaxDb so no bar leaves the height range; with the default 0..40, 55
     * becomes 40 and -3 becomes 0.
     */
    private int fixDb(int db) {
        if (db > mMaxDb) {
            db = mMaxDb;
        }
        if (db < mMinDb) {
            db = mMinDb;
        }
        return db;
    }

    /**
     * 添加实时音频dp
     *
     * @param db
     */
    public void addSoundDb(int db) {
        // Values are dropped after a reset until drawWave is called, and once 58 bars are shown.
        if (isFinish || mSoundDb.size() >= 58) {
            return;
        }
        mSoundDb.add(db);
        AnimatorSet set = new AnimatorSet();
        // Slides from the right edge of the previous bar to that of the new one at constant speed
        // over mDbSpace milliseconds; with a width of 6, the third value moves the bar from 24 to
        // 36.
        ValueAnimator anim_0 = ValueAnimator.ofFloat((mSoundDb.size() - 1) * mWaveWidth * 2, mSoundDb.size() * mWaveWidth * 2);
        anim_0.setInterpolator(new LinearInterpolator());
        anim_0.setDuration(mDbSpace);
        anim_0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stops moving the bar and notifying the listener after resetUI, so an animation
                // still running cannot move the bar back out after it was reset to zero.
                if (isFinish) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                mMoveBarLeftMargin = value;
                if (moveBarListener != null) {
                    moveBarListener.onMove(value);
                }
                invalidate();
            }
        });
        // Fades the newest bar in over the same duration; this animator does not invalidate and
        // relies on the redraws requested by the movement animator that plays alongside it.
        ValueAnimator anim_1 = ValueAnimator.ofInt(0, 255);
        anim_1.setDuration(mDbSpace);
        anim_1.setInterpolator(new DecelerateInterpolator());
        anim_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                mWaveAlpha = (int) animation.getAnimatedValue();

            }
        });
        set.playTogether(anim_0, anim_1);
        set.start();
    }

    /**
     * The parameter is the caller's list, not the field of the same name; its values are copied
     * into mBgkSoundDb, so later changes to that list are not shown until this method is called
     * again.
     */
    public void prepareWaveBgk(ArrayList<Integer> mSoundDb) {
        mBgkSoundDb.clear();
        mBgkSoundDb.addAll(mSoundDb);
        invalidate();
    }

    /**
     * 重置
     */
    public void resetUI() {
        // Setting isFinish makes addSoundDb ignore new values and makes running animations stop
        // updating; drawWave clears it.
        isFinish = true;
        mSoundDb.clear();
        mMoveBarLeftMargin = 0f;
        invalidate();
    }

    public void drawWave() {
        isFinish = false;
        invalidate();
    }


    /**
     * None of the setters below redraws, so new values apply on the next draw; heights set here
     * before the first measure are kept, because onMeasure fills the range only while mMaxHeight
     * is 0.
     */
    public void setWaveHeightRange(float minHeight, float maxHeight) {
        this.mMinHeight = minHeight;
        this.mMaxHeight = maxHeight;
    }

    public void setWaveWidth(int waveWidth) {
        this.mWaveWidth = waveWidth;
    }

    public void setInnerPadding(int padding) {
        this.mPadding = padding;
    }

    /**
     * A resource id of 0 is ignored and leaves any earlier bitmap in place.
     */
    public void setMoveBarRes(int res) {
        if (res == 0) {
            return;
        }
        mMoveBarBmp = BitmapFactory.decodeResource(getResources(), res);
    }

    /**
     * Used as the duration in milliseconds of both animations started by addSoundDb.
     */
    public void setDbSpace(int dbSpace) {
        this.mDbSpace = dbSpace;
    }

    /**
     * Sets the range used both for clamping in fixDb and for the height mapping; it is applied on
     * the next draw.
     */
    public void setDdRange(int min, int max) {
        this.mMinDb = min;
        this.mMaxDb = max;
    }

    /**
     * Frees the move-bar bitmap and nulls it so that drawMoveBar skips it, then resets the live
     * wave.
     */
    public void recycle() {
        if (mMoveBarBmp != null) {
            mMoveBarBmp.recycle();
            mMoveBarBmp = null;
        }
        resetUI();
    }

    /**
     * 波纹的现实的颜色
     *
     * @param color
     */
    public void setWaveColor(int color) {
        mWaveColor = color;
    }

    /**
     * 设置波纹的背景色
     *
     * @param color
     */
    public void setWavenBgkColor(int color) {
        mWaveBGkColor = color;
    }

    /**
     * Expects one of sType_Recording, sType_Play or sType_Match_Play; any other value draws only
     * the live bars.
     */
    public void setUIType(int type) {
        mType = type;
    }

    public int getWaveWidth() {
        return mWaveWidth;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setOnMoveBarListener(OnMoveBarListener listener) {
        moveBarListener = listener;
    }

    /**
     * Receives the move bar's offset from mPadding in pixels on each animation step started by
     * addSoundDb.
     */
    public interface OnMoveBarListener {
        void onMove(float left);
    }
}
