/*
 * Passes anim_hold as exit and popEnter, so only the top page moves in either direction.
 */
package com.velrivex.utils.fragmentanim;

import cn.garmevio.communitylib.R;

/**
 * 新页面从底部升起，下面的页面不动；返回时降下去
 */
public class BottomEnterAnimator extends FragmentAnimator {

	public BottomEnterAnimator() {
		super(R.anim.animated_slide_bottom_in, R.anim.anim_hold,
				R.anim.anim_hold, R.anim.animated_slide_bottom_out);
	}
}
