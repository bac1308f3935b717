/*
 * Crop view that bakes an in-plane rotation and two perspective tilts into the pixels of the
 * displayed image, then draws the inherited crop rectangle over it with a shaded surround, grid
 * lines and eight handles. setImage loads the source, fits it to the view and keeps the
 * untransformed copy in image. setImageRotation, setFlipY and setFlipX each store one angle and
 * redraw bitmap from image through drawFlipTransform, whose three passes share the camera field.
 * cropBitmap runs the same transform over the bitmap being cropped, and loadThumbnail enlarges the
 * requested size for rotated images. onDraw draws either the static crop overlay or, while the
 * animator runs, an interpolated frame.
 */
package cn.garmevio.beautify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.os.Build;

import cn.garmevio.display.CropView;
import cn.garmevio.display.ImageRotateUtils;
import cn.garmevio.tianutils.ScreenUtils2;

public class FlipImageView extends CropView {
    /**
     * Tilt about the horizontal axis in degrees, passed to Camera.rotateX; a positive angle hinges
     * on the top edge, a negative one on the bottom edge.
     */
    protected float rotationX;
    /**
     * Opaque white, used for every handle shape.
     */
    private int paintColor = 0xffffffff;
    /**
     * Factor applied to the length and thickness of the handle under touch, e.g. a half length of
     * 48 becomes 60 pixels.
     */
    private float handleScale = 1.25f;
    /**
     * Shared by onDraw and the handle methods; each resets it before use, so no setting carries
     * over from one drawing to the next.
     */
    private Paint paint;
    /**
     * Number of bands the grid splits each side of the crop box into; areaCount - 1 lines are
     * drawn in each direction.
     */
    protected int areaCount = 3;
    /**
     * Untransformed copy of the loaded image; every angle change redraws bitmap from this copy, so
     * transforms never compound.
     */
    protected Bitmap image;
    /**
     * Reused by both tilt passes; each pass wraps its rotation in save and restore so it does not
     * carry into the next pass or call.
     */
    protected Camera camera;
    /**
     * Tilt about the vertical axis in degrees; a positive angle hinges on the right edge, a
     * negative one on the left edge.
     */
    protected float rotationY;
    /**
     * In-plane rotation in degrees baked into the pixels, kept apart from the inherited rotation
     * that onDraw applies to the whole view.
     */
    protected float rotation3;
    /**
     * Full handle length in pixels, kept even so that half of it is a whole number.
     */
    private float handleSize2;
    /**
     * Handle bar thickness in pixels, also rounded up to an even count.
     */
    private float handleThickness;

    public FlipImageView(Activity activity, int viewWidth, int viewHeight, BitmapLoader loader) {
        super(activity, viewWidth, viewHeight, loader);

        paint = new Paint();
        camera = new Camera();

        // Crop border and every second grid line are opaque white; borderColor is white at 0x33 of
        // 0xff alpha, about 20%.
        maskColor = 0xffffffff;
        borderColor = 0x33ffffff;

        // Integer division rounds an odd pixel count up to the next even one: 97 gives 98 / 2 * 2
        // = 98, while 96 gives 97 / 2 * 2 = 96.
        handleSize2 = (ScreenUtils2.toPixel(48) + 1) / 2 * 2;
        handleThickness = (ScreenUtils2.toPixel(4) + 1) / 2 * 2;

        rotationY = 0;
    }

