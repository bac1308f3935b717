/*
 * Contract every community page implements: set-up and parameters, results from pages it opened,
 * lifecycle steps, back and key handling, restore, and a by-name method entry. onActivityResult_2
 * and the key methods return a boolean, and callMethod returns any Object.
 */
package com.velrivex.framework;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * 社区页面：由 CommunityLayout 弹出、关闭，并转发Activity的生命周期与按键
 */
public interface IPage {
	void onInitialize();

	void setParams(HashMap<String, String> params);

	void onPageResult(int requestCode, String[] resultNames, HashMap<String, Object> rets);

	void onStart();

	void onStop();

	void onClose();

	boolean onBack();

	void onResume();

	void onPause();

	Object callMethod(String method, Object... args);

	boolean onActivityResult_2(int requestCode, int resultCode, Intent intent);

	void isActivePage();

	boolean onActivityKeyDown(int keyCode, KeyEvent event);

	boolean onActivityKeyUp(int keyCode, KeyEvent event);

	void onRestore();
}
