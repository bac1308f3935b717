/*
 * Behaves as CommunityActivitySite but is bound to CommunityOpacityActivity. It adds one entry
 * that routes material URLs through the inherited router with source "community" and mode
 * "normal".
 */
package cn.garmevio.community.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.community.CommunityOpacityActivity;

import app.intent.ClickRouter;

public class CommunityOpacityActivitySite extends CommunityActivitySite {


    @Override
    public Class<? extends Activity> getActivityClass() {
        return CommunityOpacityActivity.class;
    }

    public void onOpenMaterial(Context context, String url) {
        ClickRouter.openWithSourceAndMode(context, url, cmdProc, "community","normal");
    }
}
