/*
 * Shows a crop rectangle over an image and lets touches reshape it: one finger drags one of eight
 * edge and corner handles or the whole rectangle, and two fingers pinch to scale it while their
 * midpoint moves it. All geometry is in view pixels. offsetX, centerX, zoomX and rotation place
 * the image, setAspectRatio derives the image bounds and a starting cropRect from them, and every
 * later move or resize clamps cropRect inside those bounds and to minSize. initLayout runs once
 * and ends in rotate, which sets a fit zoom and calls setAspectRatio; touches do nothing before
 * that. getNormalizedRect turns cropRect into 0-1 fractions of the displayed image, which
 * cropBitmap and loadThumbnail apply to a bitmap of any size, drawn with the same flips and
 * rotation.
 */
package cn.garmevio.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.res.anim.FlingScroller;

import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.ScreenUtils2;

public class CropView extends View {
    /**
     * Finger spacing when the second pointer went down; the pinch scale is the current spacing
     * divided by this.
     */
    protected float startDistance;
    protected float downX;
    protected float downY;
    protected float pointer1X;
    protected float pointer1Y;
    protected float pointer2X;
    protected float pointer2Y;
    protected float lastRotation;
    /**
     * Ratio of the fit scale after a quarter turn to the fit scale before it, set once in
     * initLayout; scaleFitY is assigned the same value.
     */
    protected float scaleFitX;
    protected float scaleFitY;
    protected float centerX;
    protected float centerY;
    /**
     * Copy of cropRect taken when a gesture starts; drags add the finger's travel to it, so each
     * move is measured from the gesture start rather than accumulated.
     */
    protected float[] startRect = new float[4];
    /**
     * Zoom, rotate and offset transform built once in initLayout from the fields below.
     */
    protected Matrix matrix = new Matrix();
    protected PaintFlagsDrawFilter drawFilter;
    protected PathEffect dashEffect;
    protected Object source;
    protected Bitmap bitmap;
    protected int viewWidth;
    protected int viewHeight;
    protected int imageWidth;
    protected int imageHeight;
    /**
     * Touch radius around each handle, set equal to minSize in the constructor.
     */
    public int handleSize;
    public int gridColor = 0xa0ffffff;// 网格线的颜色
    public int animDuration = 300; // 动画时长
    /**
     * Integer division gives 18 ms between animation frames.
     */
    public int animStep = 1000 / 55; // 动画帧间隔
    public int maskColor = 0xcc000000;// 裁剪区域外的蒙板颜色
    public float borderWidth = 2;// 裁剪框的边框线宽度
    public int borderColor = 0x80ffffff;// 裁剪框的边框线颜色
    public float gridWidth = 2;// 裁剪区网格线的线宽度
    public float[] dashIntervals = {10, 6};// 虚线间隔
    /**
     * rotate keeps this a multiple of 90; wherever rotation % 180 != 0 the image lies on its side,
     * so its displayed width and height are swapped.
     */
    public int rotation = 0;// 图片旋转的角度
    public float offsetX = 0;// 图片在画布上的偏移量
    public float offsetY = 0;// 图片在画布上的偏移量
    /**
     * rotate replaces the magnitude with the fit scale but keeps the sign, so a negative value
     * survives as a flip.
     */
    public float zoomX = 1;// x方向上的缩放比例，可以用于翻转
    public float zoomY = 1;// y方向上的缩放比例，可以用于翻转
    /**
     * -1 means no gesture, 0 to 7 are the handles clockwise from the top-left corner, and 8 moves
     * the whole rectangle.
     */
    public int touchMode = -1;// 触摸模式，当前用手指触摸调整裁剪区
    /**
     * Edges of the displayed image in view pixels, recomputed by setAspectRatio; every crop change
     * clamps cropRect inside them.
     */
    protected float boundTop;
    protected float boundLeft;
    protected float boundRight;
    protected float boundBottom;
    /**
     * Crop rectangle as left, top, right, bottom in view pixels.
     */
    protected float[] cropRect = new float[4];
    /**
     * Touch position at gesture start (the pointer midpoint for a pinch); midX is its x
     * counterpart, and drags are measured from this point.
     */
    protected float anchorY;
    protected float minSize;
    protected boolean initialized = false;
    /**
     * Width over height, since the resize code computes w = h * aspectRatio; -1 means free mode,
     * and setAspectRatio turns any value outside 0.5 to 2 into -1.
     */
    protected float aspectRatio = -1;// 裁剪框的宽高比
    protected float midX;
    protected FlingScroller animator = new FlingScroller();

    /**
     * Supplies bitmaps for the source object at a requested size; loadThumbnail calls loadThumb
     * with a square target and crops what comes back.
     */
    public interface BitmapLoader {
        Bitmap loadBitmap(Object o, int targetWidth, int targetHeight);

        Bitmap loadThumb(Object o, int targetWidth, int targetHeight);
    }

    protected BitmapLoader loader;

