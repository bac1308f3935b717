package com.valnoto.cloud.login.sdk.provider;

import android.content.Context;

import com.valnoto.cloud.login.sdk.common.AuthProvider;
import com.valnoto.cloud.login.sdk.common.ResultListener;
import com.valnoto.cloud.login.sdk.util.Md5Util;
import com.valnoto.cloud.login.sdk.util.ReqQueue;
import com.valnoto.cloud.login.sdk.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One carrier's one-key sign-in through the sign-in service: preLogin asks the carrier (by the
 * service) for the SIM's masked number, login for the token of that number. Each answer goes to
 * the listener as the service gives it ("status", "message", and "mobile", "token", "expire").
 */
public class CarrierAuthProvider implements AuthProvider {
    public static final String PRELOGIN_URL = "https://x.auth-service.example/auth/android/carrierPrelogin";
    public static final String LOGIN_URL = "https://x.auth-service.example/auth/android/carrierLogin";

    protected final Context context;
    protected final String carrier;
    private final String appId, appSecret, carrierAppId, carrierAppSecret;

    protected CarrierAuthProvider(Context context, String carrier, String appId, String appSecret,
                                  String carrierAppId, String carrierAppSecret) {
        this.context = context;
        this.carrier = carrier;
        this.appId = appId;
        this.appSecret = appSecret;
        this.carrierAppId = carrierAppId;
        this.carrierAppSecret = carrierAppSecret;
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("ispType", carrier);
        params.put("ispAppId", carrierAppId);
        params.put("timeStamp", Long.toString(System.currentTimeMillis()));
        try {
            params.put("params", Md5Util.md5(appId + appSecret + carrierAppSecret + params.get("timeStamp")));
        } catch (Exception e) {
            params.put("params", "");
        }
        SdkUtils.signParams(params);
        return params;
    }

    @Override
    public void preLogin(ResultListener listener) {
        ReqQueue.requestParam(context, PRELOGIN_URL, params(), listener);
    }

    @Override
    public void login(ResultListener listener) {
        ReqQueue.requestParam(context, LOGIN_URL, params(), listener);
    }
}
