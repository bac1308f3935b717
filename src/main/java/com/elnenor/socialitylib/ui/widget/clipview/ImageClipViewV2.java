/*
 * Shows a bitmap behind a fixed, centred crop frame with a reqWidth:reqHeight aspect, lets the
 * user pan it with one finger and pinch-zoom it with two, and renders the framed region into a new
 * bitmap. Shape holds the bitmap's base fit: a scale that makes it cover the frame, plus its
 * centred position. ClipParams holds the user's pan and zoom on top of that, and onDraw and
 * getAbsoluteProfileBmp both build a matrix from the two. updateShape must run after the bitmap,
 * the requested aspect or the view size changes, so setImageBitmap, setRequestSize, setClipParams
 * and onMeasure all call it. Touch handling clamps zoom and pan so the image stays over the frame,
 * and getProfileBmp picks an output size before rendering.
 */
package com.elnenor.socialitylib.ui.widget.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.socialitylib.util.Utils;

/**
 * Description:裁剪View
 * <p/>
 * 实现裁剪功能以及输出bitmap
 * <p>
 * 用法:
 * 1.在xml声明ClipView
 * 2.setImageBitmap，设置要裁剪的原图
 * 3.setRequestSize,设置请求的图片宽高比例
 * 4.getProfileBmp()得到矩形的bitmap
 */

public class ImageClipViewV2 extends View {
    /**
     * Aspect of the crop frame, not pixel sizes; onMeasure replaces a zero value with the matching
     * view dimension.
     */
    private int reqWidth = 3, reqHeight = 4;// 默认裁剪框宽高比例
    /**
     * Bounds for ClipParams.scale during a pinch; minScale is recomputed by updateShape.
     */
    private float maxScale = 10.0f,minScale=1.0f;// 缩放范围
    private Bitmap mOrgBmp;
    /**
     * Frame width over view width; updateShape overwrites it, and getAbsoluteProfileBmp divides by
     * it to size its off-screen canvas.
     */
    private float clipBorderRatio = 0.8f;// 剪裁框长宽占view宽的比率
    /**
     * Frame size in view pixels; updateShape sets both pairs to the same values, onDraw uses the
     * org pair and touch clamping uses the plain pair.
     */
    private int orgClipWidth, orgClipHeight,clipWidth,clipHeight;// 原始剪裁框的宽高
    private int viewWidth, viewHeight;// view的宽高
    /**
     * Base fit of the bitmap, rebuilt by updateShape; null until a bitmap has been set.
     */
    private Shape mOrgBmpShape;// 原始bitmap原始的参数  width,height,mX,mY;//原始bitmap的宽高，相对于view的X和Y
    private Paint mPaint;// 画笔

    private PorterDuffXfermode src_in_mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private PorterDuffXfermode dst_out_mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private PorterDuffXfermode dst_over_mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private PathEffect pathEffect = new DashPathEffect(new float[]{10, 10}, 1);
    /**
     * Shared by onDraw and getAbsoluteProfileBmp; each resets it before building its transform, so
     * no state carries between them.
     */
    private Matrix mMatrix;
    private Bitmap maskBmp;
    /**
     * mOrgClipParams is the baseline that isChanged compares against; only setClipParams updates
     * it.
     */
    private ClipParams mOrgClipParams, mClipParams;//默认的裁剪参数,目前的裁剪参数
    private Path mPath;

    /**
     * Snapshot of pan and zoom taken at ACTION_POINTER_DOWN; pinch moves are measured from it.
     */
    private int mLastMainX, mLastMainY;
    private float mLastScaleForAll;

    public ImageClipViewV2(Context context) {
        super(context);
        initailize();
    }

