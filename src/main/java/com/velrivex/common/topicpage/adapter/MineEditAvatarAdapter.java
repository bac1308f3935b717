/*
 * Shows up to eight avatar images plus a trailing add slot, each overlaid with an upload-state
 * icon. getItemCount and onBindViewHolder both treat index mediaList.size() as the add slot.
 * bindUploadState picks the overlay from each item's state and writes the state back after the
 * completion fade. Every row's tap goes to OnAvatarActionListener.
 */
package com.velrivex.common.topicpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.AnimResources;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.mine.UpLoadMediaInfo;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;

import java.util.List;

public class MineEditAvatarAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<UpLoadMediaInfo> mediaList;
	private OnAvatarActionListener listener;

	/**
	 * With 3 items this gives 4 rows, the last being the add slot; with 8 or more it gives 8 rows,
	 * so no add slot appears; a null list yields only the add slot.
	 */
	@Override
	public int getItemCount() {
		// at most 8 items, including the add slot
		return mediaList != null ? Math.min(8, mediaList.size() + 1) : 1;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof  MineEditAvatarViewHolder) {
			final MineEditAvatarViewHolder viewHolder = (MineEditAvatarViewHolder) holder;
			viewHolder.avatar.setVisibility(View.VISIBLE);
			boolean addSlot = false;
			// The add slot is the row just past the last item, and the position < 8 check matches
			// the cap in getItemCount.
			if (mediaList == null  || (position < 8 && position == mediaList.size())) {
				viewHolder.avatar.setImageResource(DrawableIds.mypage_edit_upload_image_selector);
				viewHolder.loadIcon.setVisibility(View.GONE);
				addSlot = true;
			} else {
				// The image source is local_img_url when it is non-empty, otherwise img_url.
				UpLoadMediaInfo avatar = mediaList.get(position);
				// uploading
				bindUploadState(viewHolder.loadIcon, position);
				// url
				String imgUrl = TextUtils.isEmpty(avatar.local_img_url) ?
						avatar.img_url : avatar.local_img_url;
				ImageRequestBuilder request = ImageRequestBuilder.with(context);
				request.load2(imgUrl);
				request.asBitmap2();
				request.into(viewHolder.avatar);
			}
			final boolean finalAddSlot = addSlot;
			viewHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The state passed is 0 when position has no list entry, which is the case for
					// the add slot.
					if (listener != null) {
						listener.onAvatarAction(position, finalAddSlot,
								mediaList != null && mediaList.size() > position ? mediaList.get(position).state : 0);
					}
				}
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(LayoutRes.itemview_mine_edit_avatar, parent, false);
		return new MineEditAvatarViewHolder(view);
	}

	public class MineEditAvatarViewHolder extends RecyclerView.ViewHolder {
		View container;
		RoundedImageView avatar;
		ImageView loadIcon;

		MineEditAvatarViewHolder(View itemView) {
			super(itemView);
			container = itemView;
			avatar = (RoundedImageView) itemView.findViewById(ViewIds.ivAvatar);
			// Width and height are both set from the same scaled value, so each avatar stays
			// square.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
			params.width = CommonUtils.scaleByScreenWidth(156);
			params.height = CommonUtils.scaleByScreenWidth(156);
			avatar.setLayoutParams(params);
			loadIcon = (ImageView) itemView.findViewById(ViewIds.ivLoadIcon);
		}
	}

	/**
	 * Receives taps on any row; isAdd is true only for the add slot, where avatarState is 0.
	 */
	public interface OnAvatarActionListener {
		void onAvatarAction(int position, boolean isAdd, int avatarState);
	}

	/**
	 * Picks the overlay from the item's state: 6 spins the uploading icon with a linear
	 * interpolator, 7 shows the failure icon, 9 shows the completion icon and fades it out over
	 * 1500 ms, and anything else hides it. Branches 7 and 9 first cancel any running animation,
	 * since a recycled ImageView may still be spinning.
	 */
	private void bindUploadState(final ImageView iv_state, final int position) {
		if (mediaList.get(position).state == 6) {
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setImageResource(DrawableIds.album_image_uploading);
			//创建一个RotateAnimation对象
			RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(context, AnimResources.rotating);
			//设置匀速旋转
			LinearInterpolator lin = new LinearInterpolator();
			rotate.setInterpolator(lin);
			//开始动画
			iv_state.startAnimation(rotate);
		} else if (mediaList.get(position).state == 7) {
			iv_state.setVisibility(View.VISIBLE);
			if (iv_state.getAnimation() != null) {
				iv_state.getAnimation().cancel();
				iv_state.clearAnimation();
			}
			iv_state.setImageResource(DrawableIds.album_image_upfail);
		} else if (mediaList.get(position).state == 9) {
			if (iv_state.getAnimation() != null) {
				iv_state.getAnimation().cancel();
				iv_state.clearAnimation();
			}
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setImageResource(DrawableIds.album_image_upcomplete);
			AlphaAnimation aa = new AlphaAnimation(1.0f,0.0f);
			aa.setDuration(1500);
			iv_state.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					//真正完成
					iv_state.setVisibility(View.GONE);
					// Moving the item to state 5 makes later binds fall into the hide branch, so
					// rebinding this item does not replay the fade.
					mediaList.get(position).state = 5;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		} else {
			iv_state.setVisibility(View.GONE);
		}
	}
}
