/*
 * Binds two views of a CategoryFragment from its inflated layout into the fragment's fields, and
 * clears them again on unbind. The constructor looks each view up by id and fails if it is missing
 * or of the wrong type. unbind nulls both fields and the stored target, so a second call throws.
 */
package com.velrivex.common.meetpage.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;

public class CategoryFragment_ViewBinding<T extends CategoryFragment> implements Unbinder
{
	protected T target;

	@UiThread
	public CategoryFragment_ViewBinding(T target, View source)
	{
		this.target = target;

		target.mLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.load_more_recycler_view, "field 'mLoadMoreRecyclerView'", LoadMoreRecyclerView.class);
		target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mPullRefreshLayout'", PullRefreshLayout.class);
	}

	@CallSuper
	@Override
	public void unbind()
	{
		T target = this.target;
		if(target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mLoadMoreRecyclerView = null;
		target.mPullRefreshLayout = null;

		// Dropping the target is what makes a repeated unbind hit the IllegalStateException above.
		this.target = null;
	}
}
