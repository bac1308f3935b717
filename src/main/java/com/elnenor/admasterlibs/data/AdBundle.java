package com.elnenor.admasterlibs.data;

import java.util.ArrayList;

/**
 * One ad response: its monitor URLs and the ads that are live now.
 */
public class AdBundle {
    public String[] adMonitor;
    public ArrayList<AbsAdRes> ads = new ArrayList<>();
}
