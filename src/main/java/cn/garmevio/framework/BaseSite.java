/*
 * Abstract factory for pages: each subclass carries an id and parameter maps and builds its
 * KeyHandlingPage from a Context. Instances can be created by reflection from a class object.
 */
package cn.garmevio.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class BaseSite {

    public static enum PopupType {remove, gone}

    /**
     * Left null until someone assigns it, unlike extras, which starts as an empty map.
     */
    public HashMap<String, Object> params;
    public HashMap<String, Object> extras = new HashMap<String, Object>();

    public int siteId;

    public BaseSite(int siteId) {
        this.siteId = siteId;
    }

    public int getSiteId() {return siteId;}

    public abstract KeyHandlingPage createPage(Context context);

    /**
     * Needs a public no-argument constructor on the subclass; on any failure the stack trace is
     * printed and null is returned, so callers must check for null.
     */
    public static BaseSite create(Class<? extends BaseSite> clazz) {
        BaseSite site = null;

        try {
            site = clazz.newInstance();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return site;
    }

    public PopupType getPopupType() {return PopupType.remove;}

}
