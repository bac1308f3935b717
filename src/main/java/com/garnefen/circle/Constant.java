/*
 * Holds storage paths relative to external storage, each built from APP_PATH. setAppPath swaps the
 * root and rebuilds every derived path.
 */
package com.garnefen.circle;

/**
 * 社区的存储路径（相对sdcard）与常量；setAppPath 把各目录挂到应用目录下
 */
public class Constant {
	public static final String REDIRECTURL_SINA = "https://api.weibo.com/oauth2/default.html";

	public static String APP_PATH = "/circle";
	/**
	 * The initial values assume "/circle". They change only through setAppPath, which repeats each
	 * formula.
	 */
	public static String PATH_CACHE = APP_PATH + "/appdata/cache";
	public static String PATH_PAGEIMGCACHE = APP_PATH + "/local/pageimgcache";
	public static String PATH_PAGE_VIDEO_CACHE = APP_PATH + "/local/pagevideocache";
	public static String PATH_WEBIMGSAVE = APP_PATH + "/appdata/webimgcache";
	public static String PATH_USERICON = APP_PATH + "/appdata/user/icon";
	public static String PATH_CAMERA_IMAGE_CACHE = APP_PATH + "/appdata/cameraImageCache";

	/**
	 * @param dir 应用在sdcard上的目录，如 "/interphoto"；为空时沿用 "/circle"
	 */
	public static void setAppPath(String dir) {
		// Null or empty falls back to "/circle", and a missing leading slash is added. So
		// "interphoto" becomes "/interphoto", and PATH_CACHE becomes "/interphoto/appdata/cache".
		if (dir == null || dir.length() == 0) {
			dir = "/circle";
		}
		if (!dir.startsWith("/")) {
			dir = "/" + dir;
		}
		APP_PATH = dir;
		PATH_CACHE = APP_PATH + "/appdata/cache";
		PATH_PAGEIMGCACHE = APP_PATH + "/local/pageimgcache";
		PATH_PAGE_VIDEO_CACHE = APP_PATH + "/local/pagevideocache";
		PATH_WEBIMGSAVE = APP_PATH + "/appdata/webimgcache";
		PATH_USERICON = APP_PATH + "/appdata/user/icon";
		PATH_CAMERA_IMAGE_CACHE = APP_PATH + "/appdata/cameraImageCache";
	}
}
