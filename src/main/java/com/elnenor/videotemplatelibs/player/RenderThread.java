/*
 * Runs a dedicated looper thread that owns a GL context and a SurfaceRenderer, and drives
 * RenderSurface players from queued messages. Callers on other threads use the post methods, which
 * put messages on RenderHandler. On the render thread, handleMessage attaches a Surface or
 * SurfaceTexture, records sizes and registers players. It draws frames by handing each one to the
 * first registered player and swapping buffers, and while framePending is set each drawn frame
 * re-queues itself 33 ms later. Pause and stop release the surface, and also detach players and
 * the GL context unless retainPlayer is set; destroy releases everything, notifies the listener
 * and quits the looper, after which run clears the shared references.
 */
package com.elnenor.videotemplatelibs.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer.PreparedListener;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer.RenderSurface;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.StateProvider;

import app.media.gl.GlContext;
import app.media.gl.SurfaceRenderer;

import java.util.Iterator;

public class RenderThread extends Thread {
    /**
     * Created inside run() under this object's lock; getHandler waits on that lock until it is
     * set.
     */
    private RenderHandler handler;
    /**
     * Set true only after Looper.loop returns, so post calls made after destroy are dropped; run
     * resets it to false at start.
     */
    private volatile boolean released;
    /**
     * Read on the render thread by attachSurface as a fallback source of a RenderSurface; cleared
     * by releaseReferences.
     */
    private volatile AVPluginPlayer player;
    private volatile ReadyCallback readyCallback;
    private volatile LifecycleListener lifecycleListener;

    /**
     * Applied in run() once the handler exists; this class never changes it from the default.
     */
    private int threadPriority;

    RenderThread(AVPluginPlayer player) {
        super("Render Thread");
        this.player = player;
        threadPriority = Process.THREAD_PRIORITY_DEFAULT;
    }

