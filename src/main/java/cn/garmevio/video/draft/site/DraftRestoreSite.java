/*
 * A draft site whose return to the restore page behaves exactly as DraftSite's.
 */
package cn.garmevio.video.draft.site;

import android.content.Context;

/**
 * 退出草稿箱恢复页面
 */
public class DraftRestoreSite extends DraftSite {

    public DraftRestoreSite() {
        super();
    }

    @Override
    public void openRestorePage(Context context) {
        super.openRestorePage(context);
    }
}
