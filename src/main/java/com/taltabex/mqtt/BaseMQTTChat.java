/*
 * Connects an Android client to a chat MQTT broker, stores and dispatches incoming chat messages,
 * and sends outgoing ones over signed HTTP POST requests. Payloads from MQTTConnection reach one
 * of two ReceiveListener objects, one for the foreground and one for the background. Each payload
 * is parsed by stringToMsg and acknowledged through deleteServerMsg and notifyDelMsg. In the
 * foreground case it is also written to the local database via MQTTChatMsgDbVerS, and then it is
 * posted to the main looper for the registered listeners. Outgoing messages go from sendMsg or
 * reSendMsg, through an optional app-supplied file upload, to sendMsgWithoutFile and httpToServer,
 * and getJointHost adds the token query string to each URL. mSender, mDbDir, mImageDir and
 * peerSeqQueueMap are static, so every instance and stringToMsg share them; the token, database
 * directory and callbacks need to be set before connectServer reads them.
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
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.garmevio.system.StubHost;

public class BaseMQTTChat {
	// 连接 mqtt 主机
	public static String CONNECT_SERVER_BG_HOST = "ssl://im-off.chat.example:4883";
	/**
	 * Address pair for the foreground session, handed with its WiFi counterpart to MQTTConnection
	 * by connectServer and checkAndConnectServer; the BG pair above is used only by
	 * connectServerReveiceBgMsg.
	 */
	public static String CONNECT_SERVER_HOST    = "ssl://im-on.chat.example:3883";
	// wifi状态下连接 mqtt 主机
	public static String CONNECT_SERVER_WIFI_BG_HOST = "ssl://im-off-wifi.chat.example:4883";
	public static String CONNECT_SERVER_WIFI_HOST    = "ssl://im-on-wifi.chat.example:3883";
	// https请求 主机
	private static String API_HOST = "://im-api.chat.example";
	// wifi状态下https请求 主机
	private static String API_WIFI_HOST = "://im-api-wifi.chat.example";
	// https发送消息 主机
	private static String SEND_HOST = "://im-send.chat.example";
	// wifi状态下https发送消息 主机
	private static String SEND_WIFI_HOST = "://im-send.chat.example";
	// API - 设置用户参数
	private static String SET_USER_INFO_HOST = "/client/setUserInfo";
	// API - 使用发送器发送消息
	private static String SENDER_HOST = "/imcore/sender";
	// API - 拉取历史消息
	private static String GET_HISTORY_HOST = "/chatlog/getChatlog";
	// API - 群组消息订阅/取消订阅
	private static String ADD_GROUP_NOTIFY_HOST = "/group/addGroupNotify";
	private static String REMOVE_GROUP_NOTIFY_HOST = "/group/addGroupNotify";
	// API - 获取用户聊天列表
	private static String GET_CHATLIST_HOST = "/chatlog/getChatlist";
	// API - 设置屏蔽APP间用户信息
	private static String ADD_SHIELD_HOST = "/client/addShield";
	private static String REMOVE_SHIELD_HOST = "/client/removeShield";
	/**
	 * Like every path here, it is appended to an API host chosen by network type and then passed
	 * through getJointHost, which adds the token fields as a query string.
	 */
	private static String REMOVE_CHATLIST_MEMBER_HOST = "/chatlog/removeChatlistMember";
	// API - 退出登录
	private static String LOGOUT_HOST = "/client/logout";

	/**
	 * Capacity of each per-topic queue in peerSeqQueueMap; once a queue holds 100 sequence
	 * numbers, deleteServerMsg drops the oldest before adding another, so only the most recent 100
	 * acknowledged numbers per topic are remembered.
	 */
	private static int PEER_SEQ_QUEUE_SIZE = 100;

	/**
	 * Assigned by both connect methods; httpToServer reads the certificate asset through it, the
	 * API methods pass it to MQTTConnection.getNetworkType, and checkAndConnectServer returns
	 * early while it is null.
	 */
	private Context mContext = null;
	/**
	 * One connection serves both foreground and background modes: whichever connect method runs
	 * first creates it with its own host pair and listeners, later connects reuse it as is, and
	 * logoutMqtt and closeBGMqtt set it to null so the next connect builds a new one.
	 */
	private MQTTConnection mMQTTConnection;
	/**
	 * JSON text from which getJointHost reads identify, expire, access_key and access_token, and
	 * whose access_key the login handlers compare with incoming login notices;
	 * checkAndConnectServer replaces it with the callback's token, and logoutMqtt and closeBGMqtt
	 * set it to an empty string.
	 */
	private String imToken;
	// 数据库存储路径
	private static String mDbDir;
	// 当前用户ID
	private static String mSender;
	// 下载文件缓存路径
	private static String mImageDir;
	//是否关闭 mqtt
	private boolean mClosed = false;
	/**
	 * Value sent in the app_type, peer_type, shield_type and user_type_one/user_type_two fields of
	 * the request bodies built below.
	 */
	public static final String APP_TYPE_CLIENT = "client";
	/**
	 * Set to true by the first successful setUserInfo and not set back to false anywhere in this
	 * class, so later connects within the same instance skip the registration request.
	 */
	private boolean mIsSetUserInfo = false;
	// 提供 imToken 与用户信息的回调
	private CustomMqttCallback mCustomMqttCallback;
	/**
	 * Extra receiver used by the foreground receive path: it gets forced-offline events and any
	 * live or history messages that no filtered listener claimed. The background path and
	 * messageReceive do not call it.
	 */
	private OnReceiveListener mMainOutsideReceiveListener;
	/**
	 * Pairs of listener and optional filter id. A null or empty filter matches every live message;
	 * otherwise the filter is compared with stat_id for chatroom state and action messages, with
	 * peer for group and chatroom messages, and with sender for the rest.
	 */
	private ArrayList<ReceiveListenerInfo> mReceiveListenerInfos = new ArrayList<ReceiveListenerInfo>();
	// 配置发送消息回调
	private FileMsgCallback mFileMsgCallback;
	// 配置 mqtt 连接状态监听
	private ArrayList<MQTTConnection.ConnectListener> mConnectListeners = new ArrayList<MQTTConnection.ConnectListener>();
	// 配置app 退到后台接收消息监听
	private ArrayList<OnReceiveListener> onBgMsgReceiverListeners = new ArrayList<OnReceiveListener>();
	// 标记 mqtt 是否正在连接
	private boolean connectingServer = false;
	// 待发送已读回执的 topic:peer_seq 列表
	private ArrayList<String> mMsgIdDelList = new ArrayList<String>();
	// 网络状态广播
	private NetworkBroadcastReceiver mReceiver;
	//过滤用户ID列表
	private String[] filterUserIds;
	// 已订阅群聊
	private ArrayList<String> mGroupChatList = new ArrayList<String>(); 
	/**
	 * Array from the last subGroupChat call, replaced on every call and set even when the
	 * subscription fails; checkGroupId tests against it, whereas mGroupChatList accumulates ids
	 * from successful subscriptions.
	 */
	private String[] subGroupChatIds;
	// 已登录的 app access_key 列表
	private ArrayList<String> loginApps = new ArrayList<String>();

	// 每个 topic 最近收到的 peer_seq 队列
	private static HashMap<String, Queue<Long>> peerSeqQueueMap = new HashMap<String, Queue<Long>>();

	public BaseMQTTChat() {
		// API 19 及以上使用 https，否则使用 http
		if (Build.VERSION.SDK_INT > 18) {
			API_HOST = "https" + API_HOST;
			API_WIFI_HOST = "https" + API_WIFI_HOST;
			SEND_HOST = "https" + SEND_HOST;
			SEND_WIFI_HOST = "https" + SEND_WIFI_HOST;
		} else {
			API_HOST = "http" + API_HOST;
			API_WIFI_HOST = "http" + API_WIFI_HOST;
			SEND_HOST = "http" + SEND_HOST;
			SEND_WIFI_HOST = "http" + SEND_WIFI_HOST;
		}
	}

	public void setIMToken(String token) {
		imToken = token;
	}

	/**
	 * The directory is static and shared by all instances; connectServer's sending-to-failed sweep
	 * wraps it in a File first, so it must be set before the first connect.
	 */
	public void setDbDir(String dbDir) {
		mDbDir = dbDir;
	}

	/**
	 * 设置聊天图片的下载路径。
	 * 
	 * @param path
	 */
	public void setChatImageDownloadDir(String path) {
		// getLocalCacheFile concatenates this value directly with a file name that starts with "/"
		// when the URL contains one, and creates the directory if missing; downloadFile(url,
		// listener) needs it set first.
		mImageDir = path;
	}

	/**
	 * 链接到消息服务器，包含通信服务和接收广播自动重连
	 * 
	 * @param context
	 * @param sender
	 *            用户ID
	 * @param info
	 *            用户信息
	 * @return
	 */
	public boolean connectServer(Context context, String sender, UserInfo info) {
		// connectingServer rejects a second connect while one is running (checkAndConnectServer
		// uses the same flag), and every return below clears it again so a failed attempt does not
		// block later ones.
		if (connectingServer)
			return false;
		connectingServer = true;
		// Kept even if the validation below fails, so the receiver and the API calls have a
		// context from the first call on.
		mContext = context;

		// 1.是否传入用户ID
		if (TextUtils.isEmpty(sender)) {
			connectingServer = false;
			return false;
		}
		// 2.是否传入用户数据
		if (info == null) {
			connectingServer = false;
			return false;
		}
		// 3.调接口之前。判断连接状态。true 直接返回
		if (mMQTTConnection != null && mMQTTConnection.isConnected()
				&& sender.equals(mSender)) {
			// Already connected as the same user: success is reported without registering again or
			// touching the connection.
			connectingServer = false;
			return true;
		}
		// The static mSender also decides owntype in stringToMsg, so it is switched before any
		// message for the new user is parsed.
		mSender = sender;

		try {
			// 4.注册网络状态广播
			if (mReceiver == null) {
				// Registered once per instance; the receiver triggers reconnection on connectivity
				// changes until mClosed is set.
				mReceiver = new NetworkBroadcastReceiver();

				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				mReceiver.registerReceiver(mContext, mFilter);
				Log.v("mqttchat","registerReceiver network");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

		// User info is registered over HTTP first, in at most two attempts two seconds apart; if
		// that fails the MQTT connection is not attempted at all.
		if (!this.connectToSetBaseInfo(info, 2)) {
			connectingServer = false;
			return false;
		}

		mClosed = false;
		// Messages still marked as sending (status 2) from an earlier session cannot finish now,
		// so they are turned into failed ones before connecting.
		updateSendingMsgToSendFail();
		boolean isSever = false;
		try {
			// 连接主机
			if (mMQTTConnection == null) {
				// Created only on first use; an existing connection is reused with the host pair
				// and listeners it was built with, which may be the background ones.
				mMQTTConnection = new MQTTConnection(context,
						CONNECT_SERVER_HOST, CONNECT_SERVER_WIFI_HOST,
						imToken);
				mMQTTConnection.setAutoReconnect(true);
				mMQTTConnection.setReceiveListener(mMQTTReceiveListener);
				mMQTTConnection.setConnectListener(mConnectListener);
				// Keep-alive is 10 here, 60 in checkAndConnectServer and a caller-chosen value for
				// the background connection; MQTTConnection interprets the number.
				mMQTTConnection.setKeepAliveTime(10);     //心跳包
				if (mCustomMqttCallback != null) {
					// Installed only when the app supplied a CustomMqttCallback; it lets
					// MQTTConnection fetch a fresh token, and every fetch also overwrites imToken
					// so later API URLs carry the same value.
					mMQTTConnection
							.setMqttCallback(new MQTTConnection.MqttConnectionCallback() {
								@Override
								public String getImToken() {
									if (mCustomMqttCallback != null) {
										imToken = mCustomMqttCallback
												.getImToken();
										return imToken;
									}

									return null;
								}
							});
				}
			}
			
			// mSender is passed to the connection; an MqttException leaves isSever false and takes
			// the failure path below.
			isSever = mMQTTConnection.connectToSever(mSender);
		} catch (MqttException e) {
			e.printStackTrace();
		}

		// 校验是否连接上主机
		if (!isSever)
			closeMqtt();

		// On failure closeMqtt has stopped auto-reconnect and disconnected if connected, but the
		// token and the connection object are kept, so the network receiver can still ask that
		// connection to reconnect.
		if (isSever)
			Log.v("mqttstate", "connected");

		connectingServer = false;
		return isSever;
	}


	// 连接后台消息服务器
	public boolean connectServerReveiceBgMsg(Context context, String sender, int keepTime) {
		// Background variant: unlike connectServer it has no connectingServer guard, no user-info
		// registration, no network receiver registration and no sending-to-failed sweep, and a new
		// connection uses the BG host pair with the given keep-alive.
		mContext = context;
		// 1.是否传入用户ID
		if (TextUtils.isEmpty(sender)) {
			return false;
		}

		// 2.调接口之前。判断连接状态。true 直接返回
		if (mMQTTConnection != null && mMQTTConnection.isConnected()
				&& sender.equals(mSender)) {
			return true;
		}

		// Cleared before connecting so the read-receipt thread and the network receiver treat the
		// session as open.
		mClosed = false;
		mSender = sender;
		boolean isSever = false;
		try {
			// 连接主机
			if (mMQTTConnection == null) {
				mMQTTConnection = new MQTTConnection(context,
						CONNECT_SERVER_BG_HOST, CONNECT_SERVER_WIFI_BG_HOST,
						imToken);
				mMQTTConnection.setAutoReconnect(true);
				mMQTTConnection.setReceiveListener(mBGMQTTReceiveListener);
				mMQTTConnection.setConnectListener(mBgConnectListener);
				mMQTTConnection.setKeepAliveTime(keepTime);
				if (mCustomMqttCallback != null) {
					mMQTTConnection
							.setMqttCallback(new MQTTConnection.MqttConnectionCallback() {
								@Override
								public String getImToken() {
									if (mCustomMqttCallback != null) {
										imToken = mCustomMqttCallback
												.getImToken();
										return imToken;
									}
									return null;
								}
							});
				}
			}

			isSever = mMQTTConnection.connectToSever(mSender);
		} catch (MqttException e) {
			e.printStackTrace();
		}

		// 校验是否连接上主机
		if (!isSever)
			logoutMqtt();

			// A failed background connect goes through logoutMqtt rather than closeMqtt, which on
			// its own thread also clears the token, database directory and login list and sets
			// mClosed.
			if (isSever)
			Log.v("mqttstate", "connected");

		return isSever;
	}

	public void setmCustomMqttCallback(CustomMqttCallback callback) {
		mCustomMqttCallback = callback;
	}

	/**
	 * Concatenates a random double in [0, 10000) with the current time in milliseconds as text; a
	 * random value of 1234.5 gives "1234.5" immediately followed by the millisecond digits.
	 */
	public String buildMsgId() {
		return "" + Math.random() * 10000.0 + new Date().getTime();
	}

	// 接收消息广播监听 --- 切换到后台状态
	private MQTTConnection.ConnectListener mBgConnectListener = new MQTTConnection.ConnectListener() {

		// Forwards each connection event unchanged to every registered ConnectListener in
		// registration order; unlike the foreground listener, a reconnect here does not
		// resubscribe group topics.
		@Override
		public void onConnectLost(boolean server) {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onConnectLost(server);
				}
			}
		}

		@Override
		public void onAutoReconnecting() {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onAutoReconnecting();
				}
			}
		}

		@Override
		public void onAutoReconnected(boolean server) {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onAutoReconnected(server);
				}
			}
		}

		@Override
		public void onConnected(boolean server) {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onConnected(server);
				}
			}
		}

		@Override
		public void onConnecting() {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onConnecting();
				}
			}
		}

	};

	// 接收消息广播监听
	private MQTTConnection.ConnectListener mConnectListener = new MQTTConnection.ConnectListener() {

		// Same fan-out as the background listener; only onAutoReconnected below differs.
		@Override
		public void onConnectLost(boolean server) {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onConnectLost(server);
				}
			}
		}

		@Override
		public void onAutoReconnecting() {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onAutoReconnecting();
				}
			}
		}

		@Override
		public void onAutoReconnected(boolean server) {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onAutoReconnected(server);
				}
			}
			// After a reconnect reported with server set, the group topics recorded in
			// mGroupChatList are subscribed again through reSubGroupChat.
			if (server) {
				reSubGroupChat();
			}
		}

		@Override
		public void onConnected(boolean server) {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onConnected(server);
				}
			}
		}

		@Override
		public void onConnecting() {
			if (mConnectListeners.size() > 0) {
				for (int i = 0; i < mConnectListeners.size(); i++) {
					MQTTConnection.ConnectListener listener = mConnectListeners.get(i);
					listener.onConnecting();
				}
			}
		}

	};

	// 消息数据接收 ---- 直接处理本地消息存储、接收到消息刷新
	private MQTTConnection.ReceiveListener mMQTTReceiveListener = new MQTTConnection.ReceiveListener() {

		// 消息接收回调
		@Override
		public void onReceiveMsg(byte[] msg) {
			// The payload is decoded with the platform default charset and, before parsing,
			// mirrored as one text line to the socket opened by connectSocket, if one is
			// connected.
			final String strMsg = new String(msg);
			sendToSocket(strMsg);
			try {
				// stringToMsg returns null for payloads that are not a JSON object; those are
				// dropped without acknowledgement or dispatch.
				final MQTTChatMsgVerS chatMsg = stringToMsg(strMsg);
				if (chatMsg == null)
					return;
				if (chatMsg.type.equals("force_offline")) {
					// 被踢出
					return;
				}
				// A login notice with this app's access_key but a login_id different from this
				// connection's client id counts as a login elsewhere: the main outside and
				// background listeners get onForceOffline, on this receiving thread, and the
				// session is logged out. Notices from other access keys are recorded in loginApps
				// instead.
				if ("login".equals(chatMsg.type)) {
					Log.v("mqttstate", "kick msg receive--->" + strMsg);
					JSONObject imtokenObj = new JSONObject(imToken);

					if (mMQTTConnection != null
							&& !chatMsg.login_id
									.equals(mMQTTConnection.getConnectClientId())
							&& imtokenObj != null
							&& imtokenObj.has("access_key")
							&& !TextUtils.isEmpty(imtokenObj
									.getString("access_key"))
							&& !TextUtils.isEmpty(chatMsg.access_key)
							&& chatMsg.access_key.equals(imtokenObj
									.getString("access_key"))) {
						if(mMainOutsideReceiveListener != null){
							mMainOutsideReceiveListener.onForceOffline();
						}
						if (onBgMsgReceiverListeners.size() > 0) {
							for (OnReceiveListener listener : onBgMsgReceiverListeners) {
								listener.onForceOffline();
							}
						}
						logoutMqtt();
						return;
					} else {
						if(!TextUtils.isEmpty(chatMsg.access_key) && !loginApps.contains(chatMsg.access_key)){
							loginApps.add(chatMsg.access_key);
						}
					}
				}
        // A logout notice removes the app's access_key, so loginApps reflects the login and logout
        // notices received in this session.
        if ("logout".equals(chatMsg.type)) {
            if(!TextUtils.isEmpty(chatMsg.access_key)&&loginApps.contains(chatMsg.access_key)){
                loginApps.remove(chatMsg.access_key);
            }
        }

				// Every other message type is acknowledged before the filters below, so messages
				// from blocked senders and the user's own group messages are still acknowledged.
				// The topic key is "to/peer", e.g. "client/42" for a single chat with peer 42.
				if (!chatMsg.type.equals("chatroom_state")
						&& !chatMsg.type.equals("chatroom_action")
						&& !chatMsg.type.equals("login")
						&& !chatMsg.type.equals("logout")) {
					// 通知服务器消息已接收
					deleteServerMsg(chatMsg.to + "/" + chatMsg.peer, chatMsg.peer_seq);
				}

				// Blocked senders are dropped here, after acknowledgement and before storage or
				// dispatch.
				if(null != filterUserIds && filterUserIds.length > 0){
					for(String filUserId: filterUserIds){
						if(!TextUtils.isEmpty(filUserId) && !TextUtils.isEmpty(chatMsg.sender) && filUserId.equals(chatMsg.sender)){
							return;
						}
					}
				}

				// 忽略自己消息
				if ("group".equals(chatMsg.to) && chatMsg.sender.equals(mSender)) {
					// Group messages whose sender is the current user are skipped; sendMsg already
					// stored the outgoing copy locally.
					return;
				}

				// Only these five content types are stored; they are marked unread (readStatus 0)
				// and sounds get soundStatus 0.
				if (chatMsg.type.equals("tips") || chatMsg.type.equals("text")
						|| chatMsg.type.equals("image")
						|| chatMsg.type.equals("sound")
						|| chatMsg.type.equals("file")) {
					// 接收消息 read_satus 0 未读 1 已读
					chatMsg.readStatus = 0;
					if (chatMsg.type.equals("sound"))
						chatMsg.soundStatus = 0;
					// Messages with andr_content or andr_goto set skip the storage below but are
					// still dispatched.
					chatMsg.userId = chatMsg.sender;
					
					//安卓消息不写入db
					if (TextUtils.isEmpty(chatMsg.andr_content) && TextUtils.isEmpty(chatMsg.andr_goto)) {

						// 单聊消息
						if ("client".equals(chatMsg.to)) {

							// Single-chat messages are stored under the sender's id.
							chatMsg.userId = chatMsg.sender;
							boolean sayhello;

							try {
								sayhello = false;
								// 判断是否 sayhello
								if (!TextUtils.isEmpty(chatMsg.extra)) {
									// extra is parsed as JSON; a "type" of "sayHello" marks a
									// greeting, while malformed extra leaves the message treated
									// as an ordinary one.
									JSONObject jsonObject = new JSONObject(chatMsg.extra);
									if (jsonObject.has("type")
											&& "sayHello".equals(jsonObject
													.getString("type"))) {
										sayhello = true;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sayhello = false;
							}
							// 接收  sayhello 消息
							if (sayhello) {
								// A greeting is written twice with the same object: as read into
								// the sender's chat table and as unread into tb_hello, so it
								// counts as unread only in the hello list. readStatus is reset to
								// 0 between the writes because the object is reused.
								chatMsg.readStatus = 1;
								MQTTChatMsgDbVerS.add(chatMsg, mDbDir, chatMsg.userId);
								chatMsg.readStatus = 0;
								MQTTChatMsgDbVerS.addToTable(chatMsg, mDbDir, "tb_hello");
							} else {      // 接收普通消息
								MQTTChatMsgDbVerS.add(chatMsg, mDbDir, chatMsg.userId);
							}
						}
						// 接收群消息
						else if ("group".equals(chatMsg.to)) {
							// Group messages are stored under peer, the group, rather than under
							// the sender.
							chatMsg.userId = chatMsg.peer;
							// / 接收群消息存储
							MQTTChatMsgDbVerS.add(chatMsg, mDbDir, chatMsg.peer);
						}
					}
				}
				// 获取消息 刷新接口  ----  单聊、群聊的消息处理。
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					// Runs on the main looper, after storage finished on the receiving thread, so
					// listeners can touch the UI.
					@Override
					public void run() {
						// Chatroom state and action messages go only to filtered listeners whose
						// filter is empty or equals stat_id; the background listeners do not
						// receive them.
						if ("chatroom_state".equals(chatMsg.type)
								|| "chatroom_action".equals(chatMsg.type)) {
							if (mReceiveListenerInfos.size() > 0) {
								for (ReceiveListenerInfo info : mReceiveListenerInfos) {
									if (TextUtils.isEmpty(info.filter)
											|| info.filter
													.equals(chatMsg.stat_id)) {
										info.listener
												.onReceivedMsg(chatMsg);
									}
								}
							}
						} else if("login".equals(chatMsg.type) ||
             				"logout".equals(chatMsg.type)){
                				// Login and logout notices go only to the background listeners,
                				// with null entries skipped.
                				if(onBgMsgReceiverListeners.size() > 0){
	                				for(OnReceiveListener bgLister : onBgMsgReceiverListeners){
	                				    if(bgLister != null){
                                            bgLister.onReceivedMsg(chatMsg);
                                        }
	                                }
                				}
						} else {
							// isBackground stays true when msg_id is empty or no listener's filter
							// matched; then the background listeners and the main outside listener
							// get the message. With one listener filtered on "u7", a single-chat
							// message from u7 reaches only that listener, while one from u8 falls
							// through to the fallback receivers.
							boolean isBackground = true;
							if (mReceiveListenerInfos.size() > 0
									&& !TextUtils.isEmpty(chatMsg.msg_id)) {
								isBackground = true;
								for (int i = 0; i < mReceiveListenerInfos
										.size(); i++) {
									ReceiveListenerInfo info = mReceiveListenerInfos
											.get(i);
									if ("group".equals(chatMsg.to)
											|| "chatroom".equals(chatMsg.to)) {
										if (TextUtils.isEmpty(info.filter)
												|| info.filter.equals(chatMsg.peer)) {
											info.listener
													.onReceivedMsg(chatMsg);
											isBackground = false;
										}
									} else {
										if (TextUtils.isEmpty(info.filter)
												|| info.filter.equals(chatMsg.sender)) {
											info.listener
													.onReceivedMsg(chatMsg);
											isBackground = false;
										}
									}
								}
							}

							if (isBackground) {
								if (onBgMsgReceiverListeners.size() > 0) {
									for (OnReceiveListener bgLister : onBgMsgReceiverListeners) {
										bgLister.onReceivedMsg(chatMsg);
									}
								}
                    if(mMainOutsideReceiveListener != null){
                        mMainOutsideReceiveListener.onReceivedMsg(chatMsg);
                    }
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 接收历史数据消息
		@Override
		public void onReceiveHistoryMsg(long end_time, byte[][] msg) {
			
			// A null batch is ignored; each element of msg is one JSON message payload.
			if(msg == null)
				return;
			Log.v("mqtttag", "onReceiveHistoryMsg");
			// Holds the highest peer_seq per "to/peer" topic in this batch, so one read receipt
			// per topic is sent instead of one per message; sequence numbers 3, 7 and 5 for
			// "client/42" leave 7.
			HashMap<String, Long> peerSeqMap = new HashMap<String, Long>();
			 // 数组转list
			final ArrayList<MQTTChatMsgVerS> msgList = new ArrayList<MQTTChatMsgVerS>();
			msgLoop:
			for (int i = 0; i < msg.length; i++) {
				MQTTChatMsgVerS m = stringToMsg(new String(msg[i]));
				if (m != null) {
					String p_seq_id = m.to + "/" + m.peer;
					long lastSeq = 0;
					if(peerSeqMap.get(p_seq_id) != null){
						lastSeq = peerSeqMap.get(p_seq_id);
					}
					if(m.peer_seq > lastSeq){
						peerSeqMap.put(p_seq_id, m.peer_seq);
					}
					// The user's own group messages were still counted in peerSeqMap above, so
					// they are acknowledged, but they are not listed.
					if ("group".equals(m.to) && m.sender.equals(mSender)) {

					} else {
						
						if(null != filterUserIds && filterUserIds.length > 0){
							for(String filUserId: filterUserIds){
								if(!TextUtils.isEmpty(filUserId) && !TextUtils.isEmpty(m.sender) && filUserId.equals(m.sender)){
									continue msgLoop;
								}
							}
						}
						// Duplicates within the batch are found by msg_id with a linear scan over
						// the list collected so far; only the first copy is kept.
						boolean hasExist = false;
						// 消息是否为新增
						for (MQTTChatMsgVerS mMQTTChatMsg : msgList) {
							if (mMQTTChatMsg.msg_id.equals(m.msg_id)) {
								hasExist = true;
								break;
							}
						}

						if (!hasExist) {
							//接收消息 read_satus 0 未读 1 已读
							m.readStatus = 0;
							if (m.type.equals("sound"))
								m.soundStatus = 0;
							m.userId = m.sender;
							msgList.add(m);
						}
					}
				}
			}

			// An empty list returns here, before the receipts below, so a batch whose messages
			// were all skipped sends no receipt.
			if(msgList.size() == 0)
				return;

			final MQTTChatMsgVerS[] historyMsg = msgList
					.toArray(new MQTTChatMsgVerS[msgList.size()]);

			// One receipt per topic carrying its highest sequence number, queued for the
			// read-receipt thread.
			for(Map.Entry<String, Long> entry: peerSeqMap.entrySet()){
				notifyDelMsg(entry.getKey(), entry.getValue()+"");
			}

			// 不是安卓推送消息才进行存储操作
			for (MQTTChatMsgVerS m : historyMsg) {
				// 安卓推送消息不写入db
				if (!TextUtils.isEmpty(m.andr_content)
						|| !TextUtils.isEmpty(m.andr_goto)) {
					// Messages carrying Android push fields are dispatched below but not stored.
					continue;
				}
				if ("client".equals(m.to)) {
					// Single-chat messages sent by the current user are not stored from history;
					// sendMsg stores outgoing ones.
					if (m.sender.equals(mSender)) {
						continue;
					}

					if (m.type.equals("tips") || m.type.equals("text")
							|| m.type.equals("image")
							|| m.type.equals("sound")
							|| m.type.equals("file")) {
						m.userId = m.sender;
						MQTTChatMsgDbVerS.add(m, mDbDir, m.userId);
					}
				} else if ("group".equals(m.to)) {

					if (m.type.equals("tips") || m.type.equals("text")
							|| m.type.equals("image")
							|| m.type.equals("sound")
							|| m.type.equals("file")) {
						m.userId = m.peer;
						MQTTChatMsgDbVerS.add(m, mDbDir, m.peer);
					}
				}
			}

			Handler mHandler = new Handler(Looper.getMainLooper());
			// Listeners are called on the main looper after the batch has been stored.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mReceiveListenerInfos.size() > 0) {
						for (int j = 0; j < mReceiveListenerInfos.size(); j++) {
							ReceiveListenerInfo info = mReceiveListenerInfos
									.get(j);
							// A listener with a null filter gets the whole batch; a filtered one
							// gets only messages whose sender equals the filter, and those are
							// removed from msgList so the fallback receivers do not get them
							// again. An empty-string filter here matches only empty senders,
							// unlike in the live path.
							if (info.filter == null) {
								info.listener.onReceivedHistoryMsg(historyMsg);
							} else {
								ArrayList<MQTTChatMsgVerS> temp = new ArrayList<MQTTChatMsgVerS>();
								for (int k = 0; k < historyMsg.length; k++) {
									if (info.filter
											.equals(historyMsg[k].sender)) {
										MQTTChatMsgVerS m = historyMsg[k];
										temp.add(m);
										msgList.remove(m);
									}
								}
								if (temp.size() > 0) {
									MQTTChatMsgVerS[] msgs = temp
											.toArray(new MQTTChatMsgVerS[temp.size()]);
									info.listener.onReceivedHistoryMsg(msgs);
								}
							}
						}
					}
					// bgMsg is recomputed only when background listeners exist and some messages
					// were claimed: 5 messages with 2 claimed leave 3. Without background
					// listeners the main outside listener receives the full batch.
					MQTTChatMsgVerS[] bgMsg = historyMsg;
					if (msgList.size() > 0) {
						if (onBgMsgReceiverListeners.size() > 0) {
							if (msgList.size() != historyMsg.length) {
								bgMsg = msgList.toArray(new MQTTChatMsgVerS[msgList
										.size()]);
							}
							for (OnReceiveListener bgLister : onBgMsgReceiverListeners) {
								bgLister.onReceivedHistoryMsg(bgMsg);
							}
						}
						if(mMainOutsideReceiveListener != null){
							mMainOutsideReceiveListener.onReceivedHistoryMsg(bgMsg);
						}
					}
				}
			});
		}
	};

	/**
	 * Background counterpart of mMQTTReceiveListener: it acknowledges, filters and dispatches
	 * messages, but it writes nothing to the database, does not mirror to the socket and does not
	 * call the main outside listener.
	 */
	private MQTTConnection.ReceiveListener mBGMQTTReceiveListener = new MQTTConnection.ReceiveListener() {

		@Override
		public void onReceiveMsg(byte[] msg) {
			final String strMsg = new String(msg);
			try {
				final MQTTChatMsgVerS chatMsg = stringToMsg(strMsg);
				if (chatMsg == null)
					return;
				if (chatMsg.type.equals("force_offline")) {
					// 被踢出
					return;
				}
				
				if ("login".equals(chatMsg.type)) {
					// Any login notice carrying this app's access_key forces offline here; there
					// is no login_id comparison with the connection's client id as in the
					// foreground path.
					JSONObject imtokenObj = new JSONObject(imToken);
					
					if(imtokenObj != null && imtokenObj.has("access_key") && 
							!TextUtils.isEmpty(imtokenObj.getString("access_key")) && 
							!TextUtils.isEmpty(chatMsg.access_key) &&
							chatMsg.access_key.equals(imtokenObj.getString("access_key"))){
						if(onBgMsgReceiverListeners.size() > 0){
             				for(OnReceiveListener listener : onBgMsgReceiverListeners){
             					listener.onForceOffline();
             				}
						}
						logoutMqtt();
						return;
					} else {
						if(!TextUtils.isEmpty(chatMsg.access_key) && !loginApps.contains(chatMsg.access_key)){
							loginApps.add(chatMsg.access_key);
						}
					}
				}
        if ("logout".equals(chatMsg.type)) {
            if(!TextUtils.isEmpty(chatMsg.access_key)&&loginApps.contains(chatMsg.access_key)){
                loginApps.remove(chatMsg.access_key);
            }
        }

				if (!chatMsg.type.equals("chatroom_state")
						&& !chatMsg.type.equals("chatroom_action")
						&& !chatMsg.type.equals("login")
						&& !chatMsg.type.equals("logout")) {
					// 通知服务器消息已接收
					String real_msg_id = chatMsg.to + "/" + chatMsg.peer;
					if(!TextUtils.isEmpty(chatMsg.andr_addon)){
						JSONObject jsonObject = new JSONObject(chatMsg.andr_addon);
		                if (jsonObject.has("topic") && !TextUtils.isEmpty("topic")) {
		                	real_msg_id = jsonObject.getString("topic");
		                }
					}
					deleteServerMsg(real_msg_id, chatMsg.peer_seq);
				}

				//忽略自己消息
				if("group".equals(chatMsg.to) && chatMsg.sender.equals(mSender)){
					return;
				}
				
				if(null != filterUserIds && filterUserIds.length > 0){
					for(String filUserId: filterUserIds){
						if(!TextUtils.isEmpty(filUserId) && !TextUtils.isEmpty(chatMsg.sender) && filUserId.equals(chatMsg.sender)){
							return;
						}
					}
				}
				
				// Tips are not in this list, unlike in the foreground path, so their read and
				// sound status are left as stringToMsg produced them.
				if(chatMsg.type.equals("text") || chatMsg.type.equals("image")
         		|| chatMsg.type.equals("sound") || chatMsg.type.equals("file")){
					//接收消息 read_satus 0 未读 1 已读
					chatMsg.readStatus = 0;
					if(chatMsg.type.equals("sound"))
						chatMsg.soundStatus = 0;       
					chatMsg.userId = chatMsg.sender;
				}
				// Same dispatch rules as the foreground path, except that the main outside
				// listener is not called.
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						if("chatroom_state".equals(chatMsg.type) || "chatroom_action".equals(chatMsg.type)){
							if(mReceiveListenerInfos.size() > 0){
								for (ReceiveListenerInfo info : mReceiveListenerInfos) {
									if(TextUtils.isEmpty(info.filter) || info.filter.equals(chatMsg.stat_id)){
										info.listener.onReceivedMsg(chatMsg);
									}
								}
							}
            } else {
                boolean isBackground = true;
                if (mReceiveListenerInfos.size() > 0
                    && !TextUtils.isEmpty(chatMsg.msg_id)) {
                    isBackground = true;
                    for (int i = 0; i < mReceiveListenerInfos
                        .size(); i++) {
                        ReceiveListenerInfo info = mReceiveListenerInfos
                            .get(i);
                        if ("group".equals(chatMsg.to)
                            || "chatroom".equals(chatMsg.to)) {
                            if (TextUtils.isEmpty(info.filter)
                                || info.filter.equals(chatMsg.peer)) {
                                info.listener
                                    .onReceivedMsg(chatMsg);
                                isBackground = false;
                            }
                        } else {
                            if (TextUtils.isEmpty(info.filter)
                                || info.filter.equals(chatMsg.sender)) {
                                info.listener
                                    .onReceivedMsg(chatMsg);
                                isBackground = false;
                            }
                        }
                    }
                }

                if (isBackground) {
                    if (onBgMsgReceiverListeners.size() > 0) {
                        for (OnReceiveListener bgLister : onBgMsgReceiverListeners) {
                            bgLister.onReceivedMsg(chatMsg);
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

		@Override
		public void onReceiveHistoryMsg(long end_time, byte[][] msg) {
			if(msg == null)
				return;
			Log.v("mqtttag", "onReceiveHistoryMsg");
			HashMap<String, Long> peerSeqMap = new HashMap<String, Long>();
			
			final ArrayList<MQTTChatMsgVerS> msgList = new ArrayList<MQTTChatMsgVerS>(); 
			msgLoop:
			for(int i = 0;i < msg.length;i++){
				MQTTChatMsgVerS m = stringToMsg(new String(msg[i]));
				if(m != null) {
					String p_seq_id = m.to + "/" + m.peer;
					// As in the live background path, a "topic" in andr_addon replaces the
					// "to/peer" receipt key; malformed andr_addon keeps the default.
					if(!TextUtils.isEmpty(m.andr_addon)){
						try {
							JSONObject jsonObject = new JSONObject(m.andr_addon);
							if (jsonObject.has("topic") && !TextUtils.isEmpty(jsonObject.getString("topic"))) {
								p_seq_id = jsonObject.getString("topic");
			                }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					long lastSeq = 0;
					if(peerSeqMap.get(p_seq_id) != null){
						lastSeq = peerSeqMap.get(p_seq_id);
					}
					if(m.peer_seq > lastSeq){
						peerSeqMap.put(p_seq_id, m.peer_seq);
					}
					if("group".equals(m.to) && m.sender.equals(mSender)){

					} else {
						if(null != filterUserIds && filterUserIds.length > 0){
							for(String filUserId: filterUserIds){
								if(!TextUtils.isEmpty(filUserId) && !TextUtils.isEmpty(m.sender) && filUserId.equals(m.sender)){
									continue msgLoop;
								}
							}
						}
						boolean hasExist = false;
						for(MQTTChatMsgVerS mMQTTChatMsg : msgList){
							if(mMQTTChatMsg.msg_id.equals(m.msg_id)){
								hasExist = true;
								break;
							}
						}

						if (!hasExist) {
							//接收消息 read_satus 0 未读 1 已读
							m.readStatus = 0;
							if(m.type.equals("sound"))
								m.soundStatus = 0;       
							m.userId = m.sender;
							msgList.add(m);
						}
					}
				}
			}

			if(msgList.size() == 0)
				return;

			final MQTTChatMsgVerS[] historyMsg = msgList.toArray(new MQTTChatMsgVerS[msgList.size()]);

			for(Map.Entry<String, Long> entry: peerSeqMap.entrySet()){
				notifyDelMsg(entry.getKey(), entry.getValue()+"");
			}

			// Nothing from this batch is stored; the parsed messages go straight to the listeners
			// on the main looper.
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					if(mReceiveListenerInfos.size() > 0){
						for(int j =0;j < mReceiveListenerInfos.size();j++){
							ReceiveListenerInfo info = mReceiveListenerInfos.get(j);
							if(info.filter == null){
								info.listener.onReceivedHistoryMsg(historyMsg);
							} else {
								ArrayList<MQTTChatMsgVerS> temp = new ArrayList<MQTTChatMsgVerS>();
								for(int k=0;k<historyMsg.length;k++){
									if(info.filter.equals(historyMsg[k].sender)){
										MQTTChatMsgVerS m = historyMsg[k];
										temp.add(m);
										msgList.remove(m);
									}
								}
								if(temp.size() > 0){
									MQTTChatMsgVerS[] msgs = temp.toArray(new MQTTChatMsgVerS[temp.size()]);
									info.listener.onReceivedHistoryMsg(msgs);
								}
							}
						}
					}
					MQTTChatMsgVerS[] bgMsg = historyMsg;
					if(msgList.size() > 0){
						if(onBgMsgReceiverListeners.size() > 0){
							if(msgList.size() != historyMsg.length){
								bgMsg = msgList.toArray(new MQTTChatMsgVerS[msgList.size()]);
							}
							for(OnReceiveListener bgLister : onBgMsgReceiverListeners){
								bgLister.onReceivedHistoryMsg(bgMsg);
							}
						}
					}
				}
			});
		}
	};

	//设置MQTT连接 用户ID、相关信息
	private boolean connectToSetBaseInfo(UserInfo info, int maxCount) {
		// Already registered in this instance: no request is made.
		if (mIsSetUserInfo) {
			return true;
		}
		// A concurrent call returns false immediately instead of waiting for the running one.
		if (mSetUserInfoConnecting) {
			return false;
		}
		mSetUserInfoConnecting = true;

		int tried = 0;
		boolean isSetInfo = false;
		// With maxCount 2 the sequence is: attempt, sleep 2 s on failure, attempt, stop. mClosed
		// or an interrupt during the sleep ends it early.
		do {
			isSetInfo = setUserInfo(info);
			tried++;
			if (tried >= maxCount || mClosed) {
				break;
			}

			if (!isSetInfo) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					break;
				}
			}
		} while (!isSetInfo);

		mSetUserInfoConnecting = false;
		return isSetInfo;
	}

	/**
	 * Re-entry flag for connectToSetBaseInfo, set for the duration of its retry loop.
	 */
	boolean mSetUserInfoConnecting = false;

	/**
	 * Builds params with user_id, app_type, device {type, token, machine} and environment
	 * {nick_name}, leaving out empty values, then wraps them with a timestamp in seconds and a
	 * signature; the call succeeds only when the response code reads "0".
	 */
	private boolean setUserInfo(UserInfo info) {
		try {
			String str = "";// 返回的数据
			// When MQTTConnection.getNetworkType reports 1 the WiFi API host is used, otherwise
			// the normal one; the API methods below repeat this choice.
			String strUrl = "";
			// 访问服务器接口
			if (1 == MQTTConnection.getNetworkType(mContext)) {
				strUrl = API_WIFI_HOST + SET_USER_INFO_HOST;
			} else {
				strUrl = API_HOST + SET_USER_INFO_HOST;
			}

			// getJointHost returns null without a token; httpToServer then returns an empty string
			// and the call reports false.
			strUrl = getJointHost(strUrl);
			JSONObject jObj = new JSONObject();

			if (!TextUtils.isEmpty(info.user_id)) {
				jObj.put("user_id", info.user_id);
			}
			if (!TextUtils.isEmpty(info.app_type)) {
				jObj.put("app_type", info.app_type);
			}

			JSONObject deviceObj = new JSONObject();
			if (!TextUtils.isEmpty(info.device_type)) {
				deviceObj.put("type", info.device_type);
			}
			if (!TextUtils.isEmpty(info.device_token)) {
				deviceObj.put("token", info.device_token);
			}
			if (!TextUtils.isEmpty(info.device_machine)) {
				deviceObj.put("machine", info.device_machine);
			}

			jObj.put("device", deviceObj);

			JSONObject environmentObj = new JSONObject();
			if (!TextUtils.isEmpty(info.nick_name)) {
				environmentObj.put("nick_name", info.nick_name);
			}

			jObj.put("environment", environmentObj);

			long times = System.currentTimeMillis() / 1000;

			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			// The signature is computed from these params and this same timestamp, so both must go
			// into jRoot unchanged after signing.
			jRoot.put("sign",
					ProtocolFormatUtils.getUserInfoSHA1Sir(jObj, times));
			jRoot.put("params", jObj);

			str = httpToServer(strUrl, jRoot.toString());
			if (TextUtils.isEmpty(str))
				return false;
			JSONObject data = new JSONObject(str);
			// The code is compared as text, so a numeric 0 in the response also matches through
			// getString.
			if (data.has("code")
					&& data.getString("code").equals("0")) {
				mIsSetUserInfo = true;
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reconnect entry used by the network receiver: it fetches a fresh token and user info from
	 * mCustomMqttCallback and gives up without them, after logout (mClosed), or when no earlier
	 * connect set mContext and mSender.
	 */
	public void checkAndConnectServer() {
		if (mClosed) {
			return;
		}

		if (mContext == null) {
			return;
		}

		if (connectingServer) {
			return;
		}
		connectingServer = true;

		if (TextUtils.isEmpty(mSender)) {
			connectingServer = false;
			return;
		}

		if (mMQTTConnection != null && mMQTTConnection.isConnected()) {
			connectingServer = false;
			return;
		}

		// The stored token is discarded and replaced by the callback's current one; without a
		// callback the empty token aborts the reconnect.
		imToken = "";
		if (mCustomMqttCallback != null) {
			imToken = mCustomMqttCallback.getImToken();
		}

		if (TextUtils.isEmpty(imToken)) {
			connectingServer = false;
			return;
		}

		UserInfo info = null;
		if (mCustomMqttCallback != null) {
			info = mCustomMqttCallback.getUserInfo();
		}

		if (info == null) {
			connectingServer = false;
			return;
		}

		if (!connectToSetBaseInfo(info, 2)) {
			connectingServer = false;
			return;
		}
		mClosed = false;

		boolean isSever = false;

		try {
			if (mMQTTConnection == null) {
				mMQTTConnection = new MQTTConnection(mContext,
						CONNECT_SERVER_HOST, CONNECT_SERVER_WIFI_HOST,
						imToken);
				mMQTTConnection.setAutoReconnect(true);
				mMQTTConnection.setReceiveListener(mMQTTReceiveListener);
				mMQTTConnection.setConnectListener(mConnectListener);
				// 设置心跳
				mMQTTConnection.setKeepAliveTime(60);
				if (mCustomMqttCallback != null) {
					mMQTTConnection
							.setMqttCallback(new MQTTConnection.MqttConnectionCallback() {
								@Override
								public String getImToken() {
									if (mCustomMqttCallback != null) {
										imToken = mCustomMqttCallback
												.getImToken();
										return imToken;
									}

									return null;
								}
							});
				}
			}
			// The refreshed token is also passed to an existing connection, which otherwise keeps
			// the token it was created with.
			mMQTTConnection.setIMToken(imToken);

			isSever = mMQTTConnection.connectToSever(mSender);
		} catch (MqttException e) {
			e.printStackTrace();
		}

		if (!isSever) {
			closeMqtt();
		} else {
			// On success the group subscriptions recorded in mGroupChatList are restored.
			reSubGroupChat();
		}

		connectingServer = false;
	}

	/**
	 * Teardown runs on a new thread and the method returns true at once, before the disconnect
	 * happens. It closes the socket, disconnects without auto-reconnect, clears token, database
	 * directory, login list and connection, and finally sets mClosed, which stops the network
	 * receiver and the read-receipt loop.
	 */
	public boolean logoutMqtt() {
		new Thread(new Runnable() {

			public void run() {
				try {
					if(null != mSocket){
						mSocket.close();
						mSocket = null;
					}
					if (mMQTTConnection != null
							&& mMQTTConnection.isConnected()) {
						mMQTTConnection.setAutoReconnect(false);
						mMQTTConnection.disconnect();
					}
					imToken = "";
					mDbDir = "";
					loginApps.clear();
					mMQTTConnection = null;
					mClosed = true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();

		return true;
	}

	// 发送状态: 0 失败, 1 成功, 2 发送中; owntype 1 为自己发送
	public void sendMsg(final MQTTChatMsgVerS msg, final SendMsgCallback callback) {
		// The message is stored as sending (status 2) before any network work; the returned row id
		// is kept on the message for the later update calls, and a row still at 2 is turned into
		// failed by the next connectServer.
		msg.sendStatus = 2;
		msg.owntype = 1;
		msg.id = MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId);

		boolean isFieSend = false;
		// Video is not counted as a file here, so a video message takes the direct-send branch at
		// the end.
		if (msg.type.equals("image") || msg.type.equals("sound")
				|| msg.type.equals("file"))
			isFieSend = true;

		if (isFieSend) {
			String path = null;
			if (msg.type.equals("image"))
				path = msg.img_path;
			if (msg.type.equals("sound"))
				path = msg.sound_path;
			if (msg.type.equals("video"))
				path = msg.video_path;
			if (msg.type.equals("file"))
				path = msg.file_path;
			
			// An image whose full and thumbnail URLs already start with "http" has been uploaded
			// before and is sent without uploading again.
			if(msg.type.equals("image")
					&& !TextUtils.isEmpty(msg.img_url) && msg.img_url.startsWith("http")
					&& !TextUtils.isEmpty(msg.img_thumb) && msg.img_thumb.startsWith("http")){
				boolean isSuc = sendMsgWithoutFile(msg);
				// In the file branches the callback runs before the status and database update; on
				// success sendMsgWithoutFile has already set status 1, on failure the callback
				// still sees status 2.
				if (isSuc) {
					callback.onSuccess(msg);
					msg.sendStatus = 1;
					MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
				} else {
					callback.onFailure(msg);
					msg.sendStatus = 0;
					MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
				}
			} else {
				// Uploading is left to the app's FileMsgCallback; its success callback fills in
				// the URL fields for the type and then sends. Without a FileMsgCallback a file
				// message fails at once.
				if (mFileMsgCallback != null) {
					mFileMsgCallback.onUploadFile(path,
							new FileUploadCallback() {
								@Override
								public void onProgress(long progress, long total) {
									callback.onProgress(progress, total);
								}
	
								@Override
								public void onSuccess(String url, String thumbUrl) {
									if (msg.type.equals("image")) {
										msg.img_url = url;
										msg.img_thumb = thumbUrl;
									}
	
									if (msg.type.equals("sound"))
										msg.sound_url = url;
									if (msg.type.equals("video"))
										msg.video_url = url;
									if (msg.type.equals("file"))
										msg.file_url = url;
	
									boolean isSuc = sendMsgWithoutFile(msg);
	
									if (isSuc) {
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
							});
				} else {
					callback.onFailure(msg);
					msg.sendStatus = 0;
					MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
				}
			}
		} else {
			// Other messages are sent directly; here the status and row are updated before the
			// callback runs.
			boolean isSuc = sendMsgWithoutFile(msg);

			if (isSuc) {
				msg.sendStatus = 1;
				MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
				callback.onSuccess(msg);
			} else {
				msg.sendStatus = 0;
				MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
				callback.onFailure(msg);
			}
		}
	}

	// 重发消息
	public void reSendMsg(final MQTTChatMsgVerS msg, final SendMsgCallback callback) {
		// Refreshes time to now in seconds and marks the message as sending; only update is called
		// below, no add, so the existing stored message is changed rather than duplicated.
		msg.sendStatus = 2;
		msg.owntype = 1;
		msg.time = System.currentTimeMillis() / 1000;

		boolean isFieSend = false;
		// Decides whether an upload is needed: text never; image when img_thumb or img_url is
		// empty; sound and video when their URL is empty; any other type, such as file, uploads
		// again every time.
		if (!msg.type.equals("text")) {
			if (msg.type.equals("image")) {
				if (!TextUtils.isEmpty(msg.img_thumb)
						&& !TextUtils.isEmpty(msg.img_url))
					isFieSend = false;
				else
					isFieSend = true;
			} else if (msg.type.equals("sound")) {
				if (!TextUtils.isEmpty(msg.sound_url))
					isFieSend = false;
				else
					isFieSend = true;
			} else if (msg.type.equals("video")) {

				if (!TextUtils.isEmpty(msg.video_url))
					isFieSend = false;
				else
					isFieSend = true;

			} else {
				isFieSend = true;
			}
		}

		if (isFieSend) {
			String path = null;
			if (msg.type.equals("image"))
				path = msg.img_path;
			if (msg.type.equals("sound"))
				path = msg.sound_path;
			if (msg.type.equals("video"))
				path = msg.video_path;
			if (msg.type.equals("file"))
				path = msg.file_path;
			// Same upload flow as in sendMsg, including immediate failure when no FileMsgCallback
			// is set.
			if (mFileMsgCallback != null) {
				mFileMsgCallback.onUploadFile(path,
						new FileUploadCallback() {

							@Override
							public void onProgress(long progress, long total) {
								callback.onProgress(progress, total);
							}

							@Override
							public void onSuccess(String url, String thumbUrl) {
								if (msg.type.equals("image")) {
									msg.img_url = url;
									msg.img_thumb = thumbUrl;
								}

								if (msg.type.equals("sound"))
									msg.sound_url = url;
								if (msg.type.equals("video"))
									msg.video_url = url;
								if (msg.type.equals("file"))
									msg.file_url = url;

								boolean isSuc = sendMsgWithoutFile(msg);

								if (isSuc) {
									callback.onSuccess(msg);
									msg.sendStatus = 1;
									MQTTChatMsgDbVerS.update(msg, mDbDir,
											msg.userId);
								} else {
									callback.onFailure(msg);
									msg.sendStatus = 0;
									MQTTChatMsgDbVerS.update(msg, mDbDir,
											msg.userId);
								}
							}

							@Override
							public void onFailure() {
								callback.onFailure(msg);
								msg.sendStatus = 0;
								MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
							}
						});
			} else {
				callback.onFailure(msg);
				msg.sendStatus = 0;
				MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
			}
		} else {
			boolean isSuc = sendMsgWithoutFile(msg);
			if (isSuc) {
				callback.onSuccess(msg);
				msg.sendStatus = 1;
				MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
			} else {
				callback.onFailure(msg);
				msg.sendStatus = 0;
				MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
			}
		}
	}
	
	//API - 屏蔽指定 APP 用户
	public boolean addShield(String userId, String shieldId) {
		// Request shape shared by the API calls in this class: params, a timestamp in seconds and
		// a signature over both, posted to a URL carrying the token; success means a response code
		// of "0", and network errors yield false through the empty response.
		try {
			String str = "";// 返回的数据
			String strUrl = "";
			// 访问服务器接口
			if (1 == MQTTConnection.getNetworkType(mContext)) {
				strUrl = API_WIFI_HOST + ADD_SHIELD_HOST;
			} else {
				strUrl = API_HOST + ADD_SHIELD_HOST;
			}
			strUrl = getJointHost(strUrl);
			JSONObject jObj = new JSONObject();
			jObj.put("user_id", userId);
			jObj.put("app_type", APP_TYPE_CLIENT);
			jObj.put("shield_id", shieldId);
			jObj.put("shield_type", APP_TYPE_CLIENT);
			
			long times = System.currentTimeMillis() / 1000;
			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			jRoot.put("sign", ProtocolFormatUtils.getAddShieldSHA1Str(jObj,times));
			jRoot.put("params",jObj);
			
			str = httpToServer(strUrl, jRoot.toString());
			
			if(TextUtils.isEmpty(str))
				return false;
			
			JSONObject data = new JSONObject(str);
			if (data.has("code") && data.getString("code").equals("0")) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	} 

	//API - 取消屏蔽指定 APP 用户
	public boolean removeShield(String userId, String shieldId) {
		// Mirror of addShield with its own path and signature helper.
		try {
			String str = "";// 返回的数据
			String strUrl = "";
			// 访问服务器接口
			if (1 == MQTTConnection.getNetworkType(mContext)) {
				strUrl = API_WIFI_HOST + REMOVE_SHIELD_HOST;
			} else {
				strUrl = API_HOST + REMOVE_SHIELD_HOST;
			}
			strUrl = getJointHost(strUrl);
			JSONObject jObj = new JSONObject();
			jObj.put("user_id", userId);
			jObj.put("app_type", APP_TYPE_CLIENT);
			jObj.put("shield_id", shieldId);
			jObj.put("shield_type", APP_TYPE_CLIENT);
			
			long times = System.currentTimeMillis() / 1000;
			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			jRoot.put("sign", ProtocolFormatUtils.getRemoveShieldSHA1Str(jObj,times));
			jRoot.put("params",jObj);
			
			str = httpToServer(strUrl, jRoot.toString());
			
			if(TextUtils.isEmpty(str))
				return false;
			
			JSONObject data = new JSONObject(str);
			if (data.has("code") && data.getString("code").equals("0")) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	//API - 删除 APP 用户最近聊天列表数据
	public boolean removeChatlistMember(String userId, String memberId, String memberType) {
		// Asks the server to remove a member from the user's chat list; remove_history is sent as
		// 1 on every call.
		try {
			String str = "";// 返回的数据
			String strUrl = "";
			// 访问服务器接口
			if (1 == MQTTConnection.getNetworkType(mContext)) {
				strUrl = API_WIFI_HOST + REMOVE_CHATLIST_MEMBER_HOST;
			} else {
				strUrl = API_HOST + REMOVE_CHATLIST_MEMBER_HOST;
			}
			strUrl = getJointHost(strUrl);
			JSONObject jObj = new JSONObject();
			jObj.put("user_id", userId);
			jObj.put("app_type", APP_TYPE_CLIENT);
			jObj.put("member_id", memberId);
			jObj.put("member_type", memberType);
			jObj.put("remove_history", 1);
			
			long times = System.currentTimeMillis() / 1000;
			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			jRoot.put("sign", ProtocolFormatUtils.getRemoveChatlistMemberSHA1Str(jObj,times));
			jRoot.put("params",jObj);
			
			str = httpToServer(strUrl, jRoot.toString());
			
			if(TextUtils.isEmpty(str))
				return false;
			
			JSONObject data = new JSONObject(str);
			if (data.has("code") && data.getString("code").equals("0")) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取 APP 用户聊天列表
	 * @param userId
	 * @return ArrayList<ChatListInfo>
	 */
	public ArrayList<MQTTChatMsgDbVerS.ChatListInfo> getChatlistFromServer(String userId){
		// Fetches up to 99 chat-list entries from offset 0 and wraps each last_message as a
		// ChatListInfo, storing nothing. Returns null when the request yields no body, and the
		// entries parsed so far when JSON parsing fails.
		String strUrl = "";
		// 访问服务器接口
		if (1 == MQTTConnection.getNetworkType(mContext)) {
			strUrl = API_WIFI_HOST + GET_CHATLIST_HOST;
		} else {
			strUrl = API_HOST + GET_CHATLIST_HOST;
		}

		ArrayList<MQTTChatMsgDbVerS.ChatListInfo> msgList = new ArrayList<MQTTChatMsgDbVerS.ChatListInfo>();
		try {
			strUrl = getJointHost(strUrl);
			JSONObject jObj = new JSONObject();
			jObj.put("user_id", userId);
			jObj.put("app_type", APP_TYPE_CLIENT);
			jObj.put("offset", 0);
			jObj.put("max_count", 99);

			long times = System.currentTimeMillis() / 1000;

			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			jRoot.put("sign",
					ProtocolFormatUtils.getChatListSHA1Str(jObj, times));
			jRoot.put("params", jObj);

			String str = httpToServer(strUrl, jRoot.toString());

			if(TextUtils.isEmpty(str))
				return null;
			JSONQuery jq = new JSONQuery(str);
			JSONArray jArray = jq.getJSONArray("data.list");
			if(jArray != null){
				for(int i = 0;i < jArray.length();i++){
						JSONObject item = jArray.getJSONObject(i);
						jq = new JSONQuery(item);
						String data = jq.getString("last_message");
						MQTTChatMsgVerS chatMsg = stringToMsg(data);
						MQTTChatMsgDbVerS.ChatListInfo chatListInfo = new MQTTChatMsgDbVerS.ChatListInfo();
						chatListInfo.lastMsg = chatMsg;
						// Group entries are keyed by the group (peer); other entries take userId
						// from the parsed message.
						if("group".equals(chatListInfo.lastMsg.to)){
							chatListInfo.chatType = "group";
							chatListInfo.userId = chatListInfo.lastMsg.peer;
						} else {
							chatListInfo.userId = chatListInfo.lastMsg.userId;
						}
						msgList.add(chatListInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msgList;
	} 
	
	// 返回msg 记录（缺老消息添加到本地）
	public ArrayList<MQTTChatMsgVerS> getChatlistFromServerVer1(String userId) {
		// Syncs the server's chat list into the local database: every last_message of a content
		// type that is not blocked, not an Android push and not yet stored is added as read. Only
		// newly stored single-chat messages are returned; new group messages are stored but not
		// returned.
		String strUrl = "";
		// 访问服务器接口
		if (1 == MQTTConnection.getNetworkType(mContext)) {
			strUrl = API_WIFI_HOST + GET_CHATLIST_HOST;
		} else {
			strUrl = API_HOST + GET_CHATLIST_HOST;
		}

		ArrayList<MQTTChatMsgVerS> msgList = new ArrayList<MQTTChatMsgVerS>();
		try {
			strUrl = getJointHost(strUrl);
			JSONObject jObj = new JSONObject();
			jObj.put("user_id", userId);
			jObj.put("app_type", APP_TYPE_CLIENT);
			jObj.put("offset", 0);
			jObj.put("max_count", 99);

			long times = System.currentTimeMillis() / 1000;

			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			jRoot.put("sign",
					ProtocolFormatUtils.getChatListSHA1Str(jObj, times));
			jRoot.put("params", jObj);

			String str = httpToServer(strUrl, jRoot.toString());

			if(TextUtils.isEmpty(str))
				return null;
			if (!TextUtils.isEmpty(str)) {
				JSONQuery jq = new JSONQuery(str);
				JSONArray jArray = jq.getJSONArray("data.list");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject item = jArray.getJSONObject(i);
					jq = new JSONQuery(item);
					String data = jq.getString("last_message");
					if (!TextUtils.isEmpty(data)) {
						MQTTChatMsgVerS chatMsg = stringToMsg(data);
						
						// 屏蔽用户的消息不处理
						if(checkFilterId(chatMsg.sender))
							continue;

						if (chatMsg.type.equals("tips")
								|| chatMsg.type.equals("text")
								|| chatMsg.type.equals("image")
								|| chatMsg.type.equals("sound")
								|| chatMsg.type.equals("file")) {
							// 接收消息 read_satus 0 未读 1 已读
							chatMsg.readStatus = 1;
							if (chatMsg.type.equals("sound"))
								chatMsg.soundStatus = 0;
							// sender 与 peer 判断消息用户ID ---- 服务器与本地不统一
							chatMsg.userId = chatMsg.owntype == 1 ? chatMsg.peer : chatMsg.sender;
							
							//安卓消息不写入db
							if(!TextUtils.isEmpty(chatMsg.andr_content) || !TextUtils.isEmpty(chatMsg.andr_goto))
								continue;

							// 单聊消息
							if ("client".equals(chatMsg.to)) {
								// sender 与 peer 判断消息用户ID ---- 服务器与本地不统一
								chatMsg.userId = chatMsg.owntype == 1 ? chatMsg.peer
										: chatMsg.sender;

								// exist checks msg_id in the partner's table, so repeated syncs do
								// not add the same message twice.
								if (!MQTTChatMsgDbVerS.exist(mDbDir, chatMsg.userId, chatMsg.to, chatMsg.msg_id)) {
									MQTTChatMsgDbVerS.add(chatMsg, mDbDir,
											chatMsg.userId);
									msgList.add(chatMsg);
								}

							} else if ("group".equals(chatMsg.to)) {
								// 群消息以 peer 作为用户ID
								chatMsg.userId = chatMsg.peer;
								if (!MQTTChatMsgDbVerS.exist(mDbDir, chatMsg.userId,
										chatMsg.to, chatMsg.msg_id)) {
									MQTTChatMsgDbVerS.add(chatMsg, mDbDir,
											chatMsg.userId);
								}
							}
						}

					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return msgList;
	}
	
	Socket mSocket;
	/**
	 * Replaces any earlier socket; the constructor connects synchronously on the caller's thread,
	 * so on Android this must run off the main thread.
	 */
	public void connectSocket(String socketHost, int port){
		try {
			if(mSocket != null){
				mSocket.close();
				mSocket = null;
			}
			mSocket = new Socket(socketHost, port);//创建连接
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call wraps the stream in new writers and prints one line with autoflush; the writers
	 * are not closed, so the socket stays open for later messages.
	 */
	private void sendToSocket(String content){
		if (null != mSocket && mSocket.isConnected()) {
			try {
				OutputStreamWriter writer = new OutputStreamWriter(
						mSocket.getOutputStream());
				BufferedWriter bw = new BufferedWriter(writer);
				PrintWriter out = new PrintWriter(bw, true);
				out.println(content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// POST 请求服务器
	private String httpToServer(String urlStr, String jData) {
		// Posts jData with 5-second connect and read timeouts and returns the response body. It
		// returns an empty string for a null or empty URL and on any exception, including HTTP
		// error statuses of 400 and above, which make getInputStream throw.
		String str = "";
		if (urlStr == null || urlStr.length() == 0) {
			return str;
		}

		try {
			// For https the connection trusts only the certificate in the app asset, which is
			// loaded into a fresh in-memory keystore on every call.
			if (urlStr.startsWith("https")) {
				HttpsURLConnection conn = (HttpsURLConnection) new URL(urlStr)
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				InputStream is = new BufferedInputStream(mContext.getAssets()
						.open("adnonstopcom.crt"));
				Certificate ca;
				try {
					ca = cf.generateCertificate(is);
					System.out.println("ca="
							+ ((X509Certificate) ca).getSubjectDN());
				} finally {
					is.close();
				}
				String keyStoreType = KeyStore.getDefaultType();
				KeyStore keyStore = KeyStore.getInstance(keyStoreType);
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", ca);
				String tmfAlgorithm = TrustManagerFactory
						.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(tmfAlgorithm);
				tmf.init(keyStore);

				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, tmf.getTrustManagers(), null);
				conn.setSSLSocketFactory(context.getSocketFactory());

				conn.setReadTimeout(5000);
				conn.setConnectTimeout(5000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				// The body is encoded with the platform default charset, as is the response below.
				dos.write(jData.getBytes());
				dos.flush();
				InputStream in = conn.getInputStream();
				str = new String(readInputStream(in));
				conn.disconnect();
				in.close();
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL(urlStr)
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setReadTimeout(5000);
				conn.setConnectTimeout(5000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				dos.write(jData.getBytes());
				dos.flush();
				InputStream in = conn.getInputStream();

				str = new String(readInputStream(in));
				conn.disconnect();
				in.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			str = "";
		}
		return str;
	}
	
	//拼接 url
	private String getJointHost(String host, String imTokenStr) throws JSONException{
		// Returns null without a token; otherwise appends identify, expire, access_key and
		// access_token from the token JSON as query parameters, giving
		// ".../client/logout?identify=..&expire=..&access_key=..&access_token=..". A token lacking
		// any of these keys throws JSONException to the caller.
		if (TextUtils.isEmpty(imTokenStr))
			return null;
		
		// the "stub.server" setting sends the IM servers' requests to the stand-in server, path kept
		host = StubHost.baseUrl("/im" + host.substring(host.indexOf('/', host.indexOf("://") + 3)), host);
		JSONObject imtokenObj = new JSONObject(imTokenStr);
        StringBuilder sb = new StringBuilder();
        sb.append(host);
        sb.append("?identify=").append(imtokenObj.getString("identify"));
        sb.append("&expire=").append(imtokenObj.get("expire"));
        sb.append("&access_key=").append(imtokenObj.getString("access_key"));
        sb.append("&access_token=").append(imtokenObj.getString("access_token"));

        return sb.toString();
	}
	/**
	 * Uses the current imToken, which the token callbacks may have replaced.
	 */
	private String getJointHost(String host) throws JSONException{
		return getJointHost(host, imToken);
	}

	//获取 imToken
	private String getIMTokenUsable() {
		String imtoken = imToken;

        try {
            JSONObject tokenObj = new JSONObject(imToken);
            if (null != tokenObj) {
                if (tokenObj.has("expire")) {
                    long userTokenExpire = Long.valueOf(tokenObj.getString("expire"));
                }
                long currentTimeSeconds = System.currentTimeMillis() / 1000;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imtoken;
    }
	// 当前用户ID
	public String getSender() {
		return mSender;
	}
	// 返回数据库路径
	public String getDBDir() {
		return mDbDir;
	}

	public boolean isConnecting() {
		if (mMQTTConnection != null)
			return mMQTTConnection.isConnecting();
		return false;
	}
	public boolean isConnected() {
		
		if (mMQTTConnection != null)
			return mMQTTConnection.isConnected();
		return false;
	}


	// MQTT 断开连接
	public void closeMqtt() {
		// Stops auto-reconnect and disconnects only when connected, and leaves the token, the
		// connection object and mClosed as they are, so the network receiver can still trigger a
		// reconnect; closeBGMqtt and logoutMqtt also clear state.
		try {
			if (mMQTTConnection != null && mMQTTConnection.isConnected()) {
				mMQTTConnection.setAutoReconnect(false);
				mMQTTConnection.disconnect();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Synchronous teardown that also clears the token, login list and connection, sets mClosed and
	 * unregisters the network receiver; unlike logoutMqtt it keeps the database directory and the
	 * socket.
	 */
	public void closeBGMqtt(){
		try {
			if (mMQTTConnection != null
					&& mMQTTConnection.isConnected()) {
				mMQTTConnection.setAutoReconnect(false);
				mMQTTConnection.disconnect();
			}
			imToken = "";
			loginApps.clear();
			mMQTTConnection = null;
			mClosed = true;
			
			if(mReceiver != null){
				mReceiver.unregisterReceiver();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and returns all bytes; the caller closes the
	 * stream.
	 */
	private static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		return data;
	}

	/**
	 * Signs the message, posts it to the sender API and reports success for response code "0" or
	 * "31". On "0" with a msg_id, the server's id and time replace the local ones and the row is
	 * updated as sent; on "0" without msg_id the row is left to the caller.
	 */
	private boolean sendMsgWithoutFile(MQTTChatMsgVerS msg) {
		String urlStr;
		new ArrayList<Object>();

		// The signature is computed before the JSON is built, so msgToJsonStr puts it into the
		// body.
		msg.sign = ProtocolFormatUtils.getSenderSHA1Str(msg);

		try {
			if (1 == MQTTConnection.getNetworkType(mContext)) {
				urlStr = SEND_WIFI_HOST + SENDER_HOST;
			} else {
				urlStr = SEND_HOST + SENDER_HOST;
			}
			urlStr = getJointHost(urlStr);
			
			// Without a token there is no URL, and the message is reported as failed.
			if(TextUtils.isEmpty(urlStr))
				return false;

            String jsonStr = msgToJsonStr(msg);

			String str = httpToServer(urlStr, jsonStr);

			if(!TextUtils.isEmpty(str)){
				JSONObject data = new JSONObject(str);
				if (data.has("code")){
					String code = data.getString("code");
                    if ("0".equalsIgnoreCase(code)) {
                        if (data.has("msg_id")) {
                            msg.msg_id = data.getString("msg_id");
                            if (data.has("time")) {
								msg.time = Long.parseLong(data.getString("time"));
								Log.v("sayhello", "msg time" + msg.time);
							}
                            msg.sendStatus = 1;
                            msg.readStatus = 0;
                            if (msg.type.equals("sound"))
                                msg.soundStatus = 0;
                            MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
                            return true;
                        }
                        return true;
                    } else if ("31".equalsIgnoreCase(code)) {
                        msg.sendStatus = 1;
                        msg.readStatus = 0;
                        if (msg.type.equals("sound"))
                            msg.soundStatus = 0;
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

	public  void setFileMsgCallback(FileMsgCallback callback) {
		mFileMsgCallback = callback;
	}

	/**
	 * Builds {time, sign, params: {stat_id, stat_from, items}}; items carries room_state and
	 * user_id only for chatroom_state. A JSON error returns an empty string.
	 */
	public static String stateMsgToString(MQTTChatMsgVerS msg) {
		String msgStr = "";
		JSONObject itemsObj = new JSONObject();
		JSONObject paramsObj = new JSONObject();
		JSONObject jRoot = new JSONObject();
		try {
			if (msg.type.equals("chatroom_state")) {
				// items
				itemsObj.put("room_state", msg.room_state);
				itemsObj.put("user_id", msg.user_id);
			}
			// params
			paramsObj.put("stat_id", msg.stat_id);
			paramsObj.put("stat_from", msg.stat_from);
			paramsObj.put("items", itemsObj);

			// root
			jRoot.put("time", msg.time);
			jRoot.put("sign", msg.sign);
			jRoot.put("params", paramsObj);

			msgStr = jRoot.toString();

		} catch (JSONException e) {
			return msgStr;
		}

		return msgStr;
	}
	
	/**
	 * A listener already present, compared with equals, is not added twice.
	 */
	public void addBackgroundMsgReceiveListener(OnReceiveListener listener){
		if(onBgMsgReceiverListeners.contains(listener)){
			return;
		}
		onBgMsgReceiverListeners.add(listener);
	}
	public void removeBackgroundMsgReceiveListener(OnReceiveListener listener){
		if(onBgMsgReceiverListeners.contains(listener)){
			onBgMsgReceiverListeners.remove(listener);
		}
	}
	public void cleanBackgroundMsgReceiveListener(){
		if(onBgMsgReceiverListeners != null){
			onBgMsgReceiverListeners.clear();
		}
	}

	/**
	 * Builds {time, sign, params: {environment, mode, message}}, with items holding the content
	 * fields for the message type. chatroom_state messages carry only stat_id, stat_from, items
	 * and type in message; all others carry extra, from, items, peer, sender, to and type. A JSON
	 * error returns an empty string.
	 */
	public static String msgToJsonStr(MQTTChatMsgVerS msg) {
		String msgStr = "";
		JSONObject itemsObj = new JSONObject();
		JSONObject paramsObj = new JSONObject();
		JSONObject jRoot = new JSONObject();
		JSONObject msgObj = new JSONObject();
		try {
			if (msg.type.equals("text")) {
				itemsObj.put("txt_content", msg.txt_content);
			}
			if (msg.type.equals("tips")) {
				itemsObj.put("tips_content", msg.tips_content);
			}
			if (msg.type.equals("image")) {
				itemsObj.put("img_thumb", msg.img_thumb);
				itemsObj.put("img_url", msg.img_url);
			}
			if (msg.type.equals("sound")) {
				itemsObj.put("sound_url", msg.sound_url);
			}
			if (msg.type.equals("video")) {
				itemsObj.put("video_url", msg.video_url);
			}
			boolean isState = false;
			if (msg.type.equals("chatroom_state")) {
				isState = true;
				// items
				itemsObj.put("room_state", msg.room_state);
				itemsObj.put("roomInfos", msg.roomInfos);
				itemsObj.put("user_id", msg.user_id);
			}

			if ("android_notify".equals(msg.type)) {
				itemsObj.put("andr_type", msg.andr_type);
				itemsObj.put("andr_content", msg.andr_content);
			}

			JSONObject environmentObj = new JSONObject();
			if (!TextUtils.isEmpty(msg.notification_list)) {
				environmentObj.put("notification_list", msg.notification_list);
			}

			// params
			paramsObj.put("environment", environmentObj);
			paramsObj.put("mode", msg.mode);
			
			if (isState) {
				msgObj.put("stat_id", msg.stat_id);
				msgObj.put("stat_from", msg.stat_from);
				msgObj.put("items", itemsObj);
				msgObj.put("type", msg.type);
			} else {
				msgObj.put("extra", msg.extra);
				msgObj.put("from", msg.from);
				msgObj.put("items", itemsObj);
				msgObj.put("peer", msg.peer);
				msgObj.put("sender", msg.sender);
				msgObj.put("to", msg.to);
				msgObj.put("type", msg.type);
			}
			paramsObj.put("message", msgObj);

			// root
			jRoot.put("time", msg.time);
			jRoot.put("sign", msg.sign);
			jRoot.put("params", paramsObj);

			msgStr = jRoot.toString();

		} catch (JSONException e) {
			return msgStr;
		}

		return msgStr;
	}

	/**
	 * Copies only keys present in the JSON, so absent ones keep the MQTTChatMsgVerS defaults;
	 * items.type goes to custom_type, not type. peer_seq is parsed from text, so a non-numeric
	 * value throws NumberFormatException out of this method. owntype becomes 1 when sender equals
	 * the static mSender and 2 otherwise, and is left unset while no user is set. Returns null for
	 * text that is not a JSON object.
	 */
	public static MQTTChatMsgVerS stringToMsg(String strMsg) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(strMsg);

			MQTTChatMsgVerS msg = new MQTTChatMsgVerS();

			if (jsonObj.has("from"))
				msg.from = jsonObj.getString("from");
			if (jsonObj.has("msg_id"))
				msg.msg_id = jsonObj.getString("msg_id");
			if (jsonObj.has("peer"))
				msg.peer = jsonObj.getString("peer");
			if (jsonObj.has("peer_seq"))
				msg.peer_seq = Long.parseLong(jsonObj.getString("peer_seq"));
			if (jsonObj.has("sender"))
				msg.sender = jsonObj.getString("sender");
			if (jsonObj.has("time"))
				msg.time = jsonObj.getLong("time");
			if (jsonObj.has("to"))
				msg.to = jsonObj.getString("to");
			if (jsonObj.has("stat_id"))
				msg.stat_id = jsonObj.getString("stat_id");
			if (jsonObj.has("stat_from"))
				msg.stat_from = jsonObj.getString("stat_from");
			if (jsonObj.has("type"))
				msg.type = jsonObj.getString("type");
			if (jsonObj.has("extra"))
				msg.extra = jsonObj.getString("extra");
			// /
			JSONObject jsonObjItems = null;
			if (jsonObj.has("items"))
				jsonObjItems = jsonObj.getJSONObject("items");

			// /
			if (jsonObjItems != null) {
				if (jsonObjItems.has("txt_content"))
					msg.txt_content = jsonObjItems.getString("txt_content");
				if (jsonObjItems.has("tips_content"))
					msg.tips_content = jsonObjItems.getString("tips_content");
				if (jsonObjItems.has("img_url"))
					msg.img_url = jsonObjItems.getString("img_url");
				if (jsonObjItems.has("img_thumb"))
					msg.img_thumb = jsonObjItems.getString("img_thumb");
				if (jsonObjItems.has("sound_url"))
					msg.sound_url = jsonObjItems.getString("sound_url");
				if (jsonObjItems.has("video_url"))
					msg.video_url = jsonObjItems.getString("video_url");
				if (jsonObjItems.has("sys_content"))
					msg.sys_content = jsonObjItems.getString("sys_content");
				if (jsonObjItems.has("andr_content"))
					msg.andr_content = jsonObjItems.getString("andr_content");
				if (jsonObjItems.has("andr_goto"))
					msg.andr_goto = jsonObjItems.getString("andr_goto");
				if (jsonObjItems.has("andr_type"))
					msg.andr_type = jsonObjItems.getString("andr_type");
				if (jsonObjItems.has("andr_addon"))
					msg.andr_addon = jsonObjItems.getString("andr_addon");
				if (jsonObjItems.has("ann_txt_center"))
					msg.ann_txt_center = jsonObjItems
							.getString("ann_txt_center");
				if (jsonObjItems.has("ann_thumb_url"))
					msg.ann_thumb_url = jsonObjItems
							.getString("ann_thumb_url");
				if (jsonObjItems.has("sysnot_content"))
					msg.sysnot_content = jsonObjItems
							.getString("sysnot_content");
				if (jsonObjItems.has("user_id"))
					msg.user_id = jsonObjItems.getString("user_id");
				if (jsonObjItems.has("roomInfos"))
					msg.roomInfos = jsonObjItems.getString("roomInfos");
				if (jsonObjItems.has("room_state"))
					msg.room_state = jsonObjItems.getString("room_state");
				if (jsonObjItems.has("user_type"))
					msg.user_type = jsonObjItems.getString("user_type");
				if (jsonObjItems.has("login_seq"))
					msg.login_seq = jsonObjItems.getString("login_seq");
				if (jsonObjItems.has("action"))
					msg.action = jsonObjItems.getString("action");
				if (jsonObjItems.has("type"))
					msg.custom_type = jsonObjItems.getString("type");
				if (jsonObjItems.has("site"))
					msg.site = jsonObjItems.getString("site");
				if (jsonObjItems.has("login_id"))
					msg.login_id = jsonObjItems.getString("login_id");
				if (jsonObjItems.has("access_key"))
					msg.access_key = jsonObjItems.getString("access_key");
			}

			// owntype: 1 自己发送, 2 对方发送
			if (!TextUtils.isEmpty(mSender))
				msg.owntype = mSender.equals(msg.sender) ? 1 : 2;

			return msg;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Removing first moves an existing listener to the end instead of adding it twice.
	 */
	public void addConnectListener(MQTTConnection.ConnectListener listener) {
		if (listener == null) {
			return;
		}

		mConnectListeners.remove(listener);
		mConnectListeners.add(listener);
	}

	public void removeConnectListener(MQTTConnection.ConnectListener listener) {
		if (listener == null) {
			return;
		}

		mConnectListeners.remove(listener);
	}
	
	public void setMainOutsideReceiveListener(OnReceiveListener listener){
		mMainOutsideReceiveListener = listener;
	}

	/**
	 * An entry with the same listener and the same filter (both null, or equal) is replaced, so
	 * one listener can hold several entries under different filters. The i-- keeps the loop on the
	 * element that shifted into the removed slot.
	 */
	public void addReceiveListener(OnReceiveListener listener,
			String filterSender) {
		if (listener == null) {
			return;
		}

		for (int i = 0; i < mReceiveListenerInfos.size(); i++) {
			ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
			if (info.listener == listener
					&& (info.filter == filterSender || (info.filter != null
							&& filterSender != null && info.filter
							.equals(filterSender)))) {
				mReceiveListenerInfos.remove(i);
				i--;
			}
		}

		ReceiveListenerInfo infoNew = new ReceiveListenerInfo();
		infoNew.listener = listener;
		infoNew.filter = filterSender;
		mReceiveListenerInfos.add(infoNew);
	}

	/**
	 * Removes every entry of the listener whatever its filter; len and i are both decremented so
	 * the loop neither skips the shifted element nor runs past the end.
	 */
	public void removeReceiveListener(OnReceiveListener listener) {
		if (listener == null) {
			return;
		}

		int len = mReceiveListenerInfos.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
				if (info != null && info.listener == listener) {
					mReceiveListenerInfos.remove(i);
					len--;
					i--;
				}
			}
		}
	}
	
	private void clearReceiveListener(){
		if(mReceiveListenerInfos != null){
			mReceiveListenerInfos.clear();
		}
	}

	/**
	 * 获得该聊天的未读消息数
	 * 
	 * @param chatId
	 *            聊天Id
	 * @return
	 */
	public int getUnreadMsgCount(String chatId) {
		// Loads the whole chat record with an empty sender and counts messages that are unread and
		// from the other side (readStatus 0, owntype 2).
		if (chatId == null || chatId.length() == 0) {
			return 0;
		}
		int cnt = 0;
		MQTTChatMsgVerS[] chatMsgs = getMsgRecord(chatId, "");
		if (chatMsgs != null) {
			for (MQTTChatMsgVerS chatMsg : chatMsgs) {
				if (chatMsg.readStatus == 0 && chatMsg.owntype == 2) {
					cnt++;
				}
			}
		}

		return cnt;
	}

	/**
	 * An empty chatId returns null without touching the database.
	 */
	public MQTTChatMsgVerS[] getMsgRecord(String chatId, String sender) {
		if(TextUtils.isEmpty(chatId)){
			return null;
		}
		MQTTChatMsgVerS[] msgs = MQTTChatMsgDbVerS.getMsgs(mDbDir, chatId, sender);
		return msgs;
	}
	//获取聊天最后消息列表（包括群组）
	public MQTTChatMsgDbVerS.ChatListInfo[] getChatList() {
		return MQTTChatMsgDbVerS.getChatListFromMultiTable(mDbDir);
	}
	//获取不含 sayHello 的聊天列表，过滤屏蔽用户与未订阅的群
	public MQTTChatMsgDbVerS.ChatListInfo[] getChatListNoHello(){
		// Keeps single-chat entries whose partner is not blocked and group entries whose id was in
		// the last subGroupChat call; entries of any other chat type are dropped. Returns an empty
		// array when the database has none.
		MQTTChatMsgDbVerS.ChatListInfo[] listInfo = MQTTChatMsgDbVerS.getChatListWithoutSayhello(mDbDir);
		ArrayList<MQTTChatMsgDbVerS.ChatListInfo> arrInfo = new ArrayList<MQTTChatMsgDbVerS.ChatListInfo>();

        if(null != listInfo && listInfo.length > 0){
            for (MQTTChatMsgDbVerS.ChatListInfo item: listInfo) {
                if("client".equals(item.chatType)){
                    if(!checkFilterId(item.userId)){
                        arrInfo.add(item);
                    }
                } else if ("group".equals(item.chatType)){
                    if(checkGroupId(item.userId)){
                        arrInfo.add(item);
                    }
                }
            }
        }
        return arrInfo.toArray(new MQTTChatMsgDbVerS.ChatListInfo[arrInfo.size()]);
	}
	//获取 sayHello 列表
	public ArrayList<MQTTChatMsgVerS> getHelloList(){
		return MQTTChatMsgDbVerS.getHelloList(mDbDir);
	}

	@Deprecated
	public MQTTChatMsgVerS[] getMsgRecord(String peerId, int start, int pageSize) {
		return MQTTChatMsgDbVerS.getMsgs(mDbDir, peerId, start, pageSize);
	}
	
	public ArrayList<MQTTChatMsgVerS> getMsgRecord(String peerId, String sender, long time, int count) {
		return MQTTChatMsgDbVerS.getMsgs(mDbDir, peerId, sender, time, count);
	}
	
	/**
	 * 将指定聊天的未读消息更新为已读
	 * 
	 * @param peerId
	 *            聊天Id
	 * @param sender
	 */
	public synchronized boolean setMsgsToReaded(String peerId, String sender) {
		return MQTTChatMsgDbVerS.updateMsgToReaded(mDbDir, peerId, sender);
	}
	
	public synchronized boolean setMsgsToReaded(String peerId) {
		return MQTTChatMsgDbVerS.updateMsgToReaded(mDbDir, peerId);
	}
	
	public boolean setSoundMsgToReaded(MQTTChatMsgVerS msg){
		return MQTTChatMsgDbVerS.updateSoundMsgToReaded(msg, mDbDir, msg.userId);
	}
	
	public boolean updateMsg(MQTTChatMsgVerS msg){
		return MQTTChatMsgDbVerS.update(msg, mDbDir, msg.userId);
	}
	public long addMsg(MQTTChatMsgVerS msg,String peer){
		return MQTTChatMsgDbVerS.add(msg, mDbDir,peer);
	}

	public boolean deleteAllMsgRecord(String peerId, String sender) {
		return MQTTChatMsgDbVerS.clear(mDbDir, peerId, sender);
	}
	public boolean deleteAllMsg(String peerId){
		return MQTTChatMsgDbVerS.clearMsgByTable(mDbDir, peerId);
	}
	
	// APP 本地用户操作
	public boolean deleteOneMsgRecord(MQTTChatMsgVerS msg){
		return MQTTChatMsgDbVerS.deleteById(msg, mDbDir);
	}
	
	public boolean deleteHelloMsg(MQTTChatMsgVerS msg){
		return MQTTChatMsgDbVerS.deleteHello(msg, mDbDir);
	}

	// 将发送中的消息更新为发送失败
	private void updateSendingMsgToSendFail() {
		// Scans tables whose names start with CHAT_ or GROUP_, reads up to 1000 rows from offset 0
		// of each, and writes status 0 back for those left at 2 in one batch, passing userId and
		// to of the first such message. A missing database directory returns without changes.
		if(!new File(mDbDir).exists()){
			return;
		}
		 ArrayList<String> tableNameList = MQTTChatMsgDbVerS.getTables(mDbDir);
		if (tableNameList == null) {
			return;
		}

		for (String tableName : tableNameList) {
			if (tableName.startsWith("CHAT_")
					|| tableName.startsWith("GROUP_")) {
				MQTTChatMsgVerS[] msgs = MQTTChatMsgDbVerS.getMsgs(mDbDir, tableName, 0,
						1000);

				if (msgs == null || msgs.length == 0) {
					continue;
				}

				ArrayList<MQTTChatMsgVerS> sendFailedMsgs = new ArrayList<MQTTChatMsgVerS>();

				for (MQTTChatMsgVerS msg : msgs) {
					if (msg.sendStatus == 2) {
						msg.sendStatus = 0;
						sendFailedMsgs.add(msg);
					}
				}

				if (sendFailedMsgs.size() > 0) {
					MQTTChatMsgDbVerS.update(
							sendFailedMsgs.toArray(new MQTTChatMsgVerS[sendFailedMsgs.size()]),
							mDbDir,
							sendFailedMsgs.get(0).userId,
							sendFailedMsgs.get(0).to);
				}
			}
		}
	}

	/**
	 * 跨聊天历史记录
	 * @param selectType
	 *            选择模式
	 * @param end_time
	 *            结束时间
	 * @param peerId
	 *            对方用户 ID
	 * @param offset
	 *            偏移量
	 * @param max_count
	 *            查询条数
	 * @return ArrayList<MQTTChatMsgVerS> 历史消息
	 */
	public ArrayList<MQTTChatMsgVerS> getChatHistoryTypeCross(String selectType, Long end_time, String peerId, int offset, int max_count) {
		// Queries with select_type "cross" between mSender and peerId, capping max_count at 99, so
		// 150 becomes 99. Returns null for an empty response, a non-zero code or no list;
		// otherwise every parsed message, including those not stored.
		String str = "";// 返回的数据
		String strUrl = "";
		// 访问服务器接口
		if (1 == MQTTConnection.getNetworkType(mContext)) {
			strUrl = API_WIFI_HOST + GET_HISTORY_HOST;
		} else {
			strUrl = API_HOST + GET_HISTORY_HOST;
		}

		JSONObject jObj = new JSONObject();
		ArrayList<MQTTChatMsgVerS> chatHistoryList = null;
		try {
			strUrl = getJointHost(strUrl);
			jObj.put("select_type", "cross");
			jObj.put("end_time", end_time);
			jObj.put("offset", offset);
			jObj.put("max_count", max_count > 99 ? 99 : max_count);
			jObj.put("is_forward", 1);
			jObj.put("type", "all");

			JSONArray remainObj = new JSONArray();
			remainObj.put("tips");
			remainObj.put("image");
			remainObj.put("text");
			remainObj.put("sound");
			remainObj.put("file");

			jObj.put("remain", remainObj);

			JSONObject itemsObj = new JSONObject();
			itemsObj.put("user_id_one", mSender);
			itemsObj.put("user_type_one", APP_TYPE_CLIENT);
			itemsObj.put("user_id_two", peerId);
			itemsObj.put("user_type_two", APP_TYPE_CLIENT);

			jObj.put("items", itemsObj);

			long times = System.currentTimeMillis() / 1000;
			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			jRoot.put("sign",ProtocolFormatUtils.getHistorySHA1Str(jObj, times));
			jRoot.put("params", jObj);
			str = httpToServer(strUrl, jRoot.toString()); 
			if(TextUtils.isEmpty(str))
				return null;
			JSONQuery jsonQuery = new JSONQuery(str);
			int code = jsonQuery.getInt("code");
			if(code != 0)
				return null;

			JSONArray jArray = jsonQuery.getJSONArray("data.list");
			if(jArray == null)
				return null;   
			
			chatHistoryList = new ArrayList<MQTTChatMsgVerS>();
			for(int i = 0;i < jArray.length();i++){
				String item = jArray.getString(i);          
				if(!TextUtils.isEmpty(item)){
					MQTTChatMsgVerS msg = stringToMsg(item);
					// Non-content messages keep peer as userId; content types below switch to
					// sender and then to the chat partner.
					msg.userId = msg.peer;
					chatHistoryList.add(msg);
					if (msg.type.equals("tips") || msg.type.equals("text")
							|| msg.type.equals("image")
							|| msg.type.equals("sound")
							|| msg.type.equals("file")){
						msg.readStatus = 0;
						if(msg.type.equals("sound"))
							msg.soundStatus = 0;
						msg.userId = msg.sender;  
						//安卓消息不写入db
						if(!TextUtils.isEmpty(msg.andr_content) || !TextUtils.isEmpty(msg.andr_goto))
							continue;

						if("client".equals(msg.to)){ 
							// History single-chat messages are stored as read; a greeting from the
							// other side is also copied to tb_hello, and malformed extra falls
							// back to an ordinary add.
							msg.userId = msg.owntype == 1 ? msg.peer : msg.sender;
							
							msg.readStatus = 1;
							try {
								JSONObject jsonObject = new JSONObject(msg.extra);
								if(jsonObject.has("type") && "sayHello".equals(jsonObject.getString("type")) && msg.owntype == 2){
									MQTTChatMsgDbVerS.addToTable(msg, mDbDir, "tb_hello");
									MQTTChatMsgDbVerS.add(msg, mDbDir,msg.userId);
								}else{
									MQTTChatMsgDbVerS.add(msg, mDbDir,msg.userId);
								}
							} catch (JSONException e) {
								MQTTChatMsgDbVerS.add(msg, mDbDir,msg.userId);
								e.printStackTrace();
							}
						} else if ("group".equals(msg.to)){
							msg.userId = msg.peer;
							MQTTChatMsgDbVerS.add(msg, mDbDir, msg.peer);
						}
					}
				}
			}
			return chatHistoryList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return chatHistoryList;
	}
	
	/** 私聊接口 */

	/**
	 * 拉取两个人的聊天记录，以sender 为主
	 * 
	 * @param end_time
	 *            结束时间
	 * @param peerId
	 *            对方信息
	 * @param offset
	 *            偏移
	 * @param max_count
	 *            数量
	 * @return
	 */
	public ArrayList<MQTTChatMsgVerS> getChatHistory(Long end_time, String peerId, int offset, int max_count) {
		// Fetches history between mSender and peerId with select_type "history" and max_count
		// capped at 99. Returns only content messages that MQTTChatMsgDbVerS.add stored (add
		// returned other than -1); single-chat ones are stored as read, group ones as unread. Null
		// on an empty response, a non-zero code or a missing list.
		String str = "";// 返回的数据
		String strUrl = "";
		// 访问服务器接口
		if (1 == MQTTConnection.getNetworkType(mContext)) {
			strUrl = API_WIFI_HOST + GET_HISTORY_HOST;
		} else {
			strUrl = API_HOST + GET_HISTORY_HOST;
		}

		JSONObject jObj = new JSONObject();
		ArrayList<MQTTChatMsgVerS> chatHistoryList = null;
		try {
			strUrl = getJointHost(strUrl);
			jObj.put("select_type", "history");
			jObj.put("end_time", end_time);
			jObj.put("offset", offset);
			jObj.put("max_count", max_count > 99 ? 99 : max_count);
			jObj.put("is_forward", 1);
			jObj.put("type", "all");

			JSONArray remainObj = new JSONArray();
			remainObj.put("tips");
			remainObj.put("image");
			remainObj.put("text");
			remainObj.put("sound");
			remainObj.put("file");

			jObj.put("remain", remainObj);

			JSONObject itemsObj = new JSONObject();
			itemsObj.put("user_id", mSender);
			itemsObj.put("app_type", APP_TYPE_CLIENT);
			itemsObj.put("peer_id", peerId);
			itemsObj.put("peer_type", APP_TYPE_CLIENT);

			jObj.put("items", itemsObj);

			long times = System.currentTimeMillis() / 1000;
			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			jRoot.put("sign",ProtocolFormatUtils.getHistorySHA1Str(jObj, times));
			jRoot.put("params", jObj);
			str = httpToServer(strUrl, jRoot.toString()); 
			if(TextUtils.isEmpty(str))
				return null;
			JSONQuery jsonQuery = new JSONQuery(str);
			int code = jsonQuery.getInt("code");
			if(code != 0)
				return null;

			JSONArray jArray = jsonQuery.getJSONArray("data.list");
			if(jArray == null)
				return null;

			chatHistoryList = new ArrayList<MQTTChatMsgVerS>();
			for(int i = 0;i < jArray.length();i++){
				String item = jArray.getString(i);
				if(!TextUtils.isEmpty(item)){
					MQTTChatMsgVerS msg = stringToMsg(item);
					if (msg.type.equals("tips") || msg.type.equals("text")
							|| msg.type.equals("image")
							|| msg.type.equals("sound")
							|| msg.type.equals("file")){
						msg.readStatus = 0;
						if(msg.type.equals("sound"))
							msg.soundStatus = 0;  

						//安卓消息不写入db
						if(!TextUtils.isEmpty(msg.andr_content) || !TextUtils.isEmpty(msg.andr_goto))
							continue;

						if("client".equals(msg.to)){
							msg.userId = msg.owntype == 1 ? msg.peer : msg.sender;
							msg.readStatus = 1;
							if(MQTTChatMsgDbVerS.add(msg, mDbDir,msg.userId) != -1)
								chatHistoryList.add(msg);
						} else if ("group".equals(msg.to)){
							msg.userId = msg.peer;
							if(MQTTChatMsgDbVerS.add(msg, mDbDir, msg.userId) != -1)
								chatHistoryList.add(msg);
						}
					}
				}
			}
			return chatHistoryList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return chatHistoryList;
	}

	/** 群聊天接口 */
	/**
	 * 拉取群聊天记录
	 * 
	 * @param selectType
	 *            选择类型
	 * @param end_time
	 *            结束时间
	 * @param groupId
	 *            组id
	 * @param offset
	 *            偏移量
	 * @param max_count
	 *            包含数量
	 * @return
	 */
	public ArrayList<MQTTChatMsgVerS> getGroupChatHistory(String selectType, Long end_time, String groupId, int offset, int max_count) {
		// Fetches a group's history with the caller's selectType and max_count capped at 99; only
		// group content messages that add stored are returned, all marked read. Null on an empty
		// response, a non-zero code or a missing list.
		String str = "";// 返回的数据
		String strUrl = "";
		// 访问服务器接口
		if (1 == MQTTConnection.getNetworkType(mContext)) {
			strUrl = API_WIFI_HOST + GET_HISTORY_HOST;
		} else {
			strUrl = API_HOST + GET_HISTORY_HOST;
		}

		JSONObject jObj = new JSONObject();
		ArrayList<MQTTChatMsgVerS> groupChatHistoryList = null;
		try {
			strUrl = getJointHost(strUrl);
			jObj.put("select_type", selectType);
			jObj.put("end_time", end_time);
			jObj.put("offset", offset);
			jObj.put("max_count", max_count > 99 ? 99 : max_count);
			jObj.put("is_forward", 1);
			jObj.put("type", "all");

			JSONArray remainObj = new JSONArray();
			remainObj.put("tips");
			remainObj.put("image");
			remainObj.put("text");
			remainObj.put("sound");
			remainObj.put("file");

			jObj.put("remain", remainObj);

			JSONObject itemsObj = new JSONObject();
			itemsObj.put("user_id", mSender);
			itemsObj.put("app_type", APP_TYPE_CLIENT);
			itemsObj.put("group_id", groupId);

			jObj.put("items", itemsObj);

			long times = System.currentTimeMillis() / 1000;
			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			jRoot.put("sign",ProtocolFormatUtils.getHistorySHA1Str(jObj, times));
			jRoot.put("params", jObj);
			str = httpToServer(strUrl, jRoot.toString()); 
			if(TextUtils.isEmpty(str))
				return null;
			JSONQuery jsonQuery = new JSONQuery(str);
			int code = jsonQuery.getInt("code");
			if(code != 0)
				return null;

			JSONArray jArray = jsonQuery.getJSONArray("data.list");
			if(jArray == null)
				return null;

			groupChatHistoryList = new ArrayList<MQTTChatMsgVerS>();
			for(int i = 0;i < jArray.length();i++){
				String item = jArray.getString(i);
				if(!TextUtils.isEmpty(item)){
					MQTTChatMsgVerS msg = stringToMsg(item);
					msg.userId = msg.peer;
					if (msg.type.equals("tips") || msg.type.equals("text")
							|| msg.type.equals("image")
							|| msg.type.equals("sound")
							|| msg.type.equals("file")){
						msg.readStatus = 1;
						if(msg.type.equals("sound"))
							msg.soundStatus = 0;
						msg.userId = msg.sender;
						
						//安卓消息不写入db
						if(!TextUtils.isEmpty(msg.andr_content) || !TextUtils.isEmpty(msg.andr_goto))
							continue;

						if("group".equals(msg.to)){
							msg.userId = msg.peer;
							if(MQTTChatMsgDbVerS.add(msg, mDbDir,msg.peer) != -1)
								groupChatHistoryList.add(msg);
						}
					}
				}
			}
			return groupChatHistoryList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return groupChatHistoryList;
	}

	/**
	 * Progress and results of sendMsg and reSendMsg; they run on the caller's thread or, after an
	 * upload, on whatever thread the upload callback uses.
	 */
	public interface SendMsgCallback {
		public abstract void onProgress(long progress, long total);
		public abstract void onSuccess(MQTTChatMsgVerS msg);
		public abstract void onFailure(MQTTChatMsgVerS msg);
	}

	/**
	 * Supplies credentials for reconnects: getImToken must return the token JSON that getJointHost
	 * reads, and getUserInfo must be non-null or checkAndConnectServer gives up.
	 */
	public interface CustomMqttCallback {
		public String getImToken();
		public UserInfo getUserInfo();
	}

	public interface FileUploadCallback {
		public void onProgress(long progress, long total);

		public void onSuccess(String url, String thumbUrl);

		public void onFailure();
	}

	/**
	 * The app uploads filePath and answers through the callback; the message stays in status 2
	 * until onSuccess or onFailure is called.
	 */
	public interface FileMsgCallback {
		public void onUploadFile(String filePath, FileUploadCallback callback);
	}

	/**
	 * Receiver for live messages, history batches and forced logouts; message and history calls
	 * are posted to the main looper, while onForceOffline is called on the receiving thread.
	 */
	public interface OnReceiveListener {
		void onReceivedMsg(MQTTChatMsgVerS msg);

		void onReceivedHistoryMsg(MQTTChatMsgVerS[] msgs);

		void onForceOffline();
	}

	/**
	 * 判断消息类型是否为支持的类型
	 *
	 * @param fileExt
	 *            消息类型;
	 * @return
	 */
	public static boolean isSupportedMediaType(String fileExt) {
		// Only image, text, sound and tips count as supported; "file" and "video" do not.
		if (fileExt == null) {
			return false;
		}

		return (fileExt.equals("image") || fileExt.equals("text")
				|| fileExt.equals("sound") || fileExt.equals("tips"));
	}

	/**
	 * True while a read-receipt thread runs; notifyDelMsg checks and sets it under the
	 * mMsgIdDelList lock, so a new thread is started only when none is marked running.
	 */
	private boolean mMsgDeleting = false;
	/**
	 * Acknowledges a live message only when it continues the topic's sequence: peerSeq 1, an empty
	 * queue, or a queue holding peerSeq-1. Acknowledged numbers are then recorded once, dropping
	 * the oldest when 100 are held. Queue [5, 6] with 7 sends "topic:7" and stores 7; 9 next finds
	 * no 8, so nothing is sent or stored.
	 */
	private void deleteServerMsg(String topic, long peerSeq){
		Queue<Long> peerSeqArr = peerSeqQueueMap.get(topic);
		if(peerSeqArr == null){
			peerSeqArr = new ArrayBlockingQueue<Long>(PEER_SEQ_QUEUE_SIZE);
			peerSeqQueueMap.put(topic, peerSeqArr);
		}
		
		boolean bHas = false;
		if(peerSeq == 1 || peerSeqArr.size() == 0){
			// 直接告诉服务器下消息
			notifyDelMsg(topic, peerSeq + "");
			bHas = true;
		} else {
			for (long id : peerSeqArr) {
				if(id == peerSeq - 1){
					// 直接告诉服务器下消息
					notifyDelMsg(topic, peerSeq + "");
					bHas = true;
					break;
				}
			}
		}
		
		if(!bHas){
			return;
		}
		
		// 看是否已收到过
		bHas = false;
		for (long id : peerSeqArr) {
			if(id == peerSeq){
				bHas = true;
				break;
			}
		}
		if(!bHas){
			// 存入
			if(peerSeqArr.size() == PEER_SEQ_QUEUE_SIZE){
				// 优先干掉队头
				peerSeqArr.poll();
			}
			peerSeqArr.offer(peerSeq);
		}
	}
	
	private boolean isMsgRepeat(String msgid) {
		MQTTChatMsgVerS[] msgs = MQTTChatMsgDbVerS.getMsgs(mDbDir, "", "");

		if (msgs == null || msgid == null) {
			return false;
		}

		for (int i = 0; i < msgs.length && i < 20; i++) {
			MQTTChatMsgVerS msg = msgs[msgs.length - i - 1];
			if (msg.msg_id.equals(msgid)) {
				return true;
			}
		}

		return false;
	}

	// 逐条发送已读回执，失败的重新放回队列
	private Runnable mMsgDelRunnable = new Runnable() {
		// Drains mMsgIdDelList one entry at a time, subscribing to "$READPOINT/" plus the
		// "topic:seq" entry. Failed entries are put back only when the list runs empty or the
		// session closes, so they wait for the next thread; [a, b] with a failing ends as [a].
		@Override
		public void run() {
			ArrayList<String> failedList = new ArrayList<String>();
			while (!mClosed) {
				boolean success;
				String realMsgId;
				synchronized (mMsgIdDelList) {
					realMsgId = mMsgIdDelList.remove(0);
				}
				success = sendCodeToSer("$READPOINT/", realMsgId);  
				synchronized (mMsgIdDelList) {
					if (!success) {
						failedList.add(realMsgId);
					}

					if (mMsgIdDelList.size() == 0) {
						mMsgIdDelList.addAll(failedList);
						mMsgDeleting = false;
						return;
					}
				}
			}

			synchronized (mMsgIdDelList) {
				mMsgIdDelList.addAll(failedList);
			}

			mMsgDeleting = false;
		}
	};

	/**
	 * Keeps the context it registered with, so unregisterReceiver undoes exactly that
	 * registration, once.
	 */
	private class NetworkBroadcastReceiver extends BroadcastReceiver{  
		
		private Context mContext;
		  
        public void registerReceiver(Context context, IntentFilter filter){
        	mContext = context;
        	mContext.registerReceiver(this, filter);
        }
    	
    	public void unregisterReceiver(){
    		if(mContext != null){
    			mContext.unregisterReceiver(this);
    			mContext = null;
    		}
    	}
    	
    	//接收广播
        @Override
        public void onReceive(Context context, Intent intent){
        	// Ignored after logout or closeBGMqtt.
        	if(mClosed){
        		return;
        	}
        	if(intent == null){
        		return;
        	}
        	String mAction = intent.getAction();
        	if(mAction == null)return;
        	
            if (mAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)){    
                //获取联网状态的NetworkInfo对象
                ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
                int type = -1;  
                //如果存在实例，则判断是否联网
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()){
                	type = mNetworkInfo.getType();  
                }  
                // When a network is available and the client is neither connected nor connecting,
                // an existing connection is asked to auto-reconnect; otherwise
                // checkAndConnectServer runs on a new thread because it makes blocking HTTP and
                // MQTT calls.
                if(type != -1 && !isConnected() && !connectingServer){
                	if(mMQTTConnection != null){
						mMQTTConnection.autoReconnect(5);
					} else {
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								checkAndConnectServer();
							}
						});
						t.start();
					}
                }
            }
            
        }
    }

    /**
     * One entry of mReceiveListenerInfos; a null or empty filter matches every live message.
     */
    private class ReceiveListenerInfo {
		public OnReceiveListener listener;
		public String filter;
	};

	/**
	 * The array is stored as passed; the receive paths, history handling and checkFilterId read
	 * it.
	 */
	public void setFilterUserIds(String... userIds){
		filterUserIds = userIds;
	}

	public String[] getFilterUserIds(){
		return filterUserIds;
	}
	/**
	 * 判断是否为屏蔽 ID
	 * @param filterId
	 * @return
	 */
	public boolean checkFilterId(String filterId){
		// Empty ids are not considered blocked.
		if(TextUtils.isEmpty(filterId)){
			return false;
		}
		if(null != filterUserIds && filterUserIds.length > 0){
			for(String filteId: filterUserIds){
				if(filterId.equals(filteId)){
					return  true;
				}
			}
		}
		return false;
	}
	/**
	 * Returns the live list, which the receive paths change as notices arrive.
	 */
	public ArrayList<String> getLoginApps() {
		return loginApps;
	}

	/**
	 * app 外部普通消息接收
	 * @param chatMsg
	 */
	public void messageReceive(final MQTTChatMsgVerS chatMsg) {
		// Injects a message from outside into the same dispatch as live messages, on the main
		// looper; here only "group" targets are matched by peer, and the main outside listener is
		// not called.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				boolean isBackground = true;
				if(mReceiveListenerInfos.size() > 0 && !TextUtils.isEmpty(chatMsg.msg_id)){
         			isBackground = true;
         			for(int i = 0;i < mReceiveListenerInfos.size();i++){
             			ReceiveListenerInfo info = mReceiveListenerInfos.get(i);
             			if("group".equals(chatMsg.to)){
	             			if(TextUtils.isEmpty(info.filter) || info.filter.equals(chatMsg.peer)){
	             				info.listener.onReceivedMsg(chatMsg);
	             				isBackground = false;
	             			}
             			} else {
             				if(TextUtils.isEmpty(info.filter) || info.filter.equals(chatMsg.sender)){
	             				info.listener.onReceivedMsg(chatMsg);
	             				isBackground = false;
	             			}
             			}
         			}
        		}
        		
        		if(isBackground){
            		if(onBgMsgReceiverListeners.size() > 0){
            			for(OnReceiveListener bgLister : onBgMsgReceiverListeners){
            				bgLister.onReceivedMsg(chatMsg);
            			}
            		}
        		}
			}
		});
	}
	
	/**
	 * 获取当前已订阅群聊列表
	 */
	public ArrayList<String> getCurrentGroupList(){
		// Returns the live list, not a copy.
		if(mGroupChatList != null){
			return mGroupChatList;
		}
		return null;
	}

	/**
	 * 订阅群聊
	 * @param ids
	 * @return
	 */
	public boolean subGroupChat(String[] ids) {
		// Subscribes to "group/<id>" for each id, so ["7", "9"] gives "group/7" and "group/9". On
		// success the ids are appended to mGroupChatList without checking for duplicates; without
		// a connection it returns false.
		if (ids != null && ids.length > 0) {
			subGroupChatIds = ids;
			int size = ids.length;
			String[] topics = new String[size];
			for (int i = 0; i < size; i++) {
				topics[i] = "group/" + ids[i];
			}
			if (mMQTTConnection != null) {
				try {
					boolean isSuccess = mMQTTConnection.subscribeToTopic(topics);
					if(isSuccess){
						for(int i = 0;i < size;i++){
							mGroupChatList.add(ids[i]);
						}
					}
					return isSuccess;
				} catch (MqttException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断是否为已订阅的群聊ID
	 * @param filterId
	 * @return
	 */
	public boolean checkGroupId(String filterId){
		if(TextUtils.isEmpty(filterId)){
			return false;
		}
		if(null != subGroupChatIds && subGroupChatIds.length > 0){
			for(String filteId: subGroupChatIds){
				if(filterId.equals(filteId)){
					return  true;
				}
			}
		}
		return false;
	}

	/**
	 * 订阅群组通知
	 */
	private boolean addGroupNotify(String group_id) {
		try {
			String str = "";// 返回的数据
			String strUrl = "";
			// 访问服务器接口
			if (1 == MQTTConnection.getNetworkType(mContext)) {
				strUrl = API_WIFI_HOST + ADD_GROUP_NOTIFY_HOST;
			} else {
				strUrl = API_HOST + ADD_GROUP_NOTIFY_HOST;
			}
			strUrl = getJointHost(strUrl);
			JSONObject jObj = new JSONObject();
			jObj.put("user_id", mSender);
			jObj.put("app_type", APP_TYPE_CLIENT);
			jObj.put("group_id", group_id);
			
			long times = System.currentTimeMillis() / 1000;
			JSONObject jRoot = new JSONObject();
			jRoot.put("time", times);
			jRoot.put("sign", ProtocolFormatUtils.getAddGroupNotifySHA1Str(jObj,times));
			jRoot.put("params",jObj);
			
			str = httpToServer(strUrl, jRoot.toString());
			
			if(TextUtils.isEmpty(str))
				return false;
			
			JSONObject data = new JSONObject(str);
			if (data.has("code") && data.getString("code").equals("0")) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 恢复订阅群聊通知
	 * @return	
	 */
	public boolean reSubGroupChat() {
		// Resubscribes all ids in mGroupChatList in one call; returns false when the list is empty
		// or there is no connection.
		if (mGroupChatList != null && mGroupChatList.size() > 0) {
			int size = mGroupChatList.size();
			String[] topics = new String[size];
			for (int i = 0; i < size; i++) {
				topics[i] = "group/" + mGroupChatList.get(i);
			}
			if (mMQTTConnection != null) {
				try {
					return mMQTTConnection.subscribeToTopic(topics);
				} catch (MqttException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * 取消订阅群聊消息
	 * @param ids
	 * @return
	 */
	public boolean unsubGroupChat(String[] ids){
		// On success removes every occurrence of each id from mGroupChatList; subGroupChatIds is
		// left unchanged.
		if(ids != null && ids.length > 0){
			int size = ids.length;
			String[] topics = new String[size];
			for(int i = 0;i < size;i++){
				topics[i] = "group/" + ids[i];
			}
			if(mMQTTConnection != null){
				try {
					boolean isSuccess = mMQTTConnection.unsubscribeToTopic(topics);
					if(isSuccess){
						int currentSize = mGroupChatList.size();
						ArrayList<String> temp = new ArrayList<String>();
						for(int i = 0;i < size;i++){
							for(int j =0;j < currentSize;j++){
								if(ids[i].equals(mGroupChatList.get(j))){
									temp.add(mGroupChatList.get(j));
								}
							}
						}
						mGroupChatList.removeAll(temp);
					}
					return isSuccess;
				} catch (MqttException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/** 订阅频道 */
	public boolean subTopic(String channelId){
		// Subscribes to channelId as given, with no prefix.
		if(TextUtils.isEmpty(channelId)){
			return  false;
		}
		if(mMQTTConnection != null){
			try {
				return mMQTTConnection.subscribeToTopic(channelId);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/** 取消订阅频道 */
	public boolean unSubTopic(String channelId) {
		if (mMQTTConnection != null) {
			try {
				return mMQTTConnection.unsubscribeToTopic(channelId);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/** 给服务器发送消息反馈，口令, 值*/
	public boolean sendCodeToSer(String command, String value){
		// The feedback travels in the topic name itself: the method subscribes to command+value,
		// e.g. "$READPOINT/" + "client/42:7".
		if(mMQTTConnection != null){
			try {
				String topic = command + value;
				return mMQTTConnection.subscribeToTopic(topic);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 加入已读回执队列，并启动发送线程
	 * @param topic
	 * @param peerSeq
	 */
	private void notifyDelMsg(String topic, String peerSeq) {
		// Queues "topic:peerSeq" and starts the read-receipt thread if none is marked running;
		// empty topics are ignored.
		Log.v("mqtttag", "notifyDelMsg topic--->" + topic + " peer_seq--->" + peerSeq);
		if(!TextUtils.isEmpty(topic)){
			String real_msg_id = topic + ":" + peerSeq;
			synchronized (mMsgIdDelList) {
	    		mMsgIdDelList.add(real_msg_id);

				if (!mMsgDeleting) {
					mMsgDeleting = true;
					new Thread(mMsgDelRunnable).start();
				}
			}
		}
	}
	
	/** 下载文件 */
	// 获取文件
	public String downloadFile(String urlStr, OnDownloadListener l) {
		// A cached file is returned as soon as it exists, without a size check; otherwise the file
		// is downloaded to the cache path, and null is returned on failure.
		String localPath = getLocalCacheFile(urlStr);
		if (new File(localPath).exists()) {
			return localPath;
		}

		if (downloadFile(urlStr, localPath, l)) {
			return localPath;
		}

		return null;
	}

	/**
	 * Same as above with a caller-chosen path.
	 */
	public String downloadFile(String urlStr, OnDownloadListener l,
			String localPath) {
		if (new File(localPath).exists()) {
			return localPath;
		}

		if (downloadFile(urlStr, localPath, l)) {
			return localPath;
		}

		return null;
	}

	/**
	 * Builds mImageDir plus the last URL segment with "?", "&" and "=" removed, the extension cut,
	 * and the URL's hashCode and ".img" appended. ".../a/pic.jpg?x=1" gives "/pic.jpgx1", base
	 * "/pic", result mImageDir + "/pic" + hash + ".img".
	 */
	private static String getLocalCacheFile(String urlStr) {
		if (urlStr == null) {
			return null;
		}

		String dirPath = mImageDir;
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		int search = urlStr.lastIndexOf('/');
		String fileName = search == -1 ? urlStr : urlStr.substring(search);
		fileName = fileName.replace("?", "");
		fileName = fileName.replace("&", "");
		fileName = fileName.replace("=", "");
		search = fileName.lastIndexOf('.');
		String baseName = search != -1 ? fileName.substring(0, search)
				: fileName;

		fileName = baseName + urlStr.hashCode() + ".img";

		return dirPath + fileName;
	}

	/**
	 * downloadFile reports progress with a null url, the bytes read so far and the Content-Length.
	 */
	public interface OnDownloadListener {

		void onProgress(String url, int current, int total);

		void onFinish(String fileLoc);

	}

	/**
	 * Downloads urlStr into a temporary file whose extension is replaced by ".tmp" and renames it
	 * to localPath once the byte count equals Content-Length. A 302 is followed by hand, carrying
	 * set-cookie along; other redirects are not followed because automatic redirects are off. On
	 * failure it returns false and deletes localPath.
	 */
	public boolean downloadFile(String urlStr, String localPath,
			OnDownloadListener l) {
		if (urlStr == null || localPath == null) {
			return false;
		}
		File tmpFile = new File(localPath);

		boolean isBreakPoint = false;
		long fileLength_loc = 0;
		boolean isFin = false;
		int fileLength = 0;
		if (tmpFile.exists() && tmpFile.length() > 0) {
			// An existing non-empty local file is treated as complete when its length equals the
			// server's Content-Length, and then no body is read.
			isBreakPoint = true;
			fileLength_loc = tmpFile.length();
		}

		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			System.out.println(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);

			int pos;

			do {
				int state = conn.getResponseCode();
				String location = null;

				if (state == 302) {
					location = conn.getHeaderField("Location");
					String cookie = conn.getHeaderField("set-cookie");
					if (location != null) {
						System.out.println("Location:" + location);
						conn.disconnect();
						conn = (HttpURLConnection) new URL(location)
								.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(20 * 1000);
						conn.setReadTimeout(30 * 1000);
						conn.setDoInput(true);

						if (cookie != null) {
							System.out.println("Cookie:" + cookie);
							conn.setRequestProperty("Cookie", cookie);
						}
						continue;
					}
				}

				if (state == 200) {
					fileLength = conn.getContentLength();
					// 本地文件已完整
					if (isBreakPoint && fileLength_loc == fileLength) {
						isFin = true;
						break;
					}

					is = conn.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					pos = 0;
					byte[] buffer = new byte[2 * 1024];
					int len = -1;

					// localPath must contain a ".", or substring throws and the download fails.
					String tmpFullFileName = localPath.substring(0,
							localPath.lastIndexOf('.'));
					tmpFullFileName += ".tmp";
					fos = new FileOutputStream(tmpFullFileName);

					while ((len = is.read(buffer, 0, buffer.length)) != -1) {
						pos += len;
						fos.write(buffer, 0, len);
						if (l != null) {
							l.onProgress(null, pos, fileLength);
						}
					}
					fos.close();
					fos = null;

					if (pos == fileLength) {
						new File(tmpFullFileName)
								.renameTo(new File(localPath));
						isFin = true;
						System.out.println("ok");
					}
					baos.close();
					is.close();
					is = null;
				} else {
					System.out.println("" + conn.getResponseMessage());
				}

				break;
			} while (true);

		} catch (Exception e) {
			System.out.println("" + e.getMessage());
		}
		if (fos != null) {
			try {
				fos.close();
				fos = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (is != null) {
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		File file = new File(localPath);
		if (!isFin && file.exists()) {
			file.delete();
		}

		if (conn != null) {
			conn.disconnect();
		}

		return isFin;
	}

	//判断卡片类型
	public static boolean isSupportedCardStyle(int style) {
		// Only styles 1, 2 and 3 are supported.
		return (style == 1 || style == 2 || style == 3);
	}
	
}
