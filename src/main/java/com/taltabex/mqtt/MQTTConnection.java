/*
 * Keeps one TLS MQTT session per user with the Paho synchronous client and relays its traffic to
 * listeners. The constructor builds a TLSv1.2 socket factory from a BKS client keystore in a raw
 * resource. connectToSever sets the client id and runs a bounded retry loop in which each attempt
 * tears down the old client, connects a new one with the stored token and subscribes to the user's
 * topics; autoReconnect repeats that loop on a worker thread and depends on the client id
 * connectToSever set. Paho's connectionLost either schedules such a reconnect or reports the loss,
 * and received payloads go to ReceiveListener. Connection events reach ConnectListener through a
 * main-looper Handler.
 */
package com.taltabex.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taltabex.R;
import com.taltabex.mqtt.utils.ByteUtils;
import com.taltabex.mqtt.utils.ZipHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.eclipse.paho.client.mqttv3.IMqttClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTConnection implements MqttCallback {

    /**
     * QoS level used for every subscription and for publishing.
     */
    public static final int MQTT_QUALITY_OF_SERVICE = 1;
    public static final int[] MQTT_QUALITIES_OF_SERVICE = {MQTT_QUALITY_OF_SERVICE};
    public static final boolean MQTT_CLEAN_START = true;
    /**
     * Static and mutable: setKeepAliveTime changes it for all instances, and each connect attempt
     * reads the current value in seconds.
     */
    public static int MQTT_KEEP_ALIVE = 10;
    /**
     * Milliseconds to sleep between failed attempts in connect(int).
     */
    public static final int RECONNECT_INTERVAL = 2000;
    public static final boolean MQTT_RETAINED_PUBLISH = false;
    public static MqttClientPersistence MQTT_PERSISTENCE = null;
    /**
     * Listener callbacks are posted here so ConnectListener runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IMqttClient mMqttClient = null;
    /**
     * When true, connectionLost schedules autoReconnect instead of tearing down and reporting the
     * loss.
     */
    private boolean mAutoReconnect = false;
    private boolean mConnecting = false;
    /**
     * Set by disconnect and cleared by connectToSever; while set, retry loops stop after their
     * current attempt and losses trigger neither reconnects nor disconnects.
     */
    private boolean mClosed = false;
    /**
     * When true, connectionLost returns without any action.
     */
    private boolean mIsForceOffline = false;
    private ReceiveListener mReceiveListener;
    private ConnectListener mConnectListener;
    private MqttConnectionCallback mMqttConnectionCallback;
    private String mHostForWifi = null;
    private String mHostForMobile = null;
    /**
     * Becomes Constant.MQTT_APP_TYPE + "/" + userid and is used as the MQTT user name and as the
     * base of every subscribed topic.
     */
    private String mClientId;
    /**
     * Per-attempt Paho client id, made unique by the attempt's timestamp and also subscribed to as
     * a topic.
     */
    private String mConnectClientId;
    private String imToken = "";
    /**
     * Set by NetworkBroadcastReceiver when Wi-Fi becomes the active network; getHost reads it to
     * pick the Wi-Fi host.
     */
    boolean networkTypeWifi = false;
    /**
     * Stays null if any keystore or TLS step fails, in which case connect leaves the options'
     * socket factory unset.
     */
    SocketFactory factory;

    public MQTTConnection(Context context, String hostForMobile, String hostForWifi, String token) throws MqttException {
        mHostForWifi = hostForWifi;
        mHostForMobile = hostForMobile;
        imToken = token;

        // Each failure is printed and swallowed, so construction still succeeds and only factory
        // is left null.
        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            InputStream inputStream = context.getResources().openRawResource(R.raw.client);
            try {
                ks.load(inputStream,"KEYSTORE_PASSWORD".toCharArray());
            } finally {
                inputStream.close();
            }
            KeyManagerFactory factory_k = KeyManagerFactory.getInstance("X509");
            factory_k.init(ks,"KEYSTORE_PASSWORD".toCharArray());
            KeyManager[] keyManagers = factory_k.getKeyManagers();
            SSLContext sContext = SSLContext.getInstance("TLSv1.2");
            // Null trust managers and SecureRandom make SSLContext use the platform defaults, so
            // the keystore supplies the client certificate while the server is checked against the
            // default trust store.
            sContext.init(keyManagers, null, null);
            factory = sContext.getSocketFactory();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    public String getConnectClientId() {
        return mConnectClientId;
    }

    public void setIMToken(String token) {
        imToken = token;
    }

    /**
     * Blocks the caller through the whole retry loop: up to five attempts, each with a 10 second
     * connection timeout and a 2000 ms pause after each failure but the last.
     */
    public synchronized boolean connectToSever(String userid) {
        if (TextUtils.isEmpty(userid)) {
            return false;
        }

        // Cleared first so the retry loop and connectionLost do not treat this session as closed
        // after an earlier disconnect.
        mClosed = false;

        // For userid "alice" this gives "client/alice".
        mClientId = Constant.MQTT_APP_TYPE + "/" + userid;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mConnectListener != null) {
                        mConnectListener.onConnecting();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Held final so the posted runnable reports this call's result rather than a later state.
        final boolean connected = connect(5);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mConnectListener != null) {
                        mConnectListener.onConnected(connected);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return connected;
    }

    public boolean isConnected() {
        if (mMqttClient != null) {
            return mMqttClient.isConnected();
        }
        return false;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        mAutoReconnect = autoReconnect;
    }

    public void setConnectListener(ConnectListener lis) {
        mConnectListener = lis;
    }

    public void setMqttCallback(MqttConnectionCallback cb) {
        mMqttConnectionCallback = cb;
    }

    public void setReceiveListener(ReceiveListener lis) {
        mReceiveListener = lis;
    }

    public void setKeepAliveTime(int seconds) {
        MQTT_KEEP_ALIVE = seconds;
    }

    public synchronized void disconnect() {
        try {
            // Listeners are dropped first so no further connect, lost or message events reach the
            // caller after disconnecting.
            mConnectListener = null;
            mMqttConnectionCallback = null;
            mReceiveListener = null;
            if (mMqttClient != null) {
                // Detaching the callback keeps connectionLost from firing for this deliberate
                // disconnect; Paho gets up to 5000 ms to finish in-flight work.
                mMqttClient.setCallback(null);
                mMqttClient.disconnect(5000);
            }
            // Only reached when disconnect returns normally; if it throws, mClosed keeps its
            // previous value.
            mClosed = true;
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean subscribeToTopic(final String... topics) throws MqttException {
        if (!(mMqttClient != null && mMqttClient.isConnected())) {
            return false;
        }

        // Every topic gets QoS 1; when not connected the method returns false without calling
        // Paho, and Paho errors propagate to the caller.
        int[] qos = new int[topics.length];
        for (int i = 0; i < qos.length; i++) {
            qos[i] = MQTT_QUALITY_OF_SERVICE;
        }

        mMqttClient.subscribe(topics, qos);
        return true;
    }

    public boolean unsubscribeToTopic(final String... topics) throws MqttException {
        if (!(mMqttClient != null && mMqttClient.isConnected())) {
            return false;
        }
        mMqttClient.unsubscribe(topics);
        return true;
    }

    @Deprecated
    public boolean publishToTopic(String topic, String message) {
        // Topic "chat" becomes "client/android/chat"; getBytes uses the platform default charset.
        String topic_m = Constant.MQTT_APP_TYPE + "/android/" + topic;
        if (mMqttClient != null && mMqttClient.isConnected()) {
            try {
                mMqttClient.publish(topic_m, message.getBytes(), MQTT_QUALITY_OF_SERVICE, MQTT_RETAINED_PUBLISH);
                return true;
            } catch (MqttException exception) {
                return false;
            }
        }
        return false;
    }

    private String getHost(Context context) {
        String host = mHostForMobile;
        int type = getNetworkType(context);
        // Type 1 is ConnectivityManager.TYPE_WIFI; the Wi-Fi host is also chosen whenever no
        // mobile host was given.
        if ((1 == type || host == null) && mHostForWifi != null) {
            host = mHostForWifi;
        }
        return host;
    }

    private String getHost() {
        String host = mHostForMobile;
        // Either host may be null; the choice depends only on the flag the receiver sets.
        if (networkTypeWifi) {
            host = mHostForWifi;
        }
        return host;
    }

    public static int getNetworkType(Context context) {
        // Returns -1 for a null context or no active network, otherwise a ConnectivityManager
        // TYPE_ constant.
        if (context == null) {
            return -1;
        }
        int netType = -1;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
            netType = info.getType();
        }
        return netType;
    }

    private boolean connect(String userid) {
        // The previous client is disconnected and closed before a new one is made; errors are
        // ignored so a broken old client cannot block the new attempt.
        if (mMqttClient != null) {
            try {
                if (mMqttClient.isConnected()) {
                    mMqttClient.setCallback(null);
                    mMqttClient.disconnect();
                }
                mMqttClient.close();
            } catch (Exception e) {}
        }

        // With no token each attempt fails at once, but connect(int) still sleeps between
        // attempts, so five attempts take about 8 seconds.
        if (TextUtils.isEmpty(imToken)) {
            return false;
        }

        // The timestamp gives each attempt a distinct client id, for example "client/alice/app/"
        // followed by the milliseconds; with clean session on, nothing carries over between
        // sessions.
        long timestamp = System.currentTimeMillis();
        try {
            MqttConnectOptions options = new MqttConnectOptions();
            // Option errors are only printed; connecting goes on with whatever options were set.
            try {
                if (factory != null) {  //进行加密传输
                    options.setSocketFactory(factory);
                }
                options.setUserName(userid);
                options.setPassword(imToken.toCharArray());
                options.setCleanSession(MQTT_CLEAN_START);
                options.setKeepAliveInterval(MQTT_KEEP_ALIVE);
                options.setConnectionTimeout(10);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // the "stub.mqtt" setting points the connection at the stand-in broker
            String ip = System.getProperty("stub.mqtt", getHost());

            // The client is replaced before connect, so even a failed attempt leaves mMqttClient
            // pointing at the new instance for isConnected.
            mConnectClientId = userid + "/app/" + timestamp;
            mMqttClient = new MqttClient(ip, mConnectClientId, MQTT_PERSISTENCE);
            mMqttClient.connect(options);
        } catch (Exception e) {
            Log.v("mqtttag","MqttClient.connect exception");
            e.printStackTrace();
            return false;
        }

        boolean bsuccess = false;
        try {
            // The callback is set only after a successful connect, then the && chain stops at the
            // first failed subscription; for "client/alice" the topics are "client/alice", the
            // client id, "client/alice/state", "spec/client/alice" and "client/alice/chat_state".
            mMqttClient.setCallback(this);
            bsuccess = subscribeToTopic(userid)
                    && subscribeToTopic(mConnectClientId)
                    && subscribeToTopic(userid + "/state")
                    && subscribeToTopic("spec/" + userid)
                    && subscribeToTopic(userid + "/chat_state");
        } catch (Exception e) {}
        // Disconnecting on any subscription failure makes isConnected false, so connect(int)
        // retries instead of accepting a half-subscribed session.
        if (!bsuccess) {
            try {
                mMqttClient.setCallback(null);
                mMqttClient.disconnect();
            } catch (MqttException e) {}
        }

        return bsuccess;
    }

    /**
     * Trace for num 5: each pass makes one attempt and increments i; a failed pass sleeps 2000 ms
     * unless i has reached 5, so at most four sleeps occur. A close, an interrupt or a success
     * ends the loop, and the result is the live connection state.
     */
    private synchronized boolean connect(int num){
        if (mConnecting) {
            return false;
        }
        mConnecting = true;

        int i = 0;
        while (!isConnected()) {
            connect(mClientId);

            i++;
            if (mClosed) {
                break;
            }
            if (i >= num) {
                break;
            }
            if (!isConnected()) {
                try {
                    Thread.sleep(RECONNECT_INTERVAL);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        mConnecting = false;

        return isConnected();
    }

    private boolean mAutoConnecting = false;

    public void autoReconnect(final int num) {
        // Checked and set without locking; it keeps a second worker thread from starting while one
        // is still running.
        if (mAutoConnecting) {
            return;
        }
        mAutoConnecting = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectListener != null) {
                            mConnectListener.onAutoReconnecting();
                        }
                    }
                });

                // The token is refreshed from the callback before each reconnect round, so an
                // expired token can be replaced.
                if (mMqttConnectionCallback != null) {
                    imToken = mMqttConnectionCallback.getImToken();
                }

                if (!TextUtils.isEmpty(imToken)) {
                    connect(num);
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is reported only while not closed; a failed reconnect is
                        // reported both as onAutoReconnected(false) and as onConnectLost(false).
                        if (mConnectListener != null && !mClosed) {
                            boolean connected = isConnected();
                            mConnectListener.onAutoReconnected(connected);
                            if (!connected) {
                                mConnectListener.onConnectLost(false);
                            }
                        }
                    }
                });

                // Cleared last so a later loss can start a new reconnect round.
                mAutoConnecting = false;
            }
        }).start();
    }

    @Override
    public void connectionLost(Throwable throwable) {
        if (mIsForceOffline) {
            return;
        }
        // In auto mode the reconnect starts after 1000 ms on the main looper; autoReconnect does
        // its blocking work on its own thread, so the main thread is not held up.
        if (mAutoReconnect && !mClosed) {
            // 启动重连
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMqttClient.setCallback(null);
                    if (!mMqttClient.isConnected()) {
                        autoReconnect(5);
                    }

                }
            }, 1000);

        } else {
            // Captured before disconnect because disconnect nulls mConnectListener; without this
            // copy onConnectLost would never be delivered.
            final ConnectListener listener = mConnectListener;
            if (!mClosed) {
                disconnect();
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onConnectLost(false);
                    }
                }
            });
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // Runs on Paho's callback thread, so ReceiveListener.onReceiveMsg is called there rather
        // than on the main thread.
        Log.v("mqtttag","messageArrived topic：" + topic);
        if (message == null) {
            return;
        }

        byte[] bytes = message.getPayload();
        if (bytes == null) {
            return;
        }

        if (mReceiveListener != null) {
            mReceiveListener.onReceiveMsg(bytes);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Parses a batch of records laid out as 1 version byte, an 8-byte id, a 4-byte length and that
     * many compressed bytes; each decompressed block starts with a 4-byte entry count followed by
     * entries of a 4-byte length and their bytes. Each record goes to onReceiveHistoryMsg on a
     * worker thread.
     */
    public void subscribeComplete(String topic, final byte[] dataBytes) throws Exception {
        Log.v("mqtttag","subscribeComplete topic：" + topic);
        if (dataBytes == null) {
            return;
        }
        // A record header is 1 + 8 + 4 = 13 bytes, so a shorter batch holds no message data; at
        // least 9 bytes are needed to read the id from bytes 1 to 8, which is reported with null
        // messages.
        if(dataBytes.length < 14){
            if (dataBytes.length < 9 || mReceiveListener == null) {
                return;
            }
            //历史消息中不包含消息，则返回服务器最新的id号
            byte[] blongIm = new byte[8];
            System.arraycopy(dataBytes,1,blongIm,0,8);   //原始的im唯一标识 ~~ imId
            long imId = ByteUtils.byteToLong(blongIm);
            mReceiveListener.onReceiveHistoryMsg(imId,null);
            return;
        }
        // Parsing and decompression run on a new thread so the caller is not held up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int len = dataBytes.length;
                boolean judge = true;
                int index = 0;
                // Trace: 33 bytes holding one record of length 20 move index from 0 to 1, 9, 13
                // and 33, and 33 >= 33 ends the loop after delivery; a cleared listener, as after
                // disconnect, also ends it.
                while (judge) {
                    if (mReceiveListener != null) {
                        byte[] versionbb = new byte[1];   // version
                        versionbb[0] = dataBytes[index];  // 原始的版本号
                        index += 1;

                        byte[] blongIm = new byte[8];
                        System.arraycopy(dataBytes, index, blongIm, 0, 8);
                        index += 8;
                        long imId = ByteUtils.byteToLong(blongIm);
                        byte[] dataLenBa = new byte[4];    // datalen
                        System.arraycopy(dataBytes, index, dataLenBa, 0, 4);  // 原始的消息长度
                        index += 4;
                        int datalen = ByteUtils.byteToInt(dataLenBa);
                        // A zero-length record consumes only its 13-byte header and produces no
                        // callback.
                        if (datalen > 0) {
                            byte[] data = new byte[datalen];
                            System.arraycopy(dataBytes, index, data, 0, datalen);
                            index += datalen;  // 下一条历史记录
                            if (index >= len) {
                                judge = false;
                            }
                            byte[] dfsadfjson = ZipHelper.unZipByte(data); // 解压缩

                            byte[] countFrom = new byte[4];
                            System.arraycopy(dfsadfjson, 0, countFrom, 0, 4);
                            int countInt = ByteUtils.byteToInt(countFrom);
                            byte[][] jsons = new byte[countInt][];
                            // Entries start after the 4-byte count, and pos advances past each
                            // length field and its bytes.
                            int pos = 4;
                            for (int j = 0; j < countInt; j++) {
                                byte[] strBytesLen = new byte[4];  // 字节数组长度
                                System.arraycopy(dfsadfjson, pos, strBytesLen, 0, 4);
                                int strLenInt = ByteUtils.byteToInt(strBytesLen);
                                pos += 4;
                                byte[] strBytes = new byte[strLenInt];
                                System.arraycopy(dfsadfjson, pos, strBytes, 0, strLenInt);
                                pos += strLenInt;
                                jsons[j] = strBytes;
                            }

                            if (mReceiveListener != null) {
                                mReceiveListener.onReceiveHistoryMsg(imId, jsons);
                            }
                        } else {
                            if (index >= len) {
                                judge = false;
                            }
                        }
                    } else {
                        // no listener left to deliver to
                        judge = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Uses the outer connection's state; the context given on registration is kept so
     * unregisterReceiver can undo it, and clearing it makes a second unregister do nothing.
     */
    private class NetworkBroadcastReceiver extends BroadcastReceiver {

        private Context mContext;

        public void registerReceiver(Context context, IntentFilter filter) {
            mContext = context;
            if (mContext != null) {
                try {
                    mContext.registerReceiver(this, filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void unregisterReceiver() {
            if (mContext != null) {
                try {
                    mContext.unregisterReceiver(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mContext = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mClosed) {
                return;
            }

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action
                    .equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager mgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = mgr.getActiveNetworkInfo();
                int type = -1;
                // An unavailable network counts as none (-1), which neither sets the Wi-Fi flag
                // nor triggers a reconnect.
                if (info != null && info.isAvailable()) {
                    type = info.getType();
                }
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkTypeWifi = true;
                }

                // A reconnect starts only when some network is usable and no session or connect
                // loop is active.
                if (type != -1 && !isConnected() && !mConnecting) {
                    autoReconnect(5);
                }
            }
        }
    }

    /**
     * onReceiveMsg gets raw payloads on Paho's thread; onReceiveHistoryMsg gets one record's id
     * with its entries from a worker thread, or null entries when the batch carried only an id.
     */
    public interface ReceiveListener {
        void onReceiveMsg(byte[] msg);

        void onReceiveHistoryMsg(long imId, byte[][] msg);
    }

    /**
     * Every method is invoked through the main-looper Handler; in this class onConnectLost is
     * always passed false.
     */
    public interface ConnectListener {
        void onConnecting();

        void onConnected(boolean isConnected);

        void onConnectLost(boolean isConnected);

        void onAutoReconnecting();

        void onAutoReconnected(boolean isConnected);
    }

    /**
     * Asked by autoReconnect for a current token before each reconnect round.
     */
    public interface MqttConnectionCallback {
        String getImToken();
    }
}
