/*
 * Splits one video into consecutive pieces on the thread that calls run, and reports start, finish
 * or error to a listener on the main thread. The constructor appends the video's duration as the
 * last cut point so that every output path has an end time. run hands the times and paths to
 * VideoUtils and posts the matching callbacks.
 */
package cn.garmevio.video.process;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.video.utils.VideoUtils;

/**
 * 分割单个视频为多个视频
 */
public class MultiSplitVideoTask implements Runnable{

    private final Context mContext;
    private final String mVideoPath;
    private final long[] mSplitTimes;
    private final String[] mOutputPaths;
    private Handler mMainHandler;
    private OnProcessListener mListener;

    /**
     * @param splitTimes  长度要比outputPaths少1个。如果最终只想分成两个视频，那么splitTimes的长度为1，outputPaths的长度为2
     * @param outputPaths 长度要比splitTimes长1
     */
    public MultiSplitVideoTask(Context context, String videoPath, long[] splitTimes, String[] outputPaths){
        // Cuts {3000, 7000} need three output paths; mSplitTimes then becomes {3000, 7000,
        // duration}, in whatever unit getDurationFromVideo returns.
        if(splitTimes.length + 1 != outputPaths.length){
            throw new IllegalArgumentException();
        }
        mContext = context;
        mVideoPath = videoPath;

        mSplitTimes = new long[splitTimes.length + 1];
        long duration = VideoUtils.getDurationFromVideo(videoPath);
        System.arraycopy(splitTimes, 0, mSplitTimes, 0, splitTimes.length);
        mSplitTimes[splitTimes.length] = duration;

        mOutputPaths = outputPaths;

        // The handler is bound to the main looper, so callbacks run there whichever thread runs
        // the task.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void setOnProcessListener(OnProcessListener listener){
        mListener = listener;
    }

    @Override
    public void run(){
        onStart();
        // Blocks the calling thread; a failed split reports an empty error message.
        boolean success = VideoUtils.multiSplitVideo(mVideoPath, mSplitTimes, mOutputPaths);
        if(success){
            onFinish();
        }else{
            onError("");
        }
    }

    private void onStart(){
        mMainHandler.post(new Runnable(){
            @Override
            public void run(){
                // The listener is read when the posted runnable runs, so one set after run starts
                // can still receive callbacks, and a null listener turns each callback into a
                // no-op.
                if(mListener != null){
                    mListener.onStart();
                }
            }
        });
    }

    private void onFinish(){
        mMainHandler.post(new Runnable(){
            @Override
            public void run(){
                if(mListener != null){
                    mListener.onFinish();
                }
            }
        });
    }

    private void onError(final String error){
        mMainHandler.post(new Runnable(){
            @Override
            public void run(){
                if(mListener != null){
                    mListener.onError(error);
                }
            }
        });
    }
}
