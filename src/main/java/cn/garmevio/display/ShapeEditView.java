/*
 * Android view that edits layered bitmaps: a base image, an optional overlay and a capped list of
 * shape items, each a ZoomShape with bitmap, pivot, offsets, scales and zoom limits. A
 * BitmapProvider must be set first, because addItem and setBaseItem fetch bitmaps through it when
 * none is passed, and setOperationMode and clearItems notify it. originState holds the frame size
 * and the view-level offset and scale. currentState mirrors the overlay or base layout via
 * updateBaseLayout and is fitted to the view by fitToSize. onDraw paints into a cached bitmap only
 * when needsRedraw is set, and touch moves transform tempState according to operationMode.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.SimpleHorizontalListView;

import java.util.ArrayList;

// 形状编辑视图
public class ShapeEditView extends TransformBaseView {
    // 默认图资源 id（0 表示不加载）
    public int defaultResId = 0;
    // 备用图资源 id（0 表示不加载）
    public int alternateResId = 0;

    public float initialScaleRatio = 0.25F;

    // 最大形状数量
    public int maxItemCount = computeMaxItemCount();

    // 底图最大缩放系数（相对于视图尺寸）
    public float maxScaleRatio = 2.0F;

    // 底图最小缩放系数（相对于视图尺寸）
    public float minScaleRatio = 0.3F;

    // 形状最大缩放系数（相对于视图尺寸）
    public float fitScaleFactor = 1.5F;

    // 形状最小缩放系数（相对于视图尺寸）
    public float edgeMarginRatio = 0.05F;

    public int editState = 0;

    public ZoomShape shapeItem = null;
    // 底图
    public ZoomShape baseItem = null;
    // 布局时优先于底图
    public ZoomShape overlayItem = null;

    // 形状列表
    public ArrayList<ZoomShape> items = new ArrayList<ZoomShape>();

    // 图片布局模式：1 时按视图尺寸适配
    protected int fitMode = 0;

    /**
     * Built from defaultResId in setBitmapProvider, pivoted at the bitmap centre; it stays null
     * when the id is 0.
     */
    protected ZoomShape defaultItem;
    /**
     * Built from alternateResId the same way as defaultItem.
     */
    protected ZoomShape alternateItem;

    /**
     * -1 means no selection; getSelectedItem then returns null.
     */
    protected int selectedIndex = -1;
    /**
     * While true, onDraw draws live without the cache and touch moves are processed; selectItem
     * clears it.
     */
    protected boolean touchEnabled = false;
    /**
     * In mode 8, true routes moves by touchAction, and false routes them to moveShape.
     */
    protected boolean moveMode = false;

    /**
     * Anchor passed to rotateAndScale when touchAction is 1.
     */
    protected float startX;
    protected float startY;
    /**
     * 1 rotates and scales, 2 drags; it is read only in mode 8 with moveMode set.
     */
    protected int touchAction;

    /**
     * onDraw draws nothing until prepareDraw sets this; releaseBitmap clears it.
     */
    protected boolean ready = false;
    /**
     * When set, the next cached onDraw repaints cacheBitmap before drawing it.
     */
    protected boolean needsRedraw = true;
    /**
     * Sized to originState's source size, created lazily in onDraw and recycled by releaseBitmap.
     */
    protected Bitmap cacheBitmap;

    /**
     * Move handlers act only on modes 1, 4 and 8, so the default 2 ignores moves.
     */
    protected int operationMode = 2;
    protected boolean drawEnabled = true;
    protected boolean cacheEnabled = true;

    protected PaintFlagsDrawFilter antialiasFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint paint = new Paint();
    /**
     * Scratch matrix shared by clipToContent and drawItem; each use overwrites it.
     */
    protected Matrix matrix2 = new Matrix();
    /**
     * Four corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
     */
    protected float[] dstPoints = new float[8];
    protected float[] srcPoints = new float[8];
    protected Path clipPath = new Path();
    /**
     * Single-point scratch buffers used by drawItemOrColor.
     */
    protected float[] tempSrcPoint = {0.0F, 0.0F};
    protected float[] tempDstPoint = {0.0F, 0.0F};

    public ShapeEditView(Context context, int w, int h) {
        super(context, w, h);
    }

    // 添加形状项目，返回索引，失败返回-1
    public int addItem(Object proxy, Bitmap preBitmap) {
        int ret = -1;
        // The count is capped at maxItemCount; when the list is full nothing is created and -1 is
        // returned.
        if (getRemainingCount() > 0) {
            ZoomShape shape = new ZoomShape();
            if (preBitmap == null) {
                // Without a prebuilt bitmap the provider renders one at frame size; a null result
                // leaves the list unchanged and returns -1.
                shape.bitmap = bitmapProvider.createFillBitmap(proxy, originState.sourceWidth, originState.sourceHeight);
            } else {
                shape.bitmap = preBitmap;
            }
            if (shape.bitmap != null) {
                shape.sourceWidth = shape.bitmap.getWidth();
                shape.sourceHeight = shape.bitmap.getHeight();
                shape.pivotX = shape.sourceWidth / 2F;
                shape.pivotY = shape.sourceHeight / 2F;
                // rotation and translateX hold the x and y offsets that centre the shape in the
                // frame: a 400x300 frame and a 100x50 bitmap give 150 and 125.
                shape.rotation = originState.sourceWidth / 2F - shape.pivotX;
                shape.translateX = originState.sourceHeight / 2F - shape.pivotY;
                shape.tag = proxy;
                // defaultScale takes whatever scaleX a new ZoomShape starts with.
                shape.defaultScale = shape.scaleX;
                // maxScale is the smaller of the width and height ratios, so the shape stays
                // within fitScaleFactor times the frame on both axes. With 400x300, 100x50 and 1.5
                // that is min(6, 9) = 6.
                shape.maxScale = (originState.sourceWidth * fitScaleFactor / shape.sourceWidth);
                float heightFactor = (originState.sourceHeight * fitScaleFactor / shape.sourceHeight);
                if (shape.maxScale > heightFactor)
                    shape.maxScale = heightFactor;
                // minScale takes the smaller ratio against edgeMarginRatio: min(0.2, 0.3) = 0.2 in
                // the same example.
                shape.minScale = (originState.sourceWidth * edgeMarginRatio / shape.sourceWidth);
                heightFactor = (originState.sourceHeight * edgeMarginRatio / shape.sourceHeight);
                if (shape.minScale > heightFactor)
                    shape.minScale = heightFactor;
                items.add(shape);
                // The new item is always last, so its index is size - 1.
                ret = items.size() - 1;
            }
        }
        return ret;
    }

    // 设置底图，并按底图更新当前图层
    public void setBaseItem(Object proxy, Bitmap preBitmap) {
        baseItem = new ZoomShape();
        if (preBitmap == null) {
            // The bitmap must be non-null, since its size is read straight after.
            baseItem.bitmap = bitmapProvider.createFitBitmap(proxy, originState.sourceWidth, originState.sourceHeight);
        } else {
            baseItem.bitmap = preBitmap;
        }
        baseItem.sourceWidth = baseItem.bitmap.getWidth();
        baseItem.sourceHeight = baseItem.bitmap.getHeight();
        baseItem.pivotX = baseItem.sourceWidth / 2F;
        baseItem.pivotY = baseItem.sourceHeight / 2F;
        // Offsets centre the bitmap on originState's pivot.
        baseItem.rotation = originState.pivotX - baseItem.pivotX;
        baseItem.translateX = originState.pivotY - baseItem.pivotY;
        // The uniform scale is the smaller frame/bitmap ratio, so the whole bitmap fits: a 400x300
        // frame with an 800x400 bitmap gives min(0.5, 0.75) = 0.5.
        baseItem.scaleX = (float) originState.sourceWidth / baseItem.sourceWidth;
        float heightFactor = (float) originState.sourceHeight / baseItem.sourceHeight;
        if (baseItem.scaleX > heightFactor)
            baseItem.scaleX = heightFactor;
        baseItem.scaleY = baseItem.scaleX;
        baseItem.tag = proxy;
        baseItem.defaultScale = baseItem.scaleY;
        // Zoom limits follow the same smaller-ratio rule, using maxScaleRatio and minScaleRatio.
        baseItem.maxScale = (originState.sourceWidth * maxScaleRatio / baseItem.sourceWidth);
        heightFactor = (originState.sourceHeight * maxScaleRatio / baseItem.sourceHeight);
        if (baseItem.maxScale > heightFactor)
            baseItem.maxScale = heightFactor;
        baseItem.minScale = (originState.sourceWidth * minScaleRatio / baseItem.sourceWidth);
        heightFactor = (originState.sourceHeight * minScaleRatio / baseItem.sourceHeight);
        if (baseItem.minScale > heightFactor)
            baseItem.minScale = heightFactor;
        // Re-derives currentState; an existing overlayItem still takes priority over the new base.
        updateBaseLayout();
    }

    // 设置布局模式
    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    // 按当前图层的显示范围裁剪画布
    protected void clipToContent(Canvas canvas) {
        // Maps currentState's bitmap rectangle into view space to clip the canvas to it.
        applyShapeMatrix(matrix2, currentState);
        // 把 内容框（0,0,w,h） 按当前矩阵变换，求出内容在View坐标系里的四个角点
        srcPoints[0] = 0;
        srcPoints[1] = 0;
        srcPoints[2] = currentState.sourceWidth;
        srcPoints[3] = 0;
        srcPoints[4] = currentState.sourceWidth;
        srcPoints[5] = currentState.sourceHeight;
        srcPoints[6] = 0;
        srcPoints[7] = currentState.sourceHeight;
        matrix2.mapPoints(dstPoints, srcPoints);
        // 左上角为小数时偏移半像素，右下角截断取整
        if (dstPoints[0] < 0)
            dstPoints[0] = 0;
        else if (dstPoints[0] != (int) dstPoints[0])
            dstPoints[0] = dstPoints[0] + 0.5F;
        if (dstPoints[1] < 0)
            dstPoints[1] = 0;
        else if (dstPoints[1] != (int) dstPoints[1])
            dstPoints[1] = dstPoints[1] + 0.5F;
        dstPoints[4] = (int) dstPoints[4];
        dstPoints[5] = (int) dstPoints[5];
        // Right and bottom are clamped to the frame size, so the clip never passes the cache area.
        if (dstPoints[4] > originState.sourceWidth)
            dstPoints[4] = originState.sourceWidth;
        if (dstPoints[5] > originState.sourceHeight)
            dstPoints[5] = originState.sourceHeight;
        // Only the top-left and bottom-right mapped corners are used, and they bound the content
        // when the matrix has no rotation.
        canvas.clipRect(dstPoints[0], dstPoints[1], dstPoints[4], dstPoints[5]);
    }

    protected void drawPlaceholder(Canvas canvas, int operationMode) {
        throw null;
    }

    /**
     * Resets the shared paint first, so a shader left by drawItemOrColor does not carry over; a
     * null shape or bitmap draws nothing.
     */
    protected void drawItem(Canvas canvas, ZoomShape shapeData) {
        if (shapeData != null && shapeData.bitmap != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            applyShapeMatrix(matrix2, shapeData);
            canvas.drawBitmap(shapeData.bitmap, matrix2, paint);
        }
    }

    // 在当前图层范围内平铺绘制 shapeData 的位图；shapeData 为空时以 color 填充
    protected void drawItemOrColor(Canvas canvas, ZoomShape shapeData, int color) {
        if (shapeData != null) {
            // The centre of currentState in frame coordinates, from its offsets plus its pivot.
            tempSrcPoint[0] = currentState.rotation + currentState.pivotX;
            tempSrcPoint[1] = currentState.translateX + currentState.pivotY;
            // 映射到视图坐标
            mapPoints(tempDstPoint, tempSrcPoint);
            //绘制出去的横向偏移
            float w = currentState.pivotX * currentState.scaleX * originState.scaleX;
            //绘制出去的纵向偏移
            float h = currentState.pivotY * currentState.scaleY * originState.scaleY;
            //绘制出去的左上角x坐标
            float left = tempDstPoint[0] - w;
            //绘制出去的左上角y坐标
            float top = tempDstPoint[1] - h;
            //绘制区域左边界
            float left2 = left < 0 ? 0 : left;
            //绘制区域上边界
            float top2 = top < 0 ? 0 : top;
            //绘制区域右边界
            float right2 = (tempDstPoint[0] + w) > originState.sourceWidth ? originState.sourceWidth : (tempDstPoint[0] + w);
            //绘制区域下边界
            float bottom2 = (tempDstPoint[1] + h) > originState.sourceHeight ? originState.sourceHeight : (tempDstPoint[1] + h);
            // Returns with nothing drawn when the clamped rectangle lies outside the frame.
            if (left2 >= originState.sourceWidth || top2 >= originState.sourceHeight || right2 <= 0 || bottom2 <= 0) {
                //绘制区域不在视图内
                return;
            }
            canvas.save();
            // Translating to the unclamped top-left anchors the repeating tile at the layer's
            // corner, so the tiles stay aligned while only the clamped part is filled.
            canvas.translate(left, top);
            if (shapeData.bitmap != null) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                BitmapShader shader = new BitmapShader(shapeData.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
                // Subtracting left and top expresses the clamped area in the translated
                // coordinates.
                canvas.drawRect(left2 - left, top2 - top, right2 - left, bottom2 - top, paint);
            }
            canvas.restore();
        } else {
            // Colour 0 means no fill and is skipped.
            if (color != 0) {
                canvas.drawColor(color);
            }
        }
    }

    /**
     * Places shapeBitmap at the shape's mapped centre. The matrix applies an optional flip, then
     * centring, then scaling about the centre, then rotation about the centre.
     */
    protected void computeItemMatrix(Matrix matrix, ZoomShape shapeData, Bitmap shapeBitmap) {
        float[] srcPoint = {shapeData.rotation + shapeData.pivotX, shapeData.translateX + shapeData.pivotY};
        float[] dstPoint = new float[2];
        mapPoints(dstPoint, srcPoint);

        matrix.reset();
        // Each flip mirrors within the bitmap's own bounds, so the bitmap keeps its origin before
        // translation.
        if (Shape.Flip.VERTICAL == shapeData.flip) {
            // [ 1,  0,  0;
            //   0, -1,  h；
            //   0,  0,  1 ]
            float[] flipValues = {1, 0, 0, 0, -1, shapeBitmap.getHeight(), 0, 0, 1};
            matrix.setValues(flipValues);
        } else if (Shape.Flip.HORIZONTAL == shapeData.flip) {
            // [ -1,  0,  w;
            //   0,  1,  0；
            //   0,  0,  1 ]
            float[] flipValues = {-1, 0, shapeBitmap.getWidth(), 0, 1, 0, 0, 0, 1};
            matrix.setValues(flipValues);
        }
        matrix.postTranslate(
                dstPoint[0] - shapeBitmap.getWidth() / 2F,
                dstPoint[1] - shapeBitmap.getHeight() / 2F);
        // The scale is view scale times shape scale times the source/bitmap size ratio, so a
        // smaller bitmap draws at full size. A 200-wide source drawn from a 100-wide bitmap at
        // scale 1 gets factor 2.
        matrix.postScale(
                originState.scaleX * shapeData.scaleX * shapeData.sourceWidth / shapeBitmap.getWidth(),
                originState.scaleY * shapeData.scaleY * shapeData.sourceHeight / shapeBitmap.getHeight(),
                dstPoint[0],
                dstPoint[1]);
        // translateY holds the angle in degrees; rotating last keeps the centre fixed.
        matrix.postRotate(shapeData.translateY, dstPoint[0], dstPoint[1]);
    }

    protected BitmapProvider bitmapProvider;

    /**
     * Supplies bitmaps for a requested width and height and is told when the selection is cleared.
     * This class calls only the fit, fill and selection-cleared members.
     */
    public static interface BitmapProvider {
        public Bitmap createFitBitmap(Object proxy, int width, int height);

        public Bitmap createScaledBitmap(Object proxy, int width, int height);

        public Bitmap createFillBitmap(Object proxy, int width, int height);

        public Bitmap createRotatedBitmap(Object proxy, int width, int height);

        public Bitmap createPreviewBitmap(Object proxy, int width, int height);

        public Bitmap createThumbnail(Object proxy, int width, int height);

        public void onSelectionCleared(int index);
    }

    /**
     * Also decodes the default and alternate resource images, each only when its id is non-zero,
     * so set the ids before calling this.
     */
    public void setBitmapProvider(BitmapProvider provider) {
        bitmapProvider = provider;

        if (defaultResId != 0) {
            defaultItem = new ZoomShape();
            defaultItem.bitmap = BitmapFactory.decodeResource(getResources(), defaultResId);
            defaultItem.sourceWidth = defaultItem.bitmap.getWidth();
            defaultItem.sourceHeight = defaultItem.bitmap.getHeight();
            defaultItem.pivotX = defaultItem.sourceWidth / 2F;
            defaultItem.pivotY = defaultItem.sourceHeight / 2F;
        }

        if (alternateResId != 0) {
            alternateItem = new ZoomShape();
            alternateItem.bitmap = BitmapFactory.decodeResource(getResources(), alternateResId);
            alternateItem.sourceWidth = alternateItem.bitmap.getWidth();
            alternateItem.sourceHeight = alternateItem.bitmap.getHeight();
            alternateItem.pivotX = alternateItem.sourceWidth / 2F;
            alternateItem.pivotY = alternateItem.sourceHeight / 2F;
        }
    }

    /**
     * Recycles the cache and clears ready, so onDraw draws nothing until prepareDraw runs.
     */
    public void releaseBitmap() {
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        ready = false;
    }

    // 释放缓存并标记为可绘制
    public void prepareDraw() {
        // Dropping the cache makes onDraw recreate it at the current frame size.
        releaseBitmap();
        needsRedraw = true;
        ready = true;
    }

    // 设置编辑模式并重置视图变换
    public void setOperationMode(int mode) {
        this.operationMode = mode;
        selectedIndex = -1;
        // The provider must already be set, since it is told the selection is now -1.
        bitmapProvider.onSelectionCleared(-1);
        // Resets the view-level offset and scale to identity.
        originState.rotation = 0;
        originState.translateX = 0;
        originState.scaleX = 1;
        originState.scaleY = 1;
    }

    protected void fitToSize(int viewWidth, int viewHeight) {
        // A redraw is always flagged and invalidated, even when fitting is skipped.
        needsRedraw = true;
        invalidate();
        if (originState == null || currentState == null || fitMode != 1) {
            return;
        }

        float scale = 1;
        // Displayed size of the current layer. The smaller axis ratio is used: a layer shown at
        // 800x400 in a 400x400 view gives min(0.5, 1) = 0.5.
        float w = originState.scaleX * currentState.sourceWidth * currentState.scaleX;
        float h = originState.scaleY * currentState.sourceHeight * currentState.scaleY;
        if (w > 0 && h > 0) {
            float kx = viewWidth / w;
            float ky = viewHeight / h;
            if (kx < ky) {
                scale = kx;
            } else {
                scale = ky;
            }
            // Offsets centre the frame in the view; the scale is multiplied into the existing one
            // and made uniform from x.
            originState.rotation = (viewWidth - originState.sourceWidth) / 2F;
            originState.translateX = (viewHeight - originState.sourceHeight) / 2F;
            originState.scaleX *= scale;
            originState.scaleY = originState.scaleX;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Requires prepareDraw and a current layer of non-zero size.
        if (!ready) {
            return;
        }
        ZoomShape bmpData = currentState;
        if (bmpData.sourceWidth <= 0 || bmpData.sourceHeight <= 0) {
            return;
        }
        // During touch editing, drawing goes straight to the view canvas and skips the cache.
        if (touchEnabled) {
            drawPlaceholder(canvas, operationMode);
            return;
        }
        if (cacheBitmap == null && originState.sourceWidth > 0 && originState.sourceHeight > 0) {
            cacheBitmap = Bitmap.createBitmap(originState.sourceWidth, originState.sourceHeight, Bitmap.Config.ARGB_8888);
        }
        if (cacheBitmap == null) {
            return;
        }
        // The cache is repainted only when flagged; otherwise the last cached frame is drawn
        // unchanged.
        if (needsRedraw) {
            Canvas cacheCanvas = new Canvas(cacheBitmap);
            // Clears to transparent before repainting.
            cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            drawPlaceholder(cacheCanvas, operationMode);
            needsRedraw = false;
        }
        canvas.save();
        paint.reset();
        canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        canvas.restore();
    }

    protected void onPointerDown(MotionEvent event) {
        throw new AbstractMethodError();
    }

    protected void onTouchDown(MotionEvent event) {
        throw new AbstractMethodError();
    }

    @Override
    protected void onMultiTouchMove(MotionEvent event) {
        if (!touchEnabled || tempState == null) {
            return;
        }
        // Mode 1 passes the first two pointers to alignToRect, and modes 4 and 8 pass them to
        // transformShape; other modes ignore the move.
        switch (operationMode) {
            case 1:
                alignToRect(tempState, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                invalidate();
                return;
            case 4:
            case 8:
                transformShape(tempState, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                invalidate();
                return;
        }
    }

    @Override
    protected void onTouchMove(MotionEvent event) {
        if (!touchEnabled || tempState == null) {
            return;
        }

        // In mode 8 a touchAction other than 1 or 2 only invalidates. Mode 4 always moves and mode
        // 1 always drags.
        switch (operationMode) {
            case 8:
                if (moveMode) {
                    if (touchAction == 1) {
                        rotateAndScale(tempState, startX, startY, event.getX(), event.getY());
                    } else if (touchAction == 2) {
                        applyDrag(tempState, event.getX(), event.getY());
                    }
                } else {
                    moveShape(tempState, event.getX(), event.getY());
                }
                invalidate();
                return;
            case 4:
                moveShape(tempState, event.getX(), event.getY());
                invalidate();
                return;
            case 1:
                applyDrag(tempState, event.getX(), event.getY());
                invalidate();
                return;
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        throw null;
    }

    public void selectItem(int index) {
        // Any out-of-range index clears the selection.
        if (index < 0 || index >= items.size()) {
            index = -1;
        }
        selectedIndex = index;
        moveMode = false;
        // Ends touch editing and drops tempState before refitting.
        touchEnabled = false;
        tempState = null;
        refitToView();
    }

    @Override
    protected void onPointerUp(MotionEvent event) {
        // Lifting a secondary pointer is handled like lifting the last one.
        onTouchUp(event);
    }

    public void clearItems() {
        // The provider is notified only when there were items to clear.
        if (items != null && items.size() > 0) {
            items.clear();
            selectedIndex = -1;
            bitmapProvider.onSelectionCleared(-1);
        }
    }

    protected boolean isHitItem(ZoomShape item, float x, float y) {
        // Flattens the matrix from buildMatrix into nine values for ProcessorV2.IsSelectTarget,
        // which tests the point against the item's source size.
        float[] values = new float[9];
        Matrix matrix = new Matrix();
        buildMatrix(matrix, item);
        matrix.getValues(values);
        return ProcessorV2.IsSelectTarget(values, item.sourceWidth, item.sourceHeight, x, y);
    }

    // 根据可用内存返回建议的最大形状数量
    public int computeMaxItemCount() {
        // Tiers by heap limit in MiB: at least 64 gives 36, at least 32 gives 24, at least 24
        // gives 16, otherwise 12. A 48 MiB heap allows 24.
        long maxMem = Runtime.getRuntime().maxMemory();
        long maxMb = maxMem / (1024 * 1024);
        return maxMb >= 64 ? 36 : (maxMb >= 32 ? 24 : (maxMb >= 24 ? 16 : 12));
    }

    public ZoomShape getSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            return items.get(selectedIndex);
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getRemainingCount() {
        // Can go negative if maxItemCount is lowered below the current count.
        return maxItemCount - items.size();
    }

    // 按顶层图或底图更新当前图层的尺寸、位置和缩放
    public void updateBaseLayout() {
        // The overlay wins over the base. With neither, currentState copies the frame with zero
        // offsets and scale 1.
        if (overlayItem != null) {
            ZoomShape zs1 = currentState;
            ZoomShape zs2 = overlayItem;
            zs1.sourceWidth = zs2.sourceWidth;
            zs1.sourceHeight = zs2.sourceHeight;
            zs1.pivotX = zs2.pivotX;
            zs1.pivotY = zs2.pivotY;
            // Offsets centre the layer's unscaled size in the frame, and the uniform scale is the
            // smaller ratio. A 400x300 frame and a 200x300 overlay give min(2, 1) = 1.
            zs1.rotation = (originState.sourceWidth - zs1.sourceWidth) / 2F;
            zs1.translateX = (originState.sourceHeight - zs1.sourceHeight) / 2F;

            zs2 = overlayItem;
            float scale = originState.sourceWidth / (float) zs2.sourceWidth;
            float heightFactor = originState.sourceHeight / (float) zs2.sourceHeight;
            if (scale > heightFactor) {
                scale = heightFactor;
            }
            zs1.scaleX = zs1.scaleY = scale;
        } else if (baseItem != null) {
            ZoomShape zs1 = currentState;
            ZoomShape zs2 = baseItem;
            zs1.sourceWidth = zs2.sourceWidth;
            zs1.sourceHeight = zs2.sourceHeight;
            zs1.pivotX = zs2.pivotX;
            zs1.pivotY = zs2.pivotY;
            zs1.rotation = (originState.sourceWidth - zs1.sourceWidth) / 2F;
            zs1.translateX = (originState.sourceHeight - zs1.sourceHeight) / 2F;

            zs2 = baseItem;
            float scale = originState.sourceWidth / (float) zs2.sourceWidth;
            float heightFactor = originState.sourceHeight / (float) zs2.sourceHeight;
            if (scale > heightFactor) {
                scale = heightFactor;
            }
            zs1.scaleX = zs1.scaleY = scale;
        } else {
            ZoomShape zs1 = currentState;
            zs1.sourceWidth = originState.sourceWidth;
            zs1.sourceHeight = originState.sourceHeight;
            zs1.pivotX = originState.pivotX;
            zs1.pivotY = originState.pivotY;
            zs1.rotation = 0;
            zs1.translateX = 0;
            zs1.scaleX = zs1.scaleY = 1;
        }
    }

    public void refitToView() {
        fitToSize(getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are resolved against a wanted size of 0, then the content is refit to the
        // measured size.
        widthMeasureSpec = SimpleHorizontalListView.resolveSpec(0, widthMeasureSpec);
        heightMeasureSpec = SimpleHorizontalListView.resolveSpec(0, heightMeasureSpec);
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        fitToSize(w, h);
    }

    public void releaseAllBitmaps() {
        // Recycles the cache, the overlay bitmap and every item bitmap. Base, default and
        // alternate bitmaps are left alone, and the items stay in the list with null bitmaps.
        releaseBitmap();

        if (overlayItem != null && overlayItem.bitmap != null) {
            overlayItem.bitmap.recycle();
            overlayItem.bitmap = null;
        }

        ZoomShape item;
        int len = items.size();
        for (int i = 0; i < len; i++) {
            item = items.get(i);
            if (item.bitmap != null) {
                item.bitmap.recycle();
                item.bitmap = null;
            }
        }
    }


}
