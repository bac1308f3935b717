/*
 * Holds app-wide request settings: a fixed app id, a channel read once in init, and an API base
 * URL. The URL switches on ThemeColors' debug flag and is passed through StubHost.
 */
package app.network;

import android.content.Context;

import cn.garmevio.system.StubHost;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils2;

public class AppConfig {
    private static String channel;

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static void init(Context context) {
        FileUtils2.init(context);
        ThemeColors.init(context);
        // FileUtils2 and ThemeColors are set up before the channel is read from FileUtils2.
        channel = FileUtils2.getChannel(context);
    }

    public static String getChannel() {
        return channel;
    }

    public static String getApiBaseUrl() {
        if (ThemeColors.isDebug()) {
            return StubHost.baseUrl("/app/", "http://beta-api.example/api/public/index.php/");
        }
        return StubHost.baseUrl("/app/", "https://api.example/");
    }
}
