/*
 * Measures a SurfaceView to the largest size that keeps the video's aspect ratio inside the
 * parent's bounds. Until setVideoSize supplies a size, it falls back to normal measuring.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class VideoSurface extends SurfaceView
{
	private int videoWidth, videoHeight;

	public VideoSurface(Context context)
	{
		super(context);
	}

	public VideoSurface(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Only stores the size; it takes effect on the next measure pass.
	 */
	public void setVideoSize(int width, int height)
	{
		this.videoWidth = width;
		this.videoHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Before setVideoSize both values are 0, and 0/0 gives NaN, which fails the check below,
		// so the default measuring is used.
		float ratio = videoWidth * 1.0f / videoHeight;

		if (ratio > 0)
		{
			int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			int realWidth, realHeight;
			// A video wider than the space fills its width: 1920×1080 (1.78) in 1080×1920 gives
			// 1080×607; otherwise it fills the height and the width follows.
			if (ratio > parentWidth * 1.0f / parentHeight)
			{
				realWidth = parentWidth;
				realHeight = (int) (parentWidth * 1.0f / ratio);
			}
			else
			{
				realHeight = parentHeight;
				realWidth = (int) (parentHeight * ratio);
			}
			this.setMeasuredDimension(realWidth, realHeight);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
