/*
 * Singleton that passes statistics calls on to pluggable handlers: page show and leave, clicks and
 * three video events each go to a handler registered through the matching setter. Handlers live in
 * static fields, so every instance shares them, and a call that arrives while its handler is unset
 * is dropped. The forwarding methods are synchronized on the instance.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

public class VlogStatMgr implements IVlogStatPageTJ, IVlogStatClickTj, IVlogStatEventTj {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static VlogStatMgr instance;

    private static IVlogStatPageTJ pageTJ;
    private static IVlogStatClickTj clickTJ;
    private static IVlogStatEventTj eventTJ;

    private static final long serialVersionUID = -8375875520129993395L;

    public static VlogStatMgr getInstance() {
        if (instance == null) {
            instance = new VlogStatMgr();
        }
        return instance;
    }

    /**
     * Each forwarding method checks its handler for null, so stat calls made before a handler is
     * registered do nothing instead of failing.
     */
    @Override
    public synchronized void onPageEnd(Context context, int plotIds) {
        if (pageTJ != null) {
            pageTJ.onPageEnd(context, plotIds);
        }
    }

    @Override
    public synchronized void onClick(Context context, int plotId) {
        if (clickTJ != null) {
            clickTJ.onClick(context, plotId);
        }
    }

    @Override
    public synchronized void onVideoShooting(Context context, VlogVideoShooting info) {
        if (eventTJ != null) {
            eventTJ.onVideoShooting(context, info);
        }
    }

    @Override
    public synchronized void onSaveVideoShootEvent(Context context, VlogSaveVideoShoot videoShoot) {
        if (eventTJ != null) {
            eventTJ.onSaveVideoShootEvent(context, videoShoot);
        }
    }

    @Override
    public synchronized void onSaveVideoEditEvent(Context context, VlogSaveVideoEdit videoEdit) {
        if (eventTJ != null) {
            eventTJ.onSaveVideoEditEvent(context, videoEdit);
        }
    }

    @Override
    public synchronized void onPageStart(Context context, int plotIds) {
        if (pageTJ != null) {
            pageTJ.onPageStart(context, plotIds);
        }
    }

    /**
     * Writes the shared static field, so the handler takes effect for every VlogStatMgr instance;
     * passing null turns page stats off.
     */
    public void setPageTJ(IVlogStatPageTJ pageTJ) {
        VlogStatMgr.pageTJ = pageTJ;
    }

    public void setClickTJ(IVlogStatClickTj clickTJ) {
        VlogStatMgr.clickTJ = clickTJ;
    }

    public void setEventTJ(IVlogStatEventTj eventTJ) {
        VlogStatMgr.eventTJ = eventTJ;
    }
}
