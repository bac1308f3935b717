/*
 * Sends HTTP requests for the account module through one shared OkHttp client with 30-second
 * timeouts: postRequest sends a JSON body and uploadPic a multipart body, and both add language
 * headers from LoginConstant. OkHttp invokes its callbacks on its own threads, so handleFailure
 * and handleResponse post every listener call through mHandler. handleResponse parses the JSON
 * envelope and treats code 200 as success. By request URL it then passes back either the whole
 * envelope or its data object, decrypting the mobile field for login and user-info URLs. Failures
 * raised inside this class use errorCodeFail; server-side failures carry the server's code.
 */
package com.elnenor.beautyaccount;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * @name 美颜账号模块
 * @descrip 网络请求
 */
public class HttpRequest {
    /**
     * 内部错误定义
     */
    public final static int errorCodeFail = -2;

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_IMG = MediaType.parse("image/*");

    private final Handler mHandler;
    private OkHttpClient mOkHttpClient;

    private HttpRequest() {
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // and every listener callback runs there, so that thread needs a looper.
        mHandler = new Handler();
        // The log level is read once, when the singleton is built, so changing isDebug or
        // isLogEnabled after the first getInstance does not change logging.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(LoginConstant.isDebug || LoginConstant.isLogEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .build();
    }

    /**
     * INSTANCE is created when this holder class is first loaded, which happens on the first
     * getInstance call, and class initialization runs only once.
     */
    private static class HttpRequestHolder {
        private final static HttpRequest INSTANCE = new HttpRequest();
    }

    /**
     * 添加Header  请求带Accept-Language
     *
     * @param builder 需要添加header的builder
     */
    private Request.Builder addHttpHeader(Request.Builder builder) {
        // Language 0, 1 and 2 map to zh-CN, en-US and zh-TW in both headers; any other value adds
        // no language header. The builder is changed in place, so callers may ignore the return
        // value.
        if (builder != null)
            switch (LoginConstant.language) {
                case 0:
                    builder.addHeader("Accept-Language", "zh-CN");
                    builder.addHeader("X-Accept-Language", "zh-CN");
                    break;
                case 1:
                    builder.addHeader("Accept-Language", "en-US");
                    builder.addHeader("X-Accept-Language", "en-US");
                    break;
                case 2:
                    builder.addHeader("Accept-Language", "zh-TW");
                    builder.addHeader("X-Accept-Language", "zh-TW");
                    break;

            }
        return builder;
    }

    public static HttpRequest getInstance() {
        return HttpRequestHolder.INSTANCE;
    }

