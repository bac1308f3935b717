/*
 * Builds a tile for a recommended filter: a blurred thumbnail, a download icon at the top left,
 * and a tinted strip with the name along the bottom. setItemInfo fills it from the item's first
 * logo and name. Click and selection callbacks do nothing.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ItemConfig;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ColorUtils2;
import cn.garmevio.utils.ContextBlurTransform;

import com.bumptech.glide.Glide;

public class FilterRecommend extends BaseItem {
	private FilterItemConfig config;

	private ImageView thumbView;
	protected ImageView downloadIcon;
	private TextView labelText;
	private RoundAnimView overlayAnim;

	public FilterRecommend(Context context, ItemConfig config)
	{
		super(context, config);

		this.config = (FilterItemConfig)config;

		this.thumbView = new ImageView(this.getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		this.addView(this.thumbView, params);

		//下载图标
		this.downloadIcon = new ImageView(this.getContext());
		this.downloadIcon.setImageResource(R.drawable.video_film_download);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		params.leftMargin = ScreenUtils.scaleSize(10);
		params.topMargin = ScreenUtils.scaleSize(10);
		// addView is given the same params, and those are what take effect.
		this.downloadIcon.setLayoutParams(params);
		this.addView(this.downloadIcon, params);

		this.overlayAnim = new RoundAnimView(this.getContext());
		this.overlayAnim.setColor(0xffff0000);
		this.overlayAnim.setRoundSize(this.config.roundRadius);
		// Tints only the bottom textHeight strip of the tile.
		this.overlayAnim.setBkH(this.config.itemHeight - this.config.textHeight, this.config.itemHeight);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(this.overlayAnim, params);

		this.labelText = new TextView(this.getContext());
		this.labelText.setGravity(Gravity.CENTER);
		this.labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		this.labelText.setTextColor(0xffffffff);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, this.config.textHeight);
		params.gravity = Gravity.BOTTOM;
		this.addView(this.labelText, params);
	}

	@Override
	public void setItemInfo(AbsAdapter.ItemInfo info, int position)
	{
		if(info instanceof FilterAdapter.RecommendItemInfo)
		{
			// The cast is stored as FilterAdapter.ItemInfo, which relies on RecommendItemInfo
			// being that type.
			FilterAdapter.ItemInfo itemInfo = (FilterAdapter.RecommendItemInfo)info;

			Object logo = itemInfo.m_logos[0];
			String name = itemInfo.m_names[0];
			int bgColor = ((FilterAdapter.ItemInfo)info).m_text_bg_color_out;

			// A new blur transform without a radius is made for each bind, and the logo is passed
			// to Glide as it is.
			Glide.with(this.getContext()).load(logo).transform(new ContextBlurTransform(this.getContext())).into(this.thumbView);
			this.labelText.setText(name);
			// The strip takes the item's colour with alpha 0.5.
			this.overlayAnim.setColor(ColorUtils2.applyAlpha(bgColor, 0.5f));
		}
	}

	@Override
	public void onClick() {

	}

	@Override
	public void onUnSelected() {

	}

	@Override
	public void onSelected() {

	}
}
