/*
 * Theme resource that also exposes a resource array of caller-chosen type.
 */
package com.elnenor.videologlibs.resource.data;

public interface IThemeFilterRes<ResArrType> extends IThemeRes{
    ResArrType getResArray();
}
