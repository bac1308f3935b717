/*
 * Builds Retrofit service proxies over one shared OkHttp client, and builds signed parameter maps
 * for requests. getInstance creates the singleton on first use, and its constructor builds a
 * Retrofit for the base URL from AppConfig. create refreshes against that URL and then builds a
 * new Retrofit before it makes the proxy. buildCommonParams adds the stored user id and access
 * token to the caller's map and passes it to buildSignedParams. That method hands the map to
 * HttpRequestBuilder along with AppConfig's app id and channel. The channel stays null until
 * AppConfig.init has run.
 */
package app.network;

import android.content.Context;

import cn.garmevio.setting.SettingManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import poco.cn.httpprotocol.HttpRequestBuilder;
import poco.cn.httpprotocol.retrofit.BeautyConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    /**
     * One client shared by every Retrofit built here. Reads may take up to 100 seconds; writes and
     * connects may take up to 60.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder().readTimeout(100, TimeUnit.SECONDS)         //单位：秒
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS).build();


    /**
     * volatile so the unlocked null check in getInstance sees a fully built instance.
     */
    private static volatile ApiClient instance;
    private Retrofit retrofit;
    /**
     * The URL that the current retrofit was built for. It starts as null, so the first refresh
     * always builds.
     */
    private String baseUrl;

    private ApiClient() {
        refreshRetrofit();
    }

    /**
     * Caller entries are put after user_id and access_token, so a caller map with either key
     * replaces the stored value.
     */
    public static Map<String, String> buildCommonParams(Context context, boolean b64_disable, Map<String, String> map) {
        String user_id = SettingManager.getInstance(context).getUserId(false);

        String access_token = SettingManager.getInstance(context).getAccessToken(false);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        if (map != null) {
            params.putAll(map);
        }
        return ApiClient.buildSignedParams(b64_disable, params);
    }

    public static Map<String, String> buildSignedParams(boolean b64_disable, Map<String, String> map) {
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
        // The flag is inverted: false for b64_disable turns Base64 on.
        requestBuilder.setBase64Enabled(!b64_disable);
        requestBuilder.setAppName(AppConfig.getAppId());
        // The channel read in AppConfig.init is sent as the app version.
        requestBuilder.setAppVersion(AppConfig.getChannel());
        requestBuilder.setParamMap(map);
        requestBuilder.setExtraParams(null);
        return requestBuilder.build();
    }

    private void refreshRetrofit() {
        // A rebuild happens only when AppConfig returns a different URL string, for example after
        // the debug flag changes.
        if (AppConfig.getApiBaseUrl().equals(baseUrl)) {
            return;
        }
        baseUrl = AppConfig.getApiBaseUrl();
        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(BeautyConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from each building one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * refreshRetrofit updates baseUrl, then a new Retrofit is built anyway. Each proxy uses the
     * URL that is current when create is called.
     */
    public <T> T create(Class<T> service) {
        refreshRetrofit();
        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(BeautyConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
