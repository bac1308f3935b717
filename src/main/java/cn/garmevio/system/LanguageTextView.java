/*
 * Text view that remembers a string resource id and sets its text from it again whenever the view
 * is attached or its saved state is restored, so restored state never keeps older text.
 */
package cn.garmevio.system;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LanguageTextView extends androidx.appcompat.widget.AppCompatTextView
{
	int textRes;

	public LanguageTextView(Context context)
	{
		this(context, null);
	}

	public LanguageTextView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LanguageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

	}


	public void setTextRes(int textRes)
	{
		this.textRes = textRes;
		// Zero, which is the default, or a negative id leaves the current text as it is.
		if(textRes > 0)
		{
			setText(textRes);
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		setTextRes(textRes);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		super.onRestoreInstanceState(state);

		setTextRes(textRes);
	}
}
