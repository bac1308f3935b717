/*
 * Builds the status-bar notice of unread social chat messages and limits how often it is shown.
 * updateImMsgNotification records a timestamp per request and starts one worker thread when none
 * runs; the worker shows the notice once, drops every request up to the newest it saw, waits three
 * seconds and repeats until the list is empty. showImNotification counts contacts and messages
 * that are unread and posts the notice under id 1008, the id NotificationService cancels on close.
 * Until setContext has run, showImNotification does nothing.
 */
package com.elnenor.socialitylib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;

import java.util.ArrayList;

/**
 * The status-bar notice of unread social chat messages: each new chat message queues an update,
 * and a worker thread shows at most one notice every three seconds, counting the contacts and
 * messages still unread. notificationInfo says which app page the notice opens and its icons.
 */
public class NotificationShowManager {

    /**
     * Public and static so the host can set the page the notice opens, its icons and its title
     * before any notice is shown.
     */
    public static NotificationInfo notificationInfo = new NotificationInfo();

    private static NotificationShowManager notificationShowManager;
    /**
     * Timestamps of pending update requests, shared by callers and the worker thread and locked on
     * itself.
     */
    private final ArrayList<Long> notifyQueen = new ArrayList<>();
    /**
     * True while a worker runs; the worker clears it when it finds the list empty, so the next
     * request starts a new thread.
     */
    private boolean isStarted = false;
    private Context applicationContext;
    private NotificationManager notificationManager;
    /**
     * One builder reused for every notice, so each show overwrites what it set the time before.
     */
    private Notification.Builder builder;

    public static synchronized NotificationShowManager getInstance() {
        if (notificationShowManager == null) {
            notificationShowManager = new NotificationShowManager();
        }
        return notificationShowManager;
    }

    public void setContext(Context context) {
        applicationContext = context;
        notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(applicationContext);
        // From Android O a notice needs a channel; it is created here and the builder bound to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = applicationContext.getString(R.string.notic_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId,
                    applicationContext.getString(R.string.notic_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
    }

    public synchronized void updateImMsgNotification() {
        synchronized (notifyQueen) {
            notifyQueen.add(System.currentTimeMillis());
        }
        // Requests made while the worker runs only join the list and are handled on its next pass.
        if (!isStarted) {
            isStarted = true;
            new Thread(mShowRunnable).start();
        }
    }

    /** Shows the notice of what is unread now; nothing when all is read or there is no context. */
    public void showImNotification() {
        if (applicationContext == null) {
            return;
        }
        // A null chat list means no notice at all.
        MQTTChatMsgDbVerS.ChatListInfo[] chatListInfos = SocialityMQTTChat.getInstance().getChatListNoHello();
        if (chatListInfos == null) {
            return;
        }
        int noReadNum = 0;
        int noReadContacts = 0;
        for (MQTTChatMsgDbVerS.ChatListInfo listInfo : chatListInfos) {
            if (listInfo.unreadMsgCount > 0) {
                noReadContacts++;
                noReadNum += listInfo.unreadMsgCount;
            }
        }
        // With nothing unread no notice is posted; a notice already shown is not cancelled here.
        if (noReadContacts < 1) {
            return;
        }
        // Counts above 99 read "99+": 150 unread messages from 3 contacts give "3个联系人发了99+条消息".
        String str = noReadNum > 99 ? "99+" : String.valueOf(noReadNum);
        builder.setSmallIcon(notificationInfo.stateIcon);
        builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.getResources(), notificationInfo.notifyIcon));
        builder.setTicker("收到" + str + "条消息");
        builder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent();
        // Without both a package and an activity name the intent gets no component.
        if (!TextUtils.isEmpty(notificationInfo.packName) && !TextUtils.isEmpty(notificationInfo.activityName)) {
            intent.setComponent(new ComponentName(notificationInfo.packName, notificationInfo.activityName));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(applicationContext.getString(notificationInfo.appNameResourceId));
        builder.setContentText(noReadContacts + "个联系人发了" + str + "条消息");
        Notification notification = builder.build();
        // Assigning flags replaces whatever build() set; FLAG_AUTO_CANCEL removes the notice once
        // it is tapped.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1008, notification);
    }

    private final Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                long latest;
                synchronized (notifyQueen) {
                    // An empty list ends the thread and clears isStarted so the next request
                    // starts another.
                    if (notifyQueen.isEmpty()) {
                        isStarted = false;
                        return;
                    }
                    latest = notifyQueen.get(notifyQueen.size() - 1);
                }
                showImNotification();
                synchronized (notifyQueen) {
                    ArrayList<Long> done = new ArrayList<>();
                    for (Long time : notifyQueen) {
                        // Every request stamped at or before the newest one seen is done: requests
                        // at 100, 150 and 200 ms lead to one notice and all three are removed.
                        if (time <= latest) {
                            done.add(time);
                        }
                    }
                    notifyQueen.removeAll(done);
                }
                try {
                    // The pause keeps notices to at most one per three seconds; requests arriving
                    // meanwhile wait for the next pass.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
