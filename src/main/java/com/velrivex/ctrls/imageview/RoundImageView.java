package com.velrivex.ctrls.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.res2.StyleableRes;

import com.velrivex.utils.CommonUtils;

/**
 * This control is for picture round rectangle
 */
public class RoundImageView extends AppCompatImageView {

    /** Drawing Style: Fill - outer border inner color */
    private Paint fillPaint;
    /** Drawing Style: Hollowing Out - only outer border */
    private Paint strokePaint;
    /** Bitmap's shader */
    private BitmapShader bitmapShader;
    /** View's Size */
    private int viewSize;
    /** Round Radius */
    private float radius;
    /** Content bounds (used for the round rectangle and the oval) */
    private RectF contentRect;
    /** View's round rectangle path */
    private Path path;

    private Matrix shaderMatrix;

    private int roundType;

    private int borderColor;
    private float borderWidth;
    private float cornerRadius;
    private float topLeftRadius;
    private float bottomLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    
    private int ratioWidth;
    private int ratioHeight;


    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read from the RoundedImageView styleable. Round type defaults to 2
        // (oval), the border to white with zero width, and the uniform corner radius to 10dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.RoundedImageView, defStyleAttr, 0);
        roundType = typedArray.getInt(StyleableRes.RoundedImageView_round_type, 2);
        borderColor = typedArray.getColor(StyleableRes.RoundedImageView_border_color, Color.WHITE);
        borderWidth = typedArray.getDimension(StyleableRes.RoundedImageView_border_width, 0);
        cornerRadius = typedArray.getDimension(StyleableRes.RoundedImageView_corner_radius, dpToPx(10));
        // Per-corner radii default to 0, so buildRoundPath falls back to the uniform cornerRadius
        // unless at least one corner is set.
        topLeftRadius = typedArray.getDimension(StyleableRes.RoundedImageView_leftTop_corner_radius, 0);
        bottomLeftRadius = typedArray.getDimension(StyleableRes.RoundedImageView_leftBottom_corner_radius, 0);
        topRightRadius = typedArray.getDimension(StyleableRes.RoundedImageView_rightTop_corner_radius, 0);
        bottomRightRadius = typedArray.getDimension(StyleableRes.RoundedImageView_rightBottom_corner_radius, 0);
        
