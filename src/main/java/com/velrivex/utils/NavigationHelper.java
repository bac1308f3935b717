/*
 * Same as MainTabSwitcher.switchTo: delegates to ActivityStack.openMainPage.
 */
package com.velrivex.utils;

/**
 * 回到社区主页的某个Tab（关掉主页之上的页面）
 */
public class NavigationHelper {

	public static void switchTab(int tab) {
		ActivityStack.openMainPage(tab);
	}
}
