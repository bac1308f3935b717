/*
 * Bootstraps the app when its process starts: onCreate sets the shared singleton, starts privacy
 * protection and the exception handler, and loads settings. It then may start crash reporting,
 * third-party SDKs, the notice, pay and VIP modules, and analytics, and finally points the vlog
 * and storage modules at the save path from ThemeColors. Crash reporting and SDKs start in
 * onCreate only while the "private_dialog_2.3.20" guide flag reads as not shown. Module-level work
 * in onCreate runs only in the main process, whose name equals the package name. initAll runs all
 * four init groups in a fixed order from any Context.
 */
package cn.garmevio.exception;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import cache.CacheDir;
import base.common.config.LibConfig;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.pgles.PGLNativeIpl;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.storagesystemlibs.StoragePaths;
import cn.garmevio.system.ApiConfig;
import cn.garmevio.system.ChannelConfig;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.vlog.VlogInterPhotoConfig;

import com.elnenor.beautyaccount.LoginConfig;
import com.elnenor.videologlibs.config.DefaultConfig;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videotemplatelibs.utils.PathUtil;
import com.velrivex.common.network.AppConfig;
import com.velrivex.common.notice.NoticeManager;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.UserPrefs;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qmethod.protection.api.PrivacyProtection;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import sdk.modules.config.SdkConfig;
import app.vip.VipManager;
import app.pay.view.PayManager;
import app.analytics.Analytics;
import app.config.StorageConfig;
import util.paths.PathConfig;

public class MyApplication extends MultiDexApplication {
	/**
	 * Set at the start of onCreate, so getInstance returns null until the application has been
	 * created.
	 */
	protected static MyApplication instance;

	public static synchronized MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PrivacyProtection.init(this, null, null);//隐私合规sdk(初始化放在最前面)
		new ExceptionHandler().init(getApplicationContext());

		//系统参数
		SettingsStorage.setPrefsName("other_config_sp");

		ThemeColors.init(this);
		ChannelConfig.loadChannelConfig(this);
		app.network.AppConfig.init(this);
		//未设置隐私弹窗标记时才初始化sdk
		if (!UserPrefs.isGuideShown(this, "private_dialog_2.3.20")) {
			// Both run here only while the guide flag is not set; otherwise only initAll starts
			// them.
			initCrashReport(this);
			initThirdPartySdks(this);
		}

		MyFramework2App.getInstance().register(this);
		LibConfig.init("interphoto_app_android", ThemeColors.isDebug(), "interphoto", FileUtils2.getAppKey(getApplicationContext()), ThemeColors.getSavePath());

		//初始化工程底层用到的参数
		PGLNativeIpl.PGLNativeInit(this);

