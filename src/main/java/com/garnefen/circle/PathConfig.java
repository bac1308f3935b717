/*
 * Directories for private messages, built from Constant.APP_PATH once, when the class is first
 * initialized, so they keep the root in force at that moment.
 */
package com.garnefen.circle;

/**
 * 私信用到的目录（相对sdcard），跟随 Constant 的应用目录
 */
public class PathConfig {
	public static String voiceDir = Constant.APP_PATH + "/appdata/voice";
	public static String imageCacheDir = Constant.APP_PATH + "/appdata/imageCache";
	public static String thumbDir = Constant.APP_PATH + "/appdata/thumbs";
	public static String cameraDir = Constant.APP_PATH + "/appdata/cameraImageCache";
}
