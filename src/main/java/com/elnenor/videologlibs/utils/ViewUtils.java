/*
 * Small view helpers for replacing a color's alpha, snapshotting a view into a bitmap, and tinting
 * an ImageView.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {
    public static int withAlpha(int color, float alpha) {
        // The RGB bits are kept and alpha is scaled from 0..1 and truncated, e.g.
        // withAlpha(0xFF112233, 0.5f) gives 127 as alpha, so 0x7F112233.
        return (color & 0x00FFFFFF) | (((int) (alpha * 255.0f)) << 24);
    }

    public static Bitmap captureView(View view) {

        Bitmap bitmap = null;
        if (view != null) {
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();// 此时获取的bitmap，是当前view的边缘大小，无其他留白区域。
            if (bitmap != null) {
                // The copy is needed because destroyDrawingCache below releases the cached bitmap;
                // a null cache leaves the result null.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            view.destroyDrawingCache(); // 使该view能及时被回收，否则该bitmap会无法被回收
        }
        return bitmap;
    }

    public static void setImageTint(Context context, ImageView imageView, int tintColor) {
        if (imageView != null) {
            // 为ImageView设置颜色过滤
            imageView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
