/*
 * Hosts DraftPage. It opens FilmAltSite for a chosen draft, with this site's params merged into
 * the draft data, and navigates back with an is_restore flag set.
 */
package cn.garmevio.video.draft.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.draft.page.DraftPage;
import cn.garmevio.video.site.FilmAltSite;

import java.util.HashMap;

/**
 * 系统草稿箱主页面
 */
public class DraftSite extends BaseSite {

    public DraftSite() {
        super(70);
    }

    @Override
    public KeyHandlingPage createPage(Context context_) {
        return new DraftPage(context_, this);
    }

    public void startVideoPage(Context context, HashMap<String, Object> map) {
        // Params are merged after the draft entries, so a params key named draft_info or use_draft
        // would replace them.
        if(params != null) {
            map.putAll(params);
        }
        SiteLauncher.openSite(context, FilmAltSite.class, map, 1);
    }

    public void openRestorePage(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("is_restore", true);
        SiteLauncher.goBack(context, map, 1);
    }
}
