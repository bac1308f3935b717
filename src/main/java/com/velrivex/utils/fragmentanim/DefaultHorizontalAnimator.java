/*
 * A push slides the old page out to the left; a pop slides it back in from the left while the top
 * page leaves to the right.
 */
package com.velrivex.utils.fragmentanim;

import cn.garmevio.communitylib.R;

/**
 * 新页面从右边滑入，返回时向右滑出
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

	public DefaultHorizontalAnimator() {
		super(R.anim.animated_slide_right_in, R.anim.animated_slide_left_out,
				R.anim.animated_slide_left_in, R.anim.animated_slide_right_out);
	}
}
