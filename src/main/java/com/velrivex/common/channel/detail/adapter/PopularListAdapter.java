/*
 * Shows a list of articles in a RecyclerView, with one HotUpperViewHolder type for every row. Each
 * bind gives the holder the article, its position and displayMode. It forwards the share and
 * comment listeners when they are set. It also installs a like listener that writes the new count
 * and state back into the article, and a click listener that opens VideoListActivity for that
 * article. The payload overload repeats this work after resetting the follow state.
 */
package com.velrivex.common.channel.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.hotupper.adapter.HotUpperViewHolder;
import com.velrivex.common.meetpage.holder.LikeListener;
import com.velrivex.common.vidstream.VideoListActivity;

import java.util.List;

public class PopularListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<ArticleDetailInfo> items;
	private int displayMode;

	private Context context;


	private HotUpperViewHolder.ShareStateListener itemClickListener;
	private HotUpperViewHolder.CommentClickListener itemActionListener;

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter shows no rows until data is assigned.
		return items != null ? items.size() : 0;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof HotUpperViewHolder) {

			((HotUpperViewHolder) holder).bindArticle(items.get(position), position, displayMode);

			if (itemClickListener != null) {
				((HotUpperViewHolder) holder).setShareListener(itemClickListener);
			}

			if (itemActionListener != null) {
				((HotUpperViewHolder) holder).setCommentListener(itemActionListener);
			}

			((HotUpperViewHolder) holder).setLikeListener(new LikeListener() {
				@Override
				public void onLikeChanged(View like, String count, int isChecked) {
					if(items.get(position).stats != null && items.get(position).actions != null){
						items.get(position).stats.like_count = count;
						items.get(position).actions.is_like = isChecked;
					}
				}
			});
			((HotUpperViewHolder) holder).setItemClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoListActivity.launch(context, items.get(position), 1, false);
				}
			});

		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
		super.onBindViewHolder(holder, position, payloads);
		// With no payloads the full bind runs. Any payload takes the partial path, which first
		// calls updateFollowState(false) and then rebinds the row and its listeners.
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else {
			if (holder instanceof HotUpperViewHolder) {
				((HotUpperViewHolder) holder).updateFollowState(false);
				((HotUpperViewHolder) holder).bindArticle(items.get(position), position, displayMode);

				if (itemClickListener != null) {
					((HotUpperViewHolder) holder).setShareListener(itemClickListener);
				}

				if (itemActionListener != null) {
					((HotUpperViewHolder) holder).setCommentListener(itemActionListener);
				}

				((HotUpperViewHolder) holder).setLikeListener(new LikeListener() {
					@Override
					public void onLikeChanged(View like, String count, int isChecked) {
						if(items.get(position).stats != null && items.get(position).actions != null){
							items.get(position).stats.like_count = count;
							items.get(position).actions.is_like = isChecked;
						}
					}
				});
				((HotUpperViewHolder) holder).setItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VideoListActivity.launch(context, items.get(position), 1, false);
					}
				});
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Keeps the parent's context for the row click handler that launches the video list.
			context = parent.getContext();
			return new HotUpperViewHolder(LayoutInflater.from(context).inflate(LayoutRes.itemview_hot_upper, parent, false), 0);
	}

}
