/*
 * Holds what closing a popup needs, tagged SiteJumpType.closePopup: parameters, an int request
 * code and an AnimatorHolder, but no site class.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;

import java.util.HashMap;

public class ClosePopupJump extends SiteJump{
    public HashMap<String, Object> params;
    public int requestCode;
    public AnimatorHolder animator;

    /**
     * requestCode stays 0 and the other fields null here.
     */
    public ClosePopupJump()
    {
        super(SiteJumpType.closePopup);
    }

    public ClosePopupJump(Context context, HashMap<String, Object> params, int requestCode, AnimatorHolder animator)
    {
        super(SiteJumpType.closePopup);
        this.context = context;
        this.params = params;
        this.requestCode = requestCode;
        this.animator = animator;
    }
}
