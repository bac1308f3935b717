/*
 * Builds one tile for a group of filters in the filter list. The tile stacks a blurred, rounded
 * picture, a second blurred picture, two tinted rounded overlays, a name label, a status icon and
 * a drag border. setItemInfo loads the group's first logo through Glide with two different
 * transforms, tints the overlays from the item's colour and resets the tile's state. Two flags,
 * selected and expanded, decide together which layers are shown. onOpen and onClose change
 * expanded, onSelected and onUnSelected change selected, and each of them sets the visibility of
 * the layers again. A drag shows the border, and its end hides it.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.ItemConfig;
import cn.garmevio.tianutils.BitmapShapeUtils;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ColorUtils2;
import cn.garmevio.utils.ContextBlurTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.File;

public class FilterGroup extends BaseGroup {
	/**
	 * The ItemConfig passed to the constructor is cast to FilterItemConfig, so any other config
	 * type fails with a ClassCastException.
	 */
	private FilterItemConfig config;

	//滤镜资源路径
	private FilterAdapter.ItemInfo itemInfo;

	private ImageView bgImage;
	private ImageView blurImage;
	private RoundAnimView topAnim;
	private RoundAnimView bottomAnim;
	private TextView nameText;
	private ImageView closeIcon;
	private RoundBorderView borderView;

	/**
	 * When neither flag is set, only topAnim shows. When either flag is set, blurImage and
	 * bottomAnim show and topAnim is hidden; the icon's drawable depends on which flag is set.
	 */
	private boolean selected = false;
	private boolean expanded = false;

	private ContextBlurTransform blurTransform;
	//前景模糊
	private RoundedBlurTransform roundTransform;

	public FilterGroup(@NonNull Context context, ItemConfig config)
	{
		super(context, config);
		this.config = (FilterItemConfig)config;

		// The background transform rounds with the configured radius; the foreground blur is built
		// without one because RoundedBlurTransform crops with config values itself.
		this.blurTransform = new ContextBlurTransform(this.getContext(), this.config.roundRadius);
		this.roundTransform = new RoundedBlurTransform(this.getContext());

		// Sets the inherited aspect ratio to 1.14.
		this.aspectRatio = 0.5f + 0.64f;

		// Must run after config is assigned, because the views read roundRadius, itemHeight and
		// textHeight from it.
		this.initViews();
	}
	private String getPath(){
		String path = (String)this.itemInfo.m_logos[0];
		if(path instanceof String){
			File file = new File(path);
			if(!file.exists()){
				path = "file:///android_asset/" + path;
			}
		}
		return path;
	}
	/**
	 * Children are added bottom to top, so each later view draws over the earlier ones.
	 */
	private void initViews()
	{
		this.bgImage = new ImageView(this.getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		this.addView(this.bgImage, params);

		this.blurImage = new ImageView(this.getContext());
		this.blurImage.setVisibility(View.GONE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		this.addView(this.blurImage, params);

		this.bottomAnim = new RoundAnimView(this.getContext());
		this.bottomAnim.setVisibility(View.GONE);
		this.bottomAnim.setRoundSize(this.config.roundRadius);
		// Gives bottomAnim a band from 0 to itemHeight, so it tints the whole tile.
		this.bottomAnim.setBkH(0, this.config.itemHeight);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(this.bottomAnim, params);

		this.topAnim = new RoundAnimView(this.getContext());
		// This colour is replaced in setItemInfo by the item's own colour.
		this.topAnim.setColor(0xffff0000);
		this.topAnim.setRoundSize(this.config.roundRadius);
		// Limits topAnim to the label strip. For example, with itemHeight 200 and textHeight 40,
		// only rows 160 to 200 are painted.
		this.topAnim.setBkH(this.config.itemHeight - this.config.textHeight, this.config.itemHeight);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(this.topAnim, params);

		this.nameText = new TextView(this.getContext());
		this.nameText.setGravity(Gravity.CENTER);
		this.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		this.nameText.setTextColor(0xffffffff);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, this.config.textHeight);
		params.gravity = Gravity.BOTTOM;
		this.addView(this.nameText, params);

		//关闭状态图标
		this.closeIcon = new ImageView(this.getContext());
		this.closeIcon.setImageResource(R.drawable.filter_interplus_group_close);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenUtils.scaleSizeHd(48);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		this.addView(this.closeIcon, params);

		//选中 外边框
		this.borderView = new RoundBorderView(this.getContext());
		this.borderView.setVisibility(View.GONE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added last so the drag border draws over every other layer.
		this.addView(this.borderView, params);
	}

	@Override
	public void onOpen() {
		// Opening always shows the close drawable, whatever the selection.
		this.expanded = true;

		this.blurImage.setVisibility(View.VISIBLE);

		this.bottomAnim.setVisibility(View.VISIBLE);
		this.closeIcon.setVisibility(View.VISIBLE);
		this.closeIcon.setImageResource(R.drawable.filter_interplus_group_close);

		this.topAnim.setVisibility(View.GONE);
	}

	@Override
	public void setItemInfo(AbsAdapter.ItemInfo info, int position)
	{
		if(info instanceof FilterAdapter.ItemInfo)
		{
			this.itemInfo = (FilterAdapter.ItemInfo)info;

			// A recycled tile may still show the previous item's selected or expanded look, so it
			// is cleared before binding.
			this.resetState();

			Object logo = this.itemInfo.m_logos[0];
			String name = this.itemInfo.m_names[0];
			int bgColor = this.itemInfo.m_text_bg_color_out;

			// Both views load the same picture. The background goes through blurTransform; the
			// foreground goes through roundTransform, which blurs with radius 8 and crops to the
			// item size.
			Glide.with(this.getContext()).load(this.getPath()).transform(this.blurTransform).into(this.bgImage);
			Glide.with(this.getContext()).load(this.getPath()).transform(this.roundTransform).into(this.blurImage);
			this.nameText.setText(name);
			// The label strip gets the item's colour with alpha 0.5, and the full-height overlay
			// gets it with alpha 0.4.
			this.topAnim.setColor(ColorUtils2.applyAlpha(bgColor, 0.5f));
			this.bottomAnim.setColor(ColorUtils2.applyAlpha(bgColor, 0.4f));
		}
	}

	@Override
	public void onClick() {

	}

	@Override
	public void onUnSelected()
	{
		this.selected = false;
		// While expanded, the tile keeps its open look. Otherwise it returns to the collapsed look
		// of resetState, without clearing expanded.
		if(this.expanded)
		{
			this.closeIcon.setImageResource(R.drawable.filter_interplus_group_close);
			this.closeIcon.setVisibility(View.VISIBLE);
			this.blurImage.setVisibility(View.VISIBLE);
			this.bottomAnim.setVisibility(View.VISIBLE);
			this.topAnim.setVisibility(View.GONE);
		}
		else
		{
			this.closeIcon.setVisibility(View.GONE);
			this.blurImage.setVisibility(View.GONE);
			this.bottomAnim.setVisibility(View.GONE);
			this.topAnim.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSelected()
	{
		this.selected = true;
		// Expanded tiles keep the close drawable. A collapsed tile switches to the
		// video_text_selected drawable.
		if(this.expanded)
		{
			this.closeIcon.setImageResource(R.drawable.filter_interplus_group_close);
		}
		else
		{
			this.closeIcon.setImageResource(R.drawable.video_text_selected);
		}
		this.closeIcon.setVisibility(View.VISIBLE);
		this.blurImage.setVisibility(View.VISIBLE);
		this.bottomAnim.setVisibility(View.VISIBLE);
		this.topAnim.setVisibility(View.GONE);
	}

	@Override
	public void onDragEnded()
	{
		// Undoes onDragStarted: the scale goes back to 1 and the border padding is removed.
		this.setScaleX(1.0f);
		this.setScaleY(1.0f);
		this.borderView.setVisibility(View.GONE);
		this.bgImage.setPadding(0, 0, 0, 0);
	}

	@Override
	public void onDragStarted()
	{
		super.onDragStarted();
		this.borderView.setVisibility(View.VISIBLE);
		// Insets the background by half the border stroke so the picture sits inside the border.
		// Integer division applies: a stroke of 5 gives 2 px of padding on each side.
		int pad = this.borderView.getStrokeW() / 2;
		this.bgImage.setPadding(pad, pad, pad, pad);
	}

	/**
	 * Sets the collapsed, unselected look and clears both flags.
	 */
	public void resetState()
	{
		this.selected = false;
		this.expanded = false;
		this.closeIcon.setVisibility(View.GONE);
		this.blurImage.setVisibility(View.GONE);
		this.topAnim.setVisibility(View.VISIBLE);
		this.bottomAnim.setVisibility(View.GONE);
	}

	@Override
	public void onClose()
	{
		this.expanded = false;

		// A selected tile keeps the blurred look with the selected drawable and leaves the icon's
		// visibility as it was. An unselected tile falls back to the collapsed look and hides the
		// icon.
		if(this.selected)
		{
			this.closeIcon.setImageResource(R.drawable.video_text_selected);

			this.blurImage.setVisibility(View.VISIBLE);
			this.bottomAnim.setVisibility(View.VISIBLE);
			this.topAnim.setVisibility(View.GONE);
		}
		else
		{
			this.closeIcon.setImageResource(R.drawable.filter_interplus_group_close);

			this.blurImage.setVisibility(View.GONE);
			this.bottomAnim.setVisibility(View.GONE);
			this.topAnim.setVisibility(View.VISIBLE);
			this.closeIcon.setVisibility(GONE);
		}
	}
	/**
	 * This inner class reads FilterGroup's context and config. It ignores the pool and the
	 * requested output size: it blurs with radius 8, then makes a rounded bitmap of itemWidth by
	 * itemHeight.
	 */
	class RoundedBlurTransform extends ContextBlurTransform{
		public RoundedBlurTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			Bitmap blurred = ColorUtils2.blurBitmap(FilterGroup.this.getContext(),toTransform,8);
			return BitmapShapeUtils.createRoundBitmap(blurred, config.itemWidth, config.itemHeight, config.roundRadius);
		}
	}
}
