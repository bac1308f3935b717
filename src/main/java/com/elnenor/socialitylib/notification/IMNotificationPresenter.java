/*
 * Keeps a background MQTT connection open for the logged-in user and turns incoming messages into
 * system notifications that are handed to the MVP view. `initMqtt` runs on a worker thread: it
 * fetches a token, registers `receiveListener`, connects, then starts a Timer that reconnects when
 * the link drops. Received messages pass through the enable checks into `showNotificationV2`.
 * System pushes are shown at once; chat messages are added to `mMsgs`, and a timestamp goes onto
 * `notifyQueen`. A single drain thread posts one summary per round, at most every 3 seconds. One
 * shared `Notification.Builder` is reused for every notification.
 */
package com.elnenor.socialitylib.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.mqttchat.IMConnect;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.socialcenter.SocialConstant;
import com.elnenor.socialitylib.util.Configure;
import com.taltabex.mqtt.BaseMQTTChatVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.taltabex.mqtt.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IMNotificationPresenter extends NotificationContract.Presenter {
    SocialImServiceBroadcastReceiver imServiceBroadcastReceiver = new SocialImServiceBroadcastReceiver();
    Context context;

    /**
     * The builder is created once here and reused by both show methods. On Android O and later it
     * must carry a channel id, which is read from a string resource.
     */
    public IMNotificationPresenter(Context context) {
        super(context);
        this.context = context;
        mBuilder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(context.getString(R.string.notic_channel_id));
        }
    }
    /**
     * Timer and task for the periodic reconnect check; both are replaced on every
     * `startCheckIMConnectTimer` call.
     */
    private Timer t;
    private TimerTask tt;

    public static final String KEY_APP_TYPE = "app_type";
    public static final String ACTION_LOGOUT = "logout";
    private Notification.Builder mBuilder;
    /**
     * Static, so every presenter reads the same app name and icon ids when labelling
     * notifications.
     */
    public static NotificationInfo notificationInfo = new NotificationInfo();
    /**
     * All chat messages received since the last `initMqtt`; it is guarded by this object's monitor
     * and is never trimmed by `showIMNotify`.
     */
    private ArrayList<MQTTChatMsgVerS> mMsgs = new ArrayList<>();
    /**
     * Timestamps of pending show requests, guarded by the list's own lock; the drain thread
     * consumes them.
     */
    private ArrayList<Long> notifyQueen = new ArrayList<>();
    /**
     * True while a drain thread is running; it is read and written under the `notifyQueen` lock.
     */
    private boolean isStarted = false;

    @Override
    void connectIM() {
        initMqtt();
    }

    /**
     * Stops the reconnect timer and unregisters the listener, then closes the background
     * connection off the calling thread.
     */
    @Override
    void diconnectIM() {
        if (t != null) {
            t.cancel();
            t = null;
        }
        if (receiveListener != null) {
            SocialityMQTTChat.getInstance().removeBackgroundMsgReceiveListener(receiveListener);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocialityMQTTChat.getInstance().closeBGMqtt();
            }
        }).start();
    }


    /**
     * Keeps overlapping `initMqtt` calls from starting a second worker; it is cleared on every
     * exit path of the worker.
     */
    boolean initing = false;

    private void initMqtt() {
        if (initing)
            return;
        initing = true;

        Log.v("servicetag", "service initMqtt");

        new Thread(new Runnable() {
            @Override
            public void run() {

                // An existing background connection is torn down before reconnecting, unless a
                // connection attempt is already in progress.
                if (!SocialityMQTTChat.getInstance().isConnecting()) {
                    SocialityMQTTChat.getInstance().removeBackgroundMsgReceiveListener(receiveListener);
                    SocialityMQTTChat.getInstance().closeBGMqtt();
                }
                // Without both a user id and an access token, the worker disconnects instead of
                // connecting.
                if (!checkLogin()) {
                    initing = false;
                    diconnectIM();
                    return;
                }
                String complateIMTokenFromServer = IMConnect.getComplateIMTokenFromServer(context);
                // The token is replaced only when the server returns a non-empty one; otherwise
                // the previously set token stays.
                if (complateIMTokenFromServer != null && !TextUtils.isEmpty(complateIMTokenFromServer)) {
                    SocialityMQTTChat.getInstance().setIMToken(complateIMTokenFromServer);
                }

                SocialityMQTTChat.getInstance().addBackgroundMsgReceiveListener(receiveListener);
                // Lets the MQTT layer fetch a fresh token on demand, as the Chinese note says an
                // old one may have expired.
                SocialityMQTTChat.getInstance().setmCustomMqttCallback(new BaseMQTTChatVerS.CustomMqttCallback() {
                    @Override
                    public String getImToken() {
                        // 可能是过期了,重新获取
                        return IMConnect.getComplateIMTokenFromServer(context);
                    }

                    @Override
                    public UserInfo getUserInfo() {
                        return null;
                    }
                });
                SocialityMQTTChat.getInstance().connectServerReveiceBgMsg(context, Configure.getUserId(context), 60);
                // Clearing under the monitor means summary counts restart from zero for each new
                // connection.
                synchronized (IMNotificationPresenter.this) {
                    if (mMsgs != null)
                        mMsgs.clear();
                }
                startCheckIMConnectTimer();
                initing = false;
            }
        }).start();
    }

    /**
     * Returns true only when both the stored user id and the access token are non-empty.
     */
    private boolean checkLogin() {
        String userId = Configure.getUserId(context);
        String accessToken = Configure.getAccessToken(context);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
            return false;
        }
        return true;
    }


    public void startCheckIMConnectTimer() {
        // The old timer and task are cancelled first so that only one checker runs at a time.
        if (t != null) {
            t.cancel();
            t = null;
        }
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        tt = new TimerTask() {
            @Override
            public void run() {
                // Acts only when the client is neither connected nor connecting. A logged-out user
                // is disconnected, and a reconnect is attempted only once a non-empty token is
                // obtained.
                if (!SocialityMQTTChat.getInstance().isConnected() && !SocialityMQTTChat.getInstance().isConnecting()) {
                    if (!checkLogin()) {
                        diconnectIM();
                        return;
                    }
                    String complateIMTokenFromServer = IMConnect.getComplateIMTokenFromServer(context);
                    if (complateIMTokenFromServer != null && !TextUtils.isEmpty(complateIMTokenFromServer)) {
                        SocialityMQTTChat.getInstance().setIMToken(complateIMTokenFromServer);
                        SocialityMQTTChat.getInstance().connectServerReveiceBgMsg(context, Configure.getUserId(context), 60);
                    }
                }
            }
        };
        t = new Timer();
        //延时10000ms后每30000ms检查一次连接
        t.schedule(tt, 10000, 30000);
    }


    /**
     * Notifications are raised only when `getLoginApps()` is empty and every enable check passes.
     * History messages are tested one by one under the same rule.
     */
    private BaseMQTTChatVerS.OnReceiveListener receiveListener = new BaseMQTTChatVerS.OnReceiveListener() {
        @Override
        public void onReceivedMsg(MQTTChatMsgVerS msg) {
            if (SocialityMQTTChat.getInstance().getLoginApps().isEmpty() && checkNoticEnable()) {
                showNotificationV2(msg);
            }
        }

        @Override
        public void onReceivedHistoryMsg(MQTTChatMsgVerS[] msgs) {
            for (MQTTChatMsgVerS msg : msgs) {
                if (SocialityMQTTChat.getInstance().getLoginApps().isEmpty() && checkNoticEnable()) {
                    showNotificationV2(msg);
                }
            }
        }

        @Override
        public void onForceOffline() {
        }
    };


    /**
     * Performs the same teardown as `diconnectIM`: timer off, listener removed, connection closed
     * on a new thread.
     */
    public void closeMqtt() {
        if (t != null) {
            t.cancel();
            t = null;
        }
        if (receiveListener != null) {
            SocialityMQTTChat.getInstance().removeBackgroundMsgReceiveListener(receiveListener);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocialityMQTTChat.getInstance().closeBGMqtt();
            }
        }).start();

    }

    /**
     * Needs the system permission for notifications plus both stored app-level switches; any one
     * being off suppresses all notifications.
     */
    private boolean checkNoticEnable() {
        boolean enable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        boolean appNoticEnable = Configure.getAPPNoticeState(context);
        boolean dateNoticEnable = Configure.getDateNoticeState(context);
        return enable && appNoticEnable && dateNoticEnable;
    }

    /**
     * Only messages of type "android_notify" are handled. "system_notify" is shown immediately.
     * Other kinds are dropped when `packName` is set and this code runs in the main process;
     * otherwise they must also pass the chat-type check.
     */
    private void showNotificationV2(MQTTChatMsgVerS msg) {
        if (msg == null || TextUtils.isEmpty(msg.type))
            return;
        if (msg.type.equals("android_notify")) {
            if (msg.andr_type.equals("system_notify"))
                showSystemNoification(msg);
            else {
                if (!TextUtils.isEmpty(notificationInfo.packName)) {
                    if (isMainProcessRunning())
                        return;
                }
                if (msg != null) {
                    if (checkAndroidNotifyChatMsgType(msg))
                        showImNoification(msg);
                }
            }
        }
    }

    /**
     * Accepts a message only when it is addressed to "client" and its `andr_type` is one of the
     * listed chat kinds.
     */
    private boolean checkAndroidNotifyChatMsgType(MQTTChatMsgVerS msg) {
        if (msg != null) {
            if (msg != null && "client".equals(msg.to)) {
                if (msg.andr_type.equals("custom") || msg.andr_type.equals("video") ||
                        msg.andr_type.equals("tips") || msg.andr_type.equals("sysmsg") || msg.andr_type.equals("text") ||
                        msg.andr_type.equals("image") || msg.andr_type.equals("sound") || msg.andr_type.equals("file") ||
                        msg.andr_type.equals("heart") || msg.andr_type.equals("gift"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns true when an entry has this process's pid and a name equal to the package name,
     * which is the default process name.
     */
    private boolean isMainProcessRunning() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * A missing or unparsable "uri" in the addon JSON leaves the link null, and the notification
     * is still shown without it.
     */
    private synchronized void showSystemNoification(MQTTChatMsgVerS msg) {
        if (TextUtils.isEmpty(msg.andr_content))
            return;
        String andr_content = msg.andr_content;
        String linkUrl = null;

        if (!TextUtils.isEmpty(msg.andr_addon)) {
            try {
                JSONObject addonJsonObj = new JSONObject(msg.andr_addon);
                if (addonJsonObj.has("uri")) {
                    linkUrl = addonJsonObj.getString("uri");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent notificationIntent = new Intent();
        notificationIntent.setAction(context.getApplicationInfo().packageName + ".sociality.action.open_social_page");
        if (!TextUtils.isEmpty(linkUrl))
            notificationIntent.putExtra(SocialConstant.PUT_LINK, linkUrl);


        mBuilder.setContentTitle(context.getString(notificationInfo.appNameResourceId))
                .setContentText(andr_content)
                .setTicker(andr_content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        mBuilder.setOngoing(false);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending intent, so
        // tapping opens only the newest link.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent)
                .setSmallIcon(notificationInfo.stateIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationInfo.notifyIcon));
        // The flags combine by bitwise OR: sound on and vibration off gives DEFAULT_SOUND only,
        // and both off gives 0.
        int defaults = 0;
        if (Configure.getSoundState(context))
            defaults |= Notification.DEFAULT_SOUND;
        if (Configure.getVibrateState(context))
            defaults |= Notification.DEFAULT_VIBRATE;
        mBuilder.setDefaults(defaults);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(andr_content);
        mBuilder.setStyle(bigTextStyle);

        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.build();

        getMvpView().showNotification(notification);
    }

    /**
     * The message is stored first, then a timestamp is queued. The drain thread is started under
     * the same queue lock that it later uses to reset `isStarted`.
     */
    private void showImNoification(MQTTChatMsgVerS msg) {
        synchronized (this) {
            mMsgs.add(msg);
        }
        if (mMsgs == null || mMsgs.size() < 1)
            return;
        Long time = System.currentTimeMillis();
        synchronized (notifyQueen) {
            notifyQueen.add(time);
            //避免挤压
            startShowNotification();
        }
    }

    /**
     * IM顶部挤压
     */
    private void startShowNotification() {
        // Called only while `notifyQueen` is locked, so at most one drain thread is started.
        if (!isStarted) {
            Thread t = new Thread(mShowRunnable);
            t.start();
            isStarted = true;
        }
    }

    /**
     * Each round takes the newest timestamp, posts one summary, removes every timestamp at or
     * below it, then sleeps 3000 ms. For example, stamps 100 and 200 queued before a round produce
     * one notification. A stamp of 300 added during `showIMNotify` survives to the next round.
     */
    private Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            while (notifyQueen.size() > 0) {
                Long start = null;
                synchronized (notifyQueen) {
                    start = notifyQueen.get(notifyQueen.size() - 1);
                }

                showIMNotify();
                synchronized (notifyQueen) {
                    ArrayList<Long> removes = new ArrayList<>();
                    for (Long next : notifyQueen) {
                        if (next <= start) {
                            removes.add(next);
                        }
                    }
                    notifyQueen.removeAll(removes);
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared so the next message starts a new drain thread. A stamp queued after the
            // loop check starts one here.
            synchronized (notifyQueen) {
                isStarted = false;
                if (notifyQueen.size() > 0)
                    startShowNotification();
            }
        }

    };

    /**
     * Counts every stored message and every distinct non-empty sender; with no named sender,
     * nothing is posted.
     */
    private synchronized void showIMNotify() {
        int count = mMsgs.size();
        ArrayList<String> senders = new ArrayList<>();
        for (MQTTChatMsgVerS msg : mMsgs) {
            senders.add(msg.sender);
        }
        ArrayList<String> usArray = new ArrayList<>();

        for (String sender : senders) {
            if (!TextUtils.isEmpty(sender)) {
                if (!usArray.contains(sender))
                    usArray.add(sender);
            }
        }
        int useCount = usArray.size();

        if (useCount == 0) {
            return;
        }
        String content;
        String tip;
        // One sender shows the first stored message's text. Several senders show a summary: 3
        // senders and 120 messages give "3个联系人发了99+条消息", with ticker "收到99+条消息".
        if (useCount == 1) {
            content = mMsgs.get(0).andr_content;
            tip = content;
        } else {
            String m;
            if (count > 99)
                m = "99+";
            else
                m = count + "";
            content = useCount + "个联系人发了" + m + "条消息";
            tip = "收到" + m + "条消息";
        }

        Intent notificationIntent = new Intent();
        notificationIntent.setAction(context.getApplicationInfo().packageName + ".sociality.action.open_social_page");
        // Every chat summary opens the same inner-app page through a fixed link, whatever the
        // messages say.
        String pid = ActivityTables.Acticity_EngagementList;
        notificationIntent.putExtra(SocialConstant.PUT_LINK, "mrs://goto?type=inner_app&pid=" + pid);


        mBuilder.setContentTitle(context.getString(notificationInfo.appNameResourceId))
                .setContentText(content)
                .setTicker(tip)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        mBuilder.setOngoing(false);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent)
                .setSmallIcon(notificationInfo.stateIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationInfo.notifyIcon));
        int defaults = 0;
        if (Configure.getSoundState(context))
            defaults |= Notification.DEFAULT_SOUND;
        if (Configure.getVibrateState(context))
            defaults |= Notification.DEFAULT_VIBRATE;
        mBuilder.setDefaults(defaults);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(content);
        mBuilder.setStyle(bigTextStyle);

        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.build();

        getMvpView().showNotification(notification);
    }

    public class SocialImServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored before the logout action is compared.
            String action = intent != null ? intent.getAction() : null;
            if (action == null)
                return;
            if (ACTION_LOGOUT.equals(action)) {
            }
        }
    }


}
