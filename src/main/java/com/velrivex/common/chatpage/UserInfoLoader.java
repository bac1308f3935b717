/*
 * Runs user-info, group-info and avatar downloads on a shared pool of three worker threads, then
 * reports each result on the main thread to every registered listener. Each public getter wraps
 * the user in a Runnable and submits it. The Runnable does the blocking work on a worker, then
 * posts to a main-looper Handler that walks the static listener list. Info callbacks fire only
 * when the server fetch returned true, while the icon callback fires whatever string the download
 * helper returned. The list is static and holds its listeners strongly until they are removed.
 */
package com.velrivex.common.chatpage;

import android.os.Handler;
import android.os.Looper;

import com.velrivex.common.photopicker.DownloadHelper;
import com.velrivex.utils.Utils;
import com.taltabex.mqtt.entity.MQTTChatUser;
import com.garnefen.circle.Constant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载用户信息
 */
public class UserInfoLoader {

    /**
     * Static list shared by every loader; the posted result runnables iterate it on the main
     * thread, and each listener stays referenced here until removeNetAccessListener is called.
     */
    private static ArrayList<NetAccessListener> mNetAccessListenerList = new ArrayList<>();
    /**
     * At most three loads run at once; further submissions wait in the pool's queue in submission
     * order.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(3);

    // 增加回调监听
    public static void addNetAccessListener(NetAccessListener netAccessListener) {
        // The contains check makes registration idempotent, so a listener added twice is still
        // called once per result.
        if (mNetAccessListenerList != null && !mNetAccessListenerList.contains(netAccessListener)) {
            mNetAccessListenerList.add(netAccessListener);
        }
    }

    // 销毁回调监听
    public static void removeNetAccessListener(NetAccessListener netAccessListener) {
        if (mNetAccessListenerList != null && mNetAccessListenerList.contains(netAccessListener)) {
            mNetAccessListenerList.remove(netAccessListener);
        }
    }
    /**
     * Returns at once; the result arrives later through onGetUserInfo, and only if the server
     * fetch succeeds.
     */
    public static void getUserInfo(MQTTChatUser user) {
        InfoLoader infoLoader = new InfoLoader(user);
        executorService.submit(infoLoader);
    }

    /**
     * Group results are reported through onGetUserInfo as well, since the interface has no
     * group-specific callback.
     */
    public static void getGroupInfo(MQTTChatUser user) {
        GroupInfoLoader groupInfoLoader = new GroupInfoLoader(user);
        executorService.submit(groupInfoLoader);
    }

    /**
     * The result arrives later through onGetLocalIcon with user.id and the string the download
     * helper returned.
     */
    public static void getGetLocalIcon(MQTTChatUser user) {
        IconLoader iconLoader = new IconLoader(user);
        executorService.submit(iconLoader);
    }

    private static class IconLoader implements Runnable {

        MQTTChatUser user;

        public IconLoader(MQTTChatUser user) {
            this.user = user;
        }

        @Override
        public void run() {

            // Blocking download on the pool thread into the user-icon directory under the sdcard
            // path; the returned string is forwarded to listeners unchanged.
            final String icon = new DownloadHelper(Utils.getSdcardPath() + Constant.PATH_USERICON).downloadImageToCache(user.icon);

            // Bound to the main looper so that listener callbacks run on the UI thread, not on the
            // pool thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mNetAccessListenerList != null && mNetAccessListenerList.size() > 0) {
                        for (Iterator<NetAccessListener> iterator = mNetAccessListenerList.iterator(); iterator.hasNext();) {
                            NetAccessListener netAccessListener = iterator.next();
                            // 给网络加载完头像的用户发回调
                            netAccessListener.onGetLocalIcon(user.id,icon);

                        }

                    }
                }
            });

        }

    }

    private static class GroupInfoLoader implements Runnable {

        MQTTChatUser user;

        public GroupInfoLoader(MQTTChatUser user) {
            this.user = user;
        }

        @Override
        public void run() {


            // Blocking server call on the pool thread; its boolean result decides below whether
            // any listener is told.
            final boolean s=UserDBTools.getGroupInfoFormServer(user);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // When the fetch returned false, no listener is notified at all.
                    if(mNetAccessListenerList != null && mNetAccessListenerList.size() > 0&&s==true) {
                        for (Iterator<NetAccessListener> iterator = mNetAccessListenerList.iterator(); iterator.hasNext();) {
                            NetAccessListener netAccessListener = iterator.next();
                            // 给网络加载完用户的用户发回调
                            netAccessListener.onGetUserInfo(user);

                        }

                    }
                }
            });

        }

    }



    private static class InfoLoader implements Runnable {

        MQTTChatUser user;

        public InfoLoader(MQTTChatUser user) {
            this.user = user;
        }

        @Override
        public void run() {

            // Blocking server call on the pool thread; a false result suppresses the callback
            // below.
            final boolean s =UserDBTools.getUserInfoFormServer(user);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mNetAccessListenerList != null && mNetAccessListenerList.size() > 0 && s==true) {
                        for (Iterator<NetAccessListener> iterator = mNetAccessListenerList.iterator(); iterator.hasNext();) {
                            NetAccessListener netAccessListener = iterator.next();
                            // 给网络加载完用户的用户发回调
                            netAccessListener.onGetUserInfo(user);
                        }
                    }
                }
            });

        }

    }

    /**
     * 网络请求的回调监听事件
     */
    public interface NetAccessListener {
        // 通知下载到用户头像
        void onGetLocalIcon(String userId, String iamgeResURL);
        // 通知拿到用户资料
        void onGetUserInfo(MQTTChatUser mqttChatUser);

    }


}
