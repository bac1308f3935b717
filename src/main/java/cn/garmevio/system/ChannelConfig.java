/*
 * Static store for channel packaging settings, filled by loadChannelConfig from manifest meta-data
 * and ad ID string resources. Until that runs, or when there is no meta-data bundle, the getters
 * return empty strings and showChannelLogo stays false.
 */
package cn.garmevio.system;

import android.content.Context;
import android.os.Bundle;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.FileUtils2;

public class ChannelConfig {
	public static String channel = "";
	public static boolean showChannelLogo = false;

	private static String gdtSplashPosId = "";

	public static String getGdtMediaPosId() {
		return gdtMediaPosId;
	}

	private static String gdtMediaPosId = "";

	/**
	 * 读取渠道打包配置信息
	 */
	public static void loadChannelConfig(Context context) {
		// A null bundle leaves every field at its previous value. The ad IDs are read only when
		// meta-data exists.
		Bundle bundle = FileUtils2.getMetaData(context);
		if (bundle != null) {
			bundle.getString("MY_PACK_TIME", "");
			channel = bundle.getString("MY_CHANNEL_VALUE", "");
			showChannelLogo = bundle.getBoolean("MY_SHOW_CHANNEL_LOGO", false);
			bundle.getBoolean("MY_HIDE_APP_MARKET", false);
			// 广告联盟开屏广告ID
			gdtSplashPosId = context.getResources().getString(R.string.my_gdt_splash_pos_id);
			// 广告联盟首页底部横幅广告ID
			context.getResources().getString(R.string.my_gdt_banner_pos_id);
			// 广告联盟首页，图片页底部feed广告ID
			gdtMediaPosId = context.getResources().getString(R.string.my_gdt_media_pos_id);
		}
	}

	public static String getGdtSplashPosId() {
		return gdtSplashPosId;
	}

	public static String getChannel() {
		return channel;
	}


}