    /**
     * The view size comes from the arguments; the fit scales in rotate and initLayout are computed
     * from it.
     */
    public CropView(Activity activity, int viewWidth, int viewHeight, BitmapLoader l) {
        super(activity);

        new Paint();

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Phase 1 into a pattern of 10 pixels drawn, 6 skipped.
        dashEffect = new DashPathEffect(dashIntervals, 1);

        ScreenUtils2.init(activity);
        minSize = ScreenUtils2.dpToPx(32 + 16);// 裁剪框的最小宽高
        // Truncating (minSize + 1) / 2 and doubling rounds an odd count up: 133 becomes 134, while
        // 132 stays 132.
        minSize = (int) ((minSize + 1) / 2) * 2;    // 取偶数
        handleSize = (int) minSize;

        int lineWidth = ScreenUtils2.dpToPx(5);
        lineWidth = (int) ((lineWidth + 1) / 2);    // 取一半
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        loader = l;
    }

    // touchY = k * touchX + b
    // k = (startY - endY) / (startX - endX)
    // b = startY - k * startX
    protected static float solveOnLine(float startX, float startY, float endX, float endY, float touchX) {
        // A horizontal or vertical line skips the formula and yields startY, so neither slope term
        // divides by zero.
        float touchY = startY;

        if (startY != endY && startX != endX) {
            // For a line from (0, 0) to (100, 200) and touchX 50: 50 divided by (-100 / -200 =
            // 0.5) gives 100, so (50, 100) is on the line.
            touchY = touchX - startX;
            touchY = touchY / ((startX - endX) / (startY - endY));
            touchY = touchY + startY;
        }

        return touchY;
    }

    // 判定在哪个手柄上
    protected int hitHandle(float x, float y) {
        int handleIndex = -1;// -1表示没有在拖动裁剪框的手柄，也没有在裁剪框内
        // Offsets from the touch to the eight handles and the centre, each passed through
        // BitmapRounder.distance.
        float[] len = new float[9];

        // 0-7：从左上角开始顺时针的8个手柄，8：裁剪框中心
        len[0] = BitmapRounder.distance(cropRect[0] - x, cropRect[1] - y);
        len[1] = BitmapRounder.distance((cropRect[0] + cropRect[2]) / 2 - x, cropRect[1] - y);
        len[2] = BitmapRounder.distance(cropRect[2] - x, cropRect[1] - y);

        len[3] = BitmapRounder.distance(cropRect[2] - x, (cropRect[1] + cropRect[3]) / 2 - y);
        len[4] = BitmapRounder.distance(cropRect[2] - x, cropRect[3] - y);
        len[5] = BitmapRounder.distance((cropRect[0] + cropRect[2]) / 2 - x, cropRect[3] - y);

        len[6] = BitmapRounder.distance(cropRect[0] - x, cropRect[3] - y);
        len[7] = BitmapRounder.distance(cropRect[0] - x, (cropRect[1] + cropRect[3]) / 2 - y);

        len[8] = BitmapRounder.distance((cropRect[0] + cropRect[2]) / 2 - x, (cropRect[1] + cropRect[3]) / 2 - y);

        // Strict less-than keeps the first of equal values, so ties go to the lower index and
        // corners beat the centre.
        float min = len[0];
        int index = 0;

        for (int i = 1; i < len.length; i++) {
            if (len[i] < min) {
                min = len[i];
                index = i;
            }
        }

        // A nearby handle wins over the interior; index 8 results either from the centre point
        // being nearest and close enough, or from the touch lying anywhere inside the rectangle.
        if (min <= handleSize) {
            handleIndex = index;
        } else if (x >= cropRect[0] && x <= cropRect[2] && y >= cropRect[1] && y <= cropRect[3]) {
            handleIndex = 8;
        }

        return handleIndex;
    }

    /**
     * Returns null when the input is null or recycled. Because the crop is held as fractions, a
     * thumbnail and the full image give the same framing at different resolutions.
     */
    public Bitmap cropBitmap(Bitmap inputBmp) {
        Bitmap bmp = null;

        if (inputBmp != null && !inputBmp.isRecycled()) {
            float maxWidth = inputBmp.getWidth();
            float maxHeight = inputBmp.getHeight();

            //负责图片裁剪
            if (rotation % 180 != 0) {
                maxWidth = maxWidth + maxHeight;
                maxHeight = maxWidth - maxHeight;
                maxWidth = maxWidth - maxHeight;
            }

            RectF rect = getNormalizedRect();

            // Adding 0.5 before truncating rounds to the nearest pixel: 0.25 * 399 = 99.75 becomes
            // 100.
            rect.left = (int) (rect.left * maxWidth + 0.5f);
            rect.top = (int) (rect.top * maxHeight + 0.5f);
            rect.right = (int) (rect.right * maxWidth + 0.5f);
            rect.bottom = (int) (rect.bottom * maxHeight + 0.5f);

            int width = (int) (Math.abs(rect.left - rect.right));
            // A zero-area crop still yields a 1 by 1 bitmap, since createBitmap rejects sizes
            // below 1.
            width = width < 1 ? 1 : width;
            int height = (int) (Math.abs(rect.top - rect.bottom));
            height = height < 1 ? 1 : height;
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // The transform is built in the input's own frame, so its real size is restored; the
            // local matrix and centre shadow the fields, which stay untouched.
            maxWidth = inputBmp.getWidth();
            maxHeight = inputBmp.getHeight();

            Matrix matrix = new Matrix();
            float scaleX = Math.signum(zoomX);
            float scaleY = Math.signum(zoomY);
            float centerX = maxWidth / 2f;
            float centerY = maxHeight / 2f;

            // The sign of each zoom flips the image about its centre, then the rotation turns it
            // about the same point, the order initLayout uses on screen.
            matrix.postScale(scaleX, scaleY, centerX, centerY);
            matrix.postRotate(rotation, centerX, centerY);

            // A quarter turn about the centre leaves the image off the origin: a 400 by 200 input
            // turned 90 degrees about (200, 100) covers x 100 to 300, y -100 to 300, and shifting
            // by (-100, 100) brings it to x 0 to 200, y 0 to 400.
            if (rotation % 180 != 0) {
                centerX = (maxHeight - maxWidth) / 2f;
                centerY = (maxWidth - maxHeight) / 2f;

                matrix.postTranslate(centerX, centerY);
            }

            // Shifting by the crop's top-left puts the crop at the output's origin; everything
            // outside it falls off the canvas.
            matrix.postTranslate(-rect.left, -rect.top);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            Canvas canvas = new Canvas(bmp);
            // 将原图按着裁剪框的位置信息绘制到生成的bitmap里面去
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(inputBmp, matrix, paint);
        }

        return bmp;
    }

