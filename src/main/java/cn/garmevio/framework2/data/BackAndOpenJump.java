/*
 * Carries the arguments of a back-then-open navigation, tagged SiteJumpType.backAndOpen: the site
 * to return to, the site to open with its clearTop flag and parameters, and an AnimatorHolder.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class BackAndOpenJump extends SiteJump{
    public Class<? extends BaseSite> backSite;
    public boolean clearTop;
    public Class<? extends BaseSite> openSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;

    /**
     * Only the jump type is set; every other field stays null or false until the caller assigns
     * it.
     */
    public BackAndOpenJump()
    {
        super(SiteJumpType.backAndOpen);
    }

    public BackAndOpenJump(Context context, Class<? extends BaseSite> backSite,boolean clearTop, Class<? extends BaseSite> openSite, HashMap<String, Object> params, AnimatorHolder animator)
    {
        super(SiteJumpType.backAndOpen);
        this.context = context;
        this.backSite = backSite;
        this.clearTop = clearTop;
        this.openSite = openSite;
        this.params = params;
        this.animator = animator;
    }
}
