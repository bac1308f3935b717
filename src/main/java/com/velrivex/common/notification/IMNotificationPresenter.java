/*
 * Runs an MQTT-based IM push client for a notification host and turns incoming messages into
 * system notifications. start spawns a thread that checks credentials, fetches a platform token,
 * registers the listener and a token provider, connects, and starts a timer that retries while
 * disconnected. Messages are filtered by topic and age. System notices are posted at once under ID
 * 1008, while chat messages are queued and one worker thread posts an aggregated notice under ID
 * 1007 at most every three seconds. stop and disconnect cancel the timer, detach the listener and
 * disconnect on another thread, and stop also blanks the stored login record.
 */
package com.velrivex.common.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.mqtt.MqttLoginHelper;
import com.velrivex.common.mqtt.MqttManager;
import com.velrivex.utils.CommonUtils;
import com.taltabex.client.callback.MessageListener;
import com.taltabex.client.callback.MessageProvider;
import com.taltabex.client.model.ImMessage;
import com.taltabex.client.model.ImRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IMNotificationPresenter extends NotificationHost.PresenterBase {

    /**
     * Static, so every presenter and the service share it. It supplies the provider authority, the
     * title and icon resources and the IM module setting, and it is read at notification time.
     */
    public static NotificationConfig config = new NotificationConfig();

    /**
     * Null until setCredentials runs. hasCredentials and every token fetch dereference it, so
     * setCredentials must be called before start.
     */
    Credentials credentials;

    public class Credentials {
        public String userId;
        public String accessToken;

        Credentials(String userId, String accessToken, String extra) {
            this.userId = userId;
            this.accessToken = accessToken;
        }
    }

    private Timer refreshTimer;
    private TimerTask refreshTask;

    public void setCredentials(String userId, String accessToken, String extra) {
        this.credentials = new Credentials(userId, accessToken, extra);
    }

    /**
     * On an intent with action "logout" it cancels the retry timer and disconnects, but unlike
     * stop it leaves the stored login record as it is.
     */
    public class SocialImServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "logout".equals(intent.getAction())) {
                disconnect();
            }
        }
    }

    SocialImServiceBroadcastReceiver socialReceiver = new SocialImServiceBroadcastReceiver();    //定义广播

    // 消息队列, 包括未处理的消息, 以及消息的时间戳
    private ArrayList<ImMessage> pendingMessages = new ArrayList<ImMessage>();
    /**
     * Holds one entry per queued chat message: the wall-clock milliseconds at queueing. The worker
     * drains this list, and its size, not that of pendingMessages, decides when the worker exits.
     */
    private ArrayList<Long> pendingTimestamps = new ArrayList<Long>();

    /**
     * True while a notify worker runs. It is read and changed only while the pendingTimestamps
     * lock is held, so at most one worker exists at a time.
     */
    private boolean notifying = false;

    Context context;

    public IMNotificationPresenter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    void start() {
        // Repeated start calls are ignored while an earlier start thread is still running.
        initMqtt();
    }

    @Override
    void stop() {
        // The timer is cancelled first so the 30-second retry cannot reconnect after the
        // disconnect below.
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        // 清空保存的登录信息
        clearNoticeRecord();

        if (mqttListener != null) {
            MqttManager.getInstance().removeMessageListener(mqttListener);
        }
        // 断网操作放到后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread so the caller, such as the service's onStartCommand on the
                // main thread, does not wait on the network disconnect.
                MqttManager.getInstance().disconnect();
            }
        }).start();
    }
    /**
     * Inserts _id 1 with empty user ID, token and extra through the provider at the same URI the
     * service reads credentials from on start. It is skipped when no authority is configured, and
     * provider errors are printed and ignored.
     */
    private void clearNoticeRecord(){
        String authority = config.providerAuthority;
        if(!TextUtils.isEmpty(authority)) {
            Uri uri = Uri.parse("content://" + authority + "/notice_ser");
            ContentValues values = new ContentValues();
            values.put("_id", 1);
            values.put("userid", "");
            values.put("accesstoken", "");
            values.put("extra", "");

            try {
                context.getContentResolver().insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Guards initMqtt against overlapping runs. The start thread resets it when it gives up or
     * finishes.
     */
    boolean initialized = false;

    private void initMqtt() {
        if (initialized) return;
        initialized = true;
        android.util.Log.v("servicetag", "service initMqtt");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If no session is connected, the listener and the old session are dropped before
                // a fresh connect. A connected session is left in place.
                if (!MqttManager.getInstance().isConnected()) {
                    MqttManager.getInstance().removeMessageListener(mqttListener);
                    MqttManager.getInstance().disconnect();
                }
                // Missing user ID or token ends the attempt: the guard is reset and stop blanks
                // the stored record and disconnects.
                if (!hasCredentials()) {
                    initialized = false;
                    stop();
                    return;
                }
                String platToken = MqttLoginHelper.fetchToken(context,
                        credentials.userId, credentials.accessToken);
                // A null or empty token skips setToken but still goes on to register and connect.
                // The exact string "205" instead ends the attempt, as missing credentials do.
                if ((platToken != null && !TextUtils.isEmpty(platToken))) {
                    if ("205".equals(platToken)) {
                        initialized = false;
                        stop();
                        return;
                    } else {
                        MqttManager.getInstance().setToken(platToken);
                    }
                }

                // 加mqtt监听器
                MqttManager.getInstance().addMessageListener(mqttListener);
                // 加token提供者
                MqttManager.getInstance().setTokenProvider(new MessageProvider() {
                    @Override
                    public String getToken() {
                        // Lets MqttManager fetch a fresh token on its own with the same stored
                        // credentials. getRequest supplies none.
                        return MqttLoginHelper.fetchToken(context,
                                credentials.userId, credentials.accessToken);
                    }

                    @Override
                    public ImRequest getRequest() {
                        return null;
                    }
                });

                // Connects under the user ID. Afterwards, chat messages queued by an earlier
                // session are dropped and the retry timer is restarted.
                MqttManager.getInstance().connect(context, credentials.userId, 60);
                synchronized (pendingMessages) {
                    pendingMessages.clear();
                }
                startHeartbeat();
                // The guard is cleared only after the timer is set up, so a start call made during
                // this thread is ignored and cannot race it.
                initialized = false;
            }
        }).start();

    }

    /**
     * Requires credentials to be set. It is called from both the start thread and the timer
     * thread.
     */
    private boolean hasCredentials() {
        return !TextUtils.isEmpty(credentials.userId) && !TextUtils.isEmpty(credentials.accessToken);
    }

    /**
     * Any earlier timer and task are replaced so only one retry schedule exists. The first run is
     * 10 s after scheduling, then every 30 s: scheduled at t=0, it runs at 10 s, 40 s, 70 s. Each
     * run does nothing while MqttManager is connecting or connected. Otherwise it repeats the
     * credential and token checks of initMqtt and reconnects.
     */
    public void startHeartbeat() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (MqttManager.getInstance().isConnecting() || MqttManager.getInstance().isConnected()) {
                    return;
                }
                // stop cancels this timer from inside its own task, which Timer permits, so no
                // later run happens.
                if (!hasCredentials()) {
                    stop();
                    return;
                }
                String platToken = MqttLoginHelper.fetchToken(context,
                        credentials.userId, credentials.accessToken);
                // Here connect is only reached with a non-empty token other than "205". A null or
                // empty token leaves the session down until the next run.
                if ((platToken != null && !TextUtils.isEmpty(platToken))) {
                    if ("205".equals(platToken)) {
                        stop();
                        return;
                    } else {
                        MqttManager.getInstance().setToken(platToken);
                        MqttManager.getInstance().connect(context, credentials.userId, 60);
                    }
                }

            }
        };
        refreshTimer = new Timer();
        refreshTimer.schedule(refreshTask, 10000, 30000);
    }

    /**
     * Works like stop but keeps the stored login record, so a later service start can reconnect
     * with it.
     */
    public void disconnect() {
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (mqttListener != null) {
            MqttManager.getInstance().removeMessageListener(mqttListener);
        }
        // 断网操作放到后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                MqttManager.getInstance().disconnect();
            }
        }).start();
    }

    /**
     * Passes a message on when getTopics is empty, or when its extra names a topic under
     * spec/client/. onComplete does nothing.
     */
    private MessageListener mqttListener = new MessageListener() {
        @Override
        public void onMessage(ImMessage imMessage) {
            if(MqttManager.getInstance().getTopics().isEmpty() || isSpecClientMessage(imMessage)) {
                handleMessage(imMessage);
            }
        }

        @Override
        public void onMessages(ImMessage[] imMessages) {
            for (ImMessage imMessage : imMessages) {
                if(MqttManager.getInstance().getTopics().isEmpty() || isSpecClientMessage(imMessage)) {
                    handleMessage(imMessage);
                }
            }
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Parses extra as a JSON object and returns true only when its "topic" string starts with
     * "spec/client/", e.g. {"topic":"spec/client/42"}. Malformed JSON is printed and counts as
     * false.
     */
    private boolean isSpecClientMessage(ImMessage msg){
        if (msg != null && !TextUtils.isEmpty(msg.extra)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(msg.extra);
                if(jsonObject.has("topic")){
                    String topic = jsonObject.getString("topic");
                    if(!TextUtils.isEmpty(topic) && topic.startsWith("spec/client/")){
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Drops messages without a pushType or more than two days old. Times are in seconds, so a
     * message sent 172801 s ago is dropped. Only "android_notify" continues: "system_notify" is
     * shown at once, and chat messages are queued unless an IM module is configured and the app is
     * in the foreground.
     */
    private void handleMessage(ImMessage message) {
        if (message == null || TextUtils.isEmpty(message.pushType)) {
            return;
        }
        long now = System.currentTimeMillis()/1000;
        // 超过2天无效
        if ((now-message.time) > 2*24*3600) {
            return;
        }
        if (message.pushType.equals("android_notify")) {
            // 系统消息
            if (message.type.equals("system_notify")) {
                showSystemNotification(message);
            }
            // 如果IM模块在前台, 则不列入通知列表中
            else if(!TextUtils.isEmpty(config.imModule) && CommonUtils.isAppInForeground(context)) {
                // Chat messages are not queued while imModule is set and the app is in the foreground.
                return;
            }
            // 收到消息
            else if (message != null && isChatMessage(message)) {
                queueMessage(message);
            }
        }
    }

    private boolean isChatMessage(ImMessage message) {
        // A chat message is one from "client" whose type is one of the ten listed. Any other
        // sender or type produces no notification.
        return message != null && "client".equals(message.from) && ((message.type.equals("custom") ||
                message.type.equals("video") ||
                message.type.equals("tips") ||
                message.type.equals("sysmsg") ||
                message.type.equals("text") ||
                message.type.equals("image") ||
                message.type.equals("sound") ||
                message.type.equals("file") ||
                message.type.equals("heart") ||
                message.type.equals("gift")));
    }

    /**
     * Posts under the fixed ID 1008, so a newer system notice replaces the older one. Empty
     * content posts nothing. extra may carry a type and a uri. The article, thread and visit
     * types, and one specific uri, are redirected to the fixed link that chat notices use. The
     * resulting uri becomes the intent data. Without a type, no data is set even if extra has a
     * uri.
     */
    private void showSystemNotification(ImMessage message) {
        if (TextUtils.isEmpty(message.content)) {
            return;
        }
        String type = null;
        String uri = null;
        if (!TextUtils.isEmpty(message.extra)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message.extra);
                type = jsonObject.has("type") ? jsonObject.getString("type") : null;
                uri = jsonObject.has("uri") ? jsonObject.getString("uri") : null;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String notifyText = message.content;

        Intent intent = new Intent();
        intent.setAction(context.getApplicationInfo().packageName + ".action.community.openLink");
        if (!TextUtils.isEmpty(type)) {
            // 普通类型的消息, 跳转到首页
            if ("article".equals(type) || "thread".equals(type) || "visit".equals(type)) {
                uri = "sns://goto?type=inner_app&pid=1000000&open_tab_key=3";// 首页
            }
            if(!TextUtils.isEmpty(uri) && "sns://goto?type=inner_app&pid=1280143".equals(uri)){
                uri = "sns://goto?type=inner_app&pid=1000000&open_tab_key=3";// 首页
            }
            if (!TextUtils.isEmpty(uri)) {
                intent.setData(Uri.parse(uri));
            }
        }

        Notification.Builder builder = new Notification.Builder(context);

        // Android O and later require a channel. This ID matches the channel NotificationService
        // creates in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(context.getString(R.string.notic_channel_id));
        }

        builder.setContentTitle(context.getString(config.titleRes)).setContentText(notifyText).setTicker(notifyText);
        builder.setShowWhen(true).setWhen(System.currentTimeMillis());
        // Request code 0 with FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent and
        // creates a new one, so the tap always carries this intent's data.
        builder.setAutoCancel(true).setOngoing(false).setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

        builder.setSmallIcon(config.smallIconRes)
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.largeIconRes));
        // 设置文本的大小显示
        Notification.BigTextStyle style = new Notification.BigTextStyle();
        style.bigText(notifyText);
        builder.setStyle(style);

        builder.setAutoCancel(true);

        final Notification notification = builder.build();

        getCallback().showNotification(1008, notification);
    }

    // 将消息放在消息队列中, 等待合并推送
    private void queueMessage(ImMessage message) {
        // Each message adds one timestamp and tries to start the worker under the
        // pendingTimestamps lock. The worker holds the same lock when it exits, so a message that
        // arrives as the worker finishes still gets a worker.
        synchronized (pendingMessages) {
            pendingMessages.add(message);
        }
        if (pendingMessages.size() >= 1) {
            Long timestamp = System.currentTimeMillis();
            synchronized (pendingTimestamps) {
                pendingTimestamps.add(timestamp);
                startNotifyThread();
            }
        }
    }

    /**
     * Each pass reads the newest timestamp, posts one aggregated notice for every pending message,
     * removes the timestamps up to that one and sleeps 3 s. pendingMessages is cleared only in
     * initMqtt, so counts accumulate: 3 messages and then 2 more during the sleep make the second
     * pass show 5.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            // 循环处理通知, 直至消息队列中不再有消息
            while (pendingTimestamps.size() > 0) {
                Long timestamp = null;
                // 取得最新处理的消息对应的时间戳
                synchronized (pendingTimestamps) {
                    timestamp = pendingTimestamps.get(pendingTimestamps.size() - 1);
                }
                // 推送通知
                showAggregatedNotification();
                // 清空时间戳
                synchronized (pendingTimestamps) {
                    ArrayList<Long> timestampsToRemove = new ArrayList<Long>();
                    for (Long t : pendingTimestamps) {
                        // Comparing with <= keeps timestamps added after the newest one was read,
                        // and those cause another pass.
                        if (t <= timestamp) {
                            timestampsToRemove.add(t);
                        }
                    }
                    pendingTimestamps.removeAll(timestampsToRemove);
                }
                // 等待3秒
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 处理完消息队列, 退出线程
            synchronized (pendingTimestamps) {
                // The flag is cleared under the lock, and this re-check starts a new worker for
                // timestamps added after the loop last saw an empty list.
                notifying = false;
                if (pendingTimestamps.size() > 0) {
                    startNotifyThread();
                }
            }
        }
    };

    // 启动处理消息队列的线程
    private void startNotifyThread() {
        // Callers hold the pendingTimestamps lock, which keeps this check and the flag update
        // together.
        if (!notifying) {
            new Thread(notifyRunnable).start();
            notifying = true;
        }
    }

    /**
     * Counts all pending messages and their distinct non-empty sender IDs, and posts nothing when
     * no sender is named. With one sender, it shows the first pending message's content. With
     * more, it shows counts: 3 senders and 120 messages give "3个联系人发了99+条消息" with the ticker
     * "收到99+条消息". It always posts under ID 1007, replacing the previous chat notice.
     */
    private void showAggregatedNotification() {
        // 未读条数
        int unReadCount;
        // 获取未读会话
        ArrayList<String> senders = new ArrayList();
        String firstContent = null;
        // A snapshot is taken under the lock so queueMessage can keep adding while the text is
        // built.
        synchronized (pendingMessages) {
            unReadCount = pendingMessages.size();
            for (ImMessage message : pendingMessages) {
                senders.add(message.senderId);
            }
            if (unReadCount > 0) {
                firstContent = pendingMessages.get(0).content;
            }
        }
        // 处理重复的会话
        ArrayList<String> noDupSenders = new ArrayList<String>();
        for (String sender : senders) {
            if (!TextUtils.isEmpty(sender) && !noDupSenders.contains(sender)) {
                noDupSenders.add(sender);
            }
        }
        int senderCount = noDupSenders.size();

        if (senderCount == 0) {
            return;
        }

        String notifyText, tickerText;
        // 一个用户发送消息, 显示第一条消息内容
        if (senderCount == 1) {
            notifyText = firstContent;
            tickerText = notifyText;
        }
        // 多个用户发送消息, 显示联系人数和消息数
        else {
            String unreadCountStr = "";
            if (unReadCount > 99) {
                unreadCountStr = "99+";
            } else {
                unreadCountStr += unReadCount;
            }
            notifyText = senderCount + "个联系人发了" + unreadCountStr + "条消息";
            tickerText = "收到" + unreadCountStr + "条消息";
        }
        Intent intent = new Intent();
        intent.setAction(context.getApplicationInfo().packageName + ".action.community.openLink");
        intent.setData(Uri.parse("sns://goto?type=inner_app&pid=1000000&open_tab_key=3"));// 首页

        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(context.getString(R.string.notic_channel_id));
        }
        builder.setContentTitle(context.getString(config.titleRes)).setContentText(notifyText).setTicker(tickerText);
        builder.setShowWhen(true).setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true).setOngoing(false).setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT));
        builder.setSmallIcon(config.smallIconRes)
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.largeIconRes));

        Notification.BigTextStyle style = new Notification.BigTextStyle();
        style.bigText(notifyText);
        builder.setStyle(style);

        builder.setAutoCancel(true);

        final Notification notification = builder.build();

        getCallback().showNotification(1007, notification);
    }
}
