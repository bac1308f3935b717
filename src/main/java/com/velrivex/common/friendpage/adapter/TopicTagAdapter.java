/*
 * Renders each string in the tag list as a tappable chip inside a FlowLayout, with an optional
 * delete icon, an optional topic icon and a text colour picked per tag. The owner sets state
 * through the setters and listeners, and getView reads that state each time it builds a chip. A
 * tap on a chip reports its text, and a tap on its delete icon reports its position. The delete
 * icon is hidden on the first chip when that chip equals the fixed tag.
 */
package com.velrivex.common.friendpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CircleSdk;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class TopicTagAdapter extends TagAdapter
{
	private List<String> tags;
	private Context context;
	private OnTagClickListener tagClickListener;
	private OnTagDeleteListener deleteListener;
	/**
	 * Set only at construction; when false, no chip shows a delete icon.
	 */
	private boolean showDelete;
	private ImageView deleteView;
	private ImageView topicIconView;
	/**
	 * Only compared with the tag at position 0; a match makes that chip undeletable.
	 */
	private String fixedTag;
	private List<String> selectedTags;
	private boolean showTopicIcon;
	private int textColor;
	/**
	 * Separates an unset colour from a real colour value of 0, so setTextColor(0) still takes
	 * effect.
	 */
	private boolean hasCustomTextColor;

	public TopicTagAdapter(Context context, List<String> tags, boolean showDelete)
	{
		// The same list reference goes to TagAdapter and is kept here, so both see any change made
		// to it.
		super(tags);
		this.context = context;
		this.tags = tags;
		this.showDelete = showDelete;
	}

	@Override
	public View getView(FlowLayout parent, final int position, Object s)
	{
		// Inflated without a parent, so the layout params are set by hand below. With a null or
		// empty tag list, the bare layout is returned unfilled.
		final LinearLayout tagLayout = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes.addtopic_tag, null);
		if (tags != null && tags.size() > 0)
		{
			TextView tagName = (TextView) tagLayout.findViewById(ViewIds.tag_name);
			tagName.setText(tags.get(position));

			int color;
			// Matching uses string equality, so a tag text that appears twice is coloured the same
			// at every position.
			if (selectedTags != null && selectedTags.contains(tags.get(position)))
			{
				// Selected tags use the selection colour; other tags use the value given through
				// setTextColor, if any, else the normal colour.
				color = context.getResources().getColor(ColorRes.addtopic_tag_txt_color_select);
			}
			else
			{
				color = hasCustomTextColor ? textColor : context.getResources().getColor(ColorRes.addtopic_tag_txt_color_normal);
			}
			tagName.setTextColor(color);

			deleteView = (ImageView) tagLayout.findViewById(ViewIds.tag_delete_img);
			topicIconView = (ImageView) tagLayout.findViewById(ViewIds.tag_topic_icon);

			FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tagLayout.setLayoutParams(tagParams);
			// The margins are set after setLayoutParams but on the same params object, so they
			// still apply: 15 scaled units to the right of and below each chip.
			tagParams.setMargins(0, 0, CommonUtils.scaleByScreenWidth(15), CommonUtils.scaleByScreenWidth(15));

			if (showDelete)
			{
				deleteView.setVisibility(View.VISIBLE);
				// When the delete icon shows, only left padding is applied; chips without the icon
				// get 24 scaled units on both sides.
				tagLayout.setPadding(CommonUtils.scaleByScreenWidth(24), 0, 0, 0);

				// Example: with tags ["A","B"] and fixedTag "A", chip 0 loses its delete icon and
				// gets even padding, while chip 1 keeps its icon.
				if (position == 0 && !TextUtils.isEmpty(fixedTag) && fixedTag.equals(tags.get(0)))
				{
					deleteView.setVisibility(View.GONE);
					tagLayout.setPadding(CommonUtils.scaleByScreenWidth(24), 0, CommonUtils.scaleByScreenWidth(24), 0);
				}
			}
			else
			{
				deleteView.setVisibility(View.GONE);
				tagLayout.setPadding(CommonUtils.scaleByScreenWidth(24), 0, CommonUtils.scaleByScreenWidth(24), 0);
			}

			if (showTopicIcon)
			{
				topicIconView.setVisibility(View.VISIBLE);
			}
			else
			{
				topicIconView.setVisibility(View.GONE);
			}

			// The position is captured when the chip is built, but the text is read from the list
			// at click time.
			tagLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (tagClickListener != null)
					{
						tagClickListener.onTagClick(tags.get(position));
					}
				}
			});

			deleteView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (deleteListener != null)
					{
						deleteListener.onDelete(position);
					}
				}
			});

			if (CircleSdk.environment == 8 && CommonUtils.getPrimaryColor()!=0)
			{
				CommonUtils.applyDefaultTint(context, deleteView);
			}


		}

		return tagLayout;
	}

	public interface OnTagClickListener
	{
		void onTagClick(String tag);
	}

	public interface OnTagDeleteListener
	{
		void onDelete(int position);
	}

	public void setOnTagClickListener(OnTagClickListener listener)
	{
		this.tagClickListener = listener;
	}

	public void setOnTagDeleteListener(OnTagDeleteListener listener)
	{
		this.deleteListener = listener;
	}

	public void setFixedTag(String tag)
	{
		this.fixedTag = tag;
	}

	/**
	 * Kept by reference; tags found in this list are drawn in the selection colour the next time
	 * chips are built.
	 */
	public void setSelectedTags(List<String> selectedTags)
	{
		this.selectedTags = selectedTags;
	}

	public void setShowTopicIcon(boolean show)
	{
		this.showTopicIcon = show;
	}

	/**
	 * Applies to unselected tags from the next getView on; selected tags keep the selection
	 * colour.
	 */
	public void setTextColor(int color)
	{
		this.textColor = color;
		this.hasCustomTextColor = true;
	}
}
