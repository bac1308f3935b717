/*
 * Builds the "original" tile of the filter list. In camera mode it draws, once at construction, a
 * dark rounded square with the camera_filter_none icon in the centre, and it ignores item data.
 * Otherwise it stacks a picture, a dark strip and a label. setItemInfo fills the picture from the
 * first logo, or, for video, from the config's thumbnail. Click and selection callbacks do
 * nothing.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ItemConfig;
import cn.garmevio.tianutils.BitmapShapeUtils;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ContextBlurTransform;

import com.bumptech.glide.Glide;

public class FilterOriginal extends BaseItem {
	private FilterItemConfig config;

	private ImageView imageView;
	private ImageView placeholderView;
	private TextView labelText;
	private RoundAnimView overlayAnim;

	public FilterOriginal(@NonNull Context context, @NonNull ItemConfig config)
	{
		super(context, config);
		this.config = (FilterItemConfig)config;

		this.initViews();
	}

	private void initViews()
	{
		//实际样式的处理

		if(this.config.cameraMode) {
			// The bitmap is a width-by-width square, but the rounded rectangle uses the item size,
			// so only the part of that rectangle inside the square is drawn.
			int width = ScreenUtils.scaleSize(140);
			Bitmap bmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xff181818);
			RectF rect = new RectF(0, 0, this.config.itemWidth, this.config.itemHeight);
			canvas.drawRoundRect(rect, this.config.roundRadius, this.config.roundRadius, paint);
			Bitmap m = BitmapFactory.decodeResource(getResources(), R.drawable.camera_filter_none);
			// Centres the icon in the square. For example, a width of 140 and an icon of 60 give
			// an offset of 40 on each axis.
			canvas.drawBitmap(m, (width - m.getWidth()) / 2f, (width - m.getHeight()) / 2f, null);

			this.imageView = new ImageView(this.getContext());
			this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			this.imageView.setImageBitmap(bmp);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			this.addView(this.imageView, params);
		}else
		{
			this.placeholderView = new ImageView(this.getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			this.addView(this.placeholderView, params);

			this.imageView = new ImageView(this.getContext());
			this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			this.addView(this.imageView, params);

			this.overlayAnim = new RoundAnimView(this.getContext());
			this.overlayAnim.setRoundSize(this.config.roundRadius);
			this.overlayAnim.setColor(0x99000000);
			// Darkens only the bottom textHeight band behind the label.
			this.overlayAnim.setBkH(this.config.itemHeight - this.config.textHeight, this.config.itemHeight);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.addView(this.overlayAnim, params);

			this.labelText = new TextView(this.getContext());
			this.labelText.setText(R.string.oriphoto);
			this.labelText.setTextColor(0xffffffff);
			this.labelText.setTextSize(this.config.textSize);
			this.labelText.setGravity(Gravity.CENTER);
			// The label wraps its content, so a minimum height keeps it at least as tall as the
			// dark strip.
			this.labelText.setMinHeight(this.config.textHeight);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			this.addView(this.labelText, params);
		}
	}

	@Override
	public void setItemInfo(AbsAdapter.ItemInfo info, int preState)
	{
		// Camera mode creates no label, so this guard also keeps labelText from being used while
		// null.
		if(!this.config.cameraMode && info instanceof FilterAdapter.OriginalItemInfo)
		{
			FilterAdapter.OriginalItemInfo itemInfo = (FilterAdapter.OriginalItemInfo)info;

			//实际样式的处理
			if(itemInfo.m_logos != null)
			{
				// With logos present, the first one is shown blurred.
				Glide.with(this.getContext()).load(itemInfo.m_logos[0]).transform(new ContextBlurTransform(this.getContext())).into(this.imageView);
			}
			else if(this.config.isVideo)
			{
				// The video thumbnail is used only when it is a Bitmap. It is rounded to the item
				// size, and the label switches to the video text. If there are neither logos nor a
				// thumbnail, the picture stays empty.
				if(this.config.videoThumb != null && this.config.videoThumb instanceof Bitmap)
				{
					Bitmap bmp = (Bitmap)this.config.videoThumb;
					bmp = BitmapShapeUtils.createRoundBitmap(bmp, this.config.itemWidth, this.config.itemHeight, this.config.roundRadius);
					this.imageView.setImageBitmap(bmp);
					this.labelText.setText(R.string.orignVideo);
				}
			}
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
