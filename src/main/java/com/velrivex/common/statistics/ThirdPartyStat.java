/*
 * Wraps Baidu Mobile Statistics (StatService) behind static calls that are all gated by one static
 * flag, sInitalized. initStat starts a background request for a remote on/off switch. It then
 * decides from the switch value held at that moment, and from the environment, whether to
 * configure the SDK or clear the flag. The remote answer arrives later in MyTask.onPostExecute,
 * which stores it in Configure and clears the flag in beta or devl environments; the stored switch
 * does not clear the flag for the running session. Page and event calls are dropped unless the
 * flag is set and the id has exactly seven characters, and SDK exceptions are caught.
 */
package com.velrivex.common.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ProtocolParams;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.utils.JSONQuery;
import com.velrivex.utils.OKHttpManager;
import com.velrivex.utils.Utils;
import com.garnefen.circle.ConfigIni;
import com.garnefen.circle.Configure;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 文件描述：第三方统计封装（百度统计）
 */

public class ThirdPartyStat {


    /**
     * Starts true, so calls made before initStat reach the SDK. Only initStat and MyTask clear it,
     * and nothing in this class sets it back to true.
     */
    private static boolean sInitalized = true;

    public static void initStat(Context context) {
        //获取统计开关
        new MyTask(context).execute("android", Utils.getAppVersionNoSuffix(context));

        // Any one condition turns reporting off for the session: the saved switch is off,
        // ProtocolParams.sEnvironment is "beta", or the config apiEnvironment is "devl".
        if(!Configure.getConfigInfo(false).boolThirdPartyStatOn ||
                "beta".equals(ProtocolParams.sEnvironment) || "devl".equals(Configure.getConfigInfo(false).apiEnvironment))
        {
            Log.i("wxf", "环境：ServiceUtils.BETA_ENVIROMENT");
            sInitalized = false;
            return;
        }
        try {
            String channel = "nochannel"; //channel为渠道id
            // The channel name is ConfigIni.miniVer, or "nochannel" when it is null or empty.
            if (ConfigIni.miniVer == null || ConfigIni.miniVer.length() == 0) {
                channel = "nochannel";
            } else {
                channel = ConfigIni.miniVer;
            }
            StatService.setAppChannel(context, channel, true);
            // 会话超时时长：30秒
            StatService.setSessionTimeOut(30);
            // 日志发送延迟时长：0，不延迟
            StatService.setLogSenderDelayed(0);
            // 启动时发送日志
            StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 0);
            //关闭debug日志
            StatService.setDebugOn(false);
        } catch (Exception e) {
            Log.d("thirdpartytongji", "initStat Exception msg--->" + e.getMessage());
        }
    }

    public static void onPageStart(Context context, final String id) {
        // A null id throws NullPointerException here, outside the try, and reaches the caller; the
        // same holds in onPageEnd, onPage and onEvent.
        if (!sInitalized || id.length() != 7) {
            return; //保证ID符合规则
        }
        try {
            StatService.onPageStart(context, id);
        } catch (Exception e) {
            Log.d("thirdpartytongji", "onPageStart Exception msg--->" + e.getMessage());
        }
    }

    public static void onPageEnd(Context context, final String id) {
        if (!sInitalized || id.length() != 7) {
            return; //保证ID符合规则
        }
        try {
            StatService.onPageEnd(context, id);
        } catch (Exception e) {
            Log.d("thirdpartytongji", "onPageEnd Exception msg--->" + e.getMessage());
        }
    }

    public static void onPage(final Context context, final String id) {
        if (!sInitalized || id.length() != 7) {
            return; //保证ID符合规则
        }
        try {
            StatService.onPageStart(context, id);
        } catch (Exception e) {
        }
        // Records a one-second page visit: the start is sent at once and the end is sent one
        // second later on the main thread, whichever thread calls this. The posted Runnable keeps
        // context and id until then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    StatService.onPageEnd(context, id);
                } catch (Exception e) {
                    Log.d("thirdpartytongji", "onPageEnd Exception msg--->" + e.getMessage());
                }
            }
        }, 1000);
    }

    public static void onEvent(Context context, String id, String playId) {
        if (!sInitalized || id.length() != 7) {
            return; //保证ID符合规则
        }
        try {
            Log.d("thirdpartytongji", "id--->" + id);
            // playId is passed through as the label argument, with a fixed 1 as the last argument.
            StatService.onEvent(context, id, playId, 1);
        } catch (Exception e) {
            Log.d("thirdpartytongji", "onEvent Exception msg--->" + e.getMessage());
        }
    }

    public static void onResume(Context context) {
        if (!sInitalized) {
            return;
        }
        try {
            // A context that is not an Activity throws ClassCastException, which is caught and
            // logged, so no resume is recorded; onPause behaves the same way.
            Activity activity = (Activity) context;
            StatService.onResume(activity);
        } catch (Exception e) {
            Log.d("thirdpartytongji", "onResume Exception msg--->" + e.getMessage());
        }
    }

    public static void onPause(Context context) {
        if (!sInitalized) {
            return;
        }
        try {
            Activity activity = (Activity) context;
            StatService.onPause(activity);
        } catch (Exception e) {
            Log.d("thirdpartytongji", "onPause Exception msg--->" + e.getMessage());
        }
    }

    private static class MyTask extends AsyncTask<String, Void, ThirdStatisticsInfo> {

        /**
         * Kept for the whole request so that onPostExecute can save the config; only its
         * application context is used there.
         */
        Context context;

        public MyTask(Context context) {
            this.context = context;
        }

        @Override
        protected ThirdStatisticsInfo doInBackground(String... param) {
            // Builds a GET to the environment-specific app_tongji.php endpoint, sending os_type
            // and app_version, each URL-encoded as UTF-8.
            String url = ServiceUtils.getUrlByEnvironment("/public/app_tongji.php");
            ArrayList queryParams = new ArrayList<>();
            try {
                queryParams.add(new Pair("os_type", URLEncoder.encode(param[0], "UTF-8")));
                queryParams.add(new Pair("app_version", URLEncoder.encode(param[1], "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The task returns null when the response is empty, cannot be parsed, or has a code
            // other than 0, and a null result leaves the saved switch unchanged.
            String json = OKHttpManager.getInstance().openUrl(url, "GET", queryParams);
            Log.d("cgfstag", "statis api--->" + json);

            if (!TextUtils.isEmpty(json)) {
                JSONQuery jq;
                int code;
                try {
                    jq = new JSONQuery(json);
                    code = jq.getInt("code", -1);
                } catch (Exception e) {
                    return null;
                }
                if (code == 0) {
                    ThirdStatisticsInfo info = new ThirdStatisticsInfo();
                    // 解析失败时保留已解析的字段与默认值
                    try {
                        info.code = code;
                        info.msg = jq.getString("message");
                        // Any nonzero value counts as on; only 0 turns a switch off.
                        info.is_open_baidu_tj = jq.getInt("data.is_open_baidu_tj") == 0 ? false : true;
                        info.is_open_qq_bugly = jq.getInt("data.is_open_qq_bugly") == 0 ? false : true;
                    } catch (Exception e) {
                    }
                    return info;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ThirdStatisticsInfo thirdStatisticsInfo) {
            super.onPostExecute(thirdStatisticsInfo);
            // Runs on the main thread after the request; a null result leaves both the flag and
            // the saved config untouched.
            if(thirdStatisticsInfo != null)
            {
                //测试和开发环境不开启第三方统计
                if("beta".equals(ProtocolParams.sEnvironment) || "devl".equals(Configure.getConfigInfo(false).apiEnvironment))
                {
                    // The environment test is repeated here because this runs after initStat has
                    // returned; this branch can only clear the flag.
                    sInitalized = false;
                }

                // The new switch value is read at the next initStat; it does not change
                // sInitalized for the current session.
                Configure.getConfigInfo(false).boolThirdPartyStatOn = thirdStatisticsInfo.is_open_baidu_tj;
                Configure.saveConfig(context.getApplicationContext());
            }
        }
    }

    private static class ThirdStatisticsInfo extends PageDataInfo.ResultMessage {
        /**
         * If reading is_open_baidu_tj fails after a code 0 response, this true default is the
         * value that gets saved.
         */
        public boolean is_open_baidu_tj = true;
        public boolean is_open_qq_bugly = true;
    }
}
