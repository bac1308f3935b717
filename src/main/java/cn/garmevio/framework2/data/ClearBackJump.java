/*
 * Tags a single target site with SiteJumpType.clearBack; context stays null unless assigned.
 */
package cn.garmevio.framework2.data;

import cn.garmevio.framework.BaseSite;

public class ClearBackJump extends SiteJump{
    public Class<? extends BaseSite> targetSite;

    public ClearBackJump()
    {
        super(SiteJumpType.clearBack);
    }
}
