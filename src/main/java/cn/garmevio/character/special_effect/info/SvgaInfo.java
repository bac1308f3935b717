/*
 * Effect layer drawn from one of three sources: sprite sequences whose frames are fetched through
 * BitmapCache, an SVGA animation drawn into a fresh bitmap per frame, or a single SVG or bitmap
 * file. renderFrame finds the sequence frame covering animTime and asks BitmapCache to display it.
 * The loader callback decodes the file through loadContent and, on save, stores the bitmap in
 * cachedImage and that frame's offset in currentFrame. The SVGA path draws only after loadSvga has
 * run, which getSize triggers for ".svga" paths. getDuration takes the longest of the frame list,
 * the sequence total and the SVGA length.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import app.view.ColorMath;
import app.cache.BitmapCache;
import app.cache.EffectOffset;
import app.cache.SpriteAnimation;
import app.effect.resource.AssetLoader;
import cn.garmevio.svg.SvgParser;
import cn.garmevio.svg.SvgResult;
import cn.garmevio.tianutils.FileUtils2;
import lib.io.res.util.ResourceUtils;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class SvgaInfo extends StyledInfo{

    public EffectOffset currentFrame;
    public float layoutX;
    public float layoutY;
    public SpriteAnimation[] sequences;
    protected byte[] rawData;
    public Object cachedImage;

    private SVGAVideoEntity videoEntity;
    private SVGADrawable drawable;
    /**
     * Bridges BitmapCache to this layer. Keys have the form "file\nsequence\nframe"; for example,
     * "dir/a.png\n1\n4" stores the bitmap and sets currentFrame to sequences[1].getFrame(4). The
     * sequence caches are released before the new bitmap is kept. Loading passes false for both
     * cache flags so that sequence frames never land in cachedImage or rawData.
     */
    private BitmapCache.BitmapLoader loadCallback = new BitmapCache.BitmapLoader(){
        @Override
        public Bitmap load(Context context, String path){
            return (Bitmap)loadContent(context, path, false, false);
        }

        @Override
        public void save(String path, Bitmap bitmap){
            if(!TextUtils.isEmpty(path)){
                String[] array = path.split("\n");
                int index = Integer.parseInt(array[1]);
                int frameIndex = Integer.parseInt(array[2]);
                releaseSequences();
                cachedImage = bitmap;
                currentFrame = sequences[index].getFrame(frameIndex);
            }
        }
    };

    /**
     * Returns null when the file does not exist or opening it throws, so the SVGA parser can be
     * handed null.
     */
    private InputStream openStream(String filePath){
        InputStream is = null;
        File f = new File(filePath);
        if(f.exists()){
            int length = (int)f.length();
            if(length >= 0){
                try{
                    is = new FileInputStream(f);
                }
                catch(Throwable e){
                    e.printStackTrace();
                }
            }
        }
        return is;
    }

    /**
     * Each frame's mode field is its length in ms, the same value renderFrame steps through. For
     * example, three frames of 100 give 300, and 340 when loopType is 0, which adds one 40 ms
     * frame.
     */
    private long getSequenceDuration(){
        long ret = 0l;
        if(sequences != null){
            for(int j = 0;j < sequences.length;j++){
                if(sequences[j].frames != null){
                    for(int i = 0;i < sequences[j].frames.length;i++){
                        ret += sequences[j].frames[i].mode;
                    }
                }
            }
        }
        if(loopType == 0){
            ret += 40l;
        }
        return ret;
    }

    /**
     * Frame count times whole milliseconds per frame. For example, 90 frames at 30 fps give 90 *
     * 33 = 2970. The result is 0 until loadSvga has parsed the file.
     */
    private long getVideoDuration(){
        long ret = 0l;
        if(videoEntity != null){
            ret = (videoEntity.getFrames() + 0) * (1000 / videoEntity.getFPS());
        }
        return ret;
    }


    private void releaseSequences(){
        if(sequences != null){
            for(int i = 0, length = sequences.length;i < length;i++){
                sequences[i].clearCache();
            }
        }
    }

    /**
     * For an SVG with a frame list the picture is not kept, since alpha changes per frame, but the
     * raw bytes are, so each rebuild skips the read.
     */
    public Object getContent(Context context){
        if(cachedImage != null){
            return cachedImage;
        }
        boolean cacheContent = true;
        boolean cacheData = false;
        String path = joinPath(this.path);
        if(path != null && path.endsWith(".svg") && hasFrames()){
            cacheContent = false;
            cacheData = true;
        }
        return loadContent(context, path, cacheContent, cacheData);
    }

    /**
     * Reads from a file, or from assets for relative paths. An absolute path that is not a file
     * yields null. Decoded content is stored in cachedImage only when cacheContent is set.
     */
    public Object loadContent(Context context, String path, boolean cacheContent, boolean cacheData){
        Object ret = null;
        if(!TextUtils.isEmpty(path)){
            byte[] data = cacheData ? rawData : null;
            if(data == null){
                if(ResourceUtils.isFile(path)){
                    data = FileUtils2.readBytes(path);
                }
                else if(!path.startsWith("/")){
                    data = AssetLoader.readBytes(context, path);
                }
                if(cacheData){
                    rawData = data;
                }
            }
            if(data != null && data.length > 0){
                if(path.endsWith(".svg")){
                    int shadowAlpha = ColorMath.alphaOf(shadowColor);
                    // With colour 0 no tint is passed, so the SVG keeps its own colours. The
                    // shadow colour has the layer's animated alpha folded into its own alpha.
                    Integer tintColor = color != 0 ? Integer.valueOf(ColorMath.applyAlpha(alpha, color)) : null;
                    HashMap<String, Object> attrMap = new HashMap<>();
                    attrMap.put("shadow_c", ColorMath.withAlpha(alpha, shadowAlpha, shadowColor));
                    attrMap.put("shadow_x", shadowDx);
                    attrMap.put("shadow_y", shadowDy);
                    attrMap.put("shadow_r", shadowRadius);
                    SvgResult result = SvgParser.parse(new String(data), null, tintColor, true, attrMap);
                    RectF padding = result.getBounds();
                    Picture durable = result.getPicture();
                    // Shifts content with non-zero padding back to the origin, in the same way as
                    // ImageInfo.
                    if(padding != null && (padding.left != 0f || padding.top != 0f)){
                        durable = new Picture();
                        Canvas canvas = durable.beginRecording(result.getPicture().getWidth(), result.getPicture().getHeight());
                        canvas.translate(-padding.left, -padding.top);
                        result.getPicture().draw(canvas);
                        durable.endRecording();
                    }
                    ret = durable;
                }
                else{
                    ret = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if(cacheContent){
                    cachedImage = ret;
                }
            }
        }
        return ret;
    }

    /**
     * Null when dirPath is empty, which makes loadContent return null.
     */
    protected String joinPath(String path){
        String ret = null;
        if(!TextUtils.isEmpty(dirPath)){
            ret = dirPath + File.separator + path;
        }
        return ret;
    }

    /**
     * Alpha is reset to 255 and cachedImage is cleared, so the image comes from the cache callback
     * or the SVGA draw. The elapsed time accumulates across all sequences, which therefore play
     * back to back. For example, frames of 100 and 200 ms place animTime 150 in the second frame's
     * 100–300 window. Only the first matching frame is displayed.
     */
    @Override
    protected boolean renderFrame(Context context, long animTime, long remainingTime, int videoWidth,
                                int videoHeight){
        boolean show = false;
        int currentTime = 0;
        alpha = 255;
        if(sequences != null){
            cachedImage = null;
            for(int j = 0;j < sequences.length && !show;j++){
                if(sequences[j] != null && sequences[j].frames != null){
                    for(int i = 0;i < sequences[j].frames.length;i++){
                        int duration = sequences[j].frames[i].mode;
                        if(animTime >= currentTime && animTime < (currentTime + duration)){
                            String fileName = joinPath(sequences[j].name);
                            String filePath = fileName + "\n" + j + "\n" + i;
                            BitmapCache.getInstance().setLoader(loadCallback);
                            BitmapCache.getInstance().display(context, filePath, fileName);
                            show = true;
                            break;
                        }
                        currentTime += duration;
                    }
                }
            }
        }

        // bounds must be set once the SVGA has loaded. Each call allocates a new bitmap of
        // ceil(width) × ceil(height) and draws the frame at animTime divided by whole ms per
        // frame.
        if(drawable != null && bounds.width() > 0 && bounds.height() > 0){
            int frameIndex = (int)(animTime / (1000 / videoEntity.getFPS()));
            drawable.setCurrentFrame(frameIndex);
            Bitmap bitmap = Bitmap.createBitmap((int)Math.ceil(bounds.width()), (int)Math.ceil(bounds.height()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            cachedImage = bitmap;

            show = true;
        }

        return show;
    }

    @Override
    public boolean isVisible(){
        if(alpha > 0){
            return true;
        }
        return super.isVisible();
    }

    /**
     * Unlike SequenceInfo, each call returns a new array. Sizing a ".svga" path loads and parses
     * the animation as a side effect.
     */
    public int[] getSize(Context context){
        int[] ret = new int[2];
        SpriteAnimation[] infos = sequences;
        if(infos != null && infos.length > 0){
            if(infos[0] != null && infos[0].frames != null){
                ret[0] = infos[0].frames[0].width;
                ret[1] = infos[0].frames[0].height;
            }
        }
        else{
            if(path.endsWith(".svga")){
                loadSvga(context);
                if(videoEntity != null){
                    ret[0] = (int)videoEntity.getVideoSize().getWidth();
                    ret[1] = (int)videoEntity.getVideoSize().getHeight();
                }
            }
            else{
                Object obj = getContent(context);
                if(obj instanceof Bitmap){
                    Bitmap bitmap = (Bitmap)obj;
                    ret[0] = bitmap.getWidth();
                    ret[1] = bitmap.getHeight();
                }
                else if(obj instanceof Picture){
                    Picture bitmap = (Picture)obj;
                    ret[0] = bitmap.getWidth();
                    ret[1] = bitmap.getHeight();
                }
            }

        }
        return ret;
    }

    /**
     * Parses only once; later calls reuse videoEntity and drawable.
     */
    protected void loadSvga(Context context){
        if(videoEntity == null){
            InputStream in = openStream(joinPath(path));
            SVGAParser parser = new SVGAParser(context);
            videoEntity = parser.parse(in, joinPath(path));
            if(videoEntity != null){
                videoEntity.setAntiAlias(true);
                drawable = new SVGADrawable(videoEntity, new SVGADynamicEntity());
                drawable.setCleared(false);
                drawable.setScaleType(ImageView.ScaleType.CENTER);
            }
        }
    }

    /**
     * Longest of the three sources. For example, frames 40, sequences 340 and SVGA 2970 give 2970.
     */
    @Override
    public long getDuration(){
        long framesVal = 0l;
        long sequenceVal = 0l;
        long videoVal = 0l;

        framesVal = getFramesDuration();
        sequenceVal = getSequenceDuration();
        videoVal = getVideoDuration();
        if(framesVal < sequenceVal){
            framesVal = sequenceVal;
        }

        if(framesVal < videoVal){
            framesVal = videoVal;
        }

        return framesVal;
    }

    @Override
    protected boolean hasSequenceFrames(){
        if(sequences != null && sequences.length > 0){
            return true;
        }
        return super.hasSequenceFrames();
    }

    /**
     * Drops decoded content and the sequence caches. The parsed SVGA entity and its drawable are
     * kept.
     */
    @Override
    public void reset(){
        super.reset();
        cachedImage = null;
        rawData = null;
        releaseSequences();
    }

    public EffectOffset getCurrentFrame(){
        return currentFrame;
    }

}
