// Stand-in for the SVGA player (com.opensource.svgaplayer, not served): keeps the frame and
// scale type it is given and draws nothing (the movie's shapes are the player's native work).
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private boolean cleared = true;
    private int currentFrame;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
        invalidateSelf();
    }

    public boolean getCleared() {
        return cleared;
    }

    /** frames past the last one show the last one */
    public void setCurrentFrame(int frame) {
        int last = Math.max(0, videoItem.getFrames() - 1);
        currentFrame = Math.max(0, Math.min(frame, last));
        invalidateSelf();
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.getVideoSize().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.getVideoSize().getHeight();
    }

    /**
     * Draws nothing, unlike the library's drawable, which paints the current frame's sprites and
     * images, so the frame, cleared flag and scale type set here change no pixels.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
