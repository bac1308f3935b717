/*
 * Serves as a Glide DataFetcher that downloads a URL over HttpURLConnection, buffers the whole
 * body in memory and hands Glide a stream over those bytes, reporting progress to a
 * ProgressListener after each chunk. Glide calls loadData, may call cancel from another thread,
 * and calls cleanup afterwards to disconnect.
 */
package com.velrivex.common.progress;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image URL for Glide and tells its ProgressListener how far the download is.
 */
public class ProgressDataFetcher implements DataFetcher<InputStream> {

    private final String url;
    private final ProgressListener listener;
    private HttpURLConnection connection;
    /**
     * Volatile because cancel sets it while the read loop on the loading thread checks it before
     * each chunk.
     */
    private volatile boolean cancelled;

    public ProgressDataFetcher(String url, ProgressListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException and so a failed load.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // -1 when the server sends no length; it goes to the listener as is.
            long total = connection.getContentLengthLong();
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long read = 0;
            int n;
            // Reads in 8 KB chunks; each chunk reports the running total with done false.
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (listener != null) {
                    listener.update(read, total, false);
                }
            }
            if (cancelled) {
                // A cancelled load delivers null instead of the partial bytes.
                callback.onDataReady(null);
                return;
            }
            if (listener != null) {
                listener.update(read, total, true);
            }
            // The body is copied into memory first, so closing the connection's stream in finally
            // does not affect the stream Glide gets.
            callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException e) {
            callback.onLoadFailed(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void cleanup() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
