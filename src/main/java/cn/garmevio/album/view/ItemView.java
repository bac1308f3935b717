/*
 * Builds a horizontal legend row: a small square dot followed by grey label text, both vertically
 * centred. The dot has no background of its own. Callers set its colour through the public dot
 * field and the text through label, as the cache page does for its used and free rows.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

/**
 * 缓存信息展示view
 */
public class ItemView extends LinearLayout {
	public View dot;
	public TextView label;

	public ItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);
		dot = new View(getContext());
		LayoutParams params = new LayoutParams(ScreenUtils.scale(6), ScreenUtils.scale(6));
		params.gravity = Gravity.CENTER_VERTICAL;
		addView(dot, params);

		label = new TextView(getContext());
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		label.setTextColor(0xffaaaaaa);
		label.setIncludeFontPadding(false);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtils.scale(10);
		params.gravity = Gravity.CENTER_VERTICAL;
		addView(label, params);
	}
}
