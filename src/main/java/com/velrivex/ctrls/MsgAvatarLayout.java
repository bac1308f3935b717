/*
 * Each setUserInfo call rebuilds the children as up to three bordered circular avatars. Each
 * avatar is shifted right by a fixed step so it overlaps the one before. A FrameLayout draws later
 * children over earlier ones.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.utils.Utils;

import java.util.List;

/**
 * 动态消息里做了同一件事的几个人：最多三个圆形头像，后一个压着前一个错开排列
 */
public class MsgAvatarLayout extends FrameLayout {

	private static final int MAX_AVATARS = 3;

	public MsgAvatarLayout(Context context) {
		this(context, null);
	}

	public MsgAvatarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUserInfo(List<UserInfo> users) {
		// Clears the old avatars first, so a null list leaves the layout empty.
		removeAllViews();
		if (users == null) {
			return;
		}
		int size = Utils.getRealPixel2(64);
		int step = Utils.getRealPixel2(44);
		int count = Math.min(MAX_AVATARS, users.size());
		for (int i = 0; i < count; i++) {
			RoundedImageView avatar = new RoundedImageView(getContext());
			avatar.setCornerRadius(size / 2f);
			avatar.setBorderWidth(Utils.getRealPixel2(2));
			avatar.setBorderColor(0xffffffff);
			LayoutParams lp = new LayoutParams(size, size);
			// With size 64 and step 44 in design pixels, each avatar covers the last 20 pixels of
			// the one before. A null user or avatar still leaves an empty bordered circle in
			// place.
			lp.leftMargin = step * i;
			addView(avatar, lp);
			UserInfo user = users.get(i);
			if (user != null && user.avatar != null) {
				Glide.with(getContext()).load(user.avatar).into(avatar);
			}
		}
	}
}