    /**
     * Drops the bitmap reference and turns off touch handling; onTouchEvent then consumes events
     * without changing anything.
     */
    public void release() {
        bitmap = null;
        touchEnabled = false;
    }

    /**
     * Free-mode bottom edge: start edge plus vertical travel, kept at least minSize below the top
     * and no lower than boundBottom.
     */
    protected void moveBottomEdge(float touchY) {
        cropRect[3] = startRect[3] + touchY - anchorY;

        if (cropRect[3] < (cropRect[1] + minSize)) {
            cropRect[3] = cropRect[1] + minSize;
        } else if (cropRect[3] > boundBottom) {
            cropRect[3] = boundBottom;
        }
    }

    /**
     * Fixed-ratio drag of the bottom edge. Height comes from the travel, width follows as h *
     * aspectRatio, and handleIndex picks what stays put: 4 holds the right edge, 6 holds the left
     * edge, anything else keeps the horizontal centre. A width that hits a limit is cut and the
     * height recomputed from it, so the ratio holds; the top never moves.
     */
    protected void resizeBottom(float touchY, int handleIndex) {
        cropRect[3] = startRect[3] + touchY - anchorY;

        if (cropRect[3] > boundBottom) {
            cropRect[3] = boundBottom;
        } else if (cropRect[3] < cropRect[1] + minSize) {
            cropRect[3] = cropRect[1] + minSize;
        }

        // With aspectRatio 2, top 100 and the bottom dragged to 300, h is 200 and w 400; in case 6
        // with left 50 and boundRight 350 the width is cut to 300, h becomes 150 and the bottom
        // ends at 250.
        float h = cropRect[3] - cropRect[1];
        float w = h * aspectRatio;

        switch (handleIndex) {
            case 4:
                if (w > cropRect[2] - boundLeft) {
                    w = cropRect[2] - boundLeft;
                    h = w / aspectRatio;
                } else if (w < minSize) {
                    w = minSize;
                    h = w / aspectRatio;
                }

                cropRect[0] = cropRect[2] - w;
                break;

            case 6:
                if (w > boundRight - cropRect[0]) {
                    w = boundRight - cropRect[0];
                    h = w / aspectRatio;
                } else if (w < minSize) {
                    w = minSize;
                    h = w / aspectRatio;
                }
                break;

            default:
                if (w > boundRight - boundLeft) {
                    w = boundRight - boundLeft;
                    h = w / aspectRatio;
                } else if (w < minSize) {
                    w = minSize;
                    h = w / aspectRatio;
                }

                cropRect[0] = (cropRect[0] + cropRect[2]) / 2 - w / 2;
                break;
        }

        cropRect[3] = cropRect[1] + h;

        // A centred width can spill past a bound; sliding the left edge back keeps the whole width
        // on the image.
        if (cropRect[0] < boundLeft) {
            cropRect[0] = boundLeft;
        } else if (cropRect[0] > boundRight - w) {
            cropRect[0] = boundRight - w;
        }

        cropRect[2] = cropRect[0] + w;
    }

