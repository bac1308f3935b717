/*
 * A frame layout that stacks the GL texture view under a plain image view; the image view shows
 * the decoded bitmap until the first GL frame has been drawn. Each adjustment setter passes its
 * change to the texture view's event queue rather than calling the renderer directly, then
 * requests a render. setImage decodes and sizes the image and hands it to the renderer. setMaxSize
 * marks a full-size capture pending, and its bitmap comes back through the render callback to the
 * control callback.
 */
package cn.garmevio.beautify.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.beautify.ImageUtils2;
import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.video.filter.FilterSource;

public class FilterView extends FrameLayout {

    private AutoFitTextureView textureView;
    protected ImageView imageView;
    private int viewWidth;
    private int viewHeight;
    private ZoomShape image;
    protected FilterRenderer renderer;
    private BitmapCallback controlCallback;
    /**
     * Hides the image view 50 ms after the first rendered frame. The hidden flag makes this happen
     * once per callback instance.
     */
    private FilterRenderer.RenderCallback renderCallback = new FilterRenderer.RenderCallback() {
        boolean hidden = false;

        @Override
        public void onFrameRendered() {
            if (!hidden) {
                hidden = true;
                FilterView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(GONE);
                    }
                }, 50);
            }
        }

        @Override
        public void onCaptured(Bitmap bitmap) {
            // Forwards a capture only if a control callback is set at that moment.
            if (controlCallback != null) {
                controlCallback.onBitmapReady(bitmap);
            }
        }
    };

    /**
     * width and height bound the size at which setImage decodes the image and computes its display
     * size.
     */
    public FilterView(Context context, int width, int height) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        System.currentTimeMillis();
        initView();
    }


    private void initView() {
        textureView = new AutoFitTextureView(getContext());
        renderer = new FilterRenderer(getContext());
        renderer.setCallback(renderCallback);
        textureView.setRenderer(renderer);
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(textureView, lp);

        imageView = new ImageView(getContext());
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER;
        // Added after the texture view, so it draws on top until it is hidden.
        addView(imageView, lp2);
    }

    /**
     * The renderer clears its image's bitmap here, so setImage must have run before. Afterwards
     * the renderer draws nothing and no capture reaches this view.
     */
    public void reset() {
        image = null;
        controlCallback = null;
        renderCallback = null;
        renderer.releaseImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The value is captured by the queued runnable and applied when the event runs. The render
     * request that follows redraws with it.
     */
    public void setGain(float gain) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setGain(gain);
            }
        });
        textureView.requestRender();
    }

    public void setShowOriginal(boolean show) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setShowOriginal(show);
            }
        });
        textureView.requestRender();
    }

    /**
     * The arrays are handed over as references, so the renderer sees their contents as they are
     * when the event runs.
     */
    public void setLevels(int[] levelsR, int[] levelsG, int[] levelsB, int[] levelsA) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setLevels(levelsR, levelsG, levelsB, levelsA);
            }
        });
        textureView.requestRender();
    }

    public void setControlCallback(BitmapCallback cb) {
        this.controlCallback = cb;
    }

    public void setToneParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setTone(v);
            }
        });
        textureView.requestRender();
    }

    public void setHighlightParma(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setHighlight(v);
            }
        });
        textureView.requestRender();
    }

    public void setShadowParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setShadow(v);
            }
        });
        textureView.requestRender();

    }

    public void setBrightnessParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setBrightness(v);
            }
        });
        textureView.requestRender();
    }

    public void setDarkenParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setDarken(v);
            }
        });
        textureView.requestRender();
    }

    public void setContrastParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setContrast(v);
            }
        });
        textureView.requestRender();
    }

    public void setSaturationParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setSaturation(v);
            }
        });
        textureView.requestRender();
    }

    public void setTemperatureParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setTemperature(v);
            }
        });
        textureView.requestRender();
    }

    public void setNoiseParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setNoise(v);
            }
        });
        textureView.requestRender();
    }

    public void setFadeParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setFade(v);
            }
        });
        textureView.requestRender();
    }

    public void setSkinParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setSkin(v);
            }
        });
        textureView.requestRender();
    }

    public void setSharpnessParam(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setSharpness(v);
            }
        });
        textureView.requestRender();
    }

    public void setLevelStrength(float v) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setLevel(v);
            }
        });
        textureView.requestRender();
    }

    public void onResume() {
        textureView.requestRender();
    }

    /**
     * Decodes data when no bitmap is given, and scales the display size to fit viewWidth by
     * viewHeight. It keeps data as the tag so a capture can decode the source again at full size.
     */
    public void setImage(final Object data, Bitmap bitmap) {
        image = new ZoomShape();
        if (bitmap == null) {
            bitmap = ImageUtils2.decodeBitmap(getContext(), data, viewWidth, viewHeight);
        }
        image.bitmap = bitmap;

        // The ratio comes from the full bitmap, so the texture view measures to the image's shape.
        float ratio = 1f * image.bitmap.getWidth() / image.bitmap.getHeight();
        textureView.setAspectRatio(ratio);

        image.sourceWidth = image.bitmap.getWidth();
        image.sourceHeight = image.bitmap.getHeight();

        float scaleW = 1f * viewWidth / image.sourceWidth;
        float scaleH = 1f * viewHeight / image.sourceHeight;
        // The smaller scale keeps both sides inside the view. Example: 4000x3000 in 1080x1920
        // gives scaleW 0.27 and scaleH 0.64, so 0.27 yields 1080x810.
        float scale = scaleW > scaleH ? scaleH : scaleW;

        image.sourceWidth = (int) (image.sourceWidth * scale);
        image.sourceHeight = (int) (image.sourceHeight * scale);

        image.pivotX = image.sourceWidth / 2f;
        image.pivotY = image.sourceHeight / 2f;

        image.tag = data;

        // The image view shows the bitmap while the GL view has not yet drawn.
        imageView.setImageBitmap(image.bitmap);

        // The image is set directly, not through the event queue as the adjustment setters are.
        renderer.setImage(image);
        textureView.requestRender();
    }


    public void setFilterRes(final FilterRes filterRes) {
        textureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // FilterSource is created inside the queued runnable, so the filter resource is
                // loaded when the event runs.
                FilterSource filter = FilterSource.create(getContext(), filterRes);
                renderer.setFilterRes(filter);
            }
        });
        textureView.requestRender();
    }

    public void setMaxSize(int size) {
        // Does nothing before setImage. The view's image loses its bitmap before copyFrom fills
        // the new shape. The renderer's adjustImageSize then decodes from the tag at up to size on
        // the longer side, and the result arrives through onBitmapReady.
        if (image != null) {
            final ZoomShape shape = new ZoomShape();
            image.bitmap = null;
            shape.copyFrom(image);

            renderer.setMaxSize(size);
            renderer.setImage(shape);
            renderer.requestCapture();
            textureView.requestRender();
        }
    }

    public interface BitmapCallback {

        void onBitmapReady(Bitmap bitmap);
    }
}
