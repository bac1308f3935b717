/*
 * Runs a one-tap phone login as a singleton in two phases that must be called in order. preLogin
 * reads the device's network and operator type, asks the auth service for that carrier's
 * credentials, builds the matching provider, and runs the provider's own pre-login. Only a
 * successful pre-login sets the flag that login requires. login then delegates to that provider
 * and turns its JSON reply into a result map for the caller. Failures are posted to a logging
 * endpoint, and when SMS login is enabled an SMS login screen is opened as a fallback.
 */
package com.valnoto.cloud.login.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.chinatelecom.account.sdk.CtAuth;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.valnoto.cloud.login.sdk.activity.CULoginActivity;
import com.valnoto.cloud.login.sdk.activity.SmsLoginActivity;
import com.valnoto.cloud.login.sdk.common.AuthProvider;
import com.valnoto.cloud.login.sdk.common.ResultListener;
import com.valnoto.cloud.login.sdk.common.SmsLoginListener;
import com.valnoto.cloud.login.sdk.common.YxAuthPageConfig;
import com.valnoto.cloud.login.sdk.config.NetworkConfig;
import com.valnoto.cloud.login.sdk.provider.mobile.MobileAuthProvider;
import com.valnoto.cloud.login.sdk.provider.telecom.TelecomAuthProvider;
import com.valnoto.cloud.login.sdk.provider.unicom.UnicomAuthProvider;
import com.valnoto.cloud.login.sdk.util.AuthResultHelper;
import com.valnoto.cloud.login.sdk.util.Md5Util;
import com.valnoto.cloud.login.sdk.util.ReqQueue;
import com.valnoto.cloud.login.sdk.util.SdkUtils;
import com.valnoto.cloud.login.sdk.util.StringUtils;
import com.valnoto.cloud.login.sdk.util.SuccessResults;
import com.valnoto.cloud.login.sdk.util.TokenClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YxAuthHelper implements AuthProvider {

    private static final String TAG = YxAuthHelper.class.getCanonicalName();
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile YxAuthHelper instance;

    /**
     * Stays null until a successful server pre-login reply picks a carrier; login calls it without
     * a check, so it relies on preLoginDone.
     */
    private AuthProvider provider;
    private Context context;
    /**
     * Set true only when the provider's pre-login reports status 0, and cleared at the start of
     * every preLogin call.
     */
    private boolean preLoginDone = false;
    private ResultListener loginListener;

    private YxAuthPageConfig pageConfig;

    private SmsLoginListener smsLoginListener;
    private boolean smsLogin = false;

    private boolean cacheEnabled = true;

    /**
     * Carrier code chosen from the operator type during preLogin: CM, CU, CT, or null.
     */
    private String carrierType;

    private String appId;
    private String appSecret;
    private TokenClient tokenClient;

    private YxAuthHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first call constructs the instance. Every call then replaces the stored context, so
     * later requests and activity launches use whichever context was passed most recently.
     */
    public static YxAuthHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (YxAuthHelper.class) {
                if (instance == null) {
                    instance = new YxAuthHelper(context);
                }
            }
        }
        instance.context = context;
        return instance;
    }

    /**
     * Writes static fields of NetworkConfig, so the timeouts are process-wide rather than tied to
     * this instance.
     */
    public static void initNet(int connectTimeout, int readTimeout, int writeTimeout) {
        NetworkConfig.connectTimeout = connectTimeout;
        NetworkConfig.readTimeout = readTimeout;
        NetworkConfig.writeTimeout = writeTimeout;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Creates the TokenClient lazily with the context current at that moment; getToken reuses the
     * same client, so later context changes do not reach it.
     */
    public void getCode(String token) {
        if (tokenClient == null) {
            tokenClient = new TokenClient(context);
        }

        tokenClient.requestCode(token);
    }

    public ResultListener getLoginListener() {
        return loginListener;
    }

    public SmsLoginListener getSmsLoginListener() {
        return smsLoginListener;
    }

    public void getToken(String mobile, String code) {
        if (tokenClient == null) {
            tokenClient = new TokenClient(context);
        }

        tokenClient.requestToken(mobile, code);
    }

    /**
     * When no config has been set, returns a fresh default on each call without storing it; only
     * login stores the default.
     */
    public YxAuthPageConfig getYxAuthPageConfig() {
        return pageConfig == null ? new YxAuthPageConfig.Builder(context).build() : pageConfig;
    }

    /**
     * Must run before preLogin, because appId and appSecret go into the pre-login request, its md5
     * value, and each provider's constructor.
     */
    public void init(String appId, String appSecret) {
        instance.appId = appId;
        instance.appSecret = appSecret;
    }

    public boolean isEnableCache() {
        return cacheEnabled;
    }

    public boolean isSmsLogin() {
        return smsLogin;
    }

    /**
     * 登陆接口
     *
     * @param listener 登陆接口最终回调
     */
    @Override
    public void login(final ResultListener listener) {

        loginListener = listener;

        // Stores a default page config when none was set, so providers and the page config getter
        // share one object from here on.
        pageConfig = pageConfig == null ? new YxAuthPageConfig.Builder(context).build() : pageConfig;

        // Captured by the inner listener and filled in when the provider replies; it already holds
        // status and message for the early-exit case.
        final Map<String, String> resultMap = new HashMap<>();

        // Without a successful preLogin there is no usable provider, so the caller gets status
        // -10004 immediately and the provider is never called.
        if (!preLoginDone) {
            resultMap.put("status", Integer.toString(-10004));
            resultMap.put("message", "未调用预登陆接口");

            listener.onResult(SuccessResults.build(resultMap));
            return;
        }

        // Turns the provider's JSON reply into the status, message, token, expire and optional
        // mobile entries of resultMap.
        ResultListener innerListener = new ResultListener() {
            @Override
            public void onResult(String result4Login) {
                try {
                    JSONObject resultJson = new JSONObject(result4Login);

                    int status = resultJson.getInt("status");
                    String message = resultJson.getString("message");

                    resultMap.put("status", Integer.toString(status));
                    resultMap.put("message", message);

                    if (status == 0) {
                        String token = resultJson.getString("token");
                        resultMap.put("token", token);

                        String expire = resultJson.getString("expire");
                        resultMap.put("expire", expire);

                        if (resultJson.has("mobile")) {
                            String mobile = resultJson.getString("mobile");
                            resultMap.put("mobile", mobile);
                        }

                        // 联通需要在授权页面中完成登陆
                        if (carrierType == "CU") {
                            // This branch hands the raw provider reply to CULoginActivity and
                            // returns without notifying the listener here.
                            Intent loginIntent = new Intent(context, CULoginActivity.class);
                            loginIntent.putExtra("result", result4Login);
                            context.startActivity(loginIntent);
                            return;
                        }

                        listener.onResult(SuccessResults.build(resultMap));

                        return;
                    }

                    // Any non-zero status is reported first; the SMS fallback and the failure log
                    // follow.
                    listener.onResult(SuccessResults.build(resultMap));

                    // Statuses 200020 and -80200 are excluded from the SMS fallback; every other
                    // failure opens the SMS screen when smsLogin is on.
                    if (status != 200020 && status != -80200 && smsLogin) {
                        Intent loginIntent = new Intent(context, SmsLoginActivity.class);
                        context.startActivity(loginIntent);
                    }

                    String relativeUrl = "https://x.auth-service.example/auth/log";
                    Map<String, String> params = new HashMap<>();
                    params.put("step", "login");
                    params.put("appId", appId);
                    // The sanitised raw reply is posted with step "login", and no listener is
                    // passed, so nothing handles the log request's answer.
                    params.put("result", StringUtils.sanitize(result4Login));

                    ReqQueue.requestParam(context, relativeUrl, params, null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or lacks a required key, is passed on
                    // wrapped by AuthResultHelper.failure.
                    listener.onResult(AuthResultHelper.failure(result4Login));
                }
            }
        };

        provider.login(innerListener);
    }

    /**
     * 取号接口
     *
     * @param listener 预取号接口最终回调
     */
    @Override
    public void preLogin(final ResultListener listener) {

        // 预登陆做开始做了一次标识符重置
        preLoginDone = false;
        carrierType = null;

        // Only an Activity context is configured; other context types skip this step.
        if (context instanceof Activity) {
            SdkUtils.configureActivity((Activity) context);
        }

        // 本次请求所用的运营商，在发出请求前记录
        final String[] requestCarrier = new String[1];

        // 处理服务端预登陆结果，并按运营商创建对应的登陆实现
        ResultListener innerListener = new ResultListener() {
            @Override
            public void onResult(String result4PreLogin) {

                // A new map is built per reply, separate from the one used in login.
                final Map<String, String> resultMap = new HashMap<>();

                try {
                    JSONObject resultJson = new JSONObject(result4PreLogin);

                    int status = resultJson.getInt("status");
                    String message = resultJson.getString("message");

                    resultMap.put("status", Integer.toString(status));
                    resultMap.put("message", message);

                    // A server-side failure ends the flow before any provider is built, so
                    // preLoginDone stays false.
                    if (status != 0) {
                        listener.onResult(SuccessResults.build(resultMap));

                        if (smsLogin) {
                            Intent loginIntent = new Intent(context, SmsLoginActivity.class);
                            context.startActivity(loginIntent);
                        }

                        return;
                    }

                    // requestCarrier holds the carrier detected for this request, recorded just
                    // before the request is sent, so it is not null when this reply arrives.
                    resultMap.put("ispType", requestCarrier[0]);

                    // Each case builds its provider from both the SDK's own appId and appSecret
                    // and the carrier credentials returned by the server. The CT case first
                    // initialises CtAuth with those credentials.
                    switch (requestCarrier[0]) {
                        case "CM":
                            provider = new MobileAuthProvider(context, appId, appSecret, resultJson.getString("appId"), resultJson.getString("appSecret"));
                            break;
                        case "CT":
                            CtAuth.getInstance().init(context, resultJson.getString("appId"), resultJson.getString("appSecret"), false);
                            provider = new TelecomAuthProvider(context, appId, appSecret, resultJson.getString("appId"), resultJson.getString("appSecret"));
                            break;
                        case "CU":
                            provider = new UnicomAuthProvider(context, appId, appSecret, resultJson.getString("appId"), resultJson.getString("appSecret"));
                            break;
                        default:
                            // The default case reports the map, including ispType, and builds no
                            // provider.
                            listener.onResult(SuccessResults.build(resultMap));
                            return;
                    }

                    provider.preLogin(new ResultListener() {
                        @Override
                        public void onResult(String result) {

                            try {
                                JSONObject resultJson1 = new JSONObject(result);

                                int status1 = resultJson1.getInt("status");

                                if (status1 == 0) {
                                    // This is the only place preLoginDone becomes true, which
                                    // unlocks login.
                                    preLoginDone = true;
                                } else {
                                    String relativeUrl = "https://x.auth-service.example/auth/log";
                                    Map<String, String> params = new HashMap<>();
                                    params.put("step", "prelogin");
                                    params.put("appId", appId);
                                    params.put("result", StringUtils.sanitize(result));

                                    ReqQueue.requestParam(context, relativeUrl, params, null);
                                }

                                // The caller receives the provider's raw result string, not a map
                                // built here.
                                listener.onResult(result);
                            } catch (JSONException e) {
                                listener.onResult(AuthResultHelper.failure(result));
                                e.printStackTrace();
                            }

                            // Runs after success, failure and parse errors alike, so any
                            // unsuccessful provider pre-login opens the SMS screen when enabled.
                            if (!preLoginDone && smsLogin) {
                                Intent loginIntent = new Intent(context, SmsLoginActivity.class);
                                context.startActivity(loginIntent);
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onResult(AuthResultHelper.failure(result4PreLogin));

                    if (smsLogin) {
                        Intent loginIntent = new Intent(context, SmsLoginActivity.class);
                        context.startActivity(loginIntent);
                    }
                }
            }
        };

        try {
            // The network type and operator type are read from AuthnHelper before any request is
            // made.
            JSONObject result = AuthnHelper.getInstance(context).getNetworkType(context);

            String errorCode = result.getString("networkType");
            Log.e(TAG, "networkType   :     " + errorCode);
            Log.e(TAG, "jsonObject   :     " + result);
            // Only network types "1" and "3" continue; operator "1" maps to CM, "2" to CU and "3"
            // to CT.
            if (errorCode.equals("1") || errorCode.equals("3")) {
                String operator = result.getString("operatorType");

                switch (operator) {
                    case "1":
                        carrierType = "CM";
                        break;
                    case "2":
                        carrierType = "CU";
                        break;
                    case "3":
                        carrierType = "CT";
                        break;
                    default:
                        // An unknown operator reports networkUnsupported but, unlike the other
                        // network branch, does not open the SMS screen.
                        listener.onResult(AuthResultHelper.networkUnsupported());
                        return;
                }
            } else {
                listener.onResult(AuthResultHelper.networkUnsupported());

                if (smsLogin) {
                    Intent loginIntent = new Intent(context, SmsLoginActivity.class);
                    context.startActivity(loginIntent);
                }

                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing networkType or operatorType key reports operatorUnknown and returns
            // without the SMS fallback.
            listener.onResult(AuthResultHelper.operatorUnknown());
            return;
        }

        String targetUrl = "https://x.auth-service.example/auth/android/prelogin";

        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("timeStamp", Long.toString(System.currentTimeMillis()));
        params.put("ispType", carrierType);

        // Runs before the "params" entry is added, so signing sees only appId, timeStamp and
        // ispType.
        SdkUtils.signParams(params);

        // 附加 md5 校验参数
        try {
            // The timestamp is read back from the map so the hash matches the value sent; for
            // example, appId "a1", secret "s", CM and timestamp 123 hash the string "a1sCM123".
            String params_md5 = Md5Util.md5(appId + appSecret + carrierType + params.get("timeStamp"));
            params.put("params", params_md5);
        } catch (Exception e) {
            e.printStackTrace();

            listener.onResult(AuthResultHelper.failure("计算md5失败"));

            if (smsLogin) {
                Intent loginIntent = new Intent(context, SmsLoginActivity.class);
                context.startActivity(loginIntent);
            }

            return;
        }

        // Recorded just before sending, so the reply handler uses this request's carrier even if a
        // later preLogin call changes carrierType.
        requestCarrier[0] = carrierType;
        ReqQueue.requestParam(context, targetUrl, params, innerListener);
    }

    /**
     * Only read back through isEnableCache in this class.
     */
    public void setEnableCache(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Enables the fallback that opens SmsLoginActivity after failed pre-login or login attempts.
     */
    public void setSmsLogin(boolean smsLogin) {
        this.smsLogin = smsLogin;
    }

    public void setSmsLoginListener(SmsLoginListener smsLoginListener) {
        this.smsLoginListener = smsLoginListener;
    }

    /**
     * A null value here makes login and the page config getter fall back to the default builder.
     */
    public void setYxAuthPageConfig(YxAuthPageConfig config) {
        this.pageConfig = config;
    }
}
