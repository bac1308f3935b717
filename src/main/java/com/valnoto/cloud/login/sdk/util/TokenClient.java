/*
 * Runs the SMS sign-in's two requests through ReqQueue: requestCode sends the phone number, and
 * requestToken sends the number and its code. Each starts from base, which holds the app id from
 * YxAuthHelper and the current time in milliseconds. Each then adds its fields, signs the whole
 * set and posts it. The answer arrives on the main thread and goes to the SmsLoginListener that
 * YxAuthHelper holds at that moment; if none is set, it is dropped.
 */
package com.valnoto.cloud.login.sdk.util;

import android.content.Context;

import com.valnoto.cloud.login.sdk.YxAuthHelper;
import com.valnoto.cloud.login.sdk.common.ResultListener;
import com.valnoto.cloud.login.sdk.common.SmsLoginListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The SMS sign-in's requests: send a code to the phone (getCode), and get the token of a phone and
 * its code (getToken). Results go to the SmsLoginListener of YxAuthHelper.
 */
public class TokenClient {
    public static final String CODE_URL = "https://api.example/auth/postVerificationCode";
    public static final String TOKEN_URL = "https://api.example/auth/android/getToken";

    private final Context context;

    public TokenClient(Context context) {
        this.context = context;
    }

    private Map<String, String> base() {
        YxAuthHelper helper = YxAuthHelper.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("appId", helper.getAppId());
        params.put("timeStamp", Long.toString(System.currentTimeMillis()));
        return params;
    }

    /** @param mobile the phone the code goes to */
    public void requestCode(String mobile) {
        Map<String, String> params = base();
        params.put("mobile", mobile);
        // Signing must come after every field is in the map, because the sign covers only the
        // fields present at that point; a field added later would travel unsigned.
        SdkUtils.signParams(params);
        ReqQueue.requestParam(context, CODE_URL, params, new ResultListener() {
            @Override
            public void onResult(String result) {
                // The listener is looked up when the answer arrives, not when the request was
                // sent.
                SmsLoginListener l = YxAuthHelper.getInstance(context).getSmsLoginListener();
                if (l != null) {
                    l.getCode(result);
                }
            }
        });
    }

    public void requestToken(String mobile, String code) {
        Map<String, String> params = base();
        params.put("mobile", mobile);
        params.put("code", code);
        SdkUtils.signParams(params);
        ReqQueue.requestParam(context, TOKEN_URL, params, new ResultListener() {
            @Override
            public void onResult(String result) {
                SmsLoginListener l = YxAuthHelper.getInstance(context).getSmsLoginListener();
                if (l != null) {
                    l.getToken(result);
                }
            }
        });
    }
}