    /**
     * Blocks the caller until run() has created the handler and called notifyAll; an interrupt is
     * printed and the wait continues, so this returns only once the handler exists.
     */
    @NonNull
    Handler getHandler() {
        synchronized (this) {
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return handler;
    }

    /**
     * Width and height travel in arg1 and arg2; on the render thread renderFrame resizes the first
     * player if the size changed and may then draw the frame.
     */
    public void postFrame(int w, int h, Frame frame) {
        if (released) {
            return;
        }
        Message.obtain(handler, RenderHandler.MSG_FRAME, w, h, frame).sendToTarget();
    }

    /**
     * Only the newest player message is kept: an earlier MSG_PLAYER that has not been handled yet
     * is removed before this one is queued.
     */
    void postPlayer(RenderSurface player) {
        if (released) {
            return;
        }
        handler.removeMessages(RenderHandler.MSG_PLAYER);
        Message.obtain(handler, RenderHandler.MSG_PLAYER, player).sendToTarget();
    }

    /**
     * Calls scheduleFrame on the caller's thread, so framePending is written here (hence volatile)
     * while the draw itself runs later on the render thread; who=true keeps redrawing every 33 ms.
     */
    public void postDelayedFrame(Frame frame, boolean who, long delay) {
        if (released) {
            return;
        }
        handler.scheduleFrame(frame, who, delay);
    }

    void setLifecycleListener(LifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    void setReadyCallback(ReadyCallback callback) {
        this.readyCallback = callback;
    }

    public void postSurface(Object object) {
        if (released) {
            return;
        }
        Message.obtain(handler, RenderHandler.MSG_SURFACE, object).sendToTarget();
    }

    public void postSurfaceSize(Object object, int w, int h) {
        if (released) {
            return;
        }
        // Replaces any queued size change so only the latest dimensions are applied.
        handler.removeMessages(RenderHandler.MSG_SURFACE_SIZE);
        Message.obtain(handler, RenderHandler.MSG_SURFACE_SIZE, w, h, object).sendToTarget();
    }

    /**
     * Has no effect before run() has created the handler; the value decides how stopPlayback tears
     * down.
     */
    void setRetainPlayer(boolean retain) {
        if (handler != null) {
            handler.retainPlayer = retain;
        }
    }

    public void postPrepared() {
        if (released) {
            return;
        }
        // Repeated prepared or pause notifications collapse into one queued message.
        handler.removeMessages(RenderHandler.MSG_PREPARED);
        handler.sendEmptyMessage(RenderHandler.MSG_PREPARED);
    }

    public void postPause() {
        if (released) {
            return;
        }
        handler.removeMessages(RenderHandler.MSG_PAUSE);
        Message.obtain(handler, RenderHandler.MSG_PAUSE).sendToTarget();
    }

    void postStop() {
        if (released) {
            return;
        }
        Message.obtain(handler, RenderHandler.MSG_STOP).sendToTarget();
    }

    /**
     * Drops the player and callbacks so the thread holds no reference to them; called on destroy
     * and again after the loop ends.
     */
    void releaseReferences() {
        player = null;
        readyCallback = null;
        lifecycleListener = null;
    }

    void postDestroy() {
        if (released) {
            return;
        }
        Message.obtain(handler, RenderHandler.MSG_DESTROY).sendToTarget();
    }

    @Override
    public void run() {
        released = false;
        Looper.prepare();
        // The handler is published under the lock, and notifyAll wakes any getHandler caller
        // waiting on this object.
        synchronized (this) {
            handler = new RenderHandler();
            this.notifyAll();
        }
        Process.setThreadPriority(threadPriority);
        Looper.loop();
        // loop returns only once the looper quits, for example through quitLooper in
        // destroyPlayback, so from here every post call is ignored.
        released = true;
        releaseReferences();
    }

    public static class RenderHandler extends Handler {
        private static final int MSG_SURFACE = 0x0001;
        private static final int MSG_FRAME = 0x0002;
        private static final int MSG_SCHEDULE_FRAME = 0x0003;
        private static final int MSG_STOP = 0x0004;
        private static final int MSG_DESTROY = 0x0005;
        private static final int MSG_CANCEL_FRAME = 0x0007;
        private static final int MSG_PLAYER = 0x0008;
        private static final int MSG_PAUSE = 0x0009;
        private static final int MSG_SURFACE_SIZE = 0x000A;
        private static final int MSG_PREPARED = 0x000B;
        private static final int MSG_RUNNABLE = 0x000C;
        private static final int MSG_RENDER_TASK = 0x000D;
        private int width;
        private int height;
        /**
         * When true, drawFrame re-queues the same frame 33 ms later, giving a repeating redraw
         * until cancelPendingFrame or destroy clears it.
         */
        private volatile boolean framePending;
        /**
         * Set when drawFrame could not draw because there was no player or no size, so the next
         * renderFrame draws even if skipNextPlayer is set.
         */
        private boolean pendingSeek;
        @Nullable
        private GlContext glContext;
        @Nullable
        private SurfaceRenderer renderer;
        /**
         * Reset by attachSurface; the first renderFrame after a new surface records the size but
         * does not draw.
         */
        private boolean firstFrame = true;
        /**
         * True keeps players and the GL context across a stop and releases only the surface.
         */
        private volatile boolean retainPlayer = true;
        /**
         * Players currently attached; the first one in iteration order is resized and drawn to.
         */
        private ArraySet<RenderSurface> playingPlayers = new ArraySet<>();
        /**
         * Every player attached since the last destroy, including ones later detached;
         * destroyPlayback releases all of them.
         */
        private ArraySet<RenderSurface> playerAdded = new ArraySet<>();
        /**
         * Set by a retained stop while a player was attached; the next attachSurface then adds no
         * player, and the next renderFrame neither resizes nor draws unless a draw is pending.
         */
        private boolean skipNextPlayer;
        private boolean playerAttached;

        private RenderHandler() {
            // Runs on the thread that constructs the handler, which is the render thread inside
            // run().
            glContext = new GlContext(null, 3);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are handled one at a time on the render thread, so the helpers below do not
            // race one another.
            switch (msg.what) {
                case MSG_FRAME:
                    renderFrame(msg.arg1, msg.arg2, (Frame) msg.obj, true);
                    break;
                case MSG_PLAYER:
                    handlePlayer(msg.obj);
                    break;
                case MSG_SCHEDULE_FRAME:
                    drawFrame((Frame) msg.obj);
                    break;
                case MSG_CANCEL_FRAME:
                    cancelPendingFrame();
                    break;
                case MSG_SURFACE:
                    attachSurface(msg.obj);
                    break;
                case MSG_SURFACE_SIZE:
                    handleSurfaceSize(msg.obj, msg.arg1, msg.arg2);
                    break;
                case MSG_PAUSE:
                    cancelPendingFrame();
                    pausePlayback();
                    break;
                case MSG_STOP:
                    stopPlayback();
                    break;
                case MSG_PREPARED:
                    notifyPrepared();
                    break;
                case MSG_DESTROY:
                    destroyPlayback();
                    break;
                case MSG_RUNNABLE: {
                    if (msg.obj instanceof Runnable) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
                }
                // The action runs before the frame is drawn, so it can prepare state for that
                // draw.
                case MSG_RENDER_TASK: {
                    if (msg.obj instanceof RenderTask) {
                        RenderTask task = (RenderTask) msg.obj;
                        if (task.action != null) {
                            task.action.run();
                        }
                        if(task.frame != null) {
                            drawFrame(task.frame);
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Draws only when delay is set and either no retained stop is pending or an earlier draw
         * was deferred. Example: after a retained stop and a new surface, skipNextPlayer is true,
         * so a 1080x1920 frame records the size but neither resizes nor draws; the flag is then
         * cleared, and the firstFrame skip still holds the next frame back.
         */
        private void renderFrame(int w, int h, Frame frame, boolean delay) {
            if (renderer == null) {
                return;
            }
            if (width != w || height != h) {
                width = w;
                height = h;
                RenderSurface player = getFirstPlayer();
                if (player != null && !skipNextPlayer) {
                    player.resize(width, height);
                }
            }
            boolean runnable = delay && (!skipNextPlayer || pendingSeek);
            skipNextPlayer = false;
            if(runnable) {
                // the first frame after a new surface is skipped
                if (firstFrame) {
                    firstFrame = false;
                } else {
                    drawFrame(frame);
                }
            }
        }

        /**
         * pendingSeek is cleared, then set again when there is no player or the size is still
         * zero, so a later renderFrame retries the draw.
         */
        private void drawFrame(Frame frame) {
            pendingSeek = false;
            RenderSurface player = getFirstPlayer();
            if (player == null || !hasValidSize()) {
                pendingSeek = true;
                return;
            }
            player.setFrameCallback(frame);
            if (renderer != null) {
                renderer.swapBuffers();
            }
            if (framePending) {
                scheduleFrame(frame, true, 33);
            }
        }

        /**
         * At most one scheduled draw stays queued: earlier ones are removed, so the latest frame
         * wins.
         */
        private void scheduleFrame(Frame frame, boolean pending, long delay) {
            if (framePending != pending) {
                framePending = pending;
            }
            removeMessages(MSG_SCHEDULE_FRAME);
            sendMessageDelayed(Message.obtain(this, MSG_SCHEDULE_FRAME, frame), delay);
        }

        private boolean hasValidSize() {
            return renderer != null && width > 0 && height > 0;
        }

        /**
         * Every current player is detached with onSurfaceCreated before the new one is considered,
         * so afterwards at most one player is attached. The new player is attached only when a
         * renderer and a GL context exist; it is paused and sized to the current width and height,
         * which are zero until a size is known. readyCallback fires either way.
         */
        private void handlePlayer(Object object) {
            cancelPendingFrame();
            for (Iterator<RenderSurface> iterator = playingPlayers.iterator(); iterator.hasNext(); ) {
                iterator.next().onSurfaceCreated();
                iterator.remove();
            }
            if (object instanceof RenderSurface) {
                RenderSurface surface = (RenderSurface) object;
                if (renderer != null && glContext != null && !playingPlayers.contains(surface)) {
                    playingPlayers.add(surface);
                    playerAdded.add(surface);
                    surface.pauseRender();
                    surface.resize(width, height);
                }
            }

            ReadyCallback r = getRenderThread().readyCallback;
            if (r != null) {
                r.onReady();
            }
        }

        /**
         * renderFrame is called with delay false, so it only records the size and clears
         * skipNextPlayer without drawing.
         */
        private void handleSurfaceSize(Object object, int w, int h) {
            attachSurface(object);
            renderFrame(w, h, null, false);
            LifecycleListener l = getRenderThread().lifecycleListener;
            if (l != null) {
                l.onResume();
            }
        }

        /**
         * Does nothing while a renderer exists, so a new surface is taken only after a stop. It
         * re-creates the GL context if a non-retained stop released it, wraps a SurfaceTexture in
         * a new Surface, ignores an invalid Surface and throws for any other object. After making
         * the context current it attaches the first player, or else the one the AVPluginPlayer's
         * controller provides, unless skipNextPlayer is set.
         */
        private void attachSurface(Object object) {
            if (renderer != null) {
                return;
            }
            if (glContext == null) {
                glContext = new GlContext(null, 3);
            }
            if (object instanceof SurfaceTexture) {
                renderer = new SurfaceRenderer(glContext, new Surface((SurfaceTexture) object), true);
            } else if (object instanceof Surface) {
                Surface s = (Surface) object;
                if (s.isValid()) {
                    renderer = new SurfaceRenderer(glContext, s, false);
                } else {
                    return;
                }
            } else {
                throw new RuntimeException();
            }
            renderer.makeCurrent();
            RenderSurface player = getFirstPlayer();
            if (player == null) {
                AVPluginPlayer avPlayer = getRenderThread().player;
                if (avPlayer != null) {
                    StateProvider stateProvider = avPlayer.getPlayerController();
                    if (stateProvider != null) {
                        player = (RenderSurface) stateProvider.getRenderSurface();
                    }
                }
            }
            if (player != null && !skipNextPlayer) {
                playingPlayers.add(player);
                playerAdded.add(player);
                player.pauseRender();
                playerAttached = true;
            }
            firstFrame = true;
        }

        /**
         * Finds the owning RenderThread through the current looper, so it must run on the render
         * thread.
         */
        @NonNull
        private RenderThread getRenderThread() {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new RuntimeException("Can't create handler inside thread "
                        + Thread.currentThread()
                        + " that has not called Looper.prepare()");
            }
            return (RenderThread) looper.getThread();
        }

        /**
         * Stops the 33 ms redraw loop and drops any queued scheduled draw.
         */
        private void cancelPendingFrame() {
            if (framePending) {
                framePending = false;
            }
            removeMessages(MSG_SCHEDULE_FRAME);
        }

        /**
         * Returns the first element in ArraySet order, or null when the set is empty.
         */
        private RenderSurface getFirstPlayer() {
            for (Iterator<RenderSurface> iterator = playingPlayers.iterator(); iterator.hasNext(); ) {
                return iterator.next();
            }
            return null;
        }

        private void pausePlayback() {
            stopPlayback();
            LifecycleListener l = getRenderThread().lifecycleListener;
            if (l != null) {
                l.onPause();
            }
        }

        private void notifyPrepared() {
            RenderSurface surface = getFirstPlayer();
            // Only a player that also implements PreparedListener is told.
            if (surface instanceof PreparedListener) {
                ((PreparedListener) surface).onPrepared();
            }
        }

        /**
         * Clears every queued message first so nothing queued runs against released objects. It
         * then notifies and releases each player in playerAdded, releases the surface and the GL
         * context, calls onDestroy and quits the looper, which ends run().
         */
        private void destroyPlayback() {
            framePending = false;
            removeCallbacksAndMessages(null);
            playingPlayers.clear();
            for (Iterator<RenderSurface> iterator = playerAdded.iterator(); iterator.hasNext(); ) {
                RenderSurface surface = iterator.next();
                if (surface != null) {
                    surface.onSurfaceCreated();
                    surface.onRelease();
                }
                iterator.remove();
            }
            releaseSurface();
            releaseGlContext();
            RenderThread renderThread = getRenderThread();
            LifecycleListener l = renderThread.lifecycleListener;
            if (l != null) {
                l.onDestroy();
            }
            renderThread.releaseReferences();
            quitLooper();
        }

        /**
         * With retainPlayer, only the renderer is released and players stay attached, and
         * skipNextPlayer makes the next surface reuse them. Otherwise, if a player was attached,
         * the first player and then all the others are detached, and the GL context is released as
         * well.
         */
        private void stopPlayback() {
            if (retainPlayer) {
                releaseSurface();
                if (glContext != null && playerAttached) {
                    skipNextPlayer = true;
                }
            } else {
                RenderSurface player = getFirstPlayer();
                if (player != null && playerAttached) {
                    playerAttached = false;
                    player.onSurfaceCreated();
                    playingPlayers.remove(player);
                    for (Iterator<RenderSurface> iterator = playingPlayers.iterator(); iterator.hasNext(); ) {
                        RenderSurface surface = iterator.next();
                        if (surface != null) {
                            surface.onSurfaceCreated();
                        }
                        iterator.remove();
                    }
                }
                releaseSurface();
                skipNextPlayer = false;
                releaseGlContext();
            }
        }

        private void quitLooper() {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                // quitSafely ends the loop after messages already due are handled.
                looper.quitSafely();
            }
        }

        private void releaseGlContext() {
            if (glContext != null) {
                glContext.release();
                glContext = null;
            }
        }

        private void releaseSurface() {
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            // A zero size makes hasValidSize false so draws wait, and the next renderFrame sees a
            // change and resizes the player.
            width = height = 0;
            pendingSeek = false;
        }
    }

    public interface LifecycleListener {
        void onPause();

        void onResume();

        void onDestroy();
    }

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * Payload for MSG_RENDER_TASK; either field may be null and is then skipped.
     */
    public static class RenderTask {
        public Frame frame;
        public Runnable action;
    }
}
