/*
 * Shows a padded, centered text on a GradientDrawable that is also the view's background.
 * setTipsType recolors that drawable by type, and setBgColor sets any color on it.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivex.utils.Utils;

/**
 * 顶部提示条：一行文字，按类型换底色（0 普通，1 警告，2 成功）
 */
public class TipsView extends LinearLayout {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_WARNING = 1;
	public static final int TYPE_SUCCESS = 2;

	private final TextView mText;
	/**
	 * Kept as a field so the type and color setters can recolor the background in place.
	 */
	private final GradientDrawable mBg = new GradientDrawable();

	public TipsView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = Utils.getRealPixel2(24);
		setPadding(pad, pad, pad, pad);
		mBg.setColor(0xe6333333);
		setBackground(mBg);
		mText = new TextView(context);
		mText.setTextColor(Color.WHITE);
		mText.setGravity(Gravity.CENTER);
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTipsText(String text) {
		mText.setText(text);
	}

	public void setTipsType(int type) {
		switch (type) {
			case TYPE_WARNING:
				mBg.setColor(0xe6e5543d);
				break;
			case TYPE_SUCCESS:
				mBg.setColor(0xe633a853);
				break;
			// Unknown types fall back to the same semi-transparent dark gray as TYPE_NORMAL.
			default:
				mBg.setColor(0xe6333333);
				break;
		}
	}

	/**
	 * This color lasts until the next setTipsType call.
	 */
	public void setBgColor(int color) {
		mBg.setColor(color);
	}
}
