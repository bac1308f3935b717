/*
 * Builds one area list row in code as a vertical pair: a header RelativeLayout holding the section
 * letter between two one-pixel lines, then a FrameLayout content row with the name at left, the
 * dial code at right and a one-pixel divider along the bottom. The titleMode flag, fixed at
 * construction, picks one of two colour and text-size sets and hides both header lines. Children
 * are public fields so AreaListAdapter can cache them in its ViewHolder and toggle them per
 * position.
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

import cn.garmevio.tianutils.ScreenUtils2;

public class AreaItemView extends LinearLayout
{
	private Context context;
	private boolean titleMode;
	public RelativeLayout headerLayout;
	public View topLine;
	public TextView letterText;
	public View bottomLine;
	public FrameLayout contentLayout;
	public View divider;
	public TextView nameText;
	public TextView codeText;

	public AreaItemView(Context context, boolean titleMode)
	{
		super(context);

		this.context = context;
		this.titleMode = titleMode;

		setOrientation(VERTICAL);

		initViews();
	}

	private void initViews()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(80));
		// Both rows have fixed heights of 80 and 100 (scaled by toPx) plus weight 1, so any extra
		// height the parent gives is split evenly between them.
		params.weight = 1;
		headerLayout = new RelativeLayout(context);
		headerLayout.setPadding(0, 0, ScreenUtils2.toPx(12), 0);
		addView(headerLayout, params);

		RelativeLayout.LayoutParams layoutParams;
		// Height 1 is not passed through toPx, so the line stays one physical pixel at any
		// density.
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topLine = new View(context);
		headerLayout.addView(topLine, layoutParams);
		topLine.setBackgroundColor(0xFF333333);
		if(titleMode)
		{
			topLine.setVisibility(GONE);
		}

		RelativeLayout.LayoutParams letterParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		letterParams.leftMargin = ScreenUtils2.toPx(32);
		letterParams.bottomMargin = ScreenUtils2.toPx(2);
		letterText = new TextView(context);
		letterText.setPadding(0, ScreenUtils2.toPx(5), 0, ScreenUtils2.toPx(5));
		headerLayout.addView(letterText, letterParams);
		// The letter view fills the header and sits at its bottom, 32 in from the left and 2 up
		// from the bottom line.
		letterText.setGravity(Gravity.BOTTOM);
		if(titleMode)
		{
			letterText.setTextColor(0xFF333333);
			letterText.setTextSize(14);
		}
		else
		{
			letterText.setTextColor(0x7fffffff);
			letterText.setTextSize(10);
		}

		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLine = new View(context);
		headerLayout.addView(bottomLine, layoutParams);
		bottomLine.setBackgroundColor(0xFF333333);
		if(titleMode)
		{
			bottomLine.setVisibility(GONE);
		}


		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(100));
		params.weight = 1;
		params.gravity = Gravity.CENTER_VERTICAL;
		contentLayout = new FrameLayout(context);
		addView(contentLayout, params);
		// Content padding of 32 in titleMode lines names up with the letter's 32 left margin; 78
		// in list mode indents them past it.
		if(titleMode)
		{
			contentLayout.setPadding(ScreenUtils2.toPx(32), 0, 0, 0);
		}
		else
		{
			contentLayout.setPadding(ScreenUtils2.toPx(78), 0, 0, 0);
		}

		// 分割线
		FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dividerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		divider = new View(context);
		// FrameLayout places children inside its padding, so the divider starts at the same left
		// edge as the name.
		contentLayout.addView(divider, dividerParams);
		if(titleMode)
		{
			divider.setBackgroundColor(0xffe5e5e5);
		}
		else
		{
			divider.setBackgroundColor(0xff333333);
		}

		// 名字
		FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		nameText = new TextView(context);
		nameText.setSingleLine();
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		contentLayout.addView(nameText, nameParams);
		if(titleMode)
		{
			nameText.setTextColor(0xff333333);
			nameText.setTextSize(15);
		}
		else
		{
			nameText.setTextColor(0xffffffff);
			nameText.setTextSize(12);
		}

		FrameLayout.LayoutParams codeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		codeParams.rightMargin = ScreenUtils2.toPx(56);
		codeParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		codeText = new TextView(context);
		contentLayout.addView(codeText, codeParams);
		if(titleMode)
		{
			codeText.setTextColor(0xff333333);
			codeText.setTextSize(15);
		}
		else
		{
			codeText.setTextColor(0xffffffff);
			codeText.setTextSize(12);
		}
		// The adapter replaces this text with a plus and the entry's dial code each time it binds
		// the row.
		codeText.setText("+86");
	}
}
