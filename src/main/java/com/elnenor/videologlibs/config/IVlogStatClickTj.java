/*
 * Callback that records a click, identified by an int plot id.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

import com.elnenor.videologlibs.resource.data.IData;

public interface IVlogStatClickTj extends IData {

    void onClick(Context context, int plotId);

}
