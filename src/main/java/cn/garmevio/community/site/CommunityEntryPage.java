/*
 * Passes the parameters it receives to the community, both when the page first gets data and when
 * another page comes back to it, and stays where it is. The back key returns to the previous site.
 */
package cn.garmevio.community.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.MyFramework;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;

import java.util.HashMap;

/**
 * CommunitySite 的页面：把主应用带来的参数交给社区后留在原处，返回键回到上一页
 */
public class CommunityEntryPage extends KeyHandlingPage {

	public CommunityEntryPage(Context context, BaseSite site) {
		super(context, site);
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
		openCommunity(params);
	}

	@Override
	public void onBackResult(int actResId, HashMap<String, Object> params) {
		openCommunity(params);
	}

	private void openCommunity(HashMap<String, Object> params) {
		// With itemOpenShare true and a path, it sends OPEN_PUBLISH_PAGE with the path as a
		// one-item array and the type, which falls back to 1 when it is not an Integer. Otherwise,
		// null params included, CommunityLauncher opens the community.
		if (params != null && Boolean.TRUE.equals(params.get("itemOpenShare")) && params.get("path") != null) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("PUT_CONTEXT", getContext());
			map.put("PUT_PATH", new String[]{params.get("path").toString()});
			Object type = params.get("type");
			map.put("PUT_PUBLISH_TYPE", type instanceof Integer ? (Integer) type : 1);
			CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_PUBLISH_PAGE", map));
		} else {
			new CommunityLauncher().launchCommunity(getContext(), params);
		}
	}

	@Override
	public void onBack() {
		MyFramework.SITE_Back(getContext(), null, 0);
	}
}