    /**
     * Returns null for a null input. The direct path is taken when rotation3 truncates to a
     * multiple of 180 and both tilts are zero; e.g. -180.4 % 180 is -0.4, whose absolute value
     * truncates to 0, so it counts as no rotation, while 90 takes the transform path.
     */
    @Override
    public Bitmap cropBitmap(Bitmap bitmap) {
        Bitmap rst = null;
        if (bitmap != null) {
            if ((int) (Math.abs(rotation3 % 180)) == 0 && rotationY == 0 && rotationX == 0) {
                rst = super.cropBitmap(bitmap);
            } else {
                // The intermediate is sized by the fit scale ImageRotateUtils returns for the
                // rotation, each side clamped to at least 1 pixel because createBitmap rejects
                // zero sizes.
                float scale = ImageRotateUtils.getRotatedFitScale(bitmap.getWidth(), bitmap.getHeight(), (int) rotation3);
                int w = (int) (bitmap.getWidth() * scale);
                if (w < 1) {
                    w = 1;
                }
                int h = (int) (bitmap.getHeight() * scale);
                if (h < 1) {
                    h = 1;
                }
                Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                drawFlipTransform(out, bitmap, rotation3, rotationY, rotationX);
                // The intermediate is only needed as crop input and is recycled right away; the
                // returned bitmap comes from super.cropBitmap.
                rst = super.cropBitmap(out);
                out.recycle();
            }
        }

        return rst;
    }

