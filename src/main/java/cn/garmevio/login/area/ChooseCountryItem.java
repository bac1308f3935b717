/*
 * Builds a two-row list entry for picking a country calling code. The upper row is a
 * RelativeLayout holding a hint text that sits at its bottom edge, between a top and a bottom
 * divider. The lower row is a FrameLayout with the name text on the left, the code text on the
 * right and a divider along its bottom. The dark flag passed to the constructor picks colors, text
 * sizes and indents, and hides both upper dividers. It is read only while the views are built, so
 * callers change the entry afterwards through the public view fields.
 */
package cn.garmevio.login.area;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

public class ChooseCountryItem extends LinearLayout
{
	public RelativeLayout container;
	public TextView nameText;
	public TextView codeText;
	public TextView hintText;
	public FrameLayout contentFrame;
	public View contentDivider;
	public View topDivider;
	public View bottomDivider;
	private Context context;
	/**
	 * Set once by the constructor and read only in initViews.
	 */
	private boolean dark;

	public ChooseCountryItem(Context context, boolean t)
	{
		super(context);
		this.context = context;
		this.dark = t;
		setOrientation(LinearLayout.VERTICAL);
		// Must run after dark is assigned, because every styling branch in initViews reads it.
		initViews();
	}

	private void initViews()
	{
		// Divider heights are raw 1-pixel values, while the other sizes go through
		// ScreenUtils.scale.
		int topDividerHeight = 1;
		int bottomDividerHeight = 1;
		int textHeight = ScreenUtils.scale(80);
		int codeTextHeight = ScreenUtils.scale(100);
		int codeTextMarginRight = ScreenUtils.scale(56);
		int hintMarginLeft = ScreenUtils.scale(32);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				textHeight);
		// Both rows get weight 1 over fixed base heights of 80 and 100 scaled units. Any extra
		// height the parent gives is split evenly, so 20 spare pixels would add 10 to each row.
		lp.weight = 1;
		container = new RelativeLayout(context);
		{
			container.setPadding(0, 0, ScreenUtils.scale(12), 0);
		}
		addView(container, lp);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				topDividerHeight);
		// Pins this divider to the top edge; the bottom divider uses ALIGN_PARENT_BOTTOM, so both
		// stay at the edges whatever the row height.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topDivider = new View(context);
		container.addView(topDivider, lp2);
		topDivider.setBackgroundColor(0xff333333);
		if (dark)
		{
			topDivider.setVisibility(GONE);
		}
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp3.leftMargin = hintMarginLeft;
		// The hint fills the row except for its left indent and a small bottom margin. With bottom
		// gravity its text settles just above the bottom divider.
		lp3.bottomMargin = ScreenUtils.scale(2);

		hintText = new TextView(context);
		{
			hintText.setPadding(0, ScreenUtils.scale(5), 0, ScreenUtils.scale(5));
		}
		container.addView(hintText, lp3);
		hintText.setGravity(Gravity.BOTTOM);

		if (dark)
		{
			hintText.setTextColor(0xff333333);
			hintText.setTextSize(14);
		}
		else
		{
			hintText.setTextColor(0x7fffffff);
			hintText.setTextSize(10);
		}
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				bottomDividerHeight);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		bottomDivider = new View(context);
		container.addView(bottomDivider, lp4);
		bottomDivider.setBackgroundColor(0xff333333);
		if (dark)
		{
			bottomDivider.setVisibility(GONE);
		}
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				codeTextHeight);
		lp5.weight = 1;
		lp5.gravity = Gravity.CENTER_VERTICAL;
		contentFrame = new FrameLayout(context);
		addView(contentFrame, lp5);
		// The indent moves the name text and the content divider together, since both are children
		// of this frame: 32 scaled units when dark, 78 otherwise.
		if (dark)
			contentFrame.setPadding(ScreenUtils.scale(32), 0, 0, 0);
		else
			contentFrame.setPadding(ScreenUtils.scale(78), 0 ,0 ,0);
		FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				bottomDividerHeight);
		// The divider spans the frame's width inside its left padding, so it starts at the same
		// indent as the name.
		lp6.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		contentDivider = new View(context);
		contentFrame.addView(contentDivider, lp6);
		if (dark)
			contentDivider.setBackgroundColor(0xffe5e5e5);
		else
			contentDivider.setBackgroundColor(0xff333333);
		FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp7.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		nameText = new TextView(context);
		nameText.setSingleLine();
		// A long name is kept to one line and ends with an ellipsis.
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		contentFrame.addView(nameText, lp7);
		if (dark)
		{
			nameText.setTextColor(0xff333333);
			nameText.setTextSize(15);
		}
		else
		{
			nameText.setTextColor(0xffffffff);
			nameText.setTextSize(12);
		}
		FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp8.rightMargin = codeTextMarginRight;
		// The right margin keeps the code text away from the row's right edge.
		lp8.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		codeText = new TextView(context);
		contentFrame.addView(codeText, lp8);
		if (dark)
		{
			codeText.setTextColor(0xff333333);
			codeText.setTextSize(15);
		}
		else
		{
			codeText.setTextColor(0xffffffff);
			codeText.setTextSize(12);

		}
		// Shown until a caller replaces it through the public codeText field.
		codeText.setText("+86");
	}
}
