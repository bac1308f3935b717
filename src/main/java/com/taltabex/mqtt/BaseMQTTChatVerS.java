/*
 * Client side of an MQTT chat service: connectServer registers the user over HTTP and opens an
 * MQTTConnection, while connectServerReveiceBgMsg opens a background connection without
 * registering. REST helpers sign params with a seconds timestamp and post them through
 * httpToServer to URLs that getJointHost extends with fields of the JSON imToken. Outgoing
 * messages are stored, uploaded through app callbacks if needed, and posted by sendMsgWithoutFile.
 * Incoming payloads are parsed by stringToMsg, filtered, stored, dispatched on the main looper and
 * acknowledged through a queue that a worker thread drains. mSender, mDbDir and the hosts are
 * static and shared by all instances.
 */
package com.taltabex.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.taltabex.mqtt.entity.UserInfo;
import com.taltabex.mqtt.utils.ProtocolFormatUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import cn.garmevio.system.StubHost;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state covers the MQTT connection, the listener lists, group subscriptions and the
 * acknowledgement queue. The static fields are shared, so a second instance reads and changes the
 * same sender, directories and host strings.
 */
public class BaseMQTTChatVerS {

    /**
     * Lets the app hand over a fresh token and user info on demand. checkAndConnectServer reads
     * both. The token-refresh wrapper installed when a connection is created calls getImToken and
     * stores the answer in imToken.
     */
    public static interface CustomMqttCallback {
        String getImToken();

        UserInfo getUserInfo();
    }

    /**
     * One receive registration. A null or empty filter accepts every message. Otherwise the filter
     * is compared with stat_id for state messages, with peer for group and chat room messages, and
     * with sender for the rest and for history batches.
     */
    private class ReceiveListenerInfo {
        public OnReceiveListener listener;
        public String            filter;
    }

    /**
     * Capacity of each per-source queue of recently acknowledged peer_seq values kept by
     * deleteServerMsg.
     */
    private static int PEER_SEQ_QUEUE_SIZE = 100;

    /**
     * Keyed by the "to/peer" source id, or by an andr_addon topic on the background path. It is
     * static, so it is shared by all instances and survives reconnects. It is a plain HashMap,
     * changed from the receive callbacks.
     */
    private static HashMap<String, Queue<Long>> peerSeqQueueMap = new HashMap<String, Queue<Long>>();

    // 用户的db目录
    private static String                  mDbDir;
    // 图片下载目录
    private static String                  mImageDir;
    // 录音下载目录
    private static String                  mVoiceDir;
    /**
     * Current client id. It is static because the static stringToMsg needs it to set owntype and
     * deleteSender. It is also sent as user_id in many requests and compared with senders to drop
     * own group echoes.
     */
    private static String                  mSender;
    // 消息接收监听器
    private ArrayList<ReceiveListenerInfo> mReceiveListenerInfos = new ArrayList<ReceiveListenerInfo>();
    // 网络连接事件监听器
    private ArrayList<MQTTConnection.ConnectListener> mConnectListeners = new ArrayList<MQTTConnection.ConnectListener>();
    // 主进程监听器
    private OnReceiveListener              mMainOutsideReceiveListener;
    // 后台事件监听
    private ArrayList<OnReceiveListener>   onBgMsgReceiverListeners = new ArrayList<OnReceiveListener>();

    /**
     * Base hosts start without a scheme; the constructor prepends http or https. Each API call
     * appends one of the path constants below and passes the result to getJointHost. The WIFI
     * variant is used when MQTTConnection.getNetworkType returns 1.
     */
    private static String API_HOST     = "://im-api.imchat.example";
    private static String API_WIFI_HOST = "://im-api-wifi.imchat.example";
    private static String SEND_HOST    = "://im-send.imchat.example";
    private static String SEND_WIFI_HOST = "://im-send.imchat.example";
    /**
     * Path of the message sender endpoint, appended to SEND_HOST or SEND_WIFI_HOST in
     * sendMsgWithoutFile.
     */
    private static String SENDER_HOST = "/imcore/sender";
    private static String GET_HISTORY_HOST = "/chatlog/getChatlog";
    private static String SENDER_VALIDATE_HOST = "/message/senderValidate";
    private static String GET_MESSAGE_SEND_COUNT_HOST = "/message/getMessageSendCount";
    private static String ADD_SHIELD_USER_HOST = "/lexicon/addShieldUser";
    private static String DELETE_SHIELD_USER_HOST = "/lexicon/deleteShieldUser";
    private static String ADD_SHIELD_HOST = "/client/addShield";
    private static String REMOVE_SHIELD_HOST = "/client/removeShield";
    private static String REMOVE_CHATLIST_MEMBER_HOST = "/chatlog/removeChatlistMember";
    private static String GET_CHATLIST_HOST	 = "/chatlog/getChatlist";
    private static String GET_LAST_READ_MSGID_HOST    = "/client/getLastReadMessageID";
    private static String REMOVE_CHATLOG      = "/chatlog/removeChatlog";
    private static String SET_USER_INFO_HOST = "/client/setUserInfo";
    private static String LOGOUT_HOST = "/client/logout";
    private static String ADD_GROUP_NOTIFY_HOST = "/group/addGroupNotify";
    private static String REMOVE_GROUP_NOTIFY_HOST = "/group/addGroupNotify";

    /**
     * Sent as app_type, peer_type or shield_type in the requests built here. setUserInfo is the
     * exception: it sends userInfo.app_type.
     */
    public final static String APP_TYPE_CLIENT = "client";

    /**
     * Set to true by logoutMqtt and closeBGMqtt, and back to false when a connect starts. While it
     * is true, registration retries stop, the acknowledgement worker stops, and the network
     * receiver and checkAndConnectServer do nothing.
     */
    private boolean         mClosed                    = false;
    /**
     * After one successful setUserInfo, connectToSetUserInfo returns true without a request.
     * Nothing in this class sets it back to false.
     */
    private boolean         mIsSetUserInfo             = false;
    private CustomMqttCallback mCustomMqttCallback;
    /**
     * Broker URIs, passed in pairs to the MQTTConnection constructor. The on-hosts are used by
     * connectServer and checkAndConnectServer, and the off-hosts by connectServerReveiceBgMsg.
     */
    public static String CONNECT_SERVER_HOST  = "ssl://im-on.imchat.example:3883";
    public static String CONNECT_SERVER_WIFI_HOST  = "ssl://im-on-wifi.imchat.example:3883";
    public static String CONNECT_SERVER_BG_HOST  = "ssl://im-off.imchat.example:4883";
    public static String CONNECT_SERVER_WIFI_BG_HOST  = "ssl://im-off-wifi.imchat.example:4883";

    /**
     * The last array passed to subGroupChat, replaced on each call rather than merged.
     * checkGroupId and getChatListNoHello test group ids against it.
     */
    private String[]      subGroupChatIds          ;
    /**
     * A JSON string. getJointHost reads identify, expire, access_key and access_token from it, and
     * the login handlers compare its access_key. When it is empty, getJointHost returns null and
     * every HTTP call fails.
     */
    private String        imToken;
    private Context       mContext                   = null;
    /**
     * Guards connectServer and checkAndConnectServer against running twice at once, and keeps the
     * network receiver from reconnecting meanwhile. Each exit path has to clear it.
     */
    private boolean       connectingServer           = false;
    
    /**
     * Pending acknowledgements as "sourceId:peer_seq". All access is inside synchronized
     * (mMsgIdDelList); notifyDelMsg fills it and mMsgDelRunnable drains it.
     */
    private ArrayList<String> mMsgIdDelList = new ArrayList<String>();
    /**
     * Created and registered by the first connectServer call, and unregistered by closeBGMqtt.
     */
    private NetworkBroadcastReceiver mReceiver;

    /**
     * Stores the token for later getJointHost calls. A connection that already exists keeps the
     * token it was built with, except that checkAndConnectServer pushes the current value into it.
     */
    public void setIMToken(String token) {
        imToken = token;
    }

    /**
     * 设置用户db存放的目录 在调用任何db操作前先设置,及时返回 如:/data/data/com.xxx.xxx/databases/
     */
    public void setDbDir(String path) {
        // Must be set before connectServer, because updateSendingMsgToSendFail builds new
        // File(mDbDir), and a null path throws NullPointerException.
        mDbDir = path;
    }

    /**
     * 设置用户下载图片目录
     */
    public void setChatImageDownloadDir(String path) {
        // getLocalCacheFile concatenates this directory directly with the file name, and creates
        // the directory if it is missing.
        mImageDir = path;
    }

