/*
 * Runs music-fitting work on the Looper given at construction and posts each result to a reply
 * Handler. A MusicSuitImpl arrives as the message object; for what codes 1 and 8 its suitLib runs
 * with the scene clip start and end before replying, and for 4 it is passed back unchanged, always
 * under the incoming what code. Once the weakly held Context is collected, every message is echoed
 * back without any work.
 */
package com.elnenor.videologlibs.previewedit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.elnenor.videologlibs.previewedit.base.MusicSuitImpl;
import com.elnenor.videologlibs.resource.MusicRes;

import java.lang.ref.WeakReference;

/**
 * 在指定 Looper 上处理音乐适配，并把结果回传给回复 Handler
 */
public class MusicSuitHandler extends Handler
{
    private WeakReference<Context> contextRef;
    private Handler replyHandler;

    public MusicSuitHandler(Looper _looper, Context _context, Handler _replyHandler)
    {
        super(_looper);
        // A weak reference does not keep the Context from being collected; getContext then yields
        // null.
        contextRef = new WeakReference<>(_context);
        replyHandler = _replyHandler;
    }

    @Nullable
    private Context getContext()
    {
        Context context = null;
        if (contextRef != null)
        {
            context = contextRef.get();
        }
        return context;
    }

    private void sendResult(int _command, MusicSuitImpl _resp)
    {
        if (replyHandler != null)
        {
            // Obtaining the message from replyHandler targets it at that handler, so the result is
            // handled on its looper.
            Message msg = replyHandler.obtainMessage();
            msg.obj = _resp;
            msg.what = _command;
            msg.sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message)
    {
        Context context = getContext();
        MusicSuitImpl musicSuitImpl = (MusicSuitImpl) message.obj;
        // Clearing obj drops this message's reference to the impl before the Handler recycles the
        // message.
        message.obj = null;
        if (context == null)
        {
            sendResult(message.what, musicSuitImpl);
            return;
        }

        long[] sceneClipDuration;
        MusicRes musicRes;
        long startDuration;
        long endDuration;
        // 1、8：先适配音乐再回传；4：直接回传
        switch (message.what)
        {
            // getSceneClipDuration must return at least start and end; what codes other than 1, 4
            // and 8 get no reply at all.
            case 1:
                sceneClipDuration = musicSuitImpl.getSceneClipDuration();
                musicRes = musicSuitImpl.musicRes;
                startDuration = sceneClipDuration[0];
                endDuration = sceneClipDuration[1];
                musicSuitImpl.suitLib(context, musicRes, startDuration, endDuration);
                sendResult(message.what, musicSuitImpl);
                break;
            case 4:
                sendResult(message.what, musicSuitImpl);
                break;
            case 8:
                sceneClipDuration = musicSuitImpl.getSceneClipDuration();
                musicRes = musicSuitImpl.musicRes;
                startDuration = sceneClipDuration[0];
                endDuration = sceneClipDuration[1];
                musicSuitImpl.suitLib(context, musicRes, startDuration, endDuration);
                sendResult(message.what, musicSuitImpl);
                break;
        }
    }
}
