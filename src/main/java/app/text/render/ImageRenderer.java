/*
 * Loads a sticker image from a zip archive, either as an SVG recorded into a Picture or as a
 * decoded Bitmap. It places the image in a 1024-unit square using a one-letter anchor code in
 * subtitle plus offsetX/offsetY, then draws or measures it. loadImage stores its result in
 * imageStyle.data, and drawImage reuses that value instead of reading the archive again.
 * measureImage always goes back through loadImage, which replaces the stored value whenever the
 * entry reads back non-empty. Drawing and measuring both place the image through getImageBounds,
 * so they report the same rectangle.
 */
package app.text.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Build;

import app.text.style.ImageStyle;
import app.util.zip.ZipUtils;

import cn.garmevio.svg.SvgParser;
import cn.garmevio.svg.SvgResult;

import java.util.HashMap;

/**
 * 描述：子贴纸
 */
public class ImageRenderer {
    
    /**
     * Positions a w×h image in a 1024×1024 square. The letter in subtitle picks the anchor: a is
     * top-left, b top-centre, c top-right, d/e/f are the middle row from left to right, and g/h/i
     * the bottom row. The offsets are then added. Example: code "h" with w=200, h=100 and offsets
     * (10, -20) gives left=(1024-200)/2+10=422 and top=1024-100-20=904, so the rectangle runs from
     * 422,904 to 622,1004.
     */
    protected RectF getImageBounds(ImageStyle imageStyle, int w, int h)
    {
        RectF bounds = new RectF();

        // With no style there is nothing to place, so an empty rectangle at the origin is returned
        // rather than null.
        if(imageStyle == null) return bounds;

        float left = 0;
        float top = 0;

        // Code "a", and any letter not listed below, leaves the image at the top-left corner
        // before the offsets are added.
        if("a".equals(imageStyle.subtitle));
        else if ("b".equals(imageStyle.subtitle))
        {
            //水平居中
            left = (1024 - w) / 2f;
        }
        else if("c".equals(imageStyle.subtitle))
        {
            //右对齐
            left = 1024 - w;
        }
        else if("e".equals(imageStyle.subtitle))
        {
            //水平、垂直居中
            left = (1024 - w) / 2f;
            top = (1024 - h) / 2f;

        }
        else if("d".equals(imageStyle.subtitle))
        {
            //垂直居中
            top = (1024 - h) / 2f;

        }
        else if("f".equals(imageStyle.subtitle))
        {
            //右对齐、垂直居中
            left = 1024 - w;
            top = (1024 - h) / 2f;
        }
        else if("g".equals(imageStyle.subtitle))
        {
            //底部
            top = 1024 - h;
        }
        else if("h".equals(imageStyle.subtitle))
        {
            //底部水平居中
            top = 1024 - h;

            left = (1024 - w) / 2f;
        }
        else if("i".equals(imageStyle.subtitle))
        {
            //右下角
            top = 1024 - h;
            left = 1024 - w;

        }

        // The offsets are applied after the anchor, so they are relative to the chosen corner or
        // centre and can push the image outside the square.
        left += imageStyle.offsetX;

        top += imageStyle.offsetY;

        bounds.left = left;
        bounds.top = top;
        // Right and bottom are the unrounded left and top plus the image size, so the rectangle
        // keeps the image's own dimensions.
        bounds.right = left + w;
        bounds.bottom = top + h;

        return bounds;
    }

