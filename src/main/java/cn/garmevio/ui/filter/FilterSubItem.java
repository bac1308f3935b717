/*
 * Builds one filter tile inside an expanded group. setItemInfo uses its position argument as the
 * index into the item's names and logos, not the first entry. The picture is loaded through a
 * rounding transform that is made once per view. Selecting shows a full overlay over the picture
 * and an adjust icon; unselecting hides both.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ItemConfig;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ColorUtils2;
import cn.garmevio.utils.ContextBlurTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.File;

public class FilterSubItem extends BaseItem {
	private FilterItemConfig config;

	private SquareTransform transform;

	private ImageView imageView;
	private RoundAnimView bottomAnim;
	private RoundAnimView topAnim;
	private TextView nameText;
	//调节图标
	private ImageView adjustIcon;

	public FilterSubItem(@NonNull Context context, @NonNull ItemConfig config)
	{
		super(context, config);
		this.config = (FilterItemConfig)config;

		// Made once and reused for every load into this view.
		this.transform = new SquareTransform(this.getContext());
		this.transform.setRadius(this.config.roundRadius);

		this.initViews();
	}

	private void initViews()
	{
		this.imageView = new ImageView(this.getContext());
		this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Ends the picture one pixel below the top of the label strip. For example, with
		// textHeight 40 the picture stops 39 px above the bottom, so no gap shows.
		params.bottomMargin = this.config.textHeight - 1;
		this.addView(this.imageView, params);

		this.bottomAnim = new RoundAnimView(this.getContext());
		this.bottomAnim.setRoundSize(this.config.roundRadius);
		// Covers only the picture area above the strip, and is shown only while selected.
		this.bottomAnim.setBkH(0, this.config.subItemHeight - this.config.textHeight);
		this.bottomAnim.setVisibility(View.GONE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(this.bottomAnim, params);

		this.topAnim = new RoundAnimView(this.getContext());
		// This band is measured on subItemHeight, not itemHeight, because sub-items have their own
		// height.
		this.topAnim.setBkH(this.config.subItemHeight - this.config.textHeight, this.config.subItemHeight);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.BOTTOM;
		this.addView(this.topAnim, params);

		this.nameText = new TextView(this.getContext());
		this.nameText.setSingleLine();
		this.nameText.setEllipsize(TextUtils.TruncateAt.END);
		this.nameText.setGravity(Gravity.CENTER);
		this.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.config.textSize);
		this.nameText.setTextColor(0xffffffff);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, this.config.textHeight);
		params.gravity = Gravity.BOTTOM;
		this.addView(this.nameText, params);

		//调节图标
		this.adjustIcon = new ImageView(this.getContext());
		this.adjustIcon.setImageResource(R.drawable.filter_interplus_adjust);
		this.adjustIcon.setVisibility(View.GONE);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Places the icon 20 + 43 = 63 scaled units from the top.
		params.topMargin = ScreenUtils.scaleSizeHd(20 + 43);
		this.addView(this.adjustIcon, params);
	}

	@Override
	public void setItemInfo(AbsAdapter.ItemInfo info, int position)
	{
		if(info instanceof FilterAdapter.ItemInfo)
		{
			FilterAdapter.ItemInfo itemInfo = (FilterAdapter.ItemInfo)info;

			// position must be a valid index in both m_names and m_logos, or the array access
			// throws.
			this.nameText.setText(itemInfo.m_names[position]);

			Object logo = itemInfo.m_logos[position];
			if(logo instanceof String)
			{


				File file = new File((String)logo);
				if(!file.exists())
				{
					//资源目录

					String asset = "file:///android_asset/" + (String)logo;

					Glide.with(this.getContext()).load(asset).transform(this.transform).into(this.imageView);

				}
				else
				{
					//存储卡目录

					Glide.with(this.getContext()).load(logo).transform(this.transform).into(this.imageView);
				}
			}
			else
			{
				Glide.with(this.getContext()).load(logo).transform(this.transform).into(this.imageView);
			}

			// The label strip takes the item's colour at alpha 1, and the selection overlay takes
			// it at 0.75.
			this.topAnim.setColor(ColorUtils2.applyAlpha(itemInfo.m_text_bg_color_out, 1));
			this.bottomAnim.setColor(ColorUtils2.applyAlpha(itemInfo.m_text_bg_color_out, 0.75f));
		}
	}

	@Override
	public void onClick() {

	}

	@Override
	public void onUnSelected()
	{
		this.bottomAnim.setVisibility(View.GONE);
		this.adjustIcon.setVisibility(View.GONE);
	}

	@Override
	public void onSelected()
	{
		this.bottomAnim.setVisibility(View.VISIBLE);
		this.adjustIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * It applies no blur of its own, only roundCorners, with cornerRadius as the first two corner
	 * values and 0 for the rest. It ignores the pool and the requested output size.
	 */
	static class SquareTransform extends ContextBlurTransform{
		public SquareTransform(Context context) {
			super(context);
		}

		public void setRadius(int radius) {
			cornerRadius = radius;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return ColorUtils2.roundCorners(toTransform,cornerRadius,cornerRadius,0,0);
		}
	}
}
