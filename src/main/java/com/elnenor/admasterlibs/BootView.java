/*
 * A frame that sizes and places a video surface so the video covers the area above a reserved
 * bottom strip of bottomHeight pixels. layoutSurface computes the surface's size and offset from
 * the frame size and the video's dimensions. onSizeChanged reruns it whenever the frame is
 * resized, using the stored videoWidth and videoHeight.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ScreenUtils2;

public class BootView extends FrameLayout {

    /**
     * Height in scaled pixels kept free at the bottom; the video is centred in the space above it.
     */
    public final int bottomHeight = ScreenUtils2.scaleSize(232);
    private MediaPlayer mediaPlayer;
    private AspectRatioSurfaceView surfaceView;
    private String videoPath;
    private int videoWidth;
    private int videoHeight;
    private int[] touchArea;

    /**
     * Does nothing until the surface exists and the frame has a positive size; unknown video
     * dimensions make the surface fill the frame instead.
     */
    private void layoutSurface(int width, int height) {
        if (surfaceView != null) {
            int totalWidth = getWidth();
            int totalHeight = getHeight();
            if (totalWidth > 0 && totalHeight > 0) {
                LayoutParams params;
                if (width > 0 && height > 0) {
                    // Scale so the video covers the area above the bottom bar
                    float scale = (float) totalWidth / (float) width;
                    float vScale = (float) (totalHeight - bottomHeight) / (float) height;
                    // Keeps the larger factor so both dimensions cover their space, cropping the
                    // rest. Frame 1080x1920 with bottomHeight 200 and video 1920x1080: scale
                    // 0.5625, vScale about 1.593, so the surface is 3058x1720 at left margin -989
                    // and top 0, centred with the sides cut off.
                    if (!(scale > vScale)) {
                        scale = vScale;
                    }
                    width = (int) Math.ceil(width * scale);
                    height = (int) Math.ceil(height * scale);
                    int x = (totalWidth - width) / 2;
                    int y = (totalHeight - bottomHeight - height) / 2;
                    params = new LayoutParams(width, height);
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.leftMargin = x;
                    params.topMargin = y;
                } else {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
                surfaceView.setLayoutParams(params);
            }
        }
    }

    public int[] getTouchArea() {
        return touchArea;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred to the message queue so the new layout params are applied after the current
        // layout pass rather than inside it.
        post(new Runnable() {
            @Override
            public void run() {
                layoutSurface(videoWidth, videoHeight);
            }
        });
    }

    public BootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoPath);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        mediaPlayer.prepareAsync();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        };
    }
}
