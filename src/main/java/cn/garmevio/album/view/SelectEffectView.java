/*
 * Builds an option row with an image on the left and a status label on the right. Callers change
 * the image by resource, bitmap or alpha, and set the label text. setMyEnable flips a private flag
 * and the label colour between white and dark grey. It does not touch View's own enabled state, so
 * click handling is unchanged.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

/**
 * 左侧图片、右侧文字的选项
 */
public class SelectEffectView extends LinearLayout {

	private Context context;

	private ImageView imageView;
	private TextView textView;
	/**
	 * Starts false, matching the dark grey colour initViews gives the label.
	 */
	private boolean enabled;

	public SelectEffectView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);
		imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.album_add_copy);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.scale(56), ScreenUtils.scale(56));
		params.gravity = Gravity.CENTER_VERTICAL;
		addView(imageView, params);

		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setTextColor(0xff444444);
		// Horizontal padding spaces the text from the image, and the 180 scaled maximum width
		// makes longer labels wrap.
		textView.setPadding(ScreenUtils.scale(20), 0, ScreenUtils.scale(20), 0);
		textView.setGravity(Gravity.CENTER);
		textView.setMaxWidth(ScreenUtils.scale(180));
		// MATCH_PARENT height with centred gravity keeps the text vertically centred in the row.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
		);
		params.gravity = Gravity.CENTER_VERTICAL;
		addView(textView, params);
	}

	public boolean isMyEnable() {
		return enabled;
	}

	/**
	 * 获取左侧按钮
	 *
	 * @return ImageView
	 */
	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * 获取右侧status
	 *
	 * @return TextView
	 */
	public TextView getTextView() {
		return textView;
	}

	/**
	 * 设置左侧按钮的图片
	 */
	public void setImage(@DrawableRes int resId) {
		// Does the same as setImageResource below.
		imageView.setImageResource(resId);
	}

	/**
	 * 设置左侧按钮的透明度
	 */
	public void setImageAlpha(float alpha) {
		imageView.setAlpha(alpha);
	}

	/**
	 * 设置左侧按钮的图片(bitmap)
	 */
	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 设置左侧按钮的图片
	 */
	public void setImageResource(@DrawableRes int resId) {
		imageView.setImageResource(resId);
	}

	/**
	 * 设置状态
	 */
	public void setMyEnable(boolean enable) {
		// Returns early when the state is unchanged, so repeated calls do not set the colour
		// again.
		if(enable == enabled) return;
		if(enable) {
			enabled = true;
			textView.setTextColor(0xffffffff);
		} else {
			enabled = false;
			textView.setTextColor(0xff444444);
		}
	}

	/**
	 * 设置右侧自定义status文本
	 */
	public void setText(@StringRes int resId) {
		textView.setText(resId);
	}
}
