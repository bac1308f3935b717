/*
 * Shows AccountInfoPage and decides where a tap on the account entry leads. openBindOrCommunity
 * reads the saved user. When the mobile field holds a real number it opens ProfileSite; otherwise
 * it starts an activity for the bind-phone action with request code 1007. When no user is saved it
 * does nothing.
 */
package cn.garmevio.setting.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.userinfo.site.ProfileSite;
import app.util.UserSession;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.setting.page.AccountInfoPage;

public class BindPhoneSite  extends BaseSite
{

    public BindPhoneSite() {
        super(91);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new AccountInfoPage(context, this);
    }

    /**
     * context must be an Activity, because the unbound branch casts it in order to call
     * startActivityForResult.
     */
    public void openBindOrCommunity(Context context){
        UserInfo2 userInfo = UserSession.getSavedUser(context);
        if (userInfo == null) return;;
        // An empty mobile or the string "0" both count as unbound; a value such as "13800000000"
        // opens the profile site.
        if(!TextUtils.isEmpty(userInfo.mobile)&&!"0".equals(userInfo.mobile)){
            //已绑定进入个人信息页
            SiteLauncher.open(context, ProfileSite.class, null, 1);
        }else {
            //跳转去绑定手机号
            Intent intent = new Intent();
            // The implicit intent resolves by this action string to whatever component declares
            // it, and the result comes back to that Activity's onActivityResult.
            intent.setAction("cn.garmevio.interphoto2.community.action.bindphone");
            ((Activity)context).startActivityForResult(intent, 1007);
        }
    }

    /**
     * Called by other code to leave this site.
     */
    public void goBack(Context context)
    {
        SiteLauncher.back(context, null, 1);
    }
}
