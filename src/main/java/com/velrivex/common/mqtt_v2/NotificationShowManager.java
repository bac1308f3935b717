package com.velrivex.common.mqtt_v2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.chatlist.NotificationDataUtils;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.ConfigInfo;
import com.garnefen.circle.Configure;

import java.util.ArrayList;

public class NotificationShowManager {

    private static NotificationShowManager notificationShowManager;
    private ArrayList<Long> notifyQueen = new ArrayList();
    private boolean isStarted = false;

    private Context applicationContext;

    NotificationManager notificationManager;
    Notification.Builder builder;

    public static NotificationShowManager getInstance() {
        if(notificationShowManager == null) {
            notificationShowManager = new NotificationShowManager();
        }
        return notificationShowManager;
    }

    public void setContext(Context context) {
        this.applicationContext = context;

        notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(applicationContext);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0 通知 channel
            String CHANNEL_ID = applicationContext.getString(R.string.notic_channel_id);
            String CHANNEL_NAME = applicationContext.getString(R.string.notic_channel_name);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(CHANNEL_ID);

        }
    }

    public synchronized void updateImMsgNotification() {
        Long time = System.currentTimeMillis();
        synchronized(notifyQueen) {
            notifyQueen.add(time);
        }
        startShowNotification();
    }

    //显示im通知栏
    public void showImNotification(boolean hasMsgNoRead) {
        if(!ComunityMQTTChat.getInstance().getLoginApps().isEmpty()||applicationContext==null){
            return;
        }
        
        MQTTChatMsgDbVerS.ChatListInfo[] chatListInfos = ComunityMQTTChat.getInstance().getChatListNoHello();

        if(chatListInfos == null || chatListInfos.length<1) {
            return;
        } else {
            int noReadNum = 0;
            int noReadReleaseNum = 0;
            for(MQTTChatMsgDbVerS.ChatListInfo listInfo : chatListInfos) {
                if(listInfo.unreadMsgCount>0){
                    noReadReleaseNum++;
                    noReadNum +=listInfo.unreadMsgCount;
                }

            }
            if(noReadReleaseNum<1 || noReadNum<1){
                return ;
            }
            NotificationDataUtils.getInstance().setImUnread(noReadNum);

            if(!ComunityMQTTChat.getInstance().getLoginApps().isEmpty()||applicationContext==null){
                return;
            }

            String unreadCountText = "";
            if(noReadNum>99){
                unreadCountText = "99+";
            }else{
                unreadCountText = noReadNum+"";
            }

            String contentText = noReadReleaseNum+"个联系人发了"+unreadCountText+"条消息";

            builder.setSmallIcon(CommunityLayout.notificationInfo.stateIcon);
            builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.getResources(), CommunityLayout.notificationInfo.notifyIcon));
            builder.setTicker("收到"+unreadCountText+"条消息");
            builder.setWhen(System.currentTimeMillis());

            Intent intent = new Intent();
            if(!TextUtils.isEmpty(CommunityLayout.notificationInfo.packName) && !TextUtils.isEmpty(CommunityLayout.notificationInfo.activityName)){
                intent.setComponent(new ComponentName(CommunityLayout.notificationInfo.packName,CommunityLayout.notificationInfo.activityName));
            }

            if(!TextUtils.isEmpty(Community.PROTOCOL_HEADER)){
                intent.setData(Uri.parse(Community.PROTOCOL_HEADER+"://goto?pid=1280191"));
            }
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(applicationContext.getString(CommunityLayout.notificationInfo.appNameResourceId));
            builder.setContentText(contentText);
            Notification notification = builder.build();

            int flag = Notification.FLAG_SHOW_LIGHTS;
            int default_value = Notification.DEFAULT_LIGHTS;
            if (!hasMsgNoRead) {
                ConfigInfo config = Configure.getConfigInfo();
                if (config.boolMsgSound) {
                    default_value = default_value | Notification.DEFAULT_SOUND;
                }
                if (config.boolMsgVibrate) {
                    default_value = default_value | Notification.DEFAULT_VIBRATE;
                }
            }
            notification.defaults = default_value;
            notification.flags = flag | Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1007, notification);
        }

    }

    private Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            while(notifyQueen.size()>0) {
                Long latestTime = -1l;
                synchronized(notifyQueen) {
                    latestTime = notifyQueen.get(notifyQueen.size()-1);
                }

                showImNotification(false);

                //移除所有不大于latestTime的时间戳
                synchronized(notifyQueen) {
                    ArrayList<Long> list = new ArrayList();
                    for(Long time : notifyQueen) {
                        if(time<=latestTime) {
                            list.add(time);
                        }
                    }
                    notifyQueen.removeAll(list);
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isStarted = false;
        }
    };

    private void startShowNotification() {
        if(!isStarted) {
            new Thread(mShowRunnable).start();
            isStarted = true;
        }
    }

}
