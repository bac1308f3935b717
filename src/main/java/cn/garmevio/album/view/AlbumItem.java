/*
 * Builds one album-list row in code as a RelativeLayout: a hidden badge at the top, a square cover
 * image below it, a text block of folder name over subtitle to the right of the cover, and a
 * hidden arrow at the far end. Every child view is created once in the constructor and exposed as
 * a public field. Callers fill in the texts and images and switch the badge and arrow visibility
 * directly.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

/**
 * 图册列表的item view
 */
public class AlbumItem extends RelativeLayout {

	private Context context;
	/**
	 * Public so callers can show the badge and arrow, which both start GONE, and set the cover and
	 * texts.
	 */
	public ImageView decorateView;
	public ImageView imageView;
	public TextView folderNameView;
	public TextView subtitleView;
	public ImageView arrowView;

	public AlbumItem(@NonNull Context context) {
		super(context);
		this.context = context;
		// initViews reads the context field, so the field must be assigned first.
		initViews();
	}

	private void initViews() {
		setPadding(
				ScreenUtils.scale(30), ScreenUtils.scale(28),
				ScreenUtils.scale(30), ScreenUtils.scale(28)
		);

		// 默认图册的标识
		decorateView = new ImageView(context);
		decorateView.setVisibility(View.GONE);
		decorateView.setImageResource(R.drawable.album_list_decorate);
		// The badge, cover and folder name need ids because the RelativeLayout rules below refer
		// to them by id; without an id the BELOW and END_OF rules would have nothing to resolve.
		decorateView.setId(R.id.iv_decorate);
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		rl_params.leftMargin = ScreenUtils.scale(5);
		addView(decorateView, rl_params);

		// 封面图片
		imageView = new ImageView(context);
		imageView.setId(R.id.iv_image);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rl_params = new RelativeLayout.LayoutParams(
				ScreenUtils.scale(128), ScreenUtils.scale(128)
		);
		rl_params.topMargin = ScreenUtils.scale(2);
		// The cover stacks under the badge and keeps a fixed 128 by 128 scaled box, cropped to
		// fill it.
		rl_params.addRule(RelativeLayout.BELOW, decorateView.getId());
		addView(imageView, rl_params);

		// 图册名
		RelativeLayout anchorRl = new RelativeLayout(context);
		// The nested layout groups the name and subtitle, so the pair is centred vertically in the
		// row as one block and placed after the cover's end edge.
		anchorRl.setGravity(Gravity.CENTER);
		rl_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
		);
		rl_params.leftMargin = ScreenUtils.scale(32);
		rl_params.addRule(RelativeLayout.CENTER_VERTICAL);
		rl_params.addRule(RelativeLayout.END_OF, imageView.getId());
		addView(anchorRl, rl_params);

		folderNameView = new TextView(context);
		folderNameView.setId(R.id.tv_folder_name);
		folderNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		folderNameView.setTextColor(0xffffffff);
		RelativeLayout.LayoutParams ll_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		anchorRl.addView(folderNameView, ll_params);

		// 副标题
		subtitleView = new TextView(context);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		subtitleView.setTextColor(0xffffffff);
		rl_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		rl_params.topMargin = ScreenUtils.scale(12);
		// The subtitle needs no id of its own because nothing is positioned relative to it.
		rl_params.addRule(RelativeLayout.BELOW, folderNameView.getId());
		anchorRl.addView(subtitleView, rl_params);

		// 跳转下一级标识
		arrowView = new ImageView(context);
		arrowView.setVisibility(View.GONE);
		arrowView.setImageResource(R.drawable.album_next_current);
		rl_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
		);
		// The arrow is placed only against the parent's end edge and vertical centre, not against
		// the text block.
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_END);
		rl_params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(arrowView, rl_params);
	}
}
