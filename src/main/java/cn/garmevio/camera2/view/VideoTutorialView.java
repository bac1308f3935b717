/*
 * Vertical hint made of an arrow image above one short line of white text, both centred
 * horizontally. The constructor builds both views with a default arrow and no text; afterwards
 * setImage and setTip replace the picture and the string from resources.
 */
package cn.garmevio.camera2.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class VideoTutorialView extends LinearLayout
{
	private ImageView arrowImage;
	private TextView tipText;
	private Context context;

	public VideoTutorialView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		LinearLayout.LayoutParams layParams;
		setOrientation(VERTICAL);

		arrowImage = new ImageView(context);
		arrowImage.setImageResource(R.drawable.video_tutorial_arrow);
		layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(arrowImage, layParams);

		tipText = new TextView(context);
		tipText.setTextColor(0xffffffff);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tipText.setGravity(Gravity.CENTER);
		// Without font padding, the 20 unit top margin is the visible gap between the arrow and
		// the text.
		tipText.setIncludeFontPadding(false);
		layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams.topMargin = ScreenUtils2.toPx(20);
		layParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(tipText, layParams);
	}

	/**
	 * Only the image changes; its layout params stay wrap-content and centred.
	 */
	public void setImage(@DrawableRes int res)
	{
		arrowImage.setImageResource(res);
	}

	public void setTip(@StringRes int res)
	{
		tipText.setText(res);
	}
}
