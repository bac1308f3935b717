/*
 * A selectable item showing an icon above an optional caption, with a small badge image pinned to
 * the top-right corner of that icon-and-caption block. The constructor builds the whole view tree
 * once through buildLayout, and every setter afterwards changes those child views in place.
 * Selection drives appearance: setSelected forwards to applyStateColors, which swaps the icon
 * between the normal and selected resources and recolors the caption from the stored text colors.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class IconTextItemView extends RelativeLayout
{
	protected int normalIconRes;
	protected int selectedIconRes;
	/**
	 * -1 as an ARGB int is 0xffffffff, opaque white, the same color the caption is given in
	 * buildLayout.
	 */
	protected int normalTextColor = -1;
	protected int selectedTextColor = -1;
	protected int badgeResource = R.drawable.frame_red_tip;
	/**
	 * Holds the last value passed to setBadgeVisible; the badge view itself is created GONE
	 * whatever this says.
	 */
	protected boolean badgeShown = true;
	protected ImageView iconView;
	protected TextView textView;
	protected ImageView badgeView;

	public IconTextItemView(Context context, int normalIcon, int selectedIcon)
	{
		super(context);
		this.normalIconRes = normalIcon;
		this.selectedIconRes = selectedIcon;
		buildLayout(normalIcon);
	}

	public void setTextSingleLine(){
		textView.setSingleLine();
	}

	public void setTextRes(int id){
		// The caption is created GONE, so setting its text is also what makes it appear.
		this.textView.setVisibility(VISIBLE);
		this.textView.setText(id);
	}

	public void setIcons(int normalIcon, int selectedIcon){
		this.normalIconRes = normalIcon;
		this.selectedIconRes = selectedIcon;
		this.iconView.setImageResource(normalIcon);
	}

	public void setText(String text)
	{
		this.textView.setVisibility(VISIBLE);
		this.textView.setText(text);
	}

	public void setBadgeVisible(boolean visible)
	{
		// The flag is stored even when hiding; showing also reloads badgeResource into the image.
		badgeShown = visible;
		if(!visible || this.badgeView == null)
		{
			if(this.badgeView != null)
			{
				this.badgeView.setVisibility(GONE);
				return;
			}
			return;
		}
		this.badgeView.setVisibility(VISIBLE);
		this.badgeView.setImageResource(this.badgeResource);
	}

	protected void buildLayout(int icon)
	{
		LinearLayout.LayoutParams imgL;
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		// This id is the anchor that the badge's ABOVE and RIGHT_OF rules refer to, so the badge
		// placement depends on it.
		contentLayout.setId(R.id.beautify_img);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(contentParams);
		addView(contentLayout);

		this.iconView = new ImageView(getContext());
		this.iconView.setScaleType(ImageView.ScaleType.CENTER);
		this.iconView.setImageResource(icon);
		imgL = new LinearLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		iconView.setLayoutParams(imgL);

		contentLayout.addView(this.iconView);
		this.textView = new TextView(getContext());
		// Hidden until setText or setTextRes is called, so an icon-only item takes no caption
		// space.
		this.textView.setVisibility(GONE);
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		this.textView.setTextColor(0xffffffff);
		imgL = new LinearLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		// The gap between icon and caption is a scaled 15; setTextMargin can later replace it.
		imgL.topMargin = ScreenUtils2.scaleSize(15);
		this.textView.setLayoutParams(imgL);

		contentLayout.addView(this.textView);
		// Badge placed above and to the right of the content block
		this.badgeView = new ImageView(getContext());
		this.badgeView.setVisibility(GONE);
		this.badgeView.setImageResource(this.badgeResource);
		RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		badgeParams.addRule(RelativeLayout.ABOVE, R.id.beautify_img);
		badgeParams.addRule(RelativeLayout.RIGHT_OF, R.id.beautify_img);
		// The negative bottom margin pulls the badge down by a scaled 6 so it overlaps the top
		// edge of the content block instead of sitting wholly above it.
		badgeParams.bottomMargin = -ScreenUtils2.scaleOffset(6);
		badgeParams.leftMargin = badgeParams.topMargin;
		badgeView.setLayoutParams(badgeParams);
		addView(this.badgeView);

	}

	public void setTextColors(int defaultColor, int selectedColor)
	{
		this.normalTextColor = defaultColor;
		this.selectedTextColor = selectedColor;
		// Re-applies the current state so the new colors show at once rather than at the next
		// selection change.
		setSelected(isSelected());
	}

	/**
	 * Both branches only pick an icon resource and a color; the single setTextColor call then
	 * applies whichever color was chosen.
	 */
	public void applyStateColors(boolean selected)
	{
		TextView textView;
		int textColor;
		if(selected)
		{
			this.iconView.setImageResource(this.selectedIconRes);
			textView = this.textView;
			textColor = this.selectedTextColor;
		}
		else
		{
			this.iconView.setImageResource(this.normalIconRes);
			textView = this.textView;
			textColor = this.normalTextColor;
		}
		textView.setTextColor(textColor);
	}

	public TextView getTextView(){
		return textView;
	}

	public void setNewLeftMargin(int margin){
		// LayoutParams here is the RelativeLayout nested class this subclass inherits; the params
		// are changed in place, so requestLayout is what makes the new margin take effect.
		RelativeLayout.LayoutParams params = (LayoutParams) badgeView.getLayoutParams();
		params.leftMargin = margin;
		badgeView.requestLayout();
	}

	@Override
	public void setSelected(boolean selected)
	{
		// Setting the base state first means isSelected() already reports the new value while
		// colors are applied.
		super.setSelected(selected);
		applyStateColors(selected);
	}

	public void setTextMargin(int margin){
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
		// The value goes through scaleMargin, so callers pass an unscaled size; setting the params
		// again triggers a new layout.
		layoutParams.topMargin = ScreenUtils2.scaleMargin(margin);
		textView.setLayoutParams(layoutParams);
	}

	public void setTextSize(int size){
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
}
