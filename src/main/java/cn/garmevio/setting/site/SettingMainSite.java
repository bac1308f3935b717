/*
 * Root settings site that creates SettingFragment and provides its navigation actions. Most open
 * methods first switch the Activity to full screen through CommunityManager and then open a target
 * site. openAlbum and openPhoneBinding open their targets without the full-screen switch. Several
 * method names differ from their targets: openLoginPage opens MediaSite, openCommunity opens
 * SettingSite, openCommunityTopic opens PaymentSite and openCommunityPost opens SettingMenuSite.
 */
package cn.garmevio.setting.site;

import android.app.Activity;
import android.content.Context;

import app.payment.site.PaymentSite;
import app.site2.NewUserSite;
import app.userinfo.site.ProfileSite;

import cn.garmevio.albumCache.site.MenuSite;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.CommunityHomePage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingFragment;
import cn.garmevio.webview.site.PagedWebSite;

import java.util.HashMap;

public class SettingMainSite extends BaseSite {
    public SettingMainSite()
    {
        super(5);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new SettingFragment(context, this);
    }

    /**
     * params is passed unchanged to PagedWebSite; context must be an Activity because of the
     * full-screen cast.
     */
    public void openWebView(Context context, HashMap<String, Object> params)
    {
        CommunityManager.getInstance().enterFullScreen((Activity) context);
        SiteLauncher.open(context, PagedWebSite.class, params, 1);
    }

    public void openLoginPage(Context context){
        CommunityManager.getInstance().enterFullScreen((Activity)context);
        SiteLauncher.open(context, app.site.MediaSite.class, null, 1);
    }

    /**
     * Leaves with result code 1006 instead of a plain back.
     */
    public void closeWithAnim(Context context){
        // The transition override must follow the back call so the slide-right exit animation
        // applies to this exit; 0 means no enter animation.
        SiteLauncher.backWithCode(context, 1006, null);
        ((Activity) context).overridePendingTransition(0, R.anim.animated_slide_right_out);
    }

    public void openCommunity(Context context){
        CommunityManager.getInstance().enterFullScreen((Activity)context);
        SiteLauncher.open(context, SettingSite.class, null, 1);
    }


    public void openCommunityTopic(Context context){
        CommunityManager.getInstance().enterFullScreen((Activity)context);
        SiteLauncher.open(context, PaymentSite.class, null, 1);
    }

    public void openAlbum(Context context){
        SiteLauncher.open(context, MenuSite.class, null, 1);
    }

    /**
     * Opens NewUserSite as a popup rather than with open, passing a parameter map.
     */
    public void openHomePhoto(Context context){
        CommunityManager.getInstance().enterFullScreen((Activity)context);
        HashMap<String,Object> params = new HashMap<>();
        // Reads the static screenshot path at call time, so the popup gets whatever
        // CommunityHomePage last stored there, which may be null.
        params.put("img",CommunityHomePage.sCachedScreenshotPath);
        SiteLauncher.popup(context, NewUserSite.class, params, 4);
    }

    public void openCommunityPost(Context context)
    {
        CommunityManager.getInstance().enterFullScreen((Activity)context);
        SiteLauncher.open(context, SettingMenuSite.class, null, 1);
    }

    public void openWatermarkSelect(Context context)
    {
        CommunityManager.getInstance().enterFullScreen((Activity)context);
        SiteLauncher.open(context, WatermarkSelectSite.class, null, 1);
    }

    /**
     * Opens ProfileSite directly, without the full-screen switch the other open methods perform.
     */
    public void openPhoneBinding(Context context) {
        SiteLauncher.open(context, ProfileSite.class, null, 1);
    }
}
