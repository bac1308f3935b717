package cn.garmevio.display;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.graphics.Shape;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.BitmapRounder;

import java.util.ArrayList;

/**
 * 可以进行拖拽、旋转、缩放的控件
 */
public abstract class BaseViewV3 extends View implements Cloneable
{
    /**
     * Used only by scaleByPoint to map touch points; it is not assigned here, so it must be
     * non-null before that call.
     */
    protected Matrix matrix;
    /**
     * Shape translation at gesture start; moveShape adds the finger displacement to these.
     */
    protected float startShapeX;
    protected float startShapeY;
    // 开始拖拽时记录相关数值
    protected float touchStartX;
    protected float touchStartY;
    /**
     * Finger distance when saveScale ran; scaleShape divides the current distance by it.
     */
    protected float startDistance;
    protected float startScaleX;
    protected float startScaleY;
    /**
     * Shape rotation and finger angle at saveAngle; rotateShape applies only the change in angle
     * since then.
     */
    protected float startRotation;
    protected float startAngle;
    /**
     * Buffers reused by every scaleByPoint call instead of being allocated per event.
     */
    protected float[] mappedPoint = {0, 0};
    protected float[] touchPoint = {0, 0};
    /**
     * Set on ACTION_DOWN before onTouchDown runs, so the hook can read them.
     */
    protected float downX;
    protected float downY;
    /**
     * Positions of pointers 0 and 1, stored on each ACTION_POINTER_DOWN before onPointerDown runs.
     */
    protected float pointer0X;
    protected float pointer0Y;
    protected float pointer1X;
    protected float pointer1Y;
    protected boolean enabled;

    public BaseViewV3(Context context) {
        super(context);
        init();
    }

    public BaseViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseViewV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor; an override that skips super leaves enabled false and the
     * view ignores all touches.
     */
    protected void init() {
        enabled = true;
    }

    /**
     * 先翻转，再平移、缩放、旋转
     */
    protected void applyShapeMatrix(Matrix matrix, ZoomShape s) {
        // Reset is needed because findTouchedIndex reuses one Matrix for every shape. With neither
        // flip value the matrix stays identity before the translation.
        matrix.reset();
        if (s.flip == Shape.Flip.VERTICAL) {
            // Maps y to sourceHeight - y, which mirrors the image inside its own bounds; y=0 lands
            // on sourceHeight. The horizontal branch does the same for x.
            matrix.setValues(new float[]{1, 0, 0, 0, -1, s.sourceHeight, 0, 0, 1});
        } else if (s.flip == Shape.Flip.HORIZONTAL) {
            matrix.setValues(new float[]{-1, 0, s.sourceWidth, 0, 1, 0, 0, 0, 1});
        }
        // Scale and rotation both pivot on the pivot point shifted by the offset.
        matrix.postTranslate(s.translateX, s.translateY);
        // The pivot is given in source coordinates, so the translation is added to it to find the
        // same point after the move.
        matrix.postScale(s.scaleX, s.scaleY, s.translateX + s.pivotX, s.translateY + s.pivotY);
        matrix.postRotate(s.rotation, s.translateX + s.pivotX, s.translateY + s.pivotY);
    }

    /**
     * 判断点在哪个shape上
     * @return shape的下标，没有则返回-1
     */
    protected int findTouchedIndex(ArrayList<? extends ZoomShape> shapes, float x, float y) {
        // The scan runs from the last index down, so a later entry wins when shapes overlap; an
        // empty list returns -1.
        int cnt = shapes.size();
        float[] values = new float[9];
        Matrix matrix = new Matrix();
        for (int i = cnt - 1; i >= 0; i--) {
            ZoomShape s = shapes.get(i);
            applyShapeMatrix(matrix, s);
            matrix.getValues(values);
            if (ProcessorV2.IsSelectTarget(values, s.sourceWidth, s.sourceHeight, x, y)) {
                return i;
            }
        }
        return -1;
    }

    protected void saveTouchStart(ZoomShape s, float x, float y) {
        touchStartX = x;
        touchStartY = y;
        startShapeX = s.translateX;
        startShapeY = s.translateY;
    }

