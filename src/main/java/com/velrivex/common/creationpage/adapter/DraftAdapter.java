/*
 * Backs the header's horizontal draft strip. Each DraftData carries a cover path, a duration in
 * milliseconds and a video count, and DraftViewHolder shows them as a rounded cover, a seconds
 * label and a count string. The adapter displays the list given to its constructor directly, so
 * the owner of that list changes it and calls notifyDataSetChanged. Taps go to the
 * OnDraftClickListener set through setOnDraftClickListener.
 */
package com.velrivex.common.creationpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.ctrls.imageview.RoundImageView;
import com.velrivex.utils.CommonUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {
	public static class DraftData implements Serializable{
		public int videoSize;
		public long duration;
		/**
		 * Holds the source draft object as an untyped reference next to the display fields.
		 */
		public Object orgDraftData;
		public String coverPath;
	}

	class DraftViewHolder extends RecyclerView.ViewHolder {
		RoundImageView coverImage;
		TextView durationView;
		TextView videoNumView;


		DraftData draftData;

		public DraftViewHolder(@NonNull View itemView) {
			super(itemView);
			// The click reads the holder's draftData field at tap time, so a recycled holder
			// reports whichever draft it was last bound to; without a listener nothing is sent.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (draftListener != null) {
						draftListener.onDraftClick(draftData);
					}
				}
			});
			coverImage = itemView.findViewById(ViewIds.draft_conver);
			// All four corners get the same radius, 4 scaled to the screen width.
			coverImage.setRoundType(1);
			coverImage.setTopLeftRadius(CommonUtils.scaleByScreenWidth(4));
			coverImage.setBottomLeftRadius(CommonUtils.scaleByScreenWidth(4));
			coverImage.setTopRightRadius(CommonUtils.scaleByScreenWidth(4));
			coverImage.setBottomRightRadius(CommonUtils.scaleByScreenWidth(4));
			durationView = itemView.findViewById(ViewIds.creation_draft_duration);
			videoNumView = itemView.findViewById(ViewIds.creation_draft_video_num);
		}

		public void bind(DraftData draftData) {
			this.draftData = draftData;
			Glide.with(context).load(draftData.coverPath).into(coverImage);
			// Milliseconds become seconds with one decimal: 2500 shows as 2.5S, and 500 shows as
			// .5S because the pattern has no required integer digit.
			DecimalFormat format = new DecimalFormat("#.0");
			durationView.setText(format.format(draftData.duration / 1000.0) + "S");
			videoNumView.setText(context.getResources().getString(StringRes2.creation_draft_num, draftData.videoSize));
		}
	}

	Context context;
	ArrayList<DraftData> drafts;
	OnDraftClickListener draftListener;

	public DraftAdapter(Context context, ArrayList<DraftData> drafts) {
		this.context = context;
		this.drafts = drafts;
	}

	public interface OnDraftClickListener {
		void onDraftClick(DraftAdapter.DraftData data);
	}

	@Override
	public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {
		holder.bind(drafts.get(position));
		View rootView = holder.itemView;
		// The first card gets 30 of left padding to inset the strip, and every card gets 20 on the
		// right as spacing.
		if (position == 0) {
			rootView.setPadding(CommonUtils.scaleByScreenWidth(30), 0, CommonUtils.scaleByScreenWidth(20), 0);
		} else {
			rootView.setPadding(0, 0, CommonUtils.scaleByScreenWidth(20), 0);
		}
	}

	public void setOnDraftClickListener(OnDraftClickListener draftListener) {
		this.draftListener = draftListener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return drafts != null ? drafts.size() : 0;
	}

	@NonNull
	@Override
	public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(LayoutRes.creation_draft_item, parent, false);
		return new DraftViewHolder(itemView);
	}

}
