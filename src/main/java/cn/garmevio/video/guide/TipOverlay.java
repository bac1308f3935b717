/*
 * Guide overlay. With a touch rect, the background is a TouchRectDrawable built from it and the
 * tip strip sits above the rect. Without one, the background is translucent black with alpha 0xCC
 * and the strip stays at the top. The strip holds a tip text of at most two lines and three icons
 * laid out left to right.
 */
package cn.garmevio.video.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.view.TouchRectDrawable;

class TipOverlay extends FrameLayout
{
	public TipOverlay(Context context, final RectF touchRect)
	{
		super(context);
		if (touchRect != null)
		{
			TouchRectDrawable touchDrawable = new TouchRectDrawable(touchRect);
			// Bounds come from the screen size in ScreenUtils2, not from this view's own size.
			touchDrawable.setBounds(0, 0, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight);
			setBackground(touchDrawable);
		} else
		{
			setBackgroundColor(0xCC000000);
		}

		LinearLayout container = new LinearLayout(getContext());
		container.setBackgroundResource(R.drawable.video_beautify_tip_bg);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerParams.leftMargin = ScreenUtils2.toPx(23);
		if (touchRect != null)
		{
			// Places the strip above the rect: a rect top of 1200 px with toPxVertical(214) at 300
			// gives a top margin of 900.
			containerParams.topMargin = (int) (touchRect.top - ScreenUtils2.toPxVertical(214));
		}
		container.setLayoutParams(containerParams);
		addView(container, containerParams);

		TextView hTitle = new TextView(getContext())
		{
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				int height = getMeasuredHeight();
				// Centres the title vertically in a band of toPx(170): a 60 px text in a 170 px
				// band gets a margin of 55, and text taller than the band gets 0.
				int topMargin = (ScreenUtils2.toPx(170) - height) / 2;
				if (topMargin < 0)
				{
					topMargin = 0;
				}
				ViewGroup.LayoutParams params = getLayoutParams();
				// Only LinearLayout params carry the margin used here; any other params are left
				// unchanged.
				if (params instanceof LinearLayout.LayoutParams)
				{
					((LinearLayout.LayoutParams) params).topMargin = topMargin;
				}
			}
		};
		hTitle.setMaxWidth(ScreenUtils2.toPx(540));
		hTitle.setText(R.string.video_advance_tip);
		hTitle.setGravity(Gravity.LEFT);
		hTitle.setTextColor(Color.WHITE);
		hTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// The title wraps to at most two lines within toPx(540) and ends with an ellipsis when
		// cut.
		hTitle.setMaxLines(2);
		hTitle.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		hTitle.setLayoutParams(titleParams);
		container.addView(hTitle);

		ImageView framesIcon = new ImageView(getContext());
		framesIcon.setImageResource(R.drawable.video_beautify_tip_frames);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Each icon gets its own params: all share a toPx(54) top margin, with left gaps of 98, 69
		// and 64 before the three icons.
		iconParams.leftMargin = ScreenUtils2.toPx(98);
		iconParams.topMargin = ScreenUtils2.toPx(54);
		framesIcon.setLayoutParams(iconParams);
		container.addView(framesIcon);

		ImageView clipIcon = new ImageView(getContext());
		clipIcon.setImageResource(R.drawable.video_beautify_tip_clip);
		iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.leftMargin = ScreenUtils2.toPx(69);
		iconParams.topMargin = ScreenUtils2.toPx(54);
		clipIcon.setLayoutParams(iconParams);
		container.addView(clipIcon);

		ImageView crossoverIcon = new ImageView(getContext());
		crossoverIcon.setImageResource(R.drawable.video_beautify_tip_crossover);
		iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.leftMargin = ScreenUtils2.toPx(64);
		iconParams.topMargin = ScreenUtils2.toPx(54);
		crossoverIcon.setLayoutParams(iconParams);
		container.addView(crossoverIcon);
	}
}
