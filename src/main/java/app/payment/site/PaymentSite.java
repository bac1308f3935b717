/*
 * Defines the navigation site for the material store page. It creates that page and gives it exit
 * and open actions, which route through SiteLauncher to the selection, detail and list sites.
 * Subclasses replace exitSite to hand the exit to a host activity.
 */
package app.payment.site;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.payment.MaterialStorePage;

import cn.garmevio.MaterialMgr2.site.DetailResultCallback;
import cn.garmevio.MaterialMgr2.site.MaterialPanelSite;
import cn.garmevio.MaterialMgr2.site.MaterialSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.R;

import java.util.HashMap;

public class PaymentSite extends BaseSite {

    public PaymentSite(){
        super(60);
    }

    @Override
    public KeyHandlingPage createPage(@NonNull Context context) {
        return new MaterialStorePage(context, this);
    }

    /**
     * Goes back with the given params, then swaps in a slide-right exit animation. This assumes
     * the context is an Activity, so any other context makes the cast throw.
     */
    public void exitSite(@NonNull Context context, @Nullable HashMap<String, Object> params) {
        SiteLauncher.back(context, params, 1);
        ((Activity)context).overridePendingTransition(0, R.anim.animated_slide_right_out);
    }

    /**
     * The selection, detail and list openers differ only in the target site class; each passes the
     * params through unchanged.
     */
    public void openSelectPage(Context context, HashMap<String, Object> params){
        SiteLauncher.open(context, DetailResultCallback.class, params, 1);
    }

    public void openDetailPage(Context context, HashMap<String, Object> params){
        SiteLauncher.open(context, MaterialSite.class, params, 1);
    }

    public void openListPage(Context context, HashMap<String, Object> params){
        SiteLauncher.open(context, MaterialPanelSite.class, params, 1);
    }

}