		/* 这段代码是为了特殊处理独立进程的问题，尤其注意多进程的情况下 */
		String processName = FileUtils2.getProcessName(this);
		// Only the main process runs the module init. Any other process instead gets its own
		// WebView data directory suffix on Android P and above, because WebView data directories
		// cannot be shared between processes.
		if (processName != null && processName.equals(getPackageName())) {
			if (UserPrefs.isGuideShown(this, "private_dialog_2.3.20")) {
			} else {
				//app初始化操作
				initModules(this);
				initSecondaryServices(this);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			//避免webview被锁目录
			WebView.setDataDirectorySuffix(processName);
		}
		CommunityManager.getInstance().registerCommunityCallback(this);
		ResourceConfig.init(this);
		// Sets the static MAX_SIZE on the imagecore Utils to 2400, in every process.
		Utils.MAX_SIZE = 2400;
		//禁止严苛模式
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// An empty VmPolicy turns off VM checks such as file URI exposure detection, which
				// is what the comment above means by disabling strict mode.
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			}
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
			e.printStackTrace();
		}

		String savePath = ThemeColors.getSavePath();
		// The vlog config is built from the same save path, and its app path becomes the vlog root
		// directory.
		DefaultConfig config = new VlogInterPhotoConfig(MyApplication.getInstance(), savePath);
		VlogConfigHolder.setResourceConfig(config);
		VlogConfigHolder.setRootPath(MyApplication.getInstance(), config.getAppPath());
		// Runs last, so each module's storage root matches the save path used by the vlog config.
		initConfigs();
	}

	private static void initCrashReport(final Context context) {
		CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
		// The callback attaches the local log path to each crash report under the key "path". If
		// building the map throws, the exception is swallowed and null is returned, so it never
		// escapes the crash handler.
		userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
			@Override
			public synchronized Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
				try {
					LinkedHashMap<String, String> map = new LinkedHashMap<>();
					map.put("path", ExceptionUtils.getLogPath(context));
					return map;
				} catch (Throwable e) {
				}
				return null;
			}
		});
		CrashReport.initCrashReport(context, userStrategy);
	}

	/**
	 * 初始化各模块的存储路径
	 */
	private void initConfigs() {
		// All five modules get the same root, read again from ThemeColors.getSavePath() on each
		// line.
		CacheDir.path = ThemeColors.getSavePath();
		PathConfig.path = ThemeColors.getSavePath();
		StorageConfig.cachePath = ThemeColors.getSavePath();
		StoragePaths.cacheDir = ThemeColors.getSavePath();
		PathUtil.setPath(ThemeColors.getSavePath());
	}

	private static void initThirdPartySdks(Context context) {
		AppConfig.init(SdkConfig.getAppId(), "3.6.0", "prod", FileUtils2.getAppKey(context), null);
		CircleSdk.init(context, 4, ThemeColors.getSavePath(), "interphotosns");
		CircleSdk.setSkinColor(ThemeColors.skinColor1, ThemeColors.skinColor2, ThemeColors.skinColor3);
		CircleSdk.setVideoSize(-1, -15921907);
		CircleSdk.setPlayerMode(ThemeColors.playerMode);
		new LoginConfig.Builder()
				.setApplication(context)
				.setAppName(ApiConfig.getInstance(context).getAppName())
				.setVersionName(ApiConfig.getInstance(context).getVersion())
				.setDebugModel(ThemeColors.isDebug())
				.setLogEnable(false)
				.setLanguageMode(0)
				.setDeviceId("abcd1234")
				.build();
		// Picks the login language mode from the device locale: Chinese with Taiwan as the country
		// gives 2, other Chinese gives 0, and any other language gives 1. For example, zh-TW gives
		// 2, zh-CN gives 0, and en-US gives 1.
		String s = context.getResources().getConfiguration().locale.getLanguage();
		if (s != null) {
			if (s.equals(Locale.CHINESE.getLanguage())) {
				String country = context.getResources().getConfiguration().locale.getCountry();
				if (country.equals(Locale.TAIWAN.getCountry())) {
					new LoginConfig().setLanguageMode(2);
				} else {
					new LoginConfig().setLanguageMode(0);
				}
			} else {
				new LoginConfig().setLanguageMode(1);
			}
		}
		SdkConfig.init(context);
	}

	private static void initModules(Context context) {
		NoticeManager.getInstance().init(context);
		NoticeManager.getInstance().start(context);
		PayManager.getInstance().init(context);
		VipManager.getInstance(context).refresh();
	}

	private static void initSecondaryServices(Context context) {
		// Analytics needs an Application, so the context is widened with getApplicationContext.
		// Any Throwable from the call is printed and swallowed, so a failure there does not stop
		// startup.
		Application application = (Application) context.getApplicationContext();
		try {
			Analytics.initialize(application);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Runs the crash report, SDK, module and analytics groups in that order. Unlike onCreate, it
	 * checks neither the process name nor the guide flag.
	 */
	public static void initAll(Context context) {
		initCrashReport(context);
		initThirdPartySdks(context);
		initModules(context);
		initSecondaryServices(context);
	}
}
