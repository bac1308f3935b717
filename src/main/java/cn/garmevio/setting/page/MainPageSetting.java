/*
 * A page with no state of its own: its back action calls PageNavigator.back with this page's
 * context, null and 1, and nothing else happens on the page.
 */
package cn.garmevio.setting.page;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class MainPageSetting extends IPage{
	
	/**
	 * SetData keeps nothing from params.
	 */
	protected MainPageSetting(Context context, BaseSite site){
		super(context, site);
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
		
	}

	@Override
	public void onBack() {
		PageNavigator.back(getContext(), null, 1);
	}

}
