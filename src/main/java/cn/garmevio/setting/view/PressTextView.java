/*
 * A language-aware text view that fills its background with overColor while pressed and clears it
 * when released. overColor starts at 0, which is transparent, so the press shows no change until
 * setOverColor is called.
 */
package cn.garmevio.setting.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.garmevio.system.LanguageTextView;

public class PressTextView extends LanguageTextView
{
	private int overColor;
	public PressTextView(Context context)
	{
		super(context);
	}

	public PressTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOutColor(int outColor) {
	}

	public void setOverColor(int overColor) {
		this.overColor = overColor;
	}

	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		if(pressed)
		{
			setBackgroundColor(overColor);
		}
		else
		{
			setBackgroundColor(0);
		}
	}
}
