/*
 * Background resource contract that adds id, download URL and resource accessors to IData,
 * IBgSeparate and ResItem.
 */
package com.elnenor.videologlibs.resource.data;

import cn.garmevio.resource.ResItem;

import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;

public interface IBackgroundRes extends IData, IBgSeparate, ResItem {

    int getResId();

    String getDownloadUrl();

    void setDownloadUrl(String s);

    int getTongJiId();

    void setResource(String s);

}
