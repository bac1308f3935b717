/*
 * Holds the timing window and the per-frame transform of an animated effect layer, and works that
 * transform out for a given global time. render clips the global time to the start/end window and
 * compresses it when the animation is longer than the window. It then settles looping and either
 * applies offsets from a frame list, loaded lazily through TextLayoutCache, or hands off to the
 * subclass's renderFrame. Subclasses supply getDuration and may override renderFrame and
 * hasSequenceFrames. The public scale, rotation, offset and alpha fields are the output that
 * callers read after render, so the start and end times should be set first.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import app.cache.LyricFrame;
import app.effect.render.TextLayoutCache;

import java.io.File;
import java.util.ArrayList;

public abstract class AnimatedInfo{

    /** 动画类型, 为0且无动画时不处理 */
    public int animType;

    /**重复类型 */
    public int loopType;

    /** 默认时长 */
    public int defaultDuration = 3000;
    /**
     * Worked out once at construction from the initial defaultDuration: 3000 / 40 = 75. Assigning
     * defaultDuration later does not change it. applyFrameOffsets measures offsets against the
     * frame at this index, with 40 ms per frame.
     */
    public int lagFrameIndex = defaultDuration / 40;

    public RectF bounds;
    public ArrayList<LyricFrame> frames = new ArrayList<>();
    public float baseScale;
    public float pivotX;
    public float pivotY;

    /** 本地信息 */
    public int frameRate;
    public String dirPath;
    public String fileName;
    public String tag;

    /** 当前状态 */
    protected long startTime;
    protected long endTime;
    protected long currentTime;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation = 0f;
    public float offsetX = 0f;
    public float offsetY = 0f;
    public int alpha = 255;

    /**
     * True while a load attempt is still pending. loadFrames clears it after one attempt so that a
     * missing or empty offset file is not read again on every call, and reset re-arms it.
     */
    private boolean framesLoaded = true;

    /**
     * Clamped so a window whose end lies before its start counts as empty; for example, start 2000
     * and end 1000 give 0 rather than -1000.
     */
    public long getSpan(){
        long ret = endTime - startTime;
        if(ret < 0){
            ret = 0l;
        }
        return ret;
    }

    /**
     * Negative times are clamped to 0, so the window never starts or ends before time zero.
     */
    public void setEndTime(long time){
        if(time < 0){
            time = 0l;
        }
        this.endTime = time;
    }

    public void setStartTime(long time){
        if(time < 0l){
            time = 0l;
        }
        startTime = time;
    }

    protected boolean hasFrames(){
        ArrayList<LyricFrame> frames = loadFrames();
        return frames != null && !frames.isEmpty();
    }

    protected boolean hasSequenceFrames(){
        return false;
    }

    /**
     * hasFrames triggers the lazy frame load, so the first call can read the offset file.
     */
    protected boolean isAnimated(){
        if(hasFrames()){
            return true;
        }
        if(hasSequenceFrames()){
            return true;
        }
        return false;
    }

    public abstract long getDuration();

    /**
     * Frame count at 25 fps plus one extra 40 ms frame. For example, 50 frames give 50 / 25 * 1000
     * = 2000, plus 40 = 2040. A null or empty list gives 40.
     */
    public long getFramesDuration(){
        long ret = 0l;
        ArrayList<LyricFrame> frames = loadFrames();
        int length = frames != null ? frames.size() : 0;
        ret = (int)(length / (float) 25 * 1000);
        ret += 40;
        return ret;
    }

    public boolean isVisible(){
        return false;
    }

    public long getCurrentTime(){
        return currentTime;
    }

    public long getEndTime(){
        return endTime;
    }

    public long getStartTime(){
        return startTime;
    }

    /**
     * Static layers (animType 0 and no frames) are left untouched. Any other layer is hidden and
     * returned to the identity transform until the next render sets it.
     */
    public void resetTransform(){
        if(animType == 0 && !isAnimated()){
            return;
        }

        alpha = 0;
        scaleX = 1f;
        scaleY = 1f;
        rotation = 0f;
        offsetX = 0f;
        offsetY = 0f;
    }

    public void render(Context context, long globalTime, int videoWidth,
                       int videoHeight){
        if(animType == 0 && !isAnimated()){
            return;
        }

        // currentTime follows globalTime inside the window and drops to 0 outside it.
        long totalDuration = getSpan();
        currentTime = globalTime;
        if(globalTime < startTime || globalTime > endTime){
            currentTime = 0l;
        }
        long animDuration = getDuration();
        // When the animation is longer than the window, time is compressed so the whole animation
        // fits. For example, start 1000, end 3000 (span 2000), duration 4000 and global time 2000
        // give 1000 + 1000 * 4000 / 2000 = 3000.
        if(totalDuration > 0l && animDuration > totalDuration){
            currentTime = (int)(startTime + (globalTime - startTime)
                    * getDuration() / totalDuration);
        }

        // The amount by which the window outlasts the animation, never negative. It is passed on
        // to renderFrame.
        long remainingTime = getSpan() - getDuration();
        if(remainingTime <= 0){
            remainingTime = 0l;
        }
        // Past the animation's length: beyond the whole span the time resets to 0, loopType 1
        // wraps it, and otherwise it holds on the last moment. With duration 1000, span 5000 and
        // animTime 2500, it becomes 500 when looping and 1000 when not.
        long animTime = currentTime - startTime;
        if(animTime > animDuration){
            if(animTime >= totalDuration){
                animTime = 0l;
            }
            else if(loopType == 1){
                animTime = animTime % animDuration;
            }
            else{
                animTime = animDuration;
            }
        }

        // A frame list takes precedence over subclass rendering. The video width and height become
        // the multipliers for the frame offsets. A renderFrame that reports nothing to show hides
        // the layer.
        if(hasFrames()){
            applyFrameOffsets(animTime, videoWidth, videoHeight);
        }
        else if(!renderFrame(context, animTime, remainingTime , videoWidth, videoHeight)){
            alpha = 0;
        }
    }

    /**
     * Loads only while a load is pending and the list is empty, from dirPath + separator +
     * fileName. The result may be null, and frames keeps it until reset.
     */
    protected ArrayList<LyricFrame> loadFrames(){
        if(framesLoaded && (frames == null || frames.size() == 0)){
            if(!TextUtils.isEmpty(fileName)){
                String offsetPath = dirPath + File.separator + fileName;
                frames = TextLayoutCache.getInstance().getLayout(null, offsetPath);
            }

            framesLoaded = false;
        }

        return frames;
    }

    protected boolean renderFrame(Context context, long animTime, long remainingTime, int videoWidth,
                                  int videoHeight){
        return false;
    }

    /**
     * render calls this only after hasFrames() is true, so the list is non-null. Index = animTime
     * / 40; for example, 1234 ms selects frame 30. An index out of range hides the layer. Offsets
     * are the current frame's position minus the frame at lagFrameIndex, times the factors. When
     * the list is too short to hold that reference frame, alpha is forced to 255 and the other
     * transform fields keep their previous values.
     */
    protected void applyFrameOffsets(long animTime, float factorX,
                                     float factorY){
        int frameIndex = (int)(animTime / 40l);
        ArrayList<LyricFrame> frames = loadFrames();
        int framesCount = frames.size();
        LyricFrame currentFrame = null;
        if(frameIndex >= 0 && frameIndex < framesCount){
            currentFrame = frames.get(frameIndex);
        }
        else{
            alpha = 0;
        }

        LyricFrame lagFrame = null;
        if(lagFrameIndex < framesCount){
            lagFrame = frames.get(lagFrameIndex);
        }

        if(lagFrame != null){
            if(currentFrame != null){
                offsetX = (currentFrame.x - lagFrame.x) * factorX;
                offsetY = (currentFrame.y - lagFrame.y) * factorY;
                scaleX = currentFrame.scaleX;
                scaleY = currentFrame.scaleY;
                rotation = currentFrame.rotation;
                alpha = currentFrame.alpha;
            }
        }
        else{
            alpha = 255;
        }
    }

    /**
     * Clears the list and re-arms loading, so the next loadFrames reads the file again.
     */
    public void reset(){
        frames = null;
        framesLoaded = true;
    }


}
