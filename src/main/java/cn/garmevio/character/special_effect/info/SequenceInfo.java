/*
 * Sprite-sequence layer that reports its size and duration. getSize prefers the first frame of the
 * first sequence and falls back to the held bitmap or picture. getDuration reads the frames field
 * directly, so until a frame list has been loaded it reports defaultDuration. The layer counts as
 * visible whenever its alpha is positive.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;

import app.cache.SpriteAnimation;

public class SequenceInfo extends StyledInfo{

    public SpriteAnimation[] sequence;

    private Bitmap bitmap;
    /**
     * One array is shared by all getSize calls. Callers receive the same instance, each call
     * overwrites it, and when no branch applies the previous values remain.
     */
    private int[] sizeCache = new int[2];

    public Bitmap getBitmap(Context context){
        return bitmap;
    }

    @Override
    public boolean isVisible(){
        if(alpha > 0){
            return true;
        }
        return super.isVisible();
    }

    /**
     * Uses the first sprite frame's dimensions when a sequence exists. With an empty or null
     * sequence, the size comes from getBitmap, as either a Bitmap or a Picture.
     */
    public int[] getSize(Context context){
        SpriteAnimation[] infos = sequence;
        if(infos != null && infos.length > 0){
            if(infos[0] != null && infos[0].frames != null){
                sizeCache[0] = infos[0].frames[0].width;
                sizeCache[1] = infos[0].frames[0].height;
            }
        }
        else{
            Object obj = getBitmap(context);
            if(obj instanceof Bitmap){
                Bitmap bitmap = (Bitmap)obj;
                sizeCache[0] = bitmap.getWidth();
                sizeCache[1] = bitmap.getHeight();
            }
            else if(obj instanceof Picture){
                Picture bitmap = (Picture)obj;
                sizeCache[0] = bitmap.getWidth();
                sizeCache[1] = bitmap.getHeight();
            }
        }
        return sizeCache;
    }

    /**
     * Reads the field without loadFrames. For example, before any load it returns 3000, and after
     * loading 50 frames it returns 2040.
     */
    @Override
    public long getDuration(){
        if(frames == null || frames.size() == 0){
            return defaultDuration;
        }
        else{
            return getFramesDuration();
        }
    }

    @Override
    public void reset(){
        super.reset();
    }

}
