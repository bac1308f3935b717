/*
 * Loads a PhotoData into the inherited photo view. setData accepts only PhotoData; setAndCheckData
 * then either reports a missing file, reuses a cached bitmap, shows an already decoded bitmap, or
 * hands off to loadMovie or loadBitmap by the animated flag. Subclasses supply these hooks, and
 * resetScale drops the cache and zooms back out.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

/**
 * 载入与设置BitmapData的控件
 */

public abstract class PhotoLoadView extends PhotoContainer {
    /**
     * Current photo; setAndCheckData replaces it and onClose clears it to null.
     */
    protected PhotoData data;
    /**
     * Last value computed by getCriticalScale; it stays 0 until that method runs with a photo view
     * present.
     */
    public float criticalScale;

    protected PhotoLoadView(Context context)	{
        super(context);
    }

    @Override
    protected void initPhotoView() {
        super.initPhotoView();
        photoView.setBaseMaxScale(3f);
        photoView.setIsResetMatrix(false);
    }

    /**
     * Hooks called by setAndCheckData: loadBitmap or loadMovie when no usable bitmap is present,
     * displayBitmap when one is, and onFileMissing when the path does not exist.
     */
    protected abstract void loadBitmap();

    protected abstract void displayBitmap();

    protected abstract void loadMovie();

    protected abstract void onFileMissing();

    @Override
    public void onReset() {
    }

    @Override
    public void resetScale() {
        // Clearing cachedBitmap makes the next setAndCheckData for this data take the load path
        // instead of reusing the cache.
        if (data != null) {
            data.cachedBitmap = null;
        }
        if (photoView != null) {
            if (false) {
                photoView.setImageBitmap(data.bitmap);
            }
            photoView.setScale(photoView.getMinimumScale(), true);
        }
    }

    /**
     * Midpoint of the medium and maximum scale, e.g. 2 and 3 give 2.5; without a photo view the
     * previous value is returned.
     */
    public float getCriticalScale() {
        if(photoView != null) {
            criticalScale = (photoView.getMediumScale() + photoView.getMaximumScale())/2f;
        }
        return  criticalScale;
    }

    public PhotoData getData() {
        return data;
    }

    @Override
    public void onClose() {
        data = null;
    }

    protected void setAndCheckData(PhotoData data)  {
        // The data is stored even when it is null or has an empty path, and in those cases nothing
        // is displayed; a missing file returns after onFileMissing without touching the image.
        this.data = data;

        if(data != null && !TextUtils.isEmpty(data.path)) {
            File f = new File(data.path);
            if(!f.exists()) {
                onFileMissing();
                return;
            }

            // 如果已经设置Bitmap并且非空,只需设置到ImageView里便可以
            Bitmap bitmap = null;
            // A cached bitmap is used unless noCache is set.
            if(!this.data.noCache && this.data.cachedBitmap != null) {
                this.photoView.setImageBitmap(this.data.cachedBitmap);
                return;
            }

            // bitmap已存在时直接设置到ImageView里
            if(!this.data.loaded && this.data.bitmap != null) {
                // A bitmap that is present but not flagged loaded goes through displayBitmap and
                // is then set on the view directly.
                displayBitmap();
                bitmap = this.data.bitmap;
            }
            else {
                if(this.data.animated) {
                    loadMovie();
                }
                else {
                    loadBitmap();
                }
            }
            photoView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setData(Object data) {
        if(data instanceof PhotoData) {
            setAndCheckData((PhotoData)data);
        }
    }

    public void setScaleChangeListener(ScaleListener listener) {
        // Does nothing when there is no photo view.
        if(photoView != null) photoView.setOnScaleChangeListener(listener);
    }
}
