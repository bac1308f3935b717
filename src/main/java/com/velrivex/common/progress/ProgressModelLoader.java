/*
 * Glide loader for String models that keys each load by the string alone and fetches through a
 * ProgressDataFetcher built with the listener given at construction.
 */
package com.velrivex.common.progress;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class ProgressModelLoader implements ModelLoader<String, InputStream> {

    private ProgressListener mProgressListener;

    public ProgressModelLoader(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        // Width, height and options are not part of the key, so two loads of one string share it.
        return new LoadData<>(new ObjectKey(model), new ProgressDataFetcher(model, mProgressListener));
    }

    @Override
    public boolean handles(@NonNull String model) {
        return true;
    }
}
