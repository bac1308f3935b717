/*
 * Sends tracking URL requests on a shared pool of five threads. send and sendClickRequest build a
 * user agent first, and sendClickRequest also fills the click coordinate placeholders. sendRequest
 * skips a null context or an empty URL before queuing a SendTask. On the worker thread the task
 * replaces __OS__ with 0 and adds User-Agent and Accept-Charset headers when a user agent exists.
 * It then passes the URL to HttpClient.request and releases the client.
 */
package tracking;

import android.content.Context;

import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.HttpClient;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tracker {
    private static final Object lock = new Object();
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * The extra agent would be appended after a space only when the base agent is non-null;
     * getExtraAgent returns null, so the base agent comes back unchanged.
     */
    public static String getUserAgent(Context context) {
        String ua = FileUtils2.getUserAgent(context);
        if (ua != null) {
            String et = getExtraAgent(context);
            if (et != null) {
                ua += " " + et;
            }
        }
        return ua;
    }

    public static String getExtraAgent(Context context) {
        return null;
    }

    public static String replaceOsPlaceholder(Context context, String trackUrl) {
        if (trackUrl != null) {
            try {
                String v = "0";
                trackUrl = trackUrl.replace("__OS__", v);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return trackUrl;
    }

    public static void send(Context context, String trackUrl) {
        sendRequest(context, trackUrl, getUserAgent(context));
    }

    public static void sendRequest(Context context, String trackUrl, String userAgent) {
        if (context != null && trackUrl != null && trackUrl.length() > 0) {
            Runnable task = new SendTask(context, trackUrl, userAgent);
            execute(task);
        }
    }

    /**
     * 点击监控
     */
    public static void sendClickRequest(Context context, String trackUrl, int[] posInfo) {
        // Coordinates are filled only when the URL holds __DOWN_X__. A missing or wrong-length
        // array becomes -999 for all four values. A non-positive up value falls back to the down
        // value, so {120, 340, 0, 0} gives up x 120 and up y 340. The caller's array is changed in
        // place.
        if (trackUrl != null && trackUrl.contains("__DOWN_X__")) { //点击坐标替换
            if (posInfo == null || posInfo.length != 4) {
                posInfo = new int[]{-999, -999, -999, -999};
            } else {
                if (posInfo[2] <= 0) {
                    posInfo[2] = posInfo[0];
                }
                if (posInfo[3] <= 0) {
                    posInfo[3] = posInfo[1];
                }
            }
            trackUrl = trackUrl.replace("__DOWN_X__", posInfo[0] + "");
            trackUrl = trackUrl.replace("__DOWN_Y__", posInfo[1] + "");
            trackUrl = trackUrl.replace("__UP_X__", posInfo[2] + "");
            trackUrl = trackUrl.replace("__UP_Y__", posInfo[3] + "");
        }

        sendRequest(context, trackUrl, getUserAgent(context));
    }

    private static class SendTask implements Runnable {
        private Context context;
        private String url;
        private String userAgent;

        public SendTask(Context context, String url, String userAgent) {
            // sendRequest has already rejected a null context, so this call has a context to work
            // with; the task keeps only the application context.
            this.context = context.getApplicationContext();
            this.url = url;
            this.userAgent = userAgent;
        }

        @Override
        public void run() {
            String trackUrl = replaceOsPlaceholder(context, url);
            HashMap<String, String> header = null;
            if (this.userAgent != null) {
                header = new HashMap<String, String>();
                header.put("User-Agent", this.userAgent);
                header.put("Accept-Charset", "UTF-8");
            }
            HttpClient httpClient = new HttpClient();
            httpClient.request(trackUrl, header);
            httpClient.release();
        }
    }

    /**
     * Tasks are submitted under a static lock; with a fixed five threads, extra tasks wait in the
     * pool's queue.
     */
    private static void execute(Runnable r) {
        synchronized (lock) {
            executor.execute(r);
        }
    }


}
