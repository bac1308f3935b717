/*
 * Builds a confirmation dialog whose content is assembled in code: an optional title, a message, a
 * divider line and a row with a negative and a positive button. The outer class owns the platform
 * Dialog and forwards each setter to the inner DialogContentLayout, which holds the views and the
 * stored listeners. A tap on either button runs that button's click listener, then the matching
 * DialogActionListener method, then dismisses the dialog, which in turn reaches the dismiss
 * listener set on the outer class. The setters only change text, color and stored listeners, so
 * they can be called before or after show().
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.StyleRes;

import com.velrivex.common.listener.DialogActionListener;
import com.velrivex.utils.CommonUtils;

public class CustomNoLevelDialog {

	private Dialog dialog;
	private DialogContentLayout contentView;
	/**
	 * Read only when the dialog is dismissed, by the forwarding listener installed once in
	 * initDialog, so it can be set or replaced at any time and is skipped when null.
	 */
	private DialogInterface.OnDismissListener dismissListener;

	private Context context;
	/**
	 * The attribute set is ignored; both constructors build the same dialog.
	 */
	public CustomNoLevelDialog(Context context, AttributeSet attrs){
		initDialog(context);
	}

	public CustomNoLevelDialog(Context context){
		initDialog(context);
	}

	private void initDialog(Context context){
		this.context = context;
		dialog=new Dialog(context, StyleRes.custom_alter_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// The window width comes from CommonUtils.getScreenShortSide(), and the changed attributes
		// must be written back with setAttributes for the width to apply.
		wlp.width = CommonUtils.getScreenShortSide();
		window.setAttributes(wlp);
		window.setGravity(Gravity.CENTER);
		contentView = new DialogContentLayout(context);
		dialog.setContentView(contentView);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
			}
		});
	}

	/**
	 * The button handler in DialogContentLayout also ends here after each tap, and closing this
	 * way triggers the forwarding dismiss listener.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	public void setCallback(DialogActionListener callback) {
		contentView.setCallback(callback);
	}

	public void setMessage(String message) {
		contentView.setMessage(message);
	}

	/**
	 * The given color replaces the positive button's default primary color; the listener receives
	 * the content layout, not the tapped button view.
	 */
	public void setPositiveButton(String message, int color, View.OnClickListener listener) {
		contentView.setPositiveButton(message, color, listener);
	}

	public void setNegativeButton(String message, View.OnClickListener listener) {
		contentView.setNegativeButton(message, listener);
	}

	/**
	 * Shows only when a context was given and its activity is not finishing. The context is cast
	 * to Activity, so this expects the dialog to have been built with an Activity.
	 */
	public void show() {
		if (context != null) {
			Activity atv = (Activity)context;
			if (atv != null && !(atv.isFinishing())) {
				dialog.show();
			}
		}
	}
	public void setNegativeButtonText(String text) {
		contentView.setNegativeButtonText(text);
	}

	public void setPositiveButtonText(String text) {
		contentView.setPositiveButtonText(text);
	}

	public void setTitle(String string) {
		contentView.setTitle(string);
	}


	/**
	 * Content view of the dialog: a centered vertical panel whose children, top to bottom, are the
	 * title, message, divider and button row.
	 */
	private class DialogContentLayout extends RelativeLayout {
		private TextView titleView;
		private TextView messageView;
		private TextView positiveButton;
		private TextView negativeButton;
		
		private View.OnClickListener positiveListener;
		private View.OnClickListener negativeListener;
		private DialogActionListener callback;
		private LinearLayout.LayoutParams params;
		private LinearLayout content;
		private LinearLayout buttonRow;
		private View topDivider;
		private View buttonDivider;
		/**
		 * Shared by both buttons, which are told apart by identity. The order is button listener,
		 * then callback, then dismiss, so both handlers run while the dialog is still showing; a
		 * click from any other view returns without dismissing.
		 */
		private View.OnClickListener buttonClickHandler = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == negativeButton){
					if (negativeListener != null) {
						negativeListener.onClick(DialogContentLayout.this);
					}
					if (callback != null) {
						callback.onCancel();
					}
				}else if( v == positiveButton){
					if (positiveListener != null) {
						positiveListener.onClick(DialogContentLayout.this);
					}
					if (callback != null) {
						callback.onConfirm();
					}
				}else{
					return;
				}
				dismiss();
			}
		};

		public DialogContentLayout(Context context) {
			this(context, null, 0);
		}

		public DialogContentLayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initViews(context);
		}

		private void initViews(Context context) {
			
			// The panel gets a width of 540 scaled by scaleByScreenWidth and is centered in this
			// layout; its top padding leaves space above the title or message.
			RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByScreenWidth(540), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			content = new LinearLayout(context);
			content.setBackgroundResource(DrawableIds.custom_dialog_bg);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setPadding(0, CommonUtils.scaleByDensity(56), 0, 0);
			addView(content,dialogParams);
			
			titleView = new TextView(context);
			titleView.setTextColor(Color.BLACK);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			// Hidden until setTitle receives a non-empty string, so a dialog without a title
			// starts with the message.
			titleView.setVisibility(View.GONE);
			// params is reassigned to a fresh object for each child, because addView keeps the
			// params object passed to it.
			params = new LinearLayout.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = CommonUtils.scaleByDensity(16);
			content.addView(titleView, params);
			
			
			messageView = new TextView(context);
			messageView.setTextColor(Color.parseColor("#ff000000"));
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			params = new LinearLayout.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			content.addView(messageView, params);
			
			topDivider = new View(context);
			topDivider.setBackgroundColor(Color.parseColor("#e5e5e5"));
			params = new LinearLayout.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(1));
			// The top margin separates the message from the divider line above the buttons.
			params.setMargins(0, CommonUtils.scaleByDensity(49), 0, 0);
			content.addView(topDivider, params);
			
			
			buttonRow = new LinearLayout(context);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			params = new LinearLayout.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(106));
			content.addView(buttonRow, params);
			
			
			negativeButton = new TextView(context);
			negativeButton.setTextColor(Color.parseColor("#aaaaaa"));
			negativeButton.setGravity(Gravity.CENTER);
			negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			negativeButton.setOnClickListener(buttonClickHandler);
			// Width 0 with weight 1 on both buttons splits the row's remaining width equally on
			// either side of the one-pixel-scaled divider.
			params = new LinearLayout.LayoutParams(  0, ViewGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			buttonRow.addView(negativeButton, params);
			
			
			buttonDivider = new View(context);
			buttonDivider.setBackgroundColor(Color.parseColor("#e5e5e5"));
			params = new LinearLayout.LayoutParams(  CommonUtils.scaleByDensity(1), ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonRow.addView(buttonDivider, params);
			
			positiveButton = new TextView(context);
			// Default color only; setPositiveButton overrides it with its color argument.
			positiveButton.setTextColor(CommonUtils.getPrimaryColor());
			positiveButton.setGravity(Gravity.CENTER);
			positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			positiveButton.setOnClickListener(buttonClickHandler);
			params = new LinearLayout.LayoutParams(  0, ViewGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			buttonRow.addView(positiveButton, params);
		}

		public void setCallback(DialogActionListener callback) {
			this.callback = callback;
		}

		public void setMessage(String message) {
			messageView.setText(message);
		}

		public void setPositiveButton(String message, int color, View.OnClickListener listener) {
			this.positiveListener = listener;
			positiveButton.setTextColor(color);
			positiveButton.setText(message);
		}

		public void setNegativeButton(String message, View.OnClickListener listener) {
			this.negativeListener = listener;
			negativeButton.setText(message);
		}

		public void setNegativeButtonText(String text) {
			negativeButton.setText(text);
		}

		public void setPositiveButtonText(String text) {
			positiveButton.setText(text);
		}

		/**
		 * Null or empty input leaves the title as it was, so a later empty call keeps an earlier
		 * title shown; otherwise the title becomes visible with the given text.
		 */
		public void setTitle(String string) {
			if (TextUtils.isEmpty(string)) {
				return;
			}
			titleView.setVisibility(VISIBLE);
			titleView.setText(string);
		}
	}
}
