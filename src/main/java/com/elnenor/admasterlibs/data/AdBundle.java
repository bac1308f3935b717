package com.elnenor.admasterlibs.data;

import java.util.ArrayList;

/**
 * One ad response: its monitor URLs and the ads that are live now.
 */
public class AdBundle {
    public String[] adMonitor;
    public ArrayList<AbsAdRes> ads = new ArrayList<>();

    /** The ads placed at pos ("boot", ...), in response order; empty when none is. */
    public ArrayList<AbsAdRes> getAdsByPos(String pos) {
        ArrayList<AbsAdRes> out = new ArrayList<>();
        for (AbsAdRes ad : ads) {
            if (ad != null && pos != null && pos.equals(ad.mPos)) {
                out.add(ad);
            }
        }
        return out;
    }
}
