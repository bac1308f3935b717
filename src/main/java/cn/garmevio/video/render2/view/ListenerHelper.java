/*
 * Keeps the play and progress listener lists for a video view and fans events out to them. Play
 * events run synchronously on the caller's thread, while progress updates are posted as messages
 * to a Handler and delivered on that Handler's thread. Adding ignores duplicates, and clear()
 * drops queued progress messages and stops later progress posts.
 */
package cn.garmevio.video.render2.view;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ListenerHelper
{
    private static final int                 MSG_PROGRESS_CHANGED = 1;
    private              List<IVideoView.OnPlayListener>     mOnPlayListeners = new CopyOnWriteArrayList<>();
    private              List<IVideoView.OnProgressListener>     mOnProgressListeners = new CopyOnWriteArrayList<>();
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates this
     * helper, so that thread must have a Looper or construction throws.
     */
    private              ListenerHandler     mHandler             = new ListenerHandler();

    public void addOnPlayListener(IVideoView.OnPlayListener listener)
    {
        // contains compares with equals, so a listener added twice is stored and notified once.
        if(!mOnPlayListeners.contains(listener))
        {
            mOnPlayListeners.add(listener);
        }
    }

    public void removeOnPlayListener(IVideoView.OnPlayListener listener)
    {
        mOnPlayListeners.remove(listener);
    }

    public void onVideoStart(int playWhat)
    {
        // Listeners may be added or removed from inside a callback; iteration works on a snapshot.
        for (IVideoView.OnPlayListener listener : mOnPlayListeners)
        {
            listener.onStart(playWhat);
        }
    }

    public void onVideoFinish(int playWhat)
    {
        for (IVideoView.OnPlayListener listener : mOnPlayListeners)
        {
            listener.onFinish(playWhat);
        }
    }

    public void onSeekComplete(int playWhat,long position) {
        for (IVideoView.OnPlayListener listener : mOnPlayListeners) {
            listener.onSeekComplete(playWhat,position);
        }
    }

    public void addOnProgressListener(IVideoView.OnProgressListener listener)
    {
        if (!mOnProgressListeners.contains(listener))
        {
            mOnProgressListeners.add(listener);
        }
    }

    public void removeProgressListener(IVideoView.OnProgressListener listener)
    {
        mOnProgressListeners.remove(listener);
    }

    public void onProgressChanged(int playWhat, float progress)
    {
        if (mHandler != null)
        {
            // playWhat travels in arg1 and progress as a boxed Float in obj; once clear() has
            // nulled the handler, updates are dropped without error.
            Message.obtain(mHandler, MSG_PROGRESS_CHANGED, playWhat, 0, progress).sendToTarget();
        }
    }

    public void clear()
    {
        if (mHandler != null)
        {
            // A null token removes every pending callback and message, so progress already queued
            // is not delivered after clear().
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mOnPlayListeners.clear();
    }

    private final class ListenerHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_PROGRESS_CHANGED:
                    for (IVideoView.OnProgressListener listener : mOnProgressListeners)
                    {
                        // Unboxes the Float that onProgressChanged stored in obj.
                        listener.onProgressChanged(msg.arg1, (float) msg.obj);
                    }
                    break;
            }
        }
    }
}