    protected void moveShape(ZoomShape s, float x, float y) {
        // Example: start translate 100, touch start 50, finger now at 80 gives 100 + 30 = 130.
        s.translateX = x - touchStartX + startShapeX;
        s.translateY = y - touchStartY + startShapeY;
    }

    protected void beginGesture(ZoomShape s, float x0, float y0, float x1, float y1) {
        // The midpoint of the two fingers is the drag anchor, which keeps transformShape, moving
        // by the same midpoint, from jumping at the first move.
        saveTouchStart(s, (x0 + x1) / 2, (y0 + y1) / 2);
        saveAngle(s, x0, y0, x1, y1);
        saveScale(s, x0, y0, x1, y1);
    }

    protected void beginMoveAndScale(ZoomShape s, float x0, float y0, float x1, float y1) {
        saveTouchStart(s, (x0 + x1) / 2, (y0 + y1) / 2);
        saveScale(s, x0, y0, x1, y1);
    }

    /**
     * 根据映射后的触点位置设置缩放
     */
    protected void scaleByPoint(ZoomShape s, float x, float y) {
        // x and y are added to touchStartX/Y before mapping. The clamps stop the mapped point at
        // the pivot, so the scale never drops below zero.
        touchPoint[0] = x + touchStartX;
        touchPoint[1] = y + touchStartY;
        matrix.mapPoints(mappedPoint, touchPoint);
        if (mappedPoint[0] < s.pivotX) {
            mappedPoint[0] = s.pivotX;
        }
        if (mappedPoint[1] > s.pivotY) {
            mappedPoint[1] = s.pivotY;
        }
        // The scale is twice the distance from the pivot over the source size. For example
        // sourceWidth 200, pivotX 100 and mapped x 200 give (100 * 2) / 200 = 1. On y the scale
        // grows as the point moves up.
        s.setScale((mappedPoint[0] - s.pivotX) * 2 / s.sourceWidth, (s.pivotY - mappedPoint[1]) * 2 / s.sourceHeight);
    }

    /**
     * No translation snapshot is taken, so this pairs with rotateAndScale, which never moves the
     * shape.
     */
    protected void beginRotateAndScale(ZoomShape s, float x0, float y0, float x1, float y1) {
        saveAngle(s, x0, y0, x1, y1);
        saveScale(s, x0, y0, x1, y1);
    }

    protected void transformShape(ZoomShape s, float x0, float y0, float x1, float y1) {
        // 移动
        moveShape(s, (x0 + x1) / 2, (y0 + y1) / 2);

        // 旋转
        rotateShape(s, x0, y0, x1, y1);

        // 缩放
        scaleShape(s, x0, y0, x1, y1);
    }

    protected void rotateAndScale(ZoomShape s, float x0, float y0, float x1, float y1) {
        // 旋转
        rotateShape(s, x0, y0, x1, y1);

        // 缩放
        scaleShape(s, x0, y0, x1, y1);
    }

    protected void scaleAndMove(ZoomShape s, float x0, float y0, float x1, float y1) {
        moveShape(s, (x0 + x1) / 2, (y0 + y1) / 2);
        scaleShape(s, x0, y0, x1, y1);
    }

    /**
     * 计算两指距离，记录开始时的缩放
     */
    protected void saveScale(ZoomShape s, float x0, float y0, float x1, float y1) {
        startDistance = BitmapRounder.distance(x0 - x1, y0 - y1);
        startScaleX = s.scaleX;
        startScaleY = s.scaleY;
    }