    // 设置裁剪框宽高比
    public void setAspectRatio(float inputRatio, boolean useAnim) {
        // Rebuilds the image bounds from the current offset, centre, zoom and rotation before
        // placing a new rectangle, which is why rotate finishes by calling this.
        aspectRatio = inputRatio;
        // Half extents are centerX and centerY times the zoom magnitudes, around a screen centre
        // of offset plus centre.
        float w = centerX * zoomX;
        float h = centerY * zoomY;

        w = Math.abs(w);
        h = Math.abs(h);

        // On a quarter turn the half extents swap: w 300, h 200 goes to w = 500, h = 300, w = 200.
        if (rotation % 180 != 0) {
            w = w + h;
            h = w - h;
            w = w - h;
        }

        boundLeft = offsetX + centerX - w;
        boundTop = offsetY + centerY - h;
        boundRight = offsetX + centerX + w;
        boundBottom = offsetY + centerY + h;

        // 如果inputRatio不在[0.5, 2]的范围内，当做自由模式处理
        if (aspectRatio < 0.5f || aspectRatio > 2f) {
            aspectRatio = -1;

            // With insetRatio 0.96 the rectangle starts 4% of the raw image size in from each
            // edge, e.g. 40 pixels for an imageWidth of 1000; initCrop reaches this with useAnim
            // true. Otherwise it covers the whole image.
            if (useAnim) {
                cropRect[0] = boundLeft + imageWidth * (1 - insetRatio);
                cropRect[1] = boundTop + imageHeight * (1 - insetRatio);
                cropRect[2] = boundRight - imageWidth * (1 - insetRatio);
                cropRect[3] = boundBottom - imageHeight * (1 - insetRatio);
            } else {
                cropRect[0] = boundLeft;
                cropRect[1] = boundTop;
                cropRect[2] = boundRight;
                cropRect[3] = boundBottom;
            }
        } else {
            // Fixed ratio: start from the full displayed size, swapped for a quarter turn, and
            // shrink one side so the rectangle is the largest of that ratio that fits.
            w = imageWidth * zoomX;
            h = imageHeight * zoomY;

            w = Math.abs(w);
            h = Math.abs(h);

            if (rotation % 180 != 0) {
                w = w + h;
                h = w - h;
                w = w - h;
            }

            // For 800 by 600 and ratio 1, 800 / 1 > 600, so w becomes 600 and a 600 square is
            // centred on the image.
            if (w / aspectRatio > h) {
                w = h * aspectRatio;
            } else {
                h = w / aspectRatio;
            }

            cropRect[0] = offsetX + centerX - w / 2;
            cropRect[1] = offsetY + centerY - h / 2;
            cropRect[2] = offsetX + centerX + w / 2;
            cropRect[3] = offsetY + centerY + h / 2;
        }
    }

    /**
     * Free mode (aspectRatio -1) passes true, which reaches setAspectRatio as useAnim and selects
     * the inset rectangle; a set ratio passes false.
     */
    public void initCrop(int degree) {
        boolean noAnim = (aspectRatio == -1);
        initLayout(degree, noAnim);
    }

    /**
     * The body runs only on the first call; later calls do nothing.
     */
    public void initLayout(int degree, boolean noAnim) {
        if (!initialized) {
            // The transform is rebuilt as zoom and flip about the centre, then rotation about the
            // centre, then the screen offset.
            matrix.reset();
            matrix.postScale(zoomX, zoomY, centerX, centerY);
            matrix.postRotate(rotation, centerX, centerY);
            matrix.postTranslate(offsetX, offsetY);

            initialized = true;

            // 旋转前后图片适配视图的缩放比之比
            float deltaW;
            float deltaH;
            float k1;
            float k2;

            // k1 fits the image, less a minSize margin, into the view upright; k2 does so with its
            // sides swapped. For a 1080 by 1920 view, minSize 144 and a 4000 by 3000 image, k1 =
            // min(936/4000, 1776/3000) = 0.234 and k2 = min(936/3000, 1776/4000) = 0.312.
            deltaW = (viewWidth - minSize) / imageWidth;
            deltaH = (viewHeight - minSize) / imageHeight;
            k1 = deltaW > deltaH ? deltaH : deltaW;
            deltaW = (viewWidth - minSize) / imageHeight;
            deltaH = (viewHeight - minSize) / imageWidth;
            k2 = deltaW > deltaH ? deltaH : deltaW;

            // The stored ratio is the other orientation's fit over the current one; an upright
            // image in the example gets 0.312 / 0.234 ≈ 1.33.
            if (rotation % 180 == 0) {
                scaleFitY = scaleFitX = k2 / k1;
            } else {
                scaleFitY = scaleFitX = k1 / k2;
            }

            lastRotation = degree;
            // The animator is set to run from 0 to 1 over animDuration, with frames animStep
            // apart.
            animator.init(0, 1, animDuration);
            animator.setStep(animStep);
            // rotate adds degree to the current rotation and then computes the fit zoom, the
            // bounds and the first crop rectangle.
            rotate(degree, noAnim);
        }
    }

    /**
     * Moves a rectangle by the finger's travel from (midX, anchorY) without resizing it, first
     * capping its size to the bounds and then sliding it back inside them. originRect may be
     * cropRect itself: width, height and each start coordinate are read before that slot is
     * written, so the result matches a copy.
     */
    protected void moveRect(float[] originRect, float touchX, float touchY) {
        float w = originRect[2] - originRect[0];

        if (w > boundRight - boundLeft) {
            w = boundRight - boundLeft;
        }

        float h = originRect[3] - originRect[1];

        if (h > boundBottom - boundTop) {
            h = boundBottom - boundTop;
        }

        cropRect[0] = originRect[0] + touchX - midX;

        if (cropRect[0] < boundLeft) {
            cropRect[0] = boundLeft;
        } else if (cropRect[0] > boundRight - w) {
            cropRect[0] = boundRight - w;
        }

        cropRect[1] = originRect[1] + touchY - anchorY;

        if (cropRect[1] < boundTop) {
            cropRect[1] = boundTop;
        } else if (cropRect[1] > boundBottom - h) {
            cropRect[1] = boundBottom - h;
        }

        cropRect[2] = cropRect[0] + w;
        cropRect[3] = cropRect[1] + h;
    }