    /**
     * Fills frame with image rotated in-plane, then tilted about Y, then tilted about X; the first
     * two passes draw into fresh frame-sized ARGB bitmaps, each recycled once the next pass has
     * read it, and the last pass writes into frame itself. Does nothing if either bitmap is null,
     * which is the case when a setter runs before setImage has loaded an image.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void drawFlipTransform(Bitmap frame, Bitmap image, float rotation, float rotationY, float rotationX) {
        if (frame == null || image == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Matrix matrix = new Matrix();

        //draw rotation
        Bitmap rotationImage = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas rotationCanvas = new Canvas(rotationImage);
        // New bitmaps are cleared to transparent so corners the rotated image does not cover stay
        // empty.
        rotationCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        rotationCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        matrix.reset();
        float scale;
        // Scale is the fill scale for this rotation times frame width over image width, e.g. a
        // fill scale of 1 with a 400-wide frame and an 800-wide image gives 0.5.
        scale = (ImageRotateUtils.getRotatedFillScale(image.getWidth(), image.getHeight(), (int) rotation) * frame.getWidth()) / image.getWidth();
        // Moves the image centre onto the frame centre, e.g. a 200x100 image in a 400x300 frame
        // shifts by (100, 100); scale and rotation then pivot on that centre.
        matrix.postTranslate((frame.getWidth() - image.getWidth()) / 2f, (frame.getHeight() - image.getHeight()) / 2f);
        matrix.postScale(scale, scale, frame.getWidth() / 2f, frame.getHeight() / 2f);
        matrix.postRotate(rotation, frame.getWidth() / 2f, frame.getHeight() / 2f);
        rotationCanvas.drawBitmap(image, matrix, paint);

        //draw filp y
        float depth1 = -8f * frame.getWidth() / imageWidth;
        // depth1 above and depth2 here scale the Camera's default distance of -8 by the frame size
        // over the on-screen image size, e.g. a frame as wide as imageWidth keeps -8 and one twice
        // as wide gives -16.
        float depth2 = -8f * frame.getHeight() / imageHeight;
        float z;
        float centerY;
        float centerX;
        Bitmap filpYImage = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas filpYCanvas = new Canvas(filpYImage);
        filpYCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        filpYCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        matrix.reset();
        // A positive angle hinges on the right edge at mid-height, a negative one on the left
        // edge, and zero leaves the matrix untranslated; the angle in radians also shifts the
        // camera sideways, e.g. 30 degrees puts it at x = -0.52.
        if (rotationY > 0) {
            centerX = -filpYImage.getWidth();
            centerY = -filpYImage.getHeight() / 2f;
            z = (float) -Math.abs((rotationY * Math.PI / 180.0d));
        } else if (rotationY < 0) {
            centerX = 0;
            centerY = -filpYImage.getHeight() / 2f;
            z = (float) Math.abs((rotationY * Math.PI / 180.0d));
        } else {
            centerX = 0;
            centerY = 0;
            z = 0;
        }
        camera.save();
        camera.setLocation(z, 0, depth1);
        camera.rotateY(rotationY);
        camera.getMatrix(matrix);
        // preTranslate brings the hinge to the origin, where Camera rotates, and postTranslate
        // moves it back, so the picture turns about that edge.
        matrix.preTranslate(centerX, centerY);
        matrix.postTranslate(-centerX, -centerY);
        // Restoring undoes rotateY, so the X pass and later calls start from an unrotated camera.
        camera.restore();
        filpYCanvas.drawBitmap(rotationImage, matrix, paint);
        rotationImage.recycle();

        //draw filp x
        Canvas filpXCanvas = new Canvas(frame);
        // This pass draws into frame itself, so its old content is cleared first; the setters rely
        // on this to overwrite bitmap in place.
        filpXCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        filpXCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        matrix.reset();
        // A positive angle hinges on the top edge at mid-width, a negative one on the bottom edge,
        // with the camera shifted vertically by the angle in radians.
        if (rotationX > 0) {
            centerX = -frame.getWidth() / 2f;
            centerY = 0;
            z = -(float) Math.abs((rotationX * Math.PI / 180.0d));
        } else if (rotationX < 0) {
            centerX = -frame.getWidth() / 2f;
            centerY = -frame.getHeight();
            z = (float) Math.abs((rotationX * Math.PI / 180.0d));
        } else {
            centerX = 0;
            centerY = 0;
            z = 0;
        }
        camera.save();
        camera.setLocation(0, z, depth2);
        camera.rotateX(rotationX);
        camera.getMatrix(matrix);
        matrix.preTranslate(centerX, centerY);
        matrix.postTranslate(-centerX, -centerY);
        camera.restore();
        filpXCanvas.drawBitmap(filpYImage, matrix, paint);
        filpYImage.recycle();
    }

    /**
     * A given bitmap is used as it is; otherwise loader loads source bounded by the view size less
     * one handle length, leaving room for the handles. On a null result the view is only
     * invalidated and onDraw draws nothing.
     */
    public void setImage(Object source, Bitmap bitmap) {
        this.source = source;
        if (bitmap != null) {
            this.bitmap = bitmap;
        } else {
            this.bitmap = loader.loadBitmap(source, (int) (viewWidth - handleSize2), (int) (viewHeight - handleSize2));
        }
        if (this.bitmap == null) {
            this.invalidate();
            return;
        }

        imageWidth = this.bitmap.getWidth();
        imageHeight = this.bitmap.getHeight();

        // The pivot is the image centre in image coordinates, and the offset centres the unscaled
        // image in the view; onDraw scales and rotates about the pivot, then adds the offset.
        centerX = imageWidth / 2f;
        centerY = imageHeight / 2f;

        offsetX = (viewWidth - imageWidth) / 2f;
        offsetY = (viewHeight - imageHeight) / 2f;

        // Zoom is the smaller fit ratio, e.g. view 1080x1200, handleSize2 96 and image 2000x1000
        // give 984 / 2000 = 0.492 against 1104 / 1000 = 1.104, so 0.492.
        float scaleX = (viewWidth - handleSize2) / imageWidth;
        float scaleY = (viewHeight - handleSize2) / imageHeight;
        if (scaleX > scaleY) {
            scaleX = scaleY;
        }
        zoomX = scaleX;
        zoomY = scaleX;

        // touchMode -1 matches none of the handles 0..7, so every handle is drawn at normal size.
        rotation = 0;
        touchMode = -1;
        applyAspectRatio(-1);

        invalidate();

        if (this.bitmap != null) {
            // The loaded image is kept in image and bitmap becomes a same-size copy drawn through
            // the current angles; since imageWidth equals the copy's width here, the tilt depth is
            // the default -8.
            image = this.bitmap;
            this.bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            drawFlipTransform(this.bitmap, image, rotation3, rotationY, rotationX);
        }
    }