    /**
     * 缩放公式：
     * R1 为两指距离。
     * R0 为开始两指距离。
     * S0 为开始时的缩放系数。
     * S[] 新的缩放系数。
     * S[0] = S0[0] * (R1 / R0)
     * S[1] = S0[1] * (R1 / R0)
     */
    protected void scaleShape(ZoomShape s, float x0, float y0, float x1, float y1) {
        float distance1 = BitmapRounder.distance(x0 - x1, y0 - y1);
        // Finger distances of 10 px or less are ignored, which avoids huge or tiny ratios when the
        // fingers nearly meet.
        if (distance1 > 10) {
            float factor = distance1 / startDistance;
            // Example: start distance 100, now 150, start scale (1, 0.5) gives factor 1.5 and
            // scale (1.5, 0.75).
            float scaleX = factor * startScaleX;
            float scaleY = factor * startScaleY;

            // 限制在最大、最小缩放之间，并保持宽高比例
            if (scaleX > s.maxScale) {
                scaleX = s.maxScale;
                scaleY = scaleX / startScaleX * startScaleY;
            }
            if (scaleY > s.maxScale) {
                scaleY = s.maxScale;
                scaleX = scaleY / startScaleY * startScaleX;
            }
            if (scaleX < s.minScale) {
                scaleX = s.minScale;
                scaleY = scaleX / startScaleX * startScaleY;
            }
            if (scaleY < s.minScale) {
                scaleY = s.minScale;
                scaleX = scaleY / startScaleY * startScaleX;
            }

            s.setScale(scaleX, scaleY);
        }
    }

    protected void saveAngle(ZoomShape s, float x0, float y0, float x1, float y1) {
        // This is the angle of the vector from finger 1 to finger 0. Vertical and horizontal
        // vectors are handled first so atan never divides by zero.
        if (x0 - x1 == 0) {
            startAngle = y0 >= y1 ? 90 : -90;
        } else if (y0 - y1 == 0) {
            startAngle = x0 >= x1 ? 0 : 180;
        } else {
            startAngle = (float) Math.toDegrees(Math.atan((double) (y0 - y1) / (x0 - x1)));
            // atan gives only -90..90, so 180 is added for vectors pointing left. The range is -90
            // to 270; for example (0,0),(10,10) gives 45 + 180 = 225.
            if (x0 < x1) startAngle += 180;
        }
        startRotation = s.rotation;
    }

    protected void rotateShape(ZoomShape s, float x0, float y0, float x1, float y1) {
        float endAngle;
        if (x0 - x1 == 0) {
            endAngle = y0 >= y1 ? 90 : -90;
        } else if (y0 - y1 == 0) {
            endAngle = x0 >= x1 ? 0 : 180;
        } else {
            endAngle = (float) Math.toDegrees(Math.atan((double) (y0 - y1) / (x0 - x1)));
            if (x0 < x1) {
                endAngle += 180;
            }
        }
        // Only the change in angle is applied, so 80 to 100 adds 20. The result is not normalized,
        // and crossing the -90/270 seam changes it by 360, which is the same orientation.
        s.rotation = startRotation + endAngle - startAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            // ACTION_MASK strips the pointer index bits so POINTER_DOWN/UP match for any finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // 单指按下
                    downX = event.getX();
                    downY = event.getY();
                    onTouchDown(event);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // 判断触点数量，多触点走双指操作
                    if (event.getPointerCount() > 1) {
                        onMultiTouchMove(event);
                    } else {
                        // 单指移动
                        onTouchMove(event);
                    }
                    break;
                }
                // All three end actions reach onTouchUp, so a subclass ends every gesture in that
                // one hook.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE: {
                    // 单指抬起
                    onTouchUp(event);
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // 触点数量 + 1
                    pointer0X = event.getX(0);
                    pointer0Y = event.getY(0);
                    pointer1X = event.getX(1);
                    pointer1Y = event.getY(1);
                    onPointerDown(event);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // 触点数量 - 1
                    onPointerUp(event);
                    break;
                }
            }
        }
        // Returns true even when disabled, so the view keeps receiving the rest of each event
        // stream.
        return true;
    }

    /**
     * 子类处理方法
     */
    protected abstract void onTouchDown(MotionEvent event);

    protected abstract void onPointerDown(MotionEvent event);

    protected abstract void onMultiTouchMove(MotionEvent event);

    protected abstract void onTouchMove(MotionEvent event);

    /**
     * Called on ACTION_POINTER_UP while other fingers remain; no positions are stored for it.
     */
    protected abstract void onPointerUp(MotionEvent event);

    protected abstract void onTouchUp(MotionEvent event);

    public void setTouchEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
