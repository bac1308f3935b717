/*
 * Image layer whose picture comes from an SVG, a nine-patch PNG or any other bitmap file, chosen
 * by file extension. loadImage caches the result in image, and for SVG it also keeps the raw bytes
 * so that later re-tinting skips the read. When the layer has a frame list and an SVG source, the
 * picture is rebuilt on every call so that the current animated alpha goes into the tint. Duration
 * comes from the frame list alone. reset drops the cached picture and bytes but, unlike the base
 * reset, leaves the frame list loaded.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.view.ColorMath;
import app.effect.resource.AssetLoader;
import cn.garmevio.ninepatch.NinePatchChunk;
import cn.garmevio.ninepatch.NinePatchResult;
import cn.garmevio.svg.SvgParser;
import cn.garmevio.svg.SvgResult;
import cn.garmevio.tianutils.FileUtils2;
import lib.io.res.util.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageInfo extends AnimatedInfo{

    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;
    public Object image; // Bitmap, Picture 或 NinePatchDrawable
    public float scale;
    public String path;
    public boolean flipX = false;
    public boolean flipY = false;
    /** The effect file's bgImgFillH and bgImgFillV: the image fills the text box across (autoRecycle) or down (disposed). */
    public boolean autoRecycle;
    public boolean disposed;

    /**
     * Raw SVG bytes, kept after the first read so that rebuilding the picture does not touch
     * storage again.
     */
    private byte[] svgData;

    @Override
    public long getDuration(){
        return getFramesDuration();
    }

    @Override
    public void reset(){
        image = null;
        svgData = null;
    }

    /**
     * d is the directory and this.path is the file name inside it. If either is empty the joined
     * path is null, and the method returns whatever image already holds.
     */
    public Object loadImage(Context context, String d){
        String path = joinPath(this.path, d);
        // An SVG with a frame list is re-parsed on every call, so that the alpha set by render
        // reaches the tint colour.
        boolean animSvg = hasFrames() && !TextUtils.isEmpty(path) && path.endsWith(".svg");
        if(animSvg){
            image = null;
        }
        if(image == null && !TextUtils.isEmpty(path)){
            if(path.endsWith(".svg")){
                byte[] data = svgData;
                if(data == null){
                    data = ResourceUtils.isFile(path) ? FileUtils2.readBytes(path) : AssetLoader.readBytes(context, path);
                    svgData = data;
                }
                if(data != null && data.length > 0){
                    try{
                        // White with the current alpha applied, so the SVG's fill fades together
                        // with the layer.
                        int tintColor = ColorMath.applyAlpha(alpha, Color.WHITE);
                        SvgResult result = SvgParser.parse(new String(data), null, Integer.valueOf(tintColor), true, null);
                        RectF padding = result.getBounds();
                        image = result.getPicture();
                        // When the parsed content does not start at the origin, it is re-recorded
                        // shifted by the padding so that it starts at 0,0, keeping the original
                        // picture's width and height.
                        if(padding != null && (padding.left != 0f || padding.top != 0f)){
                            Picture pic = new Picture();
                            Canvas canvas = pic.beginRecording(result.getPicture().getWidth(), result.getPicture().getHeight());
                            canvas.translate(-padding.left, -padding.top);
                            result.getPicture().draw(canvas);
                            image = pic;
                            pic.endRecording();
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            else if(path.endsWith(".9.png")){
                InputStream is;
                if(ResourceUtils.isFile(path)){
                    is = ResourceUtils.openFile(path);
                }else{
                    is = ResourceUtils.openAsset(context, path);
                }
                if(is != null){
                    try{
                        NinePatchResult chunk = NinePatchChunk.createChunkFromRawBitmap(context, is, DisplayMetrics.DENSITY_DEFAULT);
                        if(chunk != null){
                            NinePatchDrawable drawable = chunk.createDrawable(context.getResources(), null);
                            drawable.setDither(true);
                            drawable.setFilterBitmap(true);
                            image = drawable;
                        }
                    }finally{
                        try{
                            is.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            else{
                // Any other extension is decoded straight from the file path; assets are not tried
                // for this case.
                image = BitmapFactory.decodeFile(path);
            }
        }
        return image;
    }

    /**
     * The directory p comes first: path "a.png" with p "/res" gives "/res/a.png". Null when either
     * part is empty.
     */
    protected String joinPath(String path, String p){
        String ret = null;
        if(!TextUtils.isEmpty(p) && !TextUtils.isEmpty(path)){
            ret = p + File.separator + path;
        }
        return ret;
    }

}