    /**
     * Returns null for a size of zero or less. For rotations that are not a multiple of 180 the
     * size is multiplied by the fill scale; the compound assignment truncates back to int, and a
     * result under 1 is raised to 1.
     */
    @Override
    public Bitmap loadThumbnail(int size) {
        Bitmap bitmap = null;
        if (size > 0) {
            if ((int) (Math.abs(rotation3 % 180)) != 0) {
                size *= ImageRotateUtils.getRotatedFillScale(imageWidth, imageHeight, (int) rotation3);
                if (size < 1) {
                    size = 1;
                }
            }
            bitmap = super.loadThumbnail(size);
        }

        return bitmap;
    }

    /**
     * Each handle method draws in local coordinates around the point onDraw has translated to; w
     * is half the handle length and h its thickness, both scaled by handleScale when big and
     * rounded to whole pixels, e.g. handleSize2 96 and thickness 8 give 48 and 8, or 60 and 10
     * when big. This one draws a centred horizontal bar, used at the top and bottom midpoints.
     */
    public void drawCenterBox(Canvas c, boolean big) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        float w = handleSize2 / 2f;
        w = (int) ((big ? (w * handleScale) : w) + 0.5f);
        float h = handleThickness;
        h = (int) ((big ? (h * handleScale) : h) + 0.5f);
        c.drawRect(-w, -h, w, h, paint);
    }

    /**
     * Draws an L whose arms run right and up from the point, each reaching h past it; onDraw
     * places it at the bottom-left crop corner so both arms lie along the box edges.
     */
    public void drawCrossHandle(Canvas c, boolean big) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        float w = handleSize2 / 2f;
        w = (int) ((big ? (w * handleScale) : w) + 0.5f);
        float h = handleThickness;
        h = (int) ((big ? (h * handleScale) : h) + 0.5f);
        c.drawRect(-h, -h, w, h, paint);
        c.drawRect(-h, -w, h, h, paint);
    }

    /**
     * Draws an L whose arms run right and down, placed at the top-left crop corner.
     */
    public void drawDiagonalCross(Canvas c, boolean big) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        float w = handleSize2 / 2f;
        w = (int) ((big ? (w * handleScale) : w) + 0.5f);
        float h = handleThickness;
        h = (int) ((big ? (h * handleScale) : h) + 0.5f);
        c.drawRect(-h, -h, w, h, paint);
        c.drawRect(-h, -h, h, w, paint);
    }

    /**
     * Draws an L whose arms run left and up, placed at the bottom-right crop corner.
     */
    public void drawCornerFrame(Canvas c, boolean big) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        float w = handleSize2 / 2f;
        w = (int) ((big ? (w * handleScale) : w) + 0.5f);
        float h = handleThickness;
        h = (int) ((big ? (h * handleScale) : h) + 0.5f);
        c.drawRect(-w, -h, h, h, paint);
        c.drawRect(-h, -w, h, h, paint);
    }

    /**
     * Stores the angle and redraws bitmap from image with all three current angles; nothing is
     * invalidated here, so the change shows at the next redraw.
     */
    public void setFlipY(float angle) {
        rotationY = angle;
        drawFlipTransform(bitmap, image, rotation3, rotationY, rotationX);
    }

    /**
     * Draws a vertical bar 2h wide and 2w tall centred on the point, placed at both side
     * midpoints.
     */
    public void drawVerticalBar(Canvas c, boolean big) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        float w = handleSize2 / 2f;
        w = (int) ((big ? (w * handleScale) : w) + 0.5f);
        float h = handleThickness;
        h = (int) ((big ? (h * handleScale) : h) + 0.5f);
        c.drawRect(-h, -w, h, w, paint);
    }

    /**
     * Same flow as setFlipY for the tilt about the horizontal axis.
     */
    public void setFlipX(float angle) {
        rotationX = angle;
        drawFlipTransform(bitmap, image, rotation3, rotationY, rotationX);
    }

    /**
     * Draws an L whose arms run left and down, placed at the top-right crop corner.
     */
    public void drawHorizontalBar(Canvas c, boolean big) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        float w = handleSize2 / 2f;
        w = (int) ((big ? (w * handleScale) : w) + 0.5f);
        float h = handleThickness;
        h = (int) ((big ? (h * handleScale) : h) + 0.5f);
        c.drawRect(-w, -h, h, h, paint);
        c.drawRect(-h, -h, h, w, paint);
    }

    /**
     * Same flow for the in-plane angle; cropBitmap and loadThumbnail also read rotation3, so crops
     * and thumbnails follow it.
     */
    public void setImageRotation(float angle) {
        rotation3 = angle;
        drawFlipTransform(bitmap, image, rotation3, rotationY, rotationX);
    }

    public void drawCenterMarker(Canvas c, boolean big) {
        drawCenterBox(c, big);
    }

    public void drawVerticalMarker(Canvas c, boolean big) {
        drawVerticalBar(c, big);
    }

    /**
     * Draws the static overlay when not initialized or once the animator has finished, clearing
     * initialized so later frames stay static; otherwise draws one animation frame. Nothing is
     * drawn while bitmap is null or recycled.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (bitmap != null && !bitmap.isRecycled()) {
            if (!initialized || animator.isFinished()) {
                initialized = false;
                canvas.setDrawFilter(drawFilter);
                matrix.reset();
                matrix.postScale(zoomX, zoomY, centerX, centerY);
                matrix.postRotate(rotation, centerX, centerY);
                matrix.postTranslate(offsetX, offsetY);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmap, matrix, paint);

                // Half the on-screen image size; at rotations that are not a multiple of 180 the
                // sum trick swaps the two, e.g. 300 and 200 give tmp 500, then 200 and 300.
                float xRadius = Math.abs(zoomX * imageWidth) / 2f;
                float yRadius = Math.abs(zoomY * imageHeight) / 2f;
                if ((rotation % 180) != 0) {
                    float tmp = xRadius + yRadius;
                    xRadius = tmp - xRadius;
                    yRadius = tmp - yRadius;
                }
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(gridColor);
                // Shades the image outside cropRect (left, top, right, bottom) as four strips:
                // full-height strips to the left and right, and top and bottom strips between
                // them, so no area is painted twice.
                canvas.drawRect(offsetX + centerX - xRadius, offsetY + centerY - yRadius, cropRect[0], offsetY + centerY + yRadius, paint);
                canvas.drawRect(cropRect[0], offsetY + centerY - yRadius, cropRect[2], cropRect[1], paint);
                canvas.drawRect(cropRect[2], offsetY + centerY - yRadius, offsetX + centerX + xRadius, offsetY + centerY + yRadius, paint);
                canvas.drawRect(cropRect[0], cropRect[3], cropRect[2], offsetY + centerY + yRadius, paint);

                if (gridWidth > 0) {
                    paint.reset();
                    paint.setStrokeCap(Paint.Cap.SQUARE);
                    paint.setStrokeJoin(Paint.Join.BEVEL);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(gridWidth);
                    paint.setColor(borderColor);
                    paint.setPathEffect(dashEffect);
                    paint.setAntiAlias(true);
                    float width = cropRect[2] - cropRect[0];
                    float height = cropRect[3] - cropRect[1];
                    // The lines split the box into areaCount bands; odd lines use gridWidth and
                    // borderColor, even ones borderWidth and maskColor, e.g. areaCount 3 puts a
                    // borderColor line at one third and a maskColor line at two thirds. The dash
                    // effect stays on for every line, and an areaCount of 1 or less draws none.
                    float offset1 = height / areaCount;
                    float offset2 = width / areaCount;
                    for (int i = 1; i < areaCount; i++) {
                        float startX = cropRect[0], startY = cropRect[1] + i * offset1, endX = cropRect[2];
                        if (i % 2 == 0) {
                            paint.setStrokeWidth(borderWidth);
                            paint.setColor(maskColor);
                        } else {
                            paint.setStrokeWidth(gridWidth);
                            paint.setColor(borderColor);
                        }
                        canvas.drawLine(startX, startY, endX, startY, paint);
                    }

                    for (int i = 1; i < areaCount; i++) {
                        float startX, startY = cropRect[1], endX, endY = cropRect[3];
                        startX = cropRect[0] + i * offset2;
                        endX = startX;
                        if (i % 2 == 0) {
                            paint.setStrokeWidth(borderWidth);
                            paint.setColor(maskColor);
                        } else {
                            paint.setStrokeWidth(gridWidth);
                            paint.setColor(borderColor);
                        }
                        canvas.drawLine(startX, startY, endX, endY, paint);
                    }
                }

                if (borderWidth > 0) {
                    paint.reset();
                    paint.setStrokeCap(Paint.Cap.SQUARE);
                    paint.setStrokeJoin(Paint.Join.BEVEL);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderWidth);
                    paint.setColor(maskColor);
                    canvas.drawRect(cropRect[0], cropRect[1], cropRect[2], cropRect[3], paint);
                }

                // handles 0..7 run clockwise from the left-top corner; the touched one is drawn enlarged
                canvas.save();
                canvas.translate(cropRect[0], cropRect[1]);
                if (touchMode == 0) {
                    drawDiagonalCross(canvas, true);
                } else {
                    drawDiagonalCross(canvas, false);
                }
                canvas.restore();

                canvas.save();
                canvas.translate((cropRect[0] + cropRect[2]) / 2f, cropRect[1]);
                if (touchMode == 1) {
                    drawCenterBox(canvas, true);
                } else {
                    drawCenterBox(canvas, false);
                }
                canvas.restore();

                canvas.save();
                canvas.translate(cropRect[2], cropRect[1]);
                if (touchMode == 2) {
                    drawHorizontalBar(canvas, true);
                } else {
                    drawHorizontalBar(canvas, false);
                }
                canvas.restore();


                canvas.save();
                canvas.translate(cropRect[2], (cropRect[1] + cropRect[3]) / 2f);
                if (touchMode == 3) {
                    drawVerticalBar(canvas, true);
                } else {
                    drawVerticalBar(canvas, false);
                }
                canvas.restore();

                canvas.save();
                canvas.translate(cropRect[2], cropRect[3]);
                if (touchMode == 4) {
                    drawCornerFrame(canvas, true);
                } else {
                    drawCornerFrame(canvas, false);
                }
                canvas.restore();


                canvas.save();
                canvas.translate((cropRect[0] + cropRect[2]) / 2f, cropRect[3]);
                if (touchMode == 5) {
                    drawCenterMarker(canvas, true);
                } else {
                    drawCenterMarker(canvas, false);
                }
                canvas.restore();


                canvas.save();
                canvas.translate(cropRect[0], cropRect[3]);
                if (touchMode == 6) {
                    drawCrossHandle(canvas, true);
                } else {
                    drawCrossHandle(canvas, false);
                }
                canvas.restore();

                canvas.save();
                canvas.translate(cropRect[0], (cropRect[1] + cropRect[3]) / 2f);
                if (touchMode == 7) {
                    drawVerticalMarker(canvas, true);
                } else {
                    drawVerticalMarker(canvas, false);
                }
                canvas.restore();
            } else {
                // Animation frame: each scale goes linearly from 1 at progress 0 to scaleFitX or
                // scaleFitY at 1, e.g. progress 0.5 with scaleFitX 2 gives 1.5, and the rotation
                // goes from 0 to lastRotation, both about the image centre in view space on top of
                // drawMatrix.
                float progress = animator.getCurrentValue();
                float scale = 1 + (progress * (scaleFitX - 1));
                matrix.set(drawMatrix);
                matrix.postScale(scale, 1 + (progress * (scaleFitY - 1)), offsetX + centerX, offsetY + centerY);
                matrix.postRotate(lastRotation * progress, offsetX + centerX, offsetY + centerY);
                canvas.drawBitmap(bitmap, matrix, null);
                // Requests another frame until the animator reports finished, after which the
                // static branch takes over.
                invalidate();
            }
        }
        canvas.restore();
    }

    /**
     * Takes effect at the next onDraw, since nothing is invalidated here.
     */
    public void setAreaCount(int areaCount) {
        this.areaCount = areaCount;
    }
}
