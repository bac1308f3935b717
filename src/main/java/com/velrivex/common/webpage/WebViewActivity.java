/*
 * Activity hosting a WebViewPage, which is built in getLayout. handleIntent loads the "request"
 * URL, with a title when TITLE_KEY is present, and shows a share button when showShareIcon is "1".
 * Back first steps through the page's history. Activity results, pause and destroy are forwarded
 * to the page.
 */
package com.velrivex.common.webpage;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.utils.StatusBarUtils;

public class WebViewActivity extends BaseActivity {

	private WebViewPage webViewPage;
	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		String url = intent.getStringExtra("request");
		String TITLE_KEY = "TITLE_KEY";
		//标题
		if(intent.hasExtra(TITLE_KEY)) {
			String title = intent.getStringExtra(TITLE_KEY);
			webViewPage.loadUrlWithTitle(url, title);
		} else {
			webViewPage.loadUrl(url);
		}

		if (intent.hasExtra("showShareIcon") && "1".equals(intent.getStringExtra("showShareIcon"))) {
			webViewPage.showShareButton();
		}
	}
	
	@Override
	public Object getLayout() {
		webViewPage = new WebViewPage(this);
		return webViewPage;
	}
	
	@Override
	public void initViews() {
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									@Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webViewPage.onActivityResult_2(requestCode,resultCode,data);
	}


	/**
	 * goBack returning false means the page had nothing to go back to, so the activity's normal
	 * back handling runs.
	 */
	@Override
	public void onBackPressed() {
		if(!webViewPage.goBack()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void initData() {
		StatusBarUtils.setStatusBarColor(this, 0xFFFAFAFA);
		StatusBarUtils.setStatusBarDarkMode(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webViewPage.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webViewPage.dismissLoadingDialog();
	}

}
