/*
 * Keeps a CircularProgressDrawable's animation in step with the view's visibility, starting it
 * when the view is shown and stopping it when it is hidden.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class LoadingCircleView extends AppCompatImageView
{
	public LoadingCircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		// Only a CircularProgressDrawable set as the image is driven; any other drawable, or none,
		// is left alone. GONE and INVISIBLE both stop it, and the isRunning checks avoid
		// restarting a running animation.
		Drawable drawable = super.getDrawable();
		if(drawable instanceof CircularProgressDrawable)
		{
			CircularProgressDrawable drawable1 = (CircularProgressDrawable) drawable;
			if(visibility == VISIBLE)
			{
				if(!drawable1.isRunning())
				{
					drawable1.start();
				}
			}
			else
			{
				if(drawable1.isRunning())
				{
					drawable1.stop();
				}
			}
		}
	}
}
