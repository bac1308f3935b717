/*
 * Builds a fixed vertical item: an icon drawable centred above a small, translucent text label.
 * Both come from resource ids given to the constructor and are set once in initViews, with no way
 * to change them afterwards.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.ScaleUtils;

@SuppressLint("ViewConstructor")
public class IconTextItemView extends LinearLayout
{
	private int iconRes;
	private int labelRes;
	private ImageView icon;
	private TextView label;
	/**
	 * Scratch layout params, replaced with a new object for each child before it is added.
	 */
	private LinearLayout.LayoutParams params;

	public IconTextItemView(Context context, int icon, int label)
	{
		super(context);
		this.iconRes = icon;
		this.labelRes = label;
		initViews();
	}

	private void initViews()
	{
		setOrientation(LinearLayout.VERTICAL);

		// icons
		{
			icon = new ImageView(getContext());
			icon.setImageResource(iconRes);
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			this.addView(icon, params);
		}

		// label
		{
			label = new TextView(getContext());
			label.setText(labelRes);
			// An alpha of 0x99 makes the label about 60% opaque white.
			label.setTextColor(0x99ffffff);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Gap above the label, scaled from a 1280-high design.
			params.topMargin = ScaleUtils.scaleToHeight1280(16);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			this.addView(label, params);
		}
	}
}
