/*
 * Text layer that builds a TextPaint from the font, size, colour, blur and shadow, and passes
 * timing, render, reset, visibility and duration on to up to three optional child layers: two SVGA
 * layers and one image. The paint is created lazily in getPaint, which re-applies the animated
 * alpha on every call, so callers should fetch it after render. A separate background bitmap named
 * by imageFileName is loaded from dirPath once and cached.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import app.view.ColorMath;
import app.effect.resource.AssetLoader;
import cn.garmevio.tianutils.FileUtils2;
import lib.io.res.util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class TextInfo extends StyledInfo{

    /** 文本排列方式
     * 		左对齐
     * 		居中
     * 		右对齐
     */
    public int alignMode = 0;

    /** 文本自带 */
    public float outlineWidth = 2f;
    public float letterSpacing = 0.0f;
    public int[] gradientColors;
    public int defaultColor = 0xff1122aa;
    public float blurRadius = 1f;
    public float blurOffset;
    public float spreadSize;
    public int blurType;
    public String caption;
    public String label;
    public String fontName;
    public String fontDir;
    public ArrayList<String> lines;
    public int fontSize;
    public int fontStyle;   //0	常规字体, 1加粗, 2斜体, 3加粗+斜体
    public int textAlignMode = 0;
    public boolean autoSize = true;
    public int maxWidth = -1;

    /** 拓展 */
    /** 字間距 */
    public float extraSpacing = 0;
    /** 行間距 */
    public float lineSpacing;

    public int[] glyphIndices;
    public int maxLines = -1;
    public RectF textBounds;
    public SvgaInfo svgaOverlay;
    public SvgaInfo svgaLayer;
    public ImageInfo imageLayer;

    /**
     * When set, the next getPaint reloads the typeface and extras and then clears the flag.
     */
    private boolean paintDirty = false;
    /** Text原始画笔 */
    protected TextPaint paint;

    public String imageFileName; // 根据该文件名加载图片
    /** 缓存的图片 */
    public Bitmap cachedBitmap;

    /**
     * The text size goes through a string and back to an integer value, so it equals fontSize.
     */
    private void initPaint(Context context){
        paint = new TextPaint();
        loadTypeface(context);
        paint.setColor(color);
        float textSize = Integer.valueOf(fontSize + "");
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setLetterSpacing(letterSpacing);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if(gradientColors != null){
            int length = gradientColors.length;
        }
        if("left".equals("left")){
            paint.setTextAlign(Paint.Align.LEFT);
        }
        else if("center".equals("left")){
            paint.setTextAlign(Paint.Align.CENTER);
        }
        else{
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        applyExtras(context);

        applyBlur();
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, 0);
    }

    /**
     * A file under fontDir, or fontName itself when fontDir is empty, is tried first, then
     * "fonts/" in assets. A fontStyle outside 0–3 returns before setTypeface, and the paint keeps
     * its current typeface.
     */
    private void loadTypeface(Context context){
        Typeface tf;
        String fontName = this.fontName.trim();
        String fontPath;
        if(!TextUtils.isEmpty(fontDir)){
            fontPath = fontDir + File.separator + fontName;
        }
        else{
            fontPath = fontName;
        }
        if(new File(fontPath).exists()){
            tf = ColorMath.typefaceFromFile(fontPath, fontName);
        }
        else{
            tf = ColorMath.typefaceFromAsset(context, "fonts/" + fontName);
        }

        if(tf != null){
            if(fontStyle != 0){
                int style;
                if(fontStyle == 1){
                    style = Typeface.BOLD;
                }
                else if(fontStyle == 2){
                    style = Typeface.ITALIC;
                }
                else if(fontStyle == 3){
                    style = Typeface.BOLD | Typeface.ITALIC;
                }
                else{
                    return;
                }
                tf = Typeface.create(tf, style);
            }
            paint.setTypeface(tf);
        }
    }

    private void applyExtras(Context context){
    }

    /**
     * Only blurType 2 sets a mask filter: a normal blur of blurRadius. Other types leave any
     * earlier filter in place.
     */
    private void applyBlur(){
        BlurMaskFilter filter = null;
        if(blurType == 2){
            filter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        }

        if(filter != null){
            paint.setMaskFilter(filter);
        }
    }

    /**
     * Reads from a file, or else from assets. Returns null for an empty path, unreadable data or
     * an image that cannot be decoded.
     */
    public Bitmap loadBitmap(Context context, String dstPath){
        Bitmap bitmap = null;
        byte[] res = null;
        if(!TextUtils.isEmpty(dstPath)){
            if(ResourceUtils.isFile(dstPath)){
                res = FileUtils2.readBytes(dstPath);
            }
            else{
                res = AssetLoader.readBytes(context, dstPath);
            }
            if(res != null && res.length != 0){
                bitmap = BitmapFactory.decodeByteArray(res, 0, res.length);
            }
        }
        return bitmap;
    }

    /**
     * Creates the paint on first use. Alpha is written on every call, so the returned paint
     * reflects the alpha of the latest render.
     */
    public Paint getPaint(Context context){
        if(paint == null){
            initPaint(context);
        }

        if(paintDirty){
            loadTypeface(context);
            applyExtras(context);
            paintDirty = false;
        }
        paint.setAlpha(alpha);
        return paint;
    }

    /**
     * Child layers share the text's window, so their animation times line up.
     */
    @Override
    public void setEndTime(long time){
        super.setEndTime(time);
        if(svgaLayer != null){
            svgaLayer.setEndTime(time);
        }
        if(svgaOverlay != null){
            svgaOverlay.setEndTime(time);
        }

        if(imageLayer != null){
            imageLayer.setEndTime(time);
        }
    }

    public void setStartTime(long time){
        super.setStartTime(time);
        if(svgaLayer != null){
            svgaLayer.setStartTime(time);
        }
        if(svgaOverlay != null){
            svgaOverlay.setStartTime(time);
        }

        if(imageLayer != null){
            imageLayer.setStartTime(time);
        }
    }

    /**
     * The own transform is worked out first, then each child's, all from the same global time.
     */
    public void render(Context context, long globalTime, int videoWidth,
                       int videoHeight){
        super.render(context, globalTime, videoWidth, videoHeight);

        if(svgaLayer != null){
            svgaLayer.render(context, globalTime, videoWidth, videoHeight);
        }
        if(svgaOverlay != null){
            svgaOverlay.render(context, globalTime, videoWidth, videoHeight);
        }

        if(imageLayer != null){
            imageLayer.render(context, globalTime, videoWidth, videoHeight);
        }
    }

    /**
     * The image layer does not count toward visibility; only the two SVGA layers do.
     */
    @Override
    public boolean isVisible(){
        if(alpha > 0){
            return true;
        }
        if(svgaLayer != null && svgaLayer.isVisible()){
            return true;
        }
        if(svgaOverlay != null && svgaOverlay.isVisible()){
            return true;
        }
        return super.isVisible();
    }

    /**
     * Longest of the layer's own frame time and its children's durations. For example, own 40 (no
     * frames), image 2040 and SVGA 3000 give 3000.
     */
    @Override
    public long getDuration(){
        long ret = getFramesDuration();
        if(imageLayer != null){
            long imageDuration = imageLayer.getDuration();
            if(ret <= imageDuration){
                ret = imageDuration;
            }
        }
        if(svgaLayer != null){
            long svgaDuration = svgaLayer.getDuration();
            if(ret <= svgaDuration){
                ret = svgaDuration;
            }
        }
        if(svgaOverlay != null){
            long svgaDuration = svgaOverlay.getDuration();
            if(ret <= svgaDuration){
                ret = svgaDuration;
            }
        }

        return ret;
    }

    /**
     * Looks for dirPath/imageFileName. A null result is not cached, so the load is retried on each
     * call.
     */
    public Bitmap getImage(Context context){
        if(cachedBitmap == null)
        {
            String fs = joinPath(imageFileName, dirPath);
            cachedBitmap = loadBitmap(context, fs);
        }
        return cachedBitmap;
    }

    @Override
    public void reset(){
        super.reset();
        if(imageLayer != null){
            imageLayer.reset();
        }
        if(svgaLayer != null){
            svgaLayer.reset();
        }

        if(svgaOverlay != null){
            svgaOverlay.reset();
        }
    }

    protected String joinPath(String path, String p){
        String ret = null;
        if(!TextUtils.isEmpty(p) && !TextUtils.isEmpty(path)){
            ret = p + File.separator + path;
        }
        return ret;
    }

    /**
     * Returns fontSize converted through a string, the same value initPaint uses for the text
     * size.
     */
    public float getFontSize(){
        return Integer.valueOf(fontSize + "");
    }
}
