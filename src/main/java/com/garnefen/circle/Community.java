/*
 * Keeps the community module's shared static settings: the keys used for intent extras, bundle
 * extras and login JSON, the tab, request, result and function type codes, and the mutable app
 * identity, protocol prefix and skin colours. A host calls init and the colour setters before
 * opening the community. CommunityActivity reads these keys when it decodes intents and results.
 * It also copies the mutable values into its saved state, so restoreAppSetting can apply them
 * again after the process is recreated.
 */
package com.garnefen.circle;

import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnFile;

public class Community {
    /**
     * These three key names are shared by launch intent extras, login result bundles and the JSON
     * passed to the result listener, so renaming one changes all three channels.
     */
    public static final String ACCESS_TOKEN = "access_token";
	public static final String REFRESH_TOKEN_KEY = "refresh_token";

	public static String MODIFY_USER_INFO_TIME_KEY = "modify_user_info_time_key";				// 该字段的作用就是比较进入社区前后是否有修改过用户信息
	// 打开指定底部导航Tab页面的标志
	public static final String OPEN_BOTTOM_TAB_KEY = "open_page_key";
	public static final String RESTORE_ACTIVITY_KEY = "restore_activity_key";			// 用于保存应用进程被销毁重新启动时恢复当前状态
	
	public static final String CONTENT_KEY = "content";

	public static final int PUBLISH_SHOW_RESULT = 3;
	public static final String PUBLISH_SHOW_RESULT_MSG_KEY = "publish_result_key";

	public static int APP_CODE = 1;								// 应用编号
	public static String APP_DIR;								// 应用资源存储位置
	public static String OPEN_PUBLISH_PAGE_KEY = "open_publish_page_key";				// 打开圈子发表界面的标志
	public static final String APP_TITLE_SKIN_COLOR_KEY = "app_title_skin_color_key";	// 从配置文件中取得的应用主题皮肤颜色值
	public static final String APP_TITLE_SKIN_COLOR_PRO_KEY = "app_title_skin_color_pro_key";	// 从配置文件中取得的应用主题皮肤前景颜色值
	public static final String APP_SKIN_COLOR_KEY = "app_skin_color_key";				// 从配置文件中取得的应用主题背景颜色值
	public static final String APP_SKIN_COLOR_KEY_1 = "app_skin_color_key_1";
	public static final String APP_SKIN_COLOR_KEY_2 = "app_skin_color_key_2";

	public static final String OPEN_COMMUNITY_URI_KEY = "community_uri";
	public static final String OPEN_COMMUNITY_PAGE_BY_URL_KEY = "openCommunityPageByUrlKey";
	public static final String USER_ID = "user_id";

	/**
	 * Values for OPEN_BOTTOM_TAB_KEY; decodeIntent falls back to 1, the MEETING_PAGE value, when
	 * it reads that extra.
	 */
	public static final int MEETING_PAGE = 1;	// 美遇Tab
	public static final int FRIEND_PAGE = 2;	// 好友Tab
	public static final int CHAT_PAGE = 3;		// 聊天Tab
	public static final int MINE_PAGE = 4;		// 我自己Tab

    /**
     * Replaced by init; openLink handles only URIs that start with this prefix and rewrites the
     * prefix to sns.
     */
    public static String PROTOCOL_HEADER = "sns";	// 社区链接协议前缀
    private static boolean CAN_OPEN_SOCIALITY = true;	// 聊天和我TAB开关

	/**
	 * Result code 1 or 2, paired with request code 0, selects the login branch or the picked-media
	 * branch in CommunityActivity.onActivityResult.
	 */
	public static final int LOGIN_SKIT_RESULT = 1;
	public static final int PVG_SKIP_RESULT =  2;
	public static final int ACTIVITY_SKIP_REQUEST = 0;

	// openFunction参数
	public static final String PVG_TYPE = "pvgType";
	public static final String PVG_PATHS = "pvgPaths";
	public static final String PVG_EXTRA = "pvgExtra";
	public static final String EXTRA_KEY = "extra";

	// openFunction接口类型
	public static final int CIRCLE = 1;			// 圈子
	public static final int BEAUTY = 2;			// 美拍
	public static final int JANE = 3;			// 简拍
	public static final int INTERPHOTO = 4;		// 合拍
    public static final int COMPLEX = 5;		// 拼图
    public static final int PLUS = 6;			// 加+
    public static final int TINY = 7;			// 微拍
    public static final int MAN = 8;			// 型男
    public static final int POCO = 9;			// POCO剪辑

    public static int s_APP_SKIN_COLOR;
    public static int s_APP_SKIN_COLOR1;
    public static int s_APP_SKIN_COLOR2;
    /**
     * Not copied into RestoreSaveInfo, so after the process is recreated it stays 0 until
     * setSecondAppSkinColor runs again.
     */
    public static int s_APP_SECOND_SKIN_COLOR;
	public static int s_TITLE_BAR_SKIN_COLOR;							// 主题标题栏背景颜色值
    public static int s_TITLE_PRO_SKIN_COLOR = -1;						// 默认应用主题标题栏前景颜色值


    /**
     * 设置App信息（社区内部的一些协议拼接或其他必要的信息）
     * @param code  App的Id
     * @param dir   App安装目录
     * @param protocolHead 社区协议前缀
     */
    @SuppressWarnings("static-access")
	public static void init(int code, String dir, String protocolHead) {
        // Besides the statics, init configures the DnFile defaults: the cache size is 50 * 1024 *
        // 1024 = 52,428,800 bytes, with three threads.
        APP_CODE = code;
        PROTOCOL_HEADER = protocolHead;
        APP_DIR = dir;
        Constant.setAppPath(dir);

        // 初始化文件缓存的相关设置
		DnFile.setDefaultCachePath(Utils.getSdcardPath() + Constant.PATH_PAGEIMGCACHE);
		DnFile.setDefaultCacheSize(50 * 1024 * 1024);
		DnFile.setDefaultThreadPool(3);
	}

    public static void setAppSkinColor(int mainColor, int mainBgColor, int minorColor) {
    	s_APP_SKIN_COLOR = mainColor;
    	s_APP_SKIN_COLOR1 = mainBgColor;
    	s_APP_SKIN_COLOR2 = minorColor;
    }

    /**
     * 聊天和我Tab开关控制
     * @param isOpen
     */
    public static void setCanOpenSociality(boolean isOpen) {
		CAN_OPEN_SOCIALITY = isOpen;
	}

	public static boolean getCanOpenSociality() {
		return CAN_OPEN_SOCIALITY;
	}

	/**
     * 修改应用第二种主题的皮肤颜色
     * @param color
     */
	public static void setSecondAppSkinColor(int color) {
		s_APP_SECOND_SKIN_COLOR = color;
	}

	/**
	 * 修改应用标题栏的背景颜色和前景颜色
	 * @param color 标题栏背景颜色
	 * @param proColor 标题栏前景颜色，为0时不修改
	 */
	public static void setTitleBarSkinColor(int color, int proColor) {
		s_TITLE_BAR_SKIN_COLOR = color;
		// A proColor of 0 keeps the current foreground colour, so a call such as (color, 0)
		// changes only the background.
		if(proColor != 0) {
			s_TITLE_PRO_SKIN_COLOR = proColor;
		}
	}
}
