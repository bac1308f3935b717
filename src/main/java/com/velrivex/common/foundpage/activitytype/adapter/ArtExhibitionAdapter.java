/*
 * Shows activity entries as cards with a cover image and a title, and opens an entry's uri through
 * LinkOpener when its card is tapped. The constructor keeps the caller's list itself, so changes
 * to that list show up after the next notify call.
 */
package com.velrivex.common.foundpage.activitytype.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ActivityListData;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;

import java.util.List;

public class ArtExhibitionAdapter extends RecyclerView.Adapter {

	private List<ActivityListData.ListInfo> items;
	private Context context;

	public ArtExhibitionAdapter(Context context, List<ActivityListData.ListInfo> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		// onCreateViewHolder always builds an ArtExhibitionViewHolder, so this check passes for
		// every holder this adapter creates.
		if (holder instanceof ArtExhibitionViewHolder) {
			((ArtExhibitionViewHolder) holder).bind(items.get(position));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is read again at click time using the position captured at bind
					// time.
					LinkOpener.getInstance().openUrl(context,items.get(position).uri);
				}
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ArtExhibitionViewHolder(LayoutInflater.from(context).inflate(LayoutRes.view_activity_fragment_art_exhibition_item, null));
	}

	public static class ArtExhibitionViewHolder extends RecyclerView.ViewHolder {

		private Context context;
		private RoundedImageView coverImage;
		private TextView titleView;

		public ArtExhibitionViewHolder(@NonNull View itemView) {
			super(itemView);
			context = itemView.getContext();
			coverImage = itemView.findViewById(ViewIds.view_activity_fragment_art_exhibition_item_cover);
			titleView = itemView.findViewById(ViewIds.view_activity_fragment_art_exhibition_item_title);
			ViewGroup.LayoutParams params = coverImage.getLayoutParams();
			// The cover spans the screen's short side less twice scaleByDensity(32). If the short
			// side is 1080 and scaleByDensity(32) returns 96, the width is 888 and the height
			// below is 444.
			params.width = CommonUtils.getScreenShortSide() - (2 * CommonUtils.scaleByDensity(32));
			// Keeps the cover at a 2:1 width-to-height ratio.
			params.height = params.width / 2;
		}

		public void bind(ActivityListData.ListInfo listInfo) {
			// A null entry leaves the title and image from whatever this recycled holder showed
			// before.
			if (listInfo == null) {
				return;
			}
			titleView.setText(listInfo.title);
			Glide.with(context)
					.load(listInfo.cover_img_url)
					.into(coverImage);
		}

	}

}
