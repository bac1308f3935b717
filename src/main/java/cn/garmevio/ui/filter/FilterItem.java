/*
 * One cell of the filter list: a round-cornered thumbnail, a title label at the bottom, and two
 * ClipOverlayView masks tinted from the row's colour. setData uses position to pick the name and
 * logo, loads the logo through Glide with BlurTransform, and recolours both masks. Selection shows
 * the mask over the image area together with the adjust icon; unselection hides both.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapTransform;
import cn.garmevio.utils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.File;

public class FilterItem extends BaseItem
{
	private ImageView imageView;
	private TextView titleView;
	private ClipOverlayView topMask, bottomMask;

	private ImageView adjustIcon;
	private FilterConfig config;
	private BlurTransform blurTransform;

	public FilterItem(@NonNull Context context, @NonNull LayoutConfig config)
	{
		super(context, config);
		// The config must be a FilterConfig, or this cast throws.
		this.config = (FilterConfig) config;
		blurTransform = new BlurTransform(getContext());
		blurTransform.setCornerRadius(this.config.cornerRadius);

		initViews();
	}

	private void initViews()
	{
		//bkground
		{
			imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// The image stops labelHeight - 1 above the bottom, so it overlaps the label by one
			// pixel.
			lp.bottomMargin = config.labelHeight - 1; // 图片与底部标签重叠1像素
			addView(imageView, lp);

			// This mask is clipped to the image area, 0..itemHeight-labelHeight; with itemHeight
			// 100 and labelHeight 30 that is 0..70. It stays GONE until onSelected.
			bottomMask = new ClipOverlayView(getContext());
			bottomMask.setRoundSize(config.cornerRadius);
			bottomMask.setClipRange(0, (config.itemHeight - config.labelHeight));
			bottomMask.setVisibility(GONE);
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			addView(bottomMask, lp);

			// This mask is clipped to the label strip, for example 70..100, and is always visible.
			// It keeps the default corner size.
			topMask = new ClipOverlayView(getContext());
			topMask.setClipRange((config.itemHeight - config.labelHeight), (config.itemHeight));
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.BOTTOM;
			addView(topMask, lp);
		}

		// The title is added after the masks, so the FrameLayout draws it above them.
		titleView = new TextView(getContext());
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.textSize);
		titleView.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.labelHeight);
		lp.gravity = Gravity.BOTTOM;
		addView(titleView, lp);

		adjustIcon = new ImageView(getContext());
		adjustIcon.setImageResource(R.drawable.filter_interplus_adjust);
		adjustIcon.setVisibility(GONE);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.topMargin = ScreenUtils2.scaleHeight(63);
		addView(adjustIcon, lp);
	}

	@Override
	public void setData(AbsAdapter.ItemInfo data, int position)
	{
		if (data instanceof FilterAdapter.ItemInfo) {
			FilterAdapter.ItemInfo itemInfo = (FilterAdapter.ItemInfo) data;

			// Index 0 is the theme entry and higher indexes are filters, following loadItems. A
			// position beyond the array length throws.
			titleView.setText(itemInfo.m_names[position]);

			Object logo = itemInfo.m_logos[position];
			// 不存在的文件路径按assets资源加载
			if (logo instanceof String) {
				// A String logo that is not an existing file is loaded from assets instead.
				File file = new File((String) logo);
				RequestBuilder<Drawable> builder = file.exists() ? Glide.with(getContext()).load(logo) : Glide.with(getContext()).load("file:///android_asset/" + logo);
				builder.transform(blurTransform).into(imageView);
			} else {
				Glide.with(getContext()).load(logo).transform(blurTransform).into(imageView);
			}

			// The label strip gets factor 1 and the selection mask 0.75 of the same colour.
			topMask.setColor(BitmapUtils.applyAlpha(itemInfo.m_text_bg_color_out, 1));
			bottomMask.setColor(BitmapUtils.applyAlpha(itemInfo.m_text_bg_color_out, 0.75f));
		}
	}

	@Override
	public void onItemClick()
	{

	}

	@Override
	public void onSelected()
	{
		bottomMask.setVisibility(VISIBLE);
		adjustIcon.setVisibility(VISIBLE);
	}

	@Override
	public void onUnSelected()
	{
		bottomMask.setVisibility(GONE);
		adjustIcon.setVisibility(GONE);
	}

	static class BlurTransform extends BitmapTransform
	{

		public BlurTransform(Context context)
		{
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
		{
			// The radius comes from setCornerRadius in the constructor. outWidth and outHeight are not
			// used here, so sizing is left to CENTER_CROP on the ImageView.
			return BitmapUtils.roundCornerBitmap(toTransform, radius, radius, 0, 0);
		}
	}
}
