/*
 * Makes the rounded image view square by measuring it with the width from the width spec on both
 * sides, and lets the inherited measurement decide whenever that width is zero.
 */
package cn.garmevio.video.draft.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrivex.common.creationpage.util.RoundImageView;

public class SquareRoundImageView extends RoundImageView
{

	public SquareRoundImageView(Context context)
	{
		super(context);
	}

	public SquareRoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SquareRoundImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// The spec's mode is not checked, so an AT_MOST width is also used as the side; only a
		// size of 0 falls back, since using it would give a 0x0 view.
		if(w > 0)
		{
			setMeasuredDimension(w, w);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
