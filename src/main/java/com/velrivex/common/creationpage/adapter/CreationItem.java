/*
 * Shows one titled creation section: a title, a check-more label and a horizontal list of child
 * entries fed by CreationChildListAdapter. setData must be called before any tap, because the
 * click and over-scroll handlers read the data it stores. It caps the visible entries at five and
 * decides whether a load-more cell and edge spacing appear. Tapping a child, tapping check-more,
 * or dragging the list past its end and releasing all end with LinkOpener opening a URL.
 */
package com.velrivex.common.creationpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.bean.creation.CreationDataNew;
import com.velrivex.common.creationpage.util.HListSpaceDecoration;
import com.velrivex.common.creationpage.util.LinkClickListener;
import cn.garmevio.system.LanguageTextView;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.utils.LinkOpener;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CreationItem extends FrameLayout {
	HorizontalRecyclerView childList;
	LanguageTextView titleView;
	TextView checkMoreView;

	private CreationChildListAdapter childAdapter;

	CreationDataNew data;

	HListSpaceDecoration spaceDecoration;
	/**
	 * True only when the list has more than five entries and more_uri is non-empty; it gates the
	 * over-scroll link, the load-more cell and the edge spacing.
	 */
	boolean hasMore = false;
	public CreationItem(@NonNull Context context) {
		super(context);
		initView();
		bindListeners();
	}

	private void initView() {
		LinearLayout rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				LayoutRes.layout_creation_item,
				null
		);
		rootView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		));
		addView(rootView);
		titleView = rootView.findViewById(ViewIds.creation_item_title);
		checkMoreView = rootView.findViewById(ViewIds.creation_item_check_more);
		childList = rootView.findViewById(ViewIds.creation_item_list);
		LinearLayoutManager listManager = new LinearLayoutManager(getContext());
		listManager.setOrientation(RecyclerView.HORIZONTAL);
		// Sets 24dp spacing between entries and a 45dp edge value; setData switches the edge part
		// on or off through setIncludeEdge.
		spaceDecoration = new HListSpaceDecoration(ScreenUtils2.dpToPx(24));
		spaceDecoration.setEdgeSpacing(ScreenUtils2.dpToPx(45));
		childList.addItemDecoration(spaceDecoration);
		childList.setLayoutManager(listManager);
		childAdapter = new CreationChildListAdapter(getContext());
		childList.setAdapter(childAdapter);

		// Over-scrolling past the end of the list and releasing opens the "more" link
		OverScrollDecoratorHelper.setUpOverScroll(
				childList,
				1
		).setOverScrollStateListener(new IOverScrollStateListener() {
			@Override
			public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState) {
				switch (newState) {
					// States 0 and 2 switch the adapter's load-more icon to true and false
					// respectively.
					case 0:
						if (childAdapter == null) {
							return;
						}
						childAdapter.updateLoadMoreIcon(true);
						break;

					case 2:
						if (childAdapter == null) {
							return;
						}
						childAdapter.updateLoadMoreIcon(false);
						break;

					case 3:
						// Only a move from state 2 into state 3 opens the link; any other
						// transition into state 3 does nothing.
						if (oldState == 2) {
							// The link is also skipped when setData found five or fewer entries,
							// even if more_uri is set.
							if ((TextUtils.isEmpty(data.more_uri) || !hasMore)) {
								return;
							}
							LinkOpener.getInstance().openUrl(getContext(), data.more_uri);
						}
						break;
				}
			}
		});
	}

	private void bindListeners() {
		// A tap on a child passes that entry's URL straight to LinkOpener.
		childAdapter.setOnItemClickListener(new LinkClickListener() {
			@Override
			public void onLinkClick(String url) {
				LinkOpener.getInstance().openUrl(getContext(), url);
			}
		});
		checkMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the over-scroll path, this only needs a non-empty more_uri and ignores
				// hasMore.
				if (TextUtils.isEmpty(data.more_uri)) {
					return;
				}
				LinkOpener.getInstance().openUrl(getContext(), data.more_uri);
			}
		});
	}

	public CreationItem(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
		bindListeners();
	}

	public CreationItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		bindListeners();
	}

	public CreationItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
		bindListeners();
	}


	/**
	 * Example: 8 entries with a more_uri give size 5 and hasMore true; 3 entries give size 3 and
	 * hasMore false; 8 entries with no more_uri give size 5 but hasMore false.
	 */
	public void setData(CreationDataNew data) {
		this.data = data;
		titleView.setText(data.title);
		int size = 0;
		// Reset so that a value from an earlier setData call does not carry over.
		hasMore = false;
		if (data.list != null && data.list.size() > 0) {
			if (data.list.size() > 5) {
				size = 5;
				hasMore = true;
			} else {
				size = data.list.size();
			}
		}
		if(TextUtils.isEmpty(this.data.more_uri)){
			hasMore = false;
		}
		spaceDecoration.setIncludeEdge(hasMore);
		// The adapter gets the whole list together with a page size of at most 5.
		childAdapter.setPageSize(size);
		childAdapter.setShowLoadMore(hasMore);
		childAdapter.setData(data.list);
		childAdapter.notifyDataSetChanged();

		// Check-more visibility depends only on more_uri, not on the number of entries.
		checkMoreView.setVisibility(TextUtils.isEmpty(this.data.more_uri) ? GONE : VISIBLE);
	}
}
