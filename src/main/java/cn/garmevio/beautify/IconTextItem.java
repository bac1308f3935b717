/*
 * A selectable list item that shows an icon and an optional text label, laid out horizontally or
 * vertically and centred in the item. Callers fill the public fields and then call buildLayout to
 * create the views. showNormal and showSelected then swap the icon, text colour and backgrounds
 * for that state. Icon and background values may be a drawable resource id (Integer) or an image
 * file path (String), and applyBackground handles both.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.tsv100.SimpleBtnList100;

public class IconTextItem extends SimpleBtnList100.Item
{
	public Object normalIcon, normalBg;
	public Object selectedIcon, selectedBg;
	public int normalBgRes, selectedBgRes; // 背景为程序内部资源
	public int textSize, textColor;
	public String text, hint;
	public int minWidth, minHeight;
	public int paddingLeft, paddingRight, paddingTop;
	/**
	 * Space between icon and label, applied only when both the normal and the selected icon are
	 * set.
	 */
	public int textGap = ScreenUtils.scaleSize(10);
	public boolean vertical; // icon和文字是垂直还是水平排列，默认水平
	public Object extraData; // 扩展数据，任意类型的自定义数据，可以不指定
	public int normalBgColor, selectedBgColor;
	public int order;
	public int selectedTextColor;
	public int state = 0;
	public boolean showLabel = false;
	public boolean boldText = false;

	protected ImageView icon;
	protected TextView label;
	private LinearLayout contentLayout;

	public IconTextItem(Context context)
	{
		super(context);
	}

	/**
	 * icon, label and contentLayout stay null until this runs; the show methods skip null views,
	 * so calling them earlier changes only the item's own background.
	 */
	public void buildLayout()
	{
		setMinimumWidth(minWidth);
		setMinimumHeight(minHeight);
		// Bottom padding is set to zero; only left, top and right come from the fields.
		setPadding(paddingLeft, paddingTop, paddingRight, 0);
		if(normalBgColor != 0) setBackgroundColor(normalBgColor);

		contentLayout = new LinearLayout(getContext());
		if(vertical) contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
		);
		flp.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(flp);
		addView(contentLayout);

		icon = new ImageView(getContext());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
		);
		icon.setLayoutParams(llp);
		contentLayout.addView(icon);

		label = new TextView(getContext());
		// The label is built even when hidden, so the show methods can still set its colour.
		if(!showLabel) label.setVisibility(GONE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		label.setText(text);
		if(boldText) label.getPaint().setFakeBoldText(true);

		llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
		);
		if(normalIcon != null && selectedIcon != null)
		{
			if(vertical) llp.topMargin = textGap;
			else llp.leftMargin = textGap;
		}
		label.setLayoutParams(llp);
		contentLayout.addView(label);
	}

	@Override
	public void showNormal(int stateId)
	{
		super.showNormal(stateId);
		applyBackground(icon, normalIcon);
		if(label != null) label.setTextColor(textColor);
		// normalBgRes autoboxes to Integer and is used as a resource id; a value of 0 clears the
		// content layout's background.
		applyBackground(contentLayout, normalBgRes);
		// A non-zero colour takes priority over the normalBg image.
		if(normalBgColor != 0) setBackgroundColor(normalBgColor);
		else applyBackground(this, normalBg);
	}

	/**
	 * Integer values go to setBackgroundResource and String values are decoded as file paths;
	 * other types, a null view or a null value are ignored.
	 */
	protected void applyBackground(View view, Object bg)
	{
		if(view != null && bg != null)
		{
			if(bg instanceof Integer)
			{
				view.setBackgroundResource((Integer)bg);
			}
			else if(bg instanceof String)
			{
				Bitmap bitmap = BitmapFactory.decodeFile((String)bg);
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	@Override
	public void showSelected(int stateId)
	{
		super.showSelected(stateId);
		applyBackground(icon, selectedIcon);
		if(label != null) label.setTextColor(selectedTextColor);
		applyBackground(contentLayout, selectedBgRes);
		if(selectedBgColor != 0) setBackgroundColor(selectedBgColor);
		else applyBackground(this, selectedBg);
	}

}
