/*
 * Stores four animation resource ids given once to the constructor, in the order enter, exit,
 * popEnter, popExit, and returns them through getters. AlphaAnimator, BottomEnterAnimator and
 * DefaultHorizontalAnimator each pass fixed ids to it.
 */
package com.velrivex.utils.fragmentanim;

import androidx.annotation.AnimRes;

/**
 * 切换Fragment时的四个动画：进入、退出，以及返回时的进入、退出
 */
public class FragmentAnimator {
	@AnimRes
	protected int enter;
	@AnimRes
	protected int exit;
	@AnimRes
	protected int popEnter;
	@AnimRes
	protected int popExit;

	public FragmentAnimator(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
		this.enter = enter;
		this.exit = exit;
		this.popEnter = popEnter;
		this.popExit = popExit;
	}

	public int getEnterAnim() {
		return enter;
	}

	public int getExitAnim() {
		return exit;
	}

	public int getPopEnterAnim() {
		return popEnter;
	}

	public int getPopExitAnim() {
		return popExit;
	}
}
