/*
 * A VideoView that measures itself to cover the offered box while keeping the aspect ratio given
 * to setRatio, which BootPageView sets when the video is prepared. Until a positive ratio is set,
 * it takes the offered sizes unchanged.
 */
package cn.garmevio.bootimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class BootVideoView extends VideoView
{
	//fields
	private int ratioWidth;
	private int ratioHeight;

	//construction
	public BootVideoView(Context context) {
		super(context);
	}
	public BootVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//interfaces
	public void setRatio(int width, int height) {
		this.ratioWidth = width;
		this.ratioHeight = height;
		requestLayout();
	}
	public int getRatioHeight() {
		return this.ratioHeight;
	}
	public int getRatioWidth() {
		return this.ratioWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Spec modes are ignored and only the sizes are used. An offered 1080x1500 with a
		// 1920x1080 ratio gives h=607, then h=1500 and w=2666, so the view overflows its box.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		if(this.ratioWidth > 0 && this.ratioHeight > 0) {
			int w = width;
			int h = this.ratioHeight * width / this.ratioWidth;
			if(h < height) {
				h = height;
				w = this.ratioWidth * height / this.ratioHeight;
			}
			width = w;
			height = h;
		}
		setMeasuredDimension(width, height);
	}

}
