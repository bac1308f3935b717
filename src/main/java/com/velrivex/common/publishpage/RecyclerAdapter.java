/*
 * Thumbnail adapter over a list of EditImageInfo that it holds by reference. Items of type 1 load
 * their clipImagePath file with Glide, and any other type shows an add placeholder.
 * MyItemTouchCallback calls onItemMove and onItemDismiss, which reorder or remove entries in that
 * same list, so the caller's list changes too. With lockLastItem set, the last entry can neither
 * move nor be displaced.
 */
package com.velrivex.common.publishpage;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.publishpage.helper.MyItemTouchCallback;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * List列表的适配器
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements MyItemTouchCallback.ItemActionListener{
	/**
	 * The caller's list itself: clearImages, moves and dismissals all mutate it in place.
	 */
	private List<EditImageInfo> images;
	/**
	 * Taken from the parent in onCreateViewHolder and then used by Glide when binding.
	 */
	private Context context;
	/**
	 * Pixel width and height of each square thumbnail cell.
	 */
	private int imageSize;
	private boolean lockLastItem;

	public class MyViewHolder extends RecyclerView.ViewHolder{
		private ImageView imageView;


		public MyViewHolder(View view) {
			super(view);
			imageView = (ImageView)view;
		}
	}

	public RecyclerAdapter(List<EditImageInfo> videos, int imageSize, boolean lockLastItem) {
		this.images = videos;
		this.imageSize = imageSize;
		this.lockLastItem = lockLastItem;
	}

	public void clearImages(){
		if(images != null){
			images.clear();
		}
	}

	@Override
	public void onItemDismiss(int position) {
		images.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		if(lockLastItem){
			// Example: with 4 items and the lock on, any move from or to index 3 is ignored, as is
			// every move when only one item exists.
			if(images == null || images.size() == 1 || fromPosition == images.size() - 1 || toPosition == images.size() - 1){
				return;
			}
		}
		//往后拖
		if(fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(images, i, i + 1);
			}
		}else {
			//往前拖
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(images, i, i - 1);
			}
		}
		notifyItemMoved(fromPosition, toPosition);

	}


	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
		// Type 1 is a real image file; any other entry gets the add icon, centre-cropped.
		if(images.get(i).type == 1) {
			File f = new File(images.get(i).clipImagePath);
			Glide.with(context).load(f).into(holder.imageView);
		}else{
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageView.setImageResource(DrawableIds.publish_page_thumblist_add);
		}
	}

	@Override
	public int getItemCount() {
		return images.size();
	}


	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		context = parent.getContext();
		RoundedImageView view = new RoundedImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Square cells of imageSize pinned to the top-start corner, with a corner radius of 8
		// scaled by density.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageSize, imageSize);
		lp.gravity = Gravity.START | Gravity.TOP;
		view.setCornerRadius(CommonUtils.scaleByDensity(8));
		view.setLayoutParams(lp);
		return new MyViewHolder(view);
	}

}
