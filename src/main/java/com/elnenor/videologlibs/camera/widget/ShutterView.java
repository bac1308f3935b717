/*
 * Draws a fixed-size circular shutter button whose look follows its type, and forwards touches to
 * a ShutterCallback. The photo type shows a white ring and the video type adds a red dot.
 * Free-section video shows a dark disc, the red dot and one arc per recorded section, while
 * fixed-section video shows a single progress arc. The taken state draws only an open white ring.
 * setProgress feeds the arcs and setType switches the look; a short tap ends in onShutterClick,
 * and a press held into a long click ends in onLongPressEnd.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;

import com.elnenor.videologlibs.utils.DensityUtils;

import lib.camera.core.ColorIds;
import lib.camera.core.callback.ShutterCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class ShutterView extends View {

    /**
     * SOURCE retention makes this annotation a lint-only check. Note that the free-section type is
     * 2 and the fixed-section type is 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.type_pic, Type.type_video, Type.type_video_section_fixed, Type.type_video_section_free,Type.type_pic_onTaken})
    public @interface Type {
        int type_pic = 0;
        int type_video = 1;
        int type_video_section_fixed = 3;
        int type_video_section_free = 2;
        int type_pic_onTaken = 4;
    }

    //类型
    private int type = Type.type_pic;
    //动画类型
    private int animType = Type.type_pic;
    //大小
    private int width, height;
    //最大半径
    private float radius;
    //小实心圆角
    private float roundRadius;
    //按键正方形
    private RectF roundRect;
    //进度区域
    private RectF arcRect;
    //绘制抗锯齿
    private Paint paint;
    //进度
    private ArrayList<Float> progressList;
    /**
     * Holds the fixed-section fill as a fraction of a full turn, so 0.5 draws 180 degrees. setType
     * resets it to 0.
     */
    private float singleProgress;
    /**
     * Is subtracted from the sweep of each section except the last and added back to the start
     * angle, which leaves an unpainted gap between sections.
     */
    private float gapWidth;
    /**
     * Running total of the section fractions, rebuilt from 0 on every progress draw.
     */
    private float progressSum;
    //线宽
    private float strokeWidth;
    //是否在动画中
    private boolean inAnim = false;
    //透明度
    private int animAlpha = 255;
    private int animTime = 200;

    /**
     * When this is false, onTouchEvent returns false at once, so no callback fires and no long
     * press is detected.
     */
    private boolean touchEnable = true;
    private Context context;

    private boolean showBitmap = false;
    private Bitmap bitmap;
    private RectF bitmapRect;
    private OnLongClickListener longClickListener;

    public ShutterView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        gapWidth = DensityUtils.scaleHeight(4);

        strokeWidth = DensityUtils.scaleHeight(6);
        // The ring radius keeps the stroke plus 5 more pixels inside the half-width. arcRect and
        // roundRect are both centred at (width/2, width/2).
        radius = width / 2f - strokeWidth - 5;

        arcRect = new RectF(width / 2f - radius, width / 2f - radius, width / 2f + radius, width / 2f + radius);
        roundRadius = DensityUtils.scaleHeight(10);
        // roundRect is a square of side 2*roundRadius drawn with corner radius roundRadius, so it
        // renders as a filled circle.
        roundRect = new RectF(width / 2f - roundRadius, width / 2f - roundRadius, width / 2f + roundRadius, width / 2f + roundRadius);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        progressList = new ArrayList<>();
    }

    /**
     * The white ring is drawn for every type except the two section types, and the red dot for
     * every type except photo and fixed-section. While inAnim is set both are drawn, with alphas
     * taken from animAlpha. The paint is shared by all the draw helpers, so each one resets it
     * first.
     */
    private void drawStateShape(Canvas canvas) {
        if (type != Type.type_video_section_free && type != Type.type_video_section_fixed || inAnim) {
            //空心外圆
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(0xffffffff);

            if (inAnim) {
                if (animType == Type.type_video_section_free) {
                    paint.setAlpha(255 - animAlpha);
                } else if (animType == Type.type_video_section_fixed) {
                    paint.setAlpha(animAlpha);
                }
            } else {
                paint.setAlpha(255);
            }
            canvas.drawArc(arcRect, 0, 360, false, paint);
        }
        if (type != Type.type_pic && type != Type.type_video_section_fixed || inAnim) {
            //红心圆
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(0xfff53131);
            if (inAnim && animType == Type.type_video_section_fixed) {
                paint.setAlpha(animAlpha);
            }
            canvas.drawRoundRect(roundRect, roundRadius, roundRadius, paint);
        }
    }

    //阴影圆
    private void drawShadowCircle(Canvas canvas) {
        // Only the free-section type, current or animating, gets the translucent black disc.
        if (type != Type.type_video_section_free && animType != Type.type_video_section_free) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(ColorIds.black_25));
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
    }

    //等待线圈
    private void drawRingArc(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xffffffff);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The arc starts 40 degrees before 12 o'clock and sweeps 335 degrees clockwise, leaving a
        // 25-degree opening with round caps on both ends.
        canvas.drawArc(arcRect, -130, 335, false, paint);
    }

    /**
     * Draws the bitmap at bitmapRect's top-left corner, faded by animAlpha, only when showBitmap
     * is set and the type is free-section.
     */
    private void drawBitmapFrame(Canvas canvas) {
        if (showBitmap && (type == Type.type_video_section_free || animType == Type.type_video_section_free)) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(animAlpha);
            canvas.drawBitmap(bitmap, bitmapRect.left, bitmapRect.top, paint);
        }
    }

    //刻度
    private void drawProgressSegments(Canvas canvas) {
        // Photo and video types get no progress ring unless inAnim is set.
        if ((type == Type.type_pic || type == Type.type_video) && !inAnim) {
            return;
        }
        //绘制分段圆弧
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xffffffff);
        progressSum = 0;
        if (type == Type.type_video_section_fixed || animType == Type.type_video_section_fixed) {
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // singleProgress is a fraction of a turn starting at 12 o'clock; for example, 0.25
            // draws a quarter arc ending at 3 o'clock.
            float mArc = singleProgress * 360;
            canvas.drawArc(arcRect, -90, mArc, false, paint);
        } else if (progressList.size() > 1) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(0xffffffff);
            // Sections run clockwise from 12 o'clock. The first and last sections are each drawn
            // in two halves, so only the outer ends get a round cap and the ends facing a gap stay
            // flat. Example with fractions 0.25, 0.25, 0.1 and gap g: the first covers -90 to -g,
            // the second covers 0 to 90-g, and the last covers 90 to 126 with its rounded end at
            // 126.
            float startAngle = -90f;
            for (int i = 0; i < progressList.size(); i++) {
                progressSum += progressList.get(i);
                if (i == 0) {
                    //第一段
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    float mArc = progressList.get(i) * 360 - gapWidth;
                    canvas.drawArc(arcRect, startAngle, mArc / 2f, false, paint);
                    startAngle += mArc / 2f;
                    paint.setStrokeJoin(Paint.Join.MITER);
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    canvas.drawArc(arcRect, startAngle, mArc / 2f, false, paint);
                    startAngle += mArc / 2f + gapWidth;
                } else if (i == progressList.size() - 1) {
                    //最后一段
                    paint.setStrokeJoin(Paint.Join.MITER);
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    float mArc = progressList.get(i) * 360f / 2f;
                    canvas.drawArc(arcRect, startAngle, mArc, false, paint);
                    startAngle += mArc;
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    canvas.drawArc(arcRect, startAngle, mArc, false, paint);
                } else {
                    //中间
                    paint.setStrokeJoin(Paint.Join.MITER);
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    float mArc = progressList.get(i) * 360f - gapWidth;
                    canvas.drawArc(arcRect, startAngle, mArc, false, paint);
                    startAngle += mArc + gapWidth;
                }
            }
        } else if (progressList.size() == 1) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(0xffffffff);

            progressSum += progressList.get(0);
            // A single section is drawn as one arc with round caps on both ends.
            float mArc = progressList.get(0)* 360f;
            canvas.drawArc(arcRect, -90, mArc, false, paint);
        }
    }

    public boolean getIsInAnm() {
        return inAnim;
    }

    public int getAnimTime() {
        return animTime;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Everything is drawn into an offscreen layer that spans the canvas and is composited at
        // restoreToCount. The draw order puts the disc under the ring and dot, the progress arcs
        // over them, and the bitmap last.
        int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        if (type == Type.type_pic_onTaken) {
            drawRingArc(canvas);
        } else {
            drawShadowCircle(canvas);
            drawStateShape(canvas);
            drawProgressSegments(canvas);
            drawBitmapFrame(canvas);
        }
        canvas.restoreToCount(sc);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return false;
        }
        int act = event.getAction();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                if (callback != null && callback.getPressedViewId() == Type.type_pic) {
                    callback.onPressChanged(this, true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (callback != null && callback.getPressedViewId() == getId()) {
                    callback.onPressChanged(this, false);
                }
                pressing = false;
                break;
            case MotionEvent.ACTION_UP:
                // On release, a flagged long press ends as onLongPressEnd(1) and anything else as
                // onShutterClick. Both happen only when the callback reports this view's id as the
                // pressed one, and pressing is cleared either way.
                if (callback != null && callback.getPressedViewId() == getId()) {
                    if (pressing) {
                        callback.onLongPressEnd(1);
                    } else {
                        callback.onShutterClick();
                    }
                    callback.onPressChanged(this, false);
                }
                pressing = false;
                break;
        }
        // Passing events on to View.onTouchEvent keeps long-click detection running, and that is
        // what sets pressing through the listener installed in setCallback.
        return super.onTouchEvent(event);
    }

    /**
     * Set by the long-click listener, read on ACTION_UP, and cleared on release, cancel or outside
     * events.
     */
    private boolean pressing;

    /**
     * For the fixed type the value replaces singleProgress. Otherwise an existing index is
     * overwritten, while -1 or an index at or past the end appends; with 2 sections, progressTotal
     * 1 updates the second and 2 or 5 adds a third. The type argument, not the view's current
     * type, picks the branch, and invalidate false lets callers batch several updates.
     */
    public void setProgress(int progressTotal, int type, float progress, boolean invalidate) {
        if (type == Type.type_video_section_fixed) {
            singleProgress = progress;
        } else {
            if (progressTotal != -1 && progressList.size() > progressTotal) {
                progressList.set(progressTotal, progress);
            } else {
                progressList.add(progress);
                progressList.size();
            }
        }
        if(invalidate){
            invalidate();
        }
    }

    /**
     * Changing the type zeroes singleProgress and redraws, but keeps the section list. Setting the
     * same type again does nothing.
     */
    public void setType(int index) {
        if (index != type) {
            type = index;
            singleProgress = 0;
            invalidate();
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Replaces every section with the given fractions and redraws. The entries are copied into the
     * view's own list, and the passed list is not kept.
     */
    public void setProgress(ArrayList<Float> progress) {
        if (progressList != null) {
            progressList.clear();
            progressList.addAll(progress);
            progressList.size();
            invalidate();
        }
    }

    public void setMinRecordTime(int time) {
    }

    /**
     * 设置触摸可用性
     */
    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    private ShutterCallback callback;

    /**
     * One long-click listener is created and reused across calls. It only marks pressing and
     * returns true so the long click counts as consumed. Registering it also makes the view
     * long-clickable.
     */
    public void setCallback(ShutterCallback callback) {
        this.callback = callback;
        if (longClickListener == null) {
            longClickListener = new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    pressing = true;
                    return true;
                }
            };
        }
        setOnLongClickListener(longClickListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always requests the size it was constructed
        // with.
        setMeasuredDimension(width, height);
    }

}
