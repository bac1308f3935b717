package com.velrivex.common.progress;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ProgressModelLoader implements StreamModelLoader<String> {

    private ProgressListener mProgressListener;

    public ProgressModelLoader(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        // A new fetcher is made per request. Width and height are ignored, and every fetcher
        // reports to the one listener given here.
        return new ProgressDataFetcher(model, mProgressListener);
    }
}
