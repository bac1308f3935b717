package sdk.modules.config;

import android.app.Application;
import android.content.Context;

import cn.garmevio.system.ThemeColors;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautypaylibrary.BeautyPaySdkConfig;

/**
 * Identity of the app towards the bundled SDK modules: the app id the community network, the
 * pay module and the mall are given.
 */
public class SdkConfig
{
	private static final String APP_ID = "interphoto_app_android";

	public static String getAppId()
	{
		return APP_ID;
	}

	/**
	 * Configures the pay module and the mall with the app id as their source code.
	 */
	public static void init(Context context)
	{
		new BeautyPaySdkConfig.Builder()
				.appSourceCode(getAppId())
				.debugModel(ThemeColors.isDebug())
				.build();
		new BeautyMallConfig.Builder()
				.setApplication((Application)context.getApplicationContext())
				.appSource(getAppId())
				.setDebugModel(ThemeColors.isDebug())
				.build();
	}
}
