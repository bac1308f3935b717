/*
 * Holds an open navigation tagged SiteJumpType.open: context, clearTop flag, site class,
 * parameters and AnimatorHolder. It has no request code field, so the request-code forms of
 * SiteNavigator.open have nowhere to store theirs here.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class OpenJump extends SiteJump{
    public boolean clearTop;
    public Class<? extends BaseSite> openSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;

    public OpenJump()
    {
        super(SiteJumpType.open);
    }

    public OpenJump(Context context, boolean clearTop, Class<? extends BaseSite> openSite, HashMap<String, Object> params, AnimatorHolder animator)
    {
        super(SiteJumpType.open);
        this.context = context;
        this.clearTop = clearTop;
        this.openSite = openSite;
        this.params = params;
        this.animator = animator;
    }
}
