/*
 * Tracks outgoing chat messages and file downloads for the chat client, and passes send results on
 * to registered listeners. Callers get a Manager for a key through getInstance and call send or
 * reSend. Each message is added to the shared onSendList, sent on its own thread through
 * SocialityMQTTChat, and removed once that call returns, so isOnSend and getOnSendList can see it
 * in the meantime. Image and location messages go through one queue that every Manager shares, so
 * only one of them is in flight at a time. load downloads a file, picks the local target name by
 * message type, and lets an optional LoadFileListener replace the returned path.
 */
package com.elnenor.socialitylib.mqttchat;

import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.util.Utils;
import com.taltabex.mqtt.BaseMQTTChatVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageManager {

    /**
     * Messages whose send or resend has started and has not yet returned; every access in this
     * class first locks on the list itself.
     */
    public static ArrayList<MQTTChatMsgVerS> onSendList = new ArrayList<>();
    /**
     * URLs currently being downloaded by load; an entry is added before the download and removed
     * after the load-file listener has run.
     */
    public static ArrayList<String> onLoadList = new ArrayList<>();
    private static final String TAG = " MessageManager : ";
    /**
     * Callbacks on send threads iterate over a snapshot of this list, so adding or removing
     * listeners at the same time does not disturb them; addIfAbsent registers each listener at
     * most once.
     */
    private static CopyOnWriteArrayList<SendMsgListener> sendMsgListeners = new CopyOnWriteArrayList<>();
    /**
     * One Manager per key; each Hashtable method is synchronized on its own.
     */
    private static Hashtable<String, Manager> maps = new Hashtable<>();
    public static LoadFileListener mLoadFileListener;

    public static void addOnSendMsgListener(SendMsgListener mListener) {
        if (null != mListener)
            sendMsgListeners.addIfAbsent(mListener);
    }

    public static void setOnLoadFileListener(LoadFileListener listener) {
        mLoadFileListener = listener;
    }

    /**
     * Clears the shared listener whatever argument is passed in.
     */
    public static void removeOnLoadFileListener(LoadFileListener listener) {
        mLoadFileListener = null;
    }

    public static void removeOnSendMsgListener(SendMsgListener mListener) {
        if (null != mListener && sendMsgListeners.contains(mListener))
            sendMsgListeners.remove(mListener);
    }


    /**
     * Returns the Manager cached for the key, creating and storing one on the first request; a
     * null key returns null. Manager keeps its queue and busy flag in static fields, so managers
     * for different keys still share one image and location send queue.
     */
    public static Manager getInstance(String key) {
        if (null != key) {
            if (maps.containsKey(key))
                return maps.get(key);
            else if (!maps.containsKey(key)) {
                maps.put(key, new Manager());
                return maps.get(key);
            }
        }
        return null;
    }

    public static class Manager {

        /**
         * True while a queued image or location thread is running; it is read and written only
         * under the Manager.class lock.
         */
        private static boolean onSendQueue = false;
        /**
         * Pending image and location send threads, started one at a time in FIFO order by
         * startSendQueue.
         */
        private static Queue<Thread> mSendQueue = new LinkedList<>();

        /**
         * Adds the message to onSendList first, so isOnSend reports it at once. It then builds a
         * thread that sends the message and forwards each callback to every SendMsgListener.
         */
        public void send(final MQTTChatMsgVerS info) {
            synchronized (onSendList) {
                onSendList.add(info);
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SocialityMQTTChat.getInstance().sendMsg(info, new BaseMQTTChatVerS.SendMsgCallback() {

                        @Override
                        public void onSuccess(MQTTChatMsgVerS msg) {
                            if (null != sendMsgListeners)
                                for (SendMsgListener mListener : sendMsgListeners)
                                    mListener.finish(msg, true);
                        }


                        @Override
                        public void onProgress(long total, long current) {
                            if (null != sendMsgListeners)
                                for (SendMsgListener mListener : sendMsgListeners)
                                    mListener.onWriteProgress(info, (int) current, (int) total);
                        }

                        @Override
                        public void onFailure(MQTTChatMsgVerS msg) {
                            if (null != sendMsgListeners)
                                for (SendMsgListener mListener : sendMsgListeners)
                                    mListener.finish(msg, false);
                        }
                    });
                    // Runs after sendMsg returns, whichever callback fired, so the message leaves
                    // the in-flight list on success and on failure.
                    synchronized (onSendList) {
                        onSendList.remove(info);
                    }
                    // Clearing the flag and starting the next thread happen under the same
                    // Manager.class monitor that startSendQueue locks, so the queue and the flag
                    // change together; this step is what lets the next queued image or location
                    // message start.
                    if (info.type.equals("image") || info.type.equals("location")) {
                        synchronized (Manager.class) {
                            onSendQueue = false;
                            startSendQueue();
                        }
                    }
                }
            });
            // image and location messages are sent one at a time through the queue
            if (info.type.equals("image") || info.type.equals("location")) {
                synchronized (Manager.class) {
                    mSendQueue.offer(thread);
                    // Starts the thread only when it is the sole entry and nothing is running.
                    // Example: image A is offered to an empty, idle queue; the size is 1, so A is
                    // polled and started and the flag is set. Image B then arrives; the size is 1
                    // but the flag is true, so B waits until A's thread clears the flag and polls
                    // it.
                    if (mSendQueue.size() == 1 && !onSendQueue)
                        startSendQueue();
                }
            } else
                thread.start();
        }

        /**
         * Same flow as send, including the shared queue for image and location messages, but
         * delivers the message through reSendMsg.
         */
        public void reSend(final MQTTChatMsgVerS info) {
            synchronized (onSendList) {
                onSendList.add(info);
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SocialityMQTTChat.getInstance().reSendMsg(info, new BaseMQTTChatVerS.SendMsgCallback() {

                        @Override
                        public void onSuccess(MQTTChatMsgVerS msg) {
                            if (null != sendMsgListeners)
                                for (SendMsgListener mListener : sendMsgListeners)
                                    mListener.finish(msg, true);
                        }

                        @Override
                        public void onProgress(long total, long current) {
                            if (null != sendMsgListeners)
                                for (SendMsgListener mListener : sendMsgListeners)
                                    mListener.onWriteProgress(info, (int) current, (int) total);
                        }

                        @Override
                        public void onFailure(MQTTChatMsgVerS msg) {
                            if (null != sendMsgListeners)
                                for (SendMsgListener mListener : sendMsgListeners)
                                    mListener.finish(msg, false);
                        }
                    });
                    synchronized (onSendList) {
                        onSendList.remove(info);
                    }
                    if (info.type.equals("image") || info.type.equals("location")) {
                        synchronized (Manager.class) {
                            onSendQueue = false;
                            startSendQueue();
                        }
                    }
                }
            });
            if (info.type.equals("image") || info.type.equals("location")) {
                synchronized (Manager.class) {
                    mSendQueue.offer(thread);
                    if (mSendQueue.size() == 1 && !onSendQueue)
                        startSendQueue();
                }
            } else
                thread.start();
        }

        /**
         * Polls the next thread and marks the queue busy. An empty queue leaves the flag
         * unchanged, so after the last item finishes the flag stays false.
         */
        private static synchronized void startSendQueue() {
            Thread thread = mSendQueue.poll();
            if (null != thread) {
                onSendQueue = true;
                thread.start();
            }
        }

        /**
         * Sound messages get a new .spx path in the voice folder and location messages a new .img
         * path in the map cache; other types let downloadFile choose the target. When a listener
         * is set, it receives the URL and the downloaded path, and its return value becomes the
         * result.
         */
        public String load(MQTTChatMsgVerS msg, String url, BaseMQTTChatVerS.OnDownloadListener listener) {
            String result = null;
            onLoadList.add(url);
            if (msg.type.equals("sound")) {
                result = SocialityMQTTChat.getInstance().downloadFile(url, listener, getSoundFileName());
            } else if (msg.type.equals("location")) {
                result = SocialityMQTTChat.getInstance().downloadFile(url, listener, getMapFileName());
            } else {
                result = SocialityMQTTChat.getInstance().downloadFile(url, listener);
            }
            if (null != mLoadFileListener)
                result = mLoadFileListener.onLoadFileFinish(url, result, listener);
            // ArrayList.remove(Object) drops only the first equal entry, so two loads of the same
            // URL each remove one of their two entries.
            onLoadList.remove(url);
            return result;
        }

        /**
         * Creates the voice folder if needed, then joins a 14-digit yyyyMMddHHmmss stamp, an
         * underscore and a random integer from 0 to 99999, giving for example <stamp>_4821.spx.
         */
        private String getSoundFileName() {
            SimpleDateFormat mFromat = new SimpleDateFormat("yyyyMMddHHmmss");
            String basePath = Utils.getSdcardPath() + Constant.PATH_CHAT_VOICE;
            File baseFile = new File(basePath);
            if (!baseFile.exists()) {
                baseFile.mkdirs();
            }
            String fileName = mFromat.format(new Date());
            fileName = fileName + "_" + (int) (Math.random() * 100000.0);
            fileName = fileName.replaceAll(" ", "_");
            fileName = fileName.replaceAll(":", "_");
            // getName keeps only the last path segment of the generated name.
            String fileNameTmp = new File(fileName).getName();
            return basePath + "/" + fileNameTmp + ".spx";
        }

        /**
         * The map cache path is map_ plus the stamp of the current second plus .img; the folder is
         * created if it is absent before the path is returned.
         */
        private String getMapFileName() {
            SimpleDateFormat mFromat = new SimpleDateFormat("yyyyMMddHHmmss");
            String path = Utils.getSdcardPath() + Constant.PATH_MAP_CACHE + "/map_" + mFromat.format(new Date()) + ".img";
            String basePath = Utils.getSdcardPath() + Constant.PATH_MAP_CACHE;
            File baseFile = new File(basePath);
            if (!baseFile.exists()) baseFile.mkdirs();
            return path;
        }


    }

    public interface ManagerSendListener {

        void finish(boolean isSuccess, String failMsg);
    }

    /**
     * finish reports the outcome of send or reSend, and onWriteProgress carries upload progress
     * with both counts cast to int.
     */
    public interface SendMsgListener {

        void finish(MQTTChatMsgVerS msg, boolean isSuccess);

        void onWriteProgress(MQTTChatMsgVerS msg, int current, int total);

        void onReadProgress(MQTTChatMsgVerS msg, int current, int total);
    }

    public interface LoadFileListener {

        /**
         * The returned string replaces the path that load returns, so an implementation that
         * returns another path changes what callers of load receive.
         */
        String onLoadFileFinish(String inputPath, String outPath, BaseMQTTChatVerS.OnDownloadListener listener);

    }

    /**
     * Linear scan of the in-flight list by message id, made while holding the list lock.
     */
    public static boolean isOnSend(long id) {
        synchronized (onSendList) {
            for (MQTTChatMsgVerS msg : onSendList) {
                if (msg.id == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the matching messages into a new list while holding the lock, so callers can iterate
     * the result freely. Matching is on userId, which the sending factories in SocialityMsgUtils
     * set to the peer id.
     */
    public static ArrayList<MQTTChatMsgVerS> getOnSendList(String userId) {
        ArrayList<MQTTChatMsgVerS> msgQueue = new ArrayList<>();
        synchronized (onSendList) {
            for (MQTTChatMsgVerS msg : onSendList) {
                if (msg.userId.equals(userId)) {
                    msgQueue.add(msg);
                }
            }
        }
        return msgQueue;
    }

}
