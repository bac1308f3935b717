/*
 * Draws one grid cell: a centre-cropped image fills the cell, and optional badges are stacked over
 * it in the order they are added. The video badge sits in the centre, the GIF badge and the
 * multi-image count sit in the top-right corner, and the lock badge sits in the bottom-right. All
 * badges start hidden. The caller sets the image with setImageUrl or setImageBitmap and shows each
 * badge through isVideo, isGif, isMuilt and isPrivate.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.utils.Utils;

public class OpusGridItemView extends RelativeLayout{
	public static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	private Context mContext;
	private ImageView mImageView;

	private ImageView mVideoIcon;
	private ImageView mLockIcon;
	private ImageView mGifIcon;
	private LinearLayout mMuiltLayout;
	private ImageView mMuiltImageIcon;
	private TextView mImageCount;

	/**
	 * Both shorter constructors chain to the three-argument one, so init runs exactly once per
	 * instance.
	 */
	public OpusGridItemView(Context context) {
		this(context,null);
	}

	public OpusGridItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OpusGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP, MP);

		//图片,背景颜色和imageview背景一样,防止加载出来前突然闪跳
		mImageView = new ImageView(mContext);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setBackgroundColor(0xfff0f0f0);
		// Added first, so every badge added afterwards draws on top of it.
		addView(mImageView,layoutParams);


		//播放标志
		mVideoIcon = new ImageView(context);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(WC,WC);
		mVideoIcon.setVisibility(GONE);
		videoParams.addRule(CENTER_IN_PARENT);
		mVideoIcon.setImageResource(R.drawable.video_play_icon_normal);
		addView(mVideoIcon,videoParams);

		//GIF标志
		mGifIcon = new ImageView(context);
		RelativeLayout.LayoutParams gifParams = new RelativeLayout.LayoutParams(WC,WC);
		mGifIcon.setVisibility(GONE);
		// Shares the top-right corner with the multi-image badge, so the two overlap when both are
		// shown.
		gifParams.addRule(ALIGN_PARENT_RIGHT);
		gifParams.addRule(ALIGN_PARENT_TOP);
		mGifIcon.setImageResource(R.drawable.opus_my_grid_gif_icon);
		addView(mGifIcon,gifParams);

		//多张图片标志
		mMuiltLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams muiltLayoutParams = new RelativeLayout.LayoutParams(WC,WC);
		mMuiltLayout.setVisibility(GONE);
		mMuiltLayout.setOrientation(LinearLayout.HORIZONTAL);
		mMuiltLayout.setGravity(Gravity.CENTER_VERTICAL);
		muiltLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		muiltLayoutParams.addRule(ALIGN_PARENT_TOP);
		// 8 and 3 go through Utils.getRealPixel, which keeps the badge off the cell's edges at a
		// scaled distance.
		muiltLayoutParams.rightMargin = Utils.getRealPixel(8);
		muiltLayoutParams.topMargin = Utils.getRealPixel(3);
		addView(mMuiltLayout,muiltLayoutParams);

		mMuiltImageIcon = new ImageView(context);
		LinearLayout.LayoutParams muiltIconParams = new LinearLayout.LayoutParams(WC,WC);
		// Nudges the icon down relative to the count text inside the horizontal badge row.
		muiltIconParams.topMargin = Utils.getRealPixel(3);
		mMuiltImageIcon.setImageResource(R.drawable.opus_my_grid_muilt_image_icon);
		mMuiltLayout.addView(mMuiltImageIcon,muiltIconParams);

		mImageCount = new TextView(context);
		LinearLayout.LayoutParams imageCountParams = new LinearLayout.LayoutParams(WC, WC);
		mImageCount.setTextColor(0xffffffff);
		mImageCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// A shadow with radius 3, offset 2 right and 2 down, in black at alpha 0x32 (50 of 255,
		// about 20%), keeps the white count readable over light images.
		mImageCount.setShadowLayer(3,2,2,0x32000000);
		mMuiltLayout.addView(mImageCount,imageCountParams);

		//私密标志
		mLockIcon = new ImageView(context);
		RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(WC,WC);
		mLockIcon.setVisibility(GONE);
		lockParams.addRule(ALIGN_PARENT_RIGHT);
		lockParams.addRule(ALIGN_PARENT_BOTTOM);
		mLockIcon.setImageResource(R.drawable.opus_my_grid_lock_icon);
		addView(mLockIcon,lockParams);
	}

	public void setImageBitmap(Bitmap bm){
		mImageView.setImageBitmap(bm);
	}

	public void setImageUrl(String url) {
		// An empty or null url returns before Glide is called, so the view keeps whatever image it
		// already holds.
		if(TextUtils.isEmpty(url))
			return;
		// asBitmap decodes a single still frame, thumbnail(0.1f) shows a tenth-size version while
		// the full one loads, and override bounds the decode to Utils.getRealPixel(200) on each
		// side.
		Glide.with(mContext)
				.asBitmap()
				.load(url)
				.thumbnail(0.1f)
				.override(Utils.getRealPixel(200),Utils.getRealPixel(200))
				.into(mImageView);
	}

	public void isPrivate(boolean isPrivate){
		mLockIcon.setVisibility(isPrivate ? VISIBLE : GONE);
	}

	public void isVideo(boolean isVideo) {
		mVideoIcon.setVisibility(isVideo ? VISIBLE : GONE);
	}

	public void isGif(boolean isGif){
		mGifIcon.setVisibility(isGif ? VISIBLE : GONE);
	}

	/**
	 * The size text is shown as given, for example "3", and it is written even when isMuilt is
	 * false and the badge is hidden.
	 */
	public void isMuilt(boolean isMuilt, String size){
		mMuiltLayout.setVisibility(isMuilt ? VISIBLE : GONE);
		mImageCount.setText(size);
	}

}
