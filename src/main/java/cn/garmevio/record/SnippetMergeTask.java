/*
 * Joins recorded video snippets into one file on a background thread and delivers the result to an
 * output Uri. A single snippet is only copied or moved to the target. Several snippets are probed,
 * re-encoded when their rotations differ, concatenated into a cache file and then handed to
 * saveToUri. The listener hears onStart before the work starts and onResult afterwards, on the
 * main thread, with the final path, or null for no snippets.
 */
package cn.garmevio.record;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import cn.garmevio.record.model.Snippet;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;

import media.encode.task.EncodeListener;
import media.encode.task.EncodeTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;

public class SnippetMergeTask extends AsyncTask<Snippet, Void, String> {
    private Uri outputUri;
    private MergeListener listener;
    /**
     * Held weakly so the task does not keep the context alive; get() may return null once it is
     * collected.
     */
    private WeakReference<Context> contextRef;

    SnippetMergeTask(Context context, Uri outputUri, MergeListener listener) {
        contextRef = new WeakReference<>(context);
        this.outputUri = outputUri;
        this.listener = listener;
    }

    private String mergeSnippets(Snippet[] snippets) {
        String[] playlist = new String[snippets.length];

        SnippetInfo[] infoArr = new SnippetInfo[snippets.length];

        boolean needTranscode = false;
        int rotation = 0;
        // Rotations are compared with the first snippet's. A single mismatch anywhere sends every
        // snippet through transcodeSnippet.
        for (int i = 0; i < snippets.length; i++) {
            String extracted = VideoFileCache.createCacheFile(1, "");
            infoArr[i] = new SnippetInfo(contextRef.get(), snippets[i].path, extracted);
            if (i == 0) {
                rotation = infoArr[i].getRotation();
            } else if (rotation != infoArr[i].getRotation()) {
                needTranscode = true;
            }
        }

        if (needTranscode) {
            for (int i = 0; i < infoArr.length; i++) {
                playlist[i] = transcodeSnippet(snippets[i].path, infoArr[i]);
            }
        } else {
            for (int i = 0; i < playlist.length; i++) {
                playlist[i] = snippets[i].path;
            }
        }

        String mergedPath = VideoFileCache.createCacheFile(1, "");

        boolean success = VideoUtils.concatVideo(playlist, mergedPath);
        // When concatenation fails, the last snippet alone is saved in place of the merged result.
        if (!success) mergedPath = snippets[snippets.length - 1].path;
        return saveToUri(contextRef.get(), mergedPath, outputUri);
    }

    private String transcodeSnippet(String path, SnippetInfo info) {
        // Snippets with rotation 0 are used as they are. Only rotated ones are re-encoded through
        // ExportFrameSource, which applies the rotation while copying frames.
        if( info.getRotation() == 0) return path;
        ExportFrameSource frameSource = new ExportFrameSource(contextRef.get(), info);
        EncodeTask task = new EncodeTask(info, frameSource, new EncodeListener() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onFinish(boolean success) {

            }
        });
        // run() executes on the calling thread, here the background thread, so the output file is
        // ready when it returns.
        task.run();
        return info.outputPath;
    }

    static String saveToUri(Context context, String sourcePath, Uri targetUri) {
        try {
            if (targetUri != null) {
                String scheme = targetUri.getScheme();
                // A missing scheme, or any scheme not starting with "file", is written through the
                // ContentResolver in 4096-byte chunks. In that case the returned path is still the
                // source file.
                if (scheme == null || !scheme.startsWith("file")) {
                    if (context != null) {
                        FileInputStream inputStream = null;
                        OutputStream outputStream = null;
                        try {
                            outputStream = context.getContentResolver().openOutputStream(targetUri);
                            if (outputStream != null) {
                                inputStream = new FileInputStream(sourcePath);
                                byte[] temp = new byte[4096];
                                int len;
                                while ((len = inputStream.read(temp)) != -1) {
                                    outputStream.write(temp, 0, len);
                                }
                            }
                        } finally {
                            FileUtils2.closeQuietly(inputStream);
                            FileUtils2.closeQuietly(outputStream);
                        }
                    }
                } else {
                    URI uri = new URI(targetUri.toString());
                    File target = new File(uri);
                    String targetPath = target.getAbsolutePath();
                    // A rename moves the file when possible; otherwise the file is copied. Either
                    // way the target path becomes the result.
                    if(!new File(sourcePath).renameTo(target)) {
                        cn.garmevio.album.utils.FileUtils2.copyFile(sourcePath, targetPath);
                    }
                    sourcePath = targetPath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourcePath;
    }

    @Override
    protected String doInBackground(Snippet... snippets) {
        if (snippets == null || snippets.length == 0) return null;

        String url;
        // A single snippet skips probing and concatenation and is only saved to the target.
        if (snippets.length == 1) url = saveToUri(contextRef.get(), snippets[0].path, outputUri);
        else url = mergeSnippets(snippets);

        return url;
    }

    @Override
    protected void onPostExecute(String path) {
        if (listener != null) listener.onResult(path);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) listener.onStart();
    }

    public interface MergeListener {
        void onStart();
        void onResult(String path);
    }
}
