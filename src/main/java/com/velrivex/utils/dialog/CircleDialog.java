/*
 * Builds a confirm dialog entirely in code: a white rounded vertical card holding a title that
 * starts hidden, a message, and a row of two equal-width buttons. setText fills the texts and
 * hides an empty title or cancel button. setListener stores the single listener that the click
 * handlers and the dismiss handler read when each event fires. A button tap calls onCancel or
 * onConfirm and then dismisses the dialog, which in turn triggers onDismiss.
 */
package com.velrivex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivex.utils.Utils;

/**
 * 社区的确认框：可选标题、一段文字、左边取消右边确认两个按钮
 */
public class CircleDialog extends Dialog {

	public interface CircleDialogListener {
		/** 点了右边的确认按钮 */
		void onConfirm(CircleDialog dialog);

		/** 点了左边的取消按钮 */
		default void onCancel(CircleDialog dialog) {
		}

		/** 对话框消失（按钮、返回键或点外面） */
		default void onDismiss() {
		}
	}

	private final TextView mTitle;
	private final TextView mMessage;
	private final TextView mCancel;
	private final TextView mConfirm;
	private CircleDialogListener mListener;

	public CircleDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android rejects window features that are
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(Utils.getRealPixel2(16));
		root.setBackground(bg);
		int pad = Utils.getRealPixel2(40);

		mTitle = new TextView(context);
		mTitle.setTextColor(0xff333333);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(pad, pad, pad, 0);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle);

		mMessage = new TextView(context);
		mMessage.setTextColor(0xff666666);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setPadding(pad, pad, pad, pad);
		root.addView(mMessage);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mCancel = newButton(context, 0xff999999);
		// A skin color of 0 counts as unset, and the button falls back to dark gray 0xff333333.
		mConfirm = newButton(context, Utils.GetSkinColor() != 0 ? Utils.GetSkinColor() : 0xff333333);
		// Zero width with weight 1 on each button splits the row evenly; when the cancel button is
		// GONE, the confirm button takes the whole row.
		buttons.addView(mCancel, new LinearLayout.LayoutParams(0, Utils.getRealPixel2(96), 1));
		buttons.addView(mConfirm, new LinearLayout.LayoutParams(0, Utils.getRealPixel2(96), 1));
		root.addView(buttons);
		setContentView(root);

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancel(CircleDialog.this);
				}
				// Dismissing after the callback means the listener still sees the dialog showing;
				// onDismiss then follows through the dismiss listener.
				dismiss();
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onConfirm(CircleDialog.this);
				}
				dismiss();
			}
		});
		// Also runs when code calls dismiss(), so onDismiss comes after every onConfirm or
		// onCancel.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onDismiss();
				}
			}
		});
	}

	private static TextView newButton(Context context, int color) {
		TextView btn = new TextView(context);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(color);
		return btn;
	}

	/**
	 * @param title   为空时不显示标题
	 * @param message 内容
	 * @param cancel  左按钮文字，为空时不显示
	 * @param confirm 右按钮文字
	 */
	public void setText(String title, String message, String cancel, String confirm) {
		mTitle.setText(title);
		// TextUtils.isEmpty treats null and "" alike, so either one hides the title; the confirm
		// button stays visible whatever its text is.
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		mMessage.setText(message);
		mCancel.setText(cancel);
		mCancel.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
		mConfirm.setText(confirm);
	}

	/** 内容、左按钮、右按钮的文字颜色 */
	public void setTextColors(int messageColor, int cancelColor, int confirmColor) {
		// Overrides the colors set in the constructor, including the skin color on confirm; the
		// title color is left unchanged.
		mMessage.setTextColor(messageColor);
		mCancel.setTextColor(cancelColor);
		mConfirm.setTextColor(confirmColor);
	}

	/**
	 * Only one listener is kept; passing null stops all three callbacks.
	 */
	public void setListener(CircleDialogListener listener) {
		mListener = listener;
	}
}
