package com.garnefen.circle;

/**
 * 社区所在主应用的配置。appType 与 Community 的应用编号一致（1 美人相机，2 简拼，3 简拍，
 * 4 印象/合拍，5 拼图，8 型男 ...），决定发布入口和个人页显示哪些功能。
 */
public class AppConfig {
	/** 主应用类型，本应用为 Community.INTERPHOTO */
	public static int appType = Community.INTERPHOTO;
	/** 1 为精简模式（回帖不能加图） */
	public static int appMode = 0;
	/** 1 为透明主题 */
	public static int IS_TRANSPARENT_THEME = 0;
	/** 平台类型 */
	public static int platformType = 0;
	/** 发布作品时带给服务端的来源 */
	public static String comeFrom = "interphoto";
	/** 有作品正在发布 */
	public static boolean publishing = false;
}
