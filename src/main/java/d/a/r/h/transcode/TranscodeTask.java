/*
 * Queue task that runs one Transcoder on its params. run transcodes in the calling thread, sends
 * progress through an inner listener to both listeners, then reports the result to the progress
 * listener and tells the done listener the task has ended.
 */
package d.a.r.h.transcode;

import android.content.Context;

import media.encode.queue.QueueListener;
import media.encode.queue.QueueTask;
import media.encode.queue.TaskListener;

public class TranscodeTask implements QueueTask
{
    private TaskListener doneListener;
    private QueueListener progressListener;
    private TranscodeParams params;
    private Transcoder transcoder;
    /**
     * Set only when transcoding returns false or throws.
     */
    private boolean failed;

    public TranscodeTask(Context ctx, TranscodeParams params)
    {
        this.params = params;
        this.transcoder = new Transcoder(ctx);
    }

    @Override
    public void setListener(TaskListener listener)
    {
        this.doneListener = listener;
    }

    public void setProgressListener(QueueListener queueListener)
    {
        progressListener = queueListener;
    }

    @Override
    public void cancel()
    {
        if (transcoder != null)
        {
            transcoder.cancel();
        }
    }

    @Override
    public boolean isSucceeded()
    {
        return failed;
    }

    /**
     * Passed to the Transcoder so each progress step reaches both the progress listener and the
     * done listener.
     */
    private QueueListener internalListener = new QueueListener() {
        @Override
        public void onProgress(int progress) {
            if (progressListener != null)
            {
                progressListener.onProgress(progress);
            }

            if (doneListener != null)
            {
                doneListener.onTaskProgress(TranscodeTask.this, progress);
            }
        }

        @Override
        public void onFinish(boolean success) {
            if (progressListener != null)
            {
                progressListener.onFinish(success);
            }
        }
    };

    @Override
    public void run()
    {
        boolean res = false;
        try
        {
            transcoder.setProgressListener(internalListener);
            // Any exception is caught below and counts as a failed transcode.
            res = transcoder.transcode(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (!res)
        {
            failed = true;
        }

        if (progressListener != null)
        {
            // Transcoder never calls onFinish itself, so this is the only finish report the
            // progress listener gets.
            progressListener.onFinish(res);
        }

        if (doneListener != null)
        {
            // Called last, after the result is known.
            doneListener.onTaskFinished(this);
        }
    }
}
