package com.velrivex.utils;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 把Fragment放进容器（替换容器里原有的）
 */
public class FragmentUtils {

	public static void addFragmentToContainer(FragmentManager manager, @IdRes int containerId, Fragment fragment, Bundle args) {
		if (args != null) {
			fragment.setArguments(args);
		}
		if (fragment.getArguments() == null) {
			fragment.setArguments(new Bundle());
		}
		// the container the fragment's own pages go into (BaseFragment.startFragment reads it)
		fragment.getArguments().putInt("fragmentation_arg_container", containerId);
		manager.beginTransaction()
				.replace(containerId, fragment, fragment.getClass().getName())
				.addToBackStack(fragment.getClass().getName())
				.commitAllowingStateLoss();
	}
}
