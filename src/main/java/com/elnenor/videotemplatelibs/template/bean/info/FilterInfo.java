/*
 * A scene filter: Scene.drawFilter applies filterId for filterDuration from the scene start, or
 * throughout when it is zero.
 */
package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

public class FilterInfo implements Serializable
{
    private static final long serialVersionUID = 2392401450185578455L;
    public int filterId;
    public int filterDuration;
}
