/*
 * Holds a popup request tagged SiteJumpType.popup: context, target site class, parameters and
 * AnimatorHolder. Its fields match BackToJump's exactly, so only the jump type tells the two
 * apart.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class PopupJump extends SiteJump{
    public Class<? extends BaseSite> targetSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;

    public PopupJump()
    {
        super(SiteJumpType.popup);
    }

    public PopupJump(Context context, Class<? extends BaseSite> targetSite, HashMap<String, Object> params, AnimatorHolder animator)
    {
        super(SiteJumpType.popup);
        this.context = context;
        this.targetSite = targetSite;

        this.params = params;
        this.animator = animator;
    }
}
