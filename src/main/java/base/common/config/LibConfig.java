package base.common.config;

/**
 * The app's identity as the shared libraries read it, set once by MyApplication.
 */
public class LibConfig
{
	public static String appName;
	public static boolean debug;
	public static String projectName;
	public static String appKey;
	public static String savePath;

	public static void init(String appName, boolean debug, String projectName, String appKey, String savePath)
	{
		LibConfig.appName = appName;
		LibConfig.debug = debug;
		LibConfig.projectName = projectName;
		LibConfig.appKey = appKey;
		LibConfig.savePath = savePath;
	}
}
