/*
 * Changes exit so that, instead of navigating back, the store asks the hosting community
 * activity's site to handle exit.
 */
package app.payment.site;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;

import java.util.HashMap;

public class CommunityExitSite extends PaymentSite {


    @Override
    public void exitSite(@NonNull Context context, @Nullable HashMap<String, Object> params) {

        // The two activity checks are independent. Any other context does nothing, so no back
        // navigation or animation happens.
        if (context instanceof CommunityActivity) {
            CommunityActivitySite site = ((CommunityActivity) context).getSite();
            if (site != null) site.onExit((Activity) context);
        }
        if (context instanceof CommunityOpacityActivity) {
            CommunityActivitySite site = ((CommunityOpacityActivity) context).getSite();
            if (site != null) site.onExit((Activity) context);
        }
    }
}
