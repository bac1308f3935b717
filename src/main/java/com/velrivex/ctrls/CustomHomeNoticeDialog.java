/*
 * Builds and shows a centered notice dialog with a scrollable title and content above optional
 * confirm and cancel buttons. The outer class owns the Dialog and its window settings. The private
 * content view builds its whole layout once, in its constructor, and afterwards only swaps texts
 * and reveals buttons. Callers set texts and buttons through the outer methods, which forward to
 * the content view, and then call show. A tap on either button runs its listener, then dismisses
 * the dialog, which notifies dismissListener when one is set.
 */
package com.velrivex.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.StyleRes;

import com.velrivex.utils.CommonUtils;

public class CustomHomeNoticeDialog {
	/**
	 * Created by setupDialog in both constructors; every public method relies on it existing.
	 */
	private Dialog dialog;
	private NoticeContentView contentView;
	/**
	 * These style fields are read only by the content view's buildLayout during construction, so
	 * their values at that moment are the ones the buttons and padding use.
	 */
	private boolean confirmBold = false;
	private boolean cancelBold = false;
	private int confirmTextSize = 14;
	private int cancelTextSize = 14;
	private int topPadding = 67;
	private int bottomPadding = 60;
	/**
	 * Receives dismiss events through the listener registered in setupDialog; it may stay null,
	 * which that listener checks.
	 */
	private DialogInterface.OnDismissListener dismissListener;

	/**
	 * attrs is not read, so this behaves the same as the one-argument constructor.
	 */
	public CustomHomeNoticeDialog(Context mContext, AttributeSet attrs) {
		setupDialog(mContext);
	}

	public CustomHomeNoticeDialog(Context mContext) {
		setupDialog(mContext);
	}

	public void setText(String title, String content) {
		contentView.setText(title, content);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		contentView.setPositiveButton(text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		contentView.setNegativeButton(text, listener);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Outer field initializers have already run before this is called, so the content view built
	 * here sees the default sizes and padding.
	 */
	private void setupDialog(Context context) {
		// 实例化Dialog
		dialog = new Dialog(context, StyleRes.custom_alter_dialog);
		// 获取Window
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window width comes from CommonUtils.getScreenShortSide; the panel inside is scaled
		// separately and centered within it.
		lp.width = CommonUtils.getScreenShortSide();
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		contentView = new NoticeContentView(context);
		dialog.setContentView(contentView);
		// Registered once here, so every dismiss, whether from a button tap or from dismiss(), is
		// forwarded to dismissListener when it is non-null.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (dismissListener != null) 
					dismissListener.onDismiss(arg0);
				
			}
		});
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Inner view holding the dialog's panel; it reads the outer style fields and calls the outer
	 * dismiss.
	 */
	private class NoticeContentView extends RelativeLayout {
		/**
		 * Private and never changed in this file, so each button tap dismisses the dialog after
		 * its listener returns.
		 */
		private boolean autoDismiss = true;
		private LinearLayout panel;
		private LinearLayout scrollContent;
		private ScrollView scrollView;
		private RelativeLayout confirmButton;
		private ImageView confirmBackground;
		private TextView confirmText;
		private TextView cancelButton;
		private OnClickListener confirmListener;
		private OnClickListener cancelListener;

