/*
 * Builds a button cell: a vertical stack, centred in the frame, with an icon above a 10dp label
 * placed 35dp lower. The icon drawable and the label colour are state lists built by
 * StateResUtils, and setSelectState sets the selected flag on both views, so both lists switch
 * together.
 */
package cn.garmevio.video.snippet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videosupportlibs.utils.StateResUtils;

public class SnippetCell extends FrameLayout
{
	/**
	 * Kept to create the child views and the state drawable.
	 */
	private Context context;
	private ImageView icon;
	private TextView nameView;

	public SnippetCell(@NonNull Context context)
	{
		super(context);
		this.context = context;
		initLayout();
	}

	private void initLayout()
	{
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fp.gravity = Gravity.CENTER;
		container.setLayoutParams(fp);
		addView(container);

		icon = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		icon.setLayoutParams(lp);
		container.addView(icon);

		nameView = new TextView(context);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = ScreenUtils.dp(35);
		nameView.setLayoutParams(lp);
		container.addView(nameView);
	}

	public ImageView getIcon()
	{
		return icon;
	}

	public TextView getNameView()
	{
		return nameView;
	}

	public void setFeatureName(String name){
		nameView.setText(name);
	}

	/**
	 * The first resource shows normally and the second while the icon is selected.
	 */
	public void setIconRes(int normal, int selected){
		StateListDrawable dr = StateResUtils.createDrawable(context, normal, selected);
		icon.setImageDrawable(dr);
	}

	public void setSelectState(boolean selected){
		icon.setSelected(selected);
		nameView.setSelected(selected);
	}
	/**
	 * The label shows the second colour while selected and the first otherwise.
	 */
	public void setTextColor(int nameNormalColor, int nameSelectedColor)
	{
		ColorStateList colorStateList = StateResUtils.createColor(nameNormalColor, nameSelectedColor);
		nameView.setTextColor(colorStateList);
	}
}
