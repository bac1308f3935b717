/*
 * Row model for the music list; MusicManageAdapter toggles checked and playing in place.
 */
package cn.garmevio.MaterialMgr2.adapter;

import cn.garmevio.resource.MusicRes;

public class MusicItem {
    public MusicRes res;
    public boolean checked = false;
    public String title;
    public long size = 0;
    public int id;
    public String path;

    public boolean playing = false;
}
