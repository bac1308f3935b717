/*
 * A color-filter resource that also carries a display name.
 */
package com.elnenor.videologlibs.resource.data;

import com.elnenor.gl.filter.data.filter.IColorFilterRes;

public interface IFilterRes extends IColorFilterRes, IData {
    /**
     * 滤镜名称
     */
    String getFilterName();
}