    /**
     * Foreground login: it checks the input, registers the user over HTTP, clears stale sending
     * states, then connects with mSender as client id. It returns false for an overlapping call,
     * an empty clientId, a null userInfo or a failed registration. It returns true at once when
     * already connected under the same id. It does blocking network I/O and sleeps, so it cannot
     * run on the main thread.
     */
    public boolean connectServer(Context context, String clientId, UserInfo userInfo) {
        if (connectingServer) {
            return false;
        }
        // The flag is raised before the first check. Every early return below has to lower it
        // again, or later calls and the network receiver would be refused.
        connectingServer = true;
        mContext = context;
        if (TextUtils.isEmpty(clientId)) {
            connectingServer = false;
            return false;
        }
        // The old id is kept because mSender is replaced before userInfo is checked. The reuse
        // test below must compare against the id of the existing connection.
        String previousSender = mSender;
        mSender = clientId;

        if (userInfo == null) {
            connectingServer = false;
            return false;
        }

        // A live connection is reused only when it belongs to the same client. A different
        // clientId falls through and reconnects the existing MQTTConnection object under the new
        // id.
        if (mMQTTConnection != null && mMQTTConnection.isConnected() && clientId.equals(previousSender)) {
            connectingServer = false;
            return true;
        }

        // The connectivity receiver is registered once per instance, on the first call. A failure
        // here is only logged and does not stop the connect.
        try {
            if (mReceiver == null) {
                mReceiver = new NetworkBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mReceiver.registerReceiver(context, filter);
                Log.v("mqttchat", "registerReceiver network");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two registration attempts are made, 2 seconds apart. With the 5-second connect and read
        // timeouts of httpToServer, this can block for about 22 seconds when both attempts time
        // out.
        if (!connectToSetUserInfo(userInfo, 2)) {
            if (!TextUtils.isEmpty(userInfo.nick_name)) {
                nickName = userInfo.nick_name;
            }
            connectingServer = false;
            return false;
        }

        // Clearing the flag lets the acknowledgement worker, registration retries and the network
        // receiver act again.
        mClosed = false;
        boolean connect = false;

        // Messages left at sendStatus 2 by an earlier session are set to 0 (failed) before the new
        // connection starts.
        updateSendingMsgToSendFail();

        try {
            // The connection object is built only once and then reused. Hosts, listeners,
            // keep-alive 10 and the token callback are fixed at that moment, which is why
            // setmCustomMqttCallback has to come first.
            if (mMQTTConnection == null) {
                mMQTTConnection = new MQTTConnection(context, CONNECT_SERVER_HOST, CONNECT_SERVER_WIFI_HOST, imToken);
                mMQTTConnection.setAutoReconnect(true);
                mMQTTConnection.setReceiveListener(mMQTTReceiveListener);
                mMQTTConnection.setConnectListener(mConnectListener);
                mMQTTConnection.setKeepAliveTime(10);
                if (mCustomMqttCallback != null) {
                    // Lets MQTTConnection ask for a new token. The answer is also written to
                    // imToken, so later getJointHost calls use it.
                    mMQTTConnection.setMqttCallback(new MQTTConnection.MqttConnectionCallback() {
                        @Override
                        public String getImToken() {
                            if (mCustomMqttCallback != null) {
                                imToken = mCustomMqttCallback.getImToken();
                                return imToken;
                            }
                            return null;
                        }
                    });
                }
            }
            connect = mMQTTConnection.connectToSever(mSender);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // A failed connect runs logoutMqtt. On its own thread that clears imToken and loginApps,
        // drops the connection and sets mClosed, so a retry needs the token set again.
        if (!connect) {
            logoutMqtt();
        }

        if(connect) {
            Log.v("mqttstate", "connected");
        }
        connectingServer = false;
        return connect;
    }

    /**
     * Background variant. It does no registration and no stale-message cleanup, registers no
     * network receiver and has no connectingServer guard. A new connection uses the background
     * hosts, mBGMQTTReceiveListener and the given keep-alive. A connection object that already
     * exists is reused with whatever hosts and listeners it was built with.
     */
    public boolean connectServerReveiceBgMsg(Context context, String clientId, int keepAliveTime) {

        mContext = context;
        if (TextUtils.isEmpty(clientId)) {
            return false;
        }

        // Here mSender is compared before it is replaced, so the same-client shortcut needs no
        // saved copy.
        if (mMQTTConnection != null && mMQTTConnection.isConnected() && clientId.equals(mSender)) {
            return true;
        }
        mClosed = false;
        mSender = clientId;

        boolean connect = false;
        try {
            if (mMQTTConnection == null) {
                mMQTTConnection = new MQTTConnection(context, CONNECT_SERVER_BG_HOST, CONNECT_SERVER_WIFI_BG_HOST, imToken);
                mMQTTConnection.setAutoReconnect(true);
                mMQTTConnection.setReceiveListener(mBGMQTTReceiveListener);
                mMQTTConnection.setConnectListener(mBgConnectListener);
                mMQTTConnection.setKeepAliveTime(keepAliveTime);
                if (mCustomMqttCallback != null) {
                    mMQTTConnection.setMqttCallback(new MQTTConnection.MqttConnectionCallback() {
                        @Override
                        public String getImToken() {
                            if (mCustomMqttCallback != null) {
                                imToken = mCustomMqttCallback.getImToken();
                                return imToken;
                            }
                            return null;
                        }
                    });
                }
            }

            connect = mMQTTConnection.connectToSever(mSender);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        if (!connect) {
            logoutMqtt();
        }

        if(connect) {
            Log.v("mqttstate", "connected");
        }

        return connect;

    }

    /**
     * 需要在connectServer之前设置，否则不生效
     */
    public void setmCustomMqttCallback(CustomMqttCallback mCustomMqttCallback) {
        // Read only when an MQTTConnection is created and by checkAndConnectServer. Setting it
        // after the first connection does not give that connection a token-refresh callback.
        this.mCustomMqttCallback = mCustomMqttCallback;
    }

    /**
     * build 产生消息的key msgid
     * **/
    public String buildMsgId(){
        // Joins a random double in [0, 10000) with the epoch milliseconds as text. For random 0.25
        // and time 1234567890123, the key is "2500.01234567890123". The length and the position of
        // the decimal point vary with the random value.
        String msgKey = 10000* Math.random()+"";
        msgKey += new Date().getTime();
        return msgKey;
    }

    /**
     * Retries setUserInfo up to connectcount times with 2-second pauses. It stops early when
     * mClosed is set or the sleep is interrupted. A call made while another run is in progress
     * returns false at once. With connectcount 2: attempt 1 fails, count becomes 1, it sleeps;
     * attempt 2 runs, count becomes 2, and the loop ends with that result.
     */
    private boolean connectToSetUserInfo(UserInfo userInfo, int connectcount) {
        if (mIsSetUserInfo) return true;
        if (mSetUserInfoConnecting) return false;
        mSetUserInfoConnecting = true;

        int count = 0;
        boolean success = false;
        while (!success) {
            success = setUserInfo(userInfo);
            count++;
            if (count >= connectcount || mClosed) {
                break;
            }
            if (!success) {
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        mSetUserInfoConnecting = false;
        return success;
    }

    /**
     * True for the duration of a connectToSetUserInfo run.
     */
    boolean mSetUserInfoConnecting = false;

    /**
     * 添加应用的用户信息
     */
    public boolean setUserInfo(UserInfo userInfo) {
        // Builds params from userInfo, leaving out empty fields but always sending the device and
        // environment objects, even when they are empty. With no imToken, getJointHost yields
        // null, httpToServer returns an empty string and the result is false. A top-level code of
        // "0" counts as success and sets mIsSetUserInfo. userInfo must not be null.
        try {
            String host = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + SET_USER_INFO_HOST) : getJointHost(API_HOST + SET_USER_INFO_HOST);
            JSONObject sysparam = new JSONObject();
            if (!TextUtils.isEmpty(userInfo.user_id)) {
                sysparam.put("user_id", userInfo.user_id);
            }
            if (!TextUtils.isEmpty(userInfo.app_type)) {
                sysparam.put("app_type", userInfo.app_type);
            }
            JSONObject deviceJson = new JSONObject();
            if (!TextUtils.isEmpty(userInfo.device_type)) {
                deviceJson.put("type", userInfo.device_type);
            }
            if (!TextUtils.isEmpty(userInfo.device_token)) {
                deviceJson.put("token", userInfo.device_token);
            }
            if (!TextUtils.isEmpty(userInfo.device_machine)) {
                deviceJson.put("machine", userInfo.device_machine);
            }
            sysparam.put("device", deviceJson);

            JSONObject environJson = new JSONObject();
            if (!TextUtils.isEmpty(userInfo.nick_name)) {
                environJson.put("nick_name", userInfo.nick_name);
            }
            sysparam.put("environment", environJson);

            // The timestamp is in seconds. The same value goes into the sign and the time field,
            // so both must come from this one reading.
            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getUserInfoSHA1Sir(sysparam, ts));
            object.put("params", sysparam);

            String requestBody = object.toString();
            String reponse = httpToServer(host, requestBody);
            if (TextUtils.isEmpty(reponse)) return false;

            JSONObject retObj = new JSONObject(reponse);
            // org.json's getString turns a numeric 0 into "0", so this accepts the code as either
            // a number or a string.
            if (retObj.has("code") && (retObj.getString("code").equals("0"))) {
                mIsSetUserInfo = true;
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查TOKEN，没有连接进行连接，已经连接就什么也不干
     */
    public void checkAndConnectServer() {
        // Reconnect path used by the network receiver and other callers. It reuses mContext and
        // mSender from an earlier connectServer, takes a fresh token and user info from
        // mCustomMqttCallback, registers if needed, and connects. It returns silently when closed,
        // busy or connected, or when the callback, token or user info is missing.
        if (mClosed) return;
        if (mContext == null) return;
        if (connectingServer) return;
        connectingServer = true;

        if (TextUtils.isEmpty(mSender)) {
            connectingServer = false;
            return;
        }

        if(mMQTTConnection != null && mMQTTConnection.isConnected()) {
            connectingServer = false;
            return;
        }

        // Cleared first, so a missing callback or an empty answer ends the method instead of
        // reusing an old token.
        imToken = "";
        if (mCustomMqttCallback != null) {
            imToken = mCustomMqttCallback.getImToken();
        }

        if (TextUtils.isEmpty(imToken)) {
            connectingServer = false;
            return;
        }

        UserInfo userInfo = null;
        if (mCustomMqttCallback != null) {
            userInfo = mCustomMqttCallback.getUserInfo();
        }
        if (userInfo == null) {
            connectingServer = false;
            return;
        }

        if (!connectToSetUserInfo(userInfo, 2)) {
            if (!TextUtils.isEmpty(userInfo.nick_name)) {
                nickName = userInfo.nick_name;
            }

            connectingServer = false;
            return;
        }

        mClosed = false;
        boolean connect = false;

        try {
            if (mMQTTConnection == null) {
                mMQTTConnection = new MQTTConnection(mContext, CONNECT_SERVER_HOST, CONNECT_SERVER_WIFI_HOST, imToken);
                mMQTTConnection.setAutoReconnect(true);
                mMQTTConnection.setReceiveListener(mMQTTReceiveListener);
                mMQTTConnection.setConnectListener(mConnectListener);
                // Keep-alive is 60 here versus 10 in connectServer. It applies only when this call
                // creates the connection.
                mMQTTConnection.setKeepAliveTime(60);
                if (mCustomMqttCallback != null) {
                    mMQTTConnection.setMqttCallback(new MQTTConnection.MqttConnectionCallback() {
                        @Override
                        public String getImToken() {
                            if (mCustomMqttCallback != null) {
                                imToken = mCustomMqttCallback.getImToken();
                                return imToken;
                            }
                            return null;
                        }
                    });
                }
            }
            // Pushes the refreshed token into an existing connection as well, so the reconnect
            // does not use the value the connection was built with.
            mMQTTConnection.setIMToken(imToken);
            connect = mMQTTConnection.connectToSever(mSender);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // A failure calls closeMqtt, which keeps mClosed false and keeps the token, so the network
        // receiver can try again. A success replays every group in mGroupChatList.
        if (!connect) {
            closeMqtt();
        } else {
            reSubGroupChat();
        }

        connectingServer = false;
    }

    /**
     * 断开连接
     */
    public boolean logoutMqtt() {

        // Teardown runs on a new thread and the method returns true at once, so mClosed,
        // mMQTTConnection and imToken change some time after the return. Setting mClosed stops the
        // acknowledgement worker and makes the network receiver ignore events, but the receiver
        // stays registered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSocket != null) {
                        mSocket.close();
                        mSocket = null;
                    }

                    if (mMQTTConnection != null && mMQTTConnection.isConnected()) {
                        mMQTTConnection.setAutoReconnect(false);
                        mMQTTConnection.disconnect();
                    }
                    imToken = "";
                    loginApps.clear();
                    mMQTTConnection = null;
                    mClosed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return true;
    }

    /**
     * Reports the result of sendMsg and reSendMsg. onProgress forwards upload progress from
     * FileUploadCallback.
     */
    public static interface SendMsgCallback {

        public void onSuccess(MQTTChatMsgVerS msg);

        public void onFailure(MQTTChatMsgVerS msg);

        public void onProgress(long current, long total);
    }

    /**
     * url and thumbUrl are read by index, in the order of the paths handed to onUploadFile. For
     * video, url[0] is the clip and url[1] the shortcut image. For image, thumbUrl[0] is the
     * thumbnail.
     */
    public static interface FileUploadCallback {

        public void onSuccess(String[] url, String[] thumbUrl);

        public void onFailure();

        public void onProgress(long current, long total);
    }

    /**
     * Supplied by the app. Without it, file messages that still need an upload are not sent and
     * stay at sendStatus 2.
     */
    public static interface FileMsgCallback {

        public void onUploadFile(String[] localPath, FileUploadCallback callback);
    }

    /**
     * Result of a video compression. On success, the path becomes video_path and sending
     * continues; on failure, the message is marked failed.
     */
    public static interface VideoCompCallback {

        public void onSuccess(String path);

        public void onFailure();
    }

    /**
     * Called only when video_path is empty or missing on disk and original_video_path is set.
     */
    public static interface VideoMsgCallback {

        public void onCompVideo(String path, VideoCompCallback callback);
    }

    private FileMsgCallback  mFileMsgCallback;

    /**
     * Stores the message as sending (sendStatus 2, owntype 1) before any network work, keeping the
     * row id in msg.id. Every outcome later updates that row to 1 or 0. A video without an
     * existing video_path is compressed first through videoMsgCallback. For messages without
     * files, the network send runs on the calling thread.
     */
    public void sendMsg(final MQTTChatMsgVerS msg, final SendMsgCallback callback) {

        msg.sendStatus = 2;
        msg.owntype = 1;
        msg.id = MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId);

        if (msg.type.equals("video")) {
            if (TextUtils.isEmpty(msg.video_path) || !new File(msg.video_path).exists()) {
                if (!TextUtils.isEmpty(msg.original_video_path)) {
                    // With no videoMsgCallback, nothing is reported and the row keeps sendStatus 2
                    // until updateSendingMsgToSendFail runs at the next connectServer.
                    if (videoMsgCallback != null) {
                        videoMsgCallback.onCompVideo(msg.original_video_path, new VideoCompCallback() {
                            @Override
                            public void onSuccess(String path) {
                                msg.video_path = path;
                                uploadFileOrSendMsg(msg, callback);
                            }

                            @Override
                            public void onFailure() {
                                if (callback != null) callback.onFailure(msg);
                                msg.sendStatus = 0;
                                MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                            }
                        });
                    }
                } else {
                    if (callback != null) callback.onFailure(msg);
                    msg.sendStatus = 0;
                    MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                }
            } else {
                uploadFileOrSendMsg(msg, callback);
            }
        } else {
            uploadFileOrSendMsg(msg, callback);
        }
    }

    /**
     * Text-like types are sent at once; image, video, sound and file need remote URLs first. An
     * image whose img_url and img_thumb already start with http skips the upload. Otherwise the
     * local paths go to mFileMsgCallback, whose answer fills the URL fields before
     * sendMsgWithoutFile runs. The row is set to 1 on success and 0 on failure.
     */
    private void uploadFileOrSendMsg(final MQTTChatMsgVerS msg, final SendMsgCallback callback) {

        boolean hasFile = msg.type.equals("image") || msg.type.equals("video") || msg.type.equals("sound") || msg.type.equals("file");
        if (!hasFile) {
            if (sendMsgWithoutFile(msg)) {
                msg.sendStatus = 1;
                MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                callback.onSuccess(msg);
            } else {
                msg.sendStatus = 0;
                MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                callback.onFailure(msg);
            }
            return;
        }

        String files[] = null;
        if (msg.type.equals("image")) files = new String[]{msg.img_path};
        if (msg.type.equals("sound")) files = new String[]{msg.sound_path};
        // Two paths for video, the clip and its shortcut image, matched by index in onSuccess
        // below.
        if (msg.type.equals("video")) files = new String[]{msg.video_path, msg.video_shortcut_path};
        if (msg.type.equals("file")) files = new String[]{msg.file_path};

        if (msg.type.equals("image") && !TextUtils.isEmpty(msg.img_url) && msg.img_url.startsWith("http") && !TextUtils.isEmpty(msg.img_thumb) && msg.img_thumb.startsWith("http")) {
            if (sendMsgWithoutFile(msg)) {
                callback.onSuccess(msg);
                msg.sendStatus = 1;
                MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
            } else {
                callback.onFailure(msg);
                msg.sendStatus = 0;
                MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
            }
        } else {
            // With no uploader set, this branch does nothing and the row stays at sendStatus 2.
            if (mFileMsgCallback != null) {
                mFileMsgCallback.onUploadFile(files, new FileUploadCallback() {

                    @Override
                    public void onSuccess(String url[], String thumb[]) {

                        if (msg.type.equals("image")) {
                            msg.img_url = url[0];
                            msg.img_thumb = thumb[0];
                        }
                        if (msg.type.equals("sound")) msg.sound_url = url[0];
                        // For video the uploader has to return at least two URLs, because url[1]
                        // is read as the shortcut.
                        if (msg.type.equals("video")) {
                            msg.video_url = url[0];
                            msg.video_shortcut = url[1];
                        }
                        if (msg.type.equals("file")) msg.file_url = url[0];

                        if (sendMsgWithoutFile(msg)) {
                            callback.onSuccess(msg);
                            msg.sendStatus = 1;
                            MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                        } else {
                            callback.onFailure(msg);
                            msg.sendStatus = 0;
                            MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                        }
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure(msg);
                        msg.sendStatus = 0;
                        MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        callback.onProgress(current, total);
                    }
                });
            }
        }

    }

    /**
     * Resends a message that already has a database row. It follows the sendMsg flow but inserts
     * no new row. time is reset to the current epoch seconds, which is the value serialized as
     * time in the request.
     */
    public void reSendMsg(final MQTTChatMsgVerS msg, final SendMsgCallback callback) {
        msg.sendStatus = 2;
        msg.owntype = 1;
        msg.time = System.currentTimeMillis() / 1000;

        if (msg.type.equals("video")) {
            if (TextUtils.isEmpty(msg.video_path) || !new File(msg.video_path).exists()) {
                if (!TextUtils.isEmpty(msg.original_video_path)) {
                    if (videoMsgCallback != null) {
                        videoMsgCallback.onCompVideo(msg.original_video_path, new VideoCompCallback() {
                            @Override
                            public void onSuccess(String path) {
                                msg.video_path = path;
                                uploadFileOrSendMsg(msg, callback);
                            }

                            @Override
                            public void onFailure() {
                                if (callback != null) callback.onFailure(msg);
                                msg.sendStatus = 0;
                                MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                            }
                        });
                    }
                } else {
                    if (callback != null) callback.onFailure(msg);
                    msg.sendStatus = 0;
                    MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                }
            } else {
                uploadFileOrSendMsg(msg, callback);
            }
        } else {
            uploadFileOrSendMsg(msg, callback);
        }
    }

    /**
     * 屏蔽用户或群
     */
    public boolean addShield(String user_id, String shield_id) {
        // Posts user_id and shield_id, with app_type and shield_type fixed to client. It returns
        // true only for a code of "0"; an empty response, a missing token or a JSON failure gives
        // false.
        try {
            String host = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + ADD_SHIELD_HOST) : getJointHost(API_HOST + ADD_SHIELD_HOST);
            JSONObject sysparam = new JSONObject();
            sysparam.put("user_id", user_id);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("shield_id", shield_id);
            sysparam.put("shield_type", APP_TYPE_CLIENT);
            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getAddShieldSHA1Str(sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(host, requestBody);
            if (TextUtils.isEmpty(reponse)) return false;

            JSONObject retObj = new JSONObject(reponse);
            if (retObj.has("code") && (retObj.getString("code").equals("0"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取消屏蔽用户或群
     */
    public boolean removeShield(String user_id, String shield_id) {
        // Mirror of addShield against the remove endpoint, with its own signing helper and the
        // same success rule.
        try {
            String host = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + REMOVE_SHIELD_HOST) : getJointHost(API_HOST + REMOVE_SHIELD_HOST);
            JSONObject sysparam = new JSONObject();
            sysparam.put("user_id", user_id);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("shield_id", shield_id);
            sysparam.put("shield_type", APP_TYPE_CLIENT);
            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getRemoveShieldSHA1Str(sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(host, requestBody);
            if (TextUtils.isEmpty(reponse)) return false;
            JSONObject retObj = new JSONObject(reponse);
            if (retObj.has("code") && (retObj.getString("code").equals("0"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * Delete a conversation
     *
     * **/
    public boolean removeChatlistMember(String user_id, String member_id, String member_type) {
        // Deletes one conversation on the server, always sending remove_history 1. Same success
        // rule as addShield.
        try {
            String host = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + REMOVE_CHATLIST_MEMBER_HOST) : getJointHost(API_HOST + REMOVE_CHATLIST_MEMBER_HOST);
            JSONObject sysparam = new JSONObject();
            sysparam.put("user_id", user_id);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("member_id", member_id);
            sysparam.put("member_type", member_type);
            sysparam.put("remove_history", 1);
            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getRemoveChatlistMemberSHA1Str(sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(host, requestBody);
            if (TextUtils.isEmpty(reponse)) return false;
            JSONObject retObj = new JSONObject(reponse);
            if (retObj.has("code") && (retObj.getString("code").equals("0"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * remove single chat history - 单条删除历史聊天记录
     * @param user_id 用户ID
     * @param msg_id 消息ID
     * @return true/false
     */
    public boolean removeChatlog(String user_id, String msg_id) {
        // Empty ids are refused before any request. msg_id is sent as a number, so it must hold a
        // decimal int: Integer.valueOf throws NumberFormatException for other text, and only
        // JSONException is caught here.
        if(TextUtils.isEmpty(user_id) || TextUtils.isEmpty(msg_id)) {
            return false;
        }
        try {
            String host = MQTTConnection.getNetworkType(mContext) == 1? getJointHost(API_WIFI_HOST+REMOVE_CHATLOG) : getJointHost(API_HOST+REMOVE_CHATLOG);
            JSONObject sysparam= new JSONObject();
            sysparam.put("user_id", user_id);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("msg_id", Integer.valueOf(msg_id));
            long ts = System.currentTimeMillis()/1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getRemoveChatlogSHA1Str(sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(host, requestBody);
            if(TextUtils.isEmpty(reponse)) return false;
            JSONObject retObj = new JSONObject(reponse);
            if(retObj.has("code") && (retObj.getString("code").equals("0"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 申请获取用户的chat list
     * **/
    public ArrayList<MQTTChatMsgDbVerS.ChatListInfo> getChatlistFromServer(String user_id) {
        // Fetches up to 99 conversations from offset 0 and turns each last_message into a
        // ChatListInfo, without touching the database. Group conversations are keyed by the
        // message's peer, others by lastMsg.userId. An empty response gives null; a JSON failure
        // returns the entries collected so far.
        ArrayList<MQTTChatMsgDbVerS.ChatListInfo> chatlists = new ArrayList<>();
        try {
            String host = MQTTConnection.getNetworkType(mContext) == 1? getJointHost(API_WIFI_HOST+GET_CHATLIST_HOST) : getJointHost(API_HOST+GET_CHATLIST_HOST);
            JSONObject sysparam= new JSONObject();
            sysparam.put("user_id", user_id);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("offset", 0);
            sysparam.put("max_count", 99);
            long ts = System.currentTimeMillis()/1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getChatListSHA1Str(sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(host, requestBody);
            if(TextUtils.isEmpty(reponse)) return null;
            JSONQuery rsq = new JSONQuery(reponse);
            JSONArray jsonRecvList = rsq.getJSONArray("data.list");
            if(jsonRecvList != null) {

                for(int i = 0 ; i < jsonRecvList.length(); i++) {
                    JSONObject object1 = jsonRecvList.getJSONObject(i);
                    JSONQuery msgRsq = new JSONQuery(object1);
                    MQTTChatMsgVerS msg = stringToMsg(msgRsq.getString("last_message"));

                    MQTTChatMsgDbVerS.ChatListInfo chatListInfo = new MQTTChatMsgDbVerS.ChatListInfo();
                    chatListInfo.lastMsg = msg;
                    if("group".equals(chatListInfo.lastMsg.to)) {
                        chatListInfo.chatType = "group";
                        chatListInfo.userId = chatListInfo.lastMsg.peer;
                    } else {
                        chatListInfo.userId = chatListInfo.lastMsg.userId;
                    }

                    chatlists.add(chatListInfo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatlists;
    }

    /**
     * 申请获取用户的chat list 版本一
     * **/
    public ArrayList<MQTTChatMsgVerS> getChatlistFromServerVer1(String user_id) {
        // Like getChatlistFromServer, but it writes to the database. Filtered senders, non-chat
        // types and android-notify messages are skipped, and the rest are marked read. Client
        // messages not already stored are inserted and returned. Group messages are inserted but
        // not returned. It always returns a list, empty on an empty response.
        ArrayList<MQTTChatMsgVerS> chatlists = new ArrayList<>();
        try {
            String host = MQTTConnection.getNetworkType(mContext) == 1? getJointHost(API_WIFI_HOST+GET_CHATLIST_HOST) : getJointHost(API_HOST+GET_CHATLIST_HOST);
            JSONObject sysparam= new JSONObject();
            sysparam.put("user_id", user_id);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("offset", 0);
            sysparam.put("max_count", 99);
            long ts = System.currentTimeMillis()/1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getChatListSHA1Str(sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            Log.d("cgfstag","getChatlist host--->"+GET_CHATLIST_HOST);
            Log.d("cgfstag","getChatlist params--->"+requestBody.toString());
            String reponse = httpToServer(host, requestBody);
            if(TextUtils.isEmpty(reponse)) {
                return chatlists;
            }
            Log.d("cgfstag","getChatlist result--->"+reponse);
            JSONQuery rsq = new JSONQuery(reponse);
            JSONArray jsonRecvList = rsq.getJSONArray("data.list");
            if (jsonRecvList == null) {
                return chatlists;
            }

            for(int i = 0 ; i < jsonRecvList.length(); i++) {
                JSONObject object1 = jsonRecvList.getJSONObject(i);
                JSONQuery msgRsq = new JSONQuery(object1);
                MQTTChatMsgVerS msg = stringToMsg(msgRsq.getString("last_message"));

                //如果是黑名单过滤
                if(checkFilterId(msg.sender)){
                    continue;
                }

                // Only these five types are kept; video is not among them.
                boolean msgTypeIsImagAndText = msg.type.equals("tips") || msg.type.equals("text") || msg.type.equals("image") || msg.type.equals("sound") || msg.type.equals("file");
                if(!msgTypeIsImagAndText) {
                    continue;
                }

                msg.readStatus = 1;
                if(msg.type.equals("sound")) {
                    msg.soundStatus = 0;
                }
                // userId is the conversation partner: the peer for own messages (owntype 1) and
                // the sender for received ones.
                msg.userId = (msg.owntype==1)? msg.peer: msg.sender;
                if(!TextUtils.isEmpty(msg.andr_content) || !TextUtils.isEmpty(msg.andr_goto)) {
                    continue;
                }

                if("client".equals(msg.to)) {
                    msg.userId = (msg.owntype==1)? msg.peer: msg.sender;
                    // Checks for a duplicate by msg_id in the partner's table, so running the sync
                    // again inserts and returns nothing twice.
                    if(MQTTChatMsgDbVerS.exist(mDbDir, msg.userId, msg.to, msg.msg_id)) {
                        continue;
                    }
                    MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId);
                    chatlists.add(msg);
                    try {
                        if(TextUtils.isEmpty(msg.extra)) {
                            continue;
                        }
                        JSONObject extraJson = new JSONObject(msg.extra);
                        // Only received greetings (owntype 2) are copied to tb_hello. The continue
                        // above skips only this extra parsing; the message was already stored and
                        // returned.
                        if(msg.owntype == 2 && extraJson.has("type") && "sayHello".equals(extraJson.getString("type"))){
                            MQTTChatMsgDbVerS.addToTable(msg, mDbDir, "tb_hello");
                        }

                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                } else if("group".equals(msg.to)) {
                    // Group messages are stored under the group id but are not added to the
                    // returned list.
                    msg.userId = msg.peer;
                    if(MQTTChatMsgDbVerS.exist(mDbDir, msg.userId, msg.to, msg.msg_id)) {
                        continue;
                    }

                    MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatlists;
    }

    /**
     * 获取最新已读消息
     * **/
    public String getLastReadMsgId(String peer_id){
        // Returns data.msg_id as text, or null on an empty response or a JSON failure. The user id
        // sent is the current mSender.
        try {
            String httpUrl = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + GET_LAST_READ_MSGID_HOST) : getJointHost(API_HOST + GET_LAST_READ_MSGID_HOST);
            JSONObject sysparam = new JSONObject();
            sysparam.put("user_id", mSender);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("peer_id", peer_id);
            sysparam.put("peer_type", APP_TYPE_CLIENT);

            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getLastReadMsgidSHA1Str(sysparam, ts));
            object.put("params", sysparam);

            String reponse = httpToServer(httpUrl, object.toString());
            if (TextUtils.isEmpty(reponse)) {
                return null;
            }
            JSONQuery jsonQuery = new JSONQuery(reponse);
            return jsonQuery.getString("data.msg_id");

        }catch(JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 关闭敏感词服务
     */
    public boolean closeCheckSensitiveWord(String shield_user_id) {
        // Posts to addShieldUser with library spam for the current mSender. The path string given
        // to getIMSHA1StrBasic repeats the endpoint path and has to change with it. Success is a
        // top-level integer code of 0.
        try {
            String httpUrl = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + ADD_SHIELD_USER_HOST) : getJointHost(API_HOST + ADD_SHIELD_USER_HOST);

            JSONObject sysparam = new JSONObject();
            sysparam.put("user_id", mSender);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("shield_user_id", shield_user_id);
            sysparam.put("shield_type", APP_TYPE_CLIENT);
            sysparam.put("library", "spam");

            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getIMSHA1StrBasic("/lexicon/addShieldUser", sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(httpUrl, requestBody);
            if (TextUtils.isEmpty(reponse)) return false;
            JSONQuery retObj = new JSONQuery(reponse);
            if(retObj.getInt("code") == 0) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 打开敏感词服务
     */
    public boolean openCheckSensitiveWord(String shieid_user_id) {
        // Counterpart using deleteShieldUser with library contact, with the same signing and
        // success rule.
        try {
            String httpUrl = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + DELETE_SHIELD_USER_HOST) : getJointHost(API_HOST + DELETE_SHIELD_USER_HOST);

            JSONObject sysparam = new JSONObject();
            sysparam.put("user_id", mSender);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("shield_user_id", shieid_user_id);
            sysparam.put("shield_type", APP_TYPE_CLIENT);
            sysparam.put("library", "contact");

            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getIMSHA1StrBasic("/lexicon/deleteShieldUser", sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(httpUrl, requestBody);
            if (TextUtils.isEmpty(reponse)) return false;
            JSONQuery retObj = new JSONQuery(reponse);
            if(retObj.getInt("code") == 0) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when code is 0 and the top-level boolean validate is true. pred is
     * forwarded unchanged.
     */
    public boolean senderValidate(String peerId, int pred) {

        try {
            String httpUrl = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + SENDER_VALIDATE_HOST) : getJointHost(API_HOST + SENDER_VALIDATE_HOST);
            JSONObject sysparam = new JSONObject();
            sysparam.put("user_id", mSender);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("peer_id", peerId);
            sysparam.put("peer_type", APP_TYPE_CLIENT);
            sysparam.put("pred", pred);

            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getIMSHA1StrBasic("/message/senderValidate", sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(httpUrl, requestBody);
            if (TextUtils.isEmpty(reponse)) return false;
            JSONQuery retObj = new JSONQuery(reponse);
            if(retObj.getInt("code") == 0 && retObj.getBoolean("validate")) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询发给对方的消息数是否为0
     */
    public boolean getMessageSendCount(String peerId) {

        // Both code and send_count are read from the top level. Any non-zero count, an error code
        // or an empty response gives false.
        try {
            String httpUrl =  MQTTConnection.getNetworkType(mContext) == 1? getJointHost(API_WIFI_HOST+GET_MESSAGE_SEND_COUNT_HOST) : getJointHost(API_HOST+GET_MESSAGE_SEND_COUNT_HOST);
            JSONObject sysparam= new JSONObject();
            sysparam.put("user_id", mSender);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("peer_id", peerId);
            sysparam.put("peer_type", APP_TYPE_CLIENT);

            long ts = System.currentTimeMillis()/1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getIMSHA1StrBasic("/message/getMessageSendCount", sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(httpUrl, requestBody);
            if(TextUtils.isEmpty(reponse)) return false;
            JSONQuery retObj = new JSONQuery(reponse);
            if(retObj.getInt("code") == 0 && retObj.getInt("send_count") == 0) {
                return true;
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 发送HTTPPOST到服务器
     */
    private String httpToServer(String host, String param) {
        // Posts param as the JSON body and returns the whole response text. Any problem gives an
        // empty string: a null host from getJointHost, a timeout, or an HTTP error status, for
        // which getInputStream throws IOException. Every caller here treats an empty string as
        // failure. Connect and read timeouts are 5 seconds each.
        if (host == null || host.length() == 0) return "";
        String response = "";
        DataOutputStream os = null;
        HttpURLConnection connection = null;

        try {
            // Only URLs starting with https get the certificate trust setup. The constructor
            // chooses https when SDK_INT is above 16.
            if(host.startsWith("https")){
                URL url = new URL(host);

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                connection = urlConnection;
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type","application/json");


                // The CA certificate is read from app assets on every HTTPS request. A missing
                // asset throws, and the request returns an empty string.
                String serverCert = "adnonstopcom.crt";
                KeyStore keyStore = null;
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = new BufferedInputStream(mContext.getAssets().open(serverCert));
                Certificate ca;

                try {
                    ca = cf.generateCertificate(caInput);
                    System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                } finally {
                    caInput.close();
                }

                // A fresh key store holding only this certificate, so the trust manager accepts
                // only server chains that lead to it, not the system CAs.
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                //创建一个默认类型的SSLContext，然后有它的factory初始化
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                urlConnection.setSSLSocketFactory(sslSocketFactory);

                urlConnection.setReadTimeout(5 * 1000);
                urlConnection.setConnectTimeout(5 * 1000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // getBytes uses the platform default charset, which is UTF-8 on Android; the
                // response below is decoded the same way.
                os = new DataOutputStream(urlConnection.getOutputStream());
                os.write(param.getBytes());
                os.flush();

                InputStream inStream = urlConnection.getInputStream();
                byte[] buff = readInputStream(inStream);
                response = new String(buff);
                inStream.close();

            }else {
                URL url = new URL(host);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                connection = urlConnection;
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setReadTimeout(5 * 1000);
                urlConnection.setConnectTimeout(5 * 1000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                os = new DataOutputStream(urlConnection.getOutputStream());
                os.write(param.getBytes());
                os.flush();

                InputStream inStream = urlConnection.getInputStream();
                byte[] buff = readInputStream(inStream);
                response = new String(buff);
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The output stream is closed and the connection released even after a failure. The
            // input stream is closed only on the success path.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private String getJointHost(String host, String imToken) throws JSONException {
        if(TextUtils.isEmpty(imToken))
            return null;

        // the "stub.server" setting sends the IM servers' requests to the stand-in server, path kept
        host = StubHost.baseUrl("/im" + host.substring(host.indexOf('/', host.indexOf("://") + 3)), host);
        JSONObject jsonObject = new JSONObject(imToken);
        String identity = jsonObject.getString("identify");
        String mKey = jsonObject.getString("access_key"); // http请求时使用
        String mV = jsonObject.getString("access_token");
        StringBuilder builder = new StringBuilder();
        // Example: the token {"identify":"u1","expire":900,"access_key":"k","access_token":"t"}
        // gives base + "?identify=u1&expire=900&access_key=k&access_token=t".
        builder.append(host)
                .append("?")
                .append("identify=").append(identity)
                .append("&").append("expire=").append(jsonObject.get("expire"))
                .append("&").append("access_key=").append(mKey)
                .append("&").append("access_token=").append(mV);
        return builder.toString();
    }

    /**
     * Reads the current imToken field, so results change as soon as setIMToken,
     * checkAndConnectServer or the token callback replaces it.
     */
    private String getJointHost(String host) throws JSONException {
        return getJointHost(host,imToken);
    }

    /**
     * Returns imToken as it is; a token that is not JSON is only logged.
     */
    private String getIMTokenUsable(){
        String token = imToken;
        try {
            JSONObject jsonObject = new JSONObject(imToken);
            if(jsonObject != null) {
                if (jsonObject.has("expire")) {
                    long expire = Long.valueOf(jsonObject.getString("expire")).longValue();
                }
                long current = System.currentTimeMillis()/1000;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    public String getSender() {
        return mSender;
    }

    public String getDBDir() {
        return mDbDir;
    }

    /**
     * Both state checks return false when no connection object exists, for example after
     * logoutMqtt or closeBGMqtt.
     */
    public boolean isConnecting() {
        if (mMQTTConnection != null) {
            return mMQTTConnection.isConnecting();
        }
        return false;
    }

    public boolean isConnected() {
        if (mMQTTConnection != null) {
            return mMQTTConnection.isConnected();
        }
        return false;
    }

    /**
     * 断开mqtt连接，不清除登录状态
     */
    public void closeMqtt() {
        // Stops the current connection but keeps the object, imToken, loginApps and mClosed false.
        // The network receiver may later call autoReconnect on it.
        try {
            if (mMQTTConnection != null && mMQTTConnection.isConnected()) {
                mMQTTConnection.setAutoReconnect(false);
                mMQTTConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭后台mqtt连接，并注销网络监听
     */
    public void closeBGMqtt() {
        // Synchronous teardown that matches the thread body of logoutMqtt, without closing
        // mSocket, and also unregisters the connectivity receiver. mReceiver still refers to that
        // receiver afterwards, so connectServer neither creates nor registers a new one.
        try {
            if (mMQTTConnection != null && mMQTTConnection.isConnected()) {
                mMQTTConnection.setAutoReconnect(false);
                mMQTTConnection.disconnect();
            }
            imToken = "";
            loginApps.clear();
            mMQTTConnection = null;
            mClosed = true;
            if (mReceiver != null) {
                mReceiver.unregisterReceiver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads to the end of the stream in 1 KB chunks and returns all the bytes. The caller closes
     * inStream.
     */
    private static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        return data;
    }

    /**
     * 获取与某用户的未读消息数
     */
    public int getUnreadMsgCount(String userId) {
        // Loads every record for userId with an empty chat type and counts the received (owntype
        // 2) unread (readStatus 0) ones. An empty or null userId gives 0.
        if (userId == null || userId.length() == 0) {
            return 0;
        }
        int count = 0;
        MQTTChatMsgVerS[] msgs = getMsgRecord(userId, "");
        if (msgs != null) {
            for (MQTTChatMsgVerS msg : msgs) {
                if (msg.readStatus == 0 && msg.owntype == 2) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * An empty userId returns null without touching the database.
     */
    public MQTTChatMsgVerS[] getMsgRecord(String userId, String chatType) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return MQTTChatMsgDbVerS.getMsgs(mDbDir, userId, chatType);
    }

    public MQTTChatMsgDbVerS.ChatListInfo[] getChatList() {
        return MQTTChatMsgDbVerS.getChatListFromMultiTable(mDbDir);
    }

    /**
     * 获取不含打招呼消息的会话列表，过滤屏蔽用户和未订阅的群
     */
    public MQTTChatMsgDbVerS.ChatListInfo[] getChatListNoHello() {
        // Keeps client conversations whose partner is not in filterUserIds, and group
        // conversations whose id was in the last subGroupChat call. Any other chatType is dropped.
        // It always returns an array, empty when nothing matches.
        MQTTChatMsgDbVerS.ChatListInfo[] peers = MQTTChatMsgDbVerS.getChatListWithoutSayhello(mDbDir);
        ArrayList<MQTTChatMsgDbVerS.ChatListInfo> infos = new ArrayList<MQTTChatMsgDbVerS.ChatListInfo>();
        if (peers != null && peers.length > 0) {
            for (MQTTChatMsgDbVerS.ChatListInfo chatInfo : peers) {
                if ("client".equals(chatInfo.chatType)) {
                    if (!checkFilterId(chatInfo.userId)) {
                        infos.add(chatInfo);
                    }
                } else if ("group".equals(chatInfo.chatType) && checkGroupId(chatInfo.userId)) {
                    infos.add(chatInfo);
                }
            }
        }
        return infos.toArray(new MQTTChatMsgDbVerS.ChatListInfo[infos.size()]);
    }

    public boolean checkTipsMsg(String userId) {
        // Checks whether that user's table already holds the fixed tips text passed here.
        return MQTTChatMsgDbVerS.checkTipsMsgIsExist(mDbDir, userId, "主动聊天的人，才会有故事哦");
    }

    public ArrayList<MQTTChatMsgVerS> getHelloList() {
        return MQTTChatMsgDbVerS.getHelloList(mDbDir);
    }

    /**
     * Paged read by table name. updateSendingMsgToSendFail uses the same database call with start
     * 0 and count 1000.
     */
    @Deprecated
    public MQTTChatMsgVerS[] getMsgRecord(String tableName, int start, int count) {
        return MQTTChatMsgDbVerS.getMsgs(mDbDir, tableName, start, count);
    }

    public ArrayList<MQTTChatMsgVerS> getMsgRecord(String userId, String chatType, long time, int count) {
        Log.v("mqtttag", "getMsgRecord--->" + mDbDir);
        return MQTTChatMsgDbVerS.getMsgs(mDbDir, userId, chatType, time, count);
    }

    /**
     * Synchronized on this instance, so the two read-marking overloads do not run at the same time
     * through one object.
     */
    public synchronized boolean setMsgsToReaded(String userId, String chatType) {
        return MQTTChatMsgDbVerS.updateMsgToReaded(mDbDir, userId, chatType);
    }

    public synchronized boolean setMsgsToReaded(String userId) {
        return MQTTChatMsgDbVerS.updateMsgToReaded(mDbDir, userId);
    }

    public boolean setSoundMsgToReaded(MQTTChatMsgVerS msg) {
        return MQTTChatMsgDbVerS.updateSoundMsgToReaded(msg, mDbDir, msg.userId);
    }

    public boolean setMsgToRecall(MQTTChatMsgVerS msg) {
        return MQTTChatMsgDbVerS.updateMsgToWithDraw(msg.msg_id, mDbDir, msg.userId);
    }

    public boolean setMsgToDestory(MQTTChatMsgVerS msg) {
        return MQTTChatMsgDbVerS.updateMsgToDestroy(msg.msg_id, mDbDir, msg.userId);
    }

    public boolean updateMsg(MQTTChatMsgVerS msg) {
        return MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
    }

    public long addMsg(MQTTChatMsgVerS msg, String userId) {
        return MQTTChatMsgDbVerS.add(msg, mDbDir, userId);
    }

    public boolean deleteAllMsgRecord(String userId, String chatType) {
        return MQTTChatMsgDbVerS.clear(mDbDir, userId, chatType);
    }

    public boolean deleteAllMsg(String tableName) {
        return MQTTChatMsgDbVerS.clearMsgByTable(mDbDir, tableName);
    }

    /**
     * 先删除服务器记录，成功后再删除本地记录
     */
    public boolean deleteOneMsgRecord(MQTTChatMsgVerS msg) {
        // Local deletion follows only a successful server delete, with mSender as the owner. When
        // the server call fails, the message stays in the database and the result is false.
        return removeChatlog(mSender, msg.msg_id) ? MQTTChatMsgDbVerS.deleteById(msg, mDbDir) : false;
    }

    public boolean deleteOneMsgRecordFromLocal(MQTTChatMsgVerS msg) {
        return MQTTChatMsgDbVerS.deleteById(msg, mDbDir);
    }

    public boolean deleteHelloMsg(MQTTChatMsgVerS msg) {
        return MQTTChatMsgDbVerS.deleteHello(msg, mDbDir);
    }

    /**
     * Static because mDbDir is static; lists the tables in the current database directory.
     */
    public static ArrayList<String> getChatTables() {
        return MQTTChatMsgDbVerS.getTables(mDbDir);
    }

    /**
     * 把处于发送中的消息标记为发送失败
     */
    private void updateSendingMsgToSendFail() {
        // Returns early when mDbDir does not exist on disk. For each table whose name starts with
        // CHAT_ or GROUP_, so tb_hello is skipped, it reads rows 0 to 999 and flips sendStatus 2
        // to 0.
        if (!new File(mDbDir).exists()) {
            return;
        }
        ArrayList<String> tables = MQTTChatMsgDbVerS.getTables(mDbDir);
        if (tables == null) {
            return;
        }
        for (String table : tables) {
            if (!table.startsWith("CHAT_") && !table.startsWith("GROUP_")) {
                continue;
            }
            MQTTChatMsgVerS[] msgs = MQTTChatMsgDbVerS.getMsgs(mDbDir, table, 0, 1000);
            if (msgs == null || msgs.length == 0) {
                continue;
            }
            ArrayList<MQTTChatMsgVerS> sendingList = new ArrayList<MQTTChatMsgVerS>();
            for (MQTTChatMsgVerS msg : msgs) {
                if (msg.sendStatus == 2) {
                    msg.sendStatus = 0;
                    sendingList.add(msg);
                }
            }
            // The changed rows are written back in one batch, addressed with the first changed
            // row's userId and to.
            if (sendingList.size() > 0) {
                MQTTChatMsgDbVerS.update(sendingList.toArray(new MQTTChatMsgVerS[sendingList.size()]), mDbDir,
                        sendingList.get(0).userId, sendingList.get(0).to);
            }
        }
    }

    /**
     * 获取两个用户之间的历史聊天记录
     */
    public ArrayList<MQTTChatMsgVerS> getChatHistoryTypeCross(String selectType, Long endTime, String peerId, int offset, int count) {
        // Queries both directions between mSender and peerId, at most 99 per page: a count of 150
        // is sent as 99. Returns null on an empty response, a non-zero code or a missing
        // data.list. Every parsed item is returned, but only the five listed types without
        // android-notify content are stored. Client ones are stored as read, and received
        // greetings are also copied to tb_hello.
        ArrayList<MQTTChatMsgVerS> historyList = null;
        try {
            String httpUrl = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + GET_HISTORY_HOST) : getJointHost(API_HOST + GET_HISTORY_HOST);
            JSONObject sysparam = new JSONObject();
            sysparam.put("select_type", "cross");
            sysparam.put("end_time", endTime);
            sysparam.put("offset", offset);
            sysparam.put("max_count", count <= 99 ? count : 99);
            sysparam.put("is_forward", 1);
            sysparam.put("type", "all");
            JSONArray remain = new JSONArray();
            remain.put("tips");
            remain.put("image");
            remain.put("text");
            remain.put("sound");
            remain.put("file");
            sysparam.put("remain", remain);
            JSONObject items = new JSONObject();
            items.put("user_id_one", mSender);
            items.put("user_type_one", APP_TYPE_CLIENT);
            items.put("user_id_two", peerId);
            items.put("user_type_two", APP_TYPE_CLIENT);
            sysparam.put("items", items);

            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getHistorySHA1Str(sysparam, ts));
            object.put("params", sysparam);

            String reponse = httpToServer(httpUrl, object.toString());
            if (TextUtils.isEmpty(reponse)) {
                return null;
            }
            JSONQuery jsonQuery = new JSONQuery(reponse);
            if (jsonQuery.getInt("code") != 0) {
                return null;
            }
            JSONArray jsonRecvList = jsonQuery.getJSONArray("data.list");
            if (jsonRecvList == null) {
                return null;
            }
            historyList = new ArrayList<MQTTChatMsgVerS>();
            for (int i = 0; i < jsonRecvList.length(); i++) {
                String item = jsonRecvList.getString(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                MQTTChatMsgVerS msg = stringToMsg(item);
                msg.userId = msg.peer;
                // The message joins the result before any type check, so the caller also sees
                // types that are not stored.
                historyList.add(msg);
                if (msg.type.equals("tips") || msg.type.equals("text") || msg.type.equals("image") || msg.type.equals("sound") || msg.type.equals("file")) {
                    msg.readStatus = 0;
                    if (msg.type.equals("sound")) {
                        msg.soundStatus = 0;
                    }
                    msg.userId = msg.sender;
                    if (TextUtils.isEmpty(msg.andr_content) && TextUtils.isEmpty(msg.andr_goto)) {
                        if ("client".equals(msg.to)) {
                            msg.userId = (msg.owntype == 1) ? msg.peer : msg.sender;
                            msg.readStatus = 1;
                            try {
                                JSONObject extraJson = new JSONObject(msg.extra);
                                // A greeting goes to tb_hello and to the partner's table. When
                                // extra is not valid JSON, the catch block still stores the
                                // message.
                                if (extraJson.has("type") && "sayHello".equals(extraJson.getString("type")) && msg.owntype == 2) {
                                    MQTTChatMsgDbVerS.addToTable(msg, mDbDir, "tb_hello");
                                    MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId);
                                } else {
                                    MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId);
                                }
                            } catch (JSONException e) {
                                MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId);
                                e.printStackTrace();
                            }
                        } else if ("group".equals(msg.to)) {
                            msg.userId = msg.peer;
                            MQTTChatMsgDbVerS.add(msg, mDbDir, msg.peer);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historyList;
    }

    /**
     * 获取与某用户的历史聊天记录并入库
     */
    public ArrayList<MQTTChatMsgVerS> getChatHistory(Long endTime, String peerId, int offset, int count) {
        // Fetches one page of history with peerId between endTime − 259200000 and endTime, capped
        // at 99 items. It keeps only messages that the current user has not deleted (deleteSender
        // false) and that isChatMsg accepts, and marks read-destroy messages as destroyed. The
        // result lists only messages whose insert did not return -1. Returns null on an empty
        // response, a non-zero code or a missing list.
        ArrayList<MQTTChatMsgVerS> historyList = null;
        try {
            String httpUrl = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + GET_HISTORY_HOST) : getJointHost(API_HOST + GET_HISTORY_HOST);
            JSONObject sysparam = new JSONObject();
            sysparam.put("select_type", "history");
            // Example: an endTime of 1000000000000 gives a start_time of 999740800000.
            sysparam.put("start_time", endTime.longValue() - 259200000L);
            sysparam.put("end_time", endTime);
            sysparam.put("offset", offset);
            sysparam.put("max_count", count <= 99 ? count : 99);
            sysparam.put("is_forward", 1);
            sysparam.put("type", "all");
            JSONArray remain = new JSONArray();
            remain.put("tips");
            remain.put("image");
            remain.put("text");
            remain.put("sound");
            remain.put("file");
            sysparam.put("remain", remain);
            JSONObject items = new JSONObject();
            items.put("user_id", mSender);
            items.put("app_type", APP_TYPE_CLIENT);
            items.put("peer_id", peerId);
            items.put("peer_type", APP_TYPE_CLIENT);
            sysparam.put("items", items);

            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getHistorySHA1Str(sysparam, ts));
            object.put("params", sysparam);

            String reponse = httpToServer(httpUrl, object.toString());
            if (TextUtils.isEmpty(reponse)) {
                return null;
            }
            JSONQuery jsonQuery = new JSONQuery(reponse);
            if (jsonQuery.getInt("code") != 0) {
                return null;
            }
            JSONArray jsonRecvList = jsonQuery.getJSONArray("data.list");
            if (jsonRecvList == null) {
                return null;
            }
            historyList = new ArrayList<MQTTChatMsgVerS>();
            for (int i = 0; i < jsonRecvList.length(); i++) {
                String item = jsonRecvList.getString(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                MQTTChatMsgVerS msg = stringToMsg(item);
                if (msg != null && !msg.deleteSender && MQTTChatMsgVerS.isChatMsg(msg)) {
                    msg.readStatus = 0;
                    if (msg.type.equals("sound")) {
                        msg.soundStatus = 0;
                    }
                    if (TextUtils.isEmpty(msg.andr_content) && TextUtils.isEmpty(msg.andr_goto)) {
                        if (msg.readDestroy) {
                            msg.destroyed = true;
                        }
                        if ("client".equals(msg.to)) {
                            msg.userId = (msg.owntype == 1) ? msg.peer : msg.sender;
                            // Client history is stored as read, overriding the 0 set above.
                            msg.readStatus = 1;
                            if (MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId) != -1) {
                                historyList.add(msg);
                            }
                            try {
                                if (!TextUtils.isEmpty(msg.extra)) {
                                    JSONObject extraJson = new JSONObject(msg.extra);
                                    // Greetings are copied to tb_hello whatever their owntype;
                                    // getChatHistoryTypeCross copies only received ones.
                                    if (extraJson.has("type") && "sayHello".equals(extraJson.getString("type"))) {
                                        MQTTChatMsgDbVerS.addToTable(msg, mDbDir, "tb_hello");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if ("group".equals(msg.to)) {
                            msg.userId = msg.peer;
                            if (MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId) != -1) {
                                historyList.add(msg);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historyList;
    }

    /**
     * 获取群历史聊天记录并入库
     */
    public ArrayList<MQTTChatMsgVerS> getGroupChatHistory(String selectType, Long endTime, String groupId, int offset, int count) {
        // Fetches one page of group history for groupId, with a caller-chosen select_type and at
        // most 99 items. Only the five listed types without android-notify content and addressed
        // to group are stored, as read, under the group id. The result holds those whose insert
        // did not return -1.
        ArrayList<MQTTChatMsgVerS> historyList = null;
        try {
            String httpUrl = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + GET_HISTORY_HOST) : getJointHost(API_HOST + GET_HISTORY_HOST);
            JSONObject sysparam = new JSONObject();
            sysparam.put("select_type", selectType);
            sysparam.put("end_time", endTime);
            sysparam.put("offset", offset);
            sysparam.put("max_count", count <= 99 ? count : 99);
            sysparam.put("is_forward", 1);
            sysparam.put("type", "all");
            JSONArray remain = new JSONArray();
            remain.put("tips");
            remain.put("image");
            remain.put("text");
            remain.put("sound");
            remain.put("file");
            sysparam.put("remain", remain);
            JSONObject items = new JSONObject();
            items.put("user_id", mSender);
            items.put("app_type", APP_TYPE_CLIENT);
            items.put("group_id", groupId);
            sysparam.put("items", items);

            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getHistorySHA1Str(sysparam, ts));
            object.put("params", sysparam);

            String reponse = httpToServer(httpUrl, object.toString());
            if (TextUtils.isEmpty(reponse)) {
                return null;
            }
            JSONQuery jsonQuery = new JSONQuery(reponse);
            if (jsonQuery.getInt("code") != 0) {
                return null;
            }
            JSONArray jsonRecvList = jsonQuery.getJSONArray("data.list");
            if (jsonRecvList == null) {
                return null;
            }
            historyList = new ArrayList<MQTTChatMsgVerS>();
            for (int i = 0; i < jsonRecvList.length(); i++) {
                String item = jsonRecvList.getString(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                MQTTChatMsgVerS msg = stringToMsg(item);
                msg.userId = msg.peer;
                if (msg.type.equals("tips") || msg.type.equals("text") || msg.type.equals("image") || msg.type.equals("sound") || msg.type.equals("file")) {
                    msg.readStatus = 1;
                    if (msg.type.equals("sound")) {
                        msg.soundStatus = 0;
                    }
                    msg.userId = msg.sender;
                    if (TextUtils.isEmpty(msg.andr_content) && TextUtils.isEmpty(msg.andr_goto) && "group".equals(msg.to)) {
                        msg.userId = msg.peer;
                        if (MQTTChatMsgDbVerS.add(msg, mDbDir, msg.peer) != -1) {
                            historyList.add(msg);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historyList;
    }

    /***
     * 发送消息
     **/
    private boolean sendMsgWithoutFile(MQTTChatMsgVerS msg) {
        // Serializes msg with msgToJsonStr and posts it to the sender endpoint. msg.sign is set
        // first because msgToJsonStr copies msg.sign and msg.time into the body. Code "0" with a
        // msg_id stores the server id and time and marks the row sent. Code "0" without a msg_id
        // returns true with no database write. Code "31" also marks the row sent. Anything else,
        // including an exception, returns false.
        ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        String host = "";
        msg.sign = ProtocolFormatUtils.getSenderSHA1StrVerS(msg);

        try {
            host = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(SEND_WIFI_HOST + SENDER_HOST) : getJointHost(SEND_HOST + SENDER_HOST);
            if(TextUtils.isEmpty(host)) return false;
            params.add(new Pair<String, String>("req", msgToJsonStr(msg)));
            String serverCert = "adnonstopcom.crt";
            // Opening and closing the certificate asset throws IOException when it is missing,
            // which ends the send with false before any request.
            mContext.getAssets().open(serverCert).close();
            String httpResponse = httpToServer(host, msgToJsonStr(msg));

            if(!TextUtils.isEmpty(httpResponse)) {
                JSONObject retObj = new JSONObject(httpResponse);
                if(retObj.has("code")) {
                    String code = retObj.getString("code");
                    if("0".equalsIgnoreCase(code)) {
                        if(!retObj.has("msg_id")) {
                            return true;
                        }

                        msg.msg_id = retObj.getString("msg_id");
                        if(retObj.has("time")) {
                            // The server time replaces the local one. Since it is read through
                            // getString, a numeric or a string value both parse.
                            msg.time = Long.parseLong(retObj.getString("time"));
                            Log.v("sayhello", "msg time"+msg.time);
                        }

                        msg.sendStatus = 1;
                        msg.readStatus = 0;
                        if(msg.type.equals("sound")) {
                            msg.soundStatus = 0;
                        }
                        MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                        return true;
                    } else if("31".equalsIgnoreCase(code)) {
                        msg.sendStatus = 1;
                        msg.readStatus = 0;
                        if(msg.type.equals("sound")) {
                            msg.soundStatus = 0;
                        }
                        MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Has to be set before sending image, sound, video or file messages that still need an upload.
     */
    public void setFileMsgCallback(FileMsgCallback callback) {
        mFileMsgCallback = callback;
    }

    private VideoMsgCallback videoMsgCallback;

    public void setVideoMsgCallback(VideoMsgCallback callback) {
        videoMsgCallback = callback;
    }

    /**
     * Builds the signed envelope for state messages. Only chatroom_state fills items, with
     * room_state and user_id; other types send empty items. msg.time and msg.sign are copied as
     * they are. Returns an empty string when building the JSON fails.
     */
    public static String stateMsgToString(MQTTChatMsgVerS msg) {
        JSONObject jsonItemsData = new JSONObject();
        JSONObject jsonMessageData = new JSONObject();
        JSONObject senParam = new JSONObject();
        try {
            if (msg.type.equals("chatroom_state")) {
                jsonItemsData.put("room_state", msg.room_state);
                jsonItemsData.put("user_id", msg.user_id);
            }

            jsonMessageData.put("stat_id", msg.stat_id);
            jsonMessageData.put("stat_from", msg.stat_from);
            jsonMessageData.put("items", jsonItemsData);
            senParam.put("time", msg.time);
            senParam.put("sign", msg.sign);
            senParam.put("params", jsonMessageData);
            return senParam.toString();
        } catch (JSONException e1) {
            return "";
        }
    }

    /**
     * Builds the body {time, sign, params:{mode, environment, message, notify_addon}}. items gets
     * the fields of the message type. For chat_state and chatroom_state, message carries stat
     * data; for other types it carries sender, peer, to, from and extra. A JSONException gives an
     * empty string, which sendMsgWithoutFile then posts as the body.
     */
    public static String msgToJsonStr(MQTTChatMsgVerS msg) {
        JSONObject jsonItemsData = new JSONObject();
        JSONObject jsonMsgData = new JSONObject();
        JSONObject jsonMessageData = new JSONObject();
        JSONObject senParam = new JSONObject();
        try {
            if (msg.type.equals("text")) {
                jsonItemsData.put("txt_content", msg.txt_content);
            }
            if (msg.type.equals("tips")) {
            	jsonItemsData.put("tips_content", msg.tips_content);
            }
            if (msg.type.equals("image")) {
                jsonItemsData.put("img_thumb" ,msg.img_thumb);
                jsonItemsData.put("img_url", msg.img_url);
            }
            if (msg.type.equals("sound")) {
                jsonItemsData.put("sound_url", msg.sound_url);
            }

            if (msg.type.equals("video")) {
                jsonItemsData.put("video_url", msg.video_url);
                jsonItemsData.put("video_shortcut", msg.video_shortcut);
            }
            if (msg.type.equals("chatroom_state")) {
                jsonItemsData.put("room_state", msg.room_state);
                jsonItemsData.put("roomInfos", msg.roomInfos);
                jsonItemsData.put("user_id", msg.user_id);
            }

            if ("android_notify".equals(msg.type)) {
                jsonItemsData.put("andr_type", msg.andr_type);
                jsonItemsData.put("andr_content", msg.andr_content);
            }

            if ("gift".equals(msg.type)) {
                jsonItemsData.put("gift_id", msg.gift_id);
            }
            if ("heart".equals(msg.type)) {
                jsonItemsData.put("type", msg.custom_items_type);
            }
            if (msg.type.equals("chat_state")) {
                // rec_msg_id must be a decimal int; otherwise Integer.valueOf throws
                // NumberFormatException, which is not caught here.
                jsonItemsData.put("rec_msg_id", Integer.valueOf(msg.rec_msg_id));
                jsonItemsData.put("peer", msg.peer);
                jsonItemsData.put("app_type", msg.to);
            }
            JSONObject environJson = new JSONObject();
            if (!TextUtils.isEmpty(msg.notification_list)) {
                environJson.put("notification_list", msg.notification_list);
            }
            jsonMessageData.put("mode", msg.mode);
            jsonMessageData.put("environment", environJson);

            if (msg.type.equals("chatroom_state") || msg.type.equals("chat_state")) {
                jsonMsgData.put("stat_id", msg.stat_id);
                jsonMsgData.put("stat_from", msg.stat_from);
                jsonMsgData.put("items", jsonItemsData);
                jsonMsgData.put("type", msg.type);
            } else {

                String finalExtra = msg.extra;
                // For read-destroy messages, extra must hold a JSON object: it is parsed, gets
                // read_destroy true, and is written back as text. If extra is not JSON, the
                // constructor throws outside the inner try and the method returns an empty string.
                if (msg.readDestroy) {
                    JSONObject obj = new JSONObject(finalExtra);
                    try {
                        obj.put("read_destroy", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finalExtra = obj.toString();
                }
                jsonMsgData.put("extra", finalExtra);
                jsonMsgData.put("from", msg.from);
                jsonMsgData.put("items", jsonItemsData);
                jsonMsgData.put("peer", msg.peer);
                jsonMsgData.put("sender", msg.sender);
                jsonMsgData.put("to", msg.to);
                // heart goes out as type custom, with custom_items_type in items.type. stringToMsg
                // maps items.type heart back to type heart on receipt.
                if ("heart".equals(msg.type))
                    jsonMsgData.put("type", "custom");
                else
                    jsonMsgData.put("type", msg.type);
            }
            jsonMessageData.put("message", jsonMsgData);
            JSONObject object = new JSONObject();
            // Every message carries notify_addon with channel social.
            object.put("channel", "social");
            jsonMessageData.put("notify_addon", object);
            // 加sign
            senParam.put("time", msg.time);
            senParam.put("sign", msg.sign);
            senParam.put("params", jsonMessageData);
            return senParam.toString();
        } catch (JSONException e1) {
            return "";
        }
    }
    

	/**
	 * Parses one JSON message and copies only the keys that are present, so absent fields keep the
	 * defaults of a new object. Returns null when the text, items, property or extra is not valid
	 * JSON. It reads the static mSender to set deleteSender and owntype, so its results differ
	 * before and after a connect.
	 */
	public static MQTTChatMsgVerS stringToMsg(String data) {
		MQTTChatMsgVerS msg = null;
		
		try {
			JSONObject json = new JSONObject(data);
			msg = new MQTTChatMsgVerS();
			if(json.has("from")) {
				msg.from = json.getString("from");
			}
			if(json.has("msg_id")) {
				msg.msg_id = json.getString("msg_id");
			}
			if(json.has("peer")) {
				msg.peer = json.getString("peer");
			}
			// peer_seq is read as text and parsed. A non-numeric value throws
			// NumberFormatException, which is not a JSONException and so leaves this method.
			if(json.has("peer_seq")) {
				msg.peer_seq = Long.parseLong(json.getString("peer_seq"));				
			}
			if(json.has("sender")) {
				msg.sender = json.getString("sender");
			}
			if(json.has("time")) {
				msg.time = json.getLong("time");
			}
			if(json.has("to")) {
				msg.to = json.getString("to");
			}
			if(json.has("stat_id")) {
				msg.stat_id = json.getString("stat_id");
			}
			if(json.has("stat_from")) {
				msg.stat_from = json.getString("stat_from");
			}
			if(json.has("type")) {
				msg.type = json.getString("type");
			}
			if(json.has("extra")) {
				msg.extra = json.getString("extra");
			}
			// property holds delete flags for both sides. deleteSender takes delete.sender when
			// the current user sent the message and delete.peer when the current user is the peer.
			if (json.has("property")) {
				JSONQuery property = new JSONQuery(json.getString("property"));
				if (!TextUtils.isEmpty(mSender)) {
					if(msg.sender.equals(mSender)) {
						msg.deleteSender = property.getInt("delete.sender") == 1;
					} else if(msg.peer.equals(mSender)) {
						msg.deleteSender = property.getInt("delete.peer") == 1;
					}
				}
			}
			// A non-empty extra must be a JSON object; otherwise the whole parse returns null.
			if (!TextUtils.isEmpty(msg.extra)) {
				JSONObject extraJson = new JSONObject(msg.extra);
				if (extraJson != null && extraJson.has("read_destroy")) {
					msg.readDestroy = extraJson.getBoolean("read_destroy");
				}
			}

			JSONObject items = null;
			if(json.has("items")) {
				items = json.getJSONObject("items");					
			}
			if(items != null) {
				if(items.has("txt_content")) {
					msg.txt_content = items.getString("txt_content");
				}
				if(items.has("tips_content")) {
					msg.tips_content = items.getString("tips_content");
				}
				if(items.has("img_url")) {
					msg.img_url = items.getString("img_url");
				}
				if (items.has("img_thumb")) {
					msg.img_thumb = items.getString("img_thumb");
				}
				if(items.has("sound_url")) {
					msg.sound_url = items.getString("sound_url");
				}
				if(items.has("video_url")) {
					msg.video_url = items.getString("video_url");
				}
				if (items.has("video_shortcut")) {
					msg.video_shortcut = items.getString("video_shortcut");
				}
				if(items.has("sys_content")) {
					msg.sys_content = items.getString("sys_content");
				}
				if(items.has("andr_content")) {
					msg.andr_content = items.getString("andr_content");
				}
				if(items.has("andr_goto")) {
					msg.andr_goto = items.getString("andr_goto");
				}
				if(items.has("andr_type")) {
					msg.andr_type = items.getString("andr_type");
				}
				if(items.has("andr_addon")) {
					msg.andr_addon = items.getString("andr_addon");
				}
				if(items.has("ann_txt_center")) {
					msg.ann_txt_center = items.getString("ann_txt_center");
				}
				if(items.has("ann_thumb_url")) {
					msg.ann_thumb_url = items.getString("ann_thumb_url");
				}
				if(items.has("sysnot_content")) {
					msg.sysnot_content = items.getString("sysnot_content");
				}
				
				if(items.has("user_id")) {
					msg.user_id = items.getString("user_id");
				}
				
				if(items.has("roomInfos")) {
					msg.roomInfos = items.getString("roomInfos");
				}
				
				if(items.has("room_state")) {
					msg.room_state = items.getString("room_state");
				}
				
				if(items.has("user_type")) {
					msg.user_type = items.getString("user_type");
				}
				if(items.has("login_seq")) {
					msg.login_seq = items.getString("login_seq");
				}
				if(items.has("action")) {
					msg.action = items.getString("action");
				}
				if(items.has("rec_msg_id")) {
					msg.rec_msg_id = items.getString("rec_msg_id");
				}
				// items.type fills custom_type for every message; only the value heart also
				// replaces msg.type below.
				if(items.has("type")) {
					msg.custom_type = items.getString("type");
				}
				if(items.has("site")) {
					msg.site = items.getString("site");
				}
				if(items.has("content")) {
					msg.content = items.getString("content");
				}
				if(items.has("login_id")) {
					msg.login_id = items.getString("login_id");
				}
				if(items.has("access_key")) {
					msg.access_key = items.getString("access_key");
				}

				if(items.has("withdraw_msg_id")) {
					msg.withdraw_msg_id = items.getString("withdraw_msg_id");
				}

				if (items.has("type") && "heart".equals(items.getString("type"))) {
					msg.type = "heart";
				}

			}
				
			// 判断是否自己发的消息
			if(!TextUtils.isEmpty(mSender)) {
				// Keeps the object's default when mSender is empty, for example before the first
				// connect.
				msg.owntype = ((mSender.equals(msg.sender))? 1: 2); // 1:自己发的 2:收到别人
			}

		} catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
		return msg;
	}

    /**
     * Holds the nick name from a failed registration attempt.
     */
    private String nickName;

    /**
     * Connection listener for background connections. It forwards each event to mConnectListeners
     * in the order they were added. Unlike mConnectListener, it does not resubscribe groups after
     * an automatic reconnect.
     */
    private MQTTConnection.ConnectListener mBgConnectListener = new MQTTConnection.ConnectListener() {

        @Override
        public void onConnectLost(final boolean isAuto) {

            if(mConnectListeners.size() > 0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onConnectLost(isAuto);
                }
            }
        }

        @Override
        public void onAutoReconnecting() {
            if(mConnectListeners.size() >0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onAutoReconnecting();
                }
            }

        }

        @Override
        public void onAutoReconnected(boolean connect) {
            if(mConnectListeners.size() >0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onAutoReconnected(connect);
                }
            }
        }

        @Override
        public void onConnected(boolean isFirstTime) {

            if(mConnectListeners.size() >0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onConnected(isFirstTime);
                }
            }
        }

        @Override
        public void onConnecting() {
            if(mConnectListeners.size() >0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onConnecting();
                }
            }
        }

    };

    /**
     * Connection listener for foreground connections. Its one extra step over the background
     * listener is reSubGroupChat after a successful automatic reconnect.
     */
    private MQTTConnection.ConnectListener mConnectListener = new MQTTConnection.ConnectListener() {

        @Override
        public void onConnectLost(final boolean isAuto) {

            if(mConnectListeners.size() > 0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onConnectLost(isAuto);
                }
            }
        }

        @Override
        public void onAutoReconnecting() {
            if(mConnectListeners.size() >0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onAutoReconnecting();
                }
            }

        }

        @Override
        public void onAutoReconnected(boolean connect) {
            if(mConnectListeners.size() >0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onAutoReconnected(connect);
                }
            }

            // Restores every topic in mGroupChatList after a successful automatic reconnect.
            if(connect) {
            	reSubGroupChat();
            }
        }

        @Override
        public void onConnected(boolean isFirstTime) {

            if(mConnectListeners.size() >0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onConnected(isFirstTime);
                }
            }
        }

        @Override
        public void onConnecting() {
            if(mConnectListeners.size() >0) {
                for(MQTTConnection.ConnectListener listener:mConnectListeners){
                    listener.onConnecting();
                }
            }
        }

    };

    /**
     * 消息回调监听器
     **/
    public static interface OnReceiveListener {

        /**
         * 收到单条消息
         */
        void onReceivedMsg(MQTTChatMsgVerS msg);

        /**
         * 收到多条历史消息
         */
        void onReceivedHistoryMsg(MQTTChatMsgVerS msgs[]);

        /**
         * Called when a login message with this token's access_key arrives. In the foreground,
         * this happens only if the login came from another client id; in the background, for any
         * client id. logoutMqtt follows.
         */
        void onForceOffline();
    }

    /**
     * Group ids whose subscription succeeded, in order. subGroupChat appends (the same id can
     * appear twice), unsubGroupChat removes, and reSubGroupChat replays the list.
     */
    private ArrayList<String>       mGroupChatList            = new ArrayList<String>();
    /**
     * access_key values of logins seen and not yet logged out, cleared on logout. getLoginApps
     * exposes this same list.
     */
    private ArrayList<String>       loginApps                 = new ArrayList<String>();

    /**
     * Foreground receive path. Each payload is mirrored to mSocket, parsed, checked for login and
     * logout, acknowledged, filtered, stored, and then posted to the main looper. Everything
     * before the post, database writes included, runs on the thread MQTTConnection calls back on.
     */
    private MQTTConnection.ReceiveListener mMQTTReceiveListener = new MQTTConnection.ReceiveListener() {

        @Override
        public void onReceiveMsg(byte[] msg) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            final String originData = new String(msg);

            Log.v("mqtttag", "onReceiveMsg："+originData);
            // The raw text is forwarded before parsing, so payloads that fail to parse still reach
            // a connected socket.
            sendToSocket(originData);
            try {
                final MQTTChatMsgVerS msg1 = stringToMsg(originData);

                if (msg1 == null) {
                    return;
                }

                // force_offline payloads are dropped here, before any acknowledgement, storage or
                // dispatch.
                if(msg1.type.equals("force_offline")) {
                    return;
                }

                // A login carrying this token's access_key from a client id other than the
                // connection's own triggers onForceOffline and a logout. An empty or non-JSON
                // imToken makes the JSONObject constructor throw; the outer catch logs it and the
                // message is dropped.
                if("login".equals(msg1.type)) {// 登录消息
               	 	JSONObject imKey = new JSONObject(imToken);
                    if(mMQTTConnection != null && !msg1.login_id.equals(mMQTTConnection.getConnectClientId())&& imKey!=null && imKey.has("access_key")
                            && !TextUtils.isEmpty(imKey.getString("access_key")) && !TextUtils.isEmpty(msg1.access_key) && msg1.access_key.equals(imKey.getString("access_key"))) {
                        if (mMainOutsideReceiveListener != null) {
                            mMainOutsideReceiveListener.onForceOffline();
                        }

                        if (onBgMsgReceiverListeners.size() > 0){
                            for(OnReceiveListener listener:onBgMsgReceiverListeners){
                                listener.onForceOffline();
                            }
                        }

                        logoutMqtt();
                        return;
                    }
                    // Any other login only records its access_key, once.
                    if(!TextUtils.isEmpty(msg1.access_key) && !loginApps.contains(msg1.access_key)) {
                    	loginApps.add(msg1.access_key);
                    }
                }
                else if("logout".equals(msg1.type)) {
                	if(!TextUtils.isEmpty(msg1.access_key) && loginApps.contains(msg1.access_key)) {
                    	loginApps.remove(msg1.access_key);
                    }
                }

                // Everything except state, login and logout messages is acknowledged. This
                // includes filtered senders and own group echoes, because the acknowledgement
                // comes before those checks.
                if( !msg1.type.equals("chat_state")
                        && !msg1.type.equals("chatroom_state")
                        && !msg1.type.equals("chatroom_action")
                        && !msg1.type.equals("login")
                        && !msg1.type.equals("logout")){
                	// sourceId is to/peer: to client, peer u42 and peer_seq 7 give "client/u42"
                	// with 7. deleteServerMsg decides whether it is acknowledged now.
                	deleteServerMsg(msg1.to+"/"+msg1.peer, msg1.peer_seq);
                }

                // Messages from senders in filterUserIds stop here after being acknowledged; they
                // are neither stored nor dispatched.
                if (filterUserIds != null) {
                    for (String filter : filterUserIds) {
                        if (!TextUtils.isEmpty(filter) && !TextUtils.isEmpty(msg1.sender) && filter.equals(msg1.sender)) {
                            return; // 过滤名单中用户的消息
                        }
                    }
                }

                // 如果是群消息,且发送者是自己，则忽略该消息
                if("group".equals(msg1.to) && msg1.sender.equals(mSender)){
                	return;
                }
                
                // 入库
				boolean deliverable = MQTTChatMsgVerS.isChatMsg(msg1) || msg1.type.equals("custom") && msg1.custom_type.equals("dirty_send");
				// The condition above reads isChatMsg(msg1) || (type custom && custom_type
				// dirty_send), because && binds tighter than ||.
				if (deliverable) {

                    msg1.readStatus = 0;
                    if (msg1.type.equals("sound")) {
                        msg1.soundStatus = 0;
                    }
                    msg1.userId = msg1.sender;

                    // Messages with android-notify content (andr_content or andr_goto) are not
                    // stored but are still dispatched below.
                    boolean needSaveToDB = (TextUtils.isEmpty(msg1.andr_content) && TextUtils.isEmpty(msg1.andr_goto)) ? true : false;
                    if (needSaveToDB) {
                        if ("client".equals(msg1.to)) {
                            msg1.userId = msg1.sender;
                            if (msg1.type.equals("custom")) {
                                if (msg1.custom_type.equals("dirty_send")) {
                                    msg1.readStatus = 1;
                                }
                            }
                            boolean sayHello = false;
                            try {
                                if (!TextUtils.isEmpty(msg1.extra)) {
                                    JSONObject extraJson = new JSONObject(msg1.extra);
                                    if (extraJson.has("type") && "sayHello".equals(extraJson.getString("type"))) {
                                        sayHello = true;
                                    } else {
                                        sayHello = false;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A greeting is written twice from the same object: as read (1) into
                            // the partner's table and as unread (0) into tb_hello. So
                            // getUnreadMsgCount does not count it for that partner.
                            if (sayHello) {
                                msg1.readStatus = 1;
                                MQTTChatMsgDbVerS.add(msg1, mDbDir, msg1.userId);

                                msg1.readStatus = 0;
                                MQTTChatMsgDbVerS.addToTable(msg1, mDbDir, "tb_hello");
                            } else {
                                MQTTChatMsgDbVerS.add(msg1, mDbDir, msg1.userId);
                            }
                        } else if ("group".equals(msg1.to)) {
                            msg1.userId = msg1.peer;
                            MQTTChatMsgDbVerS.add(msg1, mDbDir, msg1.peer);
                        }
                    }
                }
                // A withdraw notice marks the referenced message in the table named by
                // items.user_id, whether or not the notice itself was stored.
                if("withdraw".equals(msg1.type)){
					MQTTChatMsgDbVerS.updateMsgToWithDraw(msg1.withdraw_msg_id, mDbDir, msg1.user_id);
				}

                // 通知
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the main thread. Chat room state and action, and chat_state, go
                        // to listeners whose filter is empty or equals stat_id. Login and logout
                        // go only to background listeners. Other messages go to filtered
                        // listeners, matched by peer for group and chatroom and by sender
                        // otherwise.
                        if ("chatroom_state".equals(msg1.type)
                                || "chatroom_action".equals(msg1.type)) {
                            for (ReceiveListenerInfo info : mReceiveListenerInfos) {
                                if (!TextUtils.isEmpty(info.filter) && !info.filter.equals(msg1.stat_id)) {
                                    continue;
                                }

                                info.listener.onReceivedMsg(msg1);
                            }
                        }
                        else if("chat_state".equals(msg1.type)) {
                            for (ReceiveListenerInfo info : mReceiveListenerInfos) {
                                if (!TextUtils.isEmpty(info.filter) && !info.filter.equals(msg1.stat_id)) {
                                    continue;
                                }

                                info.listener.onReceivedMsg(msg1);
                            }
                        }else if("login".equals(msg1.type) || "logout".equals(msg1.type)){
                            if(onBgMsgReceiverListeners.size() > 0) {
                                for (OnReceiveListener listener : onBgMsgReceiverListeners) {
                                    listener.onReceivedMsg(msg1);
                                }
                            }
                        } else {
                            boolean mainReceive = true;

                            // A message without msg_id skips the filtered listeners and goes
                            // straight to the fallback listeners.
                            if (mReceiveListenerInfos.size() > 0 && !TextUtils.isEmpty(msg1.msg_id)) {
                                for (int i = 0; i < mReceiveListenerInfos.size(); i++) {
                                    ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
                                    if ("group".equals(msg1.to) || "chatroom".equals(msg1.to)) {
                                        if (!TextUtils.isEmpty(info.filter) && !info.filter.equals(msg1.peer)) {
                                            continue;
                                        }

                                        info.listener.onReceivedMsg(msg1);
                                        mainReceive = false;
                                    } else {
                                        if (!TextUtils.isEmpty(info.filter) && !info.filter.equals(msg1.sender)) {
                                            continue;
                                        }

                                        info.listener.onReceivedMsg(msg1);
                                        mainReceive = false;
                                    }
                                }
                            }


                            // mainReceive stays true only when no registered listener matched.
                            // Only then do the background listeners and the outside listener get
                            // the message.
                            if(mainReceive) { // 消息发给相应的接受者

                                if(onBgMsgReceiverListeners.size() > 0){
                                    for(OnReceiveListener listener:onBgMsgReceiverListeners){
                                        listener.onReceivedMsg(msg1);
                                    }
                                }
                                if(mMainOutsideReceiveListener != null)
                                    mMainOutsideReceiveListener.onReceivedMsg(msg1);
                            }

                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Handles a batch of offline messages. It parses each one, tracks the highest peer_seq per
        // source, and drops own group echoes, filtered senders and repeated msg_ids. Then it
        // acknowledges each source once, stores the batch, and dispatches on the main thread.
        @Override
        public void onReceiveHistoryMsg(long startTime, byte[][] msgs) {
            if (msgs == null) return;

            Log.v("mqtttag","onReceiveHistoryMsg");
            // Maximum peer_seq per "to/peer" source, updated before the filters, so skipped
            // messages still move the acknowledgement point. Example: seqs 3, 5 and 4 from
            // "client/u1" leave 5, and one "client/u1:5" is queued.
            HashMap<String, Long> maxPeerSeqMap = new HashMap<String, Long>();
            final ArrayList<MQTTChatMsgVerS> list = new ArrayList<MQTTChatMsgVerS>();
            historyLoop:
            for (int i = 0; i < msgs.length; i++) {
                String originData = new String(msgs[i]);
                Log.v("mqtttag", "onReceiveMsg："+originData);
                MQTTChatMsgVerS msg1 = stringToMsg(originData);
                if (msg1 == null) continue;

                String sourceId = msg1.to+"/"+msg1.peer;
                // Missing sources start at 0, so any positive peer_seq is recorded.
                Long maxPeerSeq = maxPeerSeqMap.get(sourceId) != null ? maxPeerSeqMap.get(sourceId) : 0;
                if (msg1.peer_seq > maxPeerSeq) {
                    maxPeerSeqMap.put(sourceId, msg1.peer_seq);
                }

                // 如果是群消息,且发送者是自己，则忽略该消息
                if("group".equals(msg1.to) && msg1.sender.equals(mSender)){
                    continue;
                }

                if (filterUserIds != null) {
                    for (String filter : filterUserIds) {
                        if (!TextUtils.isEmpty(filter) && !TextUtils.isEmpty(msg1.sender) && filter.equals(msg1.sender)) {
                            continue historyLoop;
                        }
                    }
                }

                // Linear scan for an earlier entry with the same msg_id; the first copy wins.
                // equals is called on each kept message's msg_id, so that field has to be set.
                boolean repeat = false;
                for (MQTTChatMsgVerS m : list){
                    if(m.msg_id.equals(msg1.msg_id)) {
                        repeat = true;
                        break;
                    }
                }
                if (!repeat) {
                    msg1.readStatus = 0;
                    if (msg1.type.equals("sound")) {
                        msg1.soundStatus = 0;
                    }
                    msg1.userId = msg1.sender;
                    list.add(msg1);
                }

            }

            if (list.size() == 0) {
                return;
            }

            // Storage for the whole batch depends on the first kept message only. If that one
            // carries andr_content or andr_goto, nothing from the batch is stored.
            boolean addTodb = false;
            if (list.get(0) != null && TextUtils.isEmpty(list.get(0).andr_content) && TextUtils.isEmpty(list.get(0).andr_goto))
                addTodb = true;

            final MQTTChatMsgVerS msgs1[] = list.toArray(new MQTTChatMsgVerS[list.size()]);
            // Acknowledges by calling notifyDelMsg with the maximum directly, without the in-order
            // check or the per-source queue of deleteServerMsg.
            for (Map.Entry<String, Long> entry: maxPeerSeqMap.entrySet()) {
                notifyDelMsg(entry.getKey(), "" + entry.getValue());
            }

            // 入库
            if (addTodb) {
                for (MQTTChatMsgVerS msg : msgs1) {
                    // Own messages to a client are not stored from history; group echoes were
                    // removed earlier.
                    if("client".equals(msg.to) && msg.sender.equals(mSender)){
                        continue;
                    }

                    boolean addTodb1 = MQTTChatMsgVerS.isChatMsg(msg);
                    if(addTodb1) {
                        if ("client".equals(msg.to)) {
                            msg.userId = msg.sender;
                            boolean sayHello = false;
                            try {
                                if (!TextUtils.isEmpty(msg.extra)) {
                                    JSONObject extraJson = new JSONObject(msg.extra);
                                    if (extraJson.has("type") && "sayHello".equals(extraJson.getString("type"))) {
                                        sayHello = true;
                                    } else {
                                        sayHello = false;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (sayHello) {
                                msg.readStatus = 1;
                                MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId);

                                msg.readStatus = 0;
                                MQTTChatMsgDbVerS.addToTable(msg, mDbDir, "tb_hello");
                            } else {
                                MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId);
                            }
                        } else if ("group".equals(msg.to)) {
                            msg.userId = msg.peer;

                            MQTTChatMsgDbVerS.add(msg, mDbDir, msg.peer);
                        }
                    }
                }
            }

            // A listener with a null filter gets the whole batch. A filtered listener gets only
            // messages from that sender, and those are taken out of list. An empty-string filter
            // takes the filtered branch and matches only an empty sender. What remains goes to the
            // background listeners and the outside listener.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(mReceiveListenerInfos.size() > 0) {
                        for (int i = 0; i < mReceiveListenerInfos.size(); i++) {
                            ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
                            if (info.filter == null) {
                                info.listener.onReceivedHistoryMsg(msgs1);
                            } else {
                                ArrayList<MQTTChatMsgVerS> msgList = new ArrayList<MQTTChatMsgVerS>();
                                for (int j = 0; j < msgs1.length; j++) {
                                    MQTTChatMsgVerS mm = msgs1[j];
                                    if (info.filter.equals(mm.sender)) {
                                        msgList.add(mm);
                                        // list belongs to the enclosing method. It changes only
                                        // here, on the main thread, after the batch loop has
                                        // finished.
                                        list.remove(mm);
                                    }
                                }

                                if (msgList.size() > 0) {
                                    info.listener.onReceivedHistoryMsg( msgList.toArray(new MQTTChatMsgVerS[msgList.size()]));
                                }
                            }

                        }
                    }

                    MQTTChatMsgVerS[] temp = msgs1;
                    if (list.size() > 0) {
                        if (onBgMsgReceiverListeners.size() > 0) {
                            // The full array is reused when no filtered listener took anything
                            // out; otherwise only the remaining messages are sent.
                            if (list.size() != msgs1.length) {
                                temp = list.toArray(new MQTTChatMsgVerS[list.size()]);
                            }
                            for (OnReceiveListener listener : onBgMsgReceiverListeners) {
                                if (listener != null) {
                                    listener.onReceivedHistoryMsg(temp);
                                }
                            }
                        }

                        if(mMainOutsideReceiveListener != null) {
                            mMainOutsideReceiveListener.onReceivedHistoryMsg(temp);
                        }
                    }
                }
            });

        }
    };

    /**
     * 仅在后台接收消息使用
     */
    private MQTTConnection.ReceiveListener mBGMQTTReceiveListener = new MQTTConnection.ReceiveListener() {

        // Background receive path, with no socket mirror and no database writes. Acknowledgement
        // can use a topic from andr_addon, and chat_state is acknowledged too. Dispatch has no
        // separate login/logout branch and never calls mMainOutsideReceiveListener.
        @Override
        public void onReceiveMsg(byte[] msg) {
            final String originData = new String(msg);
            Log.v("mqtttag", "onReceiveMsg："+originData);
            try {
                final MQTTChatMsgVerS msg1 = stringToMsg(originData);
                if (msg1==null) {
                    return;
                }

                if(msg1.type.equals("force_offline")) {
                    return;
                }

                // Any login carrying this token's access_key forces offline, with no client-id
                // comparison. An empty or non-JSON imToken makes the constructor throw, and the
                // outer catch drops the message.
                if("login".equals(msg1.type)) {// 登录消息
                    JSONObject imKey = new JSONObject(imToken);
                    if(imKey != null && imKey.has("access_key")
                            && !TextUtils.isEmpty(imKey.getString("access_key")) && !TextUtils.isEmpty(msg1.access_key) && msg1.access_key.equals(imKey.getString("access_key"))) {
                        if (onBgMsgReceiverListeners.size() > 0){
                            for(OnReceiveListener listener:onBgMsgReceiverListeners){
                                listener.onForceOffline();
                            }
                        }
                        logoutMqtt();
                        return;
                    }
                    if(!TextUtils.isEmpty(msg1.access_key) && !loginApps.contains(msg1.access_key)) {
                    	loginApps.add(msg1.access_key);
                    }
                }
                else if("logout".equals(msg1.type)) {
                	if(!TextUtils.isEmpty(msg1.access_key) && loginApps.contains(msg1.access_key)) {
                    	loginApps.remove(msg1.access_key);
                    }
                }

                // Here only chat room state and action, login and logout are exempt from
                // acknowledgement.
                if(!msg1.type.equals("chatroom_state")
                        && !msg1.type.equals("chatroom_action")
                        && !msg1.type.equals("login")
                        && !msg1.type.equals("logout")){
                    String sourceId = msg1.to+"/"+msg1.peer;
                    // andr_addon
                    if(!TextUtils.isEmpty(msg1.andr_addon)) {
                        JSONObject extraJson = new JSONObject(msg1.andr_addon);
                        if(extraJson.has("topic")) {
                            // dirty holds the fixed text topic, so the emptiness test always
                            // passes and sourceId becomes the value of andr_addon's topic key. An
                            // andr_addon that is not JSON throws, and the outer catch drops the
                            // message.
                            String dirty = "topic";
                            if(!TextUtils.isEmpty(dirty)) {
                                sourceId = extraJson.getString("topic");
                            }
                        }
                    }
                    deleteServerMsg(sourceId, msg1.peer_seq);
                }

                // 如果是群消息,且发送者是自己，则忽略该消息
                if("group".equals(msg1.to) && msg1.sender.equals(mSender)){
                    return;
                }

                if (filterUserIds != null) {
                    for (String filter : filterUserIds) {
                        if (!TextUtils.isEmpty(filter) && !TextUtils.isEmpty(msg1.sender) && filter.equals(msg1.sender)) {
                            return;
                        }
                    }
                }

                // Only text, image, sound and file get their read state and userId reset; tips and
                // other types keep what stringToMsg set.
                if (msg1.type.equals("text") || msg1.type.equals("image") || msg1.type.equals("sound") || msg1.type.equals("file")) {
                    msg1.readStatus = 0;
                    if(msg1.type.equals("sound")) {
                        msg1.soundStatus = 0;
                    }
                    msg1.userId = msg1.sender;
                }

                // 通知
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        if ("chatroom_state".equals(msg1.type)
                                || "chatroom_action".equals(msg1.type)) {
                            for (ReceiveListenerInfo info : mReceiveListenerInfos) {
                                if (!TextUtils.isEmpty(info.filter) && !info.filter.equals(msg1.stat_id)) {
                                    continue;
                                }

                                info.listener.onReceivedMsg(msg1);
                            }
                        }
                        else {
                            // Uses the same filter rules as the foreground dispatch. When no
                            // filtered listener matched, only the background listeners get the
                            // message.
                            boolean needRecall = true;

                            if (mReceiveListenerInfos.size() > 0 && !TextUtils.isEmpty(msg1.msg_id)) {
                                for (int i = 0; i < mReceiveListenerInfos.size(); i++) {
                                    ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
                                    if ("group".equals(msg1.to) || "chatroom".equals(msg1.to)) {
                                        if (!TextUtils.isEmpty(info.filter) && !info.filter.equals(msg1.peer)) {
                                            continue;
                                        }

                                        info.listener.onReceivedMsg(msg1);

                                        needRecall = false;
                                    } else {
                                        if (!TextUtils.isEmpty(info.filter) && !info.filter.equals(msg1.sender)) {
                                            continue;
                                        }

                                        info.listener.onReceivedMsg(msg1);
                                        needRecall = false;
                                    }

                                }
                            }

                            if (needRecall) { // 没有设置主进程接受者，发送给后台接受者

                                if(onBgMsgReceiverListeners.size() > 0){
                                    for(OnReceiveListener listener:onBgMsgReceiverListeners){
                                        listener.onReceivedMsg(msg1);
                                    }
                                }
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Background batch path. It works like the foreground history handler, but the
        // acknowledgement source may come from andr_addon's topic, nothing is stored, and the
        // remaining messages go only to background listeners.
        @Override
        public void onReceiveHistoryMsg(long startTime, byte[][] msgs) {
            if (msgs == null) return;
            Log.v("mqtttag","onReceiveHistoryMsg");
            HashMap<String, Long> maxPeerSeqMap = new HashMap<String, Long>();
            final ArrayList<MQTTChatMsgVerS> list = new ArrayList<MQTTChatMsgVerS>();
            historyLoop:
            for (int i = 0; i < msgs.length; i++) {
                String originData = new String(msgs[i]);

                MQTTChatMsgVerS msg1 = stringToMsg(originData);
                if (msg1 == null) continue;

                // A non-empty topic in andr_addon replaces "to/peer". A parse error is only logged
                // and keeps the default, unlike the single-message background path.
                String sourceId = msg1.to+"/"+msg1.peer;
                // andr_addon
                if(!TextUtils.isEmpty(msg1.andr_addon)) {
                    try {
                        JSONObject extraJson = new JSONObject(msg1.andr_addon);
                        if(extraJson.has("topic")) {
                            String dirty = extraJson.getString("topic");
                            if(!TextUtils.isEmpty(dirty)) {
                                sourceId = dirty;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Long maxPeerSeq = maxPeerSeqMap.get(sourceId) != null ? maxPeerSeqMap.get(sourceId) : 0;
                if (msg1.peer_seq > maxPeerSeq) {
                    maxPeerSeqMap.put(sourceId, msg1.peer_seq);
                }
                // 如果是群消息,且发送者是自己，则忽略该消息
                if("group".equals(msg1.to) && msg1.sender.equals(mSender)){
                    continue;
                }

                if (filterUserIds != null) {
                    for (String filter : filterUserIds) {
                        if (!TextUtils.isEmpty(filter) && !TextUtils.isEmpty(msg1.sender) && filter.equals(msg1.sender)) {
                            continue historyLoop;
                        }
                    }
                }

                boolean repeat = false;
                for (MQTTChatMsgVerS m : list){
                    if(m.msg_id.equals(msg1.msg_id)) {
                        repeat = true;
                        break;
                    }
                }
                if (!repeat) {
                    msg1.readStatus = 0;
                    if (msg1.type.equals("sound")) {
                        msg1.soundStatus = 0;
                    }
                    msg1.userId = msg1.sender;
                    list.add(msg1);
                }

            }

            if (list.size() == 0) {
                return;
            }

            boolean addTodb = false;
            if (list.get(0) != null && TextUtils.isEmpty(list.get(0).andr_content) && TextUtils.isEmpty(list.get(0).andr_goto))
                addTodb = true;

            final MQTTChatMsgVerS msgs1[] = list.toArray(new MQTTChatMsgVerS[list.size()]);
            for (Map.Entry<String, Long> entry: maxPeerSeqMap.entrySet()) {
                notifyDelMsg(entry.getKey(), "" + entry.getValue());
            }

            // Same split as the foreground batch dispatch: a null filter gets everything, a
            // filtered listener gets its sender's messages, and the rest goes to background
            // listeners.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(mReceiveListenerInfos.size() > 0) {
                        for (int i = 0; i < mReceiveListenerInfos.size(); i++) {
                            ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
                            if (info.filter == null) {
                                info.listener.onReceivedHistoryMsg(msgs1);
                            } else {
                                ArrayList<MQTTChatMsgVerS> msgList = new ArrayList<MQTTChatMsgVerS>();
                                for (int j = 0; j < msgs1.length; j++) {
                                    MQTTChatMsgVerS mm = msgs1[j];
                                    if (info.filter.equals(mm.sender)) {
                                        msgList.add(mm);
                                        list.remove(mm);
                                    }
                                }

                                if (msgList.size() > 0) {
                                    info.listener.onReceivedHistoryMsg(msgList.toArray(new MQTTChatMsgVerS[msgList.size()]));
                                }
                            }
                        }
                    }

                    if (list.size() > 0 && onBgMsgReceiverListeners.size() > 0) {
                        MQTTChatMsgVerS[] temp = msgs1;
                        if (list.size() != msgs1.length) {
                            temp = list.toArray(new MQTTChatMsgVerS[list.size()]);
                        }
                        for (OnReceiveListener listener : onBgMsgReceiverListeners) {
                            listener.onReceivedHistoryMsg(temp);
                        }
                    }
                }
            });

        }
    };

    /**
     * Prefixes the four HTTP base hosts with https when SDK_INT is above 16 and with http
     * otherwise. The scheme then decides whether httpToServer applies the certificate trust setup.
     * The fields are static, so each constructor call adds the prefix to the class-wide values.
     */
    public BaseMQTTChatVerS() {
        if (Build.VERSION.SDK_INT > 16) {
            API_HOST = "https" + API_HOST;
            API_WIFI_HOST = "https"+API_WIFI_HOST;
            SEND_HOST = "https" + SEND_HOST;
            SEND_WIFI_HOST = "https"+SEND_WIFI_HOST;
        } else {
            API_HOST = "http" + API_HOST;
            API_WIFI_HOST = "http" +API_WIFI_HOST;
            SEND_HOST = "http" + SEND_HOST;
            SEND_WIFI_HOST = "http"+SEND_WIFI_HOST;
        }
    }

    // mqtt连接
    private MQTTConnection mMQTTConnection;


    // -------------------------------事件监听-------------------------------
    /**
     * 添加网络事件监听器
     */
    public void addConnectListener(MQTTConnection.ConnectListener listener) {
        // Removing before adding keeps a single copy of each listener and moves a re-added one to
        // the end. null is ignored.
        if(listener==null){
            return;
        }
        mConnectListeners.remove(listener);
        mConnectListeners.add(listener);
    }

    /**
     * 移除网络事件监听器
     */
    public void removeConnectListener(MQTTConnection.ConnectListener listener) {
        if(listener==null){
            return;
        }
        mConnectListeners.remove(listener);
    }

    /**
     * There is only one outside listener: a new one replaces the old, and null clears it.
     */
    public void setMainOutsideReceiveListener(OnReceiveListener mainOutsideReceiveListener) {
        this.mMainOutsideReceiveListener = mainOutsideReceiveListener;
    }

    /**
     * 添加消息接收监听器
     *
     * @param filter 可以是用户或群
     */
    public void addReceiveListener(OnReceiveListener listener, String filter) {
        // Replaces any entry with the same listener and an equal filter (two nulls count as
        // equal), then appends, so one listener can hold several filters. Example: add(L, "u1"),
        // add(L, "u2"), add(L, "u1") leaves [L/u2, L/u1].
        if(listener==null)
            return;

        for(int i=0; i<mReceiveListenerInfos.size(); i++){
            ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
            // The listener is compared by identity; the filter by equality, with nulls handled.
            if(info.listener==listener && (info.filter==filter || (info.filter!=null && filter!=null && info.filter.equals(filter)))){
                mReceiveListenerInfos.remove(i);
                i--;
            }
        }

        ReceiveListenerInfo info = new ReceiveListenerInfo();
        info.listener = listener;
        info.filter = filter;
        mReceiveListenerInfos.add(info);
    }

    /**
     * 移除消息接收监听器
     */
    public void removeReceiveListener(OnReceiveListener listener) {
        // Drops every entry of this listener whatever its filter. len and i step back after each
        // removal so the next element is not skipped.
        if(listener==null)
            return;

        int len = mReceiveListenerInfos.size();
        if (len > 0) {
            for (int i=0; i<len; i++) {
                ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
                if (info == null) continue;
                if (info.listener == listener) {
                    mReceiveListenerInfos.remove(i);
                    len--;
                    i--;
                }
            }
        }
    }

    /**
     * 清除所有消息接收监听器
     */
    private void clearReceiveListener(){
        // Empties only the filtered listener list; the outside and background listeners stay.
        if(mReceiveListenerInfos!=null)
            mReceiveListenerInfos.clear();
    }

    /**
     * 添加后台消息接收监听器
     */
    public void addBackgroundMsgReceiveListener(OnReceiveListener listener) {
        // contains uses equals, so an equal listener is added only once.
        if(onBgMsgReceiverListeners.contains(listener)){
            return;
        }
        onBgMsgReceiverListeners.add(listener);
    }

    /**
     * 移除后台消息接收监听器
     */
    public void removeBackgroundMsgReceiveListener(OnReceiveListener listener) {
        if(onBgMsgReceiverListeners.contains(listener)){
            onBgMsgReceiverListeners.remove(listener);
        }
    }

    /**
     * 清除所有后台消息接收监听器
     */
    public void cleanBackgroundMsgReceiveListener(){
        if(onBgMsgReceiverListeners!=null)
            onBgMsgReceiverListeners.clear();
    }

    /**
     * True while a worker thread drains mMsgIdDelList. It is read and written only inside
     * synchronized (mMsgIdDelList), which keeps at most one worker draining at a time.
     */
    private boolean mMsgDeleting = false;
    /** 同步消息处理 */
    private Runnable                              mMsgDelRunnable  = new Runnable() {

        // Worker loop. It takes the oldest id under the lock and sends "$READPOINT/" + id outside
        // the lock, so network I/O does not block notifyDelMsg. Failures are set aside, and the
        // loop ends when the list is empty or mClosed is set. Example: "client/u1:5" becomes a
        // subscription to "$READPOINT/client/u1:5".
        @Override
        public void run() {
            ArrayList<String> mTempList = new ArrayList<String>();
            while (!mClosed) {
                String id;

                synchronized (mMsgIdDelList) {
                    id = mMsgIdDelList.remove(0);
                }

                boolean sendSuc = sendCodeToSer("$READPOINT/", id);
                synchronized (mMsgIdDelList) {
                    if(!sendSuc) {
                        mTempList.add(id);
                    }

                    if (mMsgIdDelList.size() == 0) break;
                }
            }

            // pending is computed before failed ids are put back, so failures alone do not start a
            // new worker; they wait for the next worker that notifyDelMsg starts. If more ids
            // arrived and the instance is open, a new thread continues and mMsgDeleting stays
            // true.
            synchronized (mMsgIdDelList) {
                boolean pending = !mClosed && !mMsgIdDelList.isEmpty();
                mMsgIdDelList.addAll(mTempList);
                mMsgDeleting = pending;
                if (pending) {
                    new Thread(this).start();
                }
            }
        }
    };

    /**
     * Plain holder for a local path and its uploaded url and thumbnail url. type uses the
     * constants below and defaults to IMAGE.
     */
    public class FileUploadInfo {

        public final static int IMAGE   = 1;
        public final static int VIDEO   = 2;
        public final static int AUDIO   = 3;
        int                     type    = IMAGE;
        String                  url;
        String                  thumbUrl;
        String                  path;
    }

    /**
     * Looks for msgid among the last 20 rows returned for an empty user id and chat type, scanning
     * from the end. A null msgid or a null result gives false. With 50 rows it checks indexes 49
     * down to 30.
     */
    private boolean isMsgRepeat(String msgid) {
        MQTTChatMsgVerS[] msgs = MQTTChatMsgDbVerS.getMsgs(mDbDir, "", "");
        if (msgs != null && msgid != null) {
            for (int i = 0; i < msgs.length && i < 20; i++) {
                if (msgs[msgs.length - i - 1].msg_id.equals(msgid))// 顺序排列
                    return true;
            }
        }
        return false;
    }

    //----------------双向屏蔽-------------------------

    private String[] filterUserIds;

    /**
     * The varargs array is stored as given, so later changes to an array the caller passed in are
     * seen here. It is used to drop incoming messages and chat list entries by sender id.
     */
    public void setFilterUserIds(String... userIds) {
        this.filterUserIds = userIds;
    }
    public String[] getFilterUserIds() { return this.filterUserIds; }

    /**
     * An empty id is never filtered. Otherwise the result is true when the id equals an entry of
     * filterUserIds.
     */
    public boolean checkFilterId(String id) {
        if(TextUtils.isEmpty(id)) return false;

        if(this.filterUserIds != null && this.filterUserIds.length>0) {
            for (String filterId : this.filterUserIds) {
                if (id.equals(filterId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the live list, which logout clears and the receive paths change from the MQTT
     * callback thread.
     */
    public ArrayList<String> getLoginApps(){
        return loginApps;
    }

    /**
     * Sends a message obtained elsewhere through the same listener dispatch as a received chat
     * message, on the main thread, without storing or acknowledging it. Only group messages are
     * matched by peer; chatroom messages are matched by sender here. The fallback reaches
     * background listeners but not mMainOutsideReceiveListener.
     */
    public void messageReceive(final MQTTChatMsgVerS msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean needRecall = true;

                if (mReceiveListenerInfos.size() > 0 && !TextUtils.isEmpty(msg.msg_id)) {
                    for (int i = 0; i < mReceiveListenerInfos.size(); i++) {
                        ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
                        if ("group".equals(msg.to)) {
                            if (!TextUtils.isEmpty(info.filter) && !info.filter.equals(msg.peer)) {
                                continue;
                            }

                            info.listener.onReceivedMsg(msg);

                            needRecall = false;
                        } else {
                            if (!TextUtils.isEmpty(info.filter) && !info.filter.equals(msg.sender)) {
                                continue;
                            }

                            info.listener.onReceivedMsg(msg);
                            needRecall = false;
                        }

                    }
                }

                if (needRecall) { // 没有设置主进程接受者，发送给后台接受者
                    if (onBgMsgReceiverListeners.size() > 0) {
                        for (OnReceiveListener listener : onBgMsgReceiverListeners) {
                            listener.onReceivedMsg(msg);
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns true for card styles 1, 2 and 3 and false for any other value.
     */
    public static boolean isSupportedCardStyle(int cardStyle) {
        return cardStyle == 1 || cardStyle == 2 || cardStyle == 3;
    }

    /**
     * Acknowledges one source's peer_seq values in order. A value is sent when it is 1, when
     * nothing is recorded for the source yet, or when its predecessor is recorded; otherwise it is
     * neither sent nor recorded. Example with {4, 5} recorded: 6 is sent and recorded, while 8 is
     * dropped because 7 is missing.
     */
    private void deleteServerMsg(String sourceId, long peerSeq) {

        Queue<Long> peerSeqQueue = peerSeqQueueMap.get(sourceId);
        if (peerSeqQueue == null) {
            peerSeqQueue = new ArrayBlockingQueue<Long>(PEER_SEQ_QUEUE_SIZE);
            peerSeqQueueMap.put(sourceId, peerSeqQueue);
        }

        // 只有前一条已确认时才确认当前这条
        boolean delivered = false;
        // An empty queue accepts any value, so the first message after start-up, for example
        // peer_seq 40, sets the starting point.
        if (peerSeq == 1 || peerSeqQueue.size() == 0) {
            notifyDelMsg(sourceId, "" + peerSeq);
            delivered = true;
        } else {
            for (Long ps:peerSeqQueue) {
                // ps is a Long and peerSeq a long, so this compares the numbers after unboxing,
                // not object identity.
                if (ps == peerSeq - 1) {
                    notifyDelMsg(sourceId, "" + peerSeq);
                    delivered = true;
                    break;
                }
            }

            if (!delivered) return;
        }

        // put delivered peerSeq to queue
        boolean exists = false;
        // A value already recorded is sent again but not stored twice.
        for (Long ps: peerSeqQueue) {
            if (ps == peerSeq) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            // At capacity (100) the oldest entry is evicted first, because offer on a full
            // ArrayBlockingQueue returns false without adding.
            if (peerSeqQueue.size() == PEER_SEQ_QUEUE_SIZE) {
                peerSeqQueue.poll();
            }
            peerSeqQueue.offer(peerSeq);
        }

    }

    /**
     * Queues "id:msgId", for example "group/g1:12", and starts the worker if none is running; an
     * empty id is ignored. The list and the flag change under the same lock, so callers on the
     * MQTT thread and the worker do not interleave.
     */
    private void notifyDelMsg(String id, String msgId) {
        Log.v("mqtttag", "notifyDelMsg topic--->"+id+" peer_seq--->"+msgId);
        if (!TextUtils.isEmpty(id)) {
            String topic = id + ":" + msgId;
            synchronized (mMsgIdDelList) {
                mMsgIdDelList.add(topic);

                if (!mMsgDeleting) {
                    mMsgDeleting = true;
                    new Thread(mMsgDelRunnable).start();
                }
            }
        }
    }

    /**
     * Returns the live subscription list, not a copy.
     */
    public ArrayList<String> getCurrentGroupList() {
    	if(mGroupChatList != null) {
    		return mGroupChatList;
    	}
    	return null;
    }

    /**
     * 批量订阅群聊天
     */
    public boolean subGroupChat(String[] groupIds) {
        // Subscribes to "group/<id>" for every id in one call. subGroupChatIds is replaced before
        // the attempt, even with no connection, while mGroupChatList grows only on success.
        // Returns false with no connection, on a failed subscribe, or on an exception.
        if (groupIds != null && groupIds.length > 0) {
        	subGroupChatIds = groupIds;
            int len = groupIds.length;
            String[] ids = new String[len];
            for (int i=0; i<len; i++) {
                ids[i] = "group/" + groupIds[i];
            }
            if (mMQTTConnection != null) {
                try {
                    boolean success = mMQTTConnection.subscribeToTopic(ids);
                    if (success) {
                        for (int i = 0; i < len; i++) {
                            mGroupChatList.add(groupIds[i]);
                        }
                    }
                    return success;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    /**
     * Tests against the last array passed to subGroupChat, which unsubGroupChat does not change.
     */
    public boolean checkGroupId(String groupId) {
    	if(TextUtils.isEmpty(groupId)) {
    		return false;
    	}
    	
        if(this.subGroupChatIds != null && this.subGroupChatIds.length>0) {
            for (String subGroupId : this.subGroupChatIds) {
                if (groupId.equals(subGroupId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加客户端群组的推送
     */
    private boolean addGroupNotify(String groupId) {
        // Posts the group id for the current mSender; true when the code reads "0".
        try {
            String httpUrl = MQTTConnection.getNetworkType(mContext) == 1 ? getJointHost(API_WIFI_HOST + ADD_GROUP_NOTIFY_HOST) : getJointHost(API_HOST + ADD_GROUP_NOTIFY_HOST);

            JSONObject sysparam = new JSONObject();
            sysparam.put("user_id", mSender);
            sysparam.put("app_type", APP_TYPE_CLIENT);
            sysparam.put("group_id", groupId);

            long ts = System.currentTimeMillis() / 1000;
            JSONObject object = new JSONObject();
            object.put("time", ts);
            object.put("sign", ProtocolFormatUtils.getAddGroupNotifySHA1Str(sysparam, ts));
            object.put("params", sysparam);
            String requestBody = object.toString();
            String reponse = httpToServer(httpUrl, requestBody);
            if (TextUtils.isEmpty(reponse)) return false;

            JSONObject retObj = new JSONObject(reponse);
            if (retObj.has("code") && (retObj.getString("code").equals("0"))) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 重新注册群
     */
    public boolean reSubGroupChat() {
        // Resubscribes every recorded group in one batch. Returns false when the list is empty,
        // there is no connection, or the call throws.
        if (mGroupChatList != null && mGroupChatList.size() > 0) {
        	int len = mGroupChatList.size();
            String[] ids = new String[len];
            for (int i=0; i<len; i++) {
                ids[i] = "group/" + mGroupChatList.get(i);
            }
            if (mMQTTConnection != null) {
                try {
                	return mMQTTConnection.subscribeToTopic(ids);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        } 
        return false;
    }

    /**
     * 批量取消群订阅聊天组推送
     * @param groupIds 群ID[]
     */
    public boolean unsubGroupChat(String[] groupIds) {
        // After a successful unsubscribe, every entry of mGroupChatList equal to one of the ids is
        // removed, duplicates included. subGroupChatIds stays as it was.
        if (groupIds != null && groupIds.length > 0) {
            int len = groupIds.length;
            String[] ids = new String[len];
            for (int i=0; i<len; i++) {
                ids[i] = "group/" + groupIds[i];
            }
            if (mMQTTConnection != null) {
                try {
                    boolean success = mMQTTConnection.unsubscribeToTopic(ids);
                    if (success) {
                    	int groupLen = mGroupChatList.size();
                    	ArrayList<String> gList = new ArrayList<String>();
                    	for (int i=0; i<len; i++) {
                    		for (int j=0; j<groupLen; j++) {
                    			if (groupIds[i].equals(mGroupChatList.get(j))) {
                    				gList.add(mGroupChatList.get(j));
                    			}
                    		}
                    	}
                        mGroupChatList.removeAll(gList);
                    }
                    return success;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    /**
     * Takes raw topic names, with no group/ prefix added. Empty topics are refused here;
     * unSubTopic has no such check.
     */
    public boolean subTopic(String topic) {
    	if(TextUtils.isEmpty(topic)) {
    		return false;
    	}
    	
    	if(mMQTTConnection != null) {
    		try {
                return mMQTTConnection.subscribeToTopic(topic);
            } catch (MqttException e) {
                e.printStackTrace();
            }
    	}
        return false;
    }
    
    public boolean unSubTopic(String topic) {
    	if(mMQTTConnection != null) {
    		try {
                return mMQTTConnection.unsubscribeToTopic(topic);
            } catch (MqttException e) {
                e.printStackTrace();
            }
    	}
        return false;
    }

    // 以订阅 cmd+id 主题的方式向服务器发送指令
    public boolean sendCodeToSer(String cmd, String id) {
        // Signals the server by subscribing to the topic cmd + id, for example "$READPOINT/" +
        // "client/u1:5". Returns the subscription result, or false with no connection.
        if (mMQTTConnection != null) {
            try {
                String topic = cmd + id;
                return mMQTTConnection.subscribeToTopic(topic);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /*
     * 	网络变化监听
	 */
    private class NetworkBroadcastReceiver extends BroadcastReceiver {
        /**
         * Separate from the outer mContext. It holds the context the receiver was registered with
         * and is cleared on unregistering, so a second unregisterReceiver does nothing.
         */
        private Context mContext;

        public void registerReceiver(Context context, IntentFilter intentFilter){
            mContext = context;
            mContext.registerReceiver(this, intentFilter);
        }
        public void unregisterReceiver(){
            if(mContext != null){
                mContext.unregisterReceiver(this);
                mContext = null;
            }
        }

        /**
         * Runs on a connectivity change with an available network, while the instance is open, not
         * connected and not inside connectServer. It calls autoReconnect(5) on an existing
         * connection; otherwise it runs checkAndConnectServer on a new thread, because that method
         * does network I/O and broadcasts arrive on the main thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if(mClosed) {
                return;
            }

            if(intent == null){
                return;
            }
            String action = intent.getAction();
            if(action==null)
                return;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                int networkType = -1;
                // networkType stays -1 when there is no active or available network, and then
                // nothing happens.
                if(activeNetInfo!=null && activeNetInfo.isAvailable()){
                    networkType = activeNetInfo.getType();
                }
                if(networkType != -1){
                    if (!isConnected() && !connectingServer) {
                        //有网络时，如果mqtt没有连上，尝试重新连接
                        if(mMQTTConnection!=null){
                            mMQTTConnection.autoReconnect(5);
                        } else{
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    checkAndConnectServer();
                                }
                            }).start();
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for image, text, sound and tips; null gives false.
     */
    public static boolean isSupportedMediaType(String type) {
        if (type == null) return false;
        return type.equals("image") || type.equals("text")|| type.equals("sound") ||type.equals("tips");
    }

    /**
     * Optional socket that receives a copy of each foreground payload; logoutMqtt closes it.
     */
    Socket mSocket;

    /**
     * Closes any earlier socket, then connects synchronously, so this blocks the calling thread.
     * On IOException mSocket stays null and payloads are not mirrored.
     */
    public void connectSocket(String host, int port) {
        try {

            if(mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            mSocket = new Socket(host,port);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one line per payload with auto-flush. The writers are left open because closing them
     * would close the socket's output stream and the socket with it.
     */
    private void sendToSocket(String msg) {
        if(mSocket != null && mSocket.isConnected()) {
            try {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mSocket.getOutputStream());
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                PrintWriter printWriter = new PrintWriter(bufferedWriter,true);
                printWriter.println(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the cache path from getLocalCacheFile. An existing file there is returned at once, with
     * no size check; otherwise the download result decides between the path and null.
     */
    public String downloadFile(String url, OnDownloadListener listener){
        String downloadFile = getLocalCacheFile(url);
        if(new File(downloadFile).exists()){
            return downloadFile;
        }
        boolean downloadSuc = downloadFile(url, downloadFile, listener);
        if(downloadSuc){
            return downloadFile;
        }
        return null;
    }

    /**
     * Same as the overload above, but with a path chosen by the caller.
     */
    public String downloadFile(String url, OnDownloadListener listener, String path){
        File outFile = new File(path);
        if(outFile.exists()){
            return path;
        }
        boolean downloadSuc = downloadFile(url, path, listener);
        if(downloadSuc){
            return path;
        }
        return null;
    }

    /**
     * downloadFile calls onProgress with a null path, the bytes read so far and the
     * Content-Length, which is -1 when the server sends none. The download code here does not call
     * onFinish.
     */
    public static interface OnDownloadListener {
        void onProgress(String path, int current, int total);

        void onFinish(String path);
    }


    private static String getLocalCacheFile(String url){
        if(url==null)
            return null;
        String dir = mImageDir;
        File fDir = new File(dir);
        if(!fDir.exists()){
            fDir.mkdirs();
        }
        int pos = url.lastIndexOf('/');
        String name = (pos==-1)? url: url.substring(pos);
        name = name.replace("?", "").replace("&", "").replace("=", "");
        int dotPos = name.lastIndexOf('.');
        String prefix = (dotPos!=-1)? name.substring(0, dotPos): name;
        prefix += url.hashCode();
        String downloadFile = dir+prefix+".img";
        return downloadFile;
    }

    /**
     * Downloads with GET into outfile + ".tmp" and renames it to outfile when the byte count
     * equals Content-Length. 302 responses are followed by hand, passing set-cookie on as Cookie;
     * any other non-200 code fails. An existing non-empty outfile whose length equals
     * Content-Length counts as done without reading the body.
     */
    public boolean downloadFile(String url, String outfile, OnDownloadListener listener) {
        if (url == null || outfile == null) {
            return false;
        } else {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            HttpURLConnection conn = null;
            File outFile = new File(outfile);
            boolean downloadSucc = true;
            boolean downloaded = false;
            long from = 0L;
            // An existing file is used only for the length comparison. No Range header is sent and
            // from is reset to 0 before reading, so a partial file is downloaded again in full.
            if (outFile.exists() && outFile.length() > 0L) {
                downloaded = true;
                from = outFile.length();
            }

            try {
                URL downloadUrl = new URL(url);
                System.out.println(url);
                conn = (HttpURLConnection) downloadUrl.openConnection();
                // Automatic redirects are off for the first request, so a 302 is handled below
                // with its cookie copied.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(30000);
                conn.setDoInput(true);

                int code = conn.getResponseCode();

                while (code == 302) {
                    String location = conn.getHeaderField("Location");
                    String cookie = conn.getHeaderField("set-cookie");
                    if (location != null) {
                        System.out.println("Location:" + location);
                        conn.disconnect();
                        conn = (HttpURLConnection) (new URL(location)).openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(30000);
                        conn.setDoInput(true);
                        if (cookie != null) {
                            conn.setRequestProperty("Cookie", cookie);
                        }

                        code = conn.getResponseCode();
                    } else {
                        break;
                    }
                }

                if (code != 200) {
                    System.out.println("" + conn.getResponseMessage());
                    downloadSucc = false;
                } else {
                    int contentLength = conn.getContentLength();
                    // The body is skipped only when a file was already present with exactly
                    // Content-Length bytes.
                    if (!downloaded || from != (long) contentLength) {
                        inputStream = conn.getInputStream();

                        {
                            ByteArrayOutputStream progress = new ByteArrayOutputStream();
                            byte[] buffer = new byte[2048];
                            from = 0;
                            // Writing under a temporary name keeps outfile from holding a partial
                            // body while the read is in progress.
                            String tmpPath = outfile + ".tmp";
                            fileOutputStream = new FileOutputStream(tmpPath);
                            int len = 0;
                            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                                from += (long) len;
                                fileOutputStream.write(buffer, 0, len);

                                if(listener != null) {
                                    listener.onProgress(null, (int) from, contentLength);
                                }
                            }
                            fileOutputStream.close();
                            fileOutputStream = null;
                            // A Content-Length of -1 never equals the byte count, so a response
                            // without that header ends as a failed download.
                            if ((long) contentLength != from) {
                                downloadSucc = false;
                            } else {
                                File tmpFile = new File(tmpPath);
                                File bitFile = new File(outfile);
                                tmpFile.renameTo(bitFile);
                                System.out.println("ok");
                            }
                            progress.close();
                            inputStream.close();
                            inputStream = null;
                        }
                    }
                }

            } catch (Exception ex) {
                System.out.println("" + ex.getMessage());
                downloadSucc = false;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On failure only outfile is removed; a leftover .tmp file stays.
            File failFile = new File(outfile);
            if (!downloadSucc && failFile.exists()) {
                failFile.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
            return downloadSucc;
        }
    }
}
