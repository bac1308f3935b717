/*
 * Shows the "none" choice in the music-suit list: a fixed icon with a fixed label under it. The
 * selection callbacks only swap the icon between its selected and unselected drawables. The app
 * identifier given to the constructor picks between two pairs of drawables, one pair for a single
 * specific identifier value and the other for every other value.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.previewedit.adapter.AbsBaseItem;

import shared.res.drawable.DrawableIds;

@SuppressLint("ViewConstructor")
public class MusicSuitOriginalItem extends AbsBaseItem<ItemSize>
{
	ImageView	icon;

	/**
	 * Checked with equals in the constructor and in both selection callbacks, so it must not be
	 * null.
	 */
	String interphotoApp;

	public MusicSuitOriginalItem(@NonNull Context context, ItemSize object, String interphotoApp)
	{
		super(context, object);
		this.interphotoApp = interphotoApp;

		icon = new AppCompatImageView(context);
		if (interphotoApp.equals("interphoto_app_android"))
		{
			icon.setImageResource(DrawableIds.ic_musicsuit_original_unselect_intetphoto);
		}
		else
		{
			icon.setImageResource(DrawableIds.ic_musicsuit_original_unselect);
		}

		FrameLayout.LayoutParams params;
		params = new FrameLayout.LayoutParams(object.logoWidth, object.logoHeight);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		addView(icon, params);

		AppCompatTextView nameText = new AppCompatTextView(context);
		nameText.setTextColor(Color.parseColor("#66ffffff"));
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		nameText.setGravity(Gravity.CENTER);
		nameText.setText("无");
		params = new FrameLayout.LayoutParams(object.logoWidth, object.textHeight);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// A top margin equal to the logo height places the label directly below the icon, inside
		// the textHeight row.
		params.topMargin = object.logoHeight;
		addView(nameText, params);
	}

	@Override
	public void setData(AbsAdapter.ItemInfo data, int pos)
	{

	}

	@Override
	public void onClicked()
	{

	}

	@Override
	public void onUnselected()
	{
		if (interphotoApp.equals("interphoto_app_android"))
		{
			icon.setImageResource(DrawableIds.ic_musicsuit_original_unselect_intetphoto);
		}
		else
		{
			icon.setImageResource(DrawableIds.ic_musicsuit_original_unselect);
		}
	}

	@Override
	public void onSelected()
	{
		if (interphotoApp.equals("interphoto_app_android"))
		{
			icon.setImageResource(DrawableIds.ic_musicsuit_original_select_interphoto);
		}
		else
		{
			icon.setImageResource(DrawableIds.ic_musicsuit_original_select);
		}
	}
}
