/*
 * Holds the target site, parameters and AnimatorHolder of a back-to navigation, tagged
 * SiteJumpType.backTo; unlike the open jumps it has no clearTop flag.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class BackToJump extends SiteJump{
    public Class<? extends BaseSite> targetSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;

    /**
     * Fields stay null until assigned.
     */
    public BackToJump()
    {
        super(SiteJumpType.backTo);
    }

    public BackToJump(Context context, Class<? extends BaseSite> targetSite, HashMap<String, Object> params, AnimatorHolder animator)
    {
        super(SiteJumpType.backTo);
        this.context = context;
        this.targetSite = targetSite;

        this.params = params;
        this.animator = animator;
    }
}
