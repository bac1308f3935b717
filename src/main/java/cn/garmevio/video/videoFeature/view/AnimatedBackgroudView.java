/*
 * Draws one faint rounded rectangle, rounded only at the top-left and top-right corners and
 * toPixel(216) wide, as tall as the view and shifted sideways by the total of all scroll calls.
 */
package cn.garmevio.video.videoFeature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils;

import com.velrivex.common.imagetag.widget.RoundRectDrawable;

public class AnimatedBackgroudView extends View
{
	private RoundRectDrawable background;

	private int scrollOffset;

	public AnimatedBackgroudView(Context context)
	{
		super(context);
		background = new RoundRectDrawable(0x05FFFFFF, ScreenUtils.toPixel(12), ScreenUtils.toPixel(12), 0, 0);
	}

	public void scroll(int dis)
	{
		// Offsets add up, so callers pass each scroll delta, not an absolute position.
		scrollOffset += dis;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		background.setBounds(0, 0, ScreenUtils.toPixel(216), getHeight());
		canvas.translate(scrollOffset, 0);
		background.draw(canvas);
	}
}
