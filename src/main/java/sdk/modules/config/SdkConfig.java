package sdk.modules.config;

import android.content.Context;

import cn.garmevio.system.ThemeColors;

import com.elnenor.beautypaylibrary.BeautyPaySdkConfig;

/**
 * Identity of the app towards the bundled SDK modules: the app id the community network and the
 * pay module are given.
 */
public class SdkConfig
{
	private static final String APP_ID = "interphoto_app_android";

	public static String getAppId()
	{
		return APP_ID;
	}

	/**
	 * Configures the pay module with the app id as its source code.
	 */
	public static void init(Context context)
	{
		new BeautyPaySdkConfig.Builder()
				.appSourceCode(getAppId())
				.debugModel(ThemeColors.isDebug())
				.build();
	}
}