    /**
     * Asks the loader for a thumbnail large enough that the cropped part is about thumbMaxSize
     * pixels, crops it, recycles the thumbnail and returns only the crop.
     */
    public Bitmap loadThumbnail(int thumbMaxSize) {
        Bitmap image;
        RectF rect = getNormalizedRect();
        float w = Math.abs(rect.left - rect.right);
        float h = Math.abs(rect.top - rect.bottom);

        // Dividing by the crop fraction scales the request up: a crop 0.5 wide and 0.25 tall with
        // thumbMaxSize 200 asks for 400 and 800, and the larger, 800, is used for both sides. A
        // zero fraction falls back to thumbMaxSize.
        if (w > 0) {
            w = thumbMaxSize / w;
        } else {
            w = thumbMaxSize;
        }

        if (h > 0) {
            h = thumbMaxSize / h;
        } else {
            h = thumbMaxSize;
        }

        int size = (int) (w > h ? w : h);
        Bitmap thumb = loader.loadThumb(source, size, size);
        image = cropBitmap(thumb);
        thumb.recycle();
        return image;
    }

    /**
     * Converts cropRect into fractions of the displayed image after zoom and rotation, clamped to
     * 0 to 1 and ordered so left <= right and top <= bottom; cropBitmap then scales them by the
     * rotated bitmap size.
     */
    protected RectF getNormalizedRect() {
        RectF rect = new RectF();
        float w = imageWidth * zoomX;
        float h = imageHeight * zoomY;

        w = Math.abs(w);
        h = Math.abs(h);

        if (rotation % 180 != 0) {
            w = w + h;
            h = w - h;
            w = w - h;
        }

        float imageLeft = offsetX + centerX - w / 2;
        float imageTop = offsetY + centerY - h / 2;

        // Each edge is clamped onto the image before dividing: with imageLeft 100 and w 800, crop
        // edges at 300 and 700 become 200 and 600, then 0.25 and 0.75.
        rect.left = cropRect[0] - imageLeft;

        if (rect.left < 0) {
            rect.left = 0;
        } else if (rect.left > w) {
            rect.left = w;
        }

        rect.top = cropRect[1] - imageTop;

        if (rect.top < 0) {
            rect.top = 0;
        } else if (rect.top > h) {
            rect.top = h;
        }

        rect.right = cropRect[2] - imageLeft;

        if (rect.right < 0) {
            rect.right = 0;
        } else if (rect.right > w) {
            rect.right = w;
        }

        rect.bottom = cropRect[3] - imageTop;

        if (rect.bottom < 0) {
            rect.bottom = 0;
        } else if (rect.bottom > h) {
            rect.bottom = h;
        }

        // 得到0-1之间的系数，该区域在bitmap实际上的位置
        rect.left /= w;
        rect.top /= h;
        rect.right /= w;
        rect.bottom /= h;

        // The add-and-subtract swap restores the order if the edges arrive reversed.
        if (rect.left > rect.right) {
            rect.left = rect.left + rect.right;
            rect.right = rect.left - rect.right;
            rect.left = rect.left - rect.right;
        }

        if (rect.top > rect.bottom) {
            rect.top = rect.top + rect.bottom;
            rect.bottom = rect.top - rect.bottom;
            rect.top = rect.top - rect.bottom;
        }

        return rect;
    }

    protected void moveLeftEdge(float touchX) {
        cropRect[0] = startRect[0] + touchX - midX;

        // 每次更新左边，都要判断一下最小宽度
        if (cropRect[0] < boundLeft) {
            cropRect[0] = boundLeft;
        } else if (cropRect[0] > cropRect[2] - minSize) {
            cropRect[0] = cropRect[2] - minSize;
        }
    }

    /**
     * Fixed-ratio drag of the left edge: width comes from the travel, height follows as w /
     * aspectRatio, and the right edge never moves. handleIndex 6 holds the bottom, 0 holds the
     * top, anything else keeps the vertical centre; a height hitting a limit is cut and the width
     * recomputed from it.
     */
    protected void resizeLeft(float touchX, int handleIndex) {
        cropRect[0] = startRect[0] + touchX - midX;

        if (cropRect[0] < boundLeft) {
            cropRect[0] = boundLeft;
        } else if (cropRect[0] > (cropRect[2] - minSize)) {
            cropRect[0] = cropRect[2] - minSize;
        }

        float w = cropRect[2] - cropRect[0];
        float h = w / aspectRatio;

        switch (handleIndex) {
            case 6:
                if (h > cropRect[3] - boundTop) {
                    h = cropRect[3] - boundTop;
                    w = h * aspectRatio;
                } else if (h < minSize) {
                    h = minSize;
                    w = h * aspectRatio;
                }

                cropRect[1] = cropRect[3] - h;
                break;

            default:
                if (h > (boundBottom - boundTop)) {
                    h = boundBottom - boundTop;
                    w = h * aspectRatio;
                } else if (h < minSize) {
                    h = minSize;
                    w = h * aspectRatio;
                }

                cropRect[1] = (cropRect[1] + cropRect[3]) / 2 - h / 2;
                break;

            case 0:
                if (h > (boundBottom - cropRect[1])) {
                    h = boundBottom - cropRect[1];
                    w = h * aspectRatio;
                } else if (h < minSize) {
                    h = minSize;
                    w = h * aspectRatio;
                }

                break;
        }

        // The left edge is rebuilt from the final width against the fixed right edge; then the top
        // slides back inside the bounds and the bottom follows.
        cropRect[0] = cropRect[2] - w;

        if (cropRect[1] < boundTop) {
            cropRect[1] = boundTop;
        } else if (cropRect[1] > boundBottom - h) {
            cropRect[1] = boundBottom - h;
        }

        cropRect[3] = cropRect[1] + h;
    }

