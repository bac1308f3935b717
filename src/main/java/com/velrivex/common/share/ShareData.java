/*
 * Collects constants for sharing content between apps: keys for extras carrying paths, text, time
 * and package name, numeric source codes and result codes. getComeFrom turns the current app's
 * code from Community into the source code to report.
 */
package com.velrivex.common.share;

import com.garnefen.circle.Community;

import java.util.ArrayList;

public class ShareData {
	
	public static final String IMAGE_PATH_SIGNAL_EXTRA = "circle.share.imgpath";
	public static final String VIDEO_PATH_SIGNAL_EXTRA = "circle.share.videopath";
	public static final String TEXT_SIGNAL_EXTRA = "circle.share.text";
	public static final String SHARE_TIME_EXTRA = "circle.share.time";
	public static final String APP_NAME_SIGNAL_EXTRA = "circle.share.appname";
	public static final String IMAGE_UI_SIGNAL_EXTRA = "circle.share.imgui";
	public static final String VIDEO_UI_SIGNAL_EXTRA = "circle.share.videoui";
	public static final String PACKAGENAME_EXTRA = "circle.share.packagename";
	
	public static final int COME_FROM_CIRCLE = 1;
	public static final int COME_FROM_JANE = 2;
	public static final int COME_FROM_BEAUTY = 3;
	public static final int COME_FROM_INTERPHOTO = 4;
	public static final int COME_FROM_HECHENGQI = 5;
	public static final int COME_FROM_XINGNAN = 6;
	public static final int COME_FROM_POCO = 8;
	
	/**
	 * Extra entries kept as parallel lists, where index i of keyList pairs with index i of
	 * valueList.
	 */
	public static class ShareExtraInfo{
		public ArrayList<String> keyList = new ArrayList<String>();
		public ArrayList<Object> valueList = new ArrayList<Object>();
	}
	
	public static final int SHARE_SUCCESS = 0;
	public static final int SHARE_CANCEL = 1;
	
	
	public static int getComeFrom() {
		// Codes 2 and 3 are swapped, 4 and 5 map to themselves, 9 maps to COME_FROM_POCO (8), and
		// any other value, including 1 and 6, gives COME_FROM_CIRCLE.
		switch (Community.APP_CODE) {
		case COME_FROM_JANE:
			return COME_FROM_BEAUTY;
		case COME_FROM_BEAUTY:
			return COME_FROM_JANE;
		case COME_FROM_INTERPHOTO:
			return COME_FROM_INTERPHOTO;
		case COME_FROM_HECHENGQI:
			return COME_FROM_HECHENGQI;
		case 9:
			return COME_FROM_POCO;
		default:
			return COME_FROM_CIRCLE;
		}
	}
}
