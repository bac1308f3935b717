/*
 * Builds a Dialog whose whole content is created in code: a centered panel with a background
 * drawable containing a bold title, a light-gray divider and body text. The constructor builds
 * everything, and dismissal is forwarded to dismissListener whenever that field is non-null.
 */
package com.velrivex.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.StyleRes;

import com.velrivex.utils.CommonUtils;

public class AnnouncementDialog {

	private Dialog dialog;

	private ContentLayout contentView;
	private DialogInterface.OnDismissListener dismissListener;

	private TextView titleTextView;
	private TextView contentTextView;
	/**
	 * Sizes in dp, applied with COMPLEX_UNIT_DIP.
	 */
	private int titleSize = 15;
	private int contentSize = 14;

	/**
	 * attrs is not read; all setup happens in initDialog.
	 */
	public AnnouncementDialog(Context context, AttributeSet attrs) {
		initDialog(context);
	}


	private void initDialog(Context activity) {
		dialog = new Dialog(activity, StyleRes.custom_alter_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The window width is the screen's short side, so the dialog keeps the same width in
		// either orientation.
		params.width = CommonUtils.getScreenShortSide();
		window.setAttributes(params);

		window.setGravity(Gravity.CENTER);
		contentView = new ContentLayout(activity);
		dialog.setContentView(contentView);


		// The null check runs at dismiss time, so a listener assigned after construction is still
		// called.
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(dismissListener != null){
					dismissListener.onDismiss(dialog);
				}
			}
		});
	}

	/**
	 * Root view of the dialog; it fills the window and centers the fixed-width panel inside it.
	 */
	private class ContentLayout extends RelativeLayout {
		private LinearLayout innerLayout;
		private LinearLayout outerLayout;

		public ContentLayout(Context context) {
			super(context);
			buildContent(context);
		}


		private void buildContent(Context context){
			// The panel is 520 density-scaled units wide, as tall as its content, and centered.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(520), RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT);
			outerLayout = new LinearLayout(context);
			outerLayout.setBackgroundResource(DrawableIds.custom_dialog_bg);
			this.addView(outerLayout, params);
			outerLayout.setOrientation(LinearLayout.VERTICAL);

			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			innerLayout = new LinearLayout(context);
			// Padding is 32 scaled units on the left and right and 16 on the top and bottom,
			// around all the text.
			innerLayout.setPadding(CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(16), CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(16));
			innerLayout.setOrientation(LinearLayout.VERTICAL);
			outerLayout.addView(innerLayout, params);

			titleTextView = new TextView(context);
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleTextView.setText("圈公告标题");
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
			titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			innerLayout.addView(titleTextView, params);

			RelativeLayout lineLayout = new RelativeLayout(context);
			// A 16-unit-high holder with a 1-unit line centered in it leaves an equal gap above
			// and below the divider.
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(16));
			innerLayout.addView(lineLayout, params);

			View line = new View(context);
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(1));
			line.setBackgroundColor(Color.LTGRAY);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			lineLayout.addView(line, params);

			contentTextView = new TextView(context);
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			contentTextView.setText("这是圈子公告的正文");
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
			innerLayout.addView(contentTextView, params);
		}

	}

}
