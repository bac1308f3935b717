/*
 * Builds the "more" panel of the chat input: one horizontal row of IconButtons for truth, album
 * and camera, reporting each tap as an integer code. Every button shares the single clickListener.
 * It compares the clicked view with the stored button fields and passes the matching code to the
 * ItemChooseListener set through setOnItemChooseListener. The truth button is created but left
 * GONE, so only album and camera show, and AppConfig.appType picks the icon set for those two. A
 * tap made before any listener is set is dropped.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.DisplayUtils;
import com.garnefen.circle.AppConfig;

/**
 * 聊天消息发送，选择列表界面，目前包含相册，相机，真心话
 */
public class ChooseMoreList extends RelativeLayout {
	
	private LinearLayout buttonContainer;
	private IconButton albumButton;
	private IconButton cameraButton;
	private IconButton truewordsButton;
	
	/**
	 * Null until setOnItemChooseListener is called; the click handler checks it for null on every
	 * tap.
	 */
	private ItemChooseListener itemChooseListener;
	
	public ChooseMoreList(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		setBackgroundColor(0xFFFFFFFF);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonContainer = new LinearLayout(context);
		buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
		buttonContainer.setOrientation(LinearLayout.VERTICAL);
		addView(buttonContainer, layoutParams);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 and a top margin push the button row down from the panel's top edge.
		rowParams.weight = 1;
		rowParams.topMargin = DisplayUtils.getRealPixel(54);
		LinearLayout row1 = new LinearLayout(context);
		row1.setOrientation(LinearLayout.HORIZONTAL);
		buttonContainer.addView(row1, rowParams);

		LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only the first button gets a left margin; with weight 1 on each, the visible buttons
		// split the row's remaining width equally.
		leftButtonParams.leftMargin = DisplayUtils.getRealPixel(48);
		leftButtonParams.weight = 1;
		leftButtonParams.gravity = Gravity.CENTER;
		truewordsButton = new IconButton(context);
		// GONE takes the truth button out of layout entirely, so album and camera alone share the
		// row.
		truewordsButton.setVisibility(View.GONE);
		truewordsButton.setOrientation(LinearLayout.VERTICAL);
		truewordsButton.setText(getContext().getString(R.string.truth));
		truewordsButton.setTextColor(0xFF999999);
		truewordsButton.setIconResources(R.drawable.chatpage_more_truewords_normal, R.drawable.chatpage_more_truewords_hover);
		// clickListener is set by a field initializer, and Java runs field initializers before the
		// constructor body calls initViews, so it is already non-null here.
		truewordsButton.setOnClickListener(clickListener);
		row1.addView(truewordsButton, leftButtonParams);
		
		// Each button gets its own params object; reusing the first one would carry its 48-unit
		// left margin over to the other buttons.
		leftButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftButtonParams.weight = 1;
		leftButtonParams.gravity = Gravity.CENTER;
		albumButton = new IconButton(context);
		albumButton.setOrientation(LinearLayout.VERTICAL);
		albumButton.setText(getContext().getString(R.string.album));
		albumButton.setTextColor(0xFF999999);
		// appType 2 selects the alternate drawable pair; any other value uses the default pair.
		if (AppConfig.appType == 2) {
			albumButton.setIconResources(R.drawable.chatpage_more_image_nromal_jane, R.drawable.chatpage_more_image_hover_jane);
		} else {
			albumButton.setIconResources(R.drawable.chatpage_more_image_nromal, R.drawable.chatpage_more_image_hover);
		}
		albumButton.setOnClickListener(clickListener);
		row1.addView(albumButton, leftButtonParams);

		leftButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftButtonParams.weight = 1;
		leftButtonParams.gravity = Gravity.CENTER;
		cameraButton = new IconButton(context);
		cameraButton.setOrientation(LinearLayout.VERTICAL);
		cameraButton.setText(getContext().getString(R.string.camera));
		cameraButton.setTextColor(0xFF999999);
		if (AppConfig.appType == 2) {
			cameraButton.setIconResources(R.drawable.chatpage_more_camera_normal_jane, R.drawable.chatpage_more_camera_hover_jane);
		} else {
			cameraButton.setIconResources(R.drawable.chatpage_more_camera_normal, R.drawable.chatpage_more_camera_hover);
		}
		cameraButton.setOnClickListener(clickListener);
		row1.addView(cameraButton, leftButtonParams);
	}
	
	public void setOnItemChooseListener(ItemChooseListener listnener) {
		itemChooseListener = listnener;
	}
	
	/**
	 * Matches the clicked view by reference against the three button fields; a click from any
	 * other view sends nothing.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == albumButton) {
				if (itemChooseListener != null) {
					itemChooseListener.onItemChoose(1);
				}
			} else if (v == cameraButton) {
				if (itemChooseListener != null) {
					itemChooseListener.onItemChoose(2);
				}
			} else if (v == truewordsButton) {
				if (itemChooseListener != null) {
					itemChooseListener.onItemChoose(4);
				}
			}
		}
	};
	
	/**
	 * 选择列表点击监听器
	 */
	public interface ItemChooseListener {
		/**
		 * 被点击的选项
		 * 1：相册 2：相机 4：真心话
		 * @param index 被点击的项
		 */
		void onItemChoose(int index);
	}
}
