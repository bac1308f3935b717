/*
 * Declares navigation between BaseSite classes: opening a site, going back to one, going back and
 * then opening another, and showing or closing a popup, each passing a HashMap of named parameters
 * along. Most operations come in two forms, one taking an AnimatorHolder and one taking an int
 * requestCode. backAndOpen, closePopup and closePopupAndBack exist only with request codes, and
 * closePopupAndBack takes two of them.
 */
package cn.garmevio.framework2;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

import java.util.HashMap;

public interface SiteNavigator {
    String getSiteName(Context context);

    void open(Context context, Class<? extends BaseSite> openSite, HashMap<String, Object> params, AnimatorHolder from);
    void open(Context context, Class<? extends BaseSite> openSite, HashMap<String, Object> params, int requestCode);
    /**
     * With clearTop every level is emptied first, so the opened site is left alone on level 0.
     */
    void open(Context context, boolean clearTop, Class<? extends BaseSite> openSite, HashMap<String, Object> params, AnimatorHolder from);
    void open(Context context, boolean clearTop, Class<? extends BaseSite> openSite, HashMap<String, Object> params, int requestCode);

    void openAndClosePopup(Context context, boolean clearTop, Class<? extends BaseSite> openSite, HashMap<String, Object> params, AnimatorHolder from);
    void openAndClosePopup(Context context, boolean clearTop, Class<? extends BaseSite> openSite, HashMap<String, Object> params, int requestCode);

    void backTo(Context context, Class<? extends BaseSite> targetSite, HashMap<String, Object> params, AnimatorHolder from);
    void backTo(Context context, Class<? extends BaseSite> targetSite, HashMap<String, Object> params, int requestCode);
    /**
     * Unlike BackAndOpenJump, which carries both, backAndOpen takes no clearTop flag and no
     * AnimatorHolder.
     */
    void backAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> openSite, HashMap<String, Object> params, int requestCode);

    void popup(Context context, Class<? extends BaseSite> targetSite, HashMap<String, Object> params, AnimatorHolder from);
    void popup(Context context, Class<? extends BaseSite> targetSite, HashMap<String, Object> params, int requestCode);
    void closePopup(Context context, HashMap<String, Object> params, int requestCode);
    void closePopupAndBack(Context context, HashMap<String, Object> params, int requestCodeBack, int requestCodePopup);

    KeyHandlingPage getSiteManager();
}
