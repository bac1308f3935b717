package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;

/**
 * Screen facts of the older pages, and their design sizes scaled to the screen
 * ({@link #PxToDpi_xhdpi}: 720 pixel wide design, {@link #PxToDpi_xxhdpi}: 1080).
 */
public class ShareData
{
	public static int m_screenWidth = ScreenUtils2.screenWidth;
	public static int m_screenHeight = ScreenUtils2.screenHeight;
	public static int m_screenRealWidth = ScreenUtils2.realScreenWidth;
	public static int m_realStatusBarHeight = ScreenUtils2.statusBarHeight;
	public static boolean m_HasNotch = false;

	public static void InitData(Context context)
	{
		ScreenUtils2.init(context);
		m_screenWidth = ScreenUtils2.screenWidth;
		m_screenHeight = ScreenUtils2.screenHeight;
		m_screenRealWidth = ScreenUtils2.realScreenWidth;
		m_realStatusBarHeight = ScreenUtils2.getStatusBarHeight(context);
		m_HasNotch = ScreenUtils2.hasNotch;
	}

	public static int PxToDpi_xhdpi(float size)
	{
		return (int)(size * m_screenWidth / 720f + 0.5f);
	}

	public static int PxToDpi_xxhdpi(float size)
	{
		return (int)(size * m_screenWidth / 1080f + 0.5f);
	}
}
