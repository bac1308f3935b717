/*
 * Builds a tab from an icon and a single-line text label, placed side by side or stacked, and
 * swaps the label color and icon when the selection flag changes. The constructor lays out the
 * views once. setIcons, setText and the color setters configure the tab, and setSelected applies
 * the selected or normal look. The display methods read the color fields only when they run, so a
 * color set later shows only after the next setSelected call.
 */
package cn.garmevio.setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class SettingTabView extends FrameLayout
{
	private TextView label;
	private ImageView icon;
	/**
	 * Gap in pixels between icon and label: a left margin in horizontal mode, a top margin in
	 * vertical mode.
	 */
	private int spacing = 0;
	/**
	 * Zero means no icon has been set; in that case the display methods leave the image unchanged.
	 */
	private int normalIconRes;
	private int selectedIconRes;
	private int textOutColor = 0xFFC1C6CB;
	private int textOverColor = 0xFF000000;
	/**
	 * Holds the state last passed to setSelected, so setIcons can pick the matching icon.
	 */
	private boolean selected = false;

	public SettingTabView(@NonNull Context context, int spacing, boolean horizontal)
	{
		super(context);
		this.spacing = spacing;
		buildLayout(context, horizontal);
	}

	/**
	 * The label is added after the icon, so the icon comes first: on the left when horizontal, on
	 * top when vertical. Centered gravity keeps the pair in the middle of the frame.
	 */
	private void buildLayout(Context context, boolean horizontal)
	{
		LinearLayout layout = new LinearLayout(getContext());
		if (horizontal)
		{
			layout.setOrientation(LinearLayout.HORIZONTAL);
		}
		else
		{
			layout.setOrientation(LinearLayout.VERTICAL);
		}
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(layout);

		icon = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		icon.setLayoutParams(params);
		layout.addView(icon);

		{
			label = new TextView(context);
			label.setSingleLine(true);
			// Starting color until the first setSelected call; textOutColor is not applied before
			// then.
			label.setTextColor(0xCC000000);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (horizontal)
			{
				params.leftMargin = spacing;
			}
			else
			{
				params.topMargin = spacing;
			}
			label.setLayoutParams(params);
			layout.addView(label);
		}
	}

	protected void showNormalState()
	{
		label.setTextColor(textOutColor);
		if(normalIconRes != 0)
		{
			icon.setImageResource(normalIconRes);
		}
	}

	public void setIcons(int normal, int selected)
	{
		normalIconRes = normal;
		selectedIconRes = selected;
		// Applies an icon at once, chosen by the current flag, so icons can be set before or after
		// setSelected.
		icon.setImageResource(this.selected ? selectedIconRes : normalIconRes);
	}

	protected void showSelectedState()
	{
		label.setTextColor(textOverColor);
		if(normalIconRes != 0)
		{
			icon.setImageResource(selectedIconRes);
		}
	}

	public boolean getSelected()
	{
		return selected;
	}

	@Override
	public void setSelected(boolean selected)
	{
		// Calling super keeps the framework's selected state in step with the local flag.
		super.setSelected(selected);
		this.selected = selected;
		if(selected)
		{
			showSelectedState();
		}
		else
		{
			showNormalState();
		}
	}

	public void setText(int strRes)
	{
		label.setText(strRes);
	}

	public void setText(String txt)
	{
		label.setText(txt);
	}

	public void setTextOutColor(int textOutColor)
	{
		this.textOutColor = textOutColor;
	}


	public void setTextOverColor(int textOverColor)
	{
		this.textOverColor = textOverColor;
	}

	public void setTextSize(int size)
	{
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
}
