/*
 * Builds a bottom sheet in code on a plain Dialog: a grey vertical root holding a container of
 * action rows and, 12 scaled pixels below it, a Cancel row that dismisses. Rows are white
 * TextViews 100 scaled pixels high; addItem appends them in call order and setMessage inserts a
 * grey explanatory row at the top. show pins the window to the bottom at full width before
 * showing, and any dismissal, by Cancel, a touch outside or dismiss, reaches the DismissListener.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivex.utils.Utils;

/**
 * 底部弹出的操作列表：一行一个操作，最下面是取消。醒目(warn)的操作用红字。
 */
public class ActionDialog {

	public interface DismissListener {
		void onDismiss();
	}

	private final Context mContext;
	private final Dialog mDialog;
	/**
	 * Holds the action rows and message; Cancel sits outside it in the root, so it stays last
	 * whatever is added later.
	 */
	private final LinearLayout mItems;
	private DismissListener mDismissListener;

	public ActionDialog(Context context) {
		mContext = context;
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// The grey shows through the row margins as separator lines and as the gap above Cancel.
		root.setBackgroundColor(0xfff5f5f5);
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.VERTICAL);
		root.addView(mItems);
		TextView cancel = newItem(context.getString(android.R.string.cancel), false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(100));
		lp.topMargin = Utils.getRealPixel2(12);
		root.addView(cancel, lp);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mDialog.setContentView(root);
		mDialog.setCanceledOnTouchOutside(true);
		// Registered on the dialog itself, so every way the dialog closes notifies
		// mDismissListener as it is set at that moment.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
			}
		});
	}

	private TextView newItem(String text, boolean warn) {
		TextView item = new TextView(mContext);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(Color.WHITE);
		item.setTextColor(warn ? 0xfff6363a : 0xff333333);
		return item;
	}

	/**
	 * @param warn 醒目的操作（删除、拉黑等）用红字
	 */
	public void addItem(String text, boolean warn, View.OnClickListener listener) {
		TextView item = newItem(text, warn);
		item.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(100));
		if (mItems.getChildCount() > 0) {
			// A 1 px top margin on every row but the first leaves a one-pixel line of the grey
			// background between rows.
			lp.topMargin = 1;
		}
		mItems.addView(item, lp);
	}

	/** A line of explanation above the actions: its text size in sp and its height in px. */
	public void setMessage(String text, int textSizeSp, int height) {
		TextView message = newItem(text, false);
		message.setTextColor(0xff999999);
		message.setTextSize(textSizeSp);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		// Index 0 puts the message above all rows, including those added earlier; each call adds
		// another row.
		mItems.addView(message, 0, lp);
	}

	public void addAction(String text, boolean warn, View.OnClickListener listener) {
		addItem(text, warn, listener);
	}

	public void setOnDismissListener(DismissListener listener) {
		mDismissListener = listener;
	}

	/** 在 parent 所在的窗口底部弹出 */
	public void show(View parent) {
		show();
	}

	public void showAt(View parent) {
		show();
	}

	public void show(Activity activity) {
		show();
	}

	private void show() {
		// getWindow can be null, in which case the dialog is shown without the bottom and width
		// settings.
		Window window = mDialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams wlp = window.getAttributes();
			// MATCH_PARENT so the sheet spans the screen width rather than wrapping its rows.
			wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(wlp);
		}
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public void close() {
		dismiss();
	}
}
