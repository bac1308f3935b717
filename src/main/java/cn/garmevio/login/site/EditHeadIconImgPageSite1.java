/*
 * Deprecated variant that, after a successful upload, goes back to UserInfoPageSite with
 * SITE_BackTo and passes the upload params along.
 */
package cn.garmevio.login.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

@Deprecated
public class EditHeadIconImgPageSite1 extends EditHeadIconImgPageSite
{
    @Override
    public void upLoadSuccess(Context context, HashMap<String, Object> params)
    {
        MyFramework.SITE_BackTo(context, UserInfoPageSite.class, params, 0);
    }
}
