/*
 * Builds a horizontal row of a dimmed icon, a title, a custom tapered slider and a percentage
 * label. The inner slider keeps its position both as a pixel x (thumbX) and as a fraction. Touches
 * update both, refresh the outer label and report the clamped fraction to the single listener,
 * while setProgress moves the slider silently. trackPath belongs to the outer class but is created
 * and used only by the slider.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils2;
import com.elnenor.videologlibs.utils.ThemeColors;

/**
 * 音量控制器
 */
@SuppressLint("ViewConstructor")
public class VolumeAdjustSeekBar extends LinearLayout
{

	private ImageView icon;
	private TextView titleText;
	private TextView percentText;
	private SeekBarTrackView slider;
	private LinearLayout.LayoutParams childParams;
	private VolumeAdjustListener listener;
	private Path trackPath;

	/**
	 * titleString and iconRes are resource IDs, passed to setText(int) and setImageResource.
	 */
	public VolumeAdjustSeekBar(Context context, int titleString, int iconRes)
	{
		super(context);
		initDefaults();
		initViews(titleString, iconRes);
	}

	private void initDefaults()
	{

	}

	private void initViews(int titleString, int iconRes)
	{
		setOrientation(HORIZONTAL);
		icon = new ImageView(getContext());
		icon.setAlpha(0.4f);
		icon.setImageResource(iconRes);
		childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		childParams.gravity = Gravity.CENTER_VERTICAL;
		addView(icon, childParams);
		titleText = new TextView(getContext());
		titleText.setText(titleString);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		titleText.setTextColor(0x66FFFFFF);
		childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		childParams.leftMargin = ScreenUtils2.scale(10);
		childParams.rightMargin = ScreenUtils2.scale(30);
		childParams.gravity = Gravity.CENTER_VERTICAL;
		addView(titleText, childParams);
		slider = new SeekBarTrackView(getContext());
		// Zero width with weight 1 gives the slider all the width the other three children leave.
		childParams = new LinearLayout.LayoutParams(0, ScreenUtils2.scale(76));
		childParams.weight = 1;
		childParams.gravity = Gravity.CENTER_VERTICAL;
		addView(slider, childParams);
		percentText = new TextView(getContext());
		percentText.setText("100%");
		percentText.setMinWidth(ScreenUtils2.scale(60));
		percentText.setTextColor(0x66FFFFFF);
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		childParams.leftMargin = ScreenUtils2.scale(25);
		childParams.gravity = Gravity.CENTER_VERTICAL;
		addView(percentText, childParams);
	}

	public void setPercentText(float percent)
	{
		// Truncates without clamping: 0.567 shows "56%" and 1.2 shows "120%".
		String percentString = String.valueOf((int) (percent * 100)) + "%";
		percentText.setText(percentString);
	}

	/**
	 * Notifies no listener and does not clamp the value.
	 */
	public void setProgress(float percent)
	{
		slider.setFraction(percent);
		setPercentText(percent);
	}

	private class SeekBarTrackView extends View
	{


		private int viewWidth = 0;


		private int viewHeight = 0;

		/**
		 * The track tapers from leftCapSize thick at its left end to rightCapSize at its right
		 * end. Its vertical placement is derived from trackHeight plus a scaled offset of 20.
		 */
		private int trackHeight = ScreenUtils2.scale(36);
		//底轨宽
		private int leftCapSize = ScreenUtils2.scale(6);
		private int rightCapSize = ScreenUtils2.scale(14);
		//滑块高
		private int thumbSize = ScreenUtils2.scale(27);

		private int trackColor = 0xFF333333;
		private int progressColor = ThemeColors.getPrimaryColor();
		private Paint paint;
		private float thumbX = 0;
		private float fraction = 0f;

		public SeekBarTrackView(Context context)
		{
			super(context);
			paint = new Paint();
			trackPath = new Path();
		}

		//v = [0f,1f]
		private float clamp(float v)
		{
			if (v < 0f)
			{
				return 0f;
			}
			else if (v > 1f)
			{
				return 1f;
			}
			return v;
		}

