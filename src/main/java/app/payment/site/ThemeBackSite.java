package app.payment.site;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.MaterialMgr2.activity.ThemeActivity;
import cn.garmevio.MaterialMgr2.activity_site.ThemeActivitySite;

import java.util.HashMap;

/**
 * Changes exit so that the store calls back into the hosting ThemeActivity's site. For any other
 * context, exiting does nothing.
 */
public class ThemeBackSite extends PaymentSite {

    @Override
    public void exitSite(@NonNull Context context, @Nullable HashMap<String, Object> params) {

        if (context instanceof ThemeActivity) {
            ThemeActivitySite site = ((ThemeActivity) context).getSite();
            if (site != null) site.onBack((Activity) context);
        }
    }
}
