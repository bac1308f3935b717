/*
 * Singleton that supplies the login and storage libraries with the app name, IMEI, version and
 * request context, and builds the weather endpoint from a debug or release base URL. The static
 * values are refreshed on every getInstance call that passes a non-null context.
 */
package cn.garmevio.system;

import android.content.Context;

import cn.garmevio.loginlibs.LoginCallback;
import cn.garmevio.storagesystemlibs.StorageCallback;
import cn.garmevio.tianutils.FileUtils2;

import org.json.JSONObject;

public class ApiConfig implements LoginCallback, StorageCallback {
    protected static ApiConfig instance;
    protected static String deviceId;
    private static String uniqueId;
    private static JSONObject requestCtx;
    /**
     * Picked once per instance from ThemeColors.isDebug(). On the first getInstance call, the
     * instance is built before ThemeColors.init runs.
     */
    private String baseUrl = ThemeColors.isDebug()
            ? "http://beta-api.example/beauty/app/api/interphoto/biz/beta/api/public/index.php"
            : "https://api.example/index.php";

    private ApiConfig() {
        // 私有构造，防止外部实例化
    }

    // 懒汉式（线程安全）
    public static synchronized ApiConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ApiConfig();
        }
        // A null context returns the instance unchanged, so the getters give null until some call
        // has passed a context.
        if (context != null) {
            uniqueId = FileUtils2.getDeviceImei(context);
            ThemeColors.init(context);
            deviceId = FileUtils2.getVersionName(context);
            requestCtx = UserInfoHolder.getInstance().buildInfo(context);
        }
        return instance;
    }

    @Override
    public String getAppName() {
        return "interphoto_app_android";
    }

    @Override
    public String getImei() {
        return uniqueId;
    }

    @Override
    public String getVersion() {
        return deviceId;
    }

    @Override
    public JSONObject getRequestCtx() {
        return requestCtx;
    }

    public String getWeatherUrl() {
        return StubHost.baseUrl("/app/index.php", baseUrl) + "?r=Weather/GetWeather";
    }


}
