/*
 * Thin static entry points over ActivityStack: one reads its top activity, the other finishes the
 * activities stacked above the community center.
 */
package com.velrivex.utils;

import android.app.Activity;

/**
 * 视频发布流程里的页面：发布成功时在当前页面上打开分享页，取消发布时关掉流程里打开的页面
 */
public class VideoDraftHelper {

	/** 社区页面栈顶的Activity，没有时为null */
	public static Activity getCurrentActivity() {
		return ActivityStack.top();
	}

	/** 关掉社区主页之上的发布流程页面 */
	public static void clear() {
		ActivityStack.finishAboveCommunityCenter();
	}
}