		/**
		 * Before the first measure viewWidth is 0, so thumbX becomes 0. onMeasure then rebuilds
		 * thumbX from the stored fraction.
		 */
		public void setFraction(float f){
			thumbX = viewWidth * f;
			fraction = f;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			paint.reset();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(trackColor);
			canvas.drawCircle(leftCapSize / 2f, viewHeight/ 2f, leftCapSize / 2f, paint);
			canvas.drawCircle(viewWidth - rightCapSize / 2f,viewHeight/ 2f, rightCapSize / 2f, paint);
			trackPath.reset();
			// Background quad: the left edge spans leftCapSize and the right edge spans
			// rightCapSize, both centered on the same line.
			trackPath.moveTo(leftCapSize / 2f, (trackHeight - leftCapSize) / 2f + ScreenUtils2.scale(20));
			trackPath.lineTo(viewWidth - rightCapSize / 2f, (trackHeight - rightCapSize) / 2f + ScreenUtils2.scale(20));
			trackPath.lineTo(viewWidth - rightCapSize / 2f, trackHeight - (trackHeight - rightCapSize) / 2f + ScreenUtils2.scale(20));
			trackPath.lineTo(leftCapSize / 2f, trackHeight - (trackHeight - leftCapSize) / 2f + ScreenUtils2.scale(20));
			trackPath.close();
			canvas.drawPath(trackPath, paint);
			//progress
			float progress = thumbX;
			// Keeps the fill between the two cap centers, since thumbX from a touch can lie
			// outside the view.
			if (progress < leftCapSize / 2f)
			{
				progress = leftCapSize / 2f;
			}
			else if (progress > viewWidth - rightCapSize / 2f)
			{
				progress = viewWidth - rightCapSize / 2f;
			}
			paint.reset();
			paint.setColor(progressColor);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawCircle(leftCapSize / 2f, viewHeight/ 2f, leftCapSize / 2f, paint);
			//左上角y坐标=左上高度/2+左上差/2+(progress-leftSize/2)*((右上-左上差)/2/(layoutWidth-leftSize/2-rightSize/2))
			//左下同理
			float offset = ((rightCapSize - leftCapSize) / 2F / (viewWidth - leftCapSize / 2f - rightCapSize / 2F)) * (progress - leftCapSize / 2f);
			trackPath.reset();
			trackPath.moveTo(leftCapSize / 2f, (trackHeight - leftCapSize) / 2f + ScreenUtils2.scale(20));
			trackPath.lineTo(progress, trackHeight/ 2f - offset - (leftCapSize / 2f) + ScreenUtils2.scale(20));
			trackPath.lineTo(progress, trackHeight/ 2f + offset + (leftCapSize / 2f) + ScreenUtils2.scale(20));
			trackPath.lineTo(leftCapSize / 2f, trackHeight- (trackHeight - leftCapSize) / 2f + ScreenUtils2.scale(20));
			trackPath.close();
			canvas.drawPath(trackPath, paint);
			float thumbCenter = thumbX;
			// Keeps the whole thumb circle inside the view.
			if (thumbCenter < thumbSize / 2f)
			{
				thumbCenter = thumbSize / 2f;
			}
			else if (thumbCenter > viewWidth - thumbSize / 2f)
			{
				thumbCenter = viewWidth - thumbSize / 2f;
			}
			paint.reset();
			paint.setColor(0xFFFFFFFF);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawCircle(thumbCenter, viewHeight/ 2f, thumbSize / 2f, paint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			viewHeight = MeasureSpec.getSize(heightMeasureSpec);
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
			thumbX = viewWidth * fraction;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
			// Down, move and up each take the raw touch x and report the start, change or end
			// fraction to the listener. Any other action goes to the default handling and leaves
			// the fraction unchanged.
			switch (ev.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					thumbX = ev.getX();
					setPercentText(clamp(thumbX / viewWidth));
					if (listener != null)
					{
						listener.onProgressStart(clamp(thumbX / viewWidth));
					}
					break;
				case MotionEvent.ACTION_UP:

					thumbX = ev.getX();
					setPercentText(clamp(thumbX / viewWidth));
					if (listener != null)
					{
						listener.onProgressEnd(clamp(thumbX / viewWidth));
					}
					break;
				case MotionEvent.ACTION_MOVE:

					thumbX = ev.getX();
					setPercentText(clamp(thumbX / viewWidth));
					if (listener != null)
					{
						listener.onProgressChanged(clamp(thumbX / viewWidth));
					}

					break;
				default:
					return super.onTouchEvent(ev);
			}
			// The fraction is stored clamped while thumbX stays raw; drawing clamps thumbX
			// separately. Returning true keeps the gesture's later events coming to this view.
			fraction = clamp(thumbX / viewWidth);
			invalidate();
			return true;
		}
	}


	/**
	 * Holds a single listener; a new call replaces the old one, and null stops notifications.
	 */
	public void setVolumeAdjustSeekBarV2Listen(VolumeAdjustListener adjustListen)
	{
		listener = adjustListen;
	}

	/**
	 * Every fraction passed here is clamped to the range 0 to 1.
	 */
	public interface VolumeAdjustListener
	{
		void onProgressChanged(float fraction);

		void onProgressStart(float fraction);

		void onProgressEnd(float fraction);
	}

}