    /**
     * Free-mode right edge, kept at least minSize right of the left edge and no farther than
     * boundRight.
     */
    protected void moveRightEdge(float touchX) {
        cropRect[2] = startRect[2] + touchX - midX;

        if (cropRect[2] < cropRect[0] + minSize) {
            cropRect[2] = cropRect[0] + minSize;
        } else if (cropRect[2] > boundRight) {
            cropRect[2] = boundRight;
        }
    }

    /**
     * Mirror of resizeLeft: the left edge stays fixed, 4 holds the bottom, 2 holds the top, and
     * other values keep the vertical centre.
     */
    protected void resizeRight(float touchX, int handleIndex) {
        cropRect[2] = startRect[2] + touchX - midX;

        if (cropRect[2] > boundRight) {
            cropRect[2] = boundRight;
        } else if (cropRect[2] < cropRect[0] + minSize) {
            cropRect[2] = cropRect[0] + minSize;
        }

        float w = cropRect[2] - cropRect[0];
        float h = w / aspectRatio;

        switch (handleIndex) {
            case 4:
                if (h > cropRect[3] - boundTop) {
                    h = cropRect[3] - boundTop;
                    w = h * aspectRatio;
                } else if (h < minSize) {
                    h = minSize;
                    w = h * aspectRatio;
                }

                cropRect[1] = cropRect[3] - h;
                break;

            default:
                if (h > (boundBottom - boundTop)) {
                    h = boundBottom - boundTop;
                    w = h * aspectRatio;
                } else if (h < minSize) {
                    h = minSize;
                    w = h * aspectRatio;
                }

                cropRect[1] = (cropRect[1] + cropRect[3]) / 2 - h / 2;
                break;

            case 2:
                if (h > (boundBottom - cropRect[1])) {
                    h = boundBottom - cropRect[1];
                    w = h * aspectRatio;
                } else if (h < minSize) {
                    h = minSize;
                    w = h * aspectRatio;
                }
                break;
        }

        cropRect[2] = cropRect[0] + w;

        if (cropRect[1] < boundTop) {
            cropRect[1] = boundTop;
        } else if (cropRect[1] > boundBottom - h) {
            cropRect[1] = boundBottom - h;
        }

        cropRect[3] = cropRect[1] + h;
    }

    /**
     * With useAnim false, free mode here fills the whole image.
     */
    public void applyAspectRatio(float ratio) {
        setAspectRatio(ratio, false);
    }

    /**
     * Cleared by release; while false every touch is consumed and ignored.
     */
    protected boolean touchEnabled = true;
    protected Matrix drawMatrix = new Matrix();
    protected float insetRatio = 0.96f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            if (!initialized) {
                return true;
            }

