package com.elnenor.videologlibs.resource.data;

/**
 * Music resource: its downloaded file and its music file.
 */
public interface IMusicRes extends IData {

    String getDownloadRes();

    String getMusicRes();

}
