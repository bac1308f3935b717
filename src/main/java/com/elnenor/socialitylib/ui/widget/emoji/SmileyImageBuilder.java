package com.elnenor.socialitylib.ui.widget.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Draws the smileys' pictures at a size no longer than asked, and keeps them until clearCache.
 */
public class SmileyImageBuilder {
    private final Context mContext;
    private final SparseArray<Bitmap> mCache = new SparseArray<>();

    public SmileyImageBuilder(Context context) {
        mContext = context;
    }

    /** The picture of resId, its longer side at most maxLength pixels; null if it can't be drawn. */
    public Bitmap getBitmap(int resId, int maxLength) {
        Bitmap bmp = mCache.get(resId);
        if (bmp != null && Math.max(bmp.getWidth(), bmp.getHeight()) <= maxLength) {
            return bmp;
        }
        Drawable drawable = mContext.getResources().getDrawable(resId);
        if (drawable == null) {
            return null;
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : maxLength;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : maxLength;
        float scale = Math.min(1f, (float) maxLength / Math.max(w, h));
        w = Math.max(1, (int) (w * scale));
        h = Math.max(1, (int) (h * scale));
        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bmp));
        mCache.put(resId, bmp);
        return bmp;
    }

    public void clearCache() {
        mCache.clear();
    }
}