            // Only one- and two-pointer events are handled; more pointers return before the
            // redraw.
            switch (event.getPointerCount()) {
                case 1:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            midX = downX;
                            anchorY = downY;
                            // The target is fixed at touch-down, so later moves keep acting on
                            // that handle even if the finger leaves it.
                            touchMode = hitHandle(midX, anchorY);
                            startRect[0] = cropRect[0];
                            startRect[1] = cropRect[1];
                            startRect[2] = cropRect[2];
                            startRect[3] = cropRect[3];
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float x;
                            float y;

                            switch (touchMode) {
                                case 0:// 左上
                                    x = event.getX();
                                    y = event.getY();

                                    // With a fixed ratio a corner drag changes one edge and
                                    // anchors the opposite corner. The finger is compared with the
                                    // diagonal through this corner: above it the top edge drives
                                    // the size, otherwise the left edge does. The other corners
                                    // below follow the same pattern with their own diagonal and
                                    // anchors.
                                    if (aspectRatio > 0) {
                                        y = solveOnLine(cropRect[0], cropRect[1], cropRect[2], cropRect[3], x);

                                        if (event.getY() < y) {
                                            resizeTop(event.getY(), 2);
                                        } else {
                                            resizeLeft(event.getX(), 6);
                                        }
                                    } else {
                                        // Free mode moves the two edges meeting at this corner
                                        // independently.
                                        moveLeftEdge(x);
                                        moveTopEdge(y);
                                    }
                                    break;

                                case 1:// 上
                                    y = event.getY();

                                    if (aspectRatio > 0) {
                                        resizeTop(y, 1);
                                    } else {
                                        moveTopEdge(y);
                                    }
                                    break;

                                case 2:// 右上
                                    x = event.getX();
                                    y = event.getY();

                                    if (aspectRatio > 0) {
                                        y = solveOnLine(cropRect[2], cropRect[1], cropRect[0], cropRect[3], x);

                                        if (event.getY() < y) {
                                            resizeTop(event.getY(), 0);
                                        } else {
                                            resizeRight(event.getX(), 4);
                                        }
                                    } else {
                                        moveRightEdge(x);
                                        moveTopEdge(y);
                                    }
                                    break;

                                case 3:// 右
                                    x = event.getX();

                                    if (aspectRatio > 0) {
                                        resizeRight(x, 3);
                                    } else {
                                        moveRightEdge(x);
                                    }
                                    break;

                                case 4:// 右下
                                    x = event.getX();
                                    y = event.getY();

                                    if (aspectRatio > 0) {
                                        y = solveOnLine(cropRect[0], cropRect[1], cropRect[2], cropRect[3], x);

                                        if (event.getY() < y) {
                                            resizeRight(event.getX(), 2);
                                        } else {
                                            resizeBottom(event.getY(), 6);
                                        }
                                    } else {
                                        moveRightEdge(x);
                                        moveBottomEdge(y);
                                    }
                                    break;

                                case 5:// 下
                                    y = event.getY();

                                    if (aspectRatio > 0) {
                                        resizeBottom(y, 5);
                                    } else {
                                        moveBottomEdge(y);
                                    }
                                    break;

                                case 6:// 左下
                                    x = event.getX();
                                    y = event.getY();

                                    if (aspectRatio > 0) {
                                        y = solveOnLine(cropRect[2], cropRect[1], cropRect[0], cropRect[3], x);

                                        if (event.getY() < y) {
                                            resizeLeft(event.getX(), 0);
                                        } else {
                                            resizeBottom(event.getY(), 4);
                                        }
                                    } else {
                                        moveLeftEdge(x);
                                        moveBottomEdge(y);
                                    }
                                    break;

                                case 7:// 左
                                    x = event.getX();

                                    if (aspectRatio > 0) {
                                        resizeLeft(x, 7);
                                    } else {
                                        moveLeftEdge(x);
                                    }
                                    break;

                                case 8:// 整体移动
                                    // Index 8 also comes from the interior test in hitHandle, so
                                    // dragging anywhere inside moves the rectangle.
                                    moveRect(startRect, event.getX(), event.getY());
                                    break;
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            touchMode = -1;
                            break;

                        default:
                            return true;
                    }
                    break;

                case 2:
                    switch (event.getAction()) {
                        // A second finger starts a pinch: the pointer midpoint becomes the move
                        // reference, and the rectangle and finger spacing are copied as the base
                        // for scaling.
                        case MotionEvent.ACTION_POINTER_2_DOWN:
                        case MotionEvent.ACTION_POINTER_1_DOWN:
                            pointer1X = event.getX(0);
                            pointer1Y = event.getY(0);
                            pointer2X = event.getX(1);
                            pointer2Y = event.getY(1);
                            midX = (pointer1X + pointer2X) / 2;
                            anchorY = (pointer1Y + pointer2Y) / 2;
                            touchMode = 8;
                            startRect[0] = cropRect[0];
                            startRect[1] = cropRect[1];
                            startRect[2] = cropRect[2];
                            startRect[3] = cropRect[3];
                            startDistance = BitmapRounder.distance(pointer1X - pointer2X, pointer1Y - pointer2Y);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Two-finger moves act only in mode 8, which the pointer-down above or
                            // a one-finger interior drag sets.
                            if (touchMode != 8) {
                                return true;
                            }

                            float curDistance = BitmapRounder.distance(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));

                            // Under 10 pixels of spacing the scaling is skipped and the start
                            // rectangle is only moved. Otherwise it is scaled about its own
                            // centre: fingers going from 200 to 300 apart turn 400 by 300 into 600
                            // by 450 before the clamps below.
                            if (curDistance > 10) {
                                float scale = curDistance / startDistance;
                                float rectCenterX = (startRect[0] + startRect[2]) / 2;
                                float rectCenterY = (startRect[1] + startRect[3]) / 2;
                                float w = (startRect[2] - startRect[0]) * scale;
                                float h = (startRect[3] - startRect[1]) * scale;

                                // With a fixed ratio each size clamp recomputes the other side
                                // from the ratio; in free mode each side is clamped alone.
                                if (aspectRatio > 0) {
                                    if (w < minSize) {
                                        w = minSize;
                                        h = w / aspectRatio;
                                    }

                                    if (h < minSize) {
                                        h = minSize;
                                        w = h * aspectRatio;
                                    }

                                    if (w > boundRight - boundLeft) {
                                        w = boundRight - boundLeft;
                                        h = w / aspectRatio;
                                    }

                                    if (h > boundBottom - boundTop) {
                                        h = boundBottom - boundTop;
                                        w = h * aspectRatio;
                                    }
                                } else {
                                    if (w < minSize) {
                                        w = minSize;
                                    }

                                    if (h < minSize) {
                                        h = minSize;
                                    }

                                    if (w > boundRight - boundLeft) {
                                        w = boundRight - boundLeft;
                                    }

                                    if (h > boundBottom - boundTop) {
                                        h = boundBottom - boundTop;
                                    }
                                }

                                // The scaled rectangle is re-centred on the start centre and slid
                                // back inside the bounds on each axis.
                                cropRect[0] = rectCenterX - w / 2;

                                if (cropRect[0] < boundLeft) {
                                    cropRect[0] = boundLeft;
                                } else if (cropRect[0] > boundRight - w) {
                                    cropRect[0] = boundRight - w;
                                }

                                cropRect[1] = rectCenterY - h / 2;

                                if (cropRect[1] < boundTop) {
                                    cropRect[1] = boundTop;
                                } else if (cropRect[1] > boundBottom - h) {
                                    cropRect[1] = boundBottom - h;
                                }

                                cropRect[2] = cropRect[0] + w;
                                cropRect[3] = cropRect[1] + h;
                            }

                            // Midpoint travel is applied after scaling; using the just-scaled
                            // cropRect as origin keeps its new size.
                            moveRect(curDistance > 10 ? cropRect : startRect, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                            break;

                        // Lifting either finger ends the pinch; the remaining finger moves nothing
                        // until a new touch-down, since touchMode is -1.
                        case MotionEvent.ACTION_POINTER_1_UP:
                        case MotionEvent.ACTION_POINTER_2_UP:
                            touchMode = -1;
                            break;

                        default:
                            return true;
                    }
                    break;
                default:
                    return true;
            }

