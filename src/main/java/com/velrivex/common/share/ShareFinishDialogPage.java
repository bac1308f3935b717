/*
 * Shows the pop-up page inflated from sharefinishdialog after a share returns, and closes itself
 * through CommunityLayout.main on every tap it handles. Tapping the background or the stay_app
 * text calls returnMsg(0, false) and then closes the page. Tapping return_app closes the page
 * first and then calls the one-argument returnMsg(0). setAPPText relabels the return_app button.
 */
package com.velrivex.common.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.framework.BasePage;
import com.garnefen.circle.CommunityLayout;

/**
 * 分享页面跳转返回的弹框完成分享页面
 */
public class ShareFinishDialogPage extends BasePage
{
	LayoutInflater mInflater = null;

	Context mContext;

	public ShareFinishDialogPage(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	TextView return_app;
	TextView stay_app;

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		RelativeLayout mSharePage = (RelativeLayout) mInflater.inflate(R.layout.sharefinishdialog, null);
		addView(mSharePage, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// A tap on the root layout that no child consumes is handled the same way as choosing to
		// stay.
		mSharePage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunityLayout.main.returnMsg(0, false);
				CommunityLayout.main.closePopupPage(ShareFinishDialogPage.this);
			}
		});

		return_app = (TextView) mSharePage.findViewById(R.id.return_app);
		stay_app = (TextView) mSharePage.findViewById(R.id.stay_app);
		return_app.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) {
				CommunityLayout.main.closePopupPage(ShareFinishDialogPage.this);
				CommunityLayout.main.returnMsg(0);
			}
		});
		stay_app.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) {
				CommunityLayout.main.returnMsg(0, false);
				CommunityLayout.main.closePopupPage(ShareFinishDialogPage.this);
			}
		});
	}
	/**
	 * Works only after construction, because return_app is looked up in initView.
	 */
	public void setAPPText(String text)
	{
		return_app.setText(text);
	}
}
