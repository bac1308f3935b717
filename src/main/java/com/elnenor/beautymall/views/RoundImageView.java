/*
 * Draws the set drawable as a bitmap that fills the view inside rounded corners. onDraw turns
 * whatever drawable is set into a Bitmap, wraps it in a BitmapShader scaled so the image covers
 * the view, and paints one rounded rectangle with it. The Matrix and Paint are created once in the
 * constructor and reused on every draw.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elnenor.beautymall.DimenRes2;

public class RoundImageView extends AppCompatImageView
{
    /**
     * Read from resources during field initialisation, which runs after the superclass
     * constructor, so every instance starts with the same radius in pixels.
     */
    private int cornerRadius= (int) getResources().getDimension(DimenRes2.x8);//圆角半径   默认值
    private BitmapShader shader;
    private Matrix matrix;
    //画笔
    private Paint paint;
    public RoundImageView(Context context)
    {
        this(context,null);
    }
    public RoundImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs,0);
    }
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        matrix=new Matrix();
        paint=new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }

    // 解决有些源不是Bitmap 需要转换为Bitmap的问题
    private Bitmap getBitmapFromDrawable(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a colour that reports -1, falls back to the
        // view's own width or height, so the view must already have a nonzero size for
        // createBitmap to accept it.
        int intrinsicWidth=drawable.getIntrinsicWidth();
        if (intrinsicWidth <= 0)
        {
            intrinsicWidth=getWidth();
        }
        int intrinsicHeight=drawable.getIntrinsicHeight();
        if (intrinsicHeight <= 0)
        {
            intrinsicHeight=getHeight();
        }
        Bitmap bitmap=Bitmap.createBitmap(intrinsicWidth,intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        drawable.setBounds(0,0,intrinsicWidth,intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        //为空 return
        if (getDrawable() == null)
        {
            return;
        }
        //getDrawable() 不是Bitmap
        //getBitmapFromDrawable(getDrawable()) 转换为Bitmap
        //创建 BitmapShader对象
        Bitmap drawable = getBitmapFromDrawable(getDrawable());
        shader=new BitmapShader(drawable, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale=1.0f;
        //计算缩放比例 按宽度或者高度取其中较大的
        if (drawable.getWidth() != getWidth() || drawable.getHeight() != getHeight())
        {
            //计算缩放比例
            //宽的比例
            float hScale=getWidth() *1.0f/ drawable.getWidth();
            //高的比例
            float wScale=getHeight() *1.0f/ drawable.getHeight();
            // The larger ratio makes the image cover the whole view: a 200x100 bitmap in a 100x100
            // view gives 0.5 and 1.0, so scale 1.0 draws it at 200x100 from the top-left corner
            // and the right half is cut off.
            scale=Math.max(hScale, wScale);
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        //为画笔设置具体画
        paint.setShader(shader);
        //绘制
        RectF rect=new RectF(0,0,getWidth(),getHeight());
        // ImageView's own drawing is never invoked, so scaleType has no effect and only this
        // shaded rounded rectangle appears.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius,paint);
    }

}