            invalidate();
        }

        // Every event is reported as consumed, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    /**
     * Free-mode top edge, kept no higher than boundTop and at least minSize above the bottom.
     */
    protected void moveTopEdge(float touchY) {
        cropRect[1] = startRect[1] + touchY - anchorY;

        if (cropRect[1] < boundTop) {
            cropRect[1] = boundTop;
        } else if (cropRect[1] > cropRect[3] - minSize) {
            cropRect[1] = cropRect[3] - minSize;
        }
    }

    /**
     * Mirror of resizeBottom for the top edge: the bottom stays fixed, 2 holds the right edge, 0
     * holds the left edge, and other values keep the horizontal centre.
     */
    protected void resizeTop(float touchY, int handleIndex) {
        cropRect[1] = startRect[1] + touchY - anchorY;

        if (cropRect[1] < boundTop) {
            cropRect[1] = boundTop;
        } else if (cropRect[1] > (cropRect[3] - minSize)) {
            cropRect[1] = cropRect[3] - minSize;
        }

        float h = cropRect[3] - cropRect[1];
        float w = h * aspectRatio;

        switch (handleIndex) {
            case 2:
                if (w > cropRect[2] - boundLeft) {
                    w = cropRect[2] - boundLeft;
                    h = w / aspectRatio;
                } else if (w < minSize) {
                    w = minSize;
                    h = w / aspectRatio;
                }

                cropRect[0] = cropRect[2] - w;
                break;

            case 0:
                if (w > boundRight - cropRect[0]) {
                    w = boundRight - cropRect[0];
                    h = w / aspectRatio;
                } else if (w < minSize) {
                    w = minSize;
                    h = w / aspectRatio;
                }
                break;

            default:
                if (w > boundRight - boundLeft) {
                    w = boundRight - boundLeft;
                    h = w / aspectRatio;
                } else if (w < minSize) {
                    w = minSize;
                    h = w / aspectRatio;
                }

                cropRect[0] = (cropRect[0] + cropRect[2]) / 2 - w / 2;
                break;
        }

        cropRect[1] = cropRect[3] - h;

        if (cropRect[0] < boundLeft) {
            cropRect[0] = boundLeft;
        } else if (cropRect[0] > boundRight - w) {
            cropRect[0] = boundRight - w;
        }

        cropRect[2] = cropRect[0] + w;
    }

    /**
     * Adds a turn and refits the image: zoomX becomes the largest scale that fits the turned image
     * into the view less a minSize margin, with its sign kept, and zoomY takes the same magnitude
     * with its own sign. setAspectRatio then rebuilds the bounds and crop rectangle.
     */
    public void rotate(int degree, boolean noAnim) {
        // degree is truncated to a multiple of 90: rotation 270 plus degree 135 gives 270 + 90 =
        // 360, which % 360 brings back to 0.
        this.rotation = (rotation + ((degree / 90) * 90)) % 360;
        float deltaW;
        float deltaH;
        float k2;

        if (rotation % 180 == 0) {
            deltaW = (viewWidth - minSize) / imageWidth;
            deltaH = (viewHeight - minSize) / imageHeight;
            k2 = Math.signum(zoomX);
            k2 = deltaW > deltaH ? deltaH * k2 : deltaW * k2;
        } else {
            deltaW = (viewWidth - minSize) / imageHeight;
            deltaH = (viewHeight - minSize) / imageWidth;
            k2 = Math.signum(zoomX);
            k2 = deltaW > deltaH ? deltaH * k2 : deltaW * k2;
        }

        // One magnitude for both axes keeps the image's proportions; only the signs differ when
        // flipped.
        zoomX = k2;
        k2 = Math.signum(zoomY);
        zoomY = k2 * Math.abs(zoomX);
        // Reapplying the current ratio resets the crop rectangle to its starting placement after
        // every turn.
        setAspectRatio(aspectRatio, noAnim);
    }
}
