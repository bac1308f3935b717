/*
 * Fills one plan card from a CreationBean. bind first resets the title and description to an empty
 * placeholder look: grey background, no text, minimum height and a 24dp gap. It then replaces that
 * look for each field only when the bean has text for it. The cover loads asynchronously and is
 * rounded before it is shown.
 */
package com.velrivex.common.creationpage.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import app.res2.ViewIds;

import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.bean.creation.CreationData;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

public class PlanViewHolder extends RecyclerView.ViewHolder {
	private ImageView coverImage;
	private TextView titleView;
	private TextView descView;

	public PlanViewHolder(@NonNull View itemView) {
		super(itemView);
		coverImage = itemView.findViewById(ViewIds.plan_item_img);
		titleView = itemView.findViewById(ViewIds.plan_item_title);
		descView = itemView.findViewById(ViewIds.plan_item_content);
	}


	/**
	 * The reset runs on every bind because holders are reused, so a field missing from this bean
	 * does not keep the text or sizing of the previous bean.
	 */
	public void bind(CreationData.CreationBean bean) {
		titleView.setBackgroundColor(0xfff5f5f5);
		descView.setBackgroundColor(0xfff5f5f5);
		titleView.setText(null);
		descView.setText(null);
		// These params objects are edited in place and only applied by the setLayoutParams calls
		// at the end.
		ViewGroup.LayoutParams titleLayoutParams = titleView.getLayoutParams();
		titleLayoutParams.height = titleView.getMinHeight();
		LinearLayout.LayoutParams descLayoutParams = (LinearLayout.LayoutParams) descView.getLayoutParams();
		descLayoutParams.height = descView.getMinHeight();
		descLayoutParams.topMargin = ScreenUtils2.dpToPx(24);
		if (bean != null) {
			ImageRequestBuilder builder = ImageRequestBuilder.with(itemView.getContext());
			builder.load2(bean.img_url);
			builder.asBitmap2();
			builder.placeholder(DrawableIds.img_default_bg);
			builder.into(new SimpleImageCallback<Bitmap>() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource) {
							// The loaded bitmap is rounded to scalePixel(100) in both dimensions
							// with a corner radius of 12 before it is set.
							Bitmap roundBitmap = BitmapRounder.makeRoundBitmap(resource, ScreenUtils2.scalePixel(100), ScreenUtils2.scalePixel(100), 12F);
							coverImage.setImageBitmap(roundBitmap);
						}
					});
			if (!TextUtils.isEmpty(bean.title)) {
				titleView.setBackgroundColor(0x00000000);
				titleView.setText(bean.title);
				titleLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			if (!TextUtils.isEmpty(bean.desc)) {
				descView.setBackgroundColor(0x00000000);
				descView.setText(bean.desc);
				descLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// When a description is present, the gap above it shrinks from 24dp to 3dp.
				descLayoutParams.topMargin = ScreenUtils2.dpToPx(3);
			}
		}
		// Setting the params back makes the views apply the new height and margin.
		titleView.setLayoutParams(titleLayoutParams);
		descView.setLayoutParams(descLayoutParams);
	}
}
