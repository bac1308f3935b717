/*
 * Base of every jump type; each subclass passes its own SiteJumpType constant to this constructor.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

public class SiteJump{
    public Context context;
    public SiteJumpType jumpType;

    public SiteJump(SiteJumpType jumpType)
    {
        this.jumpType = jumpType;
    }
}
