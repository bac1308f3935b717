/*
 * Shows a circular, bordered user avatar with an optional badge in the bottom-right corner, and
 * opens that user's home page when tapped. It must be created with a ChatActivity, whose item
 * action listener becomes the default open listener. A click passes the stored userId to
 * OnTopicClickListener.onOpenZone, and is ignored while the id is empty or no listener is set.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.callback.OnTopicClickListener;
import com.velrivex.utils.DisplayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 显示头像
 * @description 显示用户头像，并提供打开用户主页功能
 */
public class IconView extends RelativeLayout {
	
	private CircleImageView avatarView;
	private ImageView kolBadge;
	private ChatActivity chatActivity;
	private String userId;
	
	private OnTopicClickListener openListener;

	public IconView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// Any other context throws IllegalArgumentException, because the default open listener
		// comes from the activity.
		if (context instanceof ChatActivity) {
			chatActivity = (ChatActivity)context;
		} else {
			throw new IllegalArgumentException("the context must be ChatActivity");
		}
		avatarView = new CircleImageView(context);
		avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Border overlay draws the 2-dp translucent black ring over the edge of the image instead
		// of shrinking the image inside it.
		avatarView.setBorderOverlay(true);
		avatarView.setBorderWidth(DisplayUtils.dpToPx(2));
		avatarView.setBorderColor(Color.parseColor("#33000000"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(avatarView, params);
		
		// The badge starts GONE; setKolVisibility takes a View visibility constant such as VISIBLE
		// or GONE.
		kolBadge = new ImageView(context);
		kolBadge.setImageResource(R.drawable.master_round_icon);
		kolBadge.setVisibility(GONE);
		LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		badgeParams.addRule(ALIGN_PARENT_BOTTOM);
		badgeParams.addRule(ALIGN_PARENT_RIGHT);
		addView(kolBadge, badgeParams);
		
		// Installed here, so a later call to setOnOpenListener can still replace it.
		setOnOpenListener(chatActivity.getItemActionListener());
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// userId is read when the click happens, so a later setUserId changes which home
				// page opens.
				if (!TextUtils.isEmpty(userId) && openListener != null) {
					openListener.onOpenZone(userId);
				}
			}
		});
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * 设置显示头像
	 * @param bitmap：头像图片
	 */
	public void setImageBitmap(Bitmap bitmap) {
		avatarView.setImageBitmap(bitmap);
	}
	
	/**
	 * 设置KOL标记是否显示
	 * @param visible ：是否显示
	 */
	public void setKolVisibility(int visible) {
		kolBadge.setVisibility(visible);
	}

	/**
	 * 设置打开用户主页监视器
	 * @param listener：监听器
	 */
	public void setOnOpenListener(OnTopicClickListener listener) {
		openListener = listener;
	}
}
