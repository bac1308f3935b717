/*
 * Draws an end-credits overlay for a video: a centered column with the nickname and music rows, a
 * logo pinned near the bottom, and a separate centered nickname line. init builds all the views in
 * the constructor, while videoHeight is still 0, so their margins start at zero until setVideoSize
 * sets them to 3% and 10% of the height. Sizes come from getImageScale and getTextScale, which
 * depend on screen width and on the aspect value set by setRatios. setStyle and setRatios both
 * pass through updateColors, which reapplies icons, colors and text sizes together.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class VideoEndCreditsView extends FrameLayout
{
	private TextView nickNameView;
	private TextView musicNameView;
	private ImageView logoView;
	private LinearLayout contentLayout;

	private int videoWidth, videoHeight;
	private String nickName, musicName;
	/**
	 * Current theme; updateColors stores it so setRatios can redraw with the same colors.
	 */
	private boolean isWhite = true;
	/**
	 * Aspect value given to setRatios; getRatioScale maps it to a size factor, and it is 1 until
	 * set.
	 */
	private float ratio = 1.0f;
	//当nickname字数超过15有省略号时的显示
	private TextView bottomNickNameView;
	//true时昵称显示在nickNameView，否则显示在bottomNickNameView
	private boolean useTopNickName = true;

	public VideoEndCreditsView(@NonNull Context context)
	{
		this(context, null);
	}

	public VideoEndCreditsView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Chooses the white or black logo and icons and the matching text color, then sizes every icon
	 * and text from the current scales; it has to run after init because it touches the views init
	 * creates.
	 */
	private void updateColors(boolean isWhite)
	{
		this.isWhite = isWhite;

		Drawable nickNameDrawable;
		Drawable musicDrawable;
		int color;
		if (isWhite)
		{
			logoView.setImageResource(R.drawable.video_endcredit_logo_white);
			nickNameDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_endcredit_directed_white));
			musicDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_endcredit_music_white));
			color = 0xFFFFFFFF;
		}
		else
		{
			logoView.setImageResource(R.drawable.video_endcredit_logo_black);
			nickNameDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_endcredit_directed_black));
			musicDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_endcredit_music_black));
			color = 0xFF000000;
		}
		// The nickname icon is drawn 2 real pixels lower than its natural place, with both the
		// offset and the size multiplied by the image scale.
		nickNameDrawable.setBounds(0, (int) (ScreenUtils2.getRealPixel(2) * getImageScale()), (int) (nickNameDrawable.getIntrinsicWidth() * getImageScale()), (int) ((nickNameDrawable.getMinimumHeight() + ScreenUtils2.getRealPixel(2)) * getImageScale()));
		nickNameView.setCompoundDrawables(nickNameDrawable, null, null, null);
		nickNameView.setCompoundDrawablePadding(ScreenUtils2.getRealPixel(15));
		nickNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f * getTextScale());
		nickNameView.setTextColor(color);

		musicDrawable.setBounds(0, 0, (int) (musicDrawable.getIntrinsicWidth() * getImageScale()), (int) (musicDrawable.getMinimumHeight() * getImageScale()));
		musicNameView.setCompoundDrawables(musicDrawable, null, null, null);
		musicNameView.setCompoundDrawablePadding(ScreenUtils2.getRealPixel(15));
		musicNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f * getTextScale());
		musicNameView.setTextColor(color);

		// The logo is scaled as a view rather than through its bounds; the pivot set in init keeps
		// it anchored at its bottom edge.
		logoView.setScaleX(getImageScale());
		logoView.setScaleY(getImageScale());

		if (isWhite)
		{
			bottomNickNameView.setTextColor(0xffffffff);
		}
		else
		{
			bottomNickNameView.setTextColor(0xff000000);
		}
		bottomNickNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f * getTextScale());
	}

	/**
	 * 根据屏幕宽度和视频比例计算图片缩放
	 *
	 * @return 图片缩放
	 */
	private float getImageScale()
	{
		// For example, a 1080 pixel screen with a ratio of 1 gives 1080 × 0.8 / 1080 = 0.8.
		return (ScreenUtils2.screenWidth * getRatioScale() / 1080.0f);
	}

	/**
	 * Maps the aspect value to a size factor. Between 0.75 and 1 it is 0.8 + (ratio − 1) × 0.8, so
	 * 0.9 gives 0.72. Above 0.5625 and up to 0.75 it is 0.5 + (ratio − 0.75) × 0.533, so 0.6 gives
	 * 0.42. At or below 0.5625 it stays 0.8. Below 1 the result is never less than 0.4.
	 */
	private float getRatioScale()
	{
		float scale;
		if (ratio < 1.0f)
		{
			scale = 0.8f;
			if (ratio > 0.75f)
			{
				scale = 0.8f + (ratio - 1.0f) * 0.2f / 0.25f;
			}
			else if (ratio > 0.5625f)
			{
				scale = 0.5f + (ratio - 0.75f) * 0.1f / 0.1875f;
			}
			scale = Math.max(0.4f, scale);
		}
		else
		{
			// At 1 and above the factor falls linearly from 0.8 at ratio 1 to 0.6 at 16/9
			// (1.7778), and is held at 0.5 or more, so a ratio of 3 gives 0.5.
			scale = Math.max(0.5f, 0.6f + (1.77777778F - ratio) * 0.2f / (1.77777778F - 1.0f));
		}
		return scale;
	}

	/**
	 * 根据图片缩放和屏幕密度计算文字缩放
	 *
	 * @return 文字缩放
	 */
	private float getTextScale()
	{
		// Turns the image scale into a factor for dip text sizes: with an image scale of 0.8 and
		// density 3 it is 0.8, so the 14.5dp nickname becomes 11.6dp.
		return 3.0f * getImageScale() / ScreenUtils2.density;
	}

	public void init()
	{
		//内容布局
		contentLayout = new LinearLayout(getContext());
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(ScreenUtils2.getRealPixel(10), 0, ScreenUtils2.getRealPixel(10), 0);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = (int) (videoHeight * 0.03f);
		params.gravity = Gravity.CENTER;
		addView(contentLayout, params);

		//导演姓名
		nickNameView = new TextView(getContext());
		nickNameView.setVisibility(View.GONE);
		nickNameView.setEllipsize(TextUtils.TruncateAt.END);
		nickNameView.setSingleLine();
		nickNameView.setText(nickName);
		nickNameView.setTextColor(0xFFFFFFFF);
		nickNameView.getPaint().setFakeBoldText(true);
		nickNameView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(nickNameView, param);

		//音乐来源
		musicNameView = new TextView(getContext());
		musicNameView.setSingleLine();
		musicNameView.setEllipsize(TextUtils.TruncateAt.END);
		musicNameView.setTextColor(0xFFFFFFFF);
		musicNameView.setGravity(Gravity.CENTER);
		musicNameView.setVisibility(View.GONE);
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = ScreenUtils2.getRealPixel(5);
		contentLayout.addView(musicNameView, param);

		//logo
		logoView = new ImageView(getContext());
		// Runs once after the logo's first layout, when its size is known, and puts the pivot at
		// the bottom centre so that scaling shrinks it toward the bottom margin instead of its
		// middle.
		logoView.addOnLayoutChangeListener(new OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				logoView.removeOnLayoutChangeListener(this);
				logoView.setPivotY(logoView.getHeight());
				logoView.setPivotX(logoView.getWidth() / 2);
			}
		});
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER | Gravity.BOTTOM;
		params.bottomMargin = (int) (videoHeight * 0.1f);
		addView(logoView, params);

		//长昵称
		bottomNickNameView = new TextView(getContext());
		bottomNickNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		bottomNickNameView.setTextColor(0xffffffff);
		bottomNickNameView.setSingleLine();
		bottomNickNameView.setEllipsize(TextUtils.TruncateAt.END);//只有标记了Ellipsize才会有截取的显示...
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		bottomNickNameView.setLayoutParams(layoutParams);
		bottomNickNameView.setVisibility(View.GONE);
		addView(bottomNickNameView);
	}

	/**
	 * @param type 模板类型，为2或20时设置黑色字体
	 */
	public void setStyle(int type)
	{
		final boolean isStyleWhite = type != 2 && type != 20;
		updateColors(isStyleWhite);
	}

	public void setVideoSize(int width, int height)
	{
		setVideoSize(width, height, false);
	}

	/**
	 * With animation the content and logo are scaled by the new width over the stored width, for
	 * example 540 / 1080 = 0.5; without it the scale goes back to 1. The stored size and margins
	 * are updated afterwards, so the next call compares against this width.
	 */
	public void setVideoSize(int width, int height, boolean animation)
	{
		float ratio = 1.0f;
		if (animation)
		{
			ratio = width * 1.0f / this.videoWidth;
		}
		contentLayout.setScaleX(ratio);
		contentLayout.setScaleY(ratio);
		logoView.setScaleX(getImageScale() * ratio);
		logoView.setScaleY(getImageScale() * ratio);

		this.videoWidth = width;
		this.videoHeight = height;

		LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
		lp.bottomMargin = (int) (videoHeight * 0.03f);
		contentLayout.setLayoutParams(lp);

		lp = (LayoutParams) logoView.getLayoutParams();
		lp.bottomMargin = (int) (videoHeight * 0.1f);
		logoView.setLayoutParams(lp);

		// Only the horizontal scale of the separate nickname line follows the ratio.
		bottomNickNameView.setScaleX(ratio);

	}

	public boolean isWhiteTheme()
	{
		return isWhite;
	}

	public String getMusicName()
	{
		return musicName;
	}

	/**
	 * Empty or null hides the music row; any other text shows it.
	 */
	public void setMusicName(String musicName)
	{
		this.musicName = musicName;
		if (TextUtils.isEmpty(musicName))
		{
			musicNameView.setVisibility(GONE);
		}
		else
		{
			musicNameView.setVisibility(VISIBLE);
			musicNameView.setText(musicName);
		}

	}

	/**
	 * Writes to the top or bottom nickname view depending on useTopNickName, and hides it when the
	 * name is empty or null. Names longer than 15 characters are cut to 15 and "..." is added: a
	 * 17-character name shows its first 15, and a name of exactly 15 is shown whole.
	 */
	public void setNickName(String nickName)
	{
		this.nickName = nickName;
		TextView view;
		if (useTopNickName)
		{
			view = nickNameView;
		}
		else
		{
			view = bottomNickNameView;
		}

		if (TextUtils.isEmpty(this.nickName))
		{
			view.setVisibility(GONE);
		}
		else
		{
			int maxCount = 15;

			view.setText(nickName.substring(0, (nickName.length() >= maxCount ? maxCount : nickName.length())) + (nickName.length() > maxCount ? "..." : ""));
			view.setVisibility(VISIBLE);
		}

	}

	/**
	 * Stores the aspect value and then reapplies the nickname and colors so that every size is
	 * recomputed from the new scale.
	 */
	public void setRatios(float ratio)
	{
		this.ratio = ratio;
		setNickName(nickName);
		updateColors(isWhite);
	}
}
