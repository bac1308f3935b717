/*
 * Media source that points to a track by name, with an integer index exposed through getIndex.
 */
package com.elnenor.videotemplatelibs.player.entry;

import com.elnenor.videotemplatelibs.player.port.MediaSource;

public class TrackRef implements MediaSource {

    private int index;
    private String name;

    public TrackRef(){
    }
    public TrackRef(String name){
        this.name = name;
    }
    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }


}
