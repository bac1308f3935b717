package cn.garmevio.setting.page;

import cn.garmevio.framework.IPage;
import cn.garmevio.setting.navigation.PageNavigator;

import java.util.HashMap;

public class MainPageSetting extends IPage{
	
	private PageNavigator navigator;
	
	/**
	 * Both base-class constructor arguments are null, and SetData keeps nothing from params.
	 */
	protected MainPageSetting(){
		super(null,null);
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
		
	}

	@Override
	public void onBack() {
		navigator.back(getContext());
		throw null;
	}

}
