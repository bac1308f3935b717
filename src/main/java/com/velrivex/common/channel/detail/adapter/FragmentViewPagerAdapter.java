/*
 * Supplies the pages of a fragment pager: each PageInfo in the list becomes one page, and
 * createFragment turns it into a channel fragment built from the page's tab index and its
 * channel's id and title. The base state adapter asks for fragments by position, so the page count
 * and order follow the list passed to the constructor.
 */
package com.velrivex.common.channel.detail.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.channel.ChannelInfo;
import com.velrivex.common.channel.detail.fragment.ChannelHotFragment;
import com.velrivex.common.channel.detail.fragment.ChannelNewFragment;
import com.velrivex.common.channel.detail.fragment.ChannelPopularListFragment;
import com.velrivex.ctrls.basefragmentpageradapter.BaseFragmentStatePagerAdapter;

import java.util.List;

public class FragmentViewPagerAdapter extends BaseFragmentStatePagerAdapter {

	/**
	 * Describes one page; fragmentClass selects which of the three factories createFragment calls,
	 * and channelInfo must carry the id and title handed on to that factory.
	 */
	public static class PageInfo {
		public Class<?> fragmentClass;
		public ChannelInfo channelInfo;
		public int tabIndex;

		public PageInfo() {

		}

		public PageInfo(Class<?> fragmentClass, ChannelInfo channelInfo, int tabIndex) {
			this.fragmentClass = fragmentClass;
			this.channelInfo = channelInfo;
			this.tabIndex = tabIndex;
		}
	}

	private List<PageInfo> items;

	public FragmentViewPagerAdapter(@NonNull FragmentManager fm, List<PageInfo> data) {
		super(fm);
		items = data;
	}
	@Override
	protected Fragment createFragment(int position) {
		BaseFragment ret = null;
		PageInfo pageInfo = items.get(position);
		// Classes are compared by identity, so a fragmentClass that matches none of the three
		// branches leaves ret null and the page's fragment is null.
		if (pageInfo.fragmentClass == ChannelHotFragment.class){
			ret = ChannelHotFragment.newInstance(pageInfo.tabIndex, pageInfo.channelInfo.id, pageInfo.channelInfo.title);
		}else if (pageInfo.fragmentClass == ChannelNewFragment.class){
			ret = ChannelNewFragment.newInstance(pageInfo.tabIndex, pageInfo.channelInfo.id, pageInfo.channelInfo.title);
		}else if(pageInfo.fragmentClass == ChannelPopularListFragment.class){
			ret = ChannelPopularListFragment.newInstance(pageInfo.tabIndex, pageInfo.channelInfo.id, pageInfo.channelInfo.title);
		}
		return ret;
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
