/*
 * Reloads the filter list whenever another page returns a result to this page. The filters from
 * FilterResLoader replace the adapter's items, and the list is redrawn. Back navigates to the
 * previous page.
 */
package cn.garmevio.ui.filter;

import cn.garmevio.framework.IPage;
import cn.garmevio.framework.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;

public class TestPage extends IPage {

	private FilterAdapter adapter;

	@Override
	public void SetData(HashMap<String, Object> params) {

	}

	@Override
	public void onBack() {
		PageNavigator.back(this.getContext(), null, 1);
	}

	@Override
	public void onPageResult(int resultCode, HashMap<String, Object> params){
		super.onPageResult(resultCode, params);

		ArrayList items = new ArrayList<>();
		// The list is rebuilt from scratch, so earlier items are replaced, not appended to.
		items.addAll(FilterResLoader.loadFilters(this.getContext()));

		this.adapter.setItems(items);
		this.adapter.notifyDataSetChanged();
	}

	protected TestPage()
	{
		super(null, null);
	}
}
