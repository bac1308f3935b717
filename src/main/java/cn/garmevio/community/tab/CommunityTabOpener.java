/*
 * Opens the community inside the library by dispatching events: it first saves login info and
 * notifies the library, then sends either OPEN_PUBLISH_PAGE for handed-over work or OPEN_COMMUNITY
 * on tab 2.
 */
package cn.garmevio.community.tab;

import android.content.Context;
import android.os.Handler;

import cn.garmevio.community.site.CommunityLauncher;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;

import java.util.HashMap;

public class CommunityTabOpener  {

    /**
     * Used for the login notify and passed as PUT_CONTEXT in every event this class dispatches.
     */
    private Context context;
    private Handler mhandler = new Handler();

    public CommunityTabOpener(Context _context, CommunityLauncher _site) {
        this.context = _context;
    }

    public void openCommunityTab(HashMap<String, Object> param) {
        //保存用户信息
        cn.garmevio.community.CommunityManager.getInstance().notifyLoginSuccess(context);
        HashMap<String, Object> map = new HashMap<>();
        map.put("PUT_CONTEXT", context);
        // a work handed over to share (itemOpenShare with its path) opens the community's publish page with it
        if (param != null && Boolean.TRUE.equals(param.get("itemOpenShare")) && param.get("path") != null) {
            map.put("PUT_PATH", new String[]{param.get("path").toString()});
            Object type = param.get("type");
            // A missing or non-Integer "type" falls back to publish type 1; for example the String
            // "2" still gives 1.
            map.put("PUT_PUBLISH_TYPE", type instanceof Integer ? (Integer) type : 1);
            CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_PUBLISH_PAGE", map));
            return;
        }
        // Reached when param is null or lacks a true itemOpenShare together with a non-null path.
        map.put("open_tab_key", 2);
        CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_COMMUNITY", map));
    }

}
