/*
 * Runs camera-control requests on a Handler thread against a weakly held CameraController. The
 * setters wrap each call in a MessageAction. The surface request (128) is sent at once, while
 * other actions wait in a pending list until the surface message has been handled. After that,
 * actions are sent directly. Message 17 drains the pending list. Messages 1 to 7 and 16 go to the
 * controller's own processMessage.
 */
package camera.core;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 相控处理类
 */
public class EventHandler extends Handler {
    private WeakReference<CameraController> target;
    /**
     * Counts how often message 17 has rescheduled itself. Once it reaches 2, each pending add
     * sends 17 at once.
     */
    private int retryCount;
    private boolean released;
    /**
     * Set true when message 128 is handled. From then on, enqueue sends actions directly and
     * setSurface ignores new surfaces.
     */
    private boolean paused;
    private ArrayList<Message> pending;

    public EventHandler(CameraController c) {
        this.target = new WeakReference<>(c);
        this.released = false;
        this.paused = false;
        this.pending = new ArrayList<>();
    }

    public void release() {
        this.paused = false;
        // After this, enqueue drops every action and the pending list is emptied.
        this.released = true;
        if (pending != null) {
            synchronized (pending) {
                pending.clear();
            }
        }
        if (this.target != null) {
            this.target.clear();
            this.target = null;
        }
        removeCallbacksAndMessages(null);
    }

    public void setCameraId(final int id) {
        enqueue(81, new MessageAction() {
            @Override
            void apply(CameraController cc) {
                cc.setCameraId(id);
            }
        });
    }

    public void setSurface(final SurfaceTarget surface) {
        if (!paused && surface != null) {
            // 128: surface message, always sent directly
            enqueue(128, new MessageAction() {
                @Override
                void apply(CameraController cc) {
                    cc.setSurface(surface);
                }
            });
        }
    }

    public void quitSafely(final boolean abort) {
        quitWithFlags(true, abort);
    }

    /**
     * Marks the handler released so later enqueues are dropped, and empties the queue. It then
     * sends 16 with arg1 = 1 for nowait and arg2 = 1 for abort; quitSafely always passes nowait =
     * true.
     */
    public void quitWithFlags(boolean nowait, boolean abort) {
        this.released = true;
        removeCallbacksAndMessages(null);
        sendMessage(obtainMessage(16, nowait ? 1 : 0, abort ? 1 : 0));
    }

    private void enqueue(final int type, final MessageAction action) {
        enqueueDelayed(type, action, 0);
    }

    /**
     * The delay applies only to messages sent directly; a pending action waits for a flush by 17
     * whatever its delay.
     */
    private void enqueueDelayed(final int type, final MessageAction action, int delay) {
        if (released || action == null) {
            return;
        }
        if (paused || type == 128) {
            sendMessageDelayed(obtainMessage(type, action), delay);
        } else {
            // held until the surface message has been handled; 17 flushes the queue
            synchronized (pending) {
                pending.add(obtainMessage(type, action));
                // paused was false when this branch was chosen, so retryCount decides. After two
                // retries no timed flush is left, so 17 is sent now, and removeMessages keeps only
                // one 17 queued.
                if (paused || retryCount >= 2) {
                    removeMessages(17);
                    sendEmptyMessage(17);
                }
            }
        }
    }

    public boolean processMessage(Message message) {
        final CameraController ctrl = getTarget();
        if (ctrl == null) {
            return false;
        }
        switch (message.what) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                ctrl.processMessage(message);
                return true;
        }
        switch (message.what) {
            case 32:
                Object obj = message.obj;
                if (obj != null && obj instanceof MessageAction) {
                    ((MessageAction) obj).apply(ctrl);
                }
                return true;
        }
        switch (message.what) {
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 96:
            case 97:
            case 98:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
                Object obj = message.obj;
                if (obj != null && obj instanceof MessageAction) {
                    ((MessageAction) obj).apply(ctrl);
                }

                // Handling the surface switches to direct sending, sends message 5, and flushes
                // anything queued before the surface arrived.
                if (message.what == 128) {
                    paused = true;
                    sendEmptyMessage(5);
                    synchronized (pending) {
                        if (!pending.isEmpty()) {
                            removeMessages(17);
                            sendEmptyMessage(17);
                        }
                    }
                }
                return true;

            // Runs pending actions in the order they were added, then empties the list. For
            // example, a setCameraId made before setSurface is held here and applied right after
            // the surface.
            case 17:
                synchronized (pending) {
                    if (!pending.isEmpty()) {
                        for (Message msg : pending) {
                            if (msg != null && msg.obj != null && msg.obj instanceof MessageAction) {
                                ((MessageAction) msg.obj).apply(ctrl);
                            }
                        }
                        pending.clear();
                    }
                }

                // First flush: retryCount becomes 1 and 17 is posted again in 500 ms. The second
                // flush sets it to 2 and posts once more, and the third stops. The count is never
                // reset.
                if (retryCount < 2) {
                    retryCount++;
                    sendEmptyMessageDelayed(17, 500);
                }
                return true;
            case 16: {
                //取消所有的消息
                removeCallbacksAndMessages(null);
                ctrl.processMessage(message);
                return true;
            }
        }
        return false;
    }

    public CameraController getTarget() {
        return this.target == null ? null : this.target.get();
    }

    /**
     * Removes only queued messages 1 to 4; the pending action list is left as it is.
     */
    public void clearPending() {
        removeMessages(1);
        removeMessages(2);
        removeMessages(3);
        removeMessages(4);
    }

    @Override
    public void handleMessage(Message msg) {
        processMessage(msg);
    }

}
