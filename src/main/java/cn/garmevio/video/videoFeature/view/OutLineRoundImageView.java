/*
 * Draws its drawable centered and unscaled, clipped to a rounded rectangle of the given radius,
 * and strokes a rounded border in borderOverColor while the view is selected. The rounding uses
 * two offscreen layers. The drawable goes into an outer layer. A white rounded rectangle is then
 * drawn into an inner layer composited with DST_IN, which keeps only the pixels under it. The
 * border is drawn after the outer layer is restored, so the mask never clips it.
 */
package cn.garmevio.video.videoFeature.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class OutLineRoundImageView extends AppCompatImageView
{
    private float radius;
    private int borderOutColor;
    private int borderOverColor; //选中时候的描边颜色
    private  Paint paint = new Paint();
    private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Stroke width in pixels; zero or less falls back to 6dp.
     */
    private int borderWidth;

    public OutLineRoundImageView(Context context)
    {
        this(context , null);
    }

    public OutLineRoundImageView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs , 0);
    }

    public OutLineRoundImageView(Context context , @Nullable AttributeSet attributeSet , int defStyle)
    {
        super(context, attributeSet, defStyle);
        if(attributeSet != null)
        {
            TypedArray ta = context.obtainStyledAttributes(attributeSet , R.styleable.OutLineRoundImageView);
            // Attribute values are read by index: 2 gives the radius (default 10px), and 0 and 1
            // give the two colors (default 0).
            radius = ta.getDimension(2, 10f);
            borderOutColor = ta.getInteger(0 , 0);
            borderOverColor = ta.getInteger(1 , 0);
            ta.recycle();


        }
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        // Layout previews get the plain ImageView drawing.
        if (this.isInEditMode())
        {
            super.onDraw(canvas);
            return;
        }

        // The outer layer receives the drawable and the mask; finally restores it even on an
        // exception or on the early return below.
        int index = canvas.saveLayer(0, 0, getWidth(), getHeight(), null , Canvas.ALL_SAVE_FLAG);
        try
        {
            Drawable drawable = getDrawable();
            if (drawable != null)
            {
                Rect bounds = drawable.getBounds();
                if(bounds.height() != 0 && bounds.width() != 0)
                {
                    //先绘制bitmap
                    paint.reset();
                    paint.setAntiAlias(true);
                    Matrix matrix = new Matrix();
                    int width = getWidth();
                    int height = getHeight();

                    // Centers by translation only, with no scaling: a 100x80 view with 60x60
                    // bounds is shifted by (20, 10).
                    matrix.postTranslate((width - bounds.width()) / 2F , (height - bounds.height()) / 2F);
                    canvas.save();
                    canvas.concat(matrix);
                    drawable.draw(canvas);
                    canvas.restore();

                    Paint p = new Paint();
                    p.setXfermode(xfermode);
                    // Everything drawn in this layer is merged back with DST_IN on restore, so the
                    // opaque rounded rectangle keeps only the drawable pixels inside it.
                    int index1 = canvas.saveLayer(0, 0, width, height, p, Canvas.ALL_SAVE_FLAG);
                    //绘制圆角遮罩
                    drawRoundMask(canvas);
                    canvas.restoreToCount(index1);
                }
                else
                {
                    // Empty bounds fall back to the default drawing; returning here also skips the
                    // selection border.
                    super.onDraw(canvas);
                    return;
                }

            }
        }
        catch (Exception e)
        {
            // Any failure while drawing falls back to the default drawing; the border is still
            // drawn afterwards.
            super.onDraw(canvas);
            e.printStackTrace();
        }
        finally
        {
            canvas.restoreToCount(index);
        }

        //绘制选中框
        drawSelectedBorder(canvas);
    }

    private void drawSelectedBorder(Canvas canvas)
    {
        boolean isSelected = this.isSelected();
        int width = getWidth();
        int height = getHeight();
        int borderSize = ScreenUtils2.dpToPx(6);
        if(borderWidth > 0)
            borderSize = borderWidth;
        if(isSelected)
        {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(borderOverColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderSize);
            // The stroke is centered on its path, so insetting by half the width keeps all of it
            // inside the view; the halving is integer division, so a 9px border insets by 4px.
            RectF rectF = new RectF(borderSize / 2 , borderSize / 2 , width - borderSize / 2 , height - borderSize / 2);
            canvas.drawRoundRect(rectF , radius , radius , paint);
        }
    }

    private void drawRoundMask(Canvas canvas)
    {
        // Replaces the shared paint field with a fresh Paint; under DST_IN only the opaque alpha
        // of the white matters, not its color.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        int width = getWidth();
        int height = getHeight();
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect , radius , radius , paint);
    }

    public int getBorderOutColor()
    {
        return borderOutColor;
    }

    public int getBorderOverColor()
    {
        return borderOverColor;
    }

    public float getRadius()
    {
        return radius;
    }

    public void setBorderOutColor(int borderOutColor)
    {
        this.borderOutColor = borderOutColor;
    }

    public void setBorderOverColor(int borderOverColor)
    {
        this.borderOverColor = borderOverColor;
    }

    public void setBorderW(int borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    public void setRadius(float radius)
    {
        this.radius = radius;
    }

    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
    }
}
