/*
 * Transcodes a batch of input paths by running one EncodeTask per distinct input on a two-thread
 * pool, merging their Handler messages into one start, progress, complete or error stream for the
 * listener. ResultHandler receives those messages on the thread whose Looper was current when the
 * manager was built, so finishedCount and outputPaths are updated there. Finished pairs go into
 * outputPaths and TranscodeCache, so later batches can reuse outputs. After completion or the
 * first error the executor is shut down and cleared.
 */
package cn.garmevio.video.transcode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 转码管理器
 */
public class TranscodeManager {

    private int finishedCount = 0;
    private Context context;
    private ExecutorService executor;
    private ResultHandler handler;
    private String[] inputPaths;
    private HashMap<String, String> outputPaths;
    private TranscodeListener listener;

    public TranscodeManager(Context context) {
        this.context = context;
        this.executor = Executors.newFixedThreadPool(2);
        this.handler = new ResultHandler();
        this.outputPaths = new HashMap<>();
    }

    private void notifyError() {
        // A null executor means the batch already ended, so errors from other tasks reach the
        // listener only once.
        if (executor == null) {
            return;
        }
        if (listener != null) {
            listener.onError();
        }

        // 取消后续转码
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private void reportProgress(int position) {
        float progress = 100F;
        progress *= (float) finishedCount;
        progress += (float) position;
        // Overall percent is (100 x finished + current) / (100 x inputs), times 100: with 2
        // inputs, 1 finished and the current at 50, it reports 75.
        progress /= (float) (100 * inputPaths.length);

        if (listener != null) {
            listener.onProgress((int) (progress * 100));
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void onTaskFinished(String[] paths) {
        // Duplicate input paths map to one output and share one task, which counts once for
        // each occurrence in inputPaths.
        for (String input : inputPaths) {
            if (TextUtils.equals(input, paths[0])) {
                finishedCount++;
            }
        }
        outputPaths.put(paths[0], paths[1]);
        TranscodeCache.getInstance().put(paths[0], paths[1]);

        // Results follow the order of inputPaths, so a duplicated input gets the same output at
        // each of its positions.
        if (finishedCount >= inputPaths.length) {
            // 所有任务完成，构建输出路径数组
            String[] results = new String[inputPaths.length];
            for (int i = 0; i < inputPaths.length; i++) {
                results[i] = outputPaths.get(inputPaths[i]);
            }

            if (listener != null) {
                listener.onComplete(inputPaths, results);
            }

            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    String[] paths = (String[]) msg.obj;
                    if (FileUtils2.exists(paths[1])) {
                        onTaskFinished(paths);
                        break;
                    }
                    // 输出文件不存在时按出错处理
                case 9:
                    notifyError();
                    break;
                case 10:
                    reportProgress(msg.arg1);
                    break;
                case 8:
                    notifyStart();
                    break;
            }
        }
    }

    public void setListener(TranscodeListener listener) {
        this.listener = listener;
    }

    /**
     * 开始转码
     * @param paths 输入文件路径数组
     */
    public void startTranscode(String[] paths) {
        if (paths == null) {
            notifyError();
            return;
        }

        inputPaths = paths;
        HashMap<String, String> transcodePaths = new HashMap<>();

        // 为每个输入文件分配输出路径
        for (int i = 0; i < paths.length; i++) {
            // Each distinct path gets a cached output from TranscodeCache if there is one, which
            // EncodeTask reports finished at once if that file still exists, otherwise a new .mp4
            // cache file.
            if (transcodePaths.get(paths[i]) == null) {
                String path = TranscodeCache.getInstance().get(paths[i]);
                if (path == null) {
                    path = VideoFileCache.createCacheFile(2, ".mp4");
                }
                transcodePaths.put(paths[i], path);
            }
        }

        // 启动转码任务
        for (int i = 0; i < paths.length; i++) {
            // remove returns null for a repeat of an earlier path, so each distinct input is
            // queued once; an empty array queues nothing and triggers no callback.
            String output = transcodePaths.remove(paths[i]);
            if (output == null) {
                continue;
            }
            EncodeTask task = new EncodeTask(this.context, paths[i],
                    output, this.handler);
            executor.execute(task);
        }
    }
}
