/*
 * Loads a list of image sources as bitmaps in parallel through ImageRequestBuilder and hands them
 * back together, in input order. Each request stores its result in a map keyed by its index. The
 * success callback fires once that map holds one entry for every source.
 */
package com.velrivex.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapLoader {
    public interface LoadCallback {
        void onLoaded(List<Bitmap> bitmaps);
        void onLoadFailed(Exception e);
    }

    /**
     * A null or empty list produces no callback at all. Every failed request calls onLoadFailed on
     * its own, with an exception that carries no message.
     */
    public static void loadBitmaps(Context context, List<Object> list_path, final LoadCallback listener) {
        if (list_path != null && list_path.size() > 0){
            final int count = list_path.size();
            final List<Bitmap> results = new ArrayList<>();
            // Keyed by position because requests may finish in any order; results is filled from
            // this map only after all of them have arrived.
            final Map<Integer, Bitmap> cache = new HashMap<>();
            for (int i = 0;i < count ; i++) {
                ImageRequestBuilder builder = ImageRequestBuilder.with(context);
                builder.load2(list_path.get(i));
                builder.asBitmap2();
                // Copied into a final local so each anonymous callback captures its own position.
                final int index = i;

                builder.into(new SimpleImageCallback<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap) {
                                cache.put(index, bitmap);
                                if (cache.size() == count) {
                                    for (int j = 0; j < count; j++) {
                                        results.add(cache.get(j));
                                    }
                                    listener.onLoaded(results);
                                }
                            }

                            @Override
                            public void onLoadFail(Drawable errorDrawable) {
                                listener.onLoadFailed(new Exception());
                            }
                        });
            }
        }
    }
}
