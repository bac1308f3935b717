/*
 * Draws the list item for choosing no film template: a rounded panel holding an icon near the top
 * and a small white label at the bottom. Selection only swaps the icon drawable, and the item
 * ignores its data and clicks.
 */
package cn.garmevio.video.film;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.RoundRectDrawable;

class NoneFilmItem extends BaseItem
{
	private final ImageView imageView;
	
	public NoneFilmItem(@NonNull Context context)
	{
		super(context);
		
		FrameLayout bg = new FrameLayout(getContext());
		// The background fills the item.
		addView(bg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		bg.setBackground(new RoundRectDrawable(0x14FFFFFF, FilmConstants.CORNER_RADIUS));
		
		imageView = new ImageView(context);
		FrameLayout.LayoutParams image = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		// The top margin is scaled like the item size, so the icon keeps its place on any screen.
		image.topMargin = ScreenUtils2.scaleSize(26);
		imageView.setImageResource(R.drawable.video_film_template_none);
		bg.addView(imageView, image);
		
		TextView textView = new TextView(getContext());
		textView.setText(R.string.video_film_none);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		textView.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams text = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// The label sits 12 scaled units above the bottom edge, below the icon.
		text.bottomMargin = ScreenUtils2.scaleSize(12);
		bg.addView(textView, text);
	}
	
	/**
	 * Left empty: the item shows the same content for any data or index.
	 */
	@Override
	public void setData(AbsAdapter.ItemInfo info, int index)
	{
	
	}
	
	@Override
	public void onClicked()
	{
	
	}
	
	@Override
	public void onSelected()
	{
		// The selected and unselected states differ only by this drawable.
		imageView.setImageResource(R.drawable.video_film_template_selected);
	}
	
	@Override
	public void onUnselected()
	{
		// Restores the drawable set in the constructor.
		imageView.setImageResource(R.drawable.video_film_template_none);
	}
}
