/*
 * Builds a fixed-width consult card in code: a white row, centred vertically in this
 * RelativeLayout, with a square grey-backed cover image on the left and a text column on the
 * right. The text column is a RelativeLayout. Its title sits at the top and its subtitle is pinned
 * to the bottom, so the two spread apart as far as the row height allows. Every size goes through
 * DisplayUtils.getRealPixel.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.DisplayUtils;

/**
 * 聊天页咨询卡片：左侧封面图，右侧标题和说明文字
 */
public class ChatConsultLayout extends RelativeLayout {

	private ImageView coverImage;
	private TextView titleView;
	private TextView subtitleView;

	public ChatConsultLayout(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// The card width is fixed rather than matching the parent, and CENTER_VERTICAL keeps the
		// card centred when this layout is taller than it.
		LayoutParams params = new LayoutParams(DisplayUtils.getRealPixel(475), LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(DisplayUtils.getRealPixel(18), DisplayUtils.getRealPixel(20), DisplayUtils.getRealPixel(10), DisplayUtils.getRealPixel(20));
		layout.setBackgroundColor(0xFFFFFFFF);
		addView(layout, params);

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.getRealPixel(140), DisplayUtils.getRealPixel(140));
		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		coverImage.setBackgroundColor(0xFFE2E2E2);
		layout.addView(coverImage, imageParams);
		// MATCH_PARENT height makes the text column as tall as the row, whose height the 140-unit
		// image sets; ALIGN_PARENT_BOTTOM on the subtitle measures against that height.
		LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		textContainerParams.leftMargin = DisplayUtils.getRealPixel(20);
		RelativeLayout textContainer = new RelativeLayout(context);
		layout.addView(textContainer, textContainerParams);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView = new TextView(context);
		titleView.setTextColor(0xFF666666);
		// A fixed id gives the title a handle for relative layout rules or lookups by id.
		titleView.setId(R.id.chatpage_title);
		// Title and subtitle each stop at three lines and end in an ellipsis, so a long string is
		// cut off rather than making the card taller.
		titleView.setMaxLines(3);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		textContainer.addView(titleView, titleParams);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(ALIGN_PARENT_BOTTOM);
		subtitleView = new TextView(context);
		subtitleView.setTextColor(0xFFFF6A6E);
		subtitleView.setMaxLines(3);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		textContainer.addView(subtitleView, contentParams);
	}
}
