package com.elnenor.videologlibs.config;

import android.content.Context;

/**
 * Forwards each record to whichever delegate has been set; with no delegate set, the call does
 * nothing.
 */
public class VlogStatMgr implements IVlogStatPageTJ, IVlogStatClickTj, IVlogStatEventTj {

    private static VlogStatMgr instance;

    /**
     * Delegates are static, so a setter called through any instance changes them for all callers.
     */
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
     * Record methods lock on the instance, so calls into the delegates never overlap; the setters
     * take no lock.
     */
    @Override
    public synchronized void recordPageLeave(Context context, int plotIds) {
        if (pageTJ != null) {
            pageTJ.recordPageLeave(context, plotIds);
        }
    }

    @Override
    public synchronized void recordClick(Context context, int plotId) {
        if (clickTJ != null) {
            clickTJ.recordClick(context, plotId);
        }
    }

    @Override
    public synchronized void recordVideoShooting(Context context, VlogVideoShooting info) {
        if (eventTJ != null) {
            eventTJ.recordVideoShooting(context, info);
        }
    }

    @Override
    public synchronized void recordSaveVideoShoot(Context context, VlogSaveVideoShoot videoShoot) {
        if (eventTJ != null) {
            eventTJ.recordSaveVideoShoot(context, videoShoot);
        }
    }

    @Override
    public synchronized void recordSaveVideoEdit(Context context, VlogSaveVideoEdit videoEdit) {
        if (eventTJ != null) {
            eventTJ.recordSaveVideoEdit(context, videoEdit);
        }
    }

    @Override
    public synchronized void recordPageShow(Context context, int plotIds) {
        if (pageTJ != null) {
            pageTJ.recordPageShow(context, plotIds);
        }
    }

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
