/*
 * Holds an open-and-close-popup request: clearTop flag, site to open, parameters, AnimatorHolder
 * and request code, all set field by field since only a no-argument constructor exists.
 */
package cn.garmevio.framework2.data;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class OpenAndClosePopupJump extends SiteJump {
    public boolean clearTop;
    public Class<? extends BaseSite> openSite;
    public HashMap<String, Object> params;
    public AnimatorHolder animator;
    public int requestCode;

    public OpenAndClosePopupJump()
    {
        super(SiteJumpType.openAndClosePopup);
    }
}
