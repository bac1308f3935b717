/*
 * Shows a full-screen guide popup with an icon, a text, a download button and a cancel area.
 * Callers fill it through the setters, then call show with a parent view. Tapping the background
 * or the cancel area closes it, as does calling dismiss. A showing flag blocks repeat shows until
 * 300 ms after dismissal, when window alpha is also set back to 1.0.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.ViewIds;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CircleSdk;

public class GuidePopup {

	View contentView;

	PopupWindow popup;

	ImageView iconView;
	TextView contentText;
	TextView downloadButton;
	RelativeLayout cancelButton;

	DismissCallback dismissCallback;
	boolean showing = false;
	/**
	 * The Handler takes the looper of the constructing thread, so this popup must be built on a
	 * thread that has one, such as the main thread.
	 */
	Handler handler = new Handler();

	LayoutInflater inflater;
	Context context;

	public GuidePopup(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initViews();
	}

	private void initViews() {
		// Inflated once per instance and attached to each new window in show, so an icon, text or
		// listener set earlier carries over to later shows.
		contentView = (RelativeLayout) inflater.inflate(LayoutRes.platform_guide, null);
		contentView.setBackgroundColor(0x0);
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		iconView = (ImageView) contentView.findViewById(ViewIds.dialog_icon);
		contentText = (TextView) contentView.findViewById(ViewIds.contentTv);

		if (CircleSdk.environment == 1) {
			contentText.setPadding(CommonUtils.scaleByDensity(60), 0, CommonUtils.scaleByDensity(60), 0);
		}

		downloadButton = (TextView) contentView.findViewById(ViewIds.downloadBtn);
		CommonUtils.tintViewBackground(downloadButton);

		cancelButton = (RelativeLayout) contentView.findViewById(ViewIds.cancelBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Does nothing before the first show, because popup is still null.
	 */
	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
	}

	public void setIconResource(int resId) {
		iconView.setImageResource(resId);
	}

	public void show(View parent) {
		// A second call while the flag is set is ignored, including during the 300 ms after a
		// dismissal.
		if (showing) return;
		showing = true;

		popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setContentView(contentView);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		CommonUtils.setWindowAlpha(0.7f, context);

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				DismissCallback callback = dismissCallback;
				if (callback != null) {
					callback.onDismiss();
				}
				// The flag stays set and the 0.7 alpha passed in show stays in place for 300 ms
				// after the window closes.
				handler.postDelayed(new Runnable() {
					public void run() {
						showing = false;
						CommonUtils.setWindowAlpha(1.0f, context);
					}
				}, 300);
			}
		});
	}

	public void setContent(String text) {
		// Concatenation turns any argument into a String, so a null argument shows the literal
		// text null.
		contentText.setText(""+text);
	}

	public void setDownloadButton(String label, View.OnClickListener listener) {
		// A null or empty label keeps the button's current text, but the listener is replaced
		// either way.
		if (!TextUtils.isEmpty(label)) {
			downloadButton.setText(label);
		}
		downloadButton.setOnClickListener(listener);
	}

	public static interface DismissCallback {

		public void onDismiss();
	}
}