        // The TypedArray must not be read after recycle, so every attribute is read before this
        // line.
        typedArray.recycle();
        initPaints();
    }

    /**
     * Convert a Drawable to a Bitmap
     * @param drawable Source Drawable
     * @return Result Bitmap
     */
    private Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its
        // intrinsic size (or the view size when it has none) into a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int intrinsicWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();

        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Initialize paint tools
     */
    private void initPaints() {
        path = new Path();

        shaderMatrix = new Matrix();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制自定义圆角路径
     * Build a custom rounded path
     */
    private void buildRoundPath() {
        path.reset();
        // The uniform cornerRadius is used only when all four corner radii are zero. Setting any
        // single corner makes every unset corner square.
        if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0) {
            // The radii array holds x/y pairs clockwise from the top-left: top-left, top-right,
            // bottom-right, bottom-left.
            path.addRoundRect(contentRect, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
        } else {
            path.addRoundRect(contentRect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        }
    }

    /**
     * Update Shader
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderMatrix.reset();

        // The scale stays 1 for types 1 and 2 when the bitmap already matches the view size.
        float scale = 1F;
        if (roundType == 0) {
            // For a circle, the bitmap is scaled so its shorter side fills viewSize and then
            // centered. For example, a 200x100 bitmap with viewSize 50 gives scale 0.5, a 100x50
            // result, dx 25 and dy 0.
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = viewSize * 1F / bSize;
            float dx = (bitmap.getWidth() * scale - viewSize) / 2F;
            float dy = (bitmap.getHeight() * scale - viewSize) / 2F;
            shaderMatrix.setTranslate(-dx, -dy);
        } else if (roundType == 1 || roundType == 2) {
            if ((bitmap.getWidth() != getWidth()) || (bitmap.getHeight() != getHeight())) {
                // This is a center-crop: the larger scale makes both sides cover the view. For
                // example, a 300x200 view and a 100x100 bitmap give scale 3, a 300x300 result, dx
                // 0 and dy 50.
                float scaleX = getWidth() * 1F / bitmap.getWidth();
                float scaleY = getHeight() * 1F / bitmap.getHeight();

                scale = Math.max(scaleX, scaleY);
                float dx = (bitmap.getWidth() * scale - getWidth()) / 2F;
                float dy = (bitmap.getHeight() * scale - getHeight()) / 2F;

                shaderMatrix.setTranslate(-dx, -dy);
            }
        }

        // preScale runs the scale before the translate, so the offsets above are in scaled (view)
        // pixels.
        shaderMatrix.preScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapShader.setLocalMatrix(shaderMatrix);

        fillPaint.setShader(bitmapShader);
    }

    /**
     * dp to px
     *
     * @param dpValue value of dp
     * @return value of px
     */
    private int dpToPx(int dpValue) {
        // The result is truncated to an int. For example, 10dp at density 2.625 gives 26.25, which
        // becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * border stroke width
     *
     * @param dpValue border stroke width. In px
     * @return View Self
     */
    public RoundImageView setBorderWidth(int dpValue) {
        // The value is stored as given with no dp conversion, unlike the corner radius setters.
        if (borderWidth != dpValue) {
            borderWidth = dpValue;
            updateContentRect(getWidth(), getHeight());
            requestLayout();
            invalidate();
        }
        return this;
    }

    /**
     * Lays the image out as a size x size square (in px).
     */
    public void setImageSize(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(size, size);
        }
        params.width = size;
        params.height = size;
        setLayoutParams(params);
    }

    /**
     * If either part is 0, onMeasure skips ratio sizing.
     */
    public void setRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }
    /**
     * outer border radius
     *
     * @param dpValue border corner radius. In dp
     * @return View Self
     */
    public RoundImageView setCornerRadius(int dpValue) {
        // The comparison uses the converted pixel value, so repeating the same dp does not
        // invalidate.
        int pxValue = dpToPx(dpValue);
        if (cornerRadius != pxValue) {
            cornerRadius = pxValue;
            invalidate();
        }
        return this;
    }

    /**
     * Set the radius of the lower left corner
     *
     * @param dpValue border corner radius. In dp
     * @return View Self
     */
    public RoundImageView setBottomLeftRadius(int dpValue) {
        int pxValue = dpToPx(dpValue);
        if (bottomLeftRadius != pxValue) {
            bottomLeftRadius = pxValue;
            invalidate();
        }
        return this;
    }

    /**
     * Set the radius of the upper left corner
     *
     * @param dpValue border corner radius. In dp
     * @return View Self
     */
    public RoundImageView setTopLeftRadius(int dpValue) {
        int pxValue = dpToPx(dpValue);
        if (topLeftRadius != pxValue) {
            topLeftRadius = pxValue;
            invalidate();
        }
        return this;
    }

    /**
     * Set the radius of the lower right corner
     *
     * @param dpValue border corner radius. In dp
     * @return View Self
     */
    public RoundImageView setBottomRightRadius(int dpValue) {
        int pxValue = dpToPx(dpValue);
        if (bottomRightRadius != pxValue) {
            bottomRightRadius = pxValue;
            invalidate();
        }
        return this;
    }

    /**
     * Set the radius of the upper right corner
     *
     * @param dpValue border corner radius. In dp
     * @return View Self
     */
    public RoundImageView setTopRightRadius(int dpValue) {
        int pxValue = dpToPx(dpValue);
        if (topRightRadius != pxValue) {
            topRightRadius = pxValue;
            invalidate();
        }
        return this;
    }

    /**
     * outer border color
     *
     * @param color border color
     * @return View Self
     */
    public RoundImageView setBorderColor(int color) {
        if (borderColor != color) {
            borderColor = color;
            invalidate();
        }
        return this;
    }

    /**
     * Set rounded type
     *
     * @param type 0–circle； 1–round rect；2–oval (default)
     * @return View Self
     */
    public RoundImageView setRoundType(int type) {
        if (roundType != type) {
            roundType = type;
            // Any value other than 0, 1 or 2 falls back to 2 (oval). The setter requests a layout
            // because circle mode changes the measured size.
            if (type == 1 || type == 0 || type == 2) {
                roundType = type;
            } else {
                roundType = 2;
            }
            requestLayout();
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border paint is refreshed on every draw, so setBorderColor and setBorderWidth take
        // effect after invalidate.
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderWidth);

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // The shader is rebuilt each draw from the current drawable and the current view size.
        updateShader();

        if (roundType == 1) {
            buildRoundPath();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        } else if (roundType == 0) {
            // The center works out to viewSize / 2. The stroke straddles the radius, so its outer
            // half ends at the view edge.
            canvas.drawCircle(radius + borderWidth / 2F, radius + borderWidth / 2F, radius, fillPaint);
            canvas.drawCircle(radius + borderWidth / 2F, radius + borderWidth / 2F, radius, strokePaint);
        } else {
            canvas.drawOval(contentRect, fillPaint);
            canvas.drawOval(contentRect, strokePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (roundType == 0) {
            // Circle mode forces a square of the smaller spec size. For example, with 101px and a
            // 4px border, integer division gives 50, so the radius is 48.
            viewSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            radius = viewSize / 2 - borderWidth / 2F;

            setMeasuredDimension(viewSize, viewSize);
        }
        // Ratio sizing runs after circle sizing and overrides it. When CommonUtils.isNarrowRatio
        // is true, width is derived from height; otherwise height is derived from width and
        // rounded up. For example, width 300 at 16:9 gives 168.75, which becomes 169.
        if (ratioWidth != 0 && ratioHeight != 0) {

            if (CommonUtils.isNarrowRatio(ratioWidth, ratioHeight)) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int width = (int) Math.ceil(((float) height * ratioWidth / ratioHeight));
                setMeasuredDimension(width, height);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) Math.ceil(((float) width * ratioHeight / ratioWidth));
                setMeasuredDimension(width, height);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Built for every type, so a later switch to types 1 and 2 finds it ready.
        updateContentRect(w, h);
    }

    /**
     * The rectangle is inset by half the border so the stroke stays inside the view.
     */
    private void updateContentRect(int w, int h) {
        contentRect = new RectF(borderWidth / 2F, borderWidth / 2F, w - borderWidth / 2F, h - borderWidth / 2F);
    }
}
