/*
 * Builds a settings row: a dark title on the left and a grey value on the right, both one line and
 * cut with an ellipsis, plus a small tip icon that starts hidden. The row's background turns light
 * grey while pressed and goes transparent again on release.
 */
package cn.garmevio.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class PersonalInfoBtn extends RelativeLayout
{
	TextView infoView;
	TextView titleView;
	ImageView newTipView;

	public PersonalInfoBtn(Context context)
	{
		super(context);
		initViews(context);
	}

	public PersonalInfoBtn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	protected void initViews(Context context)
	{
		// The value is pinned to the right edge and centred vertically, with a 34-unit right
		// margin converted to pixels by ScreenUtils2.getRealPixel.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = ScreenUtils2.getRealPixel(34);

		infoView = new TextView(context);
		infoView.setSingleLine();
		infoView.setGravity(Gravity.END);
		infoView.setEllipsize(TextUtils.TruncateAt.END);
		addView(infoView, lp);
		infoView.setTextColor(0xff999999);
		// Selectable text lets the user long-press and copy the value shown in the row.
		infoView.setTextIsSelectable(true);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		// A new params object is needed here, because addView keeps a reference to the one given
		// to infoView. Changing that object would move the value view too.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setGravity(Gravity.END);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		addView(titleView, lp);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

		//new image
		newTipView = new ImageView(getContext());
		// Starts GONE, so it takes no room in the layout until something sets it visible.
		newTipView.setVisibility(View.GONE);
		newTipView.setImageResource(R.drawable.beauty_new_tip_icon);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// LEFT_OF is resolved against a sibling in this layout with the id setting_arrow. Without
		// such a child, the rule has nothing to align to.
		lp.addRule(RelativeLayout.LEFT_OF, R.id.setting_arrow);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = ScreenUtils2.getRealPixelHd(30);
		newTipView.setLayoutParams(lp);
		addView(newTipView);
	}

	/**
	 * Only the title's truncation changes; the value keeps its end ellipsis from initViews.
	 */
	public void setEllipsize(TextUtils.TruncateAt where)
	{
		titleView.setEllipsize(where);
	}

	public void setInfo(String info)
	{
		infoView.setText(info);
	}

	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		if(pressed)
		{
			setBackgroundColor(0xfff5f5f5);
		}
		else
		{
			// A color of 0 is fully transparent, so the row shows whatever lies behind it.
			setBackgroundColor(0);
		}
	}

	public void setText(String title)
	{
		// A null title is ignored and the previous text stays; an empty string still clears the
		// title.
		if(title != null)
		{
			titleView.setText(title);
		}
	}
}
