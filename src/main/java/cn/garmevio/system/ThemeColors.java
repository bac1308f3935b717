package cn.garmevio.system;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import cn.garmevio.tianutils.FileUtils2;

/**
 * The app's theme colours, its fixed web pages, its version and channel, its debug switches and
 * its storage folders. {@link #init(Context)} reads what comes from the installed package.
 */
public class ThemeColors
{
	public static int mainColor = 0xffe6b15a;
	public static int accentColor = 0xffe6b15a;
	public static int themeColor = 0xffe6b15a;
	public static int primaryColor = 0xffe6b15a;
	public static int primary = 0xffe6b15a;
	public static int accent = 0xffe6b15a;
	public static int highlightColor = 0xfff3d29b;
	public static int highlight = 0xfff3d29b;
	public static int selectedColor = 0xffe6b15a;
	public static int confirmColor = 0xffe6b15a;
	public static int progressColor = 0xffe6b15a;
	public static int borderOverColor = 0xffe6b15a;
	public static int skinColor = 0xffe6b15a;
	/** the three skin colours handed to the community SDK */
	public static int skinColor1 = 0xffe6b15a;
	public static int skinColor2 = 0xfff3d29b;
	public static int skinColor3 = 0xffc8923c;
	public static int textColor = 0xff333333;
	public static int bgColor = 0xff0e0e0e;
	/** design width the app's sizes are drawn for */
	public static int baseSize = 720;
	/** player the community uses for its videos (0: system player) */
	public static int playerMode = 0;

	public static final String SERVICE_AGREEMENT_URL = "https://www.example/interphoto/agreement.html";
	public static final String PRIVACY_POLICY_URL = "https://www.example/interphoto/privacy.html";
	public static final String USER_INFO_LIST_URL = "https://www.example/interphoto/user_info_list.html";
	public static final String THIRD_PARTY_SHARING_URL = "https://www.example/interphoto/third_party_sharing.html";
	public static final String CHILD_PRIVACY_URL = "https://www.example/interphoto/child_privacy.html";
	public static String agreementUrlDefault = SERVICE_AGREEMENT_URL;
	public static String agreementUrlMainland = "https://www.example/interphoto/agreement_cn.html";
	public static String sdkShareUrl = THIRD_PARTY_SHARING_URL;
	public static String collectInfoListUrl = USER_INFO_LIST_URL;
	public static String policySummaryUrl = "https://www.example/interphoto/privacy_summary.html";
	public static String permissionExplainUrl = "https://www.example/interphoto/permissions.html";
	public static String sdkPermissionExplainUrl = "https://www.example/interphoto/sdk_permissions.html";
	public static String albumRuleUrl = permissionExplainUrl + "#album";
	public static String cameraRuleUrl = permissionExplainUrl + "#camera";
	public static String locationRuleUrl = permissionExplainUrl + "#location";
	public static String microphoneRuleUrl = permissionExplainUrl + "#microphone";

	private static final String SYS_DIR_NAME = "InterPhoto";
	private static final String PREFS = "interphoto_sys_config";
	private static final String KEY_LAST_VERSION_CODE = "last_version_code";

	private static Context sContext;
	private static String sVersionName = "";
	private static int sVersionCode = 0;
	private static boolean sDebug = false;
	private static boolean sBeta = false;
	private static String sSavePath;

	public static synchronized void init(Context context)
	{
		if(context == null)
		{
			return;
		}
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		try
		{
			PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
			sVersionName = info.versionName != null ? info.versionName : "";
			sVersionCode = info.versionCode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		ApplicationInfo ai = sContext.getApplicationInfo();
		sDebug = ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && "1".equals(SettingsStorage.getString(sContext, (Object)"debug_server", "0"));
		sBeta = sVersionName.contains("beta");
		if(sSavePath == null)
		{
			File base = sContext.getExternalFilesDir(null);
			if(base == null)
			{
				base = sContext.getFilesDir();
			}
			sSavePath = base.getAbsolutePath() + File.separator + SYS_DIR_NAME;
		}
		new File(sSavePath).mkdirs();
	}

	public static boolean isDebug()
	{
		return sDebug;
	}

	public static boolean isDebugMode()
	{
		return sDebug;
	}

	public static boolean isTestServer()
	{
		return sDebug;
	}

	public static boolean isTestEnvironment()
	{
		return sDebug;
	}

	public static boolean isBeta()
	{
		return sBeta;
	}

	private static void ensure(Context context)
	{
		if(sContext == null || context != null && sVersionName.length() == 0)
		{
			init(context);
		}
	}

	/** version name of the package, with its channel suffix (e.g. "3.2.0_r1") */
	public static String getVersionName(Context context)
	{
		ensure(context);
		return sVersionName;
	}

	public static String getAppVersion(Context context)
	{
		return getVersionName(context);
	}

	public static String getVersionTag(Context context)
	{
		return getVersionName(context);
	}

	/** version without its channel suffix */
	public static String getClientVersion(Context context)
	{
		String v = getVersionName(context);
		int i = v.indexOf('_');
		return i >= 0 ? v.substring(0, i) : v;
	}

	/** the channel suffix of the version name (e.g. "r1"), or the packed channel */
	public static String getChannelName(Context context)
	{
		String v = getVersionName(context);
		int i = v.lastIndexOf('_');
		if(i >= 0 && i < v.length() - 1)
		{
			return v.substring(i + 1);
		}
		return FileUtils2.getChannel(context);
	}

	public static String getThemeName(Context context)
	{
		return getChannelName(context);
	}

	public static String getSysInfo(Context context)
	{
		return "Android" + Build.VERSION.RELEASE + "," + Build.MANUFACTURER + "," + Build.MODEL + "," + getVersionName(context);
	}

	public static int getLastVersionCode()
	{
		if(sContext == null)
		{
			return 0;
		}
		return prefs(sContext).getInt(KEY_LAST_VERSION_CODE, 0);
	}

	public static void saveLastVersionCode(Context context, int code)
	{
		if(context == null)
		{
			return;
		}
		prefs(context).edit().putInt(KEY_LAST_VERSION_CODE, code).commit();
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** the app's settings are written out when a page goes to the background */
	public static void onActivityPause(Activity activity)
	{
		if(activity != null)
		{
			SettingsStorage.getInstance().commitAll(activity);
		}
	}

	public static String getSysDirName()
	{
		return SYS_DIR_NAME;
	}

	/** the app's own folder for its caches, materials and drafts */
	public static String getSavePath()
	{
		if(sSavePath == null)
		{
			if(sContext != null)
			{
				init(sContext);
			}
			else
			{
				return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SYS_DIR_NAME;
			}
		}
		return sSavePath;
	}

	public static String getStorageDir()
	{
		return getSavePath();
	}

	/** folder for temporary work files */
	public static String getWorkingDirectory()
	{
		String dir = getSavePath() + File.separator + "temp";
		new File(dir).mkdirs();
		return dir;
	}

	/** folder of saved videos: the public movies folder when asked, else the app's own */
	public static String getVideoDir(boolean publicDir)
	{
		File dir;
		if(publicDir)
		{
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), SYS_DIR_NAME);
		}
		else
		{
			dir = new File(getSavePath(), "video");
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
