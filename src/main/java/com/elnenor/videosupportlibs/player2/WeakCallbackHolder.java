/*
 * Holds a GLTextureView and a TripleTextureBuffer through weak references, so the player can reach
 * them without keeping them alive. The three getters return one of the buffer's slots, or null
 * once the buffer has been collected. setPlaying and stop post work onto the view's GL queue and
 * read the buffer again there, doing nothing if either reference is gone.
 */
package com.elnenor.videosupportlibs.player2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videosupportlibs.glview.GLTextureView;

import java.lang.ref.WeakReference;

public final class WeakCallbackHolder {

    @NonNull
    private final WeakReference<GLTextureView> viewRef;
    @NonNull
    private final WeakReference<TripleTextureBuffer> callbackRef;

    /**
     * Private, so instances come only from of().
     */
    private WeakCallbackHolder(@NonNull GLTextureView view, @NonNull TripleTextureBuffer callback) {
        super();

        viewRef = new WeakReference<>(view);
        callbackRef = new WeakReference<>(callback);
    }


    public static WeakCallbackHolder of(@NonNull GLTextureView view, @NonNull TripleTextureBuffer callback) {
        return new WeakCallbackHolder(view, callback);
    }

    /**
     * Maps primary to the draw buffer; secondary maps to the recycle buffer and tertiary to the
     * next buffer.
     */
    @Nullable
    public IPlayer.PlayerCompletionListener getPrimaryConfig() {
        final TripleTextureBuffer drawBuffer = callbackRef.get();
        if (null != drawBuffer) {
            return drawBuffer.getDrawBuffer();
        }
        return null;
    }


    public void setPlaying(final boolean playing) {
        GLTextureView view = viewRef.get();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Read again at run time because the buffer may be collected between posting
                    // and running on the GL thread.
                    TripleTextureBuffer drawBuffer = callbackRef.get();
                    if (null != drawBuffer) {
                        drawBuffer.swapBuffers(playing);
                    }
                }
            });
        }
    }


    @Nullable
    public IPlayer.PlayerCompletionListener getSecondaryConfig() {
        final TripleTextureBuffer drawBuffer = callbackRef.get();
        if (null != drawBuffer) {
            return drawBuffer.getRecycleBuffer();
        }
        return null;
    }

    @Nullable
    public IPlayer.PlayerCompletionListener getTertiaryConfig() {
        final TripleTextureBuffer drawBuffer = callbackRef.get();
        if (null != drawBuffer) {
            return drawBuffer.getNextBuffer();
        }
        return null;
    }

    /**
     * Posts requestRedraw to the GL thread; nothing is posted if the view is already gone.
     */
    public void stop() {
        GLTextureView view = viewRef.get();
        if (null != view) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    TripleTextureBuffer drawBuffer = callbackRef.get();
                    if (null != drawBuffer) {
                        drawBuffer.requestRedraw();
                    }
                }
            });
        }
    }
}