    /**
     * Reads the entry named by imageStyle.key from the archive res. Keys ending in .svg are parsed
     * into a Picture; other entries are decoded as a Bitmap. It returns null and leaves
     * imageStyle.data alone when the style is null, res is empty, or the entry reads back empty.
     * Otherwise the result becomes imageStyle.data, even when it is a null from a failed bitmap
     * decode.
     */
    public Object loadImage(Context context, ImageStyle imageStyle, String res)
    {
        Object image = null;

        if(imageStyle != null && res != null && res.length() != 0) {
            //加载资源
            byte[] data = ZipUtils.readZipEntry(context, res, imageStyle.key);

            if(data != null && data.length > 0)
            {
                if(imageStyle.key.endsWith(".svg"))
                {
                    // When enabled is set, index2 is handed to the parser as a replacement colour;
                    // otherwise null is passed in its place.
                    Integer svgRepColor = ((imageStyle.enabled)) ? imageStyle.index2 : null;

                    // The four shadow_* parser values come from index, scaleX, scaleY and alpha,
                    // in that order.
                    HashMap<String, Object> values = new HashMap<String, Object>();
                    {
                        values.put("shadow_c", imageStyle.index);
                        values.put("shadow_x", imageStyle.scaleX);
                        values.put("shadow_y", imageStyle.scaleY);
                        values.put("shadow_r", imageStyle.alpha);
                    }

                    // The bytes are turned into a String using the platform default charset.
                    SvgResult svgResult = SvgParser.parse(new String(data), null, svgRepColor, values);
                    image = svgResult.getImage();

                    //svg px 矫正
                    {
                        RectF px = svgResult.getBounds();

                        if(px != null)
                        {
                            // If the parsed bounds do not start at 0,0, the image is re-recorded
                            // into a new Picture of the same size, translated by -left,-top. For
                            // example, bounds starting at 12,8 are shifted by -12,-8, so the
                            // content begins at the Picture's origin and getImageBounds places it
                            // by its visible corner.
                            if(px.left != 0 || px.top != 0)
                            {
                                image = new Picture();

                                Canvas canvas = ((Picture) image).beginRecording(svgResult.getImage().getWidth(), svgResult.getImage().getHeight());

                                canvas.translate(-px.left, -px.top);

                                svgResult.getImage().draw(canvas);

                                ((Picture) image).endRecording();
                            }
                        }
                    }
                }
                else
                {
                    image = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

                // A previously stored Bitmap is recycled before being replaced, which releases its
                // pixels. A stored Picture is simply overwritten.
                if(imageStyle.data != null)
                {
                    if(imageStyle.data instanceof Bitmap)
                    {
                        ((Bitmap) imageStyle.data).recycle();
                        imageStyle.data = null;
                    }
                }

                imageStyle.data = image;
            }
        }

        return image;
    }

    /**
     * Tint filter built in drawImage. It lives on the instance, so once set it stays assigned and
     * is reused whenever a new one is not built.
     */
    protected PorterDuffColorFilter colorFilter;

    /**
     * Draws the image stored in imageStyle.data, loading it first when nothing is stored, at the
     * rectangle from getImageBounds. Bitmaps are drawn unscaled at that rectangle's top-left
     * corner; Pictures are drawn into the rectangle, which matches their own size. With a null
     * style nothing is drawn.
     */
    public void drawImage(Context context, Canvas canvas, Paint paint, ImageStyle imageStyle, String res)
    {
        Object image = null;

        if(imageStyle != null && imageStyle.data != null) {
            image = imageStyle.data;
        }

        if(image == null)
        {
            image = loadImage(context, imageStyle, res);
        }

        int w = 0;
        int h = 0;

        boolean isBitmap = false;

        if(image instanceof Bitmap) {
            w = ((Bitmap)image).getWidth();
            h = ((Bitmap)image).getHeight();

            isBitmap = true;

        }
        else if(image instanceof Picture)
        {
            w = ((Picture)image).getWidth();
            h = ((Picture)image).getHeight();
        }

        if(image != null)
        {
            RectF bounds = getImageBounds(imageStyle, w, h);

            if(isBitmap)
            {
                // The caller's paint is reset, which clears any filter, colour or style it carried
                // before the bitmap is drawn.
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                //带颜色表
                int repColor = imageStyle.index2;

                // A non-zero index2 tints the bitmap. SRC_IN keeps the bitmap's alpha and replaces
                // its colour, so an opaque white icon with index2 0xFFFF0000 draws as solid red.
                if(repColor != 0)
                {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        colorFilter = new PorterDuffColorFilter(repColor, PorterDuff.Mode.SRC_IN);
                    }

                    paint.setColorFilter(colorFilter);
                }

                canvas.drawBitmap((Bitmap)image, bounds.left, bounds.top, paint);
            }
            else if(image instanceof Picture)
            {
                canvas.drawPicture((Picture) image, bounds);
            }
        }
    }

    /**
     * Returns the placement rectangle without drawing anything. Because loading goes through
     * loadImage, the archive is read again and imageStyle.data is refreshed. If the style is
     * present but the image fails to load, the result is a zero-sized rectangle at the anchor plus
     * offsets; for example, code "e" gives 512,512.
     */
    public RectF measureImage(Context context, ImageStyle imageStyle, String res)
    {
        Object image = loadImage(context, imageStyle, res);

        int w = 0;
        int h = 0;

        if(image instanceof Bitmap) {
            w = ((Bitmap)image).getWidth();
            h = ((Bitmap)image).getHeight();
        }
        else if(image instanceof Picture)
        {
            w = ((Picture)image).getWidth();
            h = ((Picture)image).getHeight();
        }

        return getImageBounds(imageStyle, w, h);
    }
}
