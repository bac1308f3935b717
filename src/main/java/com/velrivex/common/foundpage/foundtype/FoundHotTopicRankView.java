/*
 * Card that shows one topic: its title, its description and up to three cover thumbnails loaded
 * with Glide. The layout is inflated into the card itself, and the three image views are kept in
 * index order, so cover i always goes to view i. setData can be called again for another topic. It
 * clears all three images before loading the new covers, so covers from the previous topic don't
 * remain.
 */
package com.velrivex.common.foundpage.foundtype;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.utils.CommonUtils;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class FoundHotTopicRankView extends MaterialCardView {

	private ImageView hashTagImageView, arrowImageView;
	private TextView titleTextView;
	private TextView descTextView;
	private LinearLayout descLinearLayout;
	/**
	 * The order is img_0, img_1, img_2, matching the index of each cover in cover_img_arr.
	 */
	private List<ImageView> imageViews = new ArrayList<>();

	public FoundHotTopicRankView(Context context) {
		this(context, null);
	}

	public FoundHotTopicRankView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FoundHotTopicRankView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Attaching to root makes this card the parent of the inflated layout, so findViewById
		// below finds its children.
		LayoutInflater.from(context).inflate(LayoutRes.view_found_hot_topic_rank, this, true);
		imageViews.add(findViewById(ViewIds.img_0));
		imageViews.add(findViewById(ViewIds.img_1));
		imageViews.add(findViewById(ViewIds.img_2));
		arrowImageView = findViewById(ViewIds.arrow_image_view);
		hashTagImageView = findViewById(ViewIds.hash_tag_image_view);
		titleTextView = findViewById(ViewIds.title_text_view);
		descTextView = findViewById(ViewIds.desc_text_view);
		descLinearLayout = findViewById(ViewIds.desc_linear_layout);
		setCardElevation(0);
		setCardBackgroundColor(Color.parseColor("#e5e5e5"));
		setRadius(CommonUtils.scaleByDensity(12));
	}

	public void setData(TopicInfo topicInfo) {
		// A null topic leaves the previous title, description and images in place.
		if (topicInfo == null) {
			return;
		}
		{
			// These views are made visible on every bind that has a topic.
			descLinearLayout.setVisibility(VISIBLE);
			hashTagImageView.setVisibility(VISIBLE);
			titleTextView.setVisibility(VISIBLE);
		}
		titleTextView.setText(topicInfo.title);
		descTextView.setText(topicInfo.desc);
		for (ImageView imageView : imageViews) {
			// Clearing all three views first matters when the covers shrink. Example: the previous
			// topic had 3 covers and the new one has 1, so views 1 and 2 are left empty instead of
			// keeping the old images.
			Glide.with(getContext()).clear(imageView);
		}
		// With no covers, the image views stay empty.
		if (topicInfo.cover_img_arr == null || topicInfo.cover_img_arr.isEmpty()) {
			return;
		}
		// at most three cover images are shown
		for (int i = 0; i < topicInfo.cover_img_arr.size() && i < 3; i++) {
			// The placeholder matches the card background while each cover loads.
			Glide.with(getContext())
					.load(topicInfo.cover_img_arr.get(i))
					.placeholder(ColorRes.e5e5e5)
					.into(imageViews.get(i));
		}
	}
}
