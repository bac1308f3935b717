/*
 * Opens the community tab through a new CommunityTabOpener on each launch, then calls
 * CommunityManager.onAppStateChanged with true.
 */
package cn.garmevio.community.site;

import android.content.Context;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.community.tab.CommunityTabOpener;

import java.util.HashMap;

public class CommunityLauncher {

    public void launchCommunity(Context context, HashMap<String, Object> param) {
        CommunityTabOpener opener = new CommunityTabOpener(context, this);
        opener.openCommunityTab(param);
        CommunityManager.getInstance().onAppStateChanged(true);
    }

}
