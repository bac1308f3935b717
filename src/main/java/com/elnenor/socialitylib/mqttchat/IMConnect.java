/*
 * Brings up the MQTT chat client for a logged-in user and keeps it connected; a subclass supplies
 * the context, login state, logout, notification settings and IM user info through the abstract
 * hooks. init copies notification settings into two static holders. connetIM does the heavy work
 * on a new thread: it fetches an IM token from the server and points the chat client at per-user
 * storage. It then installs callbacks for image upload, video compression, forced offline and
 * background messages, connects, prunes local chats against the server's user lists and starts a
 * timer that retries the connection. Video compression crosses a bound service, matching requests
 * to results by a timestamp id kept in videoCompCallbacks, and diconnectIM stops the timer and
 * logs the client out on another thread.
 */
package com.elnenor.socialitylib.mqttchat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.socialitylib.ICompCallback;
import com.elnenor.socialitylib.IVideoCompInterface;
import com.elnenor.socialitylib.aliyun.AliYunData;
import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mqtt.ImTokenInfo;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.notification.IMNotificationPresenter;
import com.elnenor.socialitylib.notification.NotificationInfo;
import com.elnenor.socialitylib.notification.NotificationService;
import com.elnenor.socialitylib.notification.NotificationShowManager;
import com.elnenor.socialitylib.notification.UnreadUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.TelephoneyUtils;
import com.elnenor.socialitylib.util.Utils;
import com.taltabex.mqtt.BaseMQTTChatVerS;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.taltabex.mqtt.entity.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public abstract class IMConnect {


    /**
     * Plain holder for the value returned by getIMUserInfo; only nickName is read here, as a
     * fallback connect name when no user name is saved.
     */
    public static class IMUserInfo {
        public String uid;
        public String nickName;
        public String token;
        public String refresh_token;
    }

    /**
     * Retry timer and its task; startCheckIMConnectState cancels and replaces both together, so
     * repeated calls leave a single schedule per instance.
     */
    private Timer t;
    private TimerTask tt;
    /**
     * Static, so connect attempts from every IMConnect instance run one at a time; the
     * connected/connecting check made inside it keeps a second attempt from configuring the client
     * while the first is still working.
     */
    private static final Object sConnectLock = new Object();
    /**
     * override
     * <p>
     * getAppContext
     * getShildIds
     * isLogin()
     * imLogout()
     * getNotificationInfo();
     */

    public void init() {

        // Without notification info nothing is copied, and both holders keep whatever settings
        // they had.
        NotificationInfo notificationInfo = getNotificationInfo();
        if (notificationInfo == null)
            return;

        // Copied field by field into the presenter's static settings; appCode goes only to the
        // presenter, the show manager gets the other five fields.
        IMNotificationPresenter.notificationInfo.appCode = notificationInfo.appCode;
        IMNotificationPresenter.notificationInfo.packName = notificationInfo.packName;
        IMNotificationPresenter.notificationInfo.activityName = notificationInfo.activityName;
        IMNotificationPresenter.notificationInfo.appNameResourceId = notificationInfo.appNameResourceId;
        IMNotificationPresenter.notificationInfo.notifyIcon = notificationInfo.notifyIcon;
        IMNotificationPresenter.notificationInfo.stateIcon = notificationInfo.stateIcon;
        NotificationShowManager.notificationInfo.packName = getNotificationInfo().packName;
        NotificationShowManager.notificationInfo.activityName = getNotificationInfo().activityName;
        NotificationShowManager.notificationInfo.appNameResourceId = getNotificationInfo().appNameResourceId;
        NotificationShowManager.notificationInfo.notifyIcon = getNotificationInfo().notifyIcon;
        NotificationShowManager.notificationInfo.stateIcon = getNotificationInfo().stateIcon;
    }


    /**
     * The synchronized modifier only guards starting the thread and is released at once, so the
     * real serialization is sConnectLock inside run.
     */
    public synchronized void connetIM() {

        // Not logged in: no thread is started and nothing is set up.
        if (!isLogin())
            return;


        new Thread(new Runnable() {
            @Override
            public void run() {

                synchronized (sConnectLock) {
                if (SocialityMQTTChat.getInstance().isConnected() || SocialityMQTTChat.getInstance().isConnecting()) {
                    return;
                }
                Log.v("mqttstate", "connetIM");
                SocialityMQTTChat mqttChat = SocialityMQTTChat.getInstance();
                // Blocking network call made on this worker thread; on failure it yields null or
                // an empty string, and that value is passed to setIMToken as is.
                String refreshToken = getComplateIMTokenFromServer(getAppContext());
                mqttChat.setIMToken(refreshToken);
                // Chat data goes under a private app directory, in one subdirectory named by the
                // saved user id.
                String path = getAppContext().getDir("SocialityIM", Context.MODE_PRIVATE).toString();
                mqttChat.setDbDir(path + File.separator + Configure.getUserId(getAppContext()));
                mqttChat.setChatImageDownloadDir(Utils.getSdcardPath() + Constant.PATH_CHATREC);

                mqttChat.setFileMsgCallback(new BaseMQTTChatVerS.FileMsgCallback() {
                    @Override
                    public void onUploadFile(String[] path, BaseMQTTChatVerS.FileUploadCallback callback) {
                        AliyunUploadManager.MultiUploadData data = new AliyunUploadManager.MultiUploadData();
                        data.files = new ArrayList<>();
                        data.scene = "chat";
                        // With two or more paths the first two (original and scaled image) are
                        // uploaded; with one path only path[0] is. Every entry is marked type 2.
                        if (path.length > 1) {
                            AliYunData.AliyunUploadPhotoResultInfo orgImg = new AliYunData.AliyunUploadPhotoResultInfo();
                            orgImg.type = 2;
                            orgImg.imgPath = path[0];
                            data.files.add(orgImg);

                            AliYunData.AliyunUploadPhotoResultInfo scaleImg = new AliYunData.AliyunUploadPhotoResultInfo();
                            scaleImg.type = 2;
                            scaleImg.imgPath = path[1];
                            data.files.add(scaleImg);
                        } else {
                            AliYunData.AliyunUploadPhotoResultInfo orgImg = new AliYunData.AliyunUploadPhotoResultInfo();
                            orgImg.type = 2;
                            orgImg.imgPath = path[0];
                            data.files.add(orgImg);
                        }

                        AliyunUploadManager.asyncPostMultiFilesToAliyunVerIM(getAppContext(), data, new AliyunUploadManager.MutliUploadListener() {
                            @Override
                            public void onProgress(long cumulative, long cumulativeTotal, int index, int cumulativeTotalIndex) {
                                // Only the byte counts are forwarded; the per-file indexes are
                                // dropped.
                                callback.onProgress(cumulative, cumulativeTotal);
                            }

                            @Override
                            public void onFail() {
                                callback.onFailure();
                            }

                            @Override
                            public void onSuccess() {
                                // Each upload entry gives one full URL and one thumbnail URL at
                                // the same index, read back from the same entry objects once the
                                // upload reports success; two uploaded files give two-element
                                // arrays.
                                String[] orgImgUrls = new String[data.files.size()];
                                String[] scaleImgUrls = new String[data.files.size()];
                                for (int i = 0; i < orgImgUrls.length; i++) {
                                    orgImgUrls[i] = data.files.get(i).portfolioUrl;
                                    scaleImgUrls[i] = data.files.get(i).thumbUrl;
                                }
                                callback.onSuccess(orgImgUrls, scaleImgUrls);
                            }
                        });
                    }
                });

                // The service is both started and bound: starting keeps it running apart from the
                // binding, and binding hands the binder to mServiceConnection, which registers the
                // result callback.
                Intent intent = new Intent(getAppContext(), VideoCompService.class);
                getAppContext().startService(intent);
                intent = new Intent(getAppContext(), VideoCompService.class);
                getAppContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

                mqttChat.setVideoMsgCallback(new BaseMQTTChatVerS.VideoMsgCallback() {
                    @Override
                    public void onCompVideo(String s, BaseMQTTChatVerS.VideoCompCallback videoCompCallback) {
                        // Compression is requested only for an existing file while the app is in
                        // the foreground; a background request fails at once through the callback.
                        if (!TextUtils.isEmpty(s) && new File(s).exists()) {
                            if (Utils.isAppForeground(getAppContext())) {
                                // The current millisecond time serves as the request id: it is
                                // stored with the callback and sent as the "id" extra, and
                                // onFinish looks callbacks up by the id it receives.
                                long ti = System.currentTimeMillis();
                                synchronized (videoCompCallbacks) {
                                    videoCompCallbacks.put(ti, videoCompCallback);
                                }
                                Intent intent = new Intent(getAppContext(), VideoCompService.class);
                                intent.setAction("video_comp");
                                intent.putExtra("id", ti);
                                intent.putExtra("video_path", s);
                                getAppContext().startService(intent);
                            } else
                                videoCompCallback.onFailure();
                        } else {
                            if (videoCompCallback != null)
                                videoCompCallback.onFailure();
                        }
                    }
                });

                // Lets the client fetch a fresh token on demand and rebuild its user info from the
                // saved id and name.
                mqttChat.setmCustomMqttCallback(new BaseMQTTChatVerS.CustomMqttCallback() {
                    @Override
                    public String getImToken() {
                        return getComplateIMTokenFromServer(getAppContext());
                    }

                    @Override
                    public UserInfo getUserInfo() {
                        UserInfo info = new UserInfo();
                        info.user_id = Configure.getUserId(getAppContext());
                        info.nick_name = Configure.getUserName(getAppContext());
                        info.app_type = "client";
                        info.device_type = "android";
                        info.device_token = TelephoneyUtils.getIMEI(getAppContext());
                        return info;
                    }
                });

                mqttChat.setMainOutsideReceiveListener(new BaseMQTTChatVerS.OnReceiveListener() {
                    @Override
                    public void onForceOffline() {
                        // Logout runs on the main thread after 50 ms and only if the user is still
                        // logged in, so a logout already done elsewhere is not repeated.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.v("mqttstate", "app offline");
                                if (isLogin()) {
                                    imLogout();
                                }
                            }
                        }, 50);
                    }

                    @Override
                    public void onReceivedMsg(MQTTChatMsgVerS msg) {
                    }

                    @Override
                    public void onReceivedHistoryMsg(MQTTChatMsgVerS[] msgs) {
                    }
                });

                // This listener raises chat notifications for messages that arrive while
                // connected.
                mqttChat.addBackgroundMsgReceiveListener(mBackgroundMsgReceiveListener);

                IMUserInfo imUserInfo = getIMUserInfo();
                String userName = Configure.getUserName(getAppContext());
                // With no saved name the profile is fetched asynchronously and saved for later;
                // this connect uses imUserInfo.nickName meanwhile, and if that is empty too, the
                // user id, e.g. user id "42" with no names connects with nick name "42".
                if (TextUtils.isEmpty(userName)) {
                    getSociaUserInfoAndSetUserInfo(getAppContext());
                    userName = imUserInfo.nickName;
                }

                UserInfo info = new UserInfo();
                info.user_id = Configure.getUserId(getAppContext());
                info.nick_name = TextUtils.isEmpty(userName) ? info.user_id : userName;
                info.app_type = "client";
                info.device_type = "android";
                info.device_token = TelephoneyUtils.getIMEI(getAppContext());

                // After connecting, local chats are pruned against the server with blocking calls
                // on this thread, then the notification manager gets the context and unread counts
                // are refreshed.
                mqttChat.connectServer(getAppContext(), Configure.getUserId(getAppContext()), info);
                updateChatUserDatabase();
                NotificationShowManager.getInstance().setContext(getAppContext());

                UnreadUtils.getInstance().updateImUnread();
                // The notification service restart is posted to the main thread and only happens
                // while the app is in the foreground.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.isAppForeground(getAppContext())) {
                            Intent intent = new Intent(getAppContext(), NotificationService.class);
                            intent.putExtra("start_service", "restart");
                            getAppContext().startService(intent);
                        }
                    }
                });

                // Starts the periodic check that reconnects if this connection drops or fails.
                startCheckIMConnectState();
                }
            }
        }).start();
    }


    /**
     * Fetches two server user lists, the waiting list and the already-matched list, with blocking
     * calls and merges them. A null body, an IO error or any other exception in either call ends
     * the method before anything is deleted.
     */
    private void updateChatUserDatabase() {
        // Both requests post this same user id and access token.
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", Configure.getUserId(getAppContext()));
            object.put("access_token", Configure.getAccessToken(getAppContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ArrayList<EngagementListModel.UserInfo> userInfos = null;

        Call<BaseModel<EngagementListModel>> call = RetrofitFactory.getInstance(getAppContext()).getApiService().postWaitEngagementList2(ApiHelper.getPostParams(object));
        try {
            BaseModel<EngagementListModel> engagementListModelBaseModel = call.execute().body();
            if (engagementListModelBaseModel == null) {
                return;
            }
            EngagementListModel model = engagementListModelBaseModel.getData();

            // Any failure here, including a null data model, ends the update without deleting
            // anything.
            userInfos = model.models;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            return;
        }


        call = RetrofitFactory.getInstance(getAppContext()).getApiService().postAlreadyMatchList2(ApiHelper.getPostParams(object));
        try {
            BaseModel<EngagementListModel> engagementListModelBaseModel = call.execute().body();
            if (engagementListModelBaseModel == null) {
                return;
            }
            EngagementListModel model = engagementListModelBaseModel.getData();
            // The second list is appended onto the first list's collection; if the first had no
            // models, the second list is used alone.
            if (userInfos != null) {
                userInfos.addAll(model.models);
            } else {
                userInfos = model.models;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            return;
        }

        // Local chats with users no longer in either server list get their records deleted
        if (userInfos != null) {
            MQTTChatMsgDbVerS.ChatListInfo[] chatListInfos = SocialityMQTTChat.getInstance().getChatListNoHello();
            List<MQTTChatMsgDbVerS.ChatListInfo> dbUserList = new ArrayList<>(Arrays.asList(chatListInfos));
            // Local chats that match a server user are gathered and removed from dbUserList,
            // leaving only unmatched ones. An empty server list skips this step, so every local
            // chat is deleted; e.g. local chats A, B, C against server users [B] leave A and C to
            // be deleted.
            if (userInfos.size() > 0) {
                List<MQTTChatMsgDbVerS.ChatListInfo> deleteUserList = new ArrayList<>();
                if (dbUserList != null && dbUserList.size() > 0) {
                    for (MQTTChatMsgDbVerS.ChatListInfo dbUser : dbUserList) {
                        for (EngagementListModel.UserInfo serverUser : userInfos) {
                            if (dbUser.userId.equals(serverUser.user_id)) {
                                deleteUserList.add(dbUser);
                                break;
                            }
                        }
                    }
                    dbUserList.removeAll(deleteUserList);
                }
            }
            if (dbUserList.size() > 0) {
                for (MQTTChatMsgDbVerS.ChatListInfo info : dbUserList) {
                    // Records are deleted under app type "client", the same value the connect code
                    // sends as app_type.
                    SocialityMQTTChat.getInstance().deleteAllMsgRecord(info.userId, "client");
                }
            }
        }
    }

    /**
     * Requests the profile's user_info attribute with the token added by Utils.getParamsWithToken,
     * on the IO scheduler, with the result handled on the main thread. A non-empty nickname is
     * saved and pushed to the chat client as new user info; a missing nickname or a failed request
     * changes nothing.
     */
    public void getSociaUserInfoAndSetUserInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray info_attr = new JSONArray("['user_info']");
            jsonObject.put("info_attr", info_attr);
            jsonObject = Utils.getParamsWithToken(jsonObject, context);

            RetrofitFactory.getInstance(context).getApiService().getUserInfo(ApiHelper.getGetParams(jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MineInfo>() {

                @Override
                protected void onSuccess(BaseModel<MineInfo> model) throws Exception {
                    MineInfo mineInfo = model.getData();
                    if (mineInfo == null || mineInfo.user_info == null || TextUtils.isEmpty(mineInfo.user_info.nickname))
                        return;
                    Configure.setUserName(getAppContext(), mineInfo.user_info.nickname);
                    UserInfo info = new UserInfo();
                    info.user_id = Configure.getUserId(getAppContext());
                    info.nick_name = mineInfo.user_info.nickname;
                    info.app_type = "client";
                    info.device_type = "android";
                    info.device_token = TelephoneyUtils.getIMEI(getAppContext());
                    SocialityMQTTChat.getInstance().setUserInfo(info);
                }

                @Override
                protected void onFailure(MineInfo mineInfo, int errCode, String message) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Blocking network call; Android rejects network work on the main thread, so this must be
     * called from a worker thread, as the connect thread and the retry timer do.
     */
    public static String getComplateIMTokenFromServer(Context context) {
        JSONObject jsonObject = null;
        try {


            Log.v("mqttconnet", "getComplateIMTokenFromServer--->" + Configure.getUserId(context));
            jsonObject = new JSONObject();
            jsonObject.put("user_id", Configure.getUserId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<BaseModel<ImTokenInfo>> call = RetrofitFactory.getInstance(context).getApiService().getImToken(ApiHelper.getGetParams(Utils.getParamsWithToken(jsonObject, context)));
        try {
            BaseModel<ImTokenInfo> imTokenInfoBaseModel = call.execute().body();
            // Returns null when the body or its data is missing and an empty string after any
            // exception; otherwise a JSON string with access_token, expire, identify and
            // access_key.
            if (imTokenInfoBaseModel == null || imTokenInfoBaseModel.getData() == null)
                return null;

            JSONObject object = new JSONObject();
            object.put("access_token", imTokenInfoBaseModel.getData().access_token);
            object.put("expire", imTokenInfoBaseModel.getData().expire_in);
            object.put("identify", imTokenInfoBaseModel.getData().identify);
            object.put("access_key", imTokenInfoBaseModel.getData().access_key);
            return object.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Once bound, registers callback with the compression service; a RemoteException is only
     * logged.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            IVideoCompInterface compInterface = IVideoCompInterface.Stub.asInterface(iBinder);
            try {
                compInterface.addListener(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    /**
     * Pending compression requests keyed by the millisecond id from onCompVideo; always touched
     * inside a synchronized block, since the AIDL callback arrives on a binder thread.
     */
    private HashMap<Long, BaseMQTTChatVerS.VideoCompCallback> videoCompCallbacks = new HashMap<>();
    private ICompCallback callback = new ICompCallback.Stub() {
        @Override
        public void onFinish(long id, int state, String outPath, boolean b) throws RemoteException {
            // The id comes from the service; an id that onCompVideo did not put in this map is
            // ignored.
            BaseMQTTChatVerS.VideoCompCallback callback;
            synchronized (videoCompCallbacks) {
                callback = videoCompCallbacks.get(id);
            }
            if (callback == null)
                return;
            // Success requires a non-empty output path to an existing file; the state and boolean
            // arguments are not consulted.
            if (TextUtils.isEmpty(outPath) || !new File(outPath).exists())
                callback.onFailure();
            else
                callback.onSuccess(outPath);
        }

        @Override
        public void onProgress(long id, int progress, int max) throws RemoteException {
        }
    };

    private BaseMQTTChatVerS.OnReceiveListener mBackgroundMsgReceiveListener = new BaseMQTTChatVerS.OnReceiveListener() {
        @Override
        public void onForceOffline() {

        }

        @Override
        public void onReceivedMsg(MQTTChatMsgVerS msg) {

            if (msg != null) {

                // The check runs on the main thread; only chat messages update the notification,
                // other types are ignored.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (MQTTChatMsgVerS.isChatMsg(msg))
                            NotificationShowManager.getInstance().updateImMsgNotification();
                    }
                });
            }
        }

        @Override
        public void onReceivedHistoryMsg(MQTTChatMsgVerS[] msgs) {

            if (msgs != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // One notification update covers the whole batch, so the loop stops at the
                        // first chat message.
                        for (MQTTChatMsgVerS msg : msgs) {
                            Log.d("notifytag", "在线历史type：" + msg.type + " msg_id：" + msg.msg_id);
                            if (MQTTChatMsgVerS.isChatMsg(msg)) {
                                NotificationShowManager.getInstance().updateImMsgNotification();
                                break;
                            }
                        }
                    }
                });
            }

        }
    };

    /**
     * Cancels any earlier timer and task before scheduling. Each run does nothing while connected
     * or connecting; otherwise, given a saved user id and access token, it fetches a token and
     * reconnects only if that token is non-empty, so both null and "" skip the attempt.
     */
    public synchronized void startCheckIMConnectState() {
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
                if (SocialityMQTTChat.getInstance().isConnected() || SocialityMQTTChat.getInstance().isConnecting()) {
                    return;
                }
                Log.v("mqttstate", "time connect");
                String userId = Configure.getUserId(getAppContext());
                String accessToken = Configure.getAccessToken(getAppContext());
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken)) {
                    String refreshToken = getComplateIMTokenFromServer(getAppContext());
                    if (!TextUtils.isEmpty(refreshToken)) {
                        SocialityMQTTChat.getInstance().setIMToken(refreshToken);
                        SocialityMQTTChat.getInstance().checkAndConnectServer();
                    }
                }
            }
        };
        try {
            t = new Timer();
            // First check 10 seconds after scheduling, then every 60 seconds; Timer runs the task
            // on its own background thread, where the blocking token request is allowed.
            t.schedule(tt, 10 * 1000, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling the Timer ends all its future runs; tt is left for the next
     * startCheckIMConnectState to replace.
     */
    public void stopCheckIMConnectState() {
        if (t != null) {
            t.cancel();
            t = null;
        }
    }

    /**
     * On a new thread, stops the retry timer first so it does not start a new connection, then
     * logs the client out and, in the foreground, tells the notification service to close; any
     * Throwable is caught and logged.
     */
    public void diconnectIM() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    stopCheckIMConnectState();
                    SocialityMQTTChat.getInstance().logoutMqtt();
                    if (Utils.isAppForeground(getAppContext())) {
                        Intent intent = new Intent(getAppContext(), NotificationService.class);
                        intent.putExtra("start_service", "close");
                        getAppContext().startService(intent);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Called on the main thread 50 ms after a forced offline, and only while isLogin is true.
     */
    protected abstract void imLogout();

    public static void showKickLogoutDlg(final Context context) {

    }

    /**
     * Checked before connetIM does anything and again before the forced-offline logout.
     */
    protected abstract boolean isLogin();

    protected abstract String[] getShildIds();

    /**
     * Used for every service start and bind, storage path, preference read and network factory
     * lookup in this class.
     */
    protected abstract Context getAppContext();

    /**
     * Read by init; a null result skips all notification setup.
     */
    protected abstract NotificationInfo getNotificationInfo();

    @Deprecated
    protected abstract String getAppPath();

    /**
     * Read in the connect thread only when no user name is saved; its nickName then becomes the
     * connect name.
     */
    protected abstract IMUserInfo getIMUserInfo();

}
