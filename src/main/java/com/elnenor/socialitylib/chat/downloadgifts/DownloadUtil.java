/*
 * Keeps one OkHttpClient behind a lazily created instance and runs each download as an enqueued
 * call. The body is streamed into a ".tmp" file beside the target and renamed only once it is
 * complete, so the target name appears only with a full file. Failures from a malformed url are
 * reported at once on the calling thread; everything else reaches the listener on OkHttp's worker
 * thread.
 */
package com.elnenor.socialitylib.chat.downloadgifts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to a folder in the background. The listener is called on the download
 * thread with the saved file's path, or with the failure.
 */
public class DownloadUtil {
    private static DownloadUtil sDownloadUtil;
    private final OkHttpClient mOkHttpClient;

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloadFailed(Exception e);
    }

    /**
     * Created on the first call; later calls return the same instance and so share one client.
     */
    public static DownloadUtil get() {
        if (sDownloadUtil == null) {
            synchronized (DownloadUtil.class) {
                if (sDownloadUtil == null) {
                    sDownloadUtil = new DownloadUtil();
                }
            }
        }
        return sDownloadUtil;
    }

    private DownloadUtil() {
        mOkHttpClient = new OkHttpClient();
    }

    /** Saves url as saveDir/fileName. */
    public void download(String url, String saveDir, String fileName, final OnDownloadListener listener) {
        final File file = new File(saveDir, fileName);
        Request request;
        try {
            // OkHttp rejects a malformed or null url here with an exception, which becomes
            // onDownloadFailed before any request is made.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            listener.onDownloadFailed(e);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed before reporting; the message carries the status, e.g.
                // "HTTP 404".
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed(new IOException("HTTP " + response.code()));
                    return;
                }
                // e.g. saveDir/a.gif is written as saveDir/a.gif.tmp first.
                File tmp = new File(file.getPath() + ".tmp");
                try (InputStream is = response.body().byteStream()) {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    try (FileOutputStream fos = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    }
                    // Removes an older copy so the rename can put the new file in its place.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!tmp.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                } catch (IOException e) {
                    // The partial temp file is removed so it is not left behind.
                    tmp.delete();
                    listener.onDownloadFailed(e);
                    return;
                } finally {
                    // Runs on every path, success included, releasing the connection.
                    response.close();
                }
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
        });
    }

    /** Saves url under a name made from the url, with the given extension, so a url is fetched into one file. */
    public void downloadFile(String url, String saveDir, String extension, OnDownloadListener listener) {
        // e.g. a url whose hashCode is 255 becomes "ff.png"; a negative hash gives eight hex
        // digits, and a null url gets "0" and then fails in download.
        String name = Integer.toHexString(url == null ? 0 : url.hashCode()) + "." + extension;
        download(url, saveDir, name, listener);
    }
}
