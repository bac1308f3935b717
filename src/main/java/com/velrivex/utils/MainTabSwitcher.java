/*
 * Delegates straight to ActivityStack.openMainPage with the tab index.
 */
package com.velrivex.utils;

/**
 * 回到社区主页的某个Tab（关掉主页之上的页面）
 */
public class MainTabSwitcher {

	public static void switchTo(int tab) {
		ActivityStack.openMainPage(tab);
	}
}
