/*
 * Uses one fade-in and one fade-out resource, both when opening a page and when going back.
 */
package com.velrivex.utils.fragmentanim;

import cn.garmevio.communitylib.R;

/**
 * 淡入淡出
 */
public class AlphaAnimator extends FragmentAnimator {

	public AlphaAnimator() {
		super(R.anim.anim_alpha_in, R.anim.anim_alpha_out, R.anim.anim_alpha_in, R.anim.anim_alpha_out);
	}
}