		/**
		 * Both buttons share this listener, which tells them apart by identity; the caller's
		 * listener receives this content view rather than the tapped button. As a field
		 * initializer it is already set when the constructor runs buildLayout and registers it.
		 */
		private OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == cancelButton) {
					if (cancelListener != null)
						cancelListener.onClick(NoticeContentView.this);
					if (autoDismiss) {
						dismiss();
					}

				} else if (v == confirmButton) {
					if (confirmListener != null)
						confirmListener.onClick(NoticeContentView.this);
					if (autoDismiss) {
						dismiss();
					}
				}
			}
		};

		public NoticeContentView(Context context) {
			super(context);
			buildLayout(context);
		}

		/**
		 * Stacks the vertical panel as scroll area, then confirm button, then cancel button. Both
		 * buttons start GONE, so a dialog without setPositiveButton or setNegativeButton shows
		 * only text.
		 */
		private void buildLayout(Context context) {
			RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(568),
					LayoutParams.WRAP_CONTENT);
			mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			panel = new LinearLayout(context);
			panel.setBackgroundResource(DrawableIds.custom_dialog_bg);
			addView(panel, mainLayoutParams);
			panel.setOrientation(LinearLayout.VERTICAL);

			// Weight 1 lets the scroll area take the height the buttons leave, which keeps the
			// buttons below the text.
			LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1f);
			scrollView = new ScrollView(context);
			panel.addView(scrollView, scrollViewLayoutParams);
			scrollView.setVerticalFadingEdgeEnabled(false);

			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(418),
					CommonUtils.scaleByDensity(78));
			buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			buttonLayoutParams.bottomMargin = CommonUtils.scaleByScreenWidth(40);

			confirmButton = new RelativeLayout(context);
			confirmButton.setOnClickListener(clickListener);
			confirmButton.setVisibility(View.GONE);
			panel.addView(confirmButton, buttonLayoutParams);

			RelativeLayout.LayoutParams confirmBackgroundParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmBackground = new ImageView(context);
			confirmBackground.setScaleType(ImageView.ScaleType.FIT_XY);
			// The background image is stretched with FIT_XY to the button size, and the confirm
			// text is centered over it.
			confirmBackground.setImageResource(DrawableIds.custom_dialog_comfirm_selector);
			CommonUtils.applyDefaultTint(context, confirmBackground);
			confirmButton.addView(confirmBackground,confirmBackgroundParams);

			RelativeLayout.LayoutParams confirmTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			confirmTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			confirmText = new TextView(context);
			confirmText.setGravity(Gravity.CENTER);
			confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
			confirmText.setTextColor(Color.WHITE);
			confirmText.getPaint().setFakeBoldText(confirmBold);
			// Placeholder labels; setPositiveButton and setNegativeButton replace them.
			confirmText.setText("确认");
			confirmButton.addView(confirmText, confirmTextParams);

			LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(418),
					CommonUtils.scaleByDensity(90));
			cancelButtonParams.gravity = Gravity.CENTER_HORIZONTAL;

			cancelButton = new TextView(context);
			panel.addView(cancelButton, cancelButtonParams);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
			cancelButton.setTextColor(0xFFA0A0A0);
			// This color state list replaces the gray set on the line above.
			cancelButton.setTextColor(getResources().getColorStateList(ColorRes.custom_updata_circle_text_selector));
			cancelButton.getPaint().setFakeBoldText(cancelBold);
			cancelButton.setText("取消");
			cancelButton.setOnClickListener(clickListener);
			cancelButton.setVisibility(View.GONE);

			scrollContent = new LinearLayout(context);
			// The top and bottom padding surround whatever setText later puts in the scroll
			// content.
			scrollContent.setPadding(0, CommonUtils.scaleByDensity(topPadding), 0, CommonUtils.scaleByDensity(bottomPadding));
			FrameLayout.LayoutParams contentPanelLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			scrollView.addView(scrollContent, contentPanelLayoutParams);
			scrollContent.setOrientation(LinearLayout.VERTICAL);

		}

		/**
		 * Replaces the shown texts: the title in bold above the content. An empty one is left out.
		 */
		public void setText(String title, String content) {
			scrollContent.removeAllViews();
			if (!TextUtils.isEmpty(title)) {
				TextView titleView = new TextView(getContext());
				titleView.setTextColor(Color.BLACK);
				titleView.setGravity(Gravity.CENTER_HORIZONTAL);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				titleView.getPaint().setFakeBoldText(true);
				titleView.setText(title);
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The title is inset 60 on each side and the content 30, both scaled by screen
				// width; the title's bottom margin separates the two only when a title is present.
				titleParams.leftMargin = titleParams.rightMargin = CommonUtils.scaleByScreenWidth(60);
				titleParams.bottomMargin = CommonUtils.scaleByScreenWidth(30);
				scrollContent.addView(titleView, titleParams);
			}
			if (!TextUtils.isEmpty(content)) {
				TextView contentText = new TextView(getContext());
				contentText.setTextColor(Color.BLACK);
				contentText.setGravity(Gravity.CENTER_HORIZONTAL);
				contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				contentText.setText(content);
				LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentParams.leftMargin = contentParams.rightMargin = CommonUtils.scaleByScreenWidth(30);
				scrollContent.addView(contentText, contentParams);
			}
		}

		/**
		 * Shows the confirm button with this text; listener runs on its tap, before the dismiss.
		 */
		public void setPositiveButton(String text, OnClickListener listener) {
			confirmListener = listener;
			confirmText.setText(text);
			confirmButton.setVisibility(View.VISIBLE);
		}

		/**
		 * Same pattern as setPositiveButton, for the cancel button. The text is set without a
		 * check, so an empty string still shows the button.
		 */
		public void setNegativeButton(String text, OnClickListener listener) {
			cancelListener = listener;
			cancelButton.setText(text);
			cancelButton.setVisibility(View.VISIBLE);
		}

	}

}