    /**
     * 处理失败回调
     */
    private void handleFailure(final CallbackListener listener, final String msg, final String tag) {
        // With a null listener the failure is dropped. Otherwise it is always reported with
        // errorCodeFail (-2).
        if (listener == null)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.failure(errorCodeFail, msg, tag);
            }
        });
    }

    /**
     * 处理手机号的解密
     */
    private JSONObject handlePhone(JSONObject data) {
        // Only a non-empty mobile string is replaced, in the same object, by the result of
        // AES.Decrypt with the fixed key.
        if (data != null &&
                data.containsKey("mobile") &&
                !TextUtils.isEmpty(data.getString("mobile"))) {
            String m = data.getString("mobile");
            data.put("mobile", AES.Decrypt(m, "PHONE_AES_KEY_HERE"));
        }
        return data;
    }

    /**
     * 处理成功回调
     */
    private void handleResponse(final String resp, final CallbackListener listener, final String tag, final String url) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty body is reported as the generic network failure.
                if (!TextUtils.isEmpty(resp)) {
                    try {
                        JSONObject response = JSON.parseObject(resp);
                        // A body that is not JSON, or one with no "code" (getInteger gives null,
                        // which fails to unbox), throws here. The catch blocks below then turn it
                        // into the generic failure.
                        int errCode = response.getInteger("code");
                        String msg = "";
                        // "msg" takes precedence over "error"; if neither is present, the failure
                        // message is "".
                        if (response.containsKey("msg")) {
                            msg = response.getString("msg");
                        } else if (response.containsKey("error")) {
                            msg = response.getString("error");
                        }
                        // Only code 200 counts as success; any other code, including other 2xx
                        // values, goes to failure with the server's code and message.
                        if (errCode == 200) {
                            //不返回data的url
                            if (TextUtils.equals(url, LoginConstant.USER_LOGIN_ACTION) ||
                                    TextUtils.equals(url, LoginConstant.CHECK_MOBILE_IS_EXISTS) ||
                                    TextUtils.equals(url, LoginConstant.VERIFY_PASSWORD) ||
                                    TextUtils.equals(url, LoginConstant.CHANGE_BIND_PHONE) ||
                                    TextUtils.equals(url, LoginConstant.CHECK_DEFAULT_USER)) {
                                //获取的是全部信息不仅仅是data
                                listener.success(response, tag);
                            } else {

                                // Other URLs receive the data object, falling back to the whole
                                // envelope when data is absent.
                                JSONObject data = response.getJSONObject("data");
                                if (data != null) {
                                    // These URLs carry an encrypted phone number that is decrypted
                                    // before delivery.
                                    if (TextUtils.equals(url, LoginConstant.GET_USER_INFO_URL) ||
                                            TextUtils.equals(url, LoginConstant.DO_POCO_LOGIN) ||
                                            TextUtils.equals(url, LoginConstant.THIRD_LOGIN_CHINAMOBILE_GET_PHONE) ||
                                            TextUtils.equals(url, LoginConstant.VALNOTO_GET_PHONE) ||
                                            TextUtils.equals(url, LoginConstant.THIRD_LOGIN_URL)) {
                                        data = handlePhone(data);
                                    }
                                    listener.success(data, tag);
                                } else {
                                    listener.success(response, tag);
                                }
                            }
                        } else {
                            listener.failure(errCode, msg, tag);
                        }
                    } catch (Exception e) {
                        listener.failure(errorCodeFail, "网络异常，请检查网络后重试", tag);
                        e.printStackTrace();
                    } catch (Throwable th) {
                        listener.failure(errorCodeFail, "网络异常，请检查网络后重试", tag);
                        th.printStackTrace();
                    }
                } else {
                    listener.failure(errorCodeFail, "网络异常，请检查网络后重试", tag);
                }
            }
        });
    }

    /**
     * POST调用
     *
     * @param reqUrl   请求url
     * @param json     body json格式
     * @param listener 回调
     * @param tag      请求的tag，在回调中返回
     */
    public void postRequest(final String reqUrl, final String json, final CallbackListener listener, final String tag) {
        // An empty body fails at once without a network call, using the same -2 code.
        if (TextUtils.isEmpty(json)) {
            handleFailure(listener, "参数错误，请检查后重试", tag);
            return;
        }
        final RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        Request.Builder builder = new Request.Builder().url(reqUrl).post(body);
        addHttpHeader(builder);
        final Request request = builder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(listener, "网络异常，请检查网络后重试", tag);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's thread before posting. The HTTP status is not
                // checked, so a 404 or 500 with a JSON body is judged only by its "code" field.
                String rp = response.body().string();
                handleResponse(rp, listener, tag, reqUrl);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param reqUrl   请求url
     * @param body     multipart body
     * @param listener 回调
     * @param tag      请求的tag，在回调中返回
     */
    public void uploadPic(final String reqUrl, MultipartBody body, final CallbackListener listener, final String tag) {
        final Request.Builder builder = new Request.Builder().url(reqUrl).post(body);
        addHttpHeader(builder);
        final Request request = builder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(listener, "网络异常，请检查网络后重试", tag);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String resp = response.body().string();
                // Passing a null URL matches none of the URL lists, so upload results get data, or
                // else the envelope, with no phone decryption.
                handleResponse(resp, listener, tag, null);
            }
        });
    }

}