    public ImageClipViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initailize();
    }

    public ImageClipViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initailize();
    }

    /**
     * Sets the frame aspect before initialisation; the other constructors keep the 3:4 default.
     */
    public ImageClipViewV2(Context mContext, int reqWidth, int reqHeight) {
        super(mContext);
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        initailize();
    }

    /**
     * Creates the reusable drawing objects and both ClipParams at their identity values, zero pan
     * and scale 1.
     */
    private void initailize() {
        mMatrix = new Matrix();
        mPaint = new Paint();
        mOrgClipParams = new ClipParams();
        mClipParams = new ClipParams();
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (mOrgBmpShape != null && mOrgBmpShape.bmp != null&&!mOrgBmpShape.bmp.isRecycled()) {
            // Order matters: the bitmap is first placed centred at its natural size, then scaled
            // about the view centre by base fit times user zoom, then moved by the user pan, so
            // pan is in screen pixels and unaffected by zoom.
            mMatrix.reset();
            mMatrix.postTranslate(mOrgBmpShape.mX, mOrgBmpShape.mY);
            mMatrix.postScale(mClipParams.scale * mOrgBmpShape.scale, mClipParams.scale * mOrgBmpShape.scale, viewWidth / 2, viewHeight / 2f);
            mMatrix.postTranslate(mClipParams.x, mClipParams.y);
            mPaint.reset();
            mPaint.setFilterBitmap(true);
            mPaint.setAntiAlias(true);
            canvas.drawBitmap(mOrgBmpShape.bmp, mMatrix, mPaint);
        }
        // Four bands around the centred frame are dimmed with translucent black, leaving the frame
        // clear. Example: a 1080x1920 view with an 817-pixel-high frame gives top and bottom bands
        // 551.5 pixels tall.
        RectF topRectF = new RectF(0, 0, viewWidth, (viewHeight - orgClipHeight) / 2f);
        RectF leftRectF = new RectF(0, (viewHeight - orgClipHeight) / 2f, (viewWidth - orgClipWidth) / 2f, (viewHeight - orgClipHeight) / 2f + orgClipHeight);
        RectF rightRectF = new RectF((viewWidth - orgClipWidth) / 2f + orgClipWidth, (viewHeight - orgClipHeight) / 2f, viewWidth, (viewHeight - orgClipHeight) / 2f + orgClipHeight);
        RectF bottomRectF = new RectF(0, (viewHeight - orgClipHeight) / 2f + orgClipHeight, viewWidth, viewHeight);
        mPaint.reset();
        mPaint.setColor(0x89000000);
        canvas.drawRect(topRectF, mPaint);
        canvas.drawRect(leftRectF, mPaint);
        canvas.drawRect(rightRectF, mPaint);
        canvas.drawRect(bottomRectF, mPaint);
        // Outline of the same frame, stroked in white.
        mPath.reset();
        mPath.moveTo((viewWidth - orgClipWidth) / 2f, (viewHeight - orgClipHeight) / 2f);
        mPath.lineTo((viewWidth - orgClipWidth) / 2f + orgClipWidth, (viewHeight - orgClipHeight) / 2f);
        mPath.lineTo((viewWidth - orgClipWidth) / 2f + orgClipWidth, (viewHeight - orgClipHeight) / 2f + orgClipHeight);
        mPath.lineTo((viewWidth - orgClipWidth) / 2f, (viewHeight - orgClipHeight) / 2f + orgClipHeight);
        mPath.close();
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.getRealPixel(4));
        mPaint.setColor(0xffffffff);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    /**
     * This class represents an image's Shape(mOrgBmpShape). Shape will include Bitmap itself,location,scale and other params.
     */
    public class Shape {
        /**
         * Base scale that makes the natural-size bitmap cover the frame; starts at 1 and is set by
         * updateShape right after creation.
         */
        private float scale;
        /**
         * width and height are the bitmap's own pixel size, and mX, mY the top-left that centres
         * it unscaled in the view.
         */
        private int width, height, mX, mY, centerX, centerY;
        private Bitmap bmp;

        {
            scale = 1.0f;
        }
    }

    /**
     * This class represents an image's param(ClipParams)。ClipParams includes displacement and zoom over original ClipParams.
     */
    public class ClipParams {
        public ClipParams() {
            x = 0;
            y = 0;
            scale = 1.0f;
        }

        /**
         * Pan in view pixels, applied after scaling, and user zoom multiplied onto Shape.scale.
         */
        int x, y;
        float scale;

        /**
         * Returns an independent copy, so getClipParams callers cannot alter the view's state.
         */
        public ClipParams copyParams() {
            ClipParams clipParams = new ClipParams();
            clipParams.x = this.x;
            clipParams.y = this.y;
            clipParams.scale = this.scale;
            return clipParams;
        }

        public void setParams(ClipParams clipParams) {
            this.x = clipParams.x;
            this.y = clipParams.y;
            this.scale = clipParams.scale;
        }

        /**
         * Exact comparison of all three values, including the float scale, so any pinch that
         * leaves scale off its stored value counts as a change.
         */
        public boolean myEquals(ClipParams clipParams) {
            if (this.x == clipParams.x && this.y == clipParams.y && this.scale == clipParams.scale)
                return true;
            else
                return false;
        }
    }

    /**
     * 设置要裁剪的原图
     *
     * @param bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the previous image stays; otherwise pan and zoom are reset
        // for the new image.
        if (null != bitmap) {
            mOrgBmp = bitmap;
            resetClipParams();
        }
    }

    /**
     * 设置请求的宽高
     *
     * @param reqWidth
     * @param reqHeight
     */
    public void setRequestSize(int reqWidth, int reqHeight) {
        // Changing the aspect resizes the frame, so pan and zoom go back to their identity values.
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        resetClipParams();
    }

    /**
     * Resets only the current params; mOrgClipParams is left as is, so isChanged compares against
     * whatever setClipParams last stored.
     */
    public void resetClipParams() {
        mClipParams.scale = 1.0f;
        mClipParams.x = 0;
        mClipParams.y = 0;
        updateShape();
        invalidate();

    }

    private void updateShape() {
        // Without a usable bitmap nothing is recomputed, leaving the frame size from the last
        // successful run.
        if (mOrgBmp != null && !mOrgBmp.isRecycled()) {
            Log.v("clipviewv2", "viewWidth--->" + viewWidth);
            Log.v("clipviewv2", "viewHeight--->" + viewHeight);
            mOrgBmpShape = new Shape();//Shape实例包含bitmap的大小，位置，以及缩放比例
            mOrgBmpShape.bmp = mOrgBmp;
            mOrgBmpShape.width = mOrgBmpShape.bmp.getWidth();
            mOrgBmpShape.height = mOrgBmpShape.bmp.getHeight();
            mOrgBmpShape.centerX = mOrgBmpShape.width / 2;
            mOrgBmpShape.centerY = mOrgBmpShape.height / 2;
            //计算裁剪框的大小
            clipBorderRatio = Utils.getRealPixel2(613) * 1.0f / viewWidth;
            // Frame width is view width times the ratio just derived, and height follows the
            // request aspect. Example: width 613 at 3:4 gives height 817.
            orgClipWidth = (int) (viewWidth * clipBorderRatio);
            orgClipHeight = (int) (orgClipWidth * 1.0f * reqHeight / reqWidth);
            clipWidth=orgClipWidth;
            clipHeight=orgClipHeight;
            float w_scale_to_fit_org_shape = orgClipWidth * 1.0f / mOrgBmpShape.width;
            float h_scale_to_fit_org_shape = orgClipHeight * 1.0f / mOrgBmpShape.height;
            // The larger of the two fit ratios is taken so the bitmap covers the frame on both
            // axes. Example: a 1000x1000 bitmap and a 613x817 frame give 0.613 and 0.817, so
            // 0.817.
            mOrgBmpShape.scale = w_scale_to_fit_org_shape > h_scale_to_fit_org_shape ? w_scale_to_fit_org_shape : h_scale_to_fit_org_shape;// 设置最初的时候缩放为能适应裁剪框的大小
            mOrgBmpShape.mX = (int) ((viewWidth - mOrgBmpShape.width) / 2f);
            mOrgBmpShape.mY = (int) ((viewHeight - mOrgBmpShape.height) / 2f);
            //初始化Shape 最小的缩放值minScale
            float w_scale_to_fit_clip = clipWidth * 1.0f / mOrgBmpShape.width / mOrgBmpShape.scale;
            float h_scale_to_fit_clip = clipHeight * 1.0f / mOrgBmpShape.height / mOrgBmpShape.scale;
            minScale=w_scale_to_fit_clip>h_scale_to_fit_clip?w_scale_to_fit_clip:h_scale_to_fit_clip;
        }
    }

    /**
     * True from ACTION_DOWN until any finger lifts; one-finger drags only move the image while it
     * is set, so after a pinch ends with a finger still down, dragging waits for a new
     * ACTION_DOWN.
     */
    boolean isObbEvent = false;
    float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int curMainX, curMainY;
        // Gestures are ignored without a live bitmap, but true is still returned so the gesture
        // stream keeps coming to this view.
        if (mOrgBmpShape != null && mOrgBmpShape.bmp != null&&!mOrgBmpShape.bmp.isRecycled()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    isObbEvent = true;
                    break;
                case MotionEvent.ACTION_UP:
                    isObbEvent = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    isObbEvent = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only pointers 0 and 1 are tracked; their starting positions and midpoint are
                    // the reference for getScale and the pinch pan.
                    point1X = event.getX(0);
                    point1Y = event.getY(0);
                    point2X = event.getX(1);
                    point2Y = event.getY(1);
                    centerX = (point1X + point2X) / 2;
                    centerY = (point1Y + point2Y) / 2;

                    // Snapshotting here makes each pinch relative to the state when it started
                    // rather than to the previous move.
                    mLastScaleForAll = mClipParams.scale;
                    mLastMainX = mClipParams.x;
                    mLastMainY = mClipParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        float newScale = getScale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        // Example: snapshot scale 1.5 with the fingers now twice as far apart as
                        // at the start gives 3.0, which is then clamped into minScale..maxScale.
                        mClipParams.scale = mLastScaleForAll * newScale;
                        if (mClipParams.scale < minScale) {
                            mClipParams.scale = minScale;
                        }
                        if (mClipParams.scale > maxScale) {
                            mClipParams.scale = maxScale;
                        }
                        Log.d("clipView","scale--->"+mClipParams.scale);

                        // The zoom offset is (applied scale ratio - 1) times the distance between
                        // the reference point and the pinch start midpoint. Adding it with the
                        // midpoint drift means scale and pan are both measured from the state
                        // saved at ACTION_POINTER_DOWN, not from the previous move.
                        float ratio = mClipParams.scale / mLastScaleForAll - 1;
                        float mainXPointerXOffsetX = (mLastMainX + viewWidth / 2f - centerX);
                        float scaleOffsetX = ratio * mainXPointerXOffsetX;
                        float mainYPointerYOffsetY = (mLastMainY + viewHeight / 2f - centerY);
                        float scaleOffsetY = ratio * mainYPointerYOffsetY;

                        // New pan is snapshot plus midpoint drift plus zoom offset. Example: view
                        // 1080 wide, snapshot x 0, pinch midpoint at 340, scale doubling with the
                        // midpoint unchanged: ratio 1, offset 1 * (0 + 540 - 340) = 200, so x
                        // becomes 200.
                        curMainX = (int) (mLastMainX + (event.getX(0) + event.getX(1)) / 2 - centerX + scaleOffsetX);
                        curMainY = (int) (mLastMainY + (event.getY(0) + event.getY(1)) / 2 - centerY + scaleOffsetY);
                        //关键点：裁剪框外部空余范围
                        int offSetXRangeHalf = (int) Math.abs(((clipWidth) - mOrgBmpShape.width * mOrgBmpShape.scale * mClipParams.scale) / 2f);
                        int offSetYRangeHalf = (int) Math.abs(((clipHeight) - mOrgBmpShape.height * mOrgBmpShape.scale * mClipParams.scale) / 2f);

                        mClipParams.x = curMainX;
                        if (mClipParams.x < -offSetXRangeHalf) {
                            mClipParams.x = -offSetXRangeHalf;
                        }
                        if (mClipParams.x > offSetXRangeHalf) {
                            mClipParams.x = offSetXRangeHalf;
                        }
                        mClipParams.y = curMainY;
                        if (mClipParams.y < -offSetYRangeHalf) {
                            mClipParams.y = -offSetYRangeHalf;
                        }
                        if (mClipParams.y > offSetYRangeHalf) {
                            mClipParams.y = offSetYRangeHalf;
                        }

                        // The listener hears pinch moves and setClipParams, not one-finger drags.
                        if(mOnstateChangedListener!=null){
                            mOnstateChangedListener.onScale(mClipParams.scale);
                        }
                        invalidate();
                    } else {
                        if (isObbEvent) {
                            // Delta since the last applied position, truncated to whole pixels.
                            int dx = (int) (event.getX() - downX);
                            int dy = (int) (event.getY() - downY);
                            // Pan is added before clamping, so movement past a limit is dropped
                            // rather than stored.
                            mClipParams.x += dx;
                            mClipParams.y += dy;
                            //关键点：裁剪框外部空余范围
                            int offSetXRangeHalf = (int) Math.abs(((clipWidth) - mOrgBmpShape.width * mOrgBmpShape.scale * mClipParams.scale) / 2f);
                            int offSetYRangeHalf = (int) Math.abs(((clipHeight) - mOrgBmpShape.height * mOrgBmpShape.scale * mClipParams.scale) / 2f);
                            if (mClipParams.x < -offSetXRangeHalf)
                                mClipParams.x = -offSetXRangeHalf;
                            if (mClipParams.x > (offSetXRangeHalf))
                                mClipParams.x = (offSetXRangeHalf);
                            if (mClipParams.y < -offSetYRangeHalf)
                                mClipParams.y = -offSetYRangeHalf;
                            if (mClipParams.y > (offSetYRangeHalf))
                                mClipParams.y = (offSetYRangeHalf);
                            // The drag baseline moves by the whole pixels applied, so any
                            // fractional remainder carries into the next event.
                            downX += dx;
                            downY += dy;

                            invalidate();
                        }
                    }

                    break;
            }
        }

        return true;
    }

    /**
     * Pinch reference: pointer positions and their midpoint at ACTION_POINTER_DOWN.
     */
    float point1X, point2X, point1Y, point2Y, centerX, centerY;

    /**
     * Returns the current finger distance over the distance stored at ACTION_POINTER_DOWN.
     * Example: fingers 200 apart at the start and 300 now give 1.5.
     */
    public float getScale(float point3X, float point3Y, float point4X, float point4Y) {
        float oldPointerDistance = (float) Math.sqrt((point1X - point2X) * (point1X - point2X) + (point1Y - point2Y) * (point1Y - point2Y));
        float newPointerDistance = (float) Math.sqrt((point3X - point4X) * (point3X - point4X) + (point3Y - point4Y) * (point3Y - point4Y));
        return newPointerDistance / oldPointerDistance;
    }

    /**
     * @return 裁剪参数是否改变
     */
    public boolean isChanged() {
        // True when pan or zoom differs from the baseline, which is zero pan and scale 1 unless
        // setClipParams stored another.
        if (mClipParams.myEquals(mOrgClipParams))
            return false;
        else
            return true;
    }

    /**
     * @param outTargetWidth 按照输出的头像原图要求的最大宽度返回图片
     * @return Bitmap
     */

    private Bitmap getAbsoluteProfileBmp(int outTargetWidth) {
        // Renders the view's layout into an off-screen canvas scaled so the frame becomes outWidth
        // x outHeight, then cuts out that centred region. Returns null when no canvas could be
        // allocated.
        Bitmap displayBitmap = null;
        if (mOrgBmpShape.bmp != null && !mOrgBmpShape.bmp.isRecycled()) {
            // The longer output side gets outTargetWidth and the other follows the aspect.
            // Example: 3:4 and 1000 give 750 x 1000.
            float wScale = reqWidth * 1.0f / reqHeight;
            //按照输出图片宽高比例裁的正方形的边
            //图片输出位置
            int outWidth, outHeight;
            outHeight = outTargetWidth;
            outWidth = outTargetWidth;
            if (wScale > 1) {
                outHeight = (int) (outTargetWidth / wScale);
            } else {
                outWidth = (int) (outTargetWidth * wScale);
            }
            //放大最终图片，从而使中心在剪裁会中的内容留下，剪裁框之外的内容删餐，最终留下裁剪框之内主要内容
            int zoomLen, zoomHeight;
            Bitmap displayBitmap1 = null;
            boolean oom;
            do {
                oom = false;
                // Canvas width is the view width scaled so the frame is outWidth wide, and its
                // height keeps the view's aspect. Example: ratio 0.5676 and outWidth 750 give
                // about 1321 x 2348.
                zoomLen = (int) (outWidth / clipBorderRatio);
                zoomHeight = (int) (zoomLen * 1.0f * viewHeight / viewWidth);
                try {
                    displayBitmap1 = Bitmap.createBitmap(zoomLen, zoomHeight, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    oom = true;
                    // On OutOfMemoryError both output sides are halved and allocation retried
                    // until one reaches zero; if no attempt succeeds the method returns null.
                    outWidth /= 2;
                    outHeight /= 2;
                    e.printStackTrace();
                }
            } while (oom && outWidth > 0 && outHeight > 0);
            if (displayBitmap1 != null) {
                Canvas canvas = new Canvas(displayBitmap1);
                //设置杂点过滤
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                int viewWidth = this.viewWidth;
                int orgClipWidth = this.orgClipWidth;

                int viewHeight = this.viewHeight;
                int orgClipHeight = this.orgClipHeight;

                //图片在view中一开始居中放置时左上角X坐标
                int orgBmpLeft = (zoomLen - mOrgBmpShape.width) / 2;
                int orgBmpTop = (zoomHeight - mOrgBmpShape.height) / 2;
                float scaleWidth = outWidth * 1.0f / mOrgBmpShape.width;
                float scaleHeight = outHeight * 1.0f / mOrgBmpShape.height;
                // Cover scale for the output frame, the counterpart of Shape.scale at output size.
                float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;

                mMatrix.reset();
                mMatrix.postTranslate(orgBmpLeft, orgBmpTop);//先根据图片放置于显示的MainBmp的坐标系
                mMatrix.postScale(mClipParams.scale * scale, mClipParams.scale * scale, zoomLen / 2, zoomHeight / 2);//再根据mClipParams修改缩放比例
                // Pan is stored in view pixels, so it is scaled by canvas size over view size to
                // land in the same place.
                mMatrix.postTranslate(
                        mClipParams.x * 1.0f * zoomLen / viewWidth,
                        mClipParams.y * 1.0f * zoomHeight / viewHeight);

                mPaint.reset();
                mPaint.setAntiAlias(true);
                mPaint.setFilterBitmap(true);
                canvas.drawBitmap(mOrgBmpShape.bmp, mMatrix, mPaint);

                // The frame is centred in the canvas and has the output's aspect, so the centred
                // outWidth x outHeight cut matches what the frame showed.
                displayBitmap = Bitmap.createBitmap(displayBitmap1, (zoomLen - outWidth) / 2, (zoomHeight - outHeight) / 2, outWidth, outHeight);
            }
        }
        return displayBitmap;
    }

    /**
     * 获取裁剪后的头像图
     *
     * @param maxArea
     * @return bitmap
     */
    public Bitmap getProfileBmp(int maxArea) {
        Bitmap displayBitmap = null;
        if (mOrgBmp != null && !mOrgBmp.isRecycled()) {
            //按reqWidth:reqHeight的比例计算默认输出的长宽
            float edgeScale = (float) Math.sqrt(maxArea * 1.0f * maxArea / reqWidth / reqHeight);
            int deFualtOutWidth = (int) (edgeScale * reqWidth);
            int deFualtOutHeight = (int) (edgeScale * reqHeight);
            int maxEdge;
            if (deFualtOutWidth > deFualtOutHeight) {
                maxEdge = deFualtOutWidth;
            } else {
                maxEdge = deFualtOutHeight;
            }
            int orgEdge;
            int tempWidth;
            int tempHeight;
            // Region of the request aspect whose width matches the bitmap width when the bitmap is
            // taller than wide, and otherwise whose height matches the bitmap height; orgEdge is
            // its longer side.
            if (mOrgBmpShape.width < mOrgBmpShape.height) {
                tempWidth = mOrgBmpShape.width;
                tempHeight = (int) (tempWidth * 1.0f * reqHeight / reqWidth);
                if (tempWidth > tempHeight) {
                    orgEdge = tempWidth;
                } else {
                    orgEdge = tempHeight;
                }
            } else {
                tempHeight = mOrgBmpShape.height;
                tempWidth = (int) (tempHeight * 1.0f * reqWidth / reqHeight);
                if (tempWidth > tempHeight) {
                    orgEdge = tempWidth;
                } else {
                    orgEdge = tempHeight;
                }
            }
            // If the default size is at least as large in area as that region, the output's longer
            // side is capped to orgEdge. Example: a 400x600 bitmap at 3:4 gives a 400x533 region,
            // area 213200, below 600 squared, so 533 is used.
            if (deFualtOutWidth * deFualtOutHeight >= tempWidth * tempHeight) {
                maxEdge = orgEdge;
            }
            // getAbsoluteProfileBmp takes this as the longer output side.
            displayBitmap = getAbsoluteProfileBmp(maxEdge);
        }
        return displayBitmap;
    }

    public void releaseMem() {
        // Recycles the bitmap and drops both references; onDraw then shows only the overlay,
        // touches are ignored and getProfileBmp returns null, while mOrgBmpShape itself stays.
        if (mOrgBmpShape != null && mOrgBmpShape.bmp != null) {
            mOrgBmpShape.bmp.recycle();
            mOrgBmpShape.bmp = null;
            mOrgBmp = null;
            invalidate();
        }
    }

    public ClipParams getClipParams() {
        // A copy, so later gestures do not change the returned object.
        return mClipParams.copyParams();
    }

    public void setClipParams(ClipParams clipParams) {
        // Values are copied into both current and baseline, so isChanged is false right after this
        // call; updateShape does not touch them, so the restored pan and zoom remain.
        mClipParams.setParams(clipParams);
        mOrgClipParams.setParams(clipParams);
        updateShape();
        invalidate();
        if(mOnstateChangedListener!=null){
            mOnstateChangedListener.onScale(this.mClipParams.scale);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        // A zero request side falls back to the view's size on that axis.
        if (reqWidth == 0) {
            reqWidth = viewWidth;
        }
        if (reqHeight == 0) {
            reqHeight = viewHeight;
        }
        // Frame size depends on viewWidth, so shape and frame are recomputed on every measure,
        // replacing values computed before the first one.
        updateShape();
        setMeasuredDimension(width, height);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Exact specs win; otherwise the bitmap's width plus padding, capped under AT_MOST. With
        // no live bitmap the wrapped width is just the padding.
        if (specMode == MeasureSpec.EXACTLY) {
            //The parent has determined an exact size for the child
            result = specSize;
        } else {
            int tempMainWidth = mOrgBmp != null && !mOrgBmp.isRecycled() ? mOrgBmp.getWidth() : 0;
            result = tempMainWidth + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                //Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Exact specs win; otherwise the bitmap's height plus padding, capped under AT_MOST. With
        // no live bitmap the wrapped height is just the padding.
        if (specMode == MeasureSpec.EXACTLY) {
            //The parent has determined an exact size for the child
            result = specSize;
        } else {
            int tempHeight = mOrgBmp != null && !mOrgBmp.isRecycled() ? mOrgBmp.getHeight() : 0;
            result = tempHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                //Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Receives the user zoom, ClipParams.scale, not the combined scale used for drawing.
     */
    public interface onStateChangedListener {
        void onScale(float scale);

    }

    private onStateChangedListener mOnstateChangedListener;

    /**
     * Only one listener is held; a later call replaces it, and null turns notifications off.
     */
    public void setOnStateChangedListener(onStateChangedListener mOnstateChangedListener) {
        this.mOnstateChangedListener =
                mOnstateChangedListener;
    }
}
